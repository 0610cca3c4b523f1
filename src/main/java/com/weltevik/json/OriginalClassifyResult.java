/*
 * Turns the "data" array of a successful response into OriginalClassifyEntity items; a failed
 * status, a missing array or an empty one leaves mClassifyList null.
 */
package com.weltevik.json;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class OriginalClassifyResult extends BaseJsonResult {
    public ArrayList<OriginalClassifyEntity> mClassifyList;
    public OriginalClassifyResult(String jsonStr) {
        super(jsonStr);

        if (obj != null && mReturnCode == 0){
            try {
                JSONArray array = obj.getJSONArray("data");
                if (array != null && array.length() > 0) {
                    mClassifyList = new ArrayList<OriginalClassifyEntity>();
                    for(int i=0;i<array.length();i++){
                        // Bad elements are still added with mId -1; a non-object element throws
                        // and stops the loop, keeping items already added.
                        OriginalClassifyEntity entity = new OriginalClassifyEntity(array.getJSONObject(i));
                        mClassifyList.add(entity);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
