/*
 * Builds and runs a home screen with several sections: head operations, a sliding notice, middle
 * and button operations, bottom messages, a hot-investor section with recommended funds and high
 * themes, and a fund-community list. Content arrives twice. initViews first renders whatever each
 * section's readLocalConfig returns from cached configuration. Then onStart, and each pull-down
 * refresh, starts web requests whose listeners carry this fragment and can call its public refresh
 * methods. Each refresh overload with a trailing boolean checks the calling thread: on the main
 * thread it renders directly, otherwise it posts a helper built from the same arguments to a
 * main-looper Handler. Two scheduled tasks, held in mRefreshControl and mDownloadControl, keep the
 * fund-community list moving; they are started from the request and render path and cancelled in
 * onStop.
 */
package com.evtanix.android.bank.melretor.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.lib2.PullToRefreshBase;
import com.handmark.pulltorefresh.lib2.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.lib2.PullToRefreshCustomScrollView;
import com.evtanix.android.bank.melretor.activity.BrowserActivity;
import com.evtanix.android.bank.melretor.activity.FundSearchActivity;
import com.evtanix.android.bank.melretor.activity.MoreActivity;
import com.evtanix.android.bank.manager.AsyncImageLoader;
import com.evtanix.android.bank.manager.FeedBackRequest;
import com.evtanix.android.bank.manager.HomeHeadAndNotice;
import com.evtanix.android.bank.manager.HomeHeadAndNotice.HomeHeadBean;
import com.evtanix.android.bank.manager.HomeNoticeBean;
import com.evtanix.android.bank.manager.HomePageFundCommunity;
import com.evtanix.android.bank.manager.HomePageFundCommunity.HomePageFundCommunityItem;
import com.evtanix.android.bank.manager.HomePageHotInvestor;
import com.evtanix.android.bank.manager.HomePageHotInvestor.HighThemeItem;
import com.evtanix.android.bank.manager.HomePageHotInvestor.HomeHotItem;
import com.evtanix.android.bank.manager.HomePageHotInvestor.RecommendInvestorItem;
import com.evtanix.android.bank.manager.HomePageMessages;
import com.evtanix.android.bank.manager.HomePageMessages.HomePageMessageBean;
import com.evtanix.android.bank.manager.HomePageOperation;
import com.evtanix.android.bank.manager.HomePageOperations;
import com.evtanix.android.bank.manager.LaunchLogoBean;
import com.evtanix.android.fundtrade.view.AdaptiveTextView;
import com.evtanix.android.fundtrade.view.CustomScrollView;
import com.evtanix.android.fundtrade.view.MarqueeView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import unnamed.ActivityJumper;
import unnamed.FundDataRefresher;
import unnamed.RecommendFundItem;
import unnamed.AppModeChecker;
import unnamed.ViewBackgroundTinter;
import unnamed.HeadAndNoticeListener;
import unnamed.MiddleOperationsPost;
import unnamed.BottomMessagesPost;
import unnamed.HotInvestorsPost;
import unnamed.HeadOperationClick;
import unnamed.FundCommunityPost;
import unnamed.FundCommunityTitleClick;
import unnamed.FundCommunityRefreshTask;
import unnamed.CommunityDownloadTask;
import unnamed.FundCommunityIconCallback;
import unnamed.FundCommunityItemClick;
import unnamed.MiddleOperationsListener;
import unnamed.NoticeCloseClick;
import unnamed.NoticeContainerClick;
import unnamed.MiddleFirstClick;
import unnamed.MiddleSecondClick;
import unnamed.MiddleThirdClick;
import unnamed.OperationFirstClick;
import unnamed.OperationSecondClick;
import unnamed.OperationThirdClick;
import unnamed.OperationFourthClick;
import unnamed.HotInvestorTitleClick;
import unnamed.BottomMessageListener;
import unnamed.HighThemeTitleClick;
import unnamed.HotItemClick;
import unnamed.OperationImageCallback;
import unnamed.MiddleOperationImageCallback;
import unnamed.HomeMessageClick;
import unnamed.RecommendFundItemClick;
import unnamed.RecommendFundButtonClick;
import unnamed.HighThemeFirstClick;
import unnamed.HighThemeSecondClick;
import unnamed.HighThemeImageCallback;
import unnamed.HotInvestorListener;
import unnamed.RefreshCompleteRunnable;
import unnamed.FeedBackListener;
import unnamed.FundCommunityListener;
import unnamed.CommunityCommentRunnable;
import unnamed.HeadOperationPost;
import unnamed.HomeNoticePost;
import unnamed.DimensionUtils;
import unnamed.TimerExecutor;
import unnamed.ActionJumper;
import unnamed.CommonUtils;
import unnamed.ToastBuilder;

/**
 * Acts as its own pull-to-refresh listener, scroll listener and click listener for the fixed
 * top-bar buttons, while dynamically built rows get separate click objects that hold the data they
 * need.
 */
public class HomeFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2, CustomScrollView.OnScrollListener {
    private View mMoreBtn = null;
    public ImageView mFeedBackPoint = null;
    private View mSearchBtn = null;
    private TextView mOperationFristBtn = null;
    private TextView mOperationSecondBtn = null;
    private TextView mOperationThirdBtn = null;
    private TextView mOperationFourthBtn = null;
    private LinearLayout mHeadOperationContainer = null;
    public PullToRefreshCustomScrollView mScrollView = null;
    public RelativeLayout mNoticeContainer = null;
    private ImageView mNoticeCloseImg = null;
    private RelativeLayout mMidOperationFirstLayout = null;
    private TextView mMidOperationFirstText = null;
    private TextView mMidOperationFirstSubText = null;
    private ImageView mMidOperationFirstImg = null;
    private LinearLayout mMidOperationSecondLayout = null;
    private AdaptiveTextView mMidOperationSecondText = null;
    private TextView mMidOperationSecondSubText = null;
    private ImageView mMidOperationSecondImg = null;
    private LinearLayout mMidOperationThirdLayout = null;
    private TextView mMidOperationThirdText = null;
    private TextView mMidOperationThirdSubText = null;
    private ImageView mMidOperationThirdImg = null;
    private LinearLayout mBottomContainer = null;
    private LinearLayout mMessageContainer = null;
    private LinearLayout mHotInvestorLayout = null;
    private RelativeLayout mHotInvestorTitleItem = null;
    private ImageView mHotInvestorRightArrowImg = null;
    private LinearLayout mHotInvestorItemsLayout = null;
    private LinearLayout mHighThemeItemsLayout = null;
    private RelativeLayout mHighThemeTitleItem = null;
    private ImageView mHighThemeRightArrowImg = null;
    private TextView mHighThemeTitleNameText = null;
    private LinearLayout mHighThemeItemsContainer = null;
    private LinearLayout mReommendFundContainer = null;
    public LinearLayout mFundCommunityLayout = null;
    public LinearLayout mFundCommunityContainerLayout = null;
    private RelativeLayout mFundCommunityTitleLayout = null;
    private ImageView mBackBtn = null;
    private ViewStub mSettingContainer = null;
    /**
     * Position from which community cycling continues; addTimerTask resets it to 3, because
     * exactly three entries are on screen whenever that timer is started.
     */
    public int mDisplayIndex = 0;
    /**
     * Handle of the periodic community cycling task; it is non-null only while scheduled, and
     * every cancel path also nulls it, so a new schedule never runs beside an old one.
     */
    public ScheduledFuture mRefreshControl = null;
    /**
     * Handle of the periodic community download task; requestFundCommunity replaces it on every
     * request and cancelTimer clears it in onStop.
     */
    public ScheduledFuture mDownloadControl = null;
    /**
     * Holds the listInfo of each fund-community item in list order; setCommunityInfos rebuilds it
     * in full on every call.
     */
    public List mCommunityInfos = new ArrayList();
    /**
     * Stays true until the first bottom reach since the last pause, so the bottom event is posted
     * at most once per visit to the page.
     */
    private boolean mIsFristScrollBottom = true;
    private MarqueeView mBottomMarqueeView = null;
    public int mContentPosition = 0;
    /**
     * Bound to the main looper, so anything posted here runs on the UI thread whatever thread
     * posts it.
     */
    public Handler handler = new Handler(Looper.getMainLooper());
    /**
     * First runs two seconds after each onResume; onPause removes any pending run, so it is not
     * left queued while the page is paused.
     */
    private Runnable refreshCommunityComment = new CommunityCommentRunnable(this);
    /**
     * Initial delay and gap, in milliseconds, for the community cycling task: 15000 ms is 15
     * seconds between runs.
     */
    private static final long REFRESH_PERIOD_TIME = 15000;
    /**
     * Initial delay and gap, in milliseconds, for the community download task: 120000 ms is two
     * minutes.
     */
    private static final long DOWNLOAD_PERIOD_TIME = 120000;

