/*
 * A LinearLayout that shows a pull-to-refresh article list for one class id, with a banner row as
 * the list header. updateView sends the first request when no data is held. Pulling the header
 * asks again with the first item's id and type 0; pulling the footer asks with the last item's id
 * and type 1. Volley answers arrive in mCallback, which passes banners and articles through
 * PullViewHelper into the adapters. After the three-argument constructor, setImageLoader must run
 * before any answer arrives, because the article and banner paths need the adapter and the image
 * loader it sets.
 */
package com.weltevik.ui;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.weltevik.R;
import com.weltevik.http.HttpManager;
import com.weltevik.json.ArticleEntity;
import com.weltevik.json.ArticleResult;
import com.weltevik.json.BannerEntity;
import com.weltevik.manager.ToastManger;
import com.weltevik.ui.adapter.ArticleListAdapter;
import com.weltevik.ui.adapter.BannerAdapter;
import com.weltevik.widget.ExViewFlow;
import com.weltevik.widget.PullToRefreshView;
import com.weltevik.widget.PullViewHelper;

import java.util.ArrayList;
import java.util.Collection;

public class ArticleView extends LinearLayout implements AdapterView.OnItemClickListener,
		PullToRefreshView.OnFooterRefreshListener, PullToRefreshView.OnHeaderRefreshListener{
	
	
	/**
	 * Ten items per request; the same value is given to PullViewHelper.
	 */
	private final int PAGESIZE = 10;
	
	ArticleListAdapter mAdapter;
	
	private Context mContext;
	private View mHeadBannerView;
	private BannerAdapter mbannerAdapter;
	private ImageLoader mImageLoader;
	PullToRefreshView  mPullToRefreshView; 
	PullViewHelper<ArticleEntity> mPullViewHelper;
	ListView mListView;
	private ExViewFlow mBannerViewflow;
	private int mClassid;
	ArticleRequestCallback mCallback;
	
	/**
	 * Chains to the two-argument constructor to inflate the views, then stores the context and
	 * class id. The list adapter is only created later by setImageLoader or setData.
	 */
	public ArticleView(Context context, ImageLoader imageloader, int classid) {
		this(context, null);
		mContext = context;
		mClassid = classid;
		mCallback= new ArticleRequestCallback() {
			
			
			@Override
			public void onArticleCallback(ArticleResult articleresult, int ret, String errmsg, int type) {
				// Stops the loading state first, so the pull indicator resets whatever the result.
				// ret values other than -1 and 0 do nothing further.
				mPullViewHelper.fetchDataStop();
				
				switch(ret) {
				case -1:
					ToastManger.showToastOfDefault(mContext, "网络异常，请求失败");
					break;
				case 0:
					setBannerData(articleresult.mBannerList);
					// type is the value passed to requestArticleList: 0 for the first load and
					// header pulls, 1 for footer pulls.
					setArticleData(articleresult.mArticleList, type);
					
				    break;
				}
			}
		};
	}
	
	public ArticleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		View view = LayoutInflater.from(context).inflate(R.layout.fumeiti_menu_layout, null);
		mHeadBannerView = LayoutInflater.from(context).inflate(R.layout.fumeiti_banner_layout, null);
		mBannerViewflow = (ExViewFlow) mHeadBannerView.findViewById(R.id.banner_viewflow);
		// Stays hidden until setBannerData receives a non-null list.
		mBannerViewflow.setVisibility(View.GONE);
		
		
		mPullToRefreshView = (PullToRefreshView)view.findViewById(R.id.article_list_refresh);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		
		mListView = (ListView) view.findViewById(R.id.article_listview);
		// Added before any adapter is set, which older Android versions require for header views.
		mListView.addHeaderView(mHeadBannerView);
		mPullViewHelper = new PullViewHelper<ArticleEntity>(mPullToRefreshView, PAGESIZE);
		
		mListView.setOnItemClickListener(this);
		addView(view);
	}
	
	public void setImageLoader(ImageLoader imageloader) {
		mImageLoader = imageloader;
		mAdapter = new ArticleListAdapter(mContext, imageloader);
		mListView.setAdapter(mAdapter);
	}
	public void updateView() {
		// Sends a first request only while the helper's list is still null.
		if(getData() == null) {
			// First load: id 0, type 0, one page.
			requestArticleList(mClassid, 0, 0, PAGESIZE);
		}
	}
	
	/**
	 * Marks the helper as fetching, then queues the request on the shared Volley queue. The reply
	 * comes back through mCallback.
	 */
	private void requestArticleList(int classid, int id, int type, int nextno) {
		
		mPullViewHelper.fetchDataStart(type, true);
		RequestQueue queue = HttpManager.getRequestQueue(mContext);
		queue.add(HttpManager.getArticleReqJson("123", classid, id, type, PAGESIZE, mCallback));
		
	}
	
	
	public void setArticleData(Collection<ArticleEntity> articlelist, int type) {
		// The helper merges the page according to type. The adapter then gets the helper's whole
		// list. mAdapter must already exist, or this throws.
		mPullViewHelper.inputNewData(articlelist, type);
		mAdapter.setData(mPullViewHelper.getDataList());
		mAdapter.notifyDataSetChanged();
	}
	
	
	public void setBannerData(Collection<BannerEntity> bannerlist) {
		
		if(bannerlist != null) {
			if(mbannerAdapter == null) {
				// Created once and kept, using the image loader in place at that moment.
				mbannerAdapter = new BannerAdapter(mContext, mImageLoader);
			}
			// The cast needs an ArrayList; any other Collection type throws ClassCastException.
			mbannerAdapter.setData((ArrayList<BannerEntity>)bannerlist);
			mBannerViewflow.setAdapter(mbannerAdapter);
			mBannerViewflow.setVisibility(View.VISIBLE);
			mbannerAdapter.notifyDataSetChanged();
		}
	}
	/**
	 * Fills the adapter directly, bypassing PullViewHelper, so getData and updateView still see
	 * the helper's list.
	 */
	public void setData(Collection<ArticleEntity> collection,ImageLoader imageloader) {
		if(mAdapter == null)
			mAdapter = new ArticleListAdapter(mContext, imageloader);
		
		mAdapter.setData(collection);
		mListView.setAdapter(mAdapter);
	}
	
	public Collection<ArticleEntity>getData() {
		return mPullViewHelper.getDataList();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		//listview的第0项是banner头部，所以文章下标为position-1
		String url = null;
		int index = position - 1;
		ArrayList<ArticleEntity> articlelist = mPullViewHelper.getDataList();
		// Position 0 is the banner, giving index -1, and is skipped. Positions past the data, such
		// as a footer row, are skipped as well.
		if(articlelist != null && index >= 0 && articlelist.size() > index)
			url = articlelist.get(index).mLinkUrl;
		if(url != null) {
			Intent intent = new Intent(mContext, WebViewActivity.class);
			// The link goes to WebViewActivity as the "url" extra.
			intent.putExtra("url", url);
			mContext.startActivity(intent);
		}
			
	}
	
	/**
	 * Receives one article request's result: ret, an error message and the request's type.
	 */
	public interface ArticleRequestCallback {
		public void onArticleCallback(ArticleResult articleresult, int ret, String errmsg, int type);
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		int id = 0;
		ArrayList<ArticleEntity> articlelist = mPullViewHelper.getDataList();
		// Takes the first item's id, or 0 when empty. For a list with ids 50 down to 41, this
		// requests id 50 with type 0.
		if(articlelist != null && articlelist.size() != 0)
			id = articlelist.get(0).mId;
		requestArticleList(mClassid, id, 0, PAGESIZE);
		
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		int id = 0;
		ArrayList<ArticleEntity> articlelist = mPullViewHelper.getDataList();
		if(articlelist != null && articlelist.size() != 0)
			id = articlelist.get((articlelist.size()-1)).mId;
		requestArticleList(mClassid, id, 1, PAGESIZE);
	}

}
