/*
 * Builds one plain-text ACTION_SEND intent from a ShareData and aims it at a single app, by
 * package or, for the WeiXin timeline, by one exact activity. share then starts it and turns a
 * missing target into a toast rather than an uncaught exception.
 */
package com.weltevik.manager;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;

/**
 * Hands a share (title, content, picture and link) to a platform's app through a share intent
 * aimed at that app.
 */
public class ShareUtil {

	private static final String WEIXIN_PACKAGE = "com.tencent.mm";
	private static final String WEIXIN_CIRCLE_ACTIVITY = "com.tencent.mm.ui.tools.ShareToTimeLineUI";
	private static final String QQ_PACKAGE = "com.tencent.mobileqq";
	private static final String QZONE_PACKAGE = "com.qzone";
	private static final String SINA_PACKAGE = "com.sina.weibo";

	public static void shareToWeiXin(ShareData data, Activity activity) {
		share(activity, createShareIntent(data).setPackage(WEIXIN_PACKAGE));
	}

	public static void shareToWeiXinCircle(ShareData data, Activity activity) {
		// Names one activity of the package rather than the package alone, so only that screen can
		// receive the share.
		share(activity, createShareIntent(data).setComponent(
				new ComponentName(WEIXIN_PACKAGE, WEIXIN_CIRCLE_ACTIVITY)));
	}

	public static void shareToQQ(ShareData data, Activity activity) {
		share(activity, createShareIntent(data).setPackage(QQ_PACKAGE));
	}

	public static void shareToQzone(ShareData data, Activity activity) {
		share(activity, createShareIntent(data).setPackage(QZONE_PACKAGE));
	}

	public static void shareToSina(ShareData data, Activity activity) {
		share(activity, createShareIntent(data).setPackage(SINA_PACKAGE));
	}

	private static Intent createShareIntent(ShareData data) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, data.getTitle());
		// String concatenation writes a null content or URL as the text "null": content "Hi" with
		// no URL sends "Hi null".
		intent.putExtra(Intent.EXTRA_TEXT, data.getContent() + " " + data.getUrl());
		if (data.getImagePath() != null) {
			// The path is parsed as a URI exactly as stored, and the MIME type stays text/plain
			// even when a picture is attached.
			intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(data.getImagePath()));
		}
		return intent;
	}

	private static void share(Activity activity, Intent intent) {
		try {
			activity.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			ToastManger.showToastOfDefault(activity, "未安装该应用，无法分享");
		}
	}
}