    @Override
    public void onScrollBottom(boolean isBottom) {
        // The flag makes the event fire once: the first bottom reach posts it and clears the flag,
        // later reaches do nothing until onPause sets the flag back to true.
        if (this.mIsFristScrollBottom) {
            postEvent("138");
            this.mIsFristScrollBottom = false;
        }
    }

    @Override
    public void onScrollChange(int l, int t, int oldl, int oldt) {
    }

    @Override
    public void onScroll(boolean isScrollTop) {
    }

    /**
     * In lite mode the host activity always finishes. Otherwise back first pops the fragment back
     * stack, and finishes the activity only when the stack is empty.
     */
    private void goBack() {
        if (AppModeChecker.isLiteMode()) {
            getActivity().finish();
            return;
        }
        if (getFragmentManager().getBackStackEntryCount() == 0) {
            getActivity().finish();
        } else {
            getFragmentManager().popBackStack();
        }
    }

    @Override
    public boolean onBackPressed() {
        // Always returns true after goBack, so every back press ends in either a pop or a finish.
        goBack();
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated without a parent, and initViews binds and fills it before the
        // view is handed back.
        View rootView = inflater.inflate(2130903760, null);
        initViews(rootView);
        return rootView;
    }

    /**
     * Looks up every section view once and keeps it in a field, because the refresh methods later
     * re-render into these same containers.
     */
    private void initViews(View rootView) {
        this.mMoreBtn = rootView.findViewById(2131165686);
        this.mFeedBackPoint = (ImageView) rootView.findViewById(2131168505);
        this.mSearchBtn = rootView.findViewById(2131168506);
        this.mOperationFristBtn = (TextView) rootView.findViewById(2131168508);
        this.mOperationSecondBtn = (TextView) rootView.findViewById(2131168509);
        this.mOperationThirdBtn = (TextView) rootView.findViewById(2131168510);
        this.mOperationFourthBtn = (TextView) rootView.findViewById(2131168511);
        this.mHeadOperationContainer = (LinearLayout) rootView.findViewById(2131168507);
        this.mScrollView = (PullToRefreshCustomScrollView) rootView.findViewById(2131166779);
        this.mNoticeContainer = (RelativeLayout) rootView.findViewById(2131166712);
        this.mNoticeCloseImg = (ImageView) rootView.findViewById(2131166714);
        this.mMidOperationFirstLayout = (RelativeLayout) rootView.findViewById(2131168512);
        this.mMidOperationFirstText = (TextView) rootView.findViewById(2131168513);
        this.mMidOperationFirstSubText = (TextView) rootView.findViewById(2131168514);
        this.mMidOperationFirstImg = (ImageView) rootView.findViewById(2131168515);
        this.mMidOperationSecondLayout = (LinearLayout) rootView.findViewById(2131168516);
        this.mMidOperationSecondText = (AdaptiveTextView) rootView.findViewById(2131168517);
        this.mMidOperationSecondSubText = (TextView) rootView.findViewById(2131168518);
        this.mMidOperationSecondImg = (ImageView) rootView.findViewById(2131168519);
        this.mMidOperationThirdLayout = (LinearLayout) rootView.findViewById(2131168520);
        this.mMidOperationThirdText = (TextView) rootView.findViewById(2131168521);
        this.mMidOperationThirdSubText = (TextView) rootView.findViewById(2131168522);
        this.mMidOperationThirdImg = (ImageView) rootView.findViewById(2131168523);
        this.mMessageContainer = (LinearLayout) rootView.findViewById(2131168525);
        this.mBottomContainer = (LinearLayout) rootView.findViewById(2131168524);
        this.mHotInvestorLayout = (LinearLayout) rootView.findViewById(2131168526);
        this.mHotInvestorTitleItem = (RelativeLayout) rootView.findViewById(2131168527);
        this.mHotInvestorRightArrowImg = (ImageView) rootView.findViewById(2131168529);
        this.mHotInvestorItemsLayout = (LinearLayout) rootView.findViewById(2131168530);
        this.mHighThemeItemsLayout = (LinearLayout) rootView.findViewById(2131168531);
        this.mHighThemeTitleItem = (RelativeLayout) rootView.findViewById(2131168532);
        this.mHighThemeRightArrowImg = (ImageView) rootView.findViewById(2131168535);
        this.mHighThemeTitleNameText = (TextView) rootView.findViewById(2131168534);
        this.mHighThemeItemsContainer = (LinearLayout) rootView.findViewById(2131168536);
        this.mReommendFundContainer = (LinearLayout) rootView.findViewById(2131168541);
        this.mBottomMarqueeView = (MarqueeView) rootView.findViewById(2131166713);
        this.mFundCommunityLayout = (LinearLayout) rootView.findViewById(2131168537);
        this.mFundCommunityContainerLayout = (LinearLayout) rootView.findViewById(2131166680);
        this.mFundCommunityTitleLayout = (RelativeLayout) rootView.findViewById(2131168538);
        this.mBackBtn = (ImageView) rootView.findViewById(2131166772);
        // The settings rows exist only after the stub is inflated, so their listeners are attached
        // inside initSettingContainer and not here.
        initSettingContainer(rootView);
        // Lite mode shows the back button and hides the more button (0 is VISIBLE, 8 is GONE);
        // normal mode does the reverse.
        if (AppModeChecker.isLiteMode()) {
            this.mBackBtn.setVisibility(0);
            this.mMoreBtn.setVisibility(8);
        } else {
            this.mBackBtn.setVisibility(8);
            this.mMoreBtn.setVisibility(0);
        }
        // onClick dispatches these by view id; refreshMiddleOperations later gives the four
        // operation buttons their own listeners in place of the fragment.
        this.mMoreBtn.setOnClickListener(this);
        this.mSearchBtn.setOnClickListener(this);
        this.mOperationFristBtn.setOnClickListener(this);
        this.mOperationSecondBtn.setOnClickListener(this);
        this.mOperationThirdBtn.setOnClickListener(this);
        this.mOperationFourthBtn.setOnClickListener(this);
        this.mBackBtn.setOnClickListener(this);
        ((CustomScrollView) this.mScrollView.getRefreshableView()).setOnScrollListener(this);
        // PULL_FROM_START means only a pull down from the top starts a refresh, so
        // onPullDownToRefresh is the callback that does the work; content stays shown and
        // scrollable while refreshing.
        this.mScrollView.setCustomPaddingTop(true);
        this.mScrollView.setMode(Mode.PULL_FROM_START);
        this.mScrollView.setOnRefreshListener(this);
        this.mScrollView.setScrollingWhileRefreshingEnabled(true);
        this.mScrollView.setShowViewWhileRefreshing(true);
        // Renders the cached configuration at once, so the page has content before the web
        // requests started in onStart return.
        refreshLocalUI(getActivity());
    }

