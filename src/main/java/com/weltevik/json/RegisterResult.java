/*
 * Reads the "key" string from a successful registration response; it stays null on a failed status
 * or if the key is missing.
 */
package com.weltevik.json;

import org.json.JSONException;

public class RegisterResult extends BaseJsonResult {
    public String key;
    public RegisterResult(String json) {
        super(json);

        if (obj != null && mReturnCode == 0){
            try {
                key = obj.getString("key");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
