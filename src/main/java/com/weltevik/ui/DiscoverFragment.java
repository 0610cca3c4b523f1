/*
 * Shows the discover feed as a pull-to-refresh ListView with a banner carousel as its header row.
 * onCreateView builds the views and a PullViewHelper holding pages of 10. onActivityCreated
 * creates the image loader and list adapter, then requests the first page. Pulling down asks for
 * entries around the first item's id with type 0, and pulling up asks after the last item's id
 * with type 1. Each reply comes through mCallback, which ends the loading state and, on code 0,
 * fills the banner and merges articles through the helper.
 */
package com.weltevik.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.weltevik.R;
import com.weltevik.http.HttpManager;
import com.weltevik.json.BannerEntity;
import com.weltevik.json.DiscoverEntity;
import com.weltevik.json.DiscoverResult;
import com.weltevik.manager.ToastManger;
import com.weltevik.ui.adapter.BannerAdapter;
import com.weltevik.ui.adapter.DiscoverHomepageAdapter;
import com.weltevik.widget.ExViewFlow;
import com.weltevik.widget.PullToRefreshView;
import com.weltevik.widget.PullViewHelper;

import java.util.ArrayList;
import java.util.Collection;

public class DiscoverFragment extends BaseFragment implements PullToRefreshView.OnFooterRefreshListener,
		PullToRefreshView.OnHeaderRefreshListener, AdapterView.OnItemClickListener {

	private View mHeadBannerView;
	private PullToRefreshView mPullToRefreshView;
	private ExViewFlow mBannerViewflow;
	private BannerAdapter mbannerAdapter;

	private DiscoverHomepageAdapter mAdapter;
	private ImageLoader mImageLoader;
	private ListView mListView;
	/**
	 * Page size sent as the request limit and given to PullViewHelper.
	 */
	private final int PAGESIZE = 10;
	/**
	 * Holds the accumulated article list and the refresh state; the adapter always shows its list.
	 */
	private PullViewHelper<DiscoverEntity> mPullViewHelper; 
	
	/**
	 * Carries the parsed result, a return code, a description and the request type back from
	 * HttpManager.
	 */
	public interface DiscoverCallback {
		void onDiscoverHomepageCallback(DiscoverResult json, final int returncode, final String desp, final int requesttype);
	}

	private DiscoverCallback mCallback = new DiscoverCallback() {

		public void onDiscoverHomepageCallback(DiscoverResult result, int returncode, String desp, int type) {
			// fetchDataStop runs before the code is checked, so the loading state ends on both
			// success and failure.
			mPullViewHelper.fetchDataStop(); 
			switch (returncode) {
			case -1:
				ToastManger.showToastOfDefault(getActivity(), "网络异常，请求失败");
				break;
			case 0:
				setBannerData(result.mBannerList);
				setArticleData(result.mArticleList, type);
				break;
			default:
				break;
			}

		}

	};

	/**
	 * id is the anchor article id (0 when the list is empty) and type selects header (0) or footer
	 * (1) loading.
	 */
	private void requestDiscoverHomepageList(int id, int type, int limit) {
		Log.i("devlog", "requestDiscoverHomepageList");
		// Marks the helper as loading for this type before the request is queued.
		mPullViewHelper.fetchDataStart(type, true);
		RequestQueue queue = HttpManager.getRequestQueue(getActivity());
		queue.add(HttpManager.getDiscoverHomepageReqJson("", id, type, limit, mCallback));
	}

	/**
	 * The helper merges the new page by type, and the adapter is then given the helper's whole
	 * list.
	 */
	public void setArticleData(Collection<DiscoverEntity> articlelist, int type) {
		
		mPullViewHelper.inputNewData(articlelist, type);
		mAdapter.setData(mPullViewHelper.getDataList());
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * A null list leaves the banner as it is, and it stays hidden if no banners ever arrived.
	 */
	public void setBannerData(Collection<BannerEntity> bannerlist) {
		if (bannerlist != null) {
			// The adapter is created on the first call and reused later; only its data is
			// replaced.
			if (mbannerAdapter == null) {
				mbannerAdapter = new BannerAdapter(getActivity(), mImageLoader);
			}
			// The cast needs the list to be an ArrayList at runtime.
			mbannerAdapter.setData((ArrayList) bannerlist);
			mBannerViewflow.setAdapter(mbannerAdapter);
			mBannerViewflow.setVisibility(View.VISIBLE);
			mbannerAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Must run after onCreateView, which assigns mListView.
	 */
	private void initImageLoader() {
		RequestQueue queue = HttpManager.getRequestQueue(getActivity());
		mImageLoader = new ImageLoader(queue, new BitmapCache());
		mAdapter = new DiscoverHomepageAdapter(getActivity(), mImageLoader);
		mListView.setAdapter(mAdapter);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_discover, container, false);
		// The banner layout is added below as the list's header, so list positions are shifted by
		// one.
		mHeadBannerView = inflater.inflate(R.layout.fumeiti_banner_layout, null);
		mBannerViewflow = (ExViewFlow) mHeadBannerView.findViewById(R.id.banner_viewflow);
		mBannerViewflow.setVisibility(View.GONE);
		mPullToRefreshView = (PullToRefreshView) view.findViewById(R.id.article_list_refresh);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mListView = (ListView) view.findViewById(R.id.article_listview);
		mListView.addHeaderView(mHeadBannerView);
		// Created before onActivityCreated issues the first request, because both the request and
		// mCallback use it.
		mPullViewHelper = new PullViewHelper<DiscoverEntity>(mPullToRefreshView, PAGESIZE);
		mListView.setOnItemClickListener(this);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setTitle("饷课堂");
		initImageLoader();
		requestDiscoverHomepageList(0, 0, PAGESIZE);
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// With articles present, the first item's id is sent with type 0. For example, a list
		// starting at id 120 asks relative to 120.
		int id = 0;
		ArrayList<DiscoverEntity> list = mPullViewHelper.getDataList();
		if (list != null && list.size() != 0){
			id = list.get(0).mId;
		}
		requestDiscoverHomepageList(id, 0, PAGESIZE);
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		Log.i("devlog", "DiscoverFragment onFooterRefresh");
		int id = 0;
		ArrayList<DiscoverEntity> list = mPullViewHelper.getDataList();
		if (list != null && list.size() != 0){
			id = list.get(list.size() - 1).mId;
		}
		requestDiscoverHomepageList(id, 1, PAGESIZE);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		String url = null;
		// position 0 is the banner header view
		int index = position - 1;
		ArrayList<DiscoverEntity> list = mPullViewHelper.getDataList();
		// Example: tapping position 3 opens entry 2's mLinkUrl. Tapping the banner gives index -1
		// and opens nothing, and an entry with a null link is ignored.
		if (list != null && index >= 0 && list.size() > index) {
			url = list.get(index).mLinkUrl;
		}

		if (url != null) {
			Intent intent = new Intent(getActivity(), WebViewActivity.class);
			intent.putExtra("url", url);
			getActivity().startActivity(intent);
		}
	}

}