    /**
     * Only in lite mode is the settings stub inflated; its four rows are then found in rootView
     * and routed to onClick. In normal mode those ids never exist in the tree.
     */
    private void initSettingContainer(View rootView) {
        if (AppModeChecker.isLiteMode()) {
            this.mSettingContainer = (ViewStub) rootView.findViewById(2131168542);
            this.mSettingContainer.inflate();
            ((RelativeLayout) rootView.findViewById(2131169779)).setOnClickListener(this);
            ((RelativeLayout) rootView.findViewById(2131169781)).setOnClickListener(this);
            ((RelativeLayout) rootView.findViewById(2131169784)).setOnClickListener(this);
            ((RelativeLayout) rootView.findViewById(2131169787)).setOnClickListener(this);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    // Fills the page from the locally cached configuration before any web request returns.
    private void refreshLocalUI(Context context) {
        // Without a context no cached configuration can be read, so the whole local render is
        // skipped and the page stays as inflated.
        if (context == null) {
            Log.e("HomeFragment", "refreshLocalUI context is null");
            return;
        }
        // Each section reads its own cached config and is rendered only when it holds data, so a
        // missing or empty cache leaves that section as the layout defines it.
        HomeHeadAndNotice homeHAndN = new HomeHeadAndNotice();
        homeHAndN.readLocalConfig(context);
        List homeHeadBeanList = homeHAndN.getHomePageHeadOperations();
        if (homeHeadBeanList != null && homeHeadBeanList.size() > 0) {
            refreshHeadOperation(context, homeHeadBeanList, true);
        }
        HomeNoticeBean homeNoticeBean = homeHAndN.getHomeNoticeBean();
        if (homeNoticeBean != null) {
            refreshHomeNotice(context, homeNoticeBean, true);
        }
        HomePageOperations homePageOperations = new HomePageOperations();
        homePageOperations.readLocalConfig(context);
        List homePageOperationList = homePageOperations.getHomePageOperations();
        if (homePageOperationList != null && homePageOperationList.size() > 0) {
            refreshMiddleOperations(context, homePageOperationList, true);
        }
        HomePageMessages homePageMessages = new HomePageMessages();
        homePageMessages.readLocalConfig(context);
        List homePageMessageList = homePageMessages.getHomePageMessages();
        if (homePageMessageList != null && homePageMessageList.size() > 0) {
            // The bottom container is made visible before rendering; refreshBottomMessages hides
            // it again only for an empty list, which this branch has already ruled out.
            this.mBottomContainer.setVisibility(0);
            refreshBottomMessages(context, homePageMessageList, true);
        }
        HomePageHotInvestor page_hot_investor = new HomePageHotInvestor();
        page_hot_investor.readLocalConfig(context);
        RecommendInvestorItem recommendInvestorItem = page_hot_investor.getHomeHotInvestorItem();
        if (recommendInvestorItem != null) {
            refreshHotInvestors(context, recommendInvestorItem, true);
        }
        HomePageFundCommunity pageFundCommunity = new HomePageFundCommunity();
        pageFundCommunity.readLocalConfig(context);
        List list = pageFundCommunity.getFundCommunityList();
        // Unlike the other sections, an empty but non-null list still goes on: outside lite mode
        // it shows the community block with no rows, and mCommunityInfos is cleared either way.
        if (list != null) {
            refrshFundCommunity(context, list);
            setCommunityInfos(list);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Web requests start on every onStart, not just once, so returning to the page fetches
        // fresh data; isAdded guards against a detached fragment.
        if (isAdded()) {
            request(getActivity());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The dot is shown when either a feedback entry or an update is reported, and is hidden
        // again otherwise on every resume.
        if (FeedBackRequest.isExistFeedBack() || FeedBackRequest.isExistUpdate(getActivity())) {
            this.mFeedBackPoint.setVisibility(0);
        } else {
            this.mFeedBackPoint.setVisibility(8);
        }
        // The comment refresh runs two seconds after the page becomes visible; onPause removes it
        // so it cannot fire later.
        this.handler.postDelayed(this.refreshCommunityComment, 2000);
    }

    @Override
    public void onPause() {
        // Resetting the flag here lets the next visit report a bottom reach again.
        this.mIsFristScrollBottom = true;
        setPageTag("p_home");
        this.handler.removeCallbacks(this.refreshCommunityComment);
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops both periodic community tasks while the page is not visible; the next onStart
        // request schedules the download task again.
        cancelTimer();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the dynamically added head and message rows so their views and listeners are not
        // kept by the containers.
        if (this.mHeadOperationContainer != null && this.mHeadOperationContainer.getChildCount() > 0) {
            this.mHeadOperationContainer.removeAllViews();
        }
        if (this.mMessageContainer != null && this.mMessageContainer.getChildCount() > 0) {
            this.mMessageContainer.removeAllViews();
        }
    }

    /**
     * Starts the six section requests in turn. Each section object gets a listener that carries
     * this fragment and the context, so results can be rendered through the refresh methods.
     */
    private void request(Context context) {
        if (context == null) {
            Log.e("HomeFragment", "home first request context is null");
        }
        requestHeadAndNotice(context);
        requesMiddOperation(context);
        requestBottomMessage(context);
        requestHomePageHotInvestor(context);
        requestFeedBack(context);
        requestFundCommunity(context);
    }

    /**
     * Starts the web read of middle operations and attaches a listener that holds this fragment
     * and the context.
     */
    private void requesMiddOperation(Context context) {
        HomePageOperations homePageOperations = new HomePageOperations();
        homePageOperations.readWebConfig(context);
        homePageOperations.setHomePageOperationsListener(new MiddleOperationsListener(this, context));
    }

    /**
     * Starts the web read of head operations and notice and attaches a listener that holds this
     * fragment and the context.
     */
    private void requestHeadAndNotice(Context context) {
        HomeHeadAndNotice homeHeadAndNotice = new HomeHeadAndNotice();
        homeHeadAndNotice.readWebConfig(context);
        homeHeadAndNotice.setRequestHeadAndNoticeListener(new HeadAndNoticeListener(this, context));
    }

    /**
     * Starts the web read of bottom messages and attaches a listener that holds this fragment and
     * the context.
     */
    private void requestBottomMessage(Context context) {
        HomePageMessages pageMessages = new HomePageMessages();
        pageMessages.readWebConfig(context);
        pageMessages.setHomePageMessageListener(new BottomMessageListener(this, context));
    }

    /**
     * Starts the feedback request; its listener receives this fragment and the context.
     */
    private void requestFeedBack(Context context) {
        FeedBackRequest request = new FeedBackRequest();
        request.requstFeedBack(context);
        request.setOnFeedBackListener(new FeedBackListener(this, context));
    }

    /**
     * Starts the web read of the hot-investor section; its listener receives this fragment and the
     * context.
     */
    private void requestHomePageHotInvestor(Context context) {
        HomePageHotInvestor hotInvestor = new HomePageHotInvestor();
        hotInvestor.readWebConfig(context);
        hotInvestor.setHomeHotInvestorListener(new HotInvestorListener(this, context));
    }

    /**
     * Does nothing in lite mode. Otherwise it first reschedules the two-minute download task,
     * cancelling any earlier one, and then requests the community list with a listener bound to
     * this fragment.
     */
    public final void requestFundCommunity(Context context) {
        if (!AppModeChecker.isLiteMode()) {
            addDownloadTimerTask();
            new HomePageFundCommunity().readWebConfig(context, new FundCommunityListener(this));
        }
    }

    /**
     * Ends the pull-to-refresh spinner. It is public so results arriving on any thread can end it;
     * off the main thread it posts RefreshCompleteRunnable to the main-looper handler.
     */
    public final void onRefreshComplete() {
        // The scroll view may only be touched from the main thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            this.mScrollView.onRefreshComplete();
        } else {
            this.handler.post(new RefreshCompleteRunnable(this));
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Without a network no request is started: a toast is shown for 3000 ms and the refresh is
        // closed at once, so the spinner does not stay on screen.
        if (isAdded() && getActivity() != null) {
            if (CommonUtils.isNetworkAvailable(getActivity())) {
                pullDownToRefresh();
            } else {
                ToastBuilder.makeText(getActivity(), getActivity().getString(2131362738), 3000, 4).show();
                onRefreshComplete();
            }
        }
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
    }

    /**
     * FundDataRefresher.prepareRefresh runs before the requests are started again; the spinner is
     * closed later when refreshHotInvestors or refreshBottomMessages calls onRefreshComplete.
     */
    private void pullDownToRefresh() {
        FundDataRefresher.prepareRefresh();
        request(getActivity());
    }

    /**
     * Cuts the text at its first percent sign. For example "5.23%" becomes "5.23" and "1.2%+"
     * becomes "1.2"; null and text without "%" are returned unchanged.
     */
    private String formatContent(String content) {
        if (content == null || !content.contains("%")) {
            return content;
        }
        int pos = content.indexOf("%");
        return content.substring(0, pos);
    }

    /**
     * Only runs while the fragment is attached. A null bean or empty content hides the notice bar;
     * any other content slides the bar in and starts its marquee.
     */
    public final void refreshHomeNotice(Context context, HomeNoticeBean noticeBean) {
        if (isAdded()) {
            if (noticeBean != null) {
                if ("".equals(noticeBean.content)) {
                    this.mNoticeContainer.setVisibility(8);
                } else {
                    showNoticeEnterAnimation(this.mNoticeContainer);
                    this.mNoticeContainer.requestFocus();
                    // The marquee is given text size 14 and speed 12 before the text is set. The
                    // close image and the bar each get a click object holding the same bean.
                    this.mBottomMarqueeView.setTextSize(14.0f);
                    this.mBottomMarqueeView.setSpeed(12);
                    this.mBottomMarqueeView.setText(noticeBean.content);
                    this.mNoticeCloseImg.setOnClickListener(new NoticeCloseClick(this, noticeBean));
                    this.mNoticeContainer.setOnClickListener(new NoticeContainerClick(this, noticeBean));
                }
            } else {
                this.mNoticeContainer.setVisibility(8);
            }
        }
    }

    /**
     * Slides the view down by its own height over 600 ms; the view is set to GONE right after the
     * animation starts.
     */
    public final void showNoticeExitAnimation(final View publicFundNoticeDesView) {
        AnimationSet animationSet = new AnimationSet(true);
        // Type 1 is RELATIVE_TO_SELF, so the Y offset goes from 0 to 1.0 times the view's own
        // height, with no horizontal movement.
        Animation translateAnimation = new TranslateAnimation(1, 0.0f, 1, 0.0f, 1, 0.0f, 1, 1.0f);
        translateAnimation.setDuration(600);
        animationSet.addAnimation(translateAnimation);
        publicFundNoticeDesView.startAnimation(animationSet);
        publicFundNoticeDesView.setVisibility(8);
    }

    /**
     * Reverse of the exit slide: the view starts one own-height below its place and moves up to it
     * over 600 ms, and is made visible as the animation starts.
     */
    private void showNoticeEnterAnimation(View view) {
        AnimationSet animationSet = new AnimationSet(true);
        Animation translateAnimation = new TranslateAnimation(1, 0.0f, 1, 0.0f, 1, 1.0f, 1, 0.0f);
        translateAnimation.setDuration(600);
        animationSet.addAnimation(translateAnimation);
        view.startAnimation(animationSet);
        view.setVisibility(0);
    }

    /**
     * Posts the more event and opens MoreActivity through the host activity.
     */
    private void gotoMore() {
        postEvent("111");
        Intent intent = new Intent(new Intent(getActivity(), MoreActivity.class));
        // Started through the activity with request code 1000, so any result goes to the
        // activity's onActivityResult and not to this fragment.
        getActivity().startActivityForResult(intent, 1000);
    }

    /**
     * Posts the search event and opens FundSearchActivity as a plain start with no result.
     */
    private void gotoSearch() {
        postEvent("112");
        Intent intent = new Intent(new Intent(getActivity(), FundSearchActivity.class));
        getActivity().startActivity(intent);
    }

    /**
     * Loads a high-theme image from its URL in the background; HighThemeImageCallback receives the
     * result along with the target image view.
     */
    private void setHighThemeImage(String highThemeUrl, ImageView imageView) {
        AsyncImageLoader.loadDrawable(highThemeUrl, new HighThemeImageCallback(this, imageView), getResources(), 0, true);
    }

    /**
     * Renders the whole hot-investor section and, while attached, always closes the refresh
     * spinner, even when the section is hidden.
     */
    public final void refreshHotInvestors(Context context, final RecommendInvestorItem recommendInvestorItem) {
        if (isAdded()) {
            // The section hides only when all three lists are null or empty. For example, no hot
            // items and no recommended funds but one high theme still shows it.
            if (((recommendInvestorItem.hotItems == null || recommendInvestorItem.hotItems.size() == 0) && ((recommendInvestorItem.recommendFundtems == null || recommendInvestorItem.recommendFundtems.size() == 0) && (recommendInvestorItem.highThemeItems == null || recommendInvestorItem.highThemeItems.size() == 0)))) {
                this.mHotInvestorLayout.setVisibility(8);
            } else {
                this.mHotInvestorLayout.setVisibility(0);
                // dealWithHighTheme runs after dealWithHighThemeItemJump, so its visibility
                // setting for mHighThemeItemsLayout is the one that remains.
                dealWithHotInvestorItemJump(context, recommendInvestorItem);
                dealWithHotItems(context, recommendInvestorItem);
                dealWithRecommendFund(context, recommendInvestorItem);
                dealWithHighThemeItemJump(context, recommendInvestorItem);
                dealWithHighTheme(context, recommendInvestorItem);
            }
            onRefreshComplete();
        }
    }

    /**
     * Renders directly on the main thread; from any other thread it posts HotInvestorsPost with
     * the same context and item to the main-looper handler.
     */
    public final void refreshHotInvestors(final Context context, final RecommendInvestorItem recommendInvestorItem, boolean isLoacalConfig) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            refreshHotInvestors(context, recommendInvestorItem);
        } else {
            this.handler.post(new HotInvestorsPost(this, context, recommendInvestorItem));
        }
    }

    /**
     * An empty jumpurl hides the title arrow and makes the title row unclickable. Any other value
     * shows the arrow and attaches HotInvestorTitleClick with the item and context.
     */
    private void dealWithHotInvestorItemJump(Context context, RecommendInvestorItem item) {
        String jumpUrl = item.jumpurl;
        if ("".equals(jumpUrl)) {
            this.mHotInvestorRightArrowImg.setVisibility(8);
            this.mHotInvestorTitleItem.setClickable(false);
            return;
        }
        this.mHotInvestorRightArrowImg.setVisibility(0);
        this.mHotInvestorTitleItem.setClickable(true);
        this.mHotInvestorTitleItem.setOnClickListener(new HotInvestorTitleClick(this, item, context));
    }

    /**
     * Old rows are removed first, so repeated refreshes replace the section instead of stacking
     * copies of it.
     */
    private void dealWithHotItems(Context context, RecommendInvestorItem item) {
        if (this.mHotInvestorItemsLayout.getChildCount() > 0) {
            this.mHotInvestorItemsLayout.removeAllViews();
        }
        List items = item.hotItems;
        if (items != null && items.size() > 0) {
            int maxSize;
            View view = LayoutInflater.from(context).inflate(2130903767, null);
            // No more than four hot items are shown: five items give maxSize 4, two items give
            // maxSize 2, and extra items are ignored.
            if (items.size() >= 4) {
                maxSize = 4;
            } else {
                maxSize = items.size();
            }
            for (int i = 0; i < maxSize; i++) {
                // Each hot item uses three consecutive view ids: layout, content, description.
                int layoutId = 2131168564 + (i * 3);
                // For i = 2 all three ids are the base ids plus 6, which is why each item slot in
                // the inflated layout must keep three consecutive ids.
                int itemOneOneId = 2131168565 + (i * 3);
                int itemOneTwoId = 2131168566 + (i * 3);
                HomeHotItem hoitem = (HomeHotItem) items.get(i);
                LinearLayout layout = (LinearLayout) view.findViewById(layoutId);
                TextView hotItemOneOne = (TextView) view.findViewById(itemOneOneId);
                TextView hotItemOneTwo = (TextView) view.findViewById(itemOneTwoId);
                layout.setVisibility(0);
                hotItemOneOne.setVisibility(0);
                hotItemOneOne.setText(hoitem.content);
                hotItemOneTwo.setVisibility(0);
                hotItemOneTwo.setText(hoitem.discrib);
                String jumpUrl = hoitem.jumpurl;
                // ViewBackgroundTinter gets the layout, a fixed color value and the layout's
                // current background.
                ViewBackgroundTinter.tintBackground(layout, -2500135, layout.getBackground());
                layout.setOnClickListener(new HotItemClick(this, jumpUrl, context, hoitem));
            }
            // The whole block is set to match the parent width and 110 dp in height before it is
            // added.
            view.setLayoutParams(new LayoutParams(-1, DimensionUtils.dpToPx(context, 110.0f)));
            this.mHotInvestorItemsLayout.addView(view);
        }
    }

    /**
     * Clears earlier groups, then builds one card for each inner list of recommended funds.
     */
    private void dealWithRecommendFund(Context context, RecommendInvestorItem item) {
        if (this.mReommendFundContainer.getChildCount() > 0) {
            this.mReommendFundContainer.removeAllViews();
        }
        List recommendFundItems = item.recommendFundtems;
        if (recommendFundItems != null && recommendFundItems.size() > 0) {
            for (int i = 0; i < recommendFundItems.size(); i++) {
                ArrayList list = (ArrayList) recommendFundItems.get(i);
                // Null or empty groups are skipped. The container is still shown whenever the
                // outer list is non-empty, even if every group was skipped.
                if (list != null && list.size() >= 1) {
                    View view = dealWithHomeRecommendFund(getActivity(), list);
                    this.mReommendFundContainer.addView(view);
                }
            }
            this.mReommendFundContainer.setVisibility(0);
        } else {
            this.mReommendFundContainer.setVisibility(8);
        }
    }

    /**
     * The group title comes from the first fund in the list, so callers must pass a list with at
     * least one item, as dealWithRecommendFund checks.
     */
    private View dealWithHomeRecommendFund(Context context, ArrayList list) {
        View view = LayoutInflater.from(context).inflate(2130904111, null);
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        ((TextView) view.findViewById(2131169740)).setText(((RecommendFundItem) list.get(0)).getGroupTitle());
        LinearLayout container = (LinearLayout) view.findViewById(2131169741);
        for (int i = 0; i < list.size(); i++) {
            // Only the last fund is flagged: for three funds, i = 2 gets true, and that row hides
            // its bottom line. Each row is 80 dp high.
            View itemView = dealwithHomeRecommendFundItem(getActivity(), layoutInflater, (RecommendFundItem) list.get(i), i == list.size() + -1);
            if (itemView != null) {
                itemView.setLayoutParams(new LayoutParams(-1, DimensionUtils.dpToPx(context, 80.0f)));
                container.addView(itemView);
            }
        }
        return view;
    }

    /**
     * Returns null for a null item, and the caller skips null views. The row itself and its button
     * get separate click objects holding the same fund.
     */
    private View dealwithHomeRecommendFundItem(Context context, LayoutInflater layoutInflater, RecommendFundItem homeRecommendItem, boolean isLast) {
        View view = null;
        if (homeRecommendItem != null) {
            view = layoutInflater.inflate(2130903768, null);
            TextView itemOneOne = (TextView) view.findViewById(2131168578);
            TextView itemTwoOne = (TextView) view.findViewById(2131168577);
            TextView itemTwoTwo = (TextView) view.findViewById(2131168576);
            TextView itemOneTwo = (TextView) view.findViewById(2131168580);
            Button button = (Button) view.findViewById(2131168579);
            ImageView bottomLine = (ImageView) view.findViewById(2131168581);
            itemOneOne.setText(homeRecommendItem.getFundName());
            itemOneTwo.setText(homeRecommendItem.getFundCode());
            itemTwoOne.setText(homeRecommendItem.getRateLabel());
            itemTwoTwo.setText(homeRecommendItem.getRate());
            // Rates beginning with "-" get one text color and all others another, so a rate of
            // "-1.20%" is colored differently from "3.45%".
            itemTwoTwo.setTextColor(homeRecommendItem.getRate().startsWith("-") ? -10709208 : -46007);
            view.setOnClickListener(new RecommendFundItemClick(this, homeRecommendItem, context));
            button.setOnClickListener(new RecommendFundButtonClick(this, homeRecommendItem, context));
            if (isLast) {
                bottomLine.setVisibility(8);
            } else {
                bottomLine.setVisibility(0);
            }
        }
        return view;
    }

    /**
     * The title row needs both a jump URL and a name; if either is empty, the items layout and
     * arrow are hidden and the row is made unclickable.
     */
    private void dealWithHighThemeItemJump(Context context, final RecommendInvestorItem recommendInvestorItem) {
        String jumpUrl = recommendInvestorItem.highThemeJump;
        String name = recommendInvestorItem.highThemeName;
        if ("".equals(jumpUrl) || "".equals(name)) {
            this.mHighThemeItemsLayout.setVisibility(8);
            this.mHighThemeRightArrowImg.setVisibility(8);
            this.mHighThemeTitleItem.setClickable(false);
            return;
        }
        this.mHighThemeTitleNameText.setText(name);
        this.mHighThemeItemsLayout.setVisibility(0);
        this.mHighThemeRightArrowImg.setVisibility(0);
        this.mHighThemeTitleItem.setVisibility(0);
        this.mHighThemeTitleItem.setClickable(true);
        this.mHighThemeTitleItem.setOnClickListener(new HighThemeTitleClick(this, recommendInvestorItem, context));
    }

    /**
     * Renders high themes by count: exactly two use a side-by-side row, exactly one uses a single
     * row, and any other count, including zero, null or three, hides the block.
     */
    private void dealWithHighTheme(Context context, RecommendInvestorItem recommendInvestorItem) {
        if (this.mHighThemeItemsContainer.getChildCount() > 0) {
            this.mHighThemeItemsContainer.removeAllViews();
        }
        List highThemeItems = recommendInvestorItem.highThemeItems;
        // The block is shown only when a row view was actually built; dealwithHighThemeItem
        // returns null for a null first item, which also hides it.
        if (highThemeItems == null || highThemeItems.size() != 2) {
            if (highThemeItems == null || highThemeItems.size() != 1) {
                this.mHighThemeItemsLayout.setVisibility(8);
                return;
            }
            View ref = dealwithHighThemeItem(context, (HighThemeItem) highThemeItems.get(0), null);
            if (ref != null) {
                ref.setLayoutParams(new LayoutParams(-1, DimensionUtils.dpToPx(context, 130.0f)));
                this.mHighThemeItemsContainer.addView(ref);
                this.mHighThemeItemsLayout.setVisibility(0);
                return;
            }
            this.mHighThemeItemsLayout.setVisibility(8);
            return;
        }
        View ref = dealwithHighThemeItem(context, (HighThemeItem) highThemeItems.get(0), (HighThemeItem) highThemeItems.get(1));
        if (ref != null) {
            ref.setLayoutParams(new LayoutParams(-1, DimensionUtils.dpToPx(context, 130.0f)));
            this.mHighThemeItemsContainer.addView(ref);
            this.mHighThemeItemsLayout.setVisibility(0);
            return;
        }
        this.mHighThemeItemsLayout.setVisibility(8);
    }

    /**
     * With one theme the right icon is hidden and the left shows the big image; with two, both
     * icons show their small images.
     */
    private View dealwithHighThemeItem(Context context, HighThemeItem highThemeItemL, HighThemeItem highThemeItemR) {
        if (highThemeItemL == null) {
            return null;
        }
        View view = LayoutInflater.from(context).inflate(2130903766, null);
        ImageView iconLImageView = (ImageView) view.findViewById(2131168562);
        ImageView iconRImageView = (ImageView) view.findViewById(2131168563);
        if (highThemeItemR == null) {
            iconRImageView.setVisibility(8);
            setHighThemeImage(highThemeItemL.big, iconLImageView);
        } else {
            setHighThemeImage(highThemeItemL.small, iconLImageView);
            setHighThemeImage(highThemeItemR.small, iconRImageView);
        }
        // The second click object is created even when the right item is null; that icon is then
        // hidden.
        iconLImageView.setOnClickListener(new HighThemeFirstClick(this, highThemeItemL, context));
        iconRImageView.setOnClickListener(new HighThemeSecondClick(this, highThemeItemR, context));
        return view;
    }

    /**
     * Renders the notice directly on the main thread; otherwise it posts HomeNoticePost with the
     * same context and bean to the main-looper handler.
     */
    public final void refreshHomeNotice(Context context, HomeNoticeBean noticeBean, boolean isLocalConfig) {
        if (Looper.getMainLooper() == Looper.myLooper()) {
            refreshHomeNotice(context, noticeBean);
        } else {
            this.handler.post(new HomeNoticePost(this, context, noticeBean));
        }
    }

    /**
     * Shows at most three community items and cycles through the rest only for web data with more
     * than three items; otherwise any running cycling timer is cancelled.
     */
    public final void refreshFundCommunityOperation(Context context, List communityList, boolean isLocalConfig) {
        if (isAdded()) {
            this.mFundCommunityLayout.setVisibility(0);
            this.mFundCommunityTitleLayout.setOnClickListener(new FundCommunityTitleClick(this));
            if (this.mFundCommunityContainerLayout.getChildCount() > 0) {
                this.mFundCommunityContainerLayout.removeAllViews();
            }
            // For example, five items give size 3, and i < 2 is true for the first two, so only
            // the last shown item leaves its extra view hidden.
            int size = communityList.size() > 3 ? 3 : communityList.size();
            for (int i = 0; i < size; i++) {
                View ref = getFundCommunityItemView((HomePageFundCommunityItem) communityList.get(i), context, i < size + -1 ? true : false);
                if (ref != null) {
                    this.mFundCommunityContainerLayout.addView(ref);
                }
            }
            // With seven web items, addTimerTask schedules cycling every 15 seconds; with three
            // items, or with local config, cycling stops.
            if (!isLocalConfig && communityList.size() > 3) {
                addTimerTask(communityList);
            } else if (this.mRefreshControl != null) {
                this.mRefreshControl.cancel(true);
                this.mRefreshControl = null;
            }
        }
    }

    /**
     * Ignored entirely in lite mode. Otherwise it renders on the main thread or posts
     * FundCommunityPost to the handler.
     */
    public final void refrshFundCommunity(final Context context, final List communityList) {
        if (!AppModeChecker.isLiteMode()) {
            if (Looper.getMainLooper() == Looper.myLooper()) {
                refreshFundCommunityOperation(context, communityList, false);
            } else {
                this.handler.post(new FundCommunityPost(this, context, communityList));
            }
        }
    }

    /**
     * Items whose isNull reports true produce no view, and the caller skips them.
     */
    private View getFundCommunityItemView(HomePageFundCommunityItem fundCommunityItem, Context context, boolean isGone) {
        View view = null;
        if (!fundCommunityItem.isNull()) {
            view = LayoutInflater.from(context).inflate(2130903764, null);
            TextView title = (TextView) view.findViewById(2131168551);
            TextView listItem0 = (TextView) view.findViewById(2131168555);
            TextView listItem1 = (TextView) view.findViewById(2131168554);
            TextView member = (TextView) view.findViewById(2131168552);
            ImageView iconUrl = (ImageView) view.findViewById(2131168550);
            title.setText(fundCommunityItem.name);
            member.setText(fundCommunityItem.member);
            // Both text lines come from the first listInfo entry: index 0 gives the first line and
            // index 1, run through CommonUtils.formatInfoText, gives the second.
            listItem0.setText(((String[]) fundCommunityItem.listInfo.get(0))[0]);
            listItem1.setText(CommonUtils.formatInfoText(((String[]) fundCommunityItem.listInfo.get(0))[1]));
            if (fundCommunityItem.iconUrl.contains("http://")) {
                AsyncImageLoader.loadDrawable(fundCommunityItem.iconUrl, new FundCommunityIconCallback(this, iconUrl), getResources(), 2130838763, true);
            } else {
                iconUrl.setImageDrawable(getResources().getDrawable(2130838763));
            }
            // The view with this id is shown for every item except the last one displayed.
            if (isGone) {
                ((ImageView) view.findViewById(2131168556)).setVisibility(0);
            }
            addFundCommunityItemListener(view, fundCommunityItem);
        }
        return view;
    }

    private void refreshMiddleOperation(HomePageOperation homePageOperation, ImageView imageView, TextView operationText, TextView operationSubText, boolean truncate) {
        if (homePageOperation == null) {
            Log.e("HomePageFragment", "loadOperationImage homePageNew is null");
            return;
        }
        // An empty image URL marks the operation's isRead as "1".
        if ("".equals(homePageOperation.imgurl)) {
            homePageOperation.isRead = "1";
        }
        String content = homePageOperation.content == null ? "" : homePageOperation.content.trim();
        // Only truncated slots are shortened, and only past six characters: "ABCDEFG" becomes
        // "ABCDE..", while the six-character "ABCDEF" stays whole.
        if (truncate && content.length() > 6) {
            content = content.substring(0, 5) + "..";
        }
        operationText.setText(content);
        operationSubText.setText(homePageOperation.contentSub);
        imageView.setImageResource(2130838763);
        if (homePageOperation.imgurl.contains("http://")) {
            AsyncImageLoader.loadDrawable(homePageOperation.imgurl, new MiddleOperationImageCallback(this, imageView), getResources(), 2130838763, true);
        }
    }

    /**
     * Needs at least seven operations: indices 0 to 2 fill the middle slots and 3 to 6 the four
     * operation buttons. Six or fewer leave the whole area unchanged.
     */
    public final void refreshMiddleOperations(Context context, final List operationList) {
        if (isAdded() && operationList != null && operationList.size() > 6) {
            refreshMiddleOperation((HomePageOperation) operationList.get(0), this.mMidOperationFirstImg, this.mMidOperationFirstText, this.mMidOperationFirstSubText, false);
            // Only the second slot truncates its text, since it uses the AdaptiveTextView.
            refreshMiddleOperation((HomePageOperation) operationList.get(1), this.mMidOperationSecondImg, this.mMidOperationSecondText, this.mMidOperationSecondSubText, true);
            refreshMiddleOperation((HomePageOperation) operationList.get(2), this.mMidOperationThirdImg, this.mMidOperationThirdText, this.mMidOperationThirdSubText, false);
            refreshOperation((HomePageOperation) operationList.get(3), this.mOperationFristBtn);
            refreshOperation((HomePageOperation) operationList.get(4), this.mOperationSecondBtn);
            refreshOperation((HomePageOperation) operationList.get(5), this.mOperationThirdBtn);
            refreshOperation((HomePageOperation) operationList.get(6), this.mOperationFourthBtn);
            // The click objects get the whole list and context, replacing the fragment as listener
            // on the four operation buttons.
            this.mMidOperationFirstLayout.setOnClickListener(new MiddleFirstClick(this, operationList, context));
            this.mMidOperationSecondLayout.setOnClickListener(new MiddleSecondClick(this, operationList, context));
            this.mMidOperationThirdLayout.setOnClickListener(new MiddleThirdClick(this, operationList, context));
            this.mOperationFristBtn.setOnClickListener(new OperationFirstClick(this, operationList, context));
            this.mOperationSecondBtn.setOnClickListener(new OperationSecondClick(this, operationList, context));
            this.mOperationThirdBtn.setOnClickListener(new OperationThirdClick(this, operationList, context));
            this.mOperationFourthBtn.setOnClickListener(new OperationFourthClick(this, operationList, context));
        }
    }

    /**
     * Renders directly on the main thread; otherwise it posts MiddleOperationsPost with the same
     * arguments to the main-looper handler.
     */
    public final void refreshMiddleOperations(final Context context, final List operationList, boolean isLocalConfig) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            refreshMiddleOperations(context, operationList);
        } else {
            this.handler.post(new MiddleOperationsPost(this, context, operationList));
        }
    }

