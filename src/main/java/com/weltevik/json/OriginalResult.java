/*
 * Fills mOriginalList with one OriginalEntity per element of a successful response's "data" array;
 * the list is null on a failed status, a parse error or an empty array.
 */
package com.weltevik.json;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class OriginalResult extends BaseJsonResult {
    public ArrayList<OriginalEntity> mOriginalList;
    public OriginalResult(String jsonStr) {
        super(jsonStr);

        if (obj != null && mReturnCode == 0){
            try {
                JSONArray array = obj.getJSONArray("data");
                if (array != null && array.length() > 0) {
                    mOriginalList = new ArrayList<OriginalEntity>();
                    for(int i=0;i<array.length();i++){
                        // Items that fail their own parsing are kept with mId -1.
                        OriginalEntity entity = new OriginalEntity(array.getJSONObject(i));
                        mOriginalList.add(entity);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
