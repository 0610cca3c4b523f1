/*
 * Parses the response envelope shared by the Result subclasses: it keeps the JSONObject for them
 * and reads "errcode" and "errmsg".
 */
package com.weltevik.json;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseJsonResult {
    public JSONObject obj;
    public int mReturnCode = -1;
    public String mErrorMsg;

    public BaseJsonResult(String jsonStr) {
        try {
            obj = new JSONObject(jsonStr);
            if (obj != null){
                mReturnCode = obj.getInt("errcode");
                mErrorMsg = obj.getString("errmsg");
            }
        } catch (JSONException e) {
            // Subclasses test obj for null, so this skips their parsing even when errcode was
            // already read.
            obj = null;
            e.printStackTrace();
        }
    }
}
