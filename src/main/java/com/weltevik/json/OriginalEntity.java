/*
 * Builds one original-content item from a JSON object; every key except "pic" is required, and the
 * first missing one sets mId to -1 with later fields left unset.
 */
package com.weltevik.json;

import org.json.JSONException;
import org.json.JSONObject;

public class OriginalEntity {
    public int mId;
    public String mName;
    public String mAuthor;
    public String mPic;
    public String mInfo;
    public int mLove;
    public int mHits;
    public String mLinkUrl;

    public OriginalEntity(JSONObject obj) {
        try {
            mId = obj.getInt("id");
            mName = obj.getString("name");
            mAuthor = obj.getString("author");
            // optString gives an empty string when "pic" is absent instead of failing the item.
            mPic = obj.optString("pic");
            mInfo = obj.getString("info");
            mLove = obj.getInt("love");
            mHits = obj.getInt("hits");
            mLinkUrl = obj.getString("url");
        } catch (JSONException e) {
            mId = -1;
            e.printStackTrace();
        }
    }
}
