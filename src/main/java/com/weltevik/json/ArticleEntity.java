/*
 * Builds one article item from a JSON object; a missing or mistyped required key stops parsing and
 * sets mId to -1, keeping the fields already read.
 */
package com.weltevik.json;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ArticleEntity {
    public int mId;
    public String mName;
    public ArrayList<String> mPicList;
    public String mInfo;
    public int mLove;
    public int mHits;
    public String mLinkUrl;
    public int mType;

    public ArticleEntity(JSONObject obj) {
        try {
            mId = obj.getInt("id");
            // Unlike the other numbers, "type" may be absent: optInt then gives 0 instead of
            // throwing.
            mType = obj.optInt("type");
            mName = obj.getString("name");
            JSONArray array = obj.getJSONArray("pics");
            // An empty "pics" array leaves mPicList null rather than empty.
            if (array != null && array.length() != 0) {
                mPicList = new ArrayList<String>();
                for (int i = 0; i < array.length(); i++) {
                    mPicList.add(array.getString(i));
                }
            }
            mInfo = obj.getString("info");
            mLove = obj.getInt("love");
            mHits = obj.getInt("hits");
            mLinkUrl = obj.getString("url");
        } catch (JSONException e) {
            mId = -1;
            e.printStackTrace();
        }
    }
}
