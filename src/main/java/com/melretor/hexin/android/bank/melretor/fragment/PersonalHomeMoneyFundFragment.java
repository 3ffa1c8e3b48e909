/*
 * A fund detail screen fragment that shows a PersonalBasicData record held by its
 * PersonalFundActivity. It wires click, checked-change and pull-to-refresh listeners when the view
 * is built, then hands the record to MoneyFundRunnable on the main-thread handler. Two radio
 * groups drive the lower area. One swaps the content between a kept trend view and freshly
 * inflated WebView pages. The other builds a chart URL and sends it through MiddleProxy with a
 * DateSelectCallback. Pull-down refresh and network reconnection re-request the record through
 * PersonalFundRequest. Success stores it back on the activity and redisplays it, while failure
 * ends the refresh and posts RequestFailRunnable.
 */
package com.melretor.hexin.android.bank.melretor.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library2.PullToRefreshBase;
import com.handmark.pulltorefresh.library2.PullToRefreshScrollView;
import com.melretor.hexin.android.bank.R;
import com.melretor.hexin.android.bank.melretor.activity.ConnectionChangeReceiver;
import com.melretor.hexin.android.bank.melretor.activity.PersonalFundActivity;
import com.melretor.hexin.android.communication.middle.MiddleProxy;
import com.melretor.hexin.android.manager.PersonalBasicData;
import com.melretor.hexin.android.manager.PersonalFundRequest;

import java.text.DecimalFormat;
import java.util.Map;

import unnamed.AppUtils;
import unnamed.CustomToast;
import unnamed.DateSelectCallback;
import unnamed.ChartViewErrorRunnable;
import unnamed.ChartViewRunnable;
import unnamed.LoadingDialogHelper;
import unnamed.MoneyFundRunnable;
import unnamed.RefreshCompleteRunnable;
import unnamed.RequestFailRunnable;
import unnamed.StringUtils2;
import unnamed.WebContentClient;

/**
 * 货币基金的详情页
 */
