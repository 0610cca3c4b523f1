/*
 * Reads the URL that a successful ads response carries as its "data" string, on top of the shared
 * status parsing in BaseJsonResult.
 */
package com.weltevik.json;

import org.json.JSONException;

public class AdsResult extends BaseJsonResult {
    public String mUrl;
    public AdsResult(String jsonStr) {
        super(jsonStr);
        if (obj != null && mReturnCode == 0){
            try {
                mUrl = obj.getString("data");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
