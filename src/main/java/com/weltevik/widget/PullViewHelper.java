package com.weltevik.widget;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Holds the items of a paged list shown in a PullToRefreshView and keeps the view's refreshing
 * state in step with the requests. Type 0 is the first load or the page before the first item,
 * type 1 the page after the last.
 */
public class PullViewHelper<T> {
	private PullToRefreshView mPullView;
	private int mPageSize;
	private ArrayList<T> mDataList;

	public PullViewHelper(PullToRefreshView view, int pageSize) {
		mPullView = view;
		mPageSize = pageSize;
	}

	/**
	 * Null until the first page arrives, then the list this helper owns, even when empty.
	 */
	public ArrayList<T> getDataList() {
		return mDataList;
	}

	/**
	 * Puts a type 0 page in front of the list and appends a type 1 page. A type 1 page shorter
	 * than the page size is the last one: pulling up then asks for no more.
	 */
	public void inputNewData(Collection<T> page, int type) {
		if (mDataList == null) {
			mDataList = new ArrayList<T>();
		}
		if (page != null) {
			if (type == 1) {
				mDataList.addAll(page);
			} else {
				mDataList.addAll(0, page);
			}
		}
		if (type == 1) {
			mPullView.setFooterEnabled(page != null && page.size() >= mPageSize);
		}
	}

	/**
	 * Shows the refreshing state at the end the request of this type loads, when show is set.
	 */
	public void fetchDataStart(int type, boolean show) {
		if (show) {
			if (type == 1) {
				mPullView.footerRefreshing();
			} else {
				mPullView.headerRefreshing();
			}
		}
	}

	public void fetchDataStop() {
		mPullView.onHeaderRefreshComplete();
		mPullView.onFooterRefreshComplete();
	}
}
