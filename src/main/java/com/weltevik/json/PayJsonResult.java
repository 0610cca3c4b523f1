/*
 * Reads a payment request whose six fields sit at the top level of the JSON, unlike key 2 of
 * JsonResult, where they sit under "Data".
 */
package com.weltevik.json;

import org.json.JSONException;
import org.json.JSONObject;

public class PayJsonResult {

    public String mPartnerId;
    public String mPrepayId;
    public String mNonStr;
    public String mTimestamp;
    public String mSign;
    public String mAppid;

    public PayJsonResult(String json){
        try {
            JSONObject data = new JSONObject(json);
            mAppid = data.getString("appid");
            mPartnerId = data.getString("partnerid");
            mPrepayId = data.getString("prepayid");
            mNonStr = data.getString("noncestr");
            // The timestamp is read with getInt and kept as text.
            mTimestamp = String.valueOf(data.getInt("timestamp"));
            mSign = data.getString("sign");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
