/*
 * Builds a channel screen: a horizontally scrolling strip of title labels above a ViewPager, with
 * an image behind the titles that slides and resizes to mark the current page. onActivityCreated
 * registers the fragment with HttpManager and queues a classify request. onClassifyCallback then
 * filters the returned menu entries, creates one title and one page view per kept entry, measures
 * the titles after a delay and refreshes the adapter. The page-change callbacks share
 * beginPosition, endPosition, isEnd and mCurrentIndex to move the highlight while dragging, snap
 * it on settle and jump it on selection. The views from onCreateView must exist before the
 * callback arrives.
 */
package com.weltevik.ui;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.weltevik.R;
import com.weltevik.http.HttpManager;
import com.weltevik.http.MainFragmentCallback;
import com.weltevik.json.ClassifyResult;
import com.weltevik.json.MenuEntity;
import com.weltevik.manager.ToastManger;
import com.weltevik.manager.Util;

import java.util.ArrayList;
import java.util.List;

public class FumeitiFragment extends BaseFragment implements ViewPager.OnPageChangeListener, MainFragmentCallback, View.OnClickListener{
    
    private ViewPager mViewPager;
    private LinearLayout mTopContainer;
    /**
     * Page views in the same order as mTitleViewList and mMenuList, so one index addresses a
     * title, its page and its menu entry.
     */
    private List<View> mViewList = new ArrayList<View>();
    private HorizontalScrollView mHorizontalScrollView;
    private ArrayList<TextView> mTitleViewList = new ArrayList<TextView>();
    /**
     * Each title's full width including its left and right margin. It is filled only by the
     * delayed measurement, so it can be shorter than mTitleViewList for a while, and every lookup
     * checks its size first.
     */
    private ArrayList<Integer> mTitleWidthList = new ArrayList<Integer>();
    /**
     * Copy of the server's menu list with skipped entries removed, so it stays aligned with
     * mViewList.
     */
    private ArrayList<MenuEntity> mMenuList ;
    
    /**
     * Horizontal margin in pixels on each side of a title, converted from 20dp in onCreateView.
     */
    private int mTitleMargin;
    private ImageView mTitleBg;
    // be changed after pagechange called
    private int beginPosition;
    
    // be update after scroll
    private int endPosition;
    
    /**
     * Set while the pager settles so onPageScrolled stops moving the highlight; cleared when a new
     * drag starts.
     */
    private boolean isEnd;
    
    /**
     * Index of the selected page; onPageScrolled compares it with the reported position to tell
     * the drag direction.
     */
    private int mCurrentIndex = 0;
    
    private MyPagerAdapter mAdapter;
    
    private ImageLoader mImageLoader;
    
    private void initImageLoader(){
        RequestQueue queue = HttpManager.getRequestQueue(getActivity());
        mImageLoader = new ImageLoader(queue, new BitmapCache());
    }
    
    /**
     * Gives the selected color to the title at position and the default color to every other
     * title.
     */
    private void setColor(int position){
        int size = mTitleViewList.size();
        for(int i=0; i < size; i++){
            if(i == position){
                mTitleViewList.get(i).setTextColor(getResources().getColor(R.color.fumeiti_top_tv_selected));
            }else{
                mTitleViewList.get(i).setTextColor(getResources().getColor(R.color.fumeiti_top_tv_default));
            }
            
        }
    }
    
    /**
     * Returns a title's left edge within the strip as the sum of the widths before it: widths
     * [100, 140, 120] and position 2 give 240, and position 0 gives 0. When no width is measured
     * for that position yet, it falls back to mTitleMargin.
     */
    private int getTitleWide(int position){
        int wide = 0;
        if(position < mTitleWidthList.size()){
            for(int i=0; i<position; i++){
                wide += mTitleWidthList.get(i);
            }
        } else {
            wide = mTitleMargin;
        }
        return wide;
        
    }
    /**
     * 获取顶部item宽度
     */
    private void addTitleWidth(){
        // Waits 100 ms so the title views have been laid out and getWidth returns their real size.
        // It then records each width plus both margins and sizes the highlight to the first title.
        new Handler().postDelayed(new Runnable() {
            
            @Override
            public void run() {
                for (View v : mTitleViewList) {
                    mTitleWidthList.add(v.getWidth() + mTitleMargin * 2);
                }
                ViewGroup.LayoutParams p = mTitleBg.getLayoutParams();
                if (mTitleWidthList.size() > 0 )
                p.width = mTitleWidthList.get(0);
                mTitleBg.setLayoutParams(p);
            }
        }, 100);
    }
    
