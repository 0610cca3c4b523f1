/*
 * Parses a top-level JSON array into TitleEntity items; an empty array gives a null list.
 */
package com.weltevik.json;

import android.util.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class TitleJson {
	public ArrayList<TitleEntity> mTitleList;
	public TitleJson(String json){
		try {
            JSONArray obj = new JSONArray(json);
            if (obj != null && obj.length() > 0){
            	mTitleList = new ArrayList<TitleEntity>();
            	for(int i=0; i< obj.length();i++)
            	{
            		TitleEntity item = new TitleEntity(obj.getJSONObject(i));
            		mTitleList.add(item);
            	}
            }
        } catch (JSONException e) {
        	// Thrown only for bad JSON or a non-object element, since TitleEntity catches its own
        	// errors; the partly built list is dropped.
        	mTitleList = null;
        	Log.e("devlog", "TitleJson error");
            e.printStackTrace();
        }
	}
}
