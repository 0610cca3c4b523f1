/*
 * Shows a shop summary header above a pull-to-refresh list of DiscoverEntity rows, and opens
 * WebViewActivity for any URL the user taps. onCreateView builds the views and the PullViewHelper,
 * then onActivityCreated creates the adapter and sends the summary request. Every server response
 * comes back through mCallback, which fills the header and hands list data to setArticleData.
 * Pulling the header or footer sends a list request whose anchor id is the first or last item's
 * mId, with operateType 0 or 1. Header views carry their target URL in their tag, and list rows
 * take it from the item's mLinkUrl.
 */
package com.weltevik.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.ImageRequest;
import com.weltevik.R;
import com.weltevik.http.HttpManager;
import com.weltevik.json.DiscoverEntity;
import com.weltevik.json.VShopResult;
import com.weltevik.manager.BitmapUtil;
import com.weltevik.manager.ToastManger;
import com.weltevik.ui.adapter.WeidianshangAdapter;
import com.weltevik.widget.PullToRefreshView;
import com.weltevik.widget.PullViewHelper;

import java.util.ArrayList;
import java.util.Collection;

/**
 * 微电商 fragment
 */
public class WeidianshangFragment extends BaseFragment implements
		PullToRefreshView.OnFooterRefreshListener,
		PullToRefreshView.OnHeaderRefreshListener,
		AdapterView.OnItemClickListener, View.OnClickListener {
	/**
	 * Holds the list data shared with the adapter and the refresh state; created in onCreateView,
	 * so list callbacks need that to have run first.
	 */
	private PullViewHelper<DiscoverEntity> mPullViewHelper;
	private PullToRefreshView mPullToRefreshView;
	private ListView mListView;
	private WeidianshangAdapter mAdapter;
	private ImageLoader mImageLoader;

	/**
	 * Used both as the helper's page size and as the limit sent with each list request, so the two
	 * always agree.
	 */
	private final int PAGESIZE = 10;

	/**
	 * Both callbacks treat returncode -1 as a network failure and 0 as success; any other code is
	 * ignored without a toast.
	 */
	public interface WeidianshangCallback {
		public void onVshopCallback(VShopResult result, int returncode,
				String desp);

		public void onVshopListCallback(VShopResult result, int returncode,
				String desp, int operateType);
	}

	private View mHeadView;
	/**
	 * Single callback instance passed with every request, so both the summary and the list
	 * responses land here.
	 */
	private WeidianshangCallback mCallback = new WeidianshangCallback() {

		@Override
		public void onVshopCallback(VShopResult result, int returncode,
				String desp) {
			switch (returncode) {
			case -1:
				ToastManger.showToastOfDefault(getActivity(), "网络异常，请求失败");
				break;
			case 0:
				initVshop(result);
				// The summary response also carries the first batch of articles, which is fed in
				// with operateType 0, the same type a header refresh uses.
				setArticleData(result.mArticleList, 0);
				break;
			}
		}

		@Override
		public void onVshopListCallback(VShopResult result, int returncode,
				String desp, int operateType) {
			// Called before the switch so the refresh indicator stops on failure as well as on
			// success.
			mPullViewHelper.fetchDataStop();
			switch (returncode) {
			case -1:
				ToastManger.showToastOfDefault(getActivity(), "网络异常，请求失败");
				break;
			case 0:
				setArticleData(result.mArticleList, operateType);
				break;
			}
		}

	};

	/**
	 * The helper takes the new batch according to operateType, and the adapter is then pointed at
	 * the helper's list, so both read the same data.
	 */
	public void setArticleData(Collection<DiscoverEntity> articlelist,
			int operateType) {
		mPullViewHelper.inputNewData(articlelist, operateType);
		mAdapter.setData(mPullViewHelper.getDataList());
		mAdapter.notifyDataSetChanged();
	}

	private void initImageLoader() {
		RequestQueue queue = HttpManager.getRequestQueue(getActivity());
		// initImageLoader must run after onCreateView because it needs mListView.
		mImageLoader = new ImageLoader(queue, new BitmapCache());
		mAdapter = new WeidianshangAdapter(getActivity(), mImageLoader);
		mListView.setAdapter(mAdapter);
	}

	/**
	 * The placeholder is set before the request so a reused view never shows an old bitmap while
	 * loading; the error listener sets it again.
	 */
	private void showRoundImg(final ImageView view, String url) {
		RequestQueue queue = HttpManager.getRequestQueue(getActivity());
		view.setImageResource(R.drawable.moren_img1);
		// Max width and height of 0 mean Volley does not scale the image down; RGB_565 uses two
		// bytes per pixel instead of four.
		ImageRequest imageRequest = new ImageRequest(url,
				new Response.Listener<Bitmap>() {
					@Override
					public void onResponse(Bitmap response) {
						view.setImageBitmap(BitmapUtil
								.toRoundedBitmap(response));
					}
				}, 0, 0, Bitmap.Config.RGB_565, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						view.setImageResource(R.drawable.moren_img1);
					}
				});
		queue.add(imageRequest);
	}

	/**
	 * A null result leaves the header as it was. The URLs put into view tags here are read back by
	 * onClick, so a view shows nothing when tapped until this has run.
	 */
	protected void initVshop(VShopResult result) {
		if (result != null) {
			ImageView headicon = (ImageView) mHeadView
					.findViewById(R.id.weidianshang_icon);

			showRoundImg(headicon, result.mHeadImgUrl);

			TextView uname = (TextView) mHeadView
					.findViewById(R.id.weidianshang_name);
			uname.setText(result.mUname);

			TextView vname = (TextView) mHeadView
					.findViewById(R.id.weidianshang_vname);
			vname.setText(result.mVname);
			vname.setTag(result.mLevelUrl);
			vname.setOnClickListener(this);

			mHeadView.findViewById(R.id.weidianshang_moreband).setTag(
					result.mPPurl);
			mHeadView.findViewById(R.id.weidianshang_moreband)
					.setOnClickListener(this);

			TextView money = (TextView) mHeadView
					.findViewById(R.id.weidianshang_money);
			// Html.fromHtml makes only the amount coloured; for example an mMoney of 120 renders
			// as "月收入: 120元" with 120 in red.
			String moneyInfo = "月收入: <font color='#fb4a32'>" + result.mMoney
					+ "</font>元";
			money.setText(Html.fromHtml(moneyInfo));

			String totalInfo = "总收入: <font color='#62c016'>" + result.mTotal
					+ "</font>元";

			TextView total = (TextView) mHeadView
					.findViewById(R.id.weidianshang_total);
			total.setText(Html.fromHtml(totalInfo));

			mHeadView.findViewById(R.id.weidianshang_tab1).setTag(
					result.mShopUrl);
			mHeadView.findViewById(R.id.weidianshang_tab2).setTag(
					result.mOrderUrl);
			mHeadView.findViewById(R.id.weidianshang_tab3).setTag(
					result.mStatisticsUrl);
			mHeadView.findViewById(R.id.weidianshang_tab4).setTag(
					result.mDisountUrl);

			mHeadView.findViewById(R.id.weidianshang_tab1)
					.setOnClickListener(this);
			mHeadView.findViewById(R.id.weidianshang_tab2)
					.setOnClickListener(this);
			mHeadView.findViewById(R.id.weidianshang_tab3)
					.setOnClickListener(this);
			mHeadView.findViewById(R.id.weidianshang_tab4)
					.setOnClickListener(this);

		}
	}

	private void requestVshopList(int id, int operateType, int limit) {
		// Marks the fetch as started before the request is queued; the matching fetchDataStop
		// comes in onVshopListCallback.
		mPullViewHelper.fetchDataStart(operateType, true);
		RequestQueue queue = HttpManager.getRequestQueue(getActivity());
		queue.add(HttpManager.getVshopListReqJson("", id, operateType, limit,
				mCallback));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_weidianshang, container,
				false);
		// Inflated without a parent because it is attached later through addHeaderView.
		mHeadView = inflater.inflate(R.layout.layout_weidianshang_head, null);
		mPullToRefreshView = (PullToRefreshView) view
				.findViewById(R.id.article_list_refresh);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mListView = (ListView) view.findViewById(R.id.article_listview);
		// Passing false for isSelectable keeps header taps out of onItemClick, and the header is
		// added here, before the adapter is set in onActivityCreated, as ListView before API 19
		// requires.
		mListView.addHeaderView(mHeadView, null, false);
		mPullViewHelper = new PullViewHelper<DiscoverEntity>(
				mPullToRefreshView, PAGESIZE);
		mListView.setOnItemClickListener(this);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setTitle("微电商");
		// The adapter has to exist before the summary request goes out, because its callback calls
		// mAdapter.setData.
		initImageLoader();
		RequestQueue queue = HttpManager.getRequestQueue(getActivity());
		queue.add(HttpManager.getVShopReqJson("", mCallback));
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// The anchor is the first item's id, or 0 when the list is empty.
		int id = 0;
		ArrayList<DiscoverEntity> list = mPullViewHelper.getDataList();
		if (list != null && list.size() != 0)
			id = list.get(0).mId;
		// operateType 0 marks a header refresh anchored at the first item.
		requestVshopList(id, 0, PAGESIZE);
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// Anchor is the last item's id, or 0 when the list is empty; for example, with ids 40 down
		// to 31 loaded, the request sends 31 with operateType 1.
		int id = 0;
		ArrayList<DiscoverEntity> list = mPullViewHelper.getDataList();
		if (list != null && list.size() != 0)
			id = list.get(list.size() - 1).mId;
		requestVshopList(id, 1, PAGESIZE);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		String url = null;
		// the list has one header view, so item positions are shifted by one
		position = position - 1;
		ArrayList<DiscoverEntity> list = mPullViewHelper.getDataList();
		// The size check skips a position past the end of the data; a row whose mLinkUrl is null
		// opens nothing.
		if (list != null && list.size() > position) {
			url = list.get(position).mLinkUrl;
		}
		if (url != null) {
			Intent intent = new Intent(getActivity(), WebViewActivity.class);
			intent.putExtra("url", url);
			getActivity().startActivity(intent);
		}
	}

	@Override
	public void onClick(View v) {
		// Only views given a URL tag in initVshop get this listener; a null tag, for instance when
		// the result held no URL, does nothing.
		String url = (String) v.getTag();
		if (url != null) {
			Intent intent = new Intent(getActivity(), WebViewActivity.class);
			intent.putExtra("url", url);
			getActivity().startActivity(intent);
		}
	}

}
