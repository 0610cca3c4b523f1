/*
 * Receives classify results from HttpManager; a failure brings a null result and code -1.
 */
package com.weltevik.http;

import com.weltevik.json.ClassifyResult;

public interface MainFragmentCallback {
	public void onClassifyCallback(ClassifyResult result, int returnCode, String fail_reason); 
}
