/*
 * Builds one discover item from a JSON object; all five keys are required, and the first missing
 * one stops parsing and sets mId to -1, leaving later fields null.
 */
package com.weltevik.json;

import org.json.JSONException;
import org.json.JSONObject;

public class DiscoverEntity {
    public int mId;
    public String mName;
    public String mPic;
    public String mInfo;
    public String mLinkUrl;
    
    public DiscoverEntity(JSONObject obj) {
        try {
            mId = obj.getInt("id");
            mName = obj.getString("name");
            mPic = obj.getString("pic");
            mInfo = obj.getString("info");
            mLinkUrl = obj.getString("url");
        } catch (JSONException e) {
            mId = -1;
            e.printStackTrace();
        }
    }
}
