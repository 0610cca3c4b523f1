/*
 * Decodes an action message of the form {"Key": n, "Data": {...}} and fills only the field group
 * the key selects: sharing text, a payment request, a payment string, a share flag with image, a
 * type, or a URL. Unknown keys keep just mKey, and any parse failure sets mKey to -1. toString
 * prints the payment fields for key 2 and falls back to Object.toString otherwise.
 */
package com.weltevik.json;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonResult {
    public int mKey;
    public int mType;
    public String mUrl;
    public String mImg;
    public String mShareMsg;
    public int mIsShare;
    public String mAliPayStr;

    public String mPartnerId;
    public String mPrepayId;
    public String mNonStr;
    public String mTimestamp;
    public String mSign;
    public String mAppid;

    public String mShareTitle;
    public String mShareContent;
    public String mSharePic;
    public String mShareUrl;

    public JsonResult(String json){
        try {
            JSONObject obj = new JSONObject(json);
            mKey = obj.getInt("Key");
            // "Data" must be an object for every key, including keys that then read nothing from
            // it, or parsing fails with mKey -1.
            JSONObject data = obj.getJSONObject("Data");
            if (mKey == 1){
                //分享
                mShareTitle = data.getString("ShareTitle");
                mShareContent = data.getString("ShareContent");
                mSharePic = data.getString("SharePic");
                mShareUrl = data.getString("ShareUrl");
            }else if (mKey == 2){
                //微信支付
                mAppid = data.getString("appid");
                mPartnerId = data.getString("partnerid");
                mPrepayId = data.getString("prepayid");
                mNonStr = data.getString("noncestr");
                // The timestamp is read as a number and kept as its decimal text, e.g. 42 becomes
                // "42".
                mTimestamp = String.valueOf(data.getLong("timestamp"));
                mSign = data.getString("sign");
            }else if (mKey == 3 || mKey == 0){
                //支付宝
                mAliPayStr = data.getString("str");
            }else if (mKey == 5){
                mIsShare = data.getInt("isShare");
                // Only "Share" is optional here; optString leaves an empty string when it is
                // absent.
                mShareMsg = data.optString("Share");
                mImg = data.getString("img");
            }else if (mKey == 6){
                mType = data.getInt("type");
            }else if (mKey == 7){
                //Url跳转
                mUrl = data.getString("url");
            }
        } catch (JSONException e) {
            mKey = -1;
            e.printStackTrace();
        }
    }
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        if (mKey == 2){
            sb.append("appid: "+mAppid)
                    .append(" partnerid: "+mPartnerId)
                    .append(" prepayId: "+mPrepayId)
                    .append(" nonceStr"+mNonStr)
                    .append(" timeStamp"+mTimestamp)
                    .append(" sign"+mSign);
            return sb.toString();
        }

        return super.toString();
    }
}