    private void refreshOperation(HomePageOperation homePageOperation, TextView operationBtn) {
        if (homePageOperation == null) {
            Log.e("HomePageFragment", "loadOperationImage homePageNew is null");
            return;
        }
        if ("".equals(homePageOperation.imgurl)) {
            homePageOperation.isRead = "1";
        }
        operationBtn.setText(homePageOperation.content);
        // The same resource id is looked up twice: once for the compound drawable and once for the
        // drawable passed to ViewBackgroundTinter.
        operationBtn.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(loadResOperation(homePageOperation.imgurl)), null, null);
        ViewBackgroundTinter.tintDrawable(operationBtn, getResources().getDrawable(loadResOperation(homePageOperation.imgurl)));
        if (homePageOperation.imgurl.contains("http://")) {
            AsyncImageLoader.loadDrawable(homePageOperation.imgurl, new OperationImageCallback(this, operationBtn), getResources(), 2130838763, true);
        }
    }

    /**
     * Maps four fixed image names to bundled drawables. Any other value, including a web URL, gets
     * the shared placeholder drawable.
     */
    private int loadResOperation(String imgurl) {
        if ("home_operation_fourth_img".equals(imgurl)) {
            return 2130839443;
        }
        if ("home_operation_fifth_img".equals(imgurl)) {
            return 2130839444;
        }
        if ("home_operation_sixth_img".equals(imgurl)) {
            return 2130839439;
        }
        if ("home_operation_seventh_img".equals(imgurl)) {
            return 2130839445;
        }
        return 2130838763;
    }

    /**
     * Rebuilds the message rows from scratch and, while attached, always closes the refresh
     * spinner afterwards.
     */
    public final void refreshBottomMessages(Context context, List messages) {
        if (isAdded()) {
            this.mBottomContainer.setVisibility(0);
            if (this.mMessageContainer.getChildCount() > 0) {
                this.mMessageContainer.removeAllViews();
            }
            // A null or empty list hides the whole bottom container, which was made visible above.
            if (messages == null || messages.size() <= 0) {
                this.mBottomContainer.setVisibility(8);
            } else {
                for (int i = 0; i < messages.size(); i++) {
                    // Only messages of type "0" produce a row; the flag asks the final list entry
                    // to hide its bottom line. Each row is 40 dp high.
                    View ref = dealwithHomeMessage(context, (HomePageMessageBean) messages.get(i), i == messages.size() + -1);
                    if (ref != null) {
                        ref.setLayoutParams(new LayoutParams(-1, DimensionUtils.dpToPx(context, 40.0f)));
                        this.mMessageContainer.addView(ref);
                    }
                }
            }
            onRefreshComplete();
        }
    }

    public final void refreshBottomMessages(final Context context, final List messages, boolean isLocalConfig) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            refreshBottomMessages(context, messages);
        } else {
            this.handler.post(new BottomMessagesPost(this, context, messages));
        }
    }

    /**
     * Builds one equally weighted 80 dp tile per bean. Empty input or a detached fragment leaves
     * the existing tiles untouched.
     */
    public final void refreshHeadOperation(final Context context, final List headList) {
        if (isAdded() && headList != null && headList.size() > 0) {
            if (this.mHeadOperationContainer.getChildCount() > 0) {
                this.mHeadOperationContainer.removeAllViews();
            }
            int i = 0;
            while (i < headList.size()) {
                HomeHeadBean bean = (HomeHeadBean) headList.get(i);
                View headView = LayoutInflater.from(context).inflate(2130903765, null);
                // Weight 1.0 makes the tiles share the container width evenly, for example a third
                // each for three beans.
                headView.setLayoutParams(new LayoutParams(-1, DimensionUtils.dpToPx(context, 80.0f), 1.0f));
                this.mHeadOperationContainer.addView(headView);
                // A 0.5 dp wide separator is inserted only after the first tile, so three beans
                // give the order tile, line, tile, tile.
                if (i == 0) {
                    View lineView = LayoutInflater.from(context).inflate(2130903763, null);
                    lineView.setLayoutParams(new LayoutParams(DimensionUtils.dpToPx(context, 0.5f), DimensionUtils.dpToPx(context, 80.0f)));
                    this.mHeadOperationContainer.addView(lineView);
                }
                LinearLayout headContent = (LinearLayout) headView.findViewById(2131168557);
                TextView headContentSub = (TextView) headView.findViewById(2131168559);
                TextView headContentTxt = (TextView) headView.findViewById(2131168558);
                TextView headPercent = (TextView) headView.findViewById(2131168560);
                TextView headTitle = (TextView) headView.findViewById(2131168561);
                // The first tile uses one background drawable and every later tile another; both
                // are tinted the same way.
                Drawable drawable1 = context.getResources().getDrawable(i == 0 ? 2130838749 : 2130838750);
                headContent.setBackgroundDrawable(drawable1);
                ViewBackgroundTinter.tintBackground(headContent, -2500135, drawable1);
                // The sub text is shown without its percent part, and a separate percent label is
                // shown only when contentsub contains "%". For example "3.1%" shows "3.1" plus the
                // label.
                headContentSub.setText(formatContent(bean.contentsub));
                headContentTxt.setText(bean.content);
                if (bean.contentsub == null || !bean.contentsub.contains("%")) {
                    headPercent.setVisibility(8);
                } else {
                    headPercent.setVisibility(0);
                }
                if (CommonUtils.isEmpty(bean.title)) {
                    headTitle.setVisibility(8);
                } else {
                    headTitle.setVisibility(0);
                    headTitle.setText(bean.title);
                }
                headView.setOnClickListener(new HeadOperationClick(this, bean));
                i++;
            }
        }
    }

    /**
     * Renders directly on the main thread; otherwise it posts HeadOperationPost with the same list
     * to the main-looper handler.
     */
    public final void refreshHeadOperation(final Context context, final List loadFromLocal, boolean isLocalConfig) {
        if (Looper.getMainLooper() == Looper.myLooper()) {
            refreshHeadOperation(context, loadFromLocal);
        } else {
            this.handler.post(new HeadOperationPost(this, context, loadFromLocal));
        }
    }

    /**
     * Returns null for a null bean or any type other than "0". For other beans it builds a row
     * with the message content and a click object holding the bean.
     */
    private View dealwithHomeMessage(Context context, HomePageMessageBean bean, boolean isGone) {
        if (bean == null || !"0".equals(bean.type)) {
            return null;
        }
        View view = LayoutInflater.from(context).inflate(2130903762, null);
        ImageView bottomLineImageView = (ImageView) view.findViewById(2131168548);
        ((TextView) view.findViewById(2131168544)).setText(bean.content);
        view.setOnClickListener(new HomeMessageClick(this, bean, context));
        if (isGone) {
            bottomLineImageView.setVisibility(8);
        } else {
            bottomLineImageView.setVisibility(0);
        }
        return view;
    }

    /**
     * The list is cleared first, so calling this twice with the same data does not duplicate
     * entries; data must be non-null.
     */
    public final void setCommunityInfos(List data) {
        this.mCommunityInfos.clear();
        for (int i = 0; i < data.size(); i++) {
            this.mCommunityInfos.add(((HomePageFundCommunityItem) data.get(i)).listInfo);
        }
    }

    /**
     * Attaches FundCommunityItemClick, holding the item, as the click handler for the whole row.
     */
    private void addFundCommunityItemListener(View view, HomePageFundCommunityItem fundCommunityItem) {
        view.setOnClickListener(new FundCommunityItemClick(this, fundCommunityItem));
    }

    /**
     * Does nothing when the operation or its jumpurl is null.
     */
    public final void jumpByOperationAction(HomePageOperation operation, Context context) {
        if (operation != null && operation.jumpurl != null) {
            // A jumpurl starting with "action" is routed through ActionJumper. Anything else opens
            // BrowserActivity, passing the operation's title as "title" and the URL as "html".
            if (operation.jumpurl.startsWith("action")) {
                ActionJumper.jump(operation.jumpurl, context);
                return;
            }
            Intent intent = new Intent(context, BrowserActivity.class);
            intent.putExtra("title", operation.title);
            intent.putExtra("html", operation.jumpurl);
            context.startActivity(intent);
        }
    }

    /**
     * Any running cycle is cancelled before a new one is scheduled, so only one cycling task runs
     * at a time.
     */
    private void addTimerTask(List data) {
        if (this.mRefreshControl != null) {
            this.mRefreshControl.cancel(true);
            this.mRefreshControl = null;
        }
        // Three is the count shown when this is called, because refreshFundCommunityOperation
        // calls it only for lists longer than three.
        this.mDisplayIndex = 3;
        Runnable task = createRefreshTask(data);
        if (task != null) {
            // scheduleWithFixedDelay waits 15 seconds before the first run and 15 seconds after
            // each run ends.
            this.mRefreshControl = TimerExecutor.getExecutor().scheduleWithFixedDelay(task, REFRESH_PERIOD_TIME, REFRESH_PERIOD_TIME, TimeUnit.MILLISECONDS);
        }
    }

    /**
     * Replaces any earlier download schedule with a new one that first runs after two minutes and
     * repeats two minutes after each run ends.
     */
    private void addDownloadTimerTask() {
        if (this.mDownloadControl != null) {
            this.mDownloadControl.cancel(true);
            this.mDownloadControl = null;
        }
        Runnable dTask = createDownloadTask();
        if (dTask != null) {
            this.mDownloadControl = TimerExecutor.getExecutor().scheduleWithFixedDelay(dTask, DOWNLOAD_PERIOD_TIME, DOWNLOAD_PERIOD_TIME, TimeUnit.MILLISECONDS);
        }
    }

    private Runnable createRefreshTask(List data) {
        return new FundCommunityRefreshTask(this, data);
    }

    private Runnable createDownloadTask() {
        return new CommunityDownloadTask(this);
    }

    /**
     * Cancels both periodic tasks with interruption allowed and nulls their handles, so a later
     * schedule starts from a clean state.
     */
    private void cancelTimer() {
        if (this.mRefreshControl != null) {
            this.mRefreshControl.cancel(true);
            this.mRefreshControl = null;
        }
        if (this.mDownloadControl != null) {
            this.mDownloadControl.cancel(true);
            this.mDownloadControl = null;
        }
    }

    /**
     * Routes clicks by view id after the base class handles them. The last four ids belong to rows
     * that exist only when the lite-mode settings stub was inflated.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == 2131165686) {
            gotoMore();
        } else if (id == 2131168506) {
            gotoSearch();
        } else if (id == 2131166772) {
            goBack();
        } else if (id == 2131169779) {
            postEvent("2756");
            ActivityJumper.openWebPage(getActivity(), getString(2131363166), "http://fund.example/public/help/cjwt.html");
        } else if (id == 2131169781) {
            postEvent("1715");
            ActivityJumper.openSettingPage(getActivity());
        } else if (id == 2131169784) {
            postEvent("1701");
            ActivityJumper.dialPhone(getActivity(), "4000-000-000");
        } else if (id == 2131169787) {
            ActivityJumper.openAppMarket(getActivity(), "com.evtanix.android.bank");
        }
    }

    public final void obtainLaunchImage(LaunchLogoBean homePageNew) {
        if (homePageNew != null && homePageNew.getImgUrl() != null && homePageNew.getImgUrl().contains("http://")) {
            AsyncImageLoader.downloadImage("launch_logo", homePageNew.getImgUrl(), null);
        }
    }
}
