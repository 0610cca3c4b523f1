/*
 * Parses a successful shop response: profile strings and page links from the "info" object, then
 * DiscoverEntity items from the "data" array. Both are read in one try block, so a missing info
 * key stops parsing and leaves the remaining fields and mArticleList null.
 */
package com.weltevik.json;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VShopResult extends BaseJsonResult {
    public String mHeadImgUrl;
    public String mUname;
    public String mVname;
    public String mPPurl;
    public String mMoney;
    public String mTotal;
    public String mShopUrl;
    public String mOrderUrl;
    public String mStatisticsUrl;
    public String mDisountUrl;
    public String mLevelUrl;
    public ArrayList<DiscoverEntity> mArticleList;
    public VShopResult(String jsonStr) {
        super(jsonStr);

        if (obj != null && mReturnCode == 0){
            try {
                JSONObject item = obj.getJSONObject("info");
                if (item != null) {
                    // All eleven info keys are required; the first missing one throws.
                    mHeadImgUrl = item.getString("headimgurl");
                    mUname = item.getString("uname");
                    mVname = item.getString("vname");
                    mPPurl = item.getString("ppurl");
                    mMoney = item.getString("money");
                    mTotal = item.getString("total");
                    mShopUrl = item.getString("shop_url");
                    mOrderUrl = item.getString("order_url");
                    mStatisticsUrl = item.getString("statistics_url");
                    mDisountUrl = item.getString("discount_url");
                    mLevelUrl = item.getString("mylevel_url");
                }

                // Reached only when every info key was present; an empty "data" array leaves
                // mArticleList null.
                JSONArray array = obj.getJSONArray("data");
                if (array != null && array.length() > 0) {
                    mArticleList = new ArrayList<DiscoverEntity>();
                    for(int i=0;i<array.length();i++){
                        // Items failing their own parsing are added anyway, marked with mId -1.
                        DiscoverEntity entity = new DiscoverEntity(array.getJSONObject(i));
                        mArticleList.add(entity);
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
