/*
 * Lists the articles of one category, using the same request and paging flow as the article tab of
 * OriginalMenuView. onCreate reads the category id and title from the intent, builds the list and
 * its PullViewHelper, and only then requests the first page, because that request needs both
 * mClassId and the helper. Each pull refresh anchors on the first or last loaded article.
 * Responses come back through mCallback into the helper and then the adapter. Tapping a row opens
 * that article's link in WebViewActivity.
 */
package com.weltevik.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.weltevik.R;
import com.weltevik.http.HttpManager;
import com.weltevik.json.OriginalClassifyResult;
import com.weltevik.json.OriginalEntity;
import com.weltevik.json.OriginalResult;
import com.weltevik.manager.ToastManger;
import com.weltevik.ui.adapter.OriginalNewsAdapter;
import com.weltevik.widget.PullToRefreshView;
import com.weltevik.widget.PullViewHelper;

import java.util.ArrayList;
import java.util.Collection;

public class OriginalNewsListActivity extends BaseNewsActivity implements PullToRefreshView.OnFooterRefreshListener,
        PullToRefreshView.OnHeaderRefreshListener, AdapterView.OnItemClickListener {
    private PullToRefreshView mPullToRefreshView;
    private ListView mListView;
    private OriginalNewsAdapter mAdapter;
    private int mClassId;
    private PullViewHelper<OriginalEntity> mPullViewHelper;
    private final int PAGESIZE = 10;
    /**
     * Only article responses are handled here, because this activity never requests categories.
     */
    private OriginalMenuView.OriginalRequestCallback mCallback = new OriginalMenuView.OriginalRequestCallback() {

        @Override
        public void onOriginalResultCallback(OriginalResult result, int returncode, String desp, int type) {
            // The pull indicator is released before the code is checked, so a failed request also
            // ends it.
            mPullViewHelper.fetchDataStop();
            switch (returncode) {
            case -1:
                ToastManger.showToastOfDefault(OriginalNewsListActivity.this, "网络异常，请求失败");
                break;
            case 0:
                setOriginalNewsData(result.mOriginalList, type);
                break;

            default:
                break;
            }

        }

        @Override
        public void onOriginalClassifyCallback(OriginalClassifyResult result, int returncode, String desp) {

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_originalnewslist);
        // Must run before requestOriginalList so that mClassId already holds the category id.
        handlerIntent();
        initView();
        requestOriginalList(mClassId, 0, 0, PAGESIZE);
    }

    private void handlerIntent() {
        Intent intent = getIntent();
        setTitle(intent.getStringExtra("title"));
        setLeftBtnEnable(true);
        // Falls back to 0 when the intent carries no "classid".
        mClassId = intent.getIntExtra("classid", 0);
    }

    private void initView() {
        
        mPullToRefreshView = (PullToRefreshView) findViewById(R.id.article_list_refresh);
        mPullToRefreshView.setOnFooterRefreshListener(this);
        mPullToRefreshView.setOnHeaderRefreshListener(this);

        mListView = (ListView) findViewById(R.id.article_listview);
        mPullViewHelper = new PullViewHelper<OriginalEntity>(mPullToRefreshView, PAGESIZE);
        mListView.setOnItemClickListener(this);
        RequestQueue queue = HttpManager.getRequestQueue(this);
        // This activity builds its own ImageLoader over the shared request queue, backed by a
        // BitmapCache.
        ImageLoader loader = new ImageLoader(queue, new BitmapCache());
        mAdapter = new OriginalNewsAdapter(this, loader);
        mListView.setAdapter(mAdapter);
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
        RequestQueue queue = HttpManager.getRequestQueue(this);
        // The classify value comes from mClassId through every caller; fetchDataStart has already
        // marked the helper busy before the request is queued.
        queue.add(HttpManager.getOriginalListReqJson("123", classify, arListid, pageType, PAGESIZE, mCallback));
    }

    public void setOriginalNewsData(Collection<OriginalEntity> articlelist, int pageType) {

        // The helper places the page according to pageType, and the adapter is then given the
        // helper's whole list.
        mPullViewHelper.inputNewData(articlelist, pageType);
        mAdapter.setData(mPullViewHelper.getDataList());
        mAdapter.notifyDataSetChanged();

    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        int arListid = 0;
        ArrayList<OriginalEntity> data = mPullViewHelper.getDataList();
        // A pull-up anchors on the last article with page type 1. For example, ids [40, 31] send
        // anchor 31; an empty list sends 0.
        if (data != null && data.size() != 0) {
            arListid = data.get(data.size() - 1).mId;
        }
        requestOriginalList(mClassId, // 行业
                arListid, 1, PAGESIZE);

    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        int arListid = 0;
        ArrayList<OriginalEntity> data = mPullViewHelper.getDataList();
        // A pull-down anchors on the first article with page type 0. For example, ids [40, 31]
        // send anchor 40.
        if (data != null && data.size() != 0) {
            arListid = data.get(0).mId;
        }
        requestOriginalList(mClassId, // 行业
                arListid, 0, PAGESIZE);

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ArrayList<OriginalEntity> list = mPullViewHelper.getDataList();
        // Positions outside the loaded list are ignored.
        if (list != null && list.size() > position) {
            String url = list.get(position).mLinkUrl;
            Intent intent = new Intent(this, WebViewActivity.class);
            intent.putExtra("url", url);
            startActivity(intent);
        }

    }
}
