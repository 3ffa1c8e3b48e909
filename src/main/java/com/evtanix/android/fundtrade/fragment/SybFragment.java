/*
 * Shows the user's income summary, a list of funds and a downloaded banner. All three load when
 * the view is created, and income values and the fund list reload on pull-down. Loader callbacks
 * store their result and post view work through mUiHandler, checking isAdded() first, because
 * stopRefreshing shows they can arrive off the main thread. Income goes through onFundValuesLoaded
 * into updateIncomeViews. The list goes into fundList, then updateFundListView, then the recharge
 * text built from the highest yield. The banner request comes back through onData, which decodes
 * and parses it before loading the image.
 */
package com.evtanix.android.fundtrade.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.lib2.PullToRefreshBase;
import com.handmark.pulltorefresh.lib2.PullToRefreshCustomScrollView;
import com.evtanix.android.bank.melretor.activity.ConnectionChangeReceiver;
import com.evtanix.android.bank.manager.AsyncImageLoader;
import com.evtanix.android.fundtrade.activity.FundTradeActivity;
import com.evtanix.android.fundtrade.obj.AccountInfo;
import com.evtanix.android.fundtrade.obj.FundValueBean;
import com.evtanix.android.fundtrade.obj.RequestParams;
import com.evtanix.android.fundtrade.obj.SybFund;
import com.evtanix.android.fundtrade.view.CustomScrollView;
import com.evtanix.android.fundtrade.view.GesturePwdDrawl;
import com.evtanix.fund.file.MelretorSPConfig;

import java.io.UnsupportedEncodingException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.DateFormatUtil;
import unnamed.DensityUtil;
import unnamed.SybFundAdapter;
import unnamed.FundListLoader;
import unnamed.FundRefreshState;
import unnamed.FundValueLoader;
import unnamed.GesturePwdHelper;
import unnamed.NumberFormatUtil;
import unnamed.RequestSender;
import unnamed.ResourceIds;
import unnamed.ResponseListener;
import unnamed.StringUtils;
import unnamed.UserInfoUtil;

/**
 * Implements the refresh, connectivity, scroll and response listener interfaces so the fragment
 * itself can be registered with each of those sources.
 */
