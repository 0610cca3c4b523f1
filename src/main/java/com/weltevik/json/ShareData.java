/*
 * Parses the {"Key", "Data"} share block nested in the profile response: the key as an int and
 * four share strings from Data. A null object leaves mKey 0 and all strings null; if Data is
 * missing, mKey is set but the strings stay null.
 */
package com.weltevik.json;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareData {
    public int mKey;
    public String mShareContent;
    public String mSharePic;
    public String mShareTitle;
    public String mShareUrl;
    
    public ShareData(JSONObject object){
        if (object != null) {
            try {
                mKey = object.getInt("Key");
                JSONObject data = object.getJSONObject("Data");
                if (data != null){
                    mShareContent = data.getString("ShareContent");
                    mSharePic = data.getString("SharePic");
                    mShareTitle = data.getString("ShareTitle");
                    mShareUrl = data.getString("ShareUrl");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
