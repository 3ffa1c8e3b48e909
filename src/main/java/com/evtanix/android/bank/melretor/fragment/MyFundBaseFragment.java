/*
 * Shows the user's followed funds of one type (common or money) in a pull-to-refresh list. When
 * the local "financing" table has no funds of that type, it shows a recommendation view instead,
 * and a market-index view is moved into whichever of the two is showing. refreshDataUI renders the
 * database rows through refreshMyFundUI, then refreshSyncList either pulls the cloud list (sync
 * on) or asks MyFundListRequest.readWeb for fresh data; each successful result is saved back to
 * the database and rendered again. The sync buttons start a login, merge, upload and reread chain
 * through SynchronizeFundUtil. Network callbacks post to mUiHandler and check isAdded before
 * touching views, and init must run before anything else, because most methods use the views it
 * binds.
 */
package com.evtanix.android.bank.melretor.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.lib2.PullToRefreshBase;
import com.handmark.pulltorefresh.lib2.PullToRefreshListView;
import com.evtanix.android.bank.ParentFragment;
import com.evtanix.android.bank.communication.middle.MiddleProxy;
import com.evtanix.android.bank.melretor.activity.FundManagerActivity;
import com.evtanix.android.bank.melretor.activity.PersonalFundActivity;
import com.evtanix.android.bank.melretor.activity.SynchronizeFundActivity;
import com.evtanix.android.bank.manager.FundInfo;
import com.evtanix.android.bank.manager.MyFundListRequest;
import com.evtanix.android.bank.manager.SynchronizeFundUtil;
import com.evtanix.android.fundtrade.view.MyFundDaPanZhiShuView;
import com.evtanix.android.fundtrade.view.MyFundRecommentView;
import com.evtanix.android.fundtrade.view.myfund.MyFundListHeaderView;
import com.evtanix.fund.file.MelretorSPConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import unnamed.MyFundAdapter;
import unnamed.HeaderOrderListener;
import unnamed.OnMyFundChangedListener;
import unnamed.OnMyFundItemListener;
import unnamed.OrderComparator;
import unnamed.RequestCache;
import unnamed.ResourceIds;
import unnamed.DensityUtil;
import unnamed.Logger;
import unnamed.StatisticsTracker;
import unnamed.StringUtils;
import unnamed.ToastUtil;
import unnamed.DrawObserver;
import unnamed.UserInfoUtil;
import unnamed.ConfigUtils;

