/*
 * Builds Volley POST requests whose JSON bodies wrap the request fields in one named object, and
 * routes each reply or failure to a screen callback. Every builder reads the key from the static
 * field set through setKey, so setKey has to run first if the server needs a key. The builders
 * only create requests: nothing is sent until a caller adds one to a queue, such as the shared one
 * from getRequestQueue. Replies are parsed into result objects. Every failure reports a null
 * result with code -1.
 */
package com.weltevik.http;

import android.content.Context;
import android.util.Log;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.JsonRequest;
import com.android.volley.toolbox.Volley;
import com.weltevik.json.ArticleResult;
import com.weltevik.json.ClassifyResult;
import com.weltevik.json.DiscoverResult;
import com.weltevik.json.MyInfoResult;
import com.weltevik.json.OriginalClassifyResult;
import com.weltevik.json.OriginalResult;
import com.weltevik.json.VShopResult;
import com.weltevik.manager.URLManager;
import com.weltevik.ui.ArticleView;
import com.weltevik.ui.DiscoverFragment;
import com.weltevik.ui.MyinfoFragment;
import com.weltevik.ui.OriginalMenuView;
import com.weltevik.ui.WeidianshangFragment;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpManager {
	/**
	 * Receives classify replies only; the other builders take a callback per call. It stays
	 * referenced here until replaced, and while it is null, classify replies and failures are
	 * dropped silently.
	 */
	private static MainFragmentCallback mMainFragmentCB;
	/**
	 * Session key written into every request body; it is null until setKey is called.
	 */
	private static String mKey;
	/**
	 * The app's one request queue: its threads live as long as the process, so no screen starts
	 * a queue of its own.
	 */
	private static RequestQueue mRequestQueue;
	
	/**
	 * Holds no state, since all members are static.
	 */
	public HttpManager() {
		
	}
	
	public static void setMainFragmentCallback(MainFragmentCallback callback) {
		mMainFragmentCB = callback;
	}

	/**
	 * Only later builds pick up the new key: a body is filled in when its request is built, so
	 * requests already built keep the old key.
	 */
	public static void setKey(String key) {
		mKey = key;
	}
	
	public static String getKey() {
		return mKey;
	}

	/**
	 * Synchronized so two threads calling first at the same time cannot build two queues. The
	 * application context is used so the queue does not keep the calling Activity alive.
	 */
	public static synchronized RequestQueue getRequestQueue(Context context) {
		if (mRequestQueue == null) {
			mRequestQueue = Volley.newRequestQueue(context.getApplicationContext());
		}
		return mRequestQueue;
	}

	/**
	 * Function: get classify request<br>
	 * Uses the stored key rather than the passed one.
	 * 
	 * @return
	 */
	public static JsonRequest<JSONObject> getClassifyReqJson(String key, int classify) {
		// If mKey is null, org.json drops the "key" entry rather than sending null.
	    JSONObject jsonObj=new JSONObject();
	    // Outer wrapper. For classify 3 and key k the server gets
	    // {"menu":{"classify":3,"key":"k"}}.
	    JSONObject obj=new JSONObject();
	    try {
			jsonObj.put("classify", classify);
		    jsonObj.put("key", mKey);
		    obj.put("menu", jsonObj);
		} catch (JSONException e) {
			// If a put throws, the error is only logged, and the request is still built with
			// whatever entries were added before the failure.
			e.printStackTrace();
	    	Log.i("zzwang11111111",e.getMessage());
		}
	    
		// JsonObjectRequest sends obj as the POST body, and Volley delivers both listeners on the
		// main thread by default.
		JsonRequest<JSONObject> jsonRequest = new JsonObjectRequest(
				Request.Method.POST, URLManager.getClassifyUrl(), obj,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						Log.i("zzwang", "result: " + response.toString());
						// The result classes parse JSON text, so the parsed reply is turned back
						// into a string. The return code comes from the parsed body, and the
						// reason is empty on success.
						ClassifyResult result=new ClassifyResult(response.toString());
						
						if (mMainFragmentCB != null) {
							mMainFragmentCB.onClassifyCallback(result, result.mReturnCode, "");
						}
					}

				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// VolleyError messages can be null, for example on a timeout, so the
						// reason passed to the callback may be null.
						Log.i("zzwang", "onErrorResponse:  " + error.getMessage());
						if (mMainFragmentCB != null) {
							mMainFragmentCB.onClassifyCallback(null, -1, error.getMessage());
						}
					}
				}) {
			// Delegates unchanged, so parsing follows JsonObjectRequest: the body is decoded with
			// the charset named in the response headers, and a body that is not a JSON object
			// reaches the error listener as a parse error.
			@Override
			protected Response<JSONObject> parseNetworkResponse(
					NetworkResponse response) {
				return super.parseNetworkResponse(response);
			}
		};

		return jsonRequest;
	}
	
	/**
	 * Function: get article list request<br>
	 * 
	 * @param key
	 * @param classid
	 * @param id
	 * @param type
	 * @param limit
	 * @param callback
	 * @return
	 */
	public static JsonRequest<JSONObject> getArticleReqJson(String key, int classid, int id, 
			final int type, int limit, final ArticleView.ArticleRequestCallback callback) {
	    JSONObject jsonObj=new JSONObject();
	    JSONObject obj=new JSONObject();
	    try {
			jsonObj.put("classid", classid);
		    jsonObj.put("key", mKey);
		    jsonObj.put("id", id);
		    jsonObj.put("type", type);
		    jsonObj.put("limit", limit);
		    // For classid 2, id 0, type 1 and limit 20 the body is
		    // {"article":{"classid":2,"key":k,"id":0,"type":1,"limit":20}}.
		    obj.put("article", jsonObj);
		} catch (JSONException e) {
			e.printStackTrace();
	    	Log.i("zzwang11111111",e.getMessage());
		}

		JsonRequest<JSONObject> jsonRequest = new JsonObjectRequest(
				Request.Method.POST, URLManager.getArticleUrl(), obj,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						Log.i("zzwang", "result: " + response.toString());
						ArticleResult result = new ArticleResult(response
								.toString());
						// type is handed back unchanged so the caller can match this reply to the
						// request it made; classid, id and limit are not passed back.
						if (callback != null) {
							callback.onArticleCallback(result,
									result.mReturnCode, "", type);
						}
					}

				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.i("zzwang", "onErrorResponse:  " + error.getMessage());
						if (callback != null) {
							callback.onArticleCallback(null, -1, error.getMessage(), type);
						}
					}
				}) {
			@Override
			protected Response<JSONObject> parseNetworkResponse(
					NetworkResponse response) {
				return super.parseNetworkResponse(response);
			}
		};
		return jsonRequest;
	}
	
	/**
	 * Function: base origina request<br>
	 * 
	 * @param key
	 * @param classid
	 * @param id
	 * @param type
	 * @param limit
	 * @param cb
	 * @return
	 */
	public static JsonRequest<JSONObject> getOriginalListReqJson(String key, int classid, int id, 
			final int type, int limit, final OriginalMenuView.OriginalRequestCallback cb) {
	    JSONObject jsonObj=new JSONObject();
	    JSONObject obj=new JSONObject();
	    try {
			jsonObj.put("classid", classid);
		    jsonObj.put("key", mKey);
		    jsonObj.put("id", id);
		    jsonObj.put("type", type);
		    jsonObj.put("limit", limit);
		    // Uses the same "article" wrapper and fields as the article list; only the URL, the
		    // result class and the callback differ.
		    obj.put("article", jsonObj);
		} catch (JSONException e) {
			e.printStackTrace();
	    	Log.i("zzwang11111111",e.getMessage());
		}
		JsonRequest<JSONObject> jsonRequest = new JsonObjectRequest(
				Request.Method.POST, URLManager.getOriginalListUrl(), obj,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						Log.i("zzwang", "result: " + response.toString());
						OriginalResult result = new OriginalResult(
								response.toString());
						// With a null cb the reply is parsed and then discarded.
						if (cb != null) {
							cb.onOriginalResultCallback(result,
									result.mReturnCode, "", type);
						}
					}

				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.i("zzwang",
								"onErrorResponse:  " + error.getMessage());
						if (cb != null) {
							cb.onOriginalResultCallback(null, -1,
									error.getMessage(), type);
						}
					}
				}) {
			@Override
			protected Response<JSONObject> parseNetworkResponse(
					NetworkResponse response) {
				return super.parseNetworkResponse(response);
			}
		};
		return jsonRequest;
	}

	/**
	 * Function: get original classify request<br>
	 * 
	 * @return
	 */
	public static JsonRequest<JSONObject> getOriginalClassifyReqJson(String key, int classify,
			final OriginalMenuView.OriginalRequestCallback cb) {
	    JSONObject jsonObj=new JSONObject();
	    JSONObject obj=new JSONObject();
	    try {
			jsonObj.put("classify", classify);
		    jsonObj.put("key", mKey);
		    // Wrapped under "original", unlike the "menu" wrapper that getClassifyReqJson uses for
		    // the same classify field.
		    obj.put("original", jsonObj);
		} catch (JSONException e) {
			e.printStackTrace();
	    	Log.i("zzwang11111111",e.getMessage());
		}
	    
		JsonRequest<JSONObject> jsonRequest = new JsonObjectRequest(
				Request.Method.POST, URLManager.getOriginalClassifyUrl(), obj,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						Log.i("zzwang", "result: " + response.toString());
						OriginalClassifyResult result = new OriginalClassifyResult(
								response.toString());
						// This screen's classify results go to the passed callback, not to the
						// static one used by getClassifyReqJson.
						if (cb != null) {
							cb.onOriginalClassifyCallback(result,
									result.mReturnCode, "");
						}
					}

				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.i("zzwang", "onErrorResponse:  " + error.getMessage());
						if (cb != null) {
							cb.onOriginalClassifyCallback(null, -1, error.getMessage());
						}
					}
				}) {
			@Override
			protected Response<JSONObject> parseNetworkResponse(
					NetworkResponse response) {
				return super.parseNetworkResponse(response);
			}
		};

		return jsonRequest;
	}

	/**
	 * Function: get discover homepage request<br>
	 * 
	 * @param key
	 * @param id
	 * @param type
	 * @param limit
	 * @param callback
	 * @return
	 */
	public static JsonRequest<JSONObject> getDiscoverHomepageReqJson(String key, int id, final int type,  
			int limit, final DiscoverFragment.DiscoverCallback callback) {
	    JSONObject jsonObj=new JSONObject();
	    JSONObject obj=new JSONObject();
	    try {
		    jsonObj.put("key", mKey);
		    jsonObj.put("id", id);
		    jsonObj.put("type", type);
		    jsonObj.put("limit", limit);
		    // There is no classid here: only key, id, type and limit go under "dream".
		    obj.put("dream", jsonObj);
		} catch (JSONException e) {
			e.printStackTrace();
	    	Log.i("zzwang11111111",e.getMessage());
		}
	    
		JsonRequest<JSONObject> jsonRequest = new JsonObjectRequest(
				Request.Method.POST, URLManager.getDiscoverHomapageUrl(), obj,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						Log.i("zzwang", "result: " + response.toString());
						DiscoverResult result = new DiscoverResult(
								response.toString());
						if (callback != null) {
							callback.onDiscoverHomepageCallback(result,
									result.mReturnCode, "", type);
						}
					}

				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.i("zzwang",
								"onErrorResponse:  " + error.getMessage());
						if (callback != null) {
							// type is passed on failure too, so the caller can tell which request
							// failed.
							callback.onDiscoverHomepageCallback(null, -1, error.getMessage(), type);
						}
					}
				}) {
			@Override
			protected Response<JSONObject> parseNetworkResponse(
					NetworkResponse response) {
				return super.parseNetworkResponse(response);
			}
		};
		return jsonRequest;
	}

	/**
	 * Function: get v_shop request<br>
	 * @param cb 
	 * 
	 * @return
	 */
	public static JsonRequest<JSONObject> getVShopReqJson(String key, final WeidianshangFragment.WeidianshangCallback cb) {
	    JSONObject jsonObj=new JSONObject();
	    JSONObject obj=new JSONObject();
	    try {
		    jsonObj.put("key", mKey);
		    // Only the key is sent. getVshopListReqJson uses the same "vshop" wrapper with paging
		    // fields added, and only the URL tells the two requests apart.
		    obj.put("vshop", jsonObj);
		} catch (JSONException e) {
			e.printStackTrace();
	    	Log.i("zzwang11111111",e.getMessage());
		}
	    
		JsonRequest<JSONObject> jsonRequest = new JsonObjectRequest(
				Request.Method.POST, URLManager.getVShopUrl(), obj,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						Log.i("zzwang", "result: " + response.toString());
						VShopResult result = new VShopResult(
								response.toString());
						if (cb != null) {
							cb.onVshopCallback(result,
									result.mReturnCode, "");
						}
					}

				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.i("zzwang",
								"onErrorResponse:  " + error.getMessage());
						if (cb != null) {
							cb.onVshopCallback(null, -1, error.getMessage());
						}
					}
				}) {
			@Override
			protected Response<JSONObject> parseNetworkResponse(
					NetworkResponse response) {
				return super.parseNetworkResponse(response);
			}
		};
		
		return jsonRequest;
	}

	/**
	 * Function:get v_shop list<br>
	 * 
	 * @param key
	 * @param id
	 * @param type
	 * @param limit
	 * @param cb
	 * @return
	 */
	public static JsonRequest<JSONObject> getVshopListReqJson(String key, int id, final int type, 
			int limit, final WeidianshangFragment.WeidianshangCallback cb) 
	{
	    JSONObject jsonObj=new JSONObject();
	    JSONObject obj=new JSONObject();
	    try {
	    	jsonObj.put("key", mKey);
		    jsonObj.put("id", id);
		    jsonObj.put("type", type);
		    jsonObj.put("limit", limit);
		    obj.put("vshop", jsonObj);
		} catch (JSONException e) {
			e.printStackTrace();
	    	Log.i("zzwang11111111",e.getMessage());
		}
	    
		JsonRequest<JSONObject> jsonRequest = new JsonObjectRequest(
				Request.Method.POST, URLManager.getVshopListUrl(), 
				obj, new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						Log.i("zzwang", "result: " + response.toString());
						// Both vshop builders parse into VShopResult, but they report through
						// different callback methods, and only this one passes back type.
						VShopResult result = new VShopResult(
								response.toString());
						if (cb != null) {
							cb.onVshopListCallback(result,
									result.mReturnCode, "", type);
						}
					}

				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.i("zzwang",
								"onErrorResponse:  " + error.getMessage());
						if (cb != null) {
							cb.onVshopListCallback(null, -1, error.getMessage(),type);
						}
					}
				}) {
			@Override
			protected Response<JSONObject> parseNetworkResponse(
					NetworkResponse response) {
				return super.parseNetworkResponse(response);
			}
		};
		return jsonRequest;
	}
	
	public static JsonRequest<JSONObject> getMyInfotReqJson(String key, final MyinfoFragment.MyinfoCallback callback) {
	    JSONObject jsonObj=new JSONObject();
	    JSONObject obj=new JSONObject();
	    try {
		    jsonObj.put("key", mKey);
		    // Wrapped under "usercenter" with the key alone.
		    obj.put("usercenter", jsonObj);
		} catch (JSONException e) {
			e.printStackTrace();
	    	Log.i("zzwang11111111",e.getMessage());
		}
	    
		JsonRequest<JSONObject> jsonRequest = new JsonObjectRequest(
				Request.Method.POST, URLManager.getMyinfoUrl(), obj,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						Log.i("zzwang", "result: " + response.toString());
						MyInfoResult result = new MyInfoResult(
								response.toString());
						if (callback != null) {
							callback.onMyinfoCallback(result,
									result.mReturnCode, "");
						}
					}

				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.i("zzwang",
								"onErrorResponse:  " + error.getMessage());
						if (callback != null) {
							// Unlike the other builders, a failure here reports an empty reason
							// rather than the Volley message, so callers get only the -1 code.
							callback.onMyinfoCallback(null, -1, "");
						}
					}
				}) {
			@Override
			protected Response<JSONObject> parseNetworkResponse(
					NetworkResponse response) {
				return super.parseNetworkResponse(response);
			}
		};
		return jsonRequest;
	}
}
