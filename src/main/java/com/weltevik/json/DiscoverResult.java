/*
 * Parses a successful discover response into DiscoverEntity items from "data" and banners from
 * "banner", after BaseJsonResult checks the status. A failed status or empty arrays leave the
 * lists null.
 */
package com.weltevik.json;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class DiscoverResult extends BaseJsonResult {
    public ArrayList<DiscoverEntity> mArticleList;
    public ArrayList<BannerEntity> mBannerList;
    public DiscoverResult(String jsonStr) {
        super(jsonStr);

        if (obj != null && mReturnCode == 0){
            try {
                JSONArray array = obj.getJSONArray("data");
                if (array != null && array.length() > 0) {
                    mArticleList = new ArrayList<DiscoverEntity>();
                    for(int i=0;i<array.length();i++){
                        // Item-level errors stay inside DiscoverEntity, which still gets added
                        // with mId -1.
                        DiscoverEntity entity = new DiscoverEntity(array.getJSONObject(i));
                        mArticleList.add(entity);
                    }
                }

                // Reached only if "data" existed as an array; otherwise the exception skips the
                // banner list as well.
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
