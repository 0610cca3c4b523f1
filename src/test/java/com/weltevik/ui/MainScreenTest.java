package com.weltevik.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.NetworkDispatcher;
import com.weltevik.R;
import com.weltevik.ServerTestBase;
import com.weltevik.json.OriginalEntity;
import com.weltevik.widget.ExViewFlow;
import com.weltevik.widget.PullToRefreshView;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class MainScreenTest extends ServerTestBase {

	private MainFragmentActivity startMainScreen() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainFragmentActivity.class)
				.putExtra("key", signIn());
		return Robolectric.buildActivity(MainFragmentActivity.class, intent).setup().get();
	}

	private static Fragment tab(MainFragmentActivity activity, Class<?> fragmentClass) {
		return activity.getSupportFragmentManager().findFragmentByTag(fragmentClass.getName());
	}

	private static int listCount(ListView list) {
		return list.getAdapter().getCount() - list.getHeaderViewsCount();
	}

	/** The page views of the tab 1 pager of that class, in the order the pager holds them. */
	private static <T extends View> ArrayList<T> pages(ViewPager pager, Class<T> pageClass) {
		ArrayList<T> pages = new ArrayList<T>();
		for (int i = 0; i < pager.getChildCount(); i++) {
			if (pageClass.isInstance(pager.getChildAt(i))) {
				pages.add(pageClass.cast(pager.getChildAt(i)));
			}
		}
		return pages;
	}

	/** Tab 1's first page: the one page filled from the menu reply before any is selected. */
	private static ArticleView firstArticlePage(ViewPager pager) {
		return pages(pager, ArticleView.class).stream().filter(page -> page.getData() != null).findFirst().get();
	}

	/** Volley's network threads now alive. */
	private static long networkDispatchers() {
		return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher).count();
	}

	private static String openedUrl() {
		Intent web = waitForStartedActivity();
		assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
		return web.getStringExtra("url");
	}

	@Test
	public void tabsSwitchByHidingTheOthers() throws Exception {
		MainFragmentActivity activity = startMainScreen();
		assertTrue(activity.findViewById(R.id.fumeiti).isSelected());
		assertTrue(tab(activity, FumeitiFragment.class).isVisible());

		activity.findViewById(R.id.weidianshang_layout).performClick();
		activity.findViewById(R.id.discover_layout).performClick();
		activity.findViewById(R.id.myinfo_layout).performClick();
		activity.findViewById(R.id.discover_layout).performClick();

		assertTrue(tab(activity, DiscoverFragment.class).isVisible());
		assertTrue(tab(activity, FumeitiFragment.class).isHidden());
		assertTrue(tab(activity, WeidianshangFragment.class).isHidden());
		assertTrue(tab(activity, MyinfoFragment.class).isHidden());
		assertTrue(activity.findViewById(R.id.discover).isSelected());
		assertTrue(activity.findViewById(R.id.discover_tag).isSelected());
		assertFalse(activity.findViewById(R.id.fumeiti).isSelected());
		assertFalse(activity.findViewById(R.id.myinfo_tag).isSelected());
	}

	@Test
	public void backAsksBeforeExitingAndLoginRetryCloses() throws Exception {
		MainFragmentActivity activity = startMainScreen();
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));

		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals("确定要退出" + activity.getString(R.string.app_name) + "吗?",
				shadowOf(dialog).getMessage().toString());
		assertFalse(activity.isFinishing());

		activity.sendBroadcast(new Intent("login_retry"));
		waitFor("the main screen to close", activity::isFinishing);
	}

	@Test
	public void tab1ShowsTheMenusAndLoadsEachPageWhenSelected() throws Exception {
		MainFragmentActivity activity = startMainScreen();
		View tab = tab(activity, FumeitiFragment.class).getView();
		LinearLayout titles = (LinearLayout) tab.findViewById(R.id.container);
		ViewPager pager = (ViewPager) tab.findViewById(R.id.viewpager);
		waitFor("the menus", () -> pager.getAdapter().getCount() == 3);
		// the reply's second menu needs a newer app and its fourth has a type with no page: neither
		// has a title or a page
		assertEquals(3, titles.getChildCount());
		assertEquals("推荐", ((TextView) titles.getChildAt(0)).getText().toString());
		assertEquals("科技", ((TextView) titles.getChildAt(1)).getText().toString());
		assertEquals("原创", ((TextView) titles.getChildAt(2)).getText().toString());
		ArticleView first = firstArticlePage(pager);
		assertEquals(10, first.getData().size());
		assertEquals(101, first.getData().iterator().next().mId);

		titles.getChildAt(1).performClick();
		assertEquals(1, pager.getCurrentItem());
		waitFor("the second menu's articles", () -> pages(pager, ArticleView.class).stream()
				.anyMatch(page -> page.getData() != null && page.getData().size() == 6
						&& page.getData().iterator().next().mId == 201));

		titles.getChildAt(2).performClick();
		assertEquals(2, pager.getCurrentItem());
		OriginalMenuView originals = pages(pager, OriginalMenuView.class).get(0);
		waitFor("the originals", () -> originals.getData() != null && originals.getData().size() == 10);

		titles.getChildAt(0).performClick();
		assertEquals(0, pager.getCurrentItem());
		assertEquals(101, first.getData().iterator().next().mId);
	}

	@Test
	public void aFailedMenuRequestShowsAToast() throws Exception {
		String key = signIn();
		cutNetwork();
		Robolectric.buildActivity(MainFragmentActivity.class, new Intent().putExtra("key", key)).setup();

		waitFor("the failure toast", () -> "网络异常，请求失败".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void listAndBannerTapsOpenTheirPages() throws Exception {
		MainFragmentActivity activity = startMainScreen();
		View tab = tab(activity, FumeitiFragment.class).getView();
		waitFor("the menus", () -> ((ViewGroup) tab.findViewById(R.id.container)).getChildCount() == 3);
		ArticleView articles = firstArticlePage((ViewPager) tab.findViewById(R.id.viewpager));
		ListView list = (ListView) articles.findViewById(R.id.article_listview);
		ExViewFlow banner = (ExViewFlow) articles.findViewById(R.id.banner_viewflow);

		list.performItemClick(null, 2, 0);
		assertEquals("http://www.portal.example/article/102.html", openedUrl());
		assertEquals(View.VISIBLE, banner.getVisibility());
		banner.getCurrentView().findViewById(R.id.banner_iv).performClick();
		assertEquals("http://www.portal.example/banner/1-1.html", openedUrl());
		drag(banner, 250, 50, 50, 50);
		assertEquals(1, banner.getDisplayedChild());
		drag(banner, 50, 50, 250, 50);
		drag(banner, 50, 50, 250, 50);
		assertEquals(2, banner.getDisplayedChild());
		banner.getCurrentView().findViewById(R.id.banner_iv).performClick();
		assertEquals("http://www.portal.example/banner/1-3.html", openedUrl());

		WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class,
				new Intent().putExtra("url", "http://www.portal.example/article/102.html")).setup().get();
		assertEquals("http://www.portal.example/article/102.html",
				shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
		web.findViewById(R.id.title_leftback_btn).performClick();
		assertTrue(web.isFinishing());
	}

	@Test
	public void classifyTabOpensTheNewsOfThatClassification() throws Exception {
		MainFragmentActivity activity = startMainScreen();
		View tab = tab(activity, FumeitiFragment.class).getView();
		ViewPager pager = (ViewPager) tab.findViewById(R.id.viewpager);
		waitFor("the menus", () -> ((ViewGroup) tab.findViewById(R.id.container)).getChildCount() == 3);
		pager.setCurrentItem(2);
		OriginalMenuView originals = pages(pager, OriginalMenuView.class).get(0);
		originals.findViewById(R.id.original_edit_iv).performClick();
		assertTrue(openedUrl().endsWith("Edit.html?wid=2&key=" + activity.getIntent().getStringExtra("key")));
		originals.findViewById(R.id.original_right_btn).performClick();
		ListView classify = (ListView) originals.findViewById(R.id.originalclassify_listview);
		waitFor("the classifications", () -> classify.getAdapter() != null && classify.getAdapter().getCount() == 3);

		classify.performItemClick(null, 1, 1);
		Intent news = waitForStartedActivity();
		assertEquals(OriginalNewsListActivity.class.getName(), news.getComponent().getClassName());
		assertEquals("美食", news.getStringExtra("title"));

		OriginalNewsListActivity list = Robolectric.buildActivity(OriginalNewsListActivity.class, news).setup().get();
		ListView listView = (ListView) list.findViewById(R.id.article_listview);
		waitFor("that classification's news", () -> listView.getAdapter().getCount() == 5);
		assertEquals("外婆的红烧肉", ((OriginalEntity) listView.getAdapter().getItem(0)).mName);
		assertEquals("美食", ((TextView) list.findViewById(R.id.title_middle_tv)).getText().toString());
		listView.performItemClick(null, 0, 0);
		assertEquals("http://www.portal.example/original/302.html", openedUrl());
	}

	@Test
	public void pullingUpAndDownPagesTheListUntilItsEnd() {
		OriginalNewsListActivity activity = Robolectric.buildActivity(OriginalNewsListActivity.class,
				new Intent().putExtra("classid", 0).putExtra("title", "原创")).setup().get();
		PullToRefreshView pull = (PullToRefreshView) activity.findViewById(R.id.article_list_refresh);
		ListView list = (ListView) activity.findViewById(R.id.article_listview);
		View footerProgress = pull.findViewById(R.id.pull_to_load_progress);
		waitFor("the first page", () -> list.getAdapter().getCount() == 10);
		assertEquals(View.GONE, pull.findViewById(R.id.pull_to_refresh_progress).getVisibility());
		long dispatchers = networkDispatchers();

		list.setSelection(9);
		waitFor("the list's end", () -> list.getLastVisiblePosition() == 9);
		drag(pull, 50, 400, 50, 100);
		assertEquals(View.VISIBLE, footerProgress.getVisibility());
		waitFor("the next page", () -> list.getAdapter().getCount() == 15);
		assertEquals(View.GONE, footerProgress.getVisibility());
		assertEquals(315, ((OriginalEntity) list.getAdapter().getItem(14)).mId);

		// a page shorter than the page size was the last: pulling up again asks for nothing
		list.setSelection(14);
		waitFor("the list's end", () -> list.getLastVisiblePosition() == 14);
		drag(pull, 50, 400, 50, 100);
		assertEquals(View.GONE, footerProgress.getVisibility());

		list.setSelection(0);
		waitFor("the list's top", () -> list.getFirstVisiblePosition() == 0);
		drag(pull, 50, 100, 50, 400);
		assertEquals(View.VISIBLE, pull.findViewById(R.id.pull_to_refresh_progress).getVisibility());
		waitFor("the page before the first", () -> pull.findViewById(R.id.pull_to_refresh_progress)
				.getVisibility() == View.GONE);
		assertEquals(15, list.getAdapter().getCount());
		assertEquals(301, ((OriginalEntity) list.getAdapter().getItem(0)).mId);
		// every page goes through the app's one request queue, which starts no new threads (an
		// earlier test's stopped queue may still be ending its own)
		assertTrue(networkDispatchers() <= dispatchers);
	}

	@Test
	public void tab2ShowsTheShopHeaderAndItsList() throws Exception {
		MainFragmentActivity activity = startMainScreen();
		activity.findViewById(R.id.weidianshang_layout).performClick();
		View tab = tab(activity, WeidianshangFragment.class).getView();
		ListView list = (ListView) tab.findViewById(R.id.article_listview);
		TextView name = (TextView) tab.findViewById(R.id.weidianshang_name);

		waitFor("the shop", () -> server.accountPhone().equals(name.getText().toString()));
		assertEquals("铜牌店主", ((TextView) tab.findViewById(R.id.weidianshang_vname)).getText().toString());
		assertEquals("月收入: 1280.50元", ((TextView) tab.findViewById(R.id.weidianshang_money)).getText().toString());
		assertEquals("微电商", ((TextView) tab.findViewById(R.id.title_middle_tv)).getText().toString());
		waitFor("the shop's items", () -> listCount(list) == 10);
		list.performItemClick(null, 1, 0);
		assertEquals("http://www.portal.example/vshop/item/501.html", openedUrl());
		tab.findViewById(R.id.weidianshang_tab1).performClick();
		assertEquals("http://www.portal.example/vshop/shop.html", openedUrl());
	}

	@Test
	public void tab3ShowsTheDiscoverBannerAndList() throws Exception {
		MainFragmentActivity activity = startMainScreen();
		activity.findViewById(R.id.discover_layout).performClick();
		View tab = tab(activity, DiscoverFragment.class).getView();
		ListView list = (ListView) tab.findViewById(R.id.article_listview);

		waitFor("the discover items", () -> listCount(list) == 10);
		assertEquals(View.VISIBLE, tab.findViewById(R.id.banner_viewflow).getVisibility());
		list.performItemClick(null, 1, 0);
		assertEquals("http://www.portal.example/discover/401.html", openedUrl());
	}
}
