/*
 * Parses a successful profile response: display strings and page links from the "info" object,
 * then share settings from "sharedata". Every info key is required and they are read in order in
 * one try block, so the first missing key leaves it, the remaining info fields and mShareData
 * null.
 */
package com.weltevik.json;

import org.json.JSONException;
import org.json.JSONObject;

public class MyInfoResult extends BaseJsonResult {
    public String mExtractUrl;
    public String mHeadImgUrl;
    public String mVtel;
    public String mInfoUrl;
    public String mCz_Url;//充值url
    public String mZp_Url;
    public String mSc_Url;//收藏

    public String mMoney;
    public String mMoneyUrl;
    public String mCoupon;
    public String mCouponUrl;
    public String mTotal;
    public String mTotalUrl;

    public String mOrderUrl;
    public String mOrderLink1;
    public String mOrderLink2;
    public String mOrderLink3;
    public String mOrderLink4;
    public String mOrderLink5;
    public String mShareUrl;
    public String mAddressUrl;
    public String mHelpUrl;
    public String mAboutUrl;
    public String mSharingUrl;

    /**
     * Null whenever parsing stops before the last step, including when "sharedata" is missing or
     * not an object.
     */
    public ShareData mShareData;

    public MyInfoResult(String jsonStr) {
        super(jsonStr);

        if (obj != null && mReturnCode == 0){
            try {
                JSONObject item = obj.getJSONObject("info");
                // A missing "info" object throws before here, which also skips mShareData.
                if (item != null) {
                    mHeadImgUrl = item.getString("headimgurl");
                    mVtel = item.getString("vtel");
                    mInfoUrl = item.getString("infourl");
                    mCz_Url = item.getString("cz_url");
                    mZp_Url = item.getString("zp_url");
                    mSc_Url = item.getString("sc_url");
                    
                    // Money and totals stay strings; nothing here parses them as numbers.
                    mMoney = item.getString("money");
                    mMoneyUrl = item.getString("money_url");
                    mCoupon = item.getString("mycoupon");
                    mCouponUrl = item.getString("mycoupon_url");
                    mTotal = item.getString("total");
                    mTotalUrl = item.getString("total_url");

                    mOrderUrl = item.getString("order_url");
                    mOrderLink1 = item.getString("order_url_1");
                    mOrderLink2 = item.getString("order_url_2");
                    mOrderLink3 = item.getString("order_url_3");
                    mOrderLink4 = item.getString("order_url_4");
                    mOrderLink5 = item.getString("order_url_5");
                    mShareUrl = item.getString("share_url");
                    mAddressUrl = item.getString("address_url");
                    mHelpUrl = item.getString("help_url");
                    mAboutUrl = item.getString("about_url");
                    mSharingUrl = item.getString("sharing_url");
                }
                
                // ShareData reads its own Key/Data envelope and catches its own errors, so a
                // "sharedata" object with missing inner keys still yields a partly filled
                // ShareData.
                mShareData = new ShareData(obj.getJSONObject("sharedata"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
