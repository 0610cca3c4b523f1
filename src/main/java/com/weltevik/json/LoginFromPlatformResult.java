/*
 * Reads the telephone, key and keypwd strings from a successful login response; a missing key
 * stops at that field, leaving it and the later ones null.
 */
package com.weltevik.json;

import org.json.JSONException;

public class LoginFromPlatformResult extends BaseJsonResult {

    public String telephone;
    public String key;
    public String keypwd;

    public LoginFromPlatformResult(String json) {
        super(json);

        if (obj != null && mReturnCode == 0){
            try {
                telephone = obj.getString("telephone");
                key = obj.getString("key");
                keypwd = obj.getString("keypwd");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