public class PersonalHomeMoneyFundFragment extends BaseFragment implements 
		RadioGroup.OnCheckedChangeListener, PullToRefreshBase.OnRefreshListener2<ScrollView>,
		ConnectionChangeReceiver.NetWorkConnectListener, PersonalFundRequest.PersonalFundRequestListener {
	
	// 基金详情页面
    public PullToRefreshScrollView mMoneyScrollView = null;					// 下拉刷新
    public TextView mWfsyDateText = null;										// 万份收益日期
    public TextView mWfsyText = null;											// 万份收益
    public TextView mQrnhText = null;											// 七日年化
    public TextView mMoneyTypeText = null;										// 基金类型
    public TextView mRiskText = null;											// 风险等级
    public TextView mLcqxText = null;											// 理财期限
    public TextView mSyfpText = null;											// 收益分配	
    private Button mSycsBtn = null;												// 收益测算
    public LinearLayout mMoneyDtBtn = null;										// 定投
    public Button mMoneyBuyBtn = null;											// 购买
    private RadioGroup mTrendRadioGroup = null;									// 趋势
    public RadioButton mMoneyNetTrendBtn = null;							// 净值走势
    private RadioButton mMoneyNewNetBtn = null;									// 最新净值
    private RadioButton mMoneyProductBtn = null;								// 产品详情
    private View mSyzsView = null;												// 收益走势布局
    public LinearLayout mRequestChartView = null;						// 走势请求中提示
    public TextView mRequestChartFailView = null;						// 走势请求失败提示
    private TextView mJdsySyMonthText = null;									// 近一月收益
    private TextView mJdsyAverMonthText = null;									// 近一月平均
    private TextView mJdsySyTmonthText = null;									// 近三月收益
    private TextView mJdsyAverTmonthText = null;								// 近三月平均
    private TextView mJdsySyYearText = null;									// 近一年收益
    private TextView mJdsyAverYearText = null;									// 近一年平均
    public RadioGroup mDateSelectBtn = null;								// 日期选择按钮
    private RadioButton mMonthBtn = null;										// 月
    private RadioButton mTmonthBtn = null;										// 季
    private RadioButton mYearBtn = null;										// 年
    public LinearLayout mNetChartLayout = null;								// 净值的折线图
    private LinearLayout mMoneyDataContainer = null;							// 数据容器
    
    // 其他
    public PersonalFundActivity mActivity = null;								// 承载的Activity
    /**
     * Holds one of "month", "tmonth" or "year". It is written only by dealWithDateChecked and is
     * sent as the date query parameter of the chart request. An unknown button id leaves the
     * previous value in place.
     */
    public String mNetMonthDateSelected = "month";								// 基金的日期选择，month月，tmonth季，year年
    /**
     * Bound to the main looper, so every runnable posted here runs on the UI thread whichever
     * thread posts it. It is used for data display, refresh completion, chart updates and request
     * failure.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    
    // 常量
    private static final String PERSONAL_FUND_NEARNET_URL = "/mobile/%s/nearnet_hbx.html";
    private static final String PERSONAL_FUND_CPXQ_URL = "/mobile/%s/cpxq.html";
    private static final String PERSONAL_FUND_CHART_URL = "/interface/Net/flash/";
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Casts the host activity, so this fragment only works inside PersonalFundActivity; any
        // other host throws ClassCastException. Almost every handler below reads the fund code,
        // user ids and basic data from this reference.
        mActivity = (PersonalFundActivity) getActivity();
        // Registers with the shared receiver instance, so a regained connection calls
        // onNetworkConnected and re-fetches the data.
        ConnectionChangeReceiver.getInstance().setNetworkConnectListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates with attachToRoot false, leaving the fragment manager to add the returned view
        // to the container.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.personal_fund_home_money_fund_fragment, container, false);
        initMoneyFundUI(view);
        // Must run after initMoneyFundUI, because the posted display work is given this fragment,
        // whose view fields are only set there. If the activity has no data yet, nothing is shown
        // until requestSuccess supplies it.
        dealWithArgument(mActivity.mPersonalBasicData);
        return view;
    }

    /**
     * 初始化货币基金视图
     * @param view
     */
    private void initMoneyFundUI(View view) {
        mWfsyDateText = (TextView) view.findViewById(R.id.fund_home_wfsy_date_text);
        mWfsyText = (TextView) view.findViewById(R.id.fund_home_wfsy_text);
        mQrnhText = (TextView) view.findViewById(R.id.fund_home_qrnh_text);
        mMoneyTypeText = (TextView) view.findViewById(R.id.fund_home_typec_text);
        mRiskText = (TextView) view.findViewById(R.id.fund_home_risk_text);
        mLcqxText = (TextView) view.findViewById(R.id.fund_home_lcqx_text);
        mSyfpText = (TextView) view.findViewById(R.id.fund_home_syfp_text);
        
        mSycsBtn = (Button) view.findViewById(R.id.fund_home_sycs_btn);
        mMoneyDtBtn = (LinearLayout) view.findViewById(R.id.fund_home_dt_btn);
        mMoneyBuyBtn = (Button) view.findViewById(R.id.fund_home_buy_btn);
        
        mTrendRadioGroup = (RadioGroup) view.findViewById(R.id.fund_home_trend_radiogroup);
        mMoneyNetTrendBtn = (RadioButton) view.findViewById(R.id.fund_home_wfsyzs_radio_btn);
        mMoneyNewNetBtn = (RadioButton) view.findViewById(R.id.fund_home_new_net_radio_btn);
        mMoneyProductBtn = (RadioButton) view.findViewById(R.id.fund_home_cpjq_radio_btn);
        
        mDateSelectBtn = (RadioGroup) view.findViewById(R.id.fund_home_money_date_select);
        mMonthBtn = (RadioButton) view.findViewById(R.id.fund_home_money_month);
        mTmonthBtn = (RadioButton) view.findViewById(R.id.fund_home_money_tmonth);
        mYearBtn = (RadioButton) view.findViewById(R.id.fund_home_money_year);
        
        mMoneyScrollView = (PullToRefreshScrollView) view.findViewById(R.id.fund_money_layout_scroll_view);
        mMoneyDataContainer = (LinearLayout) view.findViewById(R.id.fund_home_money_data_container);
        mSyzsView = view.findViewById(R.id.fund_home_money_content_syzs_view);
        mNetChartLayout = (LinearLayout) view.findViewById(R.id.fund_home_money_net_chart);
        mJdsySyMonthText = (TextView) view.findViewById(R.id.fund_home_money_jdsy_month);
        mJdsyAverMonthText = (TextView) view.findViewById(R.id.fund_home_money_jdsy_aver_month);
        mJdsySyTmonthText = (TextView) view.findViewById(R.id.fund_home_money_jdsy_tmonth);
        mJdsyAverTmonthText = (TextView) view.findViewById(R.id.fund_home_money_jdsy_aver_tmonth);
        mJdsySyYearText = (TextView) view.findViewById(R.id.fund_home_money_jdsy_year);
        mJdsyAverYearText = (TextView) view.findViewById(R.id.fund_home_money_jdsy_aver_year);
        mRequestChartView = (LinearLayout) view.findViewById(R.id.fund_money_request_chart_fail_layout);
        mRequestChartFailView = (TextView) view.findViewById(R.id.fund_money_request_chart_fail_text);
        
        // These three views route clicks to this fragment's onClick, which dispatches on the view
        // id.
        mSycsBtn.setOnClickListener(this);
        mMoneyDtBtn.setOnClickListener(this);
        mMoneyBuyBtn.setOnClickListener(this);
        // Both radio groups share one listener; onCheckedChanged tells them apart by object
        // identity.
        mTrendRadioGroup.setOnCheckedChangeListener(this);
        mDateSelectBtn.setOnCheckedChangeListener(this);
        
        // Only pulling from the top is enabled, so onPullUpToRefresh is never needed. A pull calls
        // onPullDownToRefresh, which re-requests the basic data.
        mMoneyScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mMoneyScrollView.setOnRefreshListener(this);
        mMoneyScrollView.setScrollingWhileRefreshingEnabled(true);
        mMoneyScrollView.setShowViewWhileRefreshing(true);
        mMoneyScrollView.setCustomPaddingTop(true);
    }
    
    /**
     * 传入基金详情数据
     * @param data
     */
    private void dealWithArgument(PersonalBasicData data) {
        // A null record is ignored, so the screen keeps whatever it showed before.
        if (data != null) {
            dealWithMoneyFund(data);
        }
    }
    
    /**
     * 展示基金详情数据
     * @param data
     */
    private void dealWithMoneyFund(PersonalBasicData data) {
        // Posting rather than updating directly lets request callbacks on any thread call this;
        // the display work always runs on the main looper.
        mHandler.post(new MoneyFundRunnable(this, data));
    }
    
    // 购买
    private void gotoBuyActivity(String code, String thsUserId, String thsCustId) {
        // Buying is refused with a toast unless the record exists and its buy flag is exactly "1".
        // The suspension flag ztsg equal to "1" is checked next, with its own toast.
        if (mActivity.mPersonalBasicData == null || !mActivity.mPersonalBasicData.getBuy().equals("1")) {
            CustomToast.makeText(getActivity(), getActivity().getResources().getString(R.string.the_fund_cannot_buy), 3000, 1, Gravity.CENTER, 0).show();
            return;
        }
        
        if ("1".equals(mActivity.mPersonalBasicData.getZtsg())) {
            CustomToast.makeText(getActivity(), "该基金暂停购买", 3000, 1, Gravity.CENTER, 0).show();
            return ;
        }
        
        // The tracking event id depends on whether the user is logged in. The purchase screen is
        // opened in either case.
        if (AppUtils.isLoggedIn(getActivity())) {
            postEvent("1432", mActivity.mFundCode);
        } else {
            postEvent("1424", mActivity.mFundCode);
        }
        
        AppUtils.gotoBuy(getActivity(), code, thsUserId, thsCustId);
    }
    
    // 定投
    private void gotoDtActivity(String code, String thsUserId, String thsCustId) {
        // Unlike buying, a record whose dt flag is not "1" is rejected silently, with no toast.
        if (mActivity.mPersonalBasicData == null || !"1".equals(mActivity.mPersonalBasicData.getDt())) {
            return;
        }
        if(AppUtils.isLoggedIn(getActivity())){
    		postEvent("1425", mActivity.mFundCode);
    	}else{
    		postEvent("1426", mActivity.mFundCode);
    	}
        AppUtils.gotoDt(getActivity(), code, thsUserId, thsCustId);
    }
    
    @Override
    public void onClick(View v) {
        // Each case logs a click event before calling its handler, so the click is recorded even
        // when the handler then rejects the action.
        switch (v.getId()) {
        // 购买
        case R.id.fund_home_buy_btn:
            postEvent("1402", mActivity.mFundCode);
            gotoBuyActivity(mActivity.mFundCode, mActivity.mThsUserId, mActivity.mThsCustid);
            break;
            
            // 定投
        case R.id.fund_home_dt_btn:
            postEvent("1423", mActivity.mFundCode);
            gotoDtActivity(mActivity.mFundCode, mActivity.mThsUserId, mActivity.mThsCustid);
            break;

        // 收益测算
        case R.id.fund_home_sycs_btn:
            postEvent("1434", mActivity.mFundCode);
            dealWithSycs(mActivity.mPersonalBasicData);
            break;
        default:
            break;
        }
    }
    
    /**
     * 收益测算
     * @param data
     */
    private void dealWithSycs(PersonalBasicData data) {
        // No dialog appears when the basic data has not been loaded.
        if (data != null) {
            Dialog firstDialog = new Dialog(getActivity());
            
            // The themed dialog is the one shown. Touching outside does not close it, but the back
            // key cancels it.
            Dialog dialog = new Dialog(getActivity(), R.style.JinShi_ShengYi_Cs_Theme);
            View view = getSyjsDialogView(dialog, data);
            dialog.setContentView(view);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(true);
            
            // Anchors the dialog window to the bottom of the screen and gives it the entry and
            // exit animation style.
            Window dialogWindow = dialog.getWindow();
            dialogWindow.setGravity(Gravity.BOTTOM);
            dialogWindow.setWindowAnimations(R.style.ShengYi_Cs_Dialog_Anim);
            
            // The full-width setting is written into the window's attribute object before show is
            // called.
            LayoutParams lp = dialogWindow.getAttributes();
            lp.width = LayoutParams.MATCH_PARENT;
            dialog.show();
        }
    }
    
    /**
     * 收益测算的dialog中参数格式化
     * @param num
     * @return
     */
    public final String formatDouble(String num) {
        // Parses the value with stringToDouble, so an unparsable string formats as "0.00". For
        // example, "1234.5" becomes "1,234.50".
        try {
            double needFormat = stringToDouble(num);
            // The pattern groups the integer digits in threes, keeps at least one integer digit
            // and always prints two decimals. DecimalFormat rounds half-even by default.
            DecimalFormat numberFormat = new DecimalFormat(",##0.00");
            return numberFormat.format(needFormat);
        } catch (NumberFormatException numException) {
            
        }
        return num;
    }
    
    /**
     * 计算收益
     * @param nAmount	购入额
     * @param nSy		收益率
     * @param nDay		购买天数
     * @return
     */
    public final String calSy(String nAmount, String nSy, String nDay) {
    	// Each input goes through stringToDouble, so empty or non-numeric text counts as 0.
    	double syAmount = stringToDouble(nAmount);
    	double sy = stringToDouble(nSy);
    	double syDay = stringToDouble(nDay);
    	// The result is amount × rate × days / 36500, where 36500 is 365 × 100. For example,
    	// amount 10000, rate 2.5 and 30 days give 750000 / 36500 ≈ 20.547945, which is returned as
    	// an unformatted double string.
    	return syAmount * sy * syDay / 36500.0 + "";
    }
    
    /**
     * 收益测算中输入框的监听
     */
    private class SyjsTextWatcher implements TextWatcher {
    	
    	// 输入的购入额
        private EditText mAmountEdit = null;
        // 输入第二个数据
        private EditText mDayEdit = null;
        // 收益测算的确定按钮
        private Button mQdjsBtn = null;
        /**
         * The same watcher instance is attached to both inputs, so an edit in either one
         * re-evaluates the pair together.
         */
        public SyjsTextWatcher(EditText edit1, EditText edit2, Button btn) {
            mAmountEdit = edit1;
            mDayEdit = edit2;
            mQdjsBtn = btn;
        }
        
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            
        }
        
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            
        }
        
        @Override
        public void afterTextChanged(Editable s) {
            // The calculate button is enabled with white text only while both inputs are
            // non-empty. Otherwise it is disabled and greyed. Non-numeric text still counts as
            // filled and later computes as 0.
            if (checkInputData(mAmountEdit) && checkInputData(mDayEdit)) {
                mQdjsBtn.setEnabled(true);
                mQdjsBtn.setTextColor(getResources().getColor(R.color.white));
            } else {
                mQdjsBtn.setEnabled(false);
                mQdjsBtn.setTextColor(getResources().getColor(R.color.passport_find_username_text_bg_gray));
            }
        }
    }
    
    /**
     * 检测输入框是否为空
     * @param editText
     * @return
     */
    public final boolean checkInputData(EditText editText) {
        // Any non-zero length passes, including text that is only spaces.
        String content = editText.getText().toString();
        if (content.length() != 0) {
            return true;
        }
        return false;
    }
    
    /**
     * 收益测算过程中，输入框的获取
     * @param dialog
     * @param data
     * @return
     */
    private View getSyjsDialogView(final Dialog dialog, final PersonalBasicData data) {
        // Inflated with a null root, so the dialog's setContentView decides the layout parameters.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fund_home_syjs_dialog, null);
        ImageView colseImaegView = (ImageView) view.findViewById(R.id.fund_home_cs_close);
        // 输入的购入额
        final EditText firstEdit = (EditText) view.findViewById(R.id.fund_home_gre_edit);
        // 输入的购入天数
        final EditText secondEdit = (EditText) view.findViewById(R.id.fund_home_dd_edit);
        // 收益额
        final TextView syeText = (TextView) view.findViewById(R.id.fund_home_syje);
        // 收益
        final TextView syText = (TextView) view.findViewById(R.id.fund_home_jal_sy);
        // 计算
        Button calculateBtn = (Button) view.findViewById(R.id.fund_home_caldulate);
        // 添加输入框内容的监听
        SyjsTextWatcher syjsTextWatcher = new SyjsTextWatcher(firstEdit, secondEdit, calculateBtn);
        // Registering on both fields means the button state follows whichever field changed last.
        firstEdit.addTextChangedListener(syjsTextWatcher);
        secondEdit.addTextChangedListener(syjsTextWatcher);
        // The close icon dismisses the dialog passed in by dealWithSycs.
        colseImaegView.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        calculateBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the typed amount, the record's getQrnh value as the rate and the typed day
                // count. It formats the result to two decimals with grouping and prefixes "￥". For
                // example, 10000, 2.5 and 30 give "￥20.55". The rate comes from the record
                // captured when the dialog was opened.
                syeText.setText("￥" + formatDouble(calSy(firstEdit.getText().toString(), data.getQrnh(), secondEdit.getText().toString())));
                // The result label is revealed once a calculation has been shown.
                syText.setVisibility(View.VISIBLE);
            }
        });
        return view;
    }
    
    /**
     * string转换成double的方法
     * @param num
     * @return
     */
    private double stringToDouble(String num) {
        // Falls back to 0 when the text cannot be parsed, so for example "12a" counts as 0. The
        // callers rely on this instead of validating their input.
        try {
            return Double.parseDouble(num);
        } catch (NumberFormatException exception) {
            return 0;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // The date group is only handled while the fragment is attached, because its handler reads
        // resources and the host activity.
        if (group == mTrendRadioGroup) {
            dealWithTrendChecked(checkedId);
        } else if (group == mDateSelectBtn && isAdded()) {
            dealWithDateChecked(checkedId);
        }
    }
    
    // 日期选择按钮
    public final void changeDate(String dateSelect) {
        // Calling setChecked on a button that was not already checked fires the date group's
        // listener, so this leads to dealWithDateChecked and a new chart request. Unknown strings,
        // or a button that is already checked, change nothing.
        if ("month".equals(dateSelect)) {
            mMonthBtn.setChecked(true);
        } else if ("tmonth".equals(dateSelect)) {
            mTmonthBtn.setChecked(true);
        } else if ("year".equals(dateSelect)) {
            mYearBtn.setChecked(true);
        }
    }
    
    /**
     * 日期选择按钮的处理
     * @param dateCheckId
     */
    private void dealWithDateChecked(int dateCheckId) {
        // getResources throws when the fragment is detached, so the method returns early in that
        // case.
        if (!isAdded()) {
            return;
        }
        // Shows the loading hint, hides the failure text, then hides and empties the previous
        // chart before the new one is requested.
        mRequestChartView.setVisibility(View.VISIBLE);
        mRequestChartFailView.setVisibility(View.GONE);
        mNetChartLayout.setVisibility(View.GONE);
        if (mNetChartLayout.getChildCount() > 0) {
            mNetChartLayout.removeAllViews();
        }
        // Each branch logs its own event, colours the chosen button blue and the other two grey,
        // and records the matching period string.
        if (dateCheckId == R.id.fund_home_money_month) {
            postEvent("1407", mActivity.mFundCode);
            mMonthBtn.setTextColor(getResources().getColor(R.color.fund_blue));
            mTmonthBtn.setTextColor(getResources().getColor(R.color.fund_text_gray));
            mYearBtn.setTextColor(getResources().getColor(R.color.fund_text_gray));
            mNetMonthDateSelected = "month";
        } else if (dateCheckId == R.id.fund_home_money_tmonth) {
            postEvent("1408", mActivity.mFundCode);
            mMonthBtn.setTextColor(getResources().getColor(R.color.fund_text_gray));
            mTmonthBtn.setTextColor(getResources().getColor(R.color.fund_blue));
            mYearBtn.setTextColor(getResources().getColor(R.color.fund_text_gray));
            mNetMonthDateSelected = "tmonth";
        } else if (dateCheckId == R.id.fund_home_money_year) {
            postEvent("1410", mActivity.mFundCode);
            mMonthBtn.setTextColor(getResources().getColor(R.color.fund_text_gray));
            mTmonthBtn.setTextColor(getResources().getColor(R.color.fund_text_gray));
            mYearBtn.setTextColor(getResources().getColor(R.color.fund_blue));
            mNetMonthDateSelected = "year";
        }
        
        // For a fund code 123456 with the year button checked, the URL becomes
        // getFullUrl("/interface/Net/flash/") + "?code=123456&date=year". Neither value is
        // URL-encoded.
        String tempChartUrl = StringUtils2.getFullUrl(PERSONAL_FUND_CHART_URL) + "?code=" + mActivity.mFundCode + "&date=" + mNetMonthDateSelected;
        // DateSelectCallback receives this fragment when the response arrives.
        requestDate(tempChartUrl);
    }
    
    /**
     * 下拉刷新基金详情
     */
    private void pullDownToRefresh() {
        // LoadingDialogHelper.reset is called before a new basic-data request is issued. The
        // result comes back through requestSuccess or requestFail.
        LoadingDialogHelper.reset();
        PersonalFundRequest.requestPersonalBasic(getActivity(), mActivity.mFundCode, this);
    }
    
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        // A pull is ignored while detached, because the request needs the activity context.
        if (isAdded()) {
            pullDownToRefresh();
        }
    }
    
    /**
     * Left empty because the mode set in initMoneyFundUI only allows pulling from the start.
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        
    }

    /**
     * 走势线以及详情的处理
     * @param checkId
     */
    @SuppressWarnings("deprecation")
    private void dealWithTrendChecked(int checkId) {
        // Scrolls the inner ScrollView back to the top before the content below the tabs is
        // replaced.
        ScrollView tempScrollView = (ScrollView) mMoneyScrollView.getRefreshableView();
        tempScrollView.smoothScrollTo(0, 0);
        // Clears the container on every switch. The trend view is kept in a field so it can be
        // re-added, while the other two tabs inflate a new page and WebView each time and
        // therefore reload.
        mMoneyDataContainer.removeAllViews();
        if (checkId == R.id.fund_home_wfsyzs_radio_btn) {
            mMoneyDataContainer.addView(mSyzsView);
            mMoneyNetTrendBtn.setTextColor(getResources().getColor(R.color.fund_text));
            mMoneyNewNetBtn.setTextColor(getResources().getColor(R.color.passport_find_username_text_bg_gray));
            mMoneyProductBtn.setTextColor(getResources().getColor(R.color.passport_find_username_text_bg_gray));
        } else if (checkId == R.id.fund_home_new_net_radio_btn) {
            // A fresh layout gives each selection its own loading layout, failure layout and
            // WebView, which showWebContent then drives.
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.personal_home_content_fragment, null);
            LinearLayout loadingLayout = (LinearLayout) view.findViewById(R.id.fund_home_content_loading_layout);
            LinearLayout failLayout = (LinearLayout) view.findViewById(R.id.fund_home_content_fail_layout);
            WebView webView = (WebView) view.findViewById(R.id.fund_hone_web_content_view);
            mMoneyDataContainer.addView(view);
            mMoneyNetTrendBtn.setTextColor(getResources().getColor(R.color.passport_find_username_text_bg_gray));
            mMoneyNewNetBtn.setTextColor(getResources().getColor(R.color.fund_text));
            mMoneyProductBtn.setTextColor(getResources().getColor(R.color.passport_find_username_text_bg_gray));
            // The fund code fills the %s placeholder in the path.
            String url = StringUtils2.getFullUrl(PERSONAL_FUND_NEARNET_URL);
            showWebContent(loadingLayout, webView, String.format(url, mActivity.mFundCode), failLayout);
        } else if (checkId == R.id.fund_home_cpjq_radio_btn) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.personal_home_content_fragment, null);
            LinearLayout loadingLayout = (LinearLayout) view.findViewById(R.id.fund_home_content_loading_layout);
            LinearLayout failLayout = (LinearLayout) view.findViewById(R.id.fund_home_content_fail_layout);
            WebView webView = (WebView) view.findViewById(R.id.fund_hone_web_content_view);
            mMoneyDataContainer.addView(view);
            mMoneyNetTrendBtn.setTextColor(getResources().getColor(R.color.passport_find_username_text_bg_gray));
            mMoneyNewNetBtn.setTextColor(getResources().getColor(R.color.passport_find_username_text_bg_gray));
            mMoneyProductBtn.setTextColor(getResources().getColor(R.color.fund_text));
            // Same flow as the previous branch, but with the product detail page path.
            String url = StringUtils2.getFullUrl(PERSONAL_FUND_CPXQ_URL);
            showWebContent(loadingLayout, webView, String.format(url, mActivity.mFundCode), failLayout);
        }
    }
    
    /**
     * Reset to false at the start of each page load in showWebContent. It is public, and this
     * fragment is handed to WebContentClient along with the views.
     */
    public boolean isLoadUrlError = false;
    /**
     * 最新净值和产品详情页面展示
     * @param loadingLayout
     * @param webView
     * @param url
     * @param failLayout
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void showWebContent(LinearLayout loadingLayout, WebView webView, String url, LinearLayout failLayout) {
        // Does nothing when the fragment is detached or the inflated layout has no WebView.
        if (getActivity() == null || webView == null) {
            return ;
        }
        // Starts in the loading state, with the page and failure views hidden. WebContentClient
        // receives all three views for the later state changes.
        loadingLayout.setVisibility(View.VISIBLE);
        webView.setVisibility(View.GONE);
        failLayout.setVisibility(View.GONE);
        isLoadUrlError = false;
        // JavaScript is turned on for the loaded pages before the client is set and loading
        // begins.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebContentClient(this, loadingLayout, webView, failLayout));
        webView.loadUrl(url);
    }
    
    /**
     * 刷新结束
     */
    public final void onRefreshComplete() {
        // On the main thread, refresh is ended directly. Elsewhere, RefreshCompleteRunnable is
        // posted to the main-looper handler. The null check covers calls made before the view has
        // been built.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            if (mMoneyScrollView != null) {
                mMoneyScrollView.onRefreshComplete();
            }
        } else {
            mHandler.post(new RefreshCompleteRunnable(this));
        }
    }
    
    /**
     * 设置请求
     * @param url
     */
    public final void requestDate(String url) {
        // No chart is requested until the basic data has been loaded onto the activity.
        if (mActivity.mPersonalBasicData != null) {
            MiddleProxy.request(new DateSelectCallback(this), url);
        }
    }
    
    /**
     * 设置近一月、近三月、近一年阶段收益的展示
     * @param map
     */
    @SuppressWarnings("unchecked")
    public final void setMoneyJdsy(Map map) {
        // A null map is logged and skipped, leaving the previous period figures on screen.
        if (map == null) {
            Log.e("PersonalHomeMoneyFundFragment", "PersonalHomeMoneyFundFragment jdsyMap is null");
            return;
        }
        // Each period entry is cast to a string map without checking, so a value of another type
        // throws ClassCastException. Absent periods are skipped. An empty value shows "--", and
        // otherwise the value is shown with "%", so "1.23" becomes "1.23%".
        Map<String, String> monthMap = (Map<String, String>) map.get("month");
        if (monthMap != null) {
            mJdsySyMonthText.setText("".equals(monthMap.get("sy")) ? "--" : monthMap.get("sy") + "%");
            mJdsyAverMonthText.setText("".equals(monthMap.get("avg")) ? "--" : monthMap.get("avg") + "%");
        }
        Map<String, String> tmonthMap = (Map<String, String>) map.get("tmonth");
        if (tmonthMap != null) {
            mJdsySyTmonthText.setText("".equals(tmonthMap.get("sy")) ? "--" : tmonthMap.get("sy") + "%");
            mJdsyAverTmonthText.setText("".equals(tmonthMap.get("avg")) ? "--" : tmonthMap.get("avg") + "%");
        }
        Map<String, String> yearMap = (Map<String, String>) map.get("year");
        if (yearMap != null) {
            mJdsySyYearText.setText("".equals(yearMap.get("sy")) ? "--" : yearMap.get("sy") + "%");
            mJdsyAverYearText.setText("".equals(yearMap.get("avg")) ? "--" : yearMap.get("avg") + "%");
        }
    }
    
    /**
     * 刷新走势图
     * @param chartUrl
     */
    public final void refreshChartView(String chartUrl) {
        // Hands the chart URL to ChartViewRunnable on the main thread.
        mHandler.post(new ChartViewRunnable(this, chartUrl));
    }

    /**
     * 走势请求失败的处理
     * @param errorMsg
     */
    public final void refreshChartViewError(String errorMsg) {
        // Hands the error message to ChartViewErrorRunnable on the main thread.
        mHandler.post(new ChartViewErrorRunnable(this, errorMsg));
    }
    
    /**
     * 在请求详情时需要修改请求失败的视图，修改控件时需要放置到UI线程中
     */
    @Override
    public void requestFail() {
        // Ends the pull-to-refresh first, which picks its own thread path. The failure view update
        // is then posted to the main looper.
        onRefreshComplete();
        mHandler.post(new RequestFailRunnable(this));
    }

    @Override
    public void requestSuccess(PersonalBasicData data) {
        // Storing the record on the activity first means the later buy, dt, earnings and chart
        // actions read the new data. Only then is it queued for display.
        mActivity.mPersonalBasicData = data;
        dealWithMoneyFund(data);
    }
    
    @Override
    public void onNetworkConnected() {
        // On reconnection the data is re-fetched only while the fragment is attached, with this
        // fragment again receiving the result.
        if (isAdded()) {
            PersonalFundRequest.requestPersonalBasic(getActivity(), mActivity.mFundCode, this);
        }
    }

    /**
     * Losing the connection is ignored; only regaining it triggers work.
     */
    @Override
    public void onNetWorkDisConnedted() {
        
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the chart views on destroy. The null check covers a fragment whose view was never
        // created.
        if (mNetChartLayout != null) {
            mNetChartLayout.removeAllViews();
        }
    }
}
