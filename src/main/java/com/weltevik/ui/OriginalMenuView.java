/*
 * A two-tab panel: the left button shows a pull-to-refresh article list, the right button shows a
 * category list, and the edit icon opens a web page. The private constructor inflates the shell
 * and builds the article tab. The public constructor stores the class id and a callback that both
 * request methods hand to HttpManager, so responses come back through it into the adapters. The
 * article data lives in mPullViewHelper: each refresh reads it to pick an anchor id, and each
 * response feeds it. setImageLoader or setData must run before the first article response, because
 * setOriginalNewsData uses mAdapter directly.
 */
package com.weltevik.ui;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.weltevik.R;
import com.weltevik.http.HttpManager;
import com.weltevik.json.OriginalClassifyEntity;
import com.weltevik.json.OriginalClassifyResult;
import com.weltevik.json.OriginalEntity;
import com.weltevik.json.OriginalResult;
import com.weltevik.manager.ToastManger;
import com.weltevik.ui.adapter.OriginalClassifyAdapter;
import com.weltevik.ui.adapter.OriginalNewsAdapter;
import com.weltevik.widget.PullToRefreshView;
import com.weltevik.widget.PullViewHelper;

import java.util.ArrayList;
import java.util.Collection;

public class OriginalMenuView extends LinearLayout implements AdapterView.OnItemClickListener,
        PullToRefreshView.OnFooterRefreshListener, PullToRefreshView.OnHeaderRefreshListener, View.OnClickListener {
    /**
     * The %s is filled with HttpManager.getKey() in onClick when the edit icon is tapped.
     */
    private static final String LINKURL = "https://www.news-portal.example/apphtml/UserCenter/Original/Edit.html?wid=2&key=%s";
    /**
     * Both request methods pass this one object, so article and category responses arrive at the
     * same callback.
     */
    OriginalRequestCallback mCallback;
    private Context mContext;

    private Button mLeftBtn;
    private Button mRightBtn;
    private LinearLayout mContainerView;
    // 新闻资讯
    private View mNewsView;
    private View mClassifyView;
    View mHeadBannerView;
    PullToRefreshView mPullToRefreshView;
    ListView mListView;
    OriginalNewsAdapter mAdapter;
    // 分类列表
    private ListView mClassifyLv;
    private OriginalClassifyAdapter mClassifyAdapter;
    PullViewHelper<OriginalEntity> mPullViewHelper;
    /**
     * Sent as the page size with every request, and also given to PullViewHelper as its page size.
     */
    private final int PAGESIZE = 10;
    /**
     * Set only by setImageLoader; showClassifyView builds the category adapter with whatever value
     * it holds at that time.
     */
    private ImageLoader mImagerLoader;
    
    private ImageView mEditIv;

    /**
     * The implementations in this document treat a code of -1 as a network failure and 0 as
     * success, and ignore any other code.
     */
    public interface OriginalRequestCallback {
        /**
         * @param result
         *            请求的数据
         * @param retcode
         *            服务端返回的结果
         * @param desp
         *            服务端返回的描述
         * @param type
         *            请求时的类型
         */
        public void onOriginalResultCallback(OriginalResult result, int retcode, String desp, int type);

        public void onOriginalClassifyCallback(OriginalClassifyResult result, int returncode, String desp);
    }

    private int mClassid;

    /**
     * Leaves the left tab selected and the article view shown, so mPullViewHelper and mListView
     * already exist when the public constructor continues.
     */
    private OriginalMenuView(Context context, AttributeSet attributeset) {
        super(context, attributeset);
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.fumeiti_original_layout, this, true);
        mLeftBtn = (Button) findViewById(R.id.original_left_btn);
        mRightBtn = (Button) findViewById(R.id.original_right_btn);
        mEditIv = (ImageView) findViewById(R.id.original_edit_iv);
        mEditIv.setOnClickListener(this);

        mLeftBtn.setSelected(true);
        mRightBtn.setSelected(false);

        mLeftBtn.setOnClickListener(this);
        mRightBtn.setOnClickListener(this);
        mContainerView = (LinearLayout) findViewById(R.id.original_container);
        showNewsView();

    }

    public OriginalMenuView(Context context, ImageLoader imageloader, int classid) {
        this(context, null);
        mClassid = classid;
        mCallback = new OriginalRequestCallback() {
            @Override
            public void onOriginalResultCallback(OriginalResult result, int returncode, String desp, int type) {
                // fetchDataStop runs before the code is checked, so the pull indicator is released
                // on failure as well as on success.
                mPullViewHelper.fetchDataStop();
                switch (returncode) {
                case -1:
                    ToastManger.showToastOfDefault(mContext, "网络异常，请求失败");
                    break;
                case 0:
                    // type is passed on unchanged as the page type, so the helper places the page
                    // the same way the request asked for.
                    setOriginalNewsData(result.mOriginalList, type);
                    break;
                default:
                    break;
                }
            }

            @Override
            public void onOriginalClassifyCallback(OriginalClassifyResult result, int returncode, String desp) {
                switch (returncode) {
                case -1:
                    ToastManger.showToastOfDefault(mContext, "网络异常，请求失败");
                    break;
                case 0:
                    // The adapter is attached only after data arrives, so the category list stays
                    // empty until the first successful response.
                    mClassifyAdapter.setData(result.mClassifyList);
                    mClassifyLv.setAdapter(mClassifyAdapter);
                    break;
                default:
                    break;
                }
            }

        };

    }

    /**
     * 更新界面数据
     */
    public void updateView() {
        // A page is requested only when the helper reports a null list; a non-null list skips the
        // request, even when it is empty. For example, the first call with no data requests anchor
        // 0, page type 0.
        Collection<OriginalEntity> data = getData();
        if (data == null) {
            requestOriginalList(0, 0, 0, PAGESIZE);
        }
    }

    /***
     * 
     * @param classify
     *            行业分类
     * @param arListid
     *            该次请求的最后一条资讯ID，没有提交0
     * @param pageType
     *            0:上一页；1:下一页
     * @param limit
     *            每页条数（未使用，固定为PAGESIZE）
     */
    private void requestOriginalList(int classify, int arListid, int pageType, int limit) {
        // 开始拉数据任务
        mPullViewHelper.fetchDataStart(pageType, true);
        // 请求数据
        RequestQueue queue = HttpManager.getRequestQueue(mContext);
        // fetchDataStart marks the helper busy for this page type before the request is queued, so
        // it is already set when the response calls fetchDataStop.
        queue.add(HttpManager.getOriginalListReqJson("123", classify, arListid, pageType, PAGESIZE, mCallback));
    }

    /**
     * Called only from showClassifyView, the first time the category tab is built.
     */
    private void requestOriginalClassifyList(int classify, String key) {
        // 请求数据
        RequestQueue queue = HttpManager.getRequestQueue(mContext);
        queue.add(HttpManager.getOriginalClassifyReqJson(key, classify, mCallback));
    }

    public void setOriginalNewsData(Collection<OriginalEntity> articlelist, int pageType) {

        // The helper merges the page into its own list according to pageType, and the adapter then
        // receives that whole list, so both show the same data.
        mPullViewHelper.inputNewData(articlelist, pageType);
        mAdapter.setData(mPullViewHelper.getDataList());
        mAdapter.notifyDataSetChanged();

    }

    /**
     * An existing adapter is kept, so imageloader only takes effect when no adapter has been
     * created yet.
     */
    public void setData(Collection<OriginalEntity> data, ImageLoader imageloader) {
        if (mAdapter == null) {
            mAdapter = new OriginalNewsAdapter(mContext, imageloader);
        }

        mAdapter.setData(data);
        mListView.setAdapter(mAdapter);
    }

    /**
     * Replaces any adapter made earlier, so data given to setData is no longer shown until the
     * next response refills the list.
     */
    public void setImageLoader(ImageLoader imgloader) {
        mImagerLoader = imgloader;
        mAdapter = new OriginalNewsAdapter(mContext, imgloader);
        mListView.setAdapter(mAdapter);
    }

    public Collection<OriginalEntity> getData() {
        return mPullViewHelper.getDataList();
    }

    /**
     * Both tab views are inflated once and cached; later switches only swap which one sits in
     * mContainerView.
     */
    private void showNewsView() {
        if (mNewsView == null) {
            mNewsView = LayoutInflater.from(mContext).inflate(R.layout.fumeiti_originalnews_layout, null);

            mPullToRefreshView = (PullToRefreshView) mNewsView.findViewById(R.id.article_list_refresh);
            mPullToRefreshView.setOnFooterRefreshListener(this);
            mPullToRefreshView.setOnHeaderRefreshListener(this);

            mListView = (ListView) mNewsView.findViewById(R.id.article_listview);

            // The helper is created here, so getData and the refresh handlers depend on this
            // method having run, which the private constructor ensures.
            mPullViewHelper = new PullViewHelper<OriginalEntity>(mPullToRefreshView, PAGESIZE);

            mListView.setOnItemClickListener(this);
        }
        // Clearing the container before adding keeps exactly one tab view in it.
        mContainerView.removeAllViews();
        mContainerView.addView(mNewsView);
    }

    private void showClassifyView() {
        if (mClassifyView == null) {
            mClassifyView = LayoutInflater.from(mContext).inflate(R.layout.fumeiti_originalclassify_layout, null);
            mClassifyLv = (ListView) mClassifyView.findViewById(R.id.originalclassify_listview);
            mClassifyLv.setOnItemClickListener(this);
            mClassifyAdapter = new OriginalClassifyAdapter(mContext, mImagerLoader);
            // Fetched only when the tab is first created, so later switches show the cached
            // categories without a new request.
            requestOriginalClassifyList(1, "123");
        }
        mContainerView.removeAllViews();
        mContainerView.addView(mClassifyView);
    }

    private void switchToLeft() {
        mLeftBtn.setSelected(true);
        mRightBtn.setSelected(false);

        showNewsView();
    }

    private void switchToRight() {
        mLeftBtn.setSelected(false);
        mRightBtn.setSelected(true);
        showClassifyView();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Both lists share this listener; the selected tab button decides which list the position
        // refers to.
        if (mLeftBtn.isSelected()) {
            ArrayList<OriginalEntity> list = mPullViewHelper.getDataList();
            // Positions at or beyond the current list size are ignored.
            if (list != null && list.size() > position) {
                String url = list.get(position).mLinkUrl;
                Intent intent = new Intent(mContext, WebViewActivity.class);
                intent.putExtra("url", url);
                mContext.startActivity(intent);
            }
        } else {
            ArrayList<OriginalClassifyEntity> list = mClassifyAdapter.getData();
            if (list != null && list.size() > position) {
                OriginalClassifyEntity entity = list.get(position);
                Intent intent = new Intent(mContext, OriginalNewsListActivity.class);
                // OriginalNewsListActivity reads these two extras in handlerIntent.
                intent.putExtra("classid", entity.mId);
                intent.putExtra("title", entity.mName);
                mContext.startActivity(intent);
            }

        }

    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // A pull-down anchors on the first article with page type 0. For example, ids [58, 57, 50]
        // send anchor 58; an empty list sends 0.
        int arListid = 0;
        ArrayList<OriginalEntity> data = mPullViewHelper.getDataList();
        if (data != null && data.size() != 0) {
            arListid = data.get(0).mId;
        }
        requestOriginalList(0, // 行业
                arListid, 0, PAGESIZE);

    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        // A pull-up anchors on the last article with page type 1. For example, ids [58, 57, 50]
        // send anchor 50; an empty list sends 0.
        int arListid = 0;
        ArrayList<OriginalEntity> data = mPullViewHelper.getDataList();
        if (data != null && data.size() != 0) {
            arListid = data.get(data.size() - 1).mId;
        }
        requestOriginalList(0, // 行业
                arListid, 1, PAGESIZE);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.original_left_btn:
            // Tapping the tab that is already selected does nothing, so its view is not removed
            // and added again.
            if (!mLeftBtn.isSelected()) {

                switchToLeft();
            }
            break;
        case R.id.original_right_btn:
            if (!mRightBtn.isSelected()) {
                switchToRight();
            }
            break;
        case R.id.original_edit_iv:
            // The key is placed into LINKURL to build the address of the edit page.
            String key = HttpManager.getKey();
            String url = String.format(LINKURL, key);
            Intent intent = new Intent(mContext, WebViewActivity.class);
            intent.putExtra("url", url);
            mContext.startActivity(intent);
            break;

        default:
            break;
        }

    }

}
