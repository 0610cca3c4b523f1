/*
 * Makes a vertical LinearLayout whose first child is a header and whose last child is a footer,
 * with the list between them. The header's top margin alone moves the whole column: at minus the
 * header height the header is hidden, at zero it is fully shown, and below minus its height the
 * footer is uncovered. onInterceptTouchEvent decides from the list's scroll position whether a
 * vertical move starts a pull. onTouchEvent then moves the margin, sets the prompt and, on
 * release, shows the refreshing state and calls the listener.
 */
package com.weltevik.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.weltevik.R;

/**
 * Wraps a list: pulling down at its top shows the header and, once released past it, calls
 * OnHeaderRefreshListener; pulling up at its end does the same with the footer and
 * OnFooterRefreshListener. Both stay refreshing until the matching ...RefreshComplete.
 */
public class PullToRefreshView extends LinearLayout {

	/**
	 * PULL_TO_REFRESH means letting go now does nothing, RELEASE_TO_REFRESH means letting go
	 * starts a refresh, and REFRESHING lasts until the matching complete call.
	 */
	private static final int PULL_TO_REFRESH = 2;
	private static final int RELEASE_TO_REFRESH = 3;
	private static final int REFRESHING = 4;
	/**
	 * Direction of the current pull, set by isRefreshViewScroll before onTouchEvent reads it.
	 */
	private static final int PULL_UP_STATE = 0;
	private static final int PULL_DOWN_STATE = 1;

	private View mHeaderView;
	private View mFooterView;
	private TextView mHeaderTextView;
	private TextView mFooterTextView;
	private ProgressBar mHeaderProgressBar;
	private ProgressBar mFooterProgressBar;
	private AdapterView<?> mAdapterView;
	/**
	 * Natural heights from measureHeight, fixed at creation; every margin limit below is derived
	 * from them.
	 */
	private int mHeaderViewHeight;
	private int mFooterViewHeight;
	/**
	 * Raw Y of the last event used, so each handled move adds only its own step.
	 */
	private int mLastMotionY;
	private int mTouchSlop;
	private int mPullState;
	private int mHeaderState = PULL_TO_REFRESH;
	private int mFooterState = PULL_TO_REFRESH;
	private boolean mFooterEnabled = true;
	private OnHeaderRefreshListener mOnHeaderRefreshListener;
	private OnFooterRefreshListener mOnFooterRefreshListener;

	public interface OnHeaderRefreshListener {
		public void onHeaderRefresh(PullToRefreshView view);
	}