public class MyFundBaseFragment extends BaseFragment implements OnMyFundChangedListener, OnMyFundItemListener, HeaderOrderListener, View.OnClickListener,
        PullToRefreshBase.OnRefreshListener2<ListView>, MyFundRecommentView.OnMyFundRecommendResultListener {

    public static final String TAG = "TAG";

    /**
     * The two fund-type values stored in mFundType and put into "fundType='<n>'" database
     * selections; getMergeList swaps between exactly these two to find the other type.
     */
    public final static int FUNDTYPE_COMMON = 0;
    public final static int FUNDTYPE_MONEY = 1;

    /**
     * Not assigned in this class; onItemClick and onItemLongClick use it only when a subclass has
     * set it.
     */
    protected MyFundAdapter mMyFundAdapter;
    protected int mFundType = FUNDTYPE_COMMON;

    /**
     * Shown when the current type has funds; hidden, together with mSynchronizeBtn, when the
     * recommendation layout takes over.
     */
    protected View mMyFundListViewLayout = null;
    protected MyFundRecommentView mMyFundRecommendViewLayout = null;

    protected PullToRefreshListView mPullToRefreshListView = null;
    protected RelativeLayout mSynchronizeBtn = null;
    protected TextView mSynchronizeText = null;

    /**
     * Footer copy of the sync button and its label, shown at the end of the list when the list is
     * too tall to leave room for mSynchronizeBtn.
     */
    protected RelativeLayout mSynchronizeFootBtn = null;
    protected TextView mSynchronizeFootText = null;

    protected TextView mRecommendSynchronizeText = null;

    protected ViewGroup mListContainerLayout = null;
    protected ViewGroup mRecommandContainerLayout = null;

    protected TextView mMyFundRecommendText2 = null;

    protected DrawObserver mObserver = null;

    protected View mFooterView = null;

    /**
     * Inflated once without a parent and moved between mListContainerLayout and
     * mRecommandContainerLayout by showRecommendView.
     */
    protected MyFundDaPanZhiShuView mDapanRootView = null;

    protected MyFundListHeaderView mMyFundListHeaderView;

    /**
     * The list last passed to refreshMyFundUI, held by reference; cancelAttention and
     * setFirstPosition change it in place, so its order must match the adapter positions.
     */
    protected List<FundInfo> mFundInfos = null;

    protected MyFundFragment.OnRequestMyFundListDataArriveListener mOnRequestMyFundListListener = null;

    protected int mOrderLeftCount = 0, mOrderRightCount = 0;

    /**
     * Set to true by syncMyFundFromCloud just before it starts a refresh in code, so
     * onPullDownToRefresh can tell that refresh from a user pull; cleared when network data is
     * rendered, when a sync fails, or when the pull callback sees it.
     */
    protected boolean mIsOpenSynchronized = false;

    protected View rootView = null;

    /**
     * Binds the list views first, because initMyFundView builds the footer and the later steps
     * only add to it; the observer is told once, after every view exists.
     */
    protected void init(View rootView) {
        initMyFundView(rootView);
        initRecommendFund(rootView);
        initDapanZhishu();
        if (mObserver != null) {
            mObserver.onDrawFinished();
        }
    }

    /**
     * The casts assume the layout uses these widget classes for these ids, or a ClassCastException
     * is thrown.
     */
    protected void initMyFundView(View rootView) {
        mMyFundListViewLayout = rootView.findViewById(ResourceIds.Id.my_fund_list_view_layout);
        mPullToRefreshListView = (PullToRefreshListView) rootView.findViewById(ResourceIds.Id.my_fund_list_view);
        mSynchronizeBtn = (RelativeLayout) rootView.findViewById(ResourceIds.Id.my_fund_synchronize_btn);
        mSynchronizeText = (TextView) rootView.findViewById(ResourceIds.Id.my_fund_synchronize_text);
        mMyFundListHeaderView = (MyFundListHeaderView) rootView.findViewById(ResourceIds.Id.my_fund_order_bar);
        mMyFundListHeaderView.setOnHeaderOrderListener(this);
        mListContainerLayout = (RelativeLayout) rootView.findViewById(ResourceIds.Id.market_contianer);

        mSynchronizeBtn.setOnClickListener(this);
        // getDueDateFootView assigns mSynchronizeFootBtn, so it must run before the click listener
        // is set on the next line.
        mPullToRefreshListView.getRefreshableView().addFooterView(getDueDateFootView());
        mSynchronizeFootBtn.setOnClickListener(this);
        // Only pull-down is enabled, so onPullDownToRefresh is the callback that does the work.
        mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mPullToRefreshListView.setOnRefreshListener(this);
    }

    /**
     * Inflated with a null parent, so its layout params can stay null until the ListView adds it;
     * refreshMyFundUI checks for that before resizing it.
     */
    private View getDueDateFootView() {
        mFooterView = LayoutInflater.from(getActivity()).inflate(ResourceIds.Layout2.my_fund_list_view_foot, null);
        mSynchronizeFootBtn = (RelativeLayout) mFooterView.findViewById(ResourceIds.Id.my_fund_synchronize_btn_foot);
        mSynchronizeFootText = (TextView) mFooterView.findViewById(ResourceIds.Id.my_fund_synchronize_text_foot);
        return mFooterView;
    }

    /**
     * The recommendation view reports results back through onRreFreshRecommendResult, and its
     * inner sync label shares onClick with the list buttons.
     */
    private void initRecommendFund(View rootView) {
        mMyFundRecommendViewLayout = (MyFundRecommentView) rootView.findViewById(ResourceIds.Id.my_fund_recommend_layout);
        mMyFundRecommendViewLayout.setOnMyFundRecommendResultListener(this);
        mRecommendSynchronizeText = (TextView) mMyFundRecommendViewLayout.findViewById(ResourceIds.Id.my_fund_recommend_synchronize_text);
        mRecommandContainerLayout = (RelativeLayout) mMyFundRecommendViewLayout.findViewById(ResourceIds.Id.recommend_market_contianer);
        mRecommendSynchronizeText.setOnClickListener(this);
    }

    /**
     * Inflated without a parent so that showRecommendView can add it to either container.
     */
    private void initDapanZhishu() {
        mDapanRootView = (MyFundDaPanZhiShuView) LayoutInflater.from(getActivity()).inflate(ResourceIds.Layout2.my_fund_market_index,
                null);
    }

    /**
     * The recommendation listener is attached only while resumed and cleared in onPause, so
     * results that arrive while the fragment is paused are not delivered to it.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (mMyFundRecommendViewLayout != null)
            mMyFundRecommendViewLayout.setOnMyFundRecommendResultListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mMyFundRecommendViewLayout != null)
            mMyFundRecommendViewLayout.setOnMyFundRecommendResultListener(null);
    }

    /**
     * Set by the host, which is told through dataArrived whether the rendered list has any funds.
     */
    public void setOnRequestMyFundListListener(MyFundFragment.OnRequestMyFundListDataArriveListener listener) {
        mOnRequestMyFundListListener = listener;
    }

    /**
     * 切换货币或者普通基金
     * 
     * @param currentFundType
     */
    public void notifyFundTypeChange(int currentFundType) {
        // If the database already has funds of the new type and MiddleProxy.isUserRefreshFundList
        // is set, the list is scrolled up and put into the refreshing state, which leads to
        // onPullDownToRefresh and a full refresh; the flag is then cleared so this happens once.
        // In every other case the page is rendered directly.
        this.mFundType = currentFundType;
        Context context = getContext();
        // For example, mFundType 1 gives the selection fundType='1'.
        String selection = "fundType" + "='" + mFundType + "'";

        List<FundInfo> fundInfoList = MiddleProxy.fundDataBase.getFundInfos(context, "financing", selection);
        if(fundInfoList == null || fundInfoList.size() <= 0|| !MiddleProxy.isUserRefreshFundList) {
            refreshDataUI();
        } else {
            smoothScrollViewTop();
            if(mPullToRefreshListView != null) {
                mPullToRefreshListView.setRefreshing();
            }
            MiddleProxy.isUserRefreshFundList = false;
        }
    }

    /**
     * 刷新页面数据
     */
    private void refreshDataUI() {
        // 保证UI刷新时，已与宿主页面关联
        if (isAdded()) {
            // Starts a market-index request each time the page is refreshed; the result fills
            // mDapanRootView, whichever container holds it.
            if(mDapanRootView != null) {
                mDapanRootView.requestDaPanZhishu(getActivity());
            }
            // The header sort state is reset because the rows come back in database order, not in
            // the order last chosen.
            resetOrderText();

            Context context = getContext();
            boolean needShowRecommend = false;
            String selection = "fundType" + "='" + mFundType + "'";

            List<FundInfo> fundInfoList = MiddleProxy.fundDataBase.getFundInfos(context, "financing", selection);
            // Empty or null database result: the recommendation view is shown and refreshed and
            // its sync label updated; refreshSyncList below still runs with this empty list, so
            // the cloud or recommendation path can fill it in later.
            if (fundInfoList == null || fundInfoList.size() <= 0) {
                // 确保获取到的基金信息为空
                needShowRecommend = true;
                // 显示推荐页面
                showRecommendView(needShowRecommend);
                // 刷新推荐页面数据
                requestAndRefreshRecommendUI(false);
                // 刷新立即登陆同步按钮文案
                refreshSyncLabel(getActivity(), needShowRecommend);
            } else {
                // The rows come from the database, so false is passed and any pull refresh in
                // progress stays open until network data arrives.
                refreshMyFundUI(fundInfoList, false);
            }
            // 刷新获取云端自选
            refreshSyncList(mFundType, fundInfoList);
        }
    }

    /**
     * 刷新我的基金列表信息
     * 
     * @param fundInfoList
     *            我的基金信息
     * @param isNetWorkData
     *            fundInfoList是否是从网上获取,true表示从网上获取的数据,false表示从数据库中获取的数据
     */
    protected void refreshMyFundUI(List<FundInfo> fundInfoList, boolean isNetWorkData) {
        // 保证UI刷新时，已与宿主页面关联
        if (isAdded()) {
            // Stored by reference, not copied; later edits in cancelAttention or setFirstPosition
            // change this same list.
            mFundInfos = fundInfoList;

            // Only network results close the pull-to-refresh header and clear the sync flag;
            // database renders leave both as they are.
            if (isNetWorkData) {
                setOnRefreshComplete();
                mIsOpenSynchronized = false;
            }
            boolean needShowRecommend = true;
            if(mFundInfos != null && mFundInfos.size() > 0) {
                needShowRecommend = false;
            }
            // 用来给我的基金通知刷新UI
            if (mOnRequestMyFundListListener != null) {
                // Told true when there is at least one fund to show, false when the recommendation
                // view will be shown.
                mOnRequestMyFundListListener.dataArrived(!needShowRecommend);
            }
            // 显示推荐页面
            showRecommendView(needShowRecommend);
            // 刷新立即登陆同步按钮文案
            refreshSyncLabel(getActivity(), needShowRecommend);

            if (needShowRecommend) {
                requestAndRefreshRecommendUI(false);
            } else {
                // Estimates the list height at 70 dp per row and compares it with the screen
                // height less 270 dp of fixed bars. For example, if the screen is 1920 px and 270
                // dp comes to 810 px, 1110 px is left: 5 funds (350 dp, 1050 px) fit, so the
                // in-layout button is shown; 6 funds (420 dp, 1260 px) do not, so the footer
                // button is used.
                int currentListHeight = mFundInfos.size() * 70;

                int displayHeight = DensityUtil.getDisplayHeight(getActivity());
                // displayHeight - 第一个监听条+最后一个同步按钮+最后一个动态刷新条
                boolean isShowSyncBtn = (displayHeight - DensityUtil.dpToPx(getActivity(), 270.0F)) > DensityUtil.dpToPx(
                        getActivity(), currentListHeight);
                mSynchronizeBtn.setVisibility(isShowSyncBtn ? View.VISIBLE : View.GONE);
                // 如果同步按钮不显示则在listview的底部新建出来
                ViewGroup.LayoutParams paramsFoot = mFooterView.getLayoutParams();
                if (null != paramsFoot) {
                    // When the in-layout button is shown, the footer is shrunk to 1 px and hidden;
                    // otherwise it gets 45 dp and is shown, so exactly one of the two sync buttons
                    // is visible.
                    paramsFoot.height = isShowSyncBtn ? 1 : DensityUtil.dpToPx(getActivity(), 45.0F);
                    mFooterView.setLayoutParams(paramsFoot);
                }
                mFooterView.setVisibility(!isShowSyncBtn ? View.VISIBLE : View.GONE);
                // 更新显示页面的数据
                updateAdapterData();
            }
        }

    }

    /**
     * 请求刷新推荐页面数据
     */
    private void requestAndRefreshRecommendUI(boolean isUserRerfesh) {
        // isUserRerfesh is passed through to the recommendation view together with the current
        // fund type.
        if(mMyFundRecommendViewLayout != null) {
            mMyFundRecommendViewLayout.requestAndRefreshRecommentUI(mFundType, isUserRerfesh);
        }
    }

    /**
     * Both containers are emptied before mDapanRootView is added, because a View can have only one
     * parent and adding it while it is still attached to the other container throws
     * IllegalStateException.
     */
    @SuppressLint("InlinedApi")
    private void showRecommendView(boolean isShowRecommendView) {
        if (isShowRecommendView) {
            mSynchronizeBtn.setVisibility(View.GONE);
            mMyFundListViewLayout.setVisibility(View.GONE);
            mMyFundRecommendViewLayout.setVisibility(View.VISIBLE);
            mRecommandContainerLayout.removeAllViews();
            mListContainerLayout.removeAllViews();
            RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            // When ConfigUtils hides the market index, the container is hidden instead of being
            // filled.
            if (!ConfigUtils.isMarketIndexHidden()) {
                mRecommandContainerLayout.addView(mDapanRootView, rl);
                mRecommandContainerLayout.setVisibility(View.VISIBLE);
            } else {
                mRecommandContainerLayout.setVisibility(View.GONE);
            }
        } else {
            mMyFundListViewLayout.setVisibility(View.VISIBLE);
            mMyFundRecommendViewLayout.setVisibility(View.GONE);
            if (!ConfigUtils.isMarketIndexHidden()) {
                mListContainerLayout.removeAllViews();
                mRecommandContainerLayout.removeAllViews();
                RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                mListContainerLayout.addView(mDapanRootView, rl);
            } else {
                mListContainerLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 立即登陆同步/已开启自选同步/开启云端同步 按钮状态刷新
     * 
     * @param context
     * @param needShowRecommend
     */
    private void refreshSyncLabel(Context context, boolean needShowRecommend) {
        // Chooses the sync label from two flags: login needed with sync off gives the
        // login-to-sync prompt, logged in with sync off gives the open-sync prompt, and sync on
        // gives the already-on text. The recommendation label or the two list labels are set,
        // according to needShowRecommend.
        boolean needLogin = UserInfoUtil.needLogin(context);
        boolean isOpenSync = SynchronizeFundUtil.isOpenSynchronizedFund(context);

        if (needLogin && !isOpenSync) {
            if (needShowRecommend) {
                mRecommendSynchronizeText.setText(getResources().getString(ResourceIds.Str.myfund_login_to_open_cloud));
            } else {
                String feedBack = getResources().getString(ResourceIds.Str.myfund_open_clouds_afterlogin);
                mSynchronizeText.setText(feedBack);
                mSynchronizeFootText.setText(feedBack);
            }
        } else if (!needLogin && !isOpenSync) {
            String feedBack = getResources().getString(ResourceIds.Str.myfund_opened_clouds_sync);
            if (needShowRecommend) {
                // On the recommendation page, a logged-in user whose first_synchronize_fund flag
                // is not set gets a cloud sync started at once instead of a label;
                // syncMyFundFromCloud sets that flag, so this happens only once.
                boolean isFirstSynchronizeFund = MelretorSPConfig.getBooleanValue("sp_hexin_new", "first_synchronize_fund");
                if (!isFirstSynchronizeFund) {
                    syncMyFundFromCloud(context);
                } else {
                    mRecommendSynchronizeText.setText(feedBack);
                }
            } else {
                mSynchronizeText.setText(feedBack);
                mSynchronizeFootText.setText(feedBack);
            }
        } else if (isOpenSync) {
            String feedBack = getResources().getString(ResourceIds.Str.myfund_hasopened_clouds_sync);
            if (needShowRecommend) {
                mRecommendSynchronizeText.setText(feedBack);
            } else {
                mSynchronizeText.setText(feedBack);
                mSynchronizeFootText.setText(feedBack);
            }
        }
    }

    /**
     * 刷新云端自选数据
     * 
     * @param fundType
     * @param fundInfos
     */
    private void refreshSyncList(int fundType, List<FundInfo> fundInfos) {
        // With sync on, the cloud list for this type replaces the matching database rows and is
        // rendered as network data; if the cloud request fails, or sync is off, the local list
        // goes to the readWeb path instead.
        boolean isOpenSync = SynchronizeFundUtil.isOpenSynchronizedFund(getActivity());
        if (isOpenSync) {
            SynchronizeFundUtil.synchronizeFundGet(SynchronizeFundUtil.getThsUserId(getActivity()), fundType + "",
                    new SynchronizeFundUtil.SynchronizeFundGetListener() {

                        @Override
                        public void getSynchronizeFundSuccess(final List<FundInfo> funds) {
                            // isAdded is checked when the callback arrives, before posting, not
                            // again inside the posted task.
                            if (isAdded()) {
                                mUiHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        SynchronizeFundUtil.saveFundToDBFromWhere(getContext(), funds, "fundType" + "='" + fundType + "'");
                                        refreshMyFundUI(funds, true);
                                    }
                                });
                            }
                        }

                        @Override
                        public void getSynchronizeFundFail() {
                            dealDataWithOldMethod(fundInfos);
                        }
                    });
        } else {
            dealDataWithOldMethod(fundInfos);
        }

    }

    /**
     * A non-empty list is refreshed through readWeb with no sort key or sort type. An empty one
     * triggers a recommendation refresh marked as a user refresh, posted to the UI thread because
     * this can be called from a network callback.
     */
    private void dealDataWithOldMethod(List<FundInfo> fundInfoList) {
        if (fundInfoList != null && fundInfoList.size() > 0) {
            requestFundDataByOldMethod("", "", fundInfoList, mFundType);
        } else if (isAdded() && mUiHandler != null) {
            mUiHandler.post(new Runnable() {
                @Override
                public void run() {
                    requestAndRefreshRecommendUI(true);
                }
            });
        }
    }

    /**
     * 从云端同步自选
     * 
     * @param context
     */
    private void syncMyFundFromCloud(Context context) {
        // If the list is visible, the refresh header is shown with an "opening sync" label and
        // mIsOpenSynchronized is set, so the resulting pull callback only resets the label and
        // does not start a second refresh; otherwise only the recommendation label changes.
        if (mMyFundListViewLayout.getVisibility() == View.VISIBLE) {
            mIsOpenSynchronized = true;
            // 头部刷新同步
            smoothScrollViewTop();
            setRrefreshingLabel(getResources().getString(ResourceIds.Str.myfund_clouds_sync_opending));
            mPullToRefreshListView.setRefreshing();
        } else {
            // 推荐页刷新同步
            mRecommendSynchronizeText.setText(getResources().getString(ResourceIds.Str.myfund_clouds_sync_jijin_opending));
        }
        // The first-sync flag is saved before any request, so the automatic sync in
        // refreshSyncLabel is not repeated even if this one fails.
        MelretorSPConfig.saveValue(context, "first_synchronize_fund", Boolean.valueOf(true),
                "sp_hexin_new");
        // When no user id is stored, it is first fetched with the login account and credential;
        // both paths then continue in syncMyFundWidthUserId.
        String finalThsUserId = SynchronizeFundUtil.getThsUserId(context);
        if (StringUtils.isEmpty(finalThsUserId)) {
            SynchronizeFundUtil.synchronizeFundGetUserId(context, UserInfoUtil.getLoginAccount(getActivity()),
                    UserInfoUtil.getLoginCredential(context), new SynchronizeFundUtil.SynchronizeFundGetUserIdListener() {
                        @Override
                        public void getUserIdSynchronizeFundSuccess(String userid) {
                            syncMyFundWidthUserId(context, userid);
                        }

                        @Override
                        public void getUserIdSynchronizeFundFail() {
                            if (isAdded() && mUiHandler != null) {
                                mUiHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        refreshMyFundFailUI();
                                        showToast(
                                                getResources().getString(ResourceIds.Str.myfund_clouds_sync_fail_tip),
                                                false);
                                    }
                                });
                            }
                        }
                    });
        } else {
            syncMyFundWidthUserId(context, finalThsUserId);
        }
    }

    /**
     * The label changed here stays on the refresh header until refreshMyFundFailUI or
     * onPullDownToRefresh sets refresh_loading again.
     */
    private void setRrefreshingLabel(String labelTip) {
        if (mPullToRefreshListView != null) {
            mPullToRefreshListView.getLoadingLayoutProxy().setRefreshingLabel(labelTip);
        }
    }

    /**
     * Chain of requests: get the cloud list for all types (empty type), merge it with the local
     * list, upload the merged list, then get it again and save that. If the second get fails, the
     * merged list is saved instead. An empty merged list just turns sync on and renders nothing; a
     * failure of the first get restores the UI, shows a toast and falls back to readWeb with
     * mFundInfos.
     */
    private void syncMyFundWidthUserId(final Context context, final String userid) {
        SynchronizeFundUtil.synchronizeFundGet(userid, "", new SynchronizeFundUtil.SynchronizeFundGetListener() {

            @Override
            public void getSynchronizeFundSuccess(List<FundInfo> cloudFundList) {
                // Runs inside the request callback and reads the database there, before the upload
                // starts.
                final List<FundInfo> fundInfoList = mergeFundList(cloudFundList);
                if (fundInfoList != null && fundInfoList.size() > 0) {
                    SynchronizeFundUtil.synchronizeFundAddAll(SynchronizeFundUtil.getThsUserId(context), fundInfoList,
                            new SynchronizeFundUtil.SynchronizeFundAddAllListener() {

                                @Override
                                public void addAllSynchronizeFundSuccess() {
                                    SynchronizeFundUtil.synchronizeFundGet(userid, "",
                                            new SynchronizeFundUtil.SynchronizeFundGetListener() {
                                                @Override
                                                public void getSynchronizeFundSuccess(
                                                        List<FundInfo> cloudFundInfoList) {
                                                    refreshMyFundList(context, cloudFundInfoList);
                                                }

                                                @Override
                                                public void getSynchronizeFundFail() {
                                                    refreshMyFundList(context, fundInfoList);
                                                }
                                            });
                                }

                                @Override
                                public void addAllSynchronizeFundFail() {
                                    if (mUiHandler != null) {
                                        mUiHandler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (isAdded()) {
                                                    refreshMyFundFailUI();
                                                    showToast(
                                                            getResources().getString(
                                                                    ResourceIds.Str.myfund_clouds_sync_fail_tip),
                                                            false);
                                                }
                                            }
                                        });
                                    }
                                }

                            });
                } else {
                    if (mUiHandler != null) {
                        mUiHandler.post(new Runnable() {

                            @Override
                            public void run() {
                                if (isAdded()) {
                                    showToast(
                                            getResources().getString(ResourceIds.Str.myfund_clouds_sync_has_opened),
                                            false);
                                    // Null is rendered as network data, which closes the refresh
                                    // and leads refreshMyFundUI to show the recommendation view.
                                    refreshMyFundUI(null, true);
                                    SynchronizeFundUtil.openSynchronizeFund(context);
                                }
                            }
                        });
                    }
                }
            }

            @Override
            public void getSynchronizeFundFail() {
                if (mUiHandler != null) {
                    mUiHandler.post(new Runnable() {

                        @Override
                        public void run() {
                            if (isAdded()) {
                                refreshMyFundFailUI();
                                showToast(getResources().getString(ResourceIds.Str.myfund_clouds_sync_fail_tip), false);
                                dealDataWithOldMethod(mFundInfos);
                            }
                        }
                    });
                }
            }
        });

    }

    /**
     * Saves the whole cloud list, all types, with saveFundToDB, then reads back only the rows of
     * mFundType, so the rendered list shows the current type only. Sync is marked open before the
     * render is posted.
     */
    private void refreshMyFundList(Context context, List<FundInfo> cloudFundList) {
        if (isAdded()) {
            SynchronizeFundUtil.saveFundToDB(getContext(), cloudFundList);
            showToast(getResources().getString(ResourceIds.Str.myfund_clouds_sync_has_opened), false);
            String selection = "fundType" + "='" + mFundType + "'";
            final List<FundInfo> fundInfos = MiddleProxy.fundDataBase.getFundInfos(getContext(), "financing", selection);
            SynchronizeFundUtil.openSynchronizeFund(context);
            mUiHandler.post(new Runnable() {
                @Override
                public void run() {
                    refreshMyFundUI(fundInfos, true);
                }
            });
        }
    }

    /**
     * Same three login and sync states as refreshSyncLabel: login needed leads to the login flow,
     * logged in leads to the cloud sync, and sync already on opens SynchronizeFundActivity. Each
     * state logs a different statistics event for the recommendation or list button.
     */
    private void syncMyFund(Context context, boolean isRecommend) {
        if (context == null) {
            Log.e(TAG, "synchronizeFund context is null");
            return;
        }

        boolean needLogin = UserInfoUtil.needLogin(context);
        boolean isOpenSync = SynchronizeFundUtil.isOpenSynchronizedFund(context);

        if (needLogin && !isOpenSync) {
            StatisticsTracker.onEvent(getActivity(), isRecommend ? "925" : "922");
            synchronizeFundWithoutLogin(context, isRecommend);
        } else if (!needLogin && !isOpenSync) {
            StatisticsTracker.onEvent(getActivity(), isRecommend ? "926" : "923");
            syncMyFundFromCloud(context);
        } else if (isOpenSync) {
            StatisticsTracker.onEvent(getActivity(), isRecommend ? "927" : "924");
            gotoSynchronizedFund(context);
        }

    }

    /**
     * Opens login and registers a callback; after login, the label is refreshed (isRecommend is
     * passed as needShowRecommend) and the cloud sync starts on the UI thread.
     */
    private void synchronizeFundWithoutLogin(final Context context, final boolean isRecommend) {
        UserInfoUtil.gotoLogin(context);
        UserInfoUtil.setLoginCallback(new UserInfoUtil.LoginCallback() {
            @Override
            public void onLogin() {
                mUiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        refreshSyncLabel(getActivity(), isRecommend);
                        syncMyFundFromCloud(context);
                    }
                });
            }
        });
    }

    /**
     * 同步操作 把本地和请求的数据合并在一起
     * 
     * @param cloudFundList
     */
    private List<FundInfo> mergeFundList(List<FundInfo> cloudFundList) {
        // Local funds of all types come first, in database order, followed by cloud funds not
        // already present according to FundInfo.equals. For example, local [A, B] and cloud [B, C]
        // give [A, B, C]. The check compares only against the local part, so a fund listed twice
        // in the cloud list is added twice.
        List<FundInfo> fundInfoList = new ArrayList<FundInfo>();
        List<FundInfo> localFundList = MiddleProxy.fundDataBase.getFundInfos(getContext(), "financing");
        if (localFundList != null && localFundList.size() > 0) {
            fundInfoList.addAll(localFundList);
        }
        if (cloudFundList != null && cloudFundList.size() > 0) {
            List<FundInfo> mergeFundList = new ArrayList<FundInfo>();
            for (FundInfo po : cloudFundList) {
                if (!fundInfoList.contains(po)) {
                    mergeFundList.add(po);
                }
            }
            fundInfoList.addAll(mergeFundList);
        }
        return fundInfoList;
    }

    private void gotoSynchronizedFund(Context context) {
        Intent intent = new Intent(context, SynchronizeFundActivity.class);
        context.startActivity(intent);
    }

    /**
     * If the list is visible, the sync flag is cleared, the refresh is ended and the header label
     * goes back to refresh_loading, undoing syncMyFundFromCloud. Otherwise the recommendation sync
     * label is shown again with the open-sync text.
     */
    private void refreshMyFundFailUI() {
        if (mMyFundListViewLayout.getVisibility() == View.VISIBLE) {
            if (mPullToRefreshListView != null) {
                mIsOpenSynchronized = false;
                mPullToRefreshListView.onRefreshComplete();
                setRrefreshingLabel(getResources().getString(ResourceIds.Str.refresh_loading));
            }
        } else {
            mRecommendSynchronizeText.setVisibility(View.VISIBLE);
            mRecommendSynchronizeText.setText(getResources().getString(ResourceIds.Str.myfund_opened_clouds_sync));
        }
    }

    /**
     * fundType is captured when the request is made, so the result is saved under the type that
     * was requested, even if mFundType has changed since. A failure only ends the refresh and
     * shows the timeout toast.
     */
    private void requestFundDataByOldMethod(String orderKey, String orderType, List<FundInfo> fundInfoList, final int fundType) {
        MyFundListRequest.readWeb(getContext(), orderKey, orderType, fundInfoList, fundType,
                new MyFundListRequest.MyFundListListener() {
                    @Override
                    public void readWebSuccess(final List<FundInfo> funds) {
                        if (mUiHandler != null) {
                            mUiHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (isAdded()) {
                                        SynchronizeFundUtil.saveFundToDBFromWhere(getContext(), funds,
                                                "fundType" + "='" + fundType + "'");
                                        refreshMyFundUI(funds, true);
                                    }
                                }
                            });
                        }
                    }

                    @Override
                    public void readWebFail() {
                        refreshUIWhenRequestDataFail();
                    }
                });
    }

    /**
     * 将列表滚动到顶部
     */
    private void smoothScrollViewTop() {
        // 保证宿主页面Activity实例显示可用
        if (isAdded()) {
            // Posts scrollTo(0, 0), which moves the list to the top at once rather than animating
            // it; the post runs it after any pending layout.
            if (mPullToRefreshListView != null) {
                mUiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mPullToRefreshListView.getRefreshableView().scrollTo(0, 0);
                    }
                });
            }
        }
    }

    /**
     * ui更新，更新失败动作
     */
    private void refreshUIWhenRequestDataFail() {
        // Posted without a check first; isAdded is checked inside the task, because the fragment
        // may be detached by the time it runs.
        mUiHandler.post(new Runnable() {

            @Override
            public void run() {
                if (isAdded()) {
                    setOnRefreshComplete();
                    ToastUtil
                            .makeText(getActivity(),
                                    getResources().getString(ResourceIds.Str.timeout_tips),
                                    3000, 3,
                                    17,
									0).show();
                }

            }
        });
    }

    /**
     * 跳转到基金删除管理界面
     */
    protected void gotoEditMode(int currentType) {
        // The current fund type goes to FundManagerActivity under the "fundType" key.
        Intent edit = new Intent(getActivity(), FundManagerActivity.class);
        edit.putExtra("fundType", currentType);
        startActivity(edit);
    }

    protected void resetOrderText() {

        if (mMyFundListHeaderView != null) {
            mMyFundListHeaderView.resetOrderView();
        }
    }

    protected void setOnRefreshComplete() {
        if (mPullToRefreshListView != null) {
            mPullToRefreshListView.onRefreshComplete();
        }
    }

    /**
     * 更新界面数据
     */
    protected void updateAdapterData() {
        // do nothing
    };

    /**
     * Reads the rows of the other fund type and appends the given list, so an upload covers both
     * types. For example, with mFundType 0 it reads fundType='1' rows, then appends the common
     * funds. If the database returns null, the given list is returned alone.
     */
    protected List<FundInfo> getMergeList(List<FundInfo> fundInfos) {
        int fundType = (mFundType == FUNDTYPE_COMMON) ? FUNDTYPE_MONEY : FUNDTYPE_COMMON;
        String where = "fundType" + "='" + fundType + "'";
        List<FundInfo> uploadInfos = MiddleProxy.fundDataBase.getFundInfos(getContext(), "financing", where);
        if (uploadInfos != null) {
            if (fundInfos != null && fundInfos.size() > 0) {
                uploadInfos.addAll(fundInfos);
            }
            return uploadInfos;
        }
        return fundInfos;
    }

    /**
     * Reads the rows again from the database instead of sorting mFundInfos, and renders them as
     * network data so any pull refresh ends without a request.
     */
    protected void order(String orderKey, String type) {
        String selection = "fundType" + "='" + mFundType + "'";
        List<FundInfo> fundList = MiddleProxy.fundDataBase.getFundInfos(getContext(), "financing", selection);

        Collections.sort(fundList, new OrderComparator(orderKey, type));
        // 只刷新排序后的页面，不需要取网络请求
        refreshMyFundUI(fundList, true);
    }

    /**
     * Returns the same list object the page renders, not a copy.
     */
    protected List<FundInfo> getMyFundList() {
        return mFundInfos;
    }

    @Override
    public void onMyFundChanged(boolean isAdd, FundInfo po) {

    }

    /**
     * 推荐基金请求完成后的通知
     * 
     * @param isSuccess
     *            true 基金推荐请求成功 false 基金推荐请求失败
     */
    @Override
    public void onRreFreshRecommendResult(boolean isSuccess) {
        // Only a failure is handled, by restoring the sync UI; a success needs no extra step here.
        if (!isSuccess) {
            refreshMyFundFailUI();
        }
    }

    protected void setObserver(DrawObserver observer) {
        mObserver = observer;
    }

    /**
     * A refresh started by syncMyFundFromCloud only gets its label reset and its flag cleared,
     * because the sync chain renders the result. A user pull clears RequestCache and runs
     * refreshDataUI again.
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // 保证宿主页面Activity实例显示可用
        if (isAdded()) {
            smoothScrollViewTop();
            boolean isUserRefreshList = false;

            if (mIsOpenSynchronized) {
                setRrefreshingLabel(getResources().getString(ResourceIds.Str.refresh_loading));
                mIsOpenSynchronized = false;
            } else {
                isUserRefreshList = true;
            }
            if (isUserRefreshList) {
                RequestCache.clear();
                refreshDataUI();
            }
        }
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // do nothing
    }

    @Override
    public void onItemClick(View ListView, int position, long id) {
        // Only the upper bound of position is checked; a null item is ignored, otherwise the fund
        // detail page opens with its code and name and a statistics event is sent.
        if (mMyFundAdapter != null && position < mMyFundAdapter.getCount()) {
            FundInfo po = (FundInfo) mMyFundAdapter.getItem(position);
            if (po == null)
                return;
            Intent intent = new Intent(getActivity(), PersonalFundActivity.class);
            intent.putExtra("code", po.getId());
            intent.putExtra("name", po.getFundName());
            startActivity(intent);
            postEventMethod("909", po.getId());
        }
    }

    @Override
    public void onItemLongClick(View ListView, int position, long id) {

        // Menu index 0 unfollows, 1 moves the fund to the top and 2 opens the edit screen, so the
        // order of myfund_menu_items must match these indexes.
        if (mMyFundAdapter != null && position < mMyFundAdapter.getCount()) {
            FundInfo po = (FundInfo) mMyFundAdapter.getItem(position);
            String[] array = getResources().getStringArray(ResourceIds.Array.myfund_menu_items);
            showListItemMenu(getActivity(), po.getFundName(), array, new ParentFragment.ItemClickListener() {

                @Override
                public void onItemClick(int which) {
                    if (which == 0) {
                        StatisticsTracker.onEvent(getActivity(), "929");
                        cancelAttention(position);
                    } else if (which == 1) {
                        StatisticsTracker.onEvent(getActivity(), "930");
                        setFirstPosition(position);
                    } else if (which == 2) {
                        StatisticsTracker.onEvent(getActivity(), "931");
                        gotoEditMode(mFundType);
                    }

                }

            });

        }

    }

    /**
     * 取消我的关注
     * 
     * @param position
     */
    protected void cancelAttention(int position) {
        // Removes the first entry equal to the fund at position, renders at once, then deletes the
        // fund's row by id; the cloud list is not changed here.
        if (mFundInfos != null && position < mFundInfos.size()) {
            FundInfo po = mFundInfos.get(position);
            mFundInfos.remove(po);
            // 只刷新排序后的页面，不需要取网络请求
            refreshMyFundUI(mFundInfos, true);
            MiddleProxy.fundDataBase.deleteObjectById(getContext(), "financing", FundInfo.class, po.getId(),
                    "fund_info", null);
        } else {
            Logger.d("myFund", "the list is null");
        }
    }

    /**
     * 设置关注点在我的关注位置
     * 
     * @param position
     */
    protected void setFirstPosition(int position) {
        // Moves the fund to index 0, so [A, B, C] with position 2 becomes [C, A, B], then renders
        // and saves. With sync on, both types are uploaded and the current type is saved locally
        // only after the upload succeeds; with sync off it is saved locally at once.
        if (mFundInfos != null && position < mFundInfos.size()) {
            FundInfo po = mFundInfos.get(position);
            mFundInfos.remove(po);
            mFundInfos.add(0, po);
            resetOrderText();
            // 只刷新排序后的页面，不需要取网络请求
            refreshMyFundUI(mFundInfos, true);

            final Context context = getActivity();
            boolean isOpenSync = SynchronizeFundUtil.isOpenSynchronizedFund(context);
            if (isOpenSync) {
                List<FundInfo> fundInfos = getMergeList(mFundInfos);
                SynchronizeFundUtil.synchronizeFundAddAll(SynchronizeFundUtil.getThsUserId(context), fundInfos,
                        new SynchronizeFundUtil.SynchronizeFundAddAllListener() {

                            @Override
                            public void addAllSynchronizeFundSuccess() {
                                String selection = "fundType" + "='" + mFundType + "'";
                                SynchronizeFundUtil.saveFundToDBFromWhere(getContext(), mFundInfos, selection);
                            }

                            @Override
                            public void addAllSynchronizeFundFail() {
                                showToast(getResources().getString(ResourceIds.Str.myfund_clouds_sync_fail_tip), false);
                            }
                        });
            } else {
                // 插入或更新到本地基金表中
                String selection = "fundType" + "='" + mFundType + "'";
                SynchronizeFundUtil.saveFundToDBFromWhere(getContext(), mFundInfos, selection);
            }

        } else {
            Logger.d(TAG, "the list is null");
        }
    }

    @Override
    public void onOrderChanged(String orderKey, String ordertype) {

        // Any sort change from the header re-sorts from the database through order.
        Logger.d(TAG, "onOrderChanged orderKey:" + orderKey + "orderType:" + ordertype);
        order(orderKey, ordertype);
    }

    @Override
    public void onClick(View v) {
        // The in-layout and footer sync buttons both start the list-page sync; the recommendation
        // label starts the recommendation-page sync.
        int viewId = v.getId();
        if (viewId == ResourceIds.Id.my_fund_recommend_synchronize_text) {
            syncMyFund(getActivity(), true);
        } else if (viewId == ResourceIds.Id.my_fund_synchronize_btn || viewId == ResourceIds.Id.my_fund_synchronize_btn_foot) {
            syncMyFund(getActivity(), false);
        }
    }
}
