/*
 * Hosts the app's four bottom tabs and places one fragment per tab in R.id.fragment_container,
 * keeping each created fragment alive and only hiding or showing it. onCreate stores the "key"
 * extra on HttpManager, binds the tab views and opens the first tab. Each tab tap then calls
 * changeBottomIndicator, which marks the tab and records it in the static currentTag, followed by
 * CustomFragmentManager, which switches fragments. The back key asks before killing the process,
 * and a "login_retry" broadcast closes the activity.
 */
package com.weltevik.ui;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.weltevik.R;
import com.weltevik.http.HttpManager;
import com.umeng.update.UmengUpdateAgent;

public class MainFragmentActivity extends FragmentActivity implements
		View.OnClickListener {

	private ImageView mFumeitiIv, mWeidianshangIv, mDiscoverIv, mInfoIv;

	private TextView mFumeitiTv, mWeidianshangTv, mDiscoverTv, mInfoTv;

	/**
	 * Each tab tag is its fragment's class name, which is also the tag the fragment is added
	 * under, so one string both highlights the tab and finds the fragment.
	 */
	private static String TAG_FUMEITI = FumeitiFragment.class.getName();

	private static String TAG_WEIDIANSHANG = WeidianshangFragment.class
			.getName();

	private static String TAG_DISCOVER = DiscoverFragment.class.getName();

	private static String TAG_MYINFO = MyinfoFragment.class.getName();

	/**
	 * Static, so it is shared by every instance of this activity. It starts empty and matches no
	 * tab until selectHomeFragment sets it.
	 */
	private static String currentTag = "";

	private FragmentManager fragmentManager = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mainfragment);
		// Lets the Umeng update check run on any network rather than only on Wi-Fi, then starts
		// the check for this activity.
		UmengUpdateAgent.setUpdateOnlyWifi(false);
		UmengUpdateAgent.update(this);
		handlerIntent();
		// initView must run before selectHomeFragment, because changeBottomIndicator uses the
		// views it binds.
		initView();
		selectHomeFragment();
	}

	@Override
	protected void onResume() {
		super.onResume();
		IntentFilter filter = new IntentFilter();
		filter.addAction("login_retry");
		this.registerReceiver(receiver, filter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
	}

	private void handlerIntent() {
		String key = getIntent().getStringExtra("key");
		HttpManager.setKey(key);
	}

	/**
	 * fragmentManager is first assigned here, so CustomFragmentManager can only run after this
	 * method.
	 */
	private void selectHomeFragment() {
		fragmentManager = getSupportFragmentManager();
		changeBottomIndicator(TAG_FUMEITI);
		CustomFragmentManager(FumeitiFragment.class, null);
	}

	private void initView() {
		mFumeitiIv = (ImageView) findViewById(R.id.fumeiti);
		mFumeitiTv = (TextView) findViewById(R.id.fumeiti_tag);
		mWeidianshangIv = (ImageView) findViewById(R.id.weidianshang);
		mWeidianshangTv = (TextView) findViewById(R.id.weidianshang_tag);
		mDiscoverIv = (ImageView) findViewById(R.id.discover);
		mDiscoverTv = (TextView) findViewById(R.id.discover_tag);
		mInfoIv = (ImageView) findViewById(R.id.myinfo);
		mInfoTv = (TextView) findViewById(R.id.myinfo_tag);
		findViewById(R.id.fumeiti_layout).setOnClickListener(this);
		findViewById(R.id.weidianshang_layout).setOnClickListener(this);
		findViewById(R.id.discover_layout).setOnClickListener(this);
		findViewById(R.id.myinfo_layout).setOnClickListener(this);
	}

	/**
	 * Clears all eight views first, so only the matching tab ends up selected. A tag matching none
	 * of the four leaves every tab cleared and currentTag unchanged.
	 */
	private void changeBottomIndicator(String tag) {
		mFumeitiIv.setSelected(false);
		mFumeitiTv.setSelected(false);
		mWeidianshangIv.setSelected(false);
		mWeidianshangTv.setSelected(false);
		mDiscoverIv.setSelected(false);
		mDiscoverTv.setSelected(false);
		mInfoIv.setSelected(false);
		mInfoTv.setSelected(false);
		if (TAG_FUMEITI.equals(tag)) {
			mFumeitiIv.setSelected(true);
			mFumeitiTv.setSelected(true);
			currentTag = TAG_FUMEITI;
		} else if (TAG_WEIDIANSHANG.equals(tag)) {
			mWeidianshangIv.setSelected(true);
			mWeidianshangTv.setSelected(true);
			currentTag = TAG_WEIDIANSHANG;
		} else if (TAG_DISCOVER.equals(tag)) {
			mDiscoverIv.setSelected(true);
			mDiscoverTv.setSelected(true);
			currentTag = TAG_DISCOVER;
		} else if (TAG_MYINFO.equals(tag)) {
			mInfoIv.setSelected(true);
			mInfoTv.setSelected(true);
			currentTag = TAG_MYINFO;
		}
	}

	/**
	 * Looks up all four tab fragments by their class-name tags and hides the three that are not
	 * the target. It then shows the target if it exists, or instantiates it with args and adds it
	 * under its class name. For example, the first tap on the discover tab finds no
	 * DiscoverFragment, so one is created and added; a later tap finds it by tag and only shows
	 * it, keeping its state.
	 */
	public void CustomFragmentManager(Class<?> fragmemtClass, Bundle args) {
		String fragmentName = fragmemtClass.getName();
		Fragment fumeitiFragment = fragmentManager
				.findFragmentByTag(FumeitiFragment.class.getName());
		Fragment weidianshangFragment = fragmentManager
				.findFragmentByTag(WeidianshangFragment.class.getName());
		Fragment discoverFragment = fragmentManager
				.findFragmentByTag(DiscoverFragment.class.getName());
		Fragment myinfoFragment = fragmentManager
				.findFragmentByTag(MyinfoFragment.class.getName());
		FragmentTransaction ft = fragmentManager.beginTransaction();
		Fragment currentFragment = fragmentManager
				.findFragmentByTag(fragmentName);

		if (fragmentName.equals(FumeitiFragment.class.getName())) {
			if (weidianshangFragment != null) {
				ft.hide(weidianshangFragment);
			}
			if (discoverFragment != null) {
				ft.hide(discoverFragment);
			}
			if (myinfoFragment != null) {
				ft.hide(myinfoFragment);
			}
		} else if (fragmentName.equals(WeidianshangFragment.class.getName())) {
			if (fumeitiFragment != null) {
				ft.hide(fumeitiFragment);
			}
			if (discoverFragment != null) {
				ft.hide(discoverFragment);
			}
			if (myinfoFragment != null) {
				ft.hide(myinfoFragment);
			}
		} else if (fragmentName.equals(DiscoverFragment.class.getName())) {
			if (fumeitiFragment != null) {
				ft.hide(fumeitiFragment);
			}
			if (weidianshangFragment != null) {
				ft.hide(weidianshangFragment);
			}
			if (myinfoFragment != null) {
				ft.hide(myinfoFragment);
			}
		} else if (fragmentName.equals(MyinfoFragment.class.getName())) {
			if (fumeitiFragment != null) {
				ft.hide(fumeitiFragment);
			}
			if (weidianshangFragment != null) {
				ft.hide(weidianshangFragment);
			}
			if (discoverFragment != null) {
				ft.hide(discoverFragment);
			}
		}

		if (currentFragment == null) {
			currentFragment = Fragment.instantiate(getApplicationContext(),
					fragmentName, args);
			ft.add(R.id.fragment_container, currentFragment, fragmentName);
		} else {
			ft.show(currentFragment);
		}

		// Allowing state loss avoids an exception if the activity's state is already saved, at the
		// cost of the change possibly being lost. Executing pending transactions at once makes the
		// added fragment findable by tag on the next switch.
		ft.commitAllowingStateLoss();
		fragmentManager.executePendingTransactions();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fumeiti_layout:
			// A tap on the tab already selected is ignored, so the fragment is not switched again.
			if (!currentTag.equals(TAG_FUMEITI)) {
				changeBottomIndicator(TAG_FUMEITI);
				CustomFragmentManager(FumeitiFragment.class, null);
			}
			break;
		case R.id.weidianshang_layout:
			if (!currentTag.equals(TAG_WEIDIANSHANG)) {
				changeBottomIndicator(TAG_WEIDIANSHANG);
				CustomFragmentManager(WeidianshangFragment.class, null);
			}
			break;
		case R.id.discover_layout:
			if (!currentTag.equals(TAG_DISCOVER)) {
				changeBottomIndicator(TAG_DISCOVER);
				CustomFragmentManager(DiscoverFragment.class, null);
			}
			break;
		case R.id.myinfo_layout:
			if (!currentTag.equals(TAG_MYINFO)) {
				changeBottomIndicator(TAG_MYINFO);
				CustomFragmentManager(MyinfoFragment.class, null);
			}
			break;

		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Returning true consumes the back key, so default handling does not finish the
			// activity and only the dialog decides.
			exitApp();
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	/**
	 * 退出应用
	 */

	public void exitApp() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// The app name fills the placeholder in ask_exit_tip and is also the dialog title.
		String msg = String.format(getString(R.string.ask_exit_tip),
				getString(R.string.app_name));
		builder.setTitle(getString(R.string.app_name)).setMessage(msg)
				.setIcon(R.drawable.ic_launcher);
		builder.setPositiveButton(R.string.ok,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Confirming kills the whole process rather than finishing the activity.
						// Cancel has an empty handler, so the dialog just closes.
						android.os.Process.killProcess(android.os.Process
								.myPid());
					}
				});
		builder.setNegativeButton(R.string.cancel,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
		builder.create().show();
	}

	/**
	 * Finishes this activity when a "login_retry" broadcast arrives. It is registered in onResume
	 * and unregistered in onDestroy.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if ("login_retry".equals(intent.getAction())) {
				finish();
			}
		}
	};

}
