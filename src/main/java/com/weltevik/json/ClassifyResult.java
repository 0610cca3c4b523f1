/*
 * Parses a successful category response into three lists: articles from "data", banners from
 * "banner" and menu entries from "classify". The arrays are read in that order inside one try
 * block, so a missing key leaves its own list and every later list null.
 */
package com.weltevik.json;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class ClassifyResult extends BaseJsonResult {
    public ArrayList<ArticleEntity> mArticleList;
    public ArrayList<BannerEntity> mBannerList;
    public ArrayList<MenuEntity> mMeunList;

    public ClassifyResult(String jsonStr) {
        super(jsonStr);

        if (obj != null && mReturnCode == 0){
            try {
                JSONArray array = obj.getJSONArray("data");
                // An empty array gives null, not an empty list.
                if (array != null && array.length() > 0) {
                    mArticleList = new ArrayList<ArticleEntity>();
                    for(int i=0;i<array.length();i++){
                        ArticleEntity entity = new ArticleEntity(array.getJSONObject(i));
                        mArticleList.add(entity);
                    }
                }

                array = obj.getJSONArray("banner");
                if (array != null && array.length() > 0){
                    mBannerList = new ArrayList<BannerEntity>();
                    for(int i=0;i<array.length();i++){
                        BannerEntity entity = new BannerEntity(array.getJSONObject(i));
                        mBannerList.add(entity);
                    }
                }

                // MenuEntity reads only with optInt and optString, so a listed item never fails;
                // only a non-object element throws here and stops the loop.
                array = obj.getJSONArray("classify");
                if (array != null && array.length() > 0){
                    mMeunList = new ArrayList<MenuEntity>();
                    for(int i=0;i<array.length();i++){
                        MenuEntity entity = new MenuEntity(array.getJSONObject(i));
                        mMeunList.add(entity);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