	public interface OnFooterRefreshListener {
		public void onFooterRefresh(PullToRefreshView view);
	}

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(LinearLayout.VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// Inflated against this only to get layout params; it is attached below with its own
		// params.
		mHeaderView = LayoutInflater.from(context).inflate(R.layout.refresh_header, this, false);
		mHeaderTextView = (TextView) mHeaderView.findViewById(R.id.pull_to_refresh_text);
		mHeaderProgressBar = (ProgressBar) mHeaderView.findViewById(R.id.pull_to_refresh_progress);
		// Measured before any layout pass, so the header can start out of sight.
		mHeaderViewHeight = measureHeight(mHeaderView);
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, mHeaderViewHeight);
		// the header sits above the top edge until it is pulled down
		params.topMargin = -mHeaderViewHeight;
		// Added in the constructor, before the XML children, so it is child 0 and its margin
		// shifts every child below it.
		addView(mHeaderView, params);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// onFinishInflate runs after the XML children are added, so the footer becomes the last
		// child.
		mFooterView = LayoutInflater.from(getContext()).inflate(R.layout.refresh_footer, this, false);
		mFooterTextView = (TextView) mFooterView.findViewById(R.id.pull_to_load_text);
		mFooterProgressBar = (ProgressBar) mFooterView.findViewById(R.id.pull_to_load_progress);
		mFooterViewHeight = measureHeight(mFooterView);
		// the footer sits below the bottom edge until the content is pulled up
		addView(mFooterView, new LayoutParams(LayoutParams.MATCH_PARENT, mFooterViewHeight));
		// Only direct children are searched; with several AdapterViews the last one wins, and with
		// none no pull ever starts.
		for (int i = 0; i < getChildCount(); i++) {
			if (getChildAt(i) instanceof AdapterView<?>) {
				mAdapterView = (AdapterView<?>) getChildAt(i);
			}
		}
	}

	private int measureHeight(View view) {
		// UNSPECIFIED lets the view report its natural height with no limit from a parent.
		view.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		return view.getMeasuredHeight();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent e) {
		int y = (int) e.getRawY();
		switch (e.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastMotionY = y;
			break;
		case MotionEvent.ACTION_MOVE:
			// Returning true takes the rest of the gesture: the list gets a cancel and later moves
			// reach onTouchEvent. mLastMotionY still holds the down position, so the first handled
			// move includes the slop already travelled.
			return isRefreshViewScroll(y - mLastMotionY);
		}
		return false;
	}

	/**
	 * Whether a move of deltaY starts a pull: down at the list's top, or up at its end.
	 */
	private boolean isRefreshViewScroll(int deltaY) {
		// No pull starts while either end is refreshing, so refreshes cannot overlap; moves within
		// the touch slop stay with the list.
		if (mHeaderState == REFRESHING || mFooterState == REFRESHING || mAdapterView == null
				|| Math.abs(deltaY) < mTouchSlop) {
			return false;
		}
		int count = mAdapterView.getChildCount();
		if (deltaY > 0) {
			View child = mAdapterView.getChildAt(0);
			// A null first child means an empty list, which counts as being at the top, so pulling
			// down on an empty list refreshes too.
			if (child == null || (mAdapterView.getFirstVisiblePosition() == 0
					&& child.getTop() >= mAdapterView.getPaddingTop())) {
				mPullState = PULL_DOWN_STATE;
				return true;
			}
		} else if (mFooterEnabled) {
			// On an empty list count - 1 is -1, for which getChildAt gives null, and that counts
			// as being at the end.
			View child = mAdapterView.getChildAt(count - 1);
			// The list is at its end only when the last item is visible and its bottom is not
			// below the list's bottom edge.
			if (child == null || (mAdapterView.getLastVisiblePosition() == mAdapterView.getCount() - 1
					&& child.getBottom() <= mAdapterView.getHeight())) {
				mPullState = PULL_UP_STATE;
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int y = (int) event.getRawY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// only a pull that onInterceptTouchEvent took over is handled here
			return false;
		case MotionEvent.ACTION_MOVE:
			int deltaY = y - mLastMotionY;
			// The margin moves by half the finger's move: a 300 px pull down with a 100 px header
			// gives -100 + 150 = 50.
			int topMargin = changeHeaderTopMargin(deltaY);
			if (mPullState == PULL_DOWN_STATE) {
				// Letting go refreshes once the margin reaches 0, with the header fully shown; for
				// a 100 px header that takes 200 px of finger travel.
				mHeaderState = topMargin >= 0 ? RELEASE_TO_REFRESH : PULL_TO_REFRESH;
				mHeaderTextView.setText(topMargin >= 0 ? R.string.pull_to_refresh_release_label
						: R.string.pull_to_refresh_pull_label);
			} else {
				// The footer is fully uncovered at or below -(header + footer): with 100 and 80 px
				// that is -180, reached after 160 px of upward travel.
				boolean release = -topMargin >= mHeaderViewHeight + mFooterViewHeight;
				mFooterState = release ? RELEASE_TO_REFRESH : PULL_TO_REFRESH;
				mFooterTextView.setText(release ? R.string.pull_to_refresh_footer_release_label
						: R.string.pull_to_refresh_footer_pull_label);
			}
			mLastMotionY = y;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// A pull that ends short of release, or is cancelled, falls to the else branch, which
			// moves the header back out of sight and so also hides the footer.
			if (mPullState == PULL_DOWN_STATE && mHeaderState == RELEASE_TO_REFRESH) {
				headerRefreshing();
				if (mOnHeaderRefreshListener != null) {
					mOnHeaderRefreshListener.onHeaderRefresh(this);
				}
			} else if (mPullState == PULL_UP_STATE && mFooterState == RELEASE_TO_REFRESH) {
				footerRefreshing();
				if (mOnFooterRefreshListener != null) {
					mOnFooterRefreshListener.onFooterRefresh(this);
				}
			} else {
				setHeaderTopMargin(-mHeaderViewHeight);
			}
			break;
		}
		return true;
	}

	/**
	 * Moves the content by a part of the finger's move: down shows the header, up the footer.
	 */
	private int changeHeaderTopMargin(int deltaY) {
		LayoutParams params = (LayoutParams) mHeaderView.getLayoutParams();
		int topMargin = (int) (params.topMargin + deltaY * 0.5f);
		// Clamping stops a pull that reverses at the resting position, so a downward pull never
		// uncovers the footer and an upward pull never shows the header.
		if (mPullState == PULL_DOWN_STATE) {
			topMargin = Math.max(topMargin, -mHeaderViewHeight);
		} else {
			topMargin = Math.min(topMargin, -mHeaderViewHeight);
		}
		setHeaderTopMargin(topMargin);
		return topMargin;
	}

	private void setHeaderTopMargin(int topMargin) {
		LayoutParams params = (LayoutParams) mHeaderView.getLayoutParams();
		params.topMargin = topMargin;
		// Reassigning the params requests a new layout, which applies the margin.
		mHeaderView.setLayoutParams(params);
	}

	/**
	 * Shows the header refreshing, without calling the listener.
	 */
	public void headerRefreshing() {
		mHeaderState = REFRESHING;
		// A margin of 0 keeps the whole header in view while refreshing.
		setHeaderTopMargin(0);
		mHeaderProgressBar.setVisibility(View.VISIBLE);
		mHeaderTextView.setText(R.string.pull_to_refresh_refreshing_label);
	}

	/**
	 * Shows the footer refreshing, without calling the listener.
	 */
	public void footerRefreshing() {
		mFooterState = REFRESHING;
		// Keeps the content pushed up by both heights, so the footer stays fully shown while
		// loading.
		setHeaderTopMargin(-(mHeaderViewHeight + mFooterViewHeight));
		mFooterProgressBar.setVisibility(View.VISIBLE);
		mFooterTextView.setText(R.string.pull_to_refresh_footer_refreshing_label);
	}

	public void onHeaderRefreshComplete() {
		mHeaderState = PULL_TO_REFRESH;
		setHeaderTopMargin(-mHeaderViewHeight);
		mHeaderProgressBar.setVisibility(View.GONE);
		mHeaderTextView.setText(R.string.pull_to_refresh_pull_label);
	}

	public void onFooterRefreshComplete() {
		mFooterState = PULL_TO_REFRESH;
		// Minus the header height is the resting position, which hides both the header and the
		// footer.
		setHeaderTopMargin(-mHeaderViewHeight);
		mFooterProgressBar.setVisibility(View.GONE);
		mFooterTextView.setText(R.string.pull_to_refresh_footer_pull_label);
	}

	/**
	 * With the footer off, pulling up at the list's end does nothing.
	 */
	public void setFooterEnabled(boolean enabled) {
		mFooterEnabled = enabled;
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
		mOnHeaderRefreshListener = listener;
	}

	public void setOnFooterRefreshListener(OnFooterRefreshListener listener) {
		mOnFooterRefreshListener = listener;
	}
}
