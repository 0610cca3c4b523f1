/*
 * Holds one title entry; on any missing key, type becomes -1 as the failure marker while isPic and
 * data keep whatever was read.
 */
package com.weltevik.json;

import org.json.JSONException;
import org.json.JSONObject;

public class TitleEntity {
    public int isPic;
    public String data;
    public int type;
    
    public TitleEntity(JSONObject obj) {
        try {
            isPic = obj.getInt("ispic");
            data = obj.getString("data");
            type = obj.getInt("type");
        } catch (JSONException e) {
            type = -1;
            e.printStackTrace();
        }
    }
}
