/*
 * Hosts the news tabs in a ViewPager whose pages are built only after the title toolbar reports
 * how many titles it loaded. The first page is a TodayInfoView and the rest are NewsListContainer
 * pages that load their cache. Each page is driven through DataCallback to set its index and
 * request news when it is selected or when the network reconnects. Scroll offsets are tracked to
 * know the swipe direction, so onResume can finish a swipe cut off by a pause. Page changes also
 * post tab and swipe statistics, and since the page list is dropped in onDestroyView, toolbar
 * callbacks after that only report an error.
 */
package com.evtanix.android.bank.melretor.fragment;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.evtanix.android.bank.BankFinancingApplication;
import com.evtanix.android.bank.melretor.activity.ConnectionChangeReceiver;
import com.evtanix.android.bank.widget.NewsListContainer;
import com.evtanix.android.bank.widget.NewsTitleToolbar;
import com.evtanix.android.bank.widget.TodayInfoView;
import com.wbtech.ums.UmsAgent;

import java.util.ArrayList;

import unnamed.DataCallback;
import unnamed.ResourceIds;
import unnamed.StatisticsTracker;
import unnamed.UserInfoUtil;

public class NewsListFundFragment extends BaseFragment implements
        ViewPager.OnPageChangeListener,ConnectionChangeReceiver.NetWorkConnectListener, NewsTitleToolbar.OnNewsTitleListener {
    private static final String ZIXUN_TITLE = "zixunTitle";
    private ViewPager mViewPager;
    private ArrayList<View> mPageList = new ArrayList<View>();
    private NewsTitleToolbar titleTool;
    private static final int FIRST_PAGE = 0;
    private static final int SECOND_PAGE = 1;
    private static final int THIRD_PAGE = 2;
    /**
     * LEFTSLIDE marks a growing scroll offset, which onResume treats as moving to the next index;
     * RIGHTSLIDE marks a shrinking one.
     */
    private static final int LEFTSLIDE = 1;
    private static final int RIGHTSLIDE = 2;
    /**
     * Index of the last selected page; also used for the pause statistics and the reconnect
     * reload.
     */
    private int mTempPosition = 0;
    /**
     * Written on every onPageScrolled call, so a non-zero value at resume means the pager stopped
     * between pages.
     */
    private int offvalue; // viewPager滑动时最后的偏移值  0为停止，不为0为滑动
    private int mSlideType;// viewPager滑动方向
    private int mlastSlideValue = 0;// 上一次偏移值
    private RelativeLayout mErrorLayout;
    private int mCurrentPage = FIRST_PAGE;// 资讯当前页面Position

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ConnectionChangeReceiver.getInstance().setNetworkConnectListener(this);
    }

    @Override
    public void onResume() {
        // If the pager was paused mid-swipe, it snaps to the neighbouring tab in the swipe
        // direction. LEFTSLIDE goes to the next index and anything else to the previous, and
        // mTempPosition is updated to match.
        if( offvalue !=0  ){
            if(mSlideType == LEFTSLIDE){
                mViewPager.setCurrentItem(++mTempPosition);
            }else{
                mViewPager.setCurrentItem(--mTempPosition);
            }
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        // Tags the pause statistics with the current page index.
        setPageTag("p_newslist");
        setPageUri(""+mTempPosition);
        super.onPause();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState ){
        View mainView = LayoutInflater.from(getActivity()).inflate(ResourceIds.Layout2.news_page, container,false);
        mViewPager = (ViewPager)mainView.findViewById(ResourceIds.Id.viewpager);
        titleTool = (NewsTitleToolbar)mainView.findViewById(ResourceIds.Id.page_title);
        mErrorLayout = (RelativeLayout)mainView.findViewById(ResourceIds.Id.data_error);
        titleTool.addListener(this);
        // Recreated here because onDestroyView nulls the list when the view is torn down.
        if (mPageList == null) {
            mPageList = new ArrayList<View>();
        }
        // Attached while the list is empty; pages only appear once the toolbar reports its titles
        // through notifyNewsTitleRequestFinish.
        mViewPager.setAdapter(mPagerAdapter);
        titleTool.initValue();
        UserInfoUtil.notifyActivity(0, getActivity());
        return mainView;
    }

    @Override
    public void onDestroy() {
        ConnectionChangeReceiver.getInstance().removeNetworkConnectListener(this);
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the list makes the adapter report zero pages and makes later toolbar callbacks
        // take their error branches.
        if(mPageList != null) {
            mPageList.clear();
            mPageList = null;
        }
        if(mViewPager != null){
            mViewPager.removeAllViews();
        }
    }

    /**
     * Builds pages only when the count matches the title list. For example, size 3 with two titles
     * shows the error layout; only the list's size is used, not its text.
     */
    public void notifyNewsTitleRequestFinish(int size,ArrayList<String> stringList) {
        if(getActivity() != null && isAdded()){
            if (mPageList == null) {
                // Unlike the one-argument variant, this path also shows a long toast when the page
                // list was already dropped.
                Toast.makeText(BankFinancingApplication.getContext(), getResources().getString(ResourceIds.Str.error_request_tips2), Toast.LENGTH_LONG).show();
                Log.e("NewsListFundFragment", "notifyNewsTitleRequestFinish mPageList is null");
            } else {
                if(size > 0 && stringList != null && size == stringList.size()){
                    titleTool.setVisibility(View.VISIBLE);
                    mViewPager.setVisibility(View.VISIBLE);
                    mErrorLayout.setVisibility(View.GONE);
                    initViewPager(size);
                }else{
                    mViewPager.setVisibility(View.GONE);
                    titleTool.setVisibility(View.GONE);
                    mErrorLayout.setVisibility(View.VISIBLE);
                }
            }
        }else{
            Log.e("NewsListFundFragment", "notifyNewsTitleRequestFinish is not add to activity");
        }

    }

    @Override
    public void notifyNewsTitleRequestFinish(int size) {
        if(getActivity() != null && isAdded()){
            if (mPageList == null) {
                Log.e("NewsListFundFragment", "notifyNewsTitleRequestFinish mPageList is null");
            } else {
                if(size > 0){
                    titleTool.setVisibility(View.VISIBLE);
                    mViewPager.setVisibility(View.VISIBLE);
                    mErrorLayout.setVisibility(View.GONE);
                    initViewPager(size);
                }else{
                    mViewPager.setVisibility(View.GONE);
                    titleTool.setVisibility(View.GONE);
                    mErrorLayout.setVisibility(View.VISIBLE);
                }
            }
        }else{
            Log.e("NewsListFundFragment", "notifyNewsTitleRequestFinish is not add to activity");
        }

    }

    @Override
    public void notifyNewsTitleOnClick(int position) {
        // Ignores taps on titles that have no page yet, such as before initViewPager has run.
        if(mPageList != null && mPageList.size() > 0 && position >= 0 && mPageList.size() > position){
            mViewPager.setCurrentItem(position);
        }

    }

    PagerAdapter mPagerAdapter = new PagerAdapter() {

        @Override
        public boolean isViewFromObject(View view, Object object) {

            return view == object;
        }

        @Override
        public int getCount() {

            return mPageList == null ? 0 : mPageList.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {

            return null;
        }

        @Override
        public Object instantiateItem(View container, int position) {
            // Returns null when the page list was dropped, so nothing is added to the container.
            if (mPageList == null) {
                return null;
            }
            ((ViewGroup) container).addView(mPageList.get(position));

            return mPageList.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            if (mPageList == null) {
                return ;
            }
            container.removeView(mPageList.get(position));

        }

    };

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Compares each offset with the previous one: 100 then 150 gives LEFTSLIDE, 150 then 100
        // gives RIGHTSLIDE, and an equal or zero offset keeps the last direction.
        offvalue = positionOffsetPixels;
        if(positionOffsetPixels != 0){
            if(mlastSlideValue > positionOffsetPixels){
                mSlideType = RIGHTSLIDE;
            }if(mlastSlideValue < positionOffsetPixels){
                mSlideType = LEFTSLIDE;
            }
        }
        mlastSlideValue = positionOffsetPixels;
        Log.d("tag", "arg2-------->" + positionOffsetPixels);
    }


    /**
     * Pages are appended to mPageList, and every page must implement DataCallback for the casts
     * below to succeed.
     */
    private void initViewPager(int size){
        titleTool.changeViewPager(FIRST_PAGE);
        LayoutInflater lf = LayoutInflater.from(getActivity());
        for(int i = 0 ; i < size ;i++){
            if(i == 0){
                TodayInfoView page = (TodayInfoView)lf.inflate(ResourceIds.Layout2.news_today_info_page,null);
                mPageList.add(page);
            }else{
                NewsListContainer listview = (NewsListContainer) lf.inflate(ResourceIds.Layout2.news_page_list,null);
                listview.loadCache(i);
                mPageList.add(listview);
            }
        }
        mPagerAdapter.notifyDataSetChanged();
        mViewPager.setCurrentItem(0);
        postEvent(FIRST_PAGE);
        // Set after setCurrentItem(0), so page 0's tab event and news request are issued directly
        // here instead of through onPageSelected.
        mViewPager.setOnPageChangeListener(this);
        ((DataCallback)mPageList.get(FIRST_PAGE)).requestNews();
    }

    @Override
    public void onPageSelected(int position) {
        postEvent(position);
        ((DataCallback)mPageList.get(position)).setCurrentPage(position);
        ((DataCallback)mPageList.get(position)).requestNews();
        titleTool.changeViewPager(position);
        titleTool.drawText();
        // 进入统计
        postPauseInfo(getActivity(), "p_newslist", mTempPosition+"");
        UmsAgent.onResume(getActivity());
        mTempPosition = position;
        // 资讯页面统计
        postZixunEvent(mTempPosition);
        mCurrentPage = position;
    }


    /**
     * 要闻 课程 各季 标签统计
     */
    public void postEvent(int what){
        // Indexes beyond the third page post no event.
        switch (what){
            case FIRST_PAGE:{
                StatisticsTracker.onEvent(BankFinancingApplication.getContext(),"zixun_yaowen_biaoqian_onclick");
                break;
            }
            case SECOND_PAGE:{
                StatisticsTracker.onEvent(BankFinancingApplication.getContext(),"zixun_kecheng_biaoqian_onclick");
                break;
            }
            case THIRD_PAGE:{
                StatisticsTracker.onEvent(BankFinancingApplication.getContext(),"zixun_geji_biaoqian_onclick");
                break;
            }
        }
    }

    /**
     * 要闻 课程 各季 滑动统计
     */
    private void postZixunEvent(int positon){

        // A jump of more than one page, such as tapping from page 0 to page 2, is a title tap
        // rather than a swipe, so nothing is posted.
        if(mCurrentPage -  positon > 1 || mCurrentPage - positon < -1 ){
            return;
        }
        // Names the swipe from the page being left. Leaving page 1 for page 2 posts
        // "zixun_kecheng_zuohua", and leaving it for page 0 posts "zixun_kecheng_youhua".
        switch(mCurrentPage){
            case FIRST_PAGE:{
                postEventMethod("zixun_yaowen_zuohua");
                break;
            }
            case SECOND_PAGE:{
                if(THIRD_PAGE == positon){
                    postEventMethod("zixun_kecheng_zuohua");
                }else{
                    postEventMethod("zixun_kecheng_youhua");
                }
                break;
            }
            case THIRD_PAGE:{
                postEventMethod("zixun_geji_youhua");
                break;
            }
            default:
                break;
        }

    }

    @Override
    public void onNetworkConnected() {
        // On reconnect, reloads only the current page, after bounds-checking its index against the
        // page list.
        if(isAdded() && mPageList != null && mTempPosition >= 0 && mTempPosition < mPageList.size()){
            DataCallback callback= (DataCallback)mPageList.get(mTempPosition);
            if(callback != null){
                callback.setCurrentPage(mTempPosition);
                callback.requestNews();
            }
        }
    }

    @Override
    public void onNetWorkDisConnedted() {

    }
}
