/*
 * Holds one menu entry; -1 and null mark a null source, while a present object with missing keys
 * yields 0 and empty strings.
 */
package com.weltevik.json;

import org.json.JSONObject;

public class MenuEntity {

	public int mType;
	public int mId;
	public int mVersion;
	public String mName;

	public MenuEntity(JSONObject obj){
		mType = -1;
		mId = -1;
		mVersion = -1;
		mName = null;

		if (obj != null) {
			mType = obj.optInt("type");
			mId = obj.optInt("id");
			mVersion = obj.optInt("version");
			mName = obj.optString("name");	
		}
	}
}
