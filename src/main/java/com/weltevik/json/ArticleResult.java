/*
 * Parses a successful article-list response into article and banner lists, after BaseJsonResult
 * has read the status code. Both lists stay null on a failed status, an empty array or a parse
 * error.
 */
package com.weltevik.json;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class ArticleResult extends BaseJsonResult {
    public ArrayList<ArticleEntity> mArticleList;
    public ArrayList<BannerEntity> mBannerList;
    public ArticleResult(String jsonStr) {
        super(jsonStr);

        if (obj != null && mReturnCode == 0){
            try {
                JSONArray array = obj.getJSONArray("data");
                if (array != null && array.length() > 0) {
                    mArticleList = new ArrayList<ArticleEntity>();
                    for(int i=0;i<array.length();i++){
                        // A bad item does not throw here; ArticleEntity catches its own errors and
                        // is still added with mId -1, so the list can hold such entries.
                        ArticleEntity entity = new ArticleEntity(array.getJSONObject(i));
                        mArticleList.add(entity);
                    }
                }

                // Reached only if "data" existed as an array; a missing "data" throws before this
                // line, leaving mBannerList null too.
                array = obj.getJSONArray("banner");
                if (array != null && array.length() > 0){
                    mBannerList = new ArrayList<BannerEntity>();
                    for(int i=0;i<array.length();i++){
                        BannerEntity entity = new BannerEntity(array.getJSONObject(i));
                        mBannerList.add(entity);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
