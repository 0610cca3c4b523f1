/*
 * Holds a banner's link, title and picture; with a null object all three stay null, while absent
 * keys become empty strings through optString.
 */
package com.weltevik.json;

import org.json.JSONObject;

public class BannerEntity {
    public String mUrl;
    public String mTitle;
    public String mPic;

    public BannerEntity(JSONObject obj) {
        mUrl = null;
        mTitle = null;
        mPic = null;

        if (obj != null){
            mUrl = obj.optString("url");
            mTitle = obj.optString("title");
            mPic = obj.optString("pic");
        }
    }
}