public class SybFragment extends BaseFragment implements ResponseListener, PullToRefreshBase.OnRefreshListener2<ScrollView>,
        ConnectionChangeReceiver.NetWorkConnectListener, CustomScrollView.OnScrollListener {
    
    private RelativeLayout topLayout;
    
    private RelativeLayout leftContainer;
    
    private RelativeLayout rightContainer;
    
    private PullToRefreshCustomScrollView scrollView = null;
    
    private ListView fundListView = null;
    
    private TextView dailyIncomeText = null;
    
    private TextView totalIncomeText = null;
    
    private TextView fundValueText = null;
    
    private ImageView leftButton = null;
    
    private ImageView adImage = null;
    
    private Button rightButton = null;
    
    private ImageView helpButton = null;
    
    private LinearLayout noDataLayout = null;
    
    private TextView noDataTipText = null;
    
    private TextView rechargeText;
    
    /**
     * Guards updates of the income views.
     */
    private byte[] syncLock = new byte[0];
    
    private SybFundAdapter fundAdapter = null;
    
    /**
     * Holds the latest list from either loader callback, or null until the first one returns. It
     * is assigned before the UI post, so the posted Runnable and getMaxYieldText both read that
     * same list.
     */
    private List<SybFund> fundList = null;
    
    /**
     * Vertical offset of the inner scroll view, captured in onPause and replayed in onResume. It
     * is 0 on first show, so the page starts at the top.
     */
    private int savedScrollY = 0;
    
    /**
     * Taken from the host FundTradeActivity, then overwritten by the "process" argument whenever
     * arguments exist.
     */
    private String processName = null;
    
    /**
     * Fund code from the "code" argument. When non-empty, onCreateView opens recharge for it once
     * and then sets it back to null.
     */
    private String fundCode = null;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers for connectivity changes so onNetworkConnected can refresh values; onDestroy
        // removes this registration.
        ConnectionChangeReceiver.getInstance().setNetworkConnectListener(this);
        if (getActivity() instanceof FundTradeActivity) {
            processName = ((FundTradeActivity) getActivity()).process;
        }
        Bundle args = getArguments();
        // A Bundle without a "process" key sets processName to null, even when the activity
        // supplied a value above.
        if (args != null) {
            processName = args.getString("process");
            fundCode = args.getString("code");
        }
        // Clearing the arguments after reading them means a later onCreate with this same Bundle
        // finds no code and does not repeat the recharge jump.
        if (getArguments() != null) {
            getArguments().clear();
        }
        
    }
    
    @Override
    public void onDestroy() {
        ConnectionChangeReceiver.getInstance().removeNetworkConnectListener(this);
        super.onDestroy();
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(ResourceIds.Layout2.ft_syb_index_layout, null);
        initViews(rootView);
        loadData();
        // A code passed in the arguments triggers an immediate recharge jump. Both this field and
        // FundTradeActivity.sybCode are cleared afterwards, so the jump happens once.
        if (!TextUtils.isEmpty(fundCode)) {
            UserInfoUtil.openRecharge(getContext(), fundCode);
            FundTradeActivity.sybCode = null;
            fundCode = null;
        }
        checkGesturePassword();
        loadBannerConfig();
        return rootView;
    }
    
    @Override
    public boolean onBackPressed() {
        if (isAdded() && getFragmentManager() != null) {
            if (getFragmentManager().getBackStackEntryCount() == 1) {
                getActivity().finish();
            } else {
                getFragmentManager().popBackStack();
            }
        }
        return true;
    }
    
    /**
     * Shows the gesture lock only when FundTradeActivity.checkGesturePwd allows it, passing the
     * investor name or an empty string if no account info is stored. A matching pattern clears
     * RequestSender.needGestureCheck; a mismatch changes nothing here.
     */
    private void checkGesturePassword() {
        boolean result = FundTradeActivity.checkGesturePwd(getActivity());
        if (result) {
            AccountInfo info = UserInfoUtil.getAccountInfo(getActivity());
            String name = info == null ? "" : info.getInvestorName();
            GesturePwdHelper.showGesturePwd(RequestSender.needGestureCheck, name, getActivity(), new GesturePwdDrawl.PasswordListener() {
                @Override
                public void onPasswordMismatched(String password) {
                    
                }
                
                @Override
                public void onPasswordMatched(String password) {
                    RequestSender.needGestureCheck = false;
                }
            });
        }
    }
    
    private void initViews(View rootView) {
        leftButton = (ImageView) rootView.findViewById(ResourceIds.Id.left_btn);
        topLayout = (RelativeLayout) rootView.findViewById(ResourceIds.Id.ft_syb_top_layout);
        rightButton = (Button) rootView.findViewById(ResourceIds.Id.right_btn);
        helpButton = (ImageView) rootView.findViewById(ResourceIds.Id.ft_syb_help_btn);
        scrollView = (PullToRefreshCustomScrollView) rootView.findViewById(ResourceIds.Id.ft_syb_scrollview);
        fundListView = (ListView) rootView.findViewById(ResourceIds.Id.ft_syb_fund_list);
        dailyIncomeText = (TextView) rootView.findViewById(ResourceIds.Id.ft_syb_zrsy_text);
        totalIncomeText = (TextView) rootView.findViewById(ResourceIds.Id.ft_syb_fund_income_text);
        fundValueText = (TextView) rootView.findViewById(ResourceIds.Id.ft_syb_fund_value_text);
        noDataLayout = (LinearLayout) rootView.findViewById(ResourceIds.Id.ft_syb_nosybfund_layout);
        noDataTipText = (TextView) rootView.findViewById(ResourceIds.Id.ft_syb_nosybfund_tip_text);
        rechargeText = (TextView) rootView.findViewById(ResourceIds.Id.fund_recharge);
        adImage = (ImageView) rootView.findViewById(ResourceIds.Id.syb_ad);
        
        // Banner height is a fixed ratio of the screen size
        LinearLayout.LayoutParams imageParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                (int) (StringUtils.getScreenWidth() * 0.134));
        // For a screen 1080 px wide the cast truncates 144.72, giving a banner 144 px high.
        adImage.setLayoutParams(imageParam);
        
        leftContainer = (RelativeLayout) rootView.findViewById(ResourceIds.Id.left_container);
        // Both containers and every button registered below route to this fragment's onClick,
        // which dispatches on the view id.
        leftContainer.setOnClickListener(this);
        rightContainer = (RelativeLayout) rootView.findViewById(ResourceIds.Id.right_container);
        rightContainer.setOnClickListener(this);
        
        leftButton.setOnClickListener(this);
        topLayout.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        helpButton.setOnClickListener(this);
        
        // The pull-to-refresh wrapper holds a CustomScrollView; listening on it is what feeds the
        // onScrollChange, onScrollBottom and onScroll callbacks.
        CustomScrollView csView = (CustomScrollView) scrollView.getRefreshableView();
        csView.setOnScrollListener(this);
        
        // Only pulling from the top is enabled, so onPullDownToRefresh is the single refresh entry
        // point. The content stays scrollable and visible while the refresh runs.
        scrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        scrollView.setOnRefreshListener(this);
        scrollView.setScrollingWhileRefreshingEnabled(true);
        scrollView.setShowViewWhileRefreshing(true);
        scrollView.setCustomPaddingTop(true);
        
        TextView rateText = (TextView) rootView.findViewById(ResourceIds.Id.fund_rate);
        // The rate explanation comes from shared-preference config and is shown exactly as stored.
        String sybRate = MelretorSPConfig.getStringValue("sp_hexin_new",
                "sp_key_syb_explain");
        rateText.setText(sybRate);
        String sybName = MelretorSPConfig.getStringValue("sp_hexin_new",
                "syb_name_plan");
        setItemClickListener();
        TextView yieldTextView = (TextView) rootView.findViewById(ResourceIds.Id.zrsy_str);
        // Alpha 153 of 255 gives white at 60% opacity, and it is applied to both the daily and
        // total income labels.
        yieldTextView.setTextColor(Color.argb(153, 255, 255, 255));
        yieldTextView = (TextView) rootView.findViewById(ResourceIds.Id.ljsy_str);
        yieldTextView.setTextColor(Color.argb(153, 255, 255, 255));
    }
    
    // Highest yield among the listed funds
    private String getMaxYieldText() {
        String maxYield;
        // A null list returns "0.0" with no rate unit, whereas an empty list skips the loop and
        // returns "0.0" followed by the unit.
        if (fundList == null) {
            maxYield = String.valueOf(0.0f);
        } else {
            // The scan starts from 0, so when every yield is negative the result still reads 0.0.
            float maxResult = 0.0f;
            // A yield that fails to parse ends the scan but keeps the maximum found so far. For
            // example, yields 2.1, 3.5 and then a non-number give "3.5" plus the unit.
            try {
                for (int i = 0; i < fundList.size(); i++) {
                    float yield = Float.valueOf(fundList.get(i).getYield());
                    if (maxResult < yield) {
                        maxResult = yield;
                    }
                }
            } catch (NumberFormatException e) {
                
            }
            maxYield = String.valueOf(maxResult) + getString(ResourceIds.Str.rate_unit);
        }
        return maxYield;
    }
    
    private void setItemClickListener() {
        fundListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                
                // Ignores clicks after detach or before an adapter exists. Otherwise it logs the
                // click event and opens the detail page using the tapped fund's code.
                if (isAdded() && fundAdapter != null && fundAdapter.getFunds() != null) {
                    SybFund syb = fundAdapter.getItem(position);
                    if (null != syb) {
                        postEventMethod("syb_fundlist_fund_onclick");
                        GesturePwdHelper.openFundDetail((Context) getActivity(), syb.getFundCode());
                    }
                }
            }
        });
    }
    
    /**
     * Starts the value and list loads. If FundRefreshState.refreshOnEnter is set, it also puts the
     * scroll view into its refreshing state and resets the flag, so later entries skip this.
     */
    private void loadData() {
        loadFundValues();
        loadFundList();
        if (FundRefreshState.refreshOnEnter) {
            scrollView.setRefreshing();
            FundRefreshState.refreshOnEnter = false;
        }
    }
    
    private void loadBannerConfig() {
        // The banner config is requested with this fragment as the listener, so the reply arrives
        // in onData.
        String url = StringUtils.buildUrl("/mobilesyb/sybpic.txt");
        RequestParams params = new RequestParams();
        params.url = url;
        RequestSender.request(params, this, getActivity(), true);
    }
    
    /**
     * Reads the "data" field as the image URL. Malformed JSON or an empty field leaves the banner
     * as it is. The image loader is also given the syb_banner_ad drawable resource.
     */
    private void parseBannerJson(String response) {
        JSONObject json = null;
        try {
            json = new JSONObject(response);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        
        if (json != null) {
            String imasrc = json.optString("data");
            if (!TextUtils.isEmpty(imasrc)) {
                AsyncImageLoader.loadDrawable2(imasrc, new AsyncImageLoader.ImageCallback2() {
                    @Override
                    public void imageLoaded(Drawable imageDrawable, String imageUrl) {
                        adImage.setImageDrawable(imageDrawable);
                    }
                }, getResources(), ResourceIds.Drawable2.syb_banner_ad, true);
            }
        }
    }
    
    private void loadFundList() {
        // On success the list is stored and a UI update is posted; onListFailed has an empty body,
        // so the view keeps whatever it showed before.
        FundListLoader.getInstance().loadList(getActivity(), new FundListLoader.FundListListener() {
            
            @Override
            public void onListLoaded(SybFund syb, List<SybFund> list) {
                fundList = list;
                mUiHandler.post(new Runnable() {
                    
                    @Override
                    public void run() {
                        if (isAdded()) {
                            updateFundListView(fundList);
                            // Formats the qrbh2 string with the highest yield. It relies on
                            // fundList having been assigned before this Runnable was posted.
                            rechargeText.setText(String.format(getString(ResourceIds.Str.qrbh2), getMaxYieldText()));
                        }
                    }
                });
            }
            
            @Override
            public void onListFailed(String msg) {
                
            }
        }, 1);
    }
    
    /**
     * Handled the same way as loadFundList but through refreshList. It does not stop the refresh
     * indicator; refreshFundValues does that.
     */
    private void refreshFundList() {
        FundListLoader.getInstance().refreshList(getActivity(), new FundListLoader.FundListListener() {
            
            @Override
            public void onListLoaded(SybFund fund, List<SybFund> list) {
                fundList = list;
                mUiHandler.post(new Runnable() {
                    
                    @Override
                    public void run() {
                        if (isAdded()) {
                            updateFundListView(fundList);
                            rechargeText.setText(String.format(getString(ResourceIds.Str.qrbh2), getMaxYieldText()));
                        }
                    }
                });
            }
            
            @Override
            public void onListFailed(String msg) {
                
            }
        });
    }
    
    private void loadFundValues() {
        FundValueLoader.getInstance().loadValues(getActivity(), new FundValueLoader.FundValueListener() {
            
            @Override
            public void onValueLoaded(FundValueLoader.IncomeInfo income, List<FundValueBean> fundValueList) {
                onFundValuesLoaded(income, fundValueList);
            }
            
            @Override
            public void onValueFailed(String msg) {
            }
        });
    }
    
    private void refreshFundValues() {
        // Every outcome stops the refresh indicator. A null or empty value list finishes the
        // activity and opens page 1002 from it; otherwise the values go through
        // onFundValuesLoaded. A failure shows its message as a toast.
        FundValueLoader.getInstance().refreshValues(getActivity(), new FundValueLoader.FundValueListener() {
            
            @Override
            public void onValueLoaded(FundValueLoader.IncomeInfo income, List<FundValueBean> fundValueList) {
                stopRefreshing();
                if (fundValueList == null || fundValueList.size() <= 0) {
                    // The activity is read once into a local variable, so finish and openPage act
                    // on the same instance even if the fragment detaches in between.
                    Activity activity = getActivity();
                    if (activity != null) {
                        activity.finish();
                        GesturePwdHelper.openPage(activity, 1002);
                    }
                    return;
                }
                onFundValuesLoaded(income, fundValueList);
            }
            
            @Override
            public void onValueFailed(String msg) {
                stopRefreshing();
                showToast(msg, false);
            }
        });
    }
    
    @Override
    public void onResume() {
        super.onResume();
        // Restore the scroll position saved in onPause
        ScrollView contentView = scrollView.getRefreshableView();
        contentView.smoothScrollTo(0, savedScrollY);
    }
    
    private void onFundValuesLoaded(final FundValueLoader.IncomeInfo income, List<FundValueBean> fundValueList) {
        // Moves the update onto mUiHandler and drops it if the fragment has been detached by the
        // time it runs.
        mUiHandler.post(new Runnable() {
            @Override
            public void run() {
                if (isAdded()) {
                    synchronized (syncLock) {
                        updateIncomeViews(income);
                    }
                }
            }
        });
    }
    
    /**
     * Non-negative daily and total incomes get an explicit plus sign, so "1.23" shows "+1.23"
     * while "-0.50" stays as it is. An empty daily income shows "0.00", but an empty total shows
     * "+0.00". A null income changes none of the views.
     */
    private void updateIncomeViews(FundValueLoader.IncomeInfo income) {
        if (income != null) {
            String divi = income.yesterdayIncome;
            if (StringUtils.isEmpty(divi)) {
                dailyIncomeText.setText("0.00");
            } else {
                // Float.valueOf reads the raw string, so "0.00" counts as non-negative and is
                // shown as "+0.00".
                if (Float.valueOf(divi) >= 0) {
                    dailyIncomeText.setText("+" + divi);
                } else {
                    dailyIncomeText.setText(divi);
                }
            }
            // Total income is first converted by toIncomeString and then by formatAmount, and the
            // sign test runs on that final string.
            divi = NumberFormatUtil.toIncomeString(income.totalIncome);
            divi = NumberFormatUtil.formatAmount(divi);
            if (StringUtils.isEmpty(divi)) {
                totalIncomeText.setText("+0.00");
            } else {
                if (Float.valueOf(divi) >= 0) {
                    totalIncomeText.setText("+" + divi);
                } else {
                    totalIncomeText.setText(divi);
                }
            }
            String incomeDate = income.incomeDate;
            divi = income.fundValue;
            if (StringUtils.isEmpty(divi)) {
                fundValueText.setText("0.00");
            } else {
                divi = NumberFormatUtil.formatAmount(divi);
                fundValueText.setText(divi);
            }
            DateFormatUtil.convertFormat(incomeDate, "yyyyMMdd", "MM-dd");
        }
    }
    
    /**
     * The ListView sits inside a scroll view, so its height is set explicitly at 100 dp per fund;
     * three funds give 300 dp, converted to pixels. The adapter is rebuilt on every call from the
     * fundList field, which both callers pass in.
     */
    private void updateFundListView(List<SybFund> fundList) {
        if (fundList != null && fundList.size() > 0) {
            ViewGroup.LayoutParams params;
            noDataLayout.setVisibility(View.GONE);
            fundListView.setVisibility(View.VISIBLE);
            params = fundListView.getLayoutParams();
            
            int count = fundList.size();
            // List height grows with the number of funds
            params.height = DensityUtil.dipToPx(getActivity(), count * 100);
            fundListView.setLayoutParams(params);
            fundAdapter = new SybFundAdapter(getContext(), this.fundList);
            fundListView.setAdapter(fundAdapter);
        } else {
            // A null or empty list hides the list and shows the no-data tip, filled with the
            // display name.
            fundListView.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.VISIBLE);
            noDataTipText.setText(String.format(getString(ResourceIds.Str.ft_syb_no_syb_data_tip),
                    StringUtils.getDisplayName((Context) getActivity())));
        }
    }
    
    @Override
    public void onPause() {
        setPageTag("p_syb_my");
        super.onPause();
        // Records the inner scroll offset so onResume can return to it.
        ScrollView contentView = scrollView.getRefreshableView();
        savedScrollY = contentView.getScrollY();
    }
    
    @Override
    public void onClick(View v) {
        // super.onClick runs first for every click. The id then selects back, trade log, help,
        // recharge with no preset fund, the buy-fund web page, or account detail.
        super.onClick(v);
        int buttonId = v.getId();
        if (buttonId == ResourceIds.Id.left_btn) {
            onBackPressed();
        } else if (buttonId == ResourceIds.Id.right_btn) {
            postEventMethod("syb_trade_log");
            openTradeDetail();
        } else if (buttonId == ResourceIds.Id.ft_syb_help_btn) {
            postEventMethod("syb_help_onclick");
            openHelpTip();
        } else if (buttonId == ResourceIds.Id.right_container) {
            postEventMethod("syb_recharge_onclick");
            UserInfoUtil.openRecharge(getContext(), null);
        } else if (buttonId == ResourceIds.Id.left_container) {
            postEventMethod("syb_buyfund_onclick");
            GesturePwdHelper.openWebPage(getActivity(), getString(ResourceIds.Str.buy_fund),
                    "http://fund.example/public/syb/index.html", null, null, "from_fund", false);
        } else if (buttonId == ResourceIds.Id.ft_syb_top_layout) {
            UserInfoUtil.openAccountDetail(getContext());
            postEventMethod("syb_account_detail_onclick");
        }
    }
    
    /**
     * Replaces the shared content container and adds the entry to the back stack. The back-stack
     * count then exceeds 1, so onBackPressed pops back here instead of finishing the activity.
     */
    private void openTradeDetail() {
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        SybTradeDetailFragment detail = new SybTradeDetailFragment();
        ft.replace(ResourceIds.Id.content, detail);
        ft.addToBackStack("syb");
        ft.commit();
    }
    
    /**
     * Passes help_tip 6 as TipFragment's argument and stacks it under "sybHelp", so Back returns
     * to this page.
     */
    private void openHelpTip() {
        Bundle args = new Bundle();
        args.putInt("help_tip", 6);
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        Fragment tip = new TipFragment();
        tip.setArguments(args);
        ft.replace(ResourceIds.Id.content, tip);
        ft.addToBackStack("sybHelp");
        ft.commit();
    }
    
    /**
     * onRefreshComplete touches views, so it runs directly when already on the main thread and is
     * posted to mUiHandler otherwise.
     */
    private void stopRefreshing() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            scrollView.onRefreshComplete();
        } else {
            mUiHandler.post(new Runnable() {
                @Override
                public void run() {
                    scrollView.onRefreshComplete();
                }
            });
        }
    }
    
    @Override
    public void onScrollChange(int l, int t, int oldl, int oldt) {
    }
    
    @Override
    public void onScrollBottom(boolean isBottom) {
    }
    
    @Override
    public void onScroll(boolean isScroll) {
    }
    
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        if (isAdded()) {
            refreshFundValues();
            refreshFundList();
        }
    }
    
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
    }
    
    @Override
    public void onNetworkConnected() {
        if (isAdded()) {
            refreshFundValues();
        }
    }
    
    @Override
    public void onNetWorkDisConnedted() {
        
    }
    
    @Override
    public void onData(byte[] response, String url) {
        
        if (isAdded() && response != null) {
            String result = null;
            try {
                result = new String(response, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            parseBannerJson(result);
        }
        
    }
    
    @Override
    public void onError(Object error, String url) {
        
    }
    
}
