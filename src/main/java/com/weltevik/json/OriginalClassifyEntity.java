/*
 * Holds one category with id, name and the "pic" value stored as mIcon; any missing key sets mId
 * to -1.
 */
package com.weltevik.json;

import org.json.JSONException;
import org.json.JSONObject;

public class OriginalClassifyEntity {
    public int mId;
    public String mName;
    public String mIcon;

    public OriginalClassifyEntity(JSONObject obj) {
        try {
            mId = obj.getInt("id");
            mName = obj.getString("name");
            mIcon = obj.getString("pic");
        } catch (JSONException e) {
            mId = -1;
            e.printStackTrace();
        }
    }
    
}
