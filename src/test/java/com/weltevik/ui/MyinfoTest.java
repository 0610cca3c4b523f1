package com.weltevik.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.weltevik.R;
import com.weltevik.ServerTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class MyinfoTest extends ServerTestBase {

	private View openMyinfoTab() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainFragmentActivity.class)
				.putExtra("key", signIn());
		MainFragmentActivity activity = Robolectric.buildActivity(MainFragmentActivity.class, intent).setup().get();
		activity.findViewById(R.id.myinfo_layout).performClick();
		View tab = activity.getSupportFragmentManager().findFragmentByTag(MyinfoFragment.class.getName()).getView();
		TextView phone = (TextView) tab.findViewById(R.id.myinfo_phone);
		waitFor("the user centre", () -> server.accountPhone().equals(phone.getText().toString()));
		return tab;
	}

	private static String text(View tab, int id) {
		return ((TextView) tab.findViewById(id)).getText().toString();
	}

	private static Dialog openShareDialog(View tab) {
		tab.findViewById(R.id.myinfo_share_layout).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof ShareDialog);
		assertTrue(dialog.isShowing());
		return dialog;
	}

	@Test
	public void userCentreShowsItsFieldsAndRowsOpenTheirPages() throws Exception {
		View tab = openMyinfoTab();
		assertEquals("我的", text(tab, R.id.title_middle_tv));
		assertEquals("88.00", text(tab, R.id.myinfo_money));
		assertEquals("3张", text(tab, R.id.myinfo_coupon));
		assertEquals("560.00", text(tab, R.id.myinfo_total));

		tab.findViewById(R.id.myinfo_help_layout).performClick();
		Intent web = waitForStartedActivity();
		assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
		assertEquals("http://www.portal.example/help.html", web.getStringExtra("url"));
	}

	@Test
	public void eachPlatformButtonSendsTheShareToItsApp() throws Exception {
		View tab = openMyinfoTab();
		int[] buttons = { R.id.share_wechat_btn, R.id.share_friend_btn, R.id.share_qq_btn,
				R.id.share_zone_btn, R.id.share_sina_btn };
		String[] apps = { "com.tencent.mm", "com.tencent.mm", "com.tencent.mobileqq", "com.qzone",
				"com.sina.weibo" };
		Intent[] sent = new Intent[buttons.length];
		for (int i = 0; i < buttons.length; i++) {
			Dialog dialog = openShareDialog(tab);
			dialog.findViewById(buttons[i]).performClick();
			assertFalse(dialog.isShowing());

			Intent share = sent[i] = nextStartedActivity();
			assertEquals(Intent.ACTION_SEND, share.getAction());
			String app = share.getPackage() != null ? share.getPackage() : share.getComponent().getPackageName();
			assertEquals(apps[i], app);
			assertEquals("一起来看看", share.getStringExtra(Intent.EXTRA_SUBJECT));
			assertEquals("好文章、好店铺，都在这里。 http://www.portal.example/share.html",
					share.getStringExtra(Intent.EXTRA_TEXT));
		}
		// Moments is WeChat's timeline page, not its chat share
		assertEquals("com.tencent.mm.ui.tools.ShareToTimeLineUI", sent[1].getComponent().getClassName());
		assertEquals("http://img.service.example/pic/1.png",
				sent[0].getParcelableExtra(Intent.EXTRA_STREAM).toString());
	}

	@Test
	public void cancelClosesTheShareDialog() throws Exception {
		Dialog dialog = openShareDialog(openMyinfoTab());
		dialog.findViewById(R.id.share_cancel_btn).performClick();
		waitFor("the dialog to close", () -> !dialog.isShowing());
		assertEquals(null, nextStartedActivity());
	}
}