    private void addClassifyInfo(ClassifyResult result){
        if(result.mMeunList == null || result.mMeunList.size() <= 0){
            return;
        }
        
        // 获取当前版本号
        int versionCode = 0;
        // If the package lookup fails, versionCode stays 0, so every entry that needs a positive
        // version is skipped.
        try{
        versionCode = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), PackageManager.GET_CONFIGURATIONS).versionCode;
        }catch(PackageManager.NameNotFoundException e){
            e.printStackTrace();
        } 
        int size = result.mMeunList.size();
        for(int position = 0; position < size; position++){
            MenuEntity entity = result.mMeunList.get(position);
            // Entries that need a newer app version, or whose type is not 0 or 1, are removed from
            // mMenuList as well as skipped here. This keeps its indices equal to those of the
            // title and page lists.
            if(entity.mVersion > versionCode || (entity.mType != 0 && entity.mType != 1)){
                mMenuList.remove(entity);
                continue;
            }
            TextView titleView = (TextView)(getActivity().getLayoutInflater().inflate(R.layout.fumeiti_top_textview, null));
            // The raw server position is tested, so the first title starts highlighted only when
            // the first entry is kept.
            if(position == 0){
                titleView.setTextColor(getResources().getColor(R.color.fumeiti_top_tv_selected));
            }
            titleView.setText(entity.mName);
            // The tag is the title's index among kept titles, which onClick passes to the pager.
            titleView.setTag(mTitleViewList.size());
            titleView.setOnClickListener(this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.leftMargin = mTitleMargin;
            params.rightMargin = mTitleMargin;
            mTopContainer.addView(titleView, params);
            mTitleViewList.add(titleView);
            if(entity.mType == 0){
                ArticleView view = new ArticleView(getActivity(), mImageLoader, entity.mId);
                view.setImageLoader(mImageLoader);
                // Only the page built from the first entry receives the banner and article lists
                // carried in this result.
                if(position == 0){
                    view.setBannerData(result.mBannerList);
                    view.setArticleData(result.mArticleList, 0);
                }
                mViewList.add(view);
            }else if(entity.mType == 1){
                OriginalMenuView view = new OriginalMenuView(getActivity(), mImageLoader, entity.mId);
                view.setImageLoader(mImageLoader);
                mViewList.add(view);
            }
        }
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // The margin and the image loader are set up here because addClassifyInfo uses both when
        // it builds titles and pages.
        mTitleMargin = Util.dip2px(getActivity(), 20);
        initImageLoader();
        View view = inflater.inflate(R.layout.fragment_fumeiti, container, false);
        mHorizontalScrollView = (HorizontalScrollView) view.findViewById(R.id.horizontalScrollView);
        mTopContainer = (LinearLayout) view.findViewById(R.id.container);
        mTitleBg = (ImageView) view.findViewById(R.id.selected_bg);
        mViewPager = (ViewPager) view.findViewById(R.id.viewpager);
        mAdapter = new MyPagerAdapter();
        mViewPager.setAdapter(mAdapter);
        mViewPager.setOnPageChangeListener(this);
        return view;
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The callback is registered before the request is queued so the classify response reaches
        // onClassifyCallback.
        HttpManager.setMainFragmentCallback(this);
        RequestQueue queue = HttpManager.getRequestQueue(getActivity());
        queue.add(HttpManager.getClassifyReqJson("123", 1));
    }

    /**
     * Dragging clears isEnd so onPageScrolled follows the finger. Settling sets it and, when the
     * pager returns to the page it started from, puts the highlight back under the current title
     * at that title's width.
     */
    @Override
    public void onPageScrollStateChanged(int state) {
        if(state == ViewPager.SCROLL_STATE_DRAGGING){
            isEnd = false;
        } else if(state == ViewPager.SCROLL_STATE_SETTLING){
            isEnd = true;
            beginPosition = getTitleWide(mCurrentIndex);
            if(mViewPager.getCurrentItem() == mCurrentIndex){
                mTitleViewList.get(mCurrentIndex).setTextColor(getResources().getColor(R.color.fumeiti_top_tv_selected));
                mTitleBg.clearAnimation();
                //set 底部滑动
               Animation animation =new TranslateAnimation(endPosition, getTitleWide(mCurrentIndex), 0, 0);
               // The 1 ms duration with fillAfter makes the translation jump and stay in place.
               animation.setFillAfter(true);
               animation.setDuration(1);
               mTitleBg.startAnimation(animation);
               if(mCurrentIndex < mTitleWidthList.size()){
               ViewGroup.LayoutParams p = mTitleBg.getLayoutParams();
               p.width = mTitleWidthList.get(mCurrentIndex);
               mTitleBg.setLayoutParams(p);
               }
               mHorizontalScrollView.invalidate();
               // endPosition keeps the highlight's resting offset as the start of the next
               // animation.
               endPosition = getTitleWide(mCurrentIndex);
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset,
            int positionOffsetPixels) {  
        // While settling, onPageSelected or the settle branch places the highlight instead.
        if(isEnd) return;  
        // Position equal to the current index means dragging toward the next page. With widths
        // [100, 140], current 0 and offset 0.5, endPosition is 50 and the width is 120.
        if( mCurrentIndex == position){  
            // A measured width for the next title is needed; before measurement the highlight does
            // not move.
            if(mCurrentIndex + 1 < mTitleWidthList.size()){
                int titleWide = getTitleWide(mCurrentIndex);
                endPosition = (int) (mTitleWidthList.get(mCurrentIndex) * positionOffset) + titleWide ;
                ViewGroup.LayoutParams p = mTitleBg.getLayoutParams();
                p.width = (int) ((mTitleWidthList.get(position + 1) - mTitleWidthList.get(position)) * positionOffset + mTitleWidthList.get(position));
                mTitleBg.setLayoutParams(p);
                Animation animation=new TranslateAnimation(beginPosition, endPosition, 0, 0);  
                animation.setFillAfter(true);  
                animation.setDuration(0);  
                mTitleBg.startAnimation(animation);
                mHorizontalScrollView.invalidate();
                // Each step starts where the last one ended, so the zero-length animations chain
                // into a smooth slide.
                beginPosition = endPosition;
                mTitleViewList.get(mCurrentIndex).setTextColor(getResources().getColor(R.color.fumeiti_top_tv_selected));
            }
           
        }  
        // Position one less than the current index means dragging back. With widths [100, 140],
        // current 1 and offset 0.25, endPosition is 100 - 75 = 25 and the width is (100 - 140) *
        // 0.75 + 140 = 110.
        if(mCurrentIndex == position + 1){  
            if(mCurrentIndex < mTitleWidthList.size()){
                endPosition = getTitleWide(mCurrentIndex) - (int) (mTitleWidthList.get(position) * (1 - positionOffset));
                ViewGroup.LayoutParams p = mTitleBg.getLayoutParams();
                p.width = (int) ((mTitleWidthList.get(position) - mTitleWidthList.get(mCurrentIndex)) * (1 - positionOffset) + mTitleWidthList.get(mCurrentIndex));
                mTitleBg.setLayoutParams(p);
                Animation animation=new TranslateAnimation(beginPosition, endPosition, 0, 0);  
                animation.setFillAfter(true);  
                animation.setDuration(0);  
                mTitleBg.startAnimation(animation);
                mHorizontalScrollView.invalidate();
                beginPosition = endPosition;
                mTitleViewList.get(mCurrentIndex).setTextColor(getResources().getColor(R.color.fumeiti_top_tv_selected));
            }
           
        }  
    }

    /**
     * Runs on a swipe or on setCurrentItem. It recolors the titles, jumps the highlight from its
     * last offset to the new title, stores the new index and refreshes the page.
     */
    @Override
    public void onPageSelected(int position) {
        setColor(position);
        beginPosition = getTitleWide(position);
        Animation animation=new TranslateAnimation(endPosition, beginPosition, 0, 0);
        if(position < mTitleWidthList.size()){
            ViewGroup.LayoutParams p = mTitleBg.getLayoutParams();
            p.width = mTitleWidthList.get(position);
            mTitleBg.setLayoutParams(p);
        }
        mCurrentIndex = position;
        if(animation != null){
            animation.setFillAfter(true);  
            animation.setDuration(0);  
            mTitleBg.startAnimation(animation); 
            // Scrolls the strip to the previous title's left edge so that title stays visible
            // beside the selected one; for position 0, getTitleWide(-1) returns 0.
            mHorizontalScrollView.smoothScrollTo(getTitleWide(position - 1), 0);
        }
        // mMenuList is filtered in step with mViewList, so the same index picks the entry whose
        // type decides the cast of the page.
        MenuEntity entity = mMenuList.get(position);
        switch(entity.mType){
        case 0:
            ArticleView view = (ArticleView)mViewList.get(position);
            view.updateView();
            break;
        case 1:
            OriginalMenuView origView = (OriginalMenuView)mViewList.get(position);
            origView.updateView();
            break;
        }
    }
    
    /**
     * Serves the prebuilt views from mViewList. Each view is its own key object, which
     * isViewFromObject matches by identity.
     */
    class MyPagerAdapter extends PagerAdapter{

        @Override
        public int getCount() {
            return mViewList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(mViewList.get(position));
        }
        
        @Override
        public int getItemPosition(Object object) {
            return super.getItemPosition(object);
        }
        
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(mViewList.get(position), 0);
            return mViewList.get(position);
        }
    }

    @Override
    public void onClassifyCallback(ClassifyResult result, int returncode,
            String desp) {        
        // Only a zero return code with a result builds the UI. The list is copied first because
        // addClassifyInfo removes skipped entries from the copy. A code of -1 shows a network
        // failure toast, and any other code is ignored.
        if(returncode == 0 && result != null){
            mMenuList = new ArrayList<MenuEntity>(result.mMeunList);
            addClassifyInfo(result);
            // Widths are measured after the views are added, and the adapter is notified last so
            // the pager sees the full page list.
            addTitleWidth();
            mAdapter.notifyDataSetChanged();
        }else if (returncode == -1){
            ToastManger.showToastOfDefault(getActivity(), "网络异常，请求失败");
        }
    }

    @Override
    public void onClick(View v) {
        // Reads the title index from its tag; selecting a different page fires onPageSelected,
        // which moves the highlight.
        int index = (Integer)v.getTag();
        if(index != mCurrentIndex)
            mViewPager.setCurrentItem(index);
    }
}
