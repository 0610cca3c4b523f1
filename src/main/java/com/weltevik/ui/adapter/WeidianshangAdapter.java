package com.weltevik.ui.adapter;

import android.content.Context;

import com.android.volley.toolbox.ImageLoader;
import com.weltevik.R;

/**
 * 微电商列表adapter: the shop's items, shown like the discover list in the shop's row layout.
 */
public class WeidianshangAdapter extends DiscoverHomepageAdapter {

	public WeidianshangAdapter(Context context, ImageLoader imageloader) {
		super(context, imageloader, R.layout.layout_weidianshang_homepage,
				R.id.weidianshang_homepage_title, R.id.weidianshang_homepage_icon,
				R.id.weidianshang_homepage_summary);
	}
}
