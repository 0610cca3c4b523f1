/*
 * Fixed endpoint addresses for one API host, grouped by path segment: login, register, recovery,
 * img, menu, article, original, loginindex, dream, vshop and usercenter. Each getter takes no
 * arguments and returns a constant literal. Two page templates carry a wid value and a key
 * placeholder that the caller fills with String.format.
 */
package com.weltevik.manager;

public class URLManager {
	

	public static final String APK_DOWNLOAD_URL = "";
	/**
	 * String.format(BASEURL1, "abc") ends the address with "&key=abc". The key is inserted as
	 * given, so the caller must URL-encode it.
	 */
	public static final String BASEURL1 = "http://www.portal.example/apptest/index.html?wid=6234&key=%s";
	/**
	 * Filled the same way as BASEURL1, but with a different page path and wid.
	 */
	public static final String BASEURL = "http://www.portal.example/mini/Article/index.html?wid=6235&key=%s";
	
	/**
	 * 获取登录接口服务地址 程序名：sign
	 */
	public final static String getSignUrl() {
		// A separate endpoint from getLoginFromPlatformUrl: both end in sign.html but sit under
		// different segments.
		return "http://api.service.example/cgi-bin/login/sign.html";
	}

	/**
	 * 获取短信验证码接口服务地址 程序名：smsservice
	 */
	public final static String getSmsServiceUrl() {
		return "http://api.service.example/cgi-bin/asmx/smsservice.html";
	}

	/**
	 * 获取注册接口服务地址 程序名：create
	 */
	public final static String getRegisterUrl() {
		return "http://api.service.example/cgi-bin/register/create.html";
	}

	/**
	 * 获取密码恢复接口服务地址 程序名：create
	 */
	public final static String getRecoveryPasswordUrl() {
		return "http://api.service.example/cgi-bin/recovery/create.html";
	}

	/**
	 * 幻灯片服务地址 程序名：get
	 */
	public final static String getAdsUrl() {
		// A fixed server address. InfoSharedPreferences.getAdsUrl returns whatever value was last
		// stored, which is a different thing despite the same name.
		return "http://api.service.example/cgi-bin/img/get.html";
	}

	/**
	 * 频道分类服务地址 程序名：classify
	 */
	public final static String getClassifyUrl() {
		return "http://api.service.example/cgi-bin/menu/classify.html";
	}
	
	/**
	 * 文章列表服务地址 程序名：list
	 */
	public final static String getArticleUrl() {
		// Regular article list; getOriginalListUrl points to the original-content list instead.
		return "http://api.service.example/cgi-bin/article/list.html";
	}
	
	/**
	 * 原创频道列表服务地址 程序名：classify
	 */
	public final static String getOriginalClassifyUrl() {
		return "http://api.service.example/cgi-bin/original/classify.html";
	}
	
	/**
	 * 原创文章列表服务地址 程序名：list
	 */
	public final static String getOriginalListUrl() {
		return "http://api.service.example/cgi-bin/original/list.html";
	}

	/**
	 * 获取短信验证码接口服务地址（平台方用） 程序名：smsservice
	 */
	public final static String getSmsFromPlatformUrl() {
		// Lives under loginindex, unlike getSmsServiceUrl.
		return "http://api.service.example/cgi-bin/loginindex/smsservice.html";
	}

	/**
	 * 获取登录接口服务地址（平台方用） 程序名：sign
	 */
	public final static String getLoginFromPlatformUrl() {
		return "http://api.service.example/cgi-bin/loginindex/sign.html";
	}

	/**
	 * 获取注册接口服务地址（平台方用） 程序名：register
	 */
	public final static String getRegisterFromPlatformUrl() {
		// Ends in register.html, while getRegisterUrl ends in create.html.
		return "http://api.service.example/cgi-bin/loginindex/register.html";
	}

	/**
	 * 获取发现页面接口服务地址 程序名：list
	 */
	public final static String getDiscoverHomapageUrl() {
		return "http://api.service.example/cgi-bin/dream/list.html";
	}

	/**
	 * 获取微店首页接口服务地址 程序名：index
	 */
	public final static String getVShopUrl() {
		return "http://api.service.example/cgi-bin/vshop/index.html";
	}
	
	/**
	 * 获取微店列表接口服务地址 程序名：list
	 */
	public final static String getVshopListUrl() {
		// The list endpoint beside the vshop index returned by getVShopUrl.
		return "http://api.service.example/cgi-bin/vshop/list.html";
	}
	/**
	 * 获取个人中心页面接口服务地址 程序名：index
	 */
	public final static String getMyinfoUrl() {
		return "http://api.service.example/cgi-bin/usercenter/index.html";
	}
	
}
