/*
 * Shows the detail page of a money-type fund inside PersonalFundActivity, reading and writing the
 * fund data the activity holds in mPersonalBasicData. The first view build fills the page from
 * that data, then pullDownToRefresh asks PersonalFundRequest for fresh data; requestSuccess and
 * requestFail come back on other threads, so every UI update is posted to the main looper and
 * guarded by isAdded. Filling the page checks the stored date-range button and the first tab. The
 * radio groups drive two flows: the tab group swaps the container between the chart section and
 * one of two web pages, and the date group loads chart data through MiddleProxy into a new
 * ChartView. A separate request fills the diagnose lists, a bottom dialog computes yields, and
 * scroll callbacks send one-shot analytics events through postEvent with pageName as prefix.
 */
package com.evtanix.android.bank.melretor.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.lib2.PullToRefreshBase;
import com.handmark.pulltorefresh.lib2.PullToRefreshCustomScrollView;
import com.evtanix.android.bank.communication.middle.MiddleProxy;
import com.evtanix.android.bank.melretor.activity.ConnectionChangeReceiver;
import com.evtanix.android.bank.melretor.activity.PersonalFundActivity;
import com.evtanix.android.bank.manager.PersonalBasicData;
import com.evtanix.android.bank.manager.PersonalFundRequest;
import com.evtanix.android.bank.widget.Browser;
import com.evtanix.android.bank.widget.ChartView;
import com.evtanix.android.bank.widget.FundDignoseContainer;
import com.evtanix.android.bank.widget.MoneyFundDignoseView;
import com.evtanix.android.fundtrade.obj.MoneyFundDiagnoseInfo;
import com.evtanix.android.fundtrade.obj.RequestParams;
import com.evtanix.android.fundtrade.view.CustomScrollView;
import com.evtanix.android.webviewjsinterface.WebviewJavaScriptBridge;

import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ResponseListener;
import unnamed.RequestSender;
import unnamed.DateFormatUtil;
import unnamed.UserInfoUtil;
import unnamed.ResourceIds;
import unnamed.RequestCallback;
import unnamed.RequestCache;
import unnamed.DensityUtil;
import unnamed.ActionRouter;
import unnamed.StringUtils;
import unnamed.ToastUtil;

/**
 * Serves as the listener for its own radio groups, the pull-to-refresh scroll view, network
 * changes, the basic-data request and the custom scroll view, so every callback below lands in
 * this one object and shares its fields.
 */
public class PersonalHomeMoneyFundFragment extends BaseFragment implements
        RadioGroup.OnCheckedChangeListener, PullToRefreshBase.OnRefreshListener2<ScrollView>,
        ConnectionChangeReceiver.NetWorkConnectListener, PersonalFundRequest.PersonalFundRequestListener,
        CustomScrollView.OnScrollListener {

    /**
     * Both page templates keep %s through StringUtils.getFullUrl, and String.format then replaces
     * it with the fund code in dealWithTrendChecked.
     */
    private static final String PERSONAL_FUND_NEARNET_URL = "/mobile/%s/nearnet_hbx.html";
    private static final String PERSONAL_FUND_CPXQ_URL = "/mobile/%s/cpxq.html";
    /**
     * The single scroll container of the page; its inner view is also the CustomScrollView whose
     * scroll callbacks feed onScroll and onScrollBottom.
     */
    private PullToRefreshCustomScrollView mMoneyScrollView = null;
    private TextView mWfsyDateText = null;
    private TextView mWfsyText = null;
    private TextView mQrnhText = null;
    private TextView mMoneyTypeText = null;
    private TextView mRiskText = null;
    private TextView mLcqxText = null;
    private TextView mSyfpText = null;
    private Button mSycsBtn = null;
    private LinearLayout mMoneyDtBtn = null;
    private Button mMoneyBuyBtn = null;

    private RadioGroup mTrendRadioGroup = null;
    private RadioButton mMoneyNetTrendBtn = null;
    private RadioButton mMoneyNewNetBtn = null;
    private RadioButton mMoneyProductBtn = null;

    /**
     * Built once from the layout and kept here, because dealWithTrendChecked removes every child
     * of mMoneyDataContainer and must add this same view back when the first tab is chosen again.
     */
    private View mSyzsView = null;
    /**
     * Loading indicator and failure text for the chart; dealWithDateChecked, refreshChartView and
     * refreshChartViewError switch between these and mNetChartLayout, and mostly keep only one of
     * the three visible.
     */
    private LinearLayout mRequestChartView = null;
    private TextView mRequestChartFailView = null;
    private TextView mJdsySyMonthText = null;
    private TextView mJdsyAverMonthText = null;
    private TextView mJdsySyTmonthText = null;
    private TextView mJdsyAverTmonthText = null;
    private TextView mJdsySyYearText = null;
    private TextView mJdsyAverYearText = null;

    /**
     * The whole diagnose block, shown only after parseDiagnoseData succeeds and hidden when that
     * request fails.
     */
    private LinearLayout mDiagnoseGroup = null;
    private FundDignoseContainer mFundDiagnoseContainer = null;
    /**
     * Inflated in initDignoseView and refreshed with one of the three lists in mMoneyFundInfos
     * when a diagnose button is checked.
     */
    private MoneyFundDignoseView mMoneyFundDignoseView = null;
    private LinearLayout mDiagnoseViewContainer = null;
    private LinearLayout mFundReportContainer = null;
    private RelativeLayout mFundReportLayout = null;
    private TextView mFundReportTitle = null;
    private TextView mFundReportTime = null;
    private TextView mFundReportStr = null;
    private LinearLayout mPersonalNormalTradeBottom;

    /**
     * Date-range buttons for the chart; each check change triggers a new chart request through
     * dealWithDateChecked.
     */
    private RadioGroup mDateSelectBtn = null;
    private RadioButton mMonthBtn = null;
    private RadioButton mTmonthBtn = null;
    private RadioButton mYearBtn = null;
    private LinearLayout mNetChartLayout = null;
    private LinearLayout mMoneyDataContainer = null;
    private PersonalFundActivity mActivity = null;

    /**
     * HYEAR is only the key of the third array read in parseDiagnoseData; the date buttons and
     * changeDate use the literal "year" for the same slot instead.
     */
    private static final String HYEAR = "hyear";// 近半年
    private static final String TMONTH = "tmonth";// 近三月
    private static final String MONTH = "month";// 近一月
    /**
     * Remembers the last chosen range across refreshes, so dealWithMoneyFund can check the same
     * button again through changeDate; the value is also sent as the range parameter of the chart
     * URL.
     */
    private String mNetMonthDateSelected = MONTH;// 默认选择近一月

    /**
     * Bound to the main looper, so network callbacks can post their view changes to the UI thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Built on the first onCreateView and returned again on later calls, such as when the back
     * stack returns here after gotoFundReport replaced this fragment, so views keep their state
     * and are not looked up again.
     */
    private View rootView;
    /**
     * Shared by the WebViewClient callbacks of the current page: reset before each load, set by
     * onReceivedError, and read in onPageFinished to pick the page or the failure view.
     */
    private boolean isLoadUrlError = false;
    /**
     * Holds exactly three lists after a successful parse, at index 0, 1 and 2 for the month,
     * tmonth and hyear arrays; the diagnose buttons read them by these indexes.
     */
    private List<ArrayList<MoneyFundDiagnoseInfo>> mMoneyFundInfos = new ArrayList<ArrayList<MoneyFundDiagnoseInfo>>();
    /**
     * -1 means no tab has been handled yet, so the first selection sends no tab-switch event;
     * afterwards it holds the id of the last handled tab button.
     */
    private int lastChecked = -1;
    /**
     * Same rule as lastChecked, for the date-range buttons.
     */
    private int lastMonthChecked = -1;

    /**
     * Set once the report-list show event has been sent, by either onScroll or onScrollBottom, so
     * that event goes out at most once per fragment instance.
     */
    private boolean IsJJGG_Send = false;
    /**
     * Each of these three flags starts true and is cleared the first time the page reaches the
     * bottom while its tab is selected, making each bottom event one-shot.
     */
    private boolean IsRatiotrendTag_FristScrollBottom = true;
    private boolean IsRatiodayTag_FristScrollBottom = true;
    private boolean IsPDTag_FristScrollBottom = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host must be a PersonalFundActivity, or this cast throws; the fragment then reads
        // the fund code, name and basic data straight from its fields.
        mActivity = (PersonalFundActivity) getActivity();
        // Must run before any postEvent, since every event name starts with pageName.
        initActionName();
        // Registered here and removed in onDestroy, so onNetworkConnected can reload the data
        // while the fragment exists.
        ConnectionChangeReceiver.getInstance().setNetworkConnectListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Inflation, wiring and the first load happen only when StringUtils.isNull reports
        // rootView as unset; later calls just return the cached view.
        if (StringUtils.isNull(rootView)) {
            rootView = LayoutInflater.from(getActivity()).inflate(
                    ResourceIds.Layout2.personal_money_home_layout, container, false);
            // Order matters: view lookup must come first because the next steps write to those
            // fields; dealWithArgument shows data the activity already holds right away, and
            // pullDownToRefresh then fetches fresh data.
            initMoneyFundUI(rootView);
            initDignoseView(inflater);
            dealWithArgument(mActivity.mPersonalBasicData);
            pullDownToRefresh();
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    private void initActionName() {
        // Sets the activity's action name and copies it back as pageName, the prefix of every
        // analytics event this fragment sends.
        mActivity.setAction_name("details_fund_");
        pageName = mActivity.getAction_name();
    }

    /**
     * Looks up every view by id and wires listeners; any id absent from the layout leaves a null
     * field that fails when later code uses it.
     */
    private void initMoneyFundUI(View layout) {
        mWfsyDateText = (TextView) layout.findViewById(ResourceIds.Id.personal_money_wfsy_date_text);
        mWfsyText = (TextView) layout.findViewById(ResourceIds.Id.personal_money_wfsy_text);
        mQrnhText = (TextView) layout.findViewById(ResourceIds.Id.personal_money_qrnh_text);
        mMoneyTypeText = (TextView) layout.findViewById(ResourceIds.Id.personal_money_type_text);
        mRiskText = (TextView) layout.findViewById(ResourceIds.Id.personal_money_risk_text);
        mLcqxText = (TextView) layout.findViewById(ResourceIds.Id.personal_money_lcqx_text);
        mSyfpText = (TextView) layout.findViewById(ResourceIds.Id.personal_money_syfp_text);
        mSycsBtn = (Button) layout.findViewById(ResourceIds.Id.personal_money_sycs);
        mMoneyDtBtn = (LinearLayout) layout.findViewById(ResourceIds.Id.personal_comfirm_dt_btn);
        mMoneyBuyBtn = (Button) layout.findViewById(ResourceIds.Id.personal_comfirm_buy_btn);
        mTrendRadioGroup = (RadioGroup) layout.findViewById(ResourceIds.Id.personal_money_trend_radiogrouop);
        mMoneyNetTrendBtn = (RadioButton) layout.findViewById(ResourceIds.Id.money_syzs_btn);
        mMoneyNewNetBtn = (RadioButton) layout.findViewById(ResourceIds.Id.money_jrsy_btn);
        mMoneyProductBtn = (RadioButton) layout.findViewById(ResourceIds.Id.money_cpxq_btn);
        mDateSelectBtn = (RadioGroup) layout.findViewById(ResourceIds.Id.radio_group2);
        mMonthBtn = (RadioButton) layout.findViewById(ResourceIds.Id.month_btn);
        mTmonthBtn = (RadioButton) layout.findViewById(ResourceIds.Id.tmonth_btn);
        mYearBtn = (RadioButton) layout.findViewById(ResourceIds.Id.year_btn);
        mMoneyScrollView = (PullToRefreshCustomScrollView) layout
                .findViewById(ResourceIds.Id.personal_money_View_scroll);
        mMoneyDataContainer = (LinearLayout) layout.findViewById(ResourceIds.Id.personal_money_data_layout);
        mSyzsView = layout.findViewById(ResourceIds.Id.personal_money_syzs);
        mNetChartLayout = (LinearLayout) layout.findViewById(ResourceIds.Id.line_chart_layout);
        mJdsySyMonthText = (TextView) layout.findViewById(ResourceIds.Id.personal_money_jdsy_sy_month);
        mJdsyAverMonthText = (TextView) layout.findViewById(ResourceIds.Id.personal_money_jdsy_aver_month);
        mJdsySyTmonthText = (TextView) layout.findViewById(ResourceIds.Id.personal_money_jdsy_sy_tmonth);
        mJdsyAverTmonthText = (TextView) layout.findViewById(ResourceIds.Id.personal_money_jdsy_aver_tmonth);
        mJdsySyYearText = (TextView) layout.findViewById(ResourceIds.Id.personal_money_jdsy_sy_year);
        mJdsyAverYearText = (TextView) layout.findViewById(ResourceIds.Id.personal_money_jdsy_aver_year);
        mDiagnoseGroup = (LinearLayout) layout.findViewById(ResourceIds.Id.diagnose);
        mFundDiagnoseContainer = (FundDignoseContainer) layout.findViewById(ResourceIds.Id.ft_diagnose_container);
        mDiagnoseViewContainer = (LinearLayout) layout.findViewById(ResourceIds.Id.diagonse_view_container);
        mFundReportContainer = (LinearLayout) layout.findViewById(ResourceIds.Id.personal_normal_fund_report_container);
        mFundReportLayout = (RelativeLayout) layout.findViewById(ResourceIds.Id.personal_normal_fund_report_layout);
        mFundReportTitle = (TextView) layout.findViewById(ResourceIds.Id.personal_normal_fund_report_title);
        mFundReportTime = (TextView) layout.findViewById(ResourceIds.Id.personal_normal_fund_report_time);
        mFundReportStr = (TextView) layout.findViewById(ResourceIds.Id.jijingonggao_str);
        mRequestChartView = (LinearLayout) layout.findViewById(ResourceIds.Id.personal_request_chart_process);
        mRequestChartFailView = (TextView) layout.findViewById(ResourceIds.Id.personal_request_chart_fail);
        mPersonalNormalTradeBottom = (LinearLayout) layout.findViewById(ResourceIds.Id.personal_money_buy_bottom);

        mSycsBtn.setOnClickListener(this);
        mMoneyDtBtn.setOnClickListener(this);
        mMoneyBuyBtn.setOnClickListener(this);
        mFundReportLayout.setOnClickListener(this);
        mTrendRadioGroup.setOnCheckedChangeListener(this);
        mDateSelectBtn.setOnCheckedChangeListener(this);
        ((CustomScrollView) mMoneyScrollView.getRefreshableView()).setOnScrollListener(this);

        // Only pulling from the top refreshes, which is why onPullUpToRefresh is empty.
        mMoneyScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mMoneyScrollView.setOnRefreshListener(this);
        // Content stays scrollable and visible during a refresh, and a custom top padding is used
        // for the header.
        mMoneyScrollView.setScrollingWhileRefreshingEnabled(true);
        mMoneyScrollView.setShowViewWhileRefreshing(true);
        mMoneyScrollView.setCustomPaddingTop(true);
    }

    @Override
    public void onClick(View view) {
        // Dispatches by view id; the event for the calculator and the report list is posted before
        // the dialog or the new fragment opens.
        int resId = view.getId();
        if (resId == ResourceIds.Id.personal_comfirm_buy_btn) {
            gotoBuyActivity(mActivity.mFundCode);
        } else if (resId == ResourceIds.Id.personal_comfirm_dt_btn) {
            gotoDtActivity(mActivity.mFundCode);
        } else if (resId == ResourceIds.Id.personal_money_sycs) {
            postEvent(pageName + ".reckon");
            dealWithSycs(mActivity.mPersonalBasicData);
        } else if (resId == ResourceIds.Id.personal_normal_fund_report_layout) {
            postEvent(pageName + ".ratiotrend.gglist", "list_gonggao_fund_" + mActivity.mFundCode);
            gotoFundReport(mActivity.mPersonalBasicData);
        }
    }

    /**
     * Replaces the activity's content container with FundReportFragment and adds it to the back
     * stack under "personal_fundreport", so Back returns to this fragment and its cached rootView.
     */
    private void gotoFundReport(PersonalBasicData resultData) {
        Bundle bundle = new Bundle();
        // The report fragment gets the basic data plus code and name under these keys.
        bundle.putParcelable("personal_basic", resultData);
        bundle.putString("fundCode", mActivity.mFundCode);
        bundle.putString("fundName", mActivity.mFundName);
        FragmentManager manager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragTransaction = manager.beginTransaction();
        Fragment fra = new FundReportFragment();
        fra.setArguments(bundle);
        fragTransaction.replace(ResourceIds.Id.content, fra);
        fragTransaction.addToBackStack("personal_fundreport");
        fragTransaction.commit();
    }

    private void gotoBuyActivity(String fundCode) {
        // Three outcomes: with buy "1" and ztsg "1" only a paused toast shows; with buy "1"
        // otherwise UserInfoUtil.gotoBuy opens buying; with no data or buy not "1" an event is
        // sent and a no-buy toast shows. dealWithMoneyFund styles the buy button by the same two
        // flags.
        if (mActivity.mPersonalBasicData != null && mActivity.mPersonalBasicData.getBuy().equals("1")) {
            if ("1".equals(mActivity.mPersonalBasicData.getZtsg())) {
                ToastUtil.makeText(getActivity(), "该基金暂停购买", 3000,
                        1, Gravity.CENTER, 0).show();
            } else {
                UserInfoUtil.gotoBuy(getActivity(), fundCode,
                        pageName + ".buy",
                        "buy_botht_fillin_" + fundCode,
                        "func_login");
            }
        } else {
            postEvent(pageName + ".buy.lull");
            ToastUtil.makeText(getActivity(),
                    getActivity().getResources().getString(
                            ResourceIds.Str.fund_personal_no_buy),
                    3000, 1,
                    Gravity.CENTER, 0).show();
        }
    }

    private void gotoDtActivity(String fundCode) {
        // Opens the auto-plan flow only when dt is "1"; in every other case the click does
        // nothing, and dealWithMoneyFund also hides this button then.
        if (mActivity.mPersonalBasicData != null && "1".equals(mActivity.mPersonalBasicData.getDt())) {
            UserInfoUtil.gotoAutoPlan(getActivity(), fundCode,
                    pageName + ".autoplan",
                    "trade_autoplan_fillin_" + fundCode,
                    "func_login");
        }
    }

    /**
     * 收益试算
     * 
     * @param personalBasicData
     */
    private void dealWithSycs(final PersonalBasicData personalBasicData) {
        // Without basic data no dialog opens, since the calculation needs the fund's rate.
        if (personalBasicData != null) {
            Dialog dialog = new Dialog(getActivity());
            dialog = new Dialog(getActivity(), ResourceIds.StyleIds.Dialog);
            dialog.setContentView(getSyjsDialogView(dialog, personalBasicData));
            // Touching outside does not close the dialog, but Back still cancels it; the window
            // sits at the bottom with its own animation.
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(true);
            Window window = dialog.getWindow();
            window.setGravity(Gravity.BOTTOM);
            window.setWindowAnimations(ResourceIds.StyleIds.dialogWindowAnim);
            WindowManager.LayoutParams wl = window.getAttributes();
            wl.width = WindowManager.LayoutParams.MATCH_PARENT;
            dialog.show();
        }
    }

    private View getSyjsDialogView(final Dialog dialog,
            final PersonalBasicData personalBasicData) {
        // Builds the calculator view; the calculate button looks active and is clickable only
        // while both the amount and the duration fields are non-empty.
        View layout = LayoutInflater.from(getActivity())
                .inflate(ResourceIds.Layout2.personal_money_syjs_layout, null);
        final ImageView closeView = (ImageView) layout
                .findViewById(ResourceIds.Id.personal_syjs_close);
        final EditText amountEdit = (EditText) layout
                .findViewById(ResourceIds.Id.personal_syjs_ammount_edit);
        final EditText durationEdit = (EditText) layout
                .findViewById(ResourceIds.Id.personal_syjs_investment_duration_edit);
        final TextView yqsyText = (TextView) layout
                .findViewById(ResourceIds.Id.personal_syjs_yqsy_text);
        final TextView yhhqText = (TextView) layout
                .findViewById(ResourceIds.Id.personal_syjs_yhhq_text);
        final Button calcButton = (Button) layout
                .findViewById(ResourceIds.Id.personal_syjs_js_btn);

        amountEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Reacts to amount edits: both fields filled turns the button red and clickable,
                // otherwise gray and not clickable.
                if (checkInputData(amountEdit)) {
                    if (checkInputData(durationEdit)) {
                        calcButton.setBackgroundResource(ResourceIds.Drawable2.ft_red_btn_selector);
                        calcButton.setClickable(true);
                    } else {
                        calcButton.setBackgroundResource(ResourceIds.Drawable2.ft_gray_btn_normal);
                        calcButton.setClickable(false);
                    }
                    // The duration watcher is attached from inside the amount watcher, so duration
                    // edits toggle the button only after the amount text has changed at least
                    // once.
                    durationEdit.addTextChangedListener(new TextWatcher() {

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before,
                                int count) {
                        }

                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count,
                                int after) {
                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                            if (checkInputData(durationEdit)) {
                                if (checkInputData(amountEdit)) {
                                    calcButton.setBackgroundResource(ResourceIds.Drawable2.ft_red_btn_selector);
                                    calcButton.setClickable(true);
                                } else {
                                    calcButton.setBackgroundResource(ResourceIds.Drawable2.ft_gray_btn_normal);
                                    calcButton.setClickable(false);
                                }
                            } else {
                                calcButton.setBackgroundResource(ResourceIds.Drawable2.ft_gray_btn_normal);
                                calcButton.setClickable(false);
                            }
                        }
                    });
                } else {
                    calcButton.setBackgroundResource(ResourceIds.Drawable2.ft_gray_btn_normal);
                    calcButton.setClickable(false);
                }
            }
        });

        closeView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The close icon dismisses the dialog it was built for.
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });

        calcButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Computes two results from the same amount and duration, the first with the
                // fund's rate and the second with the fixed "0.35".
                postEvent(pageName + ".reckon.ok");
                // For amount 10000, rate "2.5" and duration 30 this gives 10000 * 2.5 * 30 / 36500
                // = 20.547945..., shown as "20.55" plus the currency suffix; the "0.35" line then
                // gives 2.876..., shown as "2.88".
                String syjsSingle = calSy(amountEdit.getText().toString().trim(),
                        personalBasicData.getRate(), durationEdit.getText().toString().trim());
                yqsyText.setText(formatDouble(syjsSingle) + "元");
                String syjsActive = calSy(amountEdit.getText().toString().trim(), "0.35",
                        durationEdit.getText().toString().trim());
                yhhqText.setText(formatDouble(syjsActive) + "元");
            }
        });

        return layout;
    }

    /**
     * 计算收益
     * 
     * @return
     */
    private String calSy(String money, String net, String duration) {
        // Multiplies the three parsed numbers and divides by 36500.0, returning the raw double as
        // text, for example "20.547945205479452"; any field that does not parse counts as 0 and
        // makes the result 0.0.
        return stringToDouble(money) * stringToDouble(net) * stringToDouble(duration) / 36500.0 + "";
    }

    /**
     * 把String类型转成double
     * 
     * @param str
     * @return
     */
    private double stringToDouble(String str) {
        // Empty or non-numeric text such as "." falls back to 0.0 instead of throwing, so a partly
        // typed value still gives a number.
        double num = 0.00;
        try {
            num = Double.parseDouble(str);
        } catch (NumberFormatException e) {
        }
        return num;
    }

    /**
     * 检测输入的天数和金额是否为空
     * 
     * @param editText
     * @return
     */
    private boolean checkInputData(final EditText editText) {
        // Only tests for non-empty text, so "0" or "." count as filled and enable the calculate
        // button.
        String str = editText.getText().toString();
        if (str.length() != 0) {
            return true;
        }
        return false;
    }

    /**
     * 格式化数字
     * 
     * @return
     */
    private String formatDouble(String numStr) {
        // The pattern groups thousands and always shows two decimals, for example 1234.5 becomes
        // "1,234.50" and 0 becomes "0.00"; text that does not parse is formatted as 0.
        try {
            double num = stringToDouble(numStr);
            DecimalFormat format = new DecimalFormat(",##0.00");
            numStr = format.format(num);
        } catch (NumberFormatException e) {
        }
        return numStr;
    }

    private void dealWithArgument(PersonalBasicData result) {
        // Null data from the activity skips the early fill; the page then waits for
        // requestSuccess.
        if (result != null) {
            dealWithMoneyFund(result);
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Both radio groups share this callback, so the group decides which flow runs; the date
        // flow is skipped while detached because it reads resources.
        if (group == mTrendRadioGroup) {
            dealWithTrendChecked(checkedId);
        } else if (group == mDateSelectBtn) {
            if (isAdded()) {
                dealWithDateChecked(checkedId);
            }
        }
    }

    @Override
    public void requestSuccess(PersonalBasicData result) {
        // Stores the fresh data on the activity first, since requestDate, refreshChartView and the
        // click handlers read it from there; diagnose data is requested only when ifzj is "1".
        mActivity.mPersonalBasicData = result;
        dealWithMoneyFund(result);
        if ("1".equals(result.getIfzj())) {
            requestDiagnoseData();
        }
    }

    @Override
    public void requestFail() {
        // onRefreshComplete switches to the main thread on its own, and the toast is posted and
        // skipped once the fragment is detached.
        onRefreshComplete();
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (isAdded() && getActivity() != null) {
                    ToastUtil.showToast(getActivity(), "网络连接失败，请重试！");
                }
            }
        });
    }

    /**
     * 货币型基金UI展示处理
     * 
     * @param result
     */
    private void dealWithMoneyFund(final PersonalBasicData result) {
        // The whole update is posted to the main thread and checks isAdded when it runs, because
        // the fragment may have been detached while the request was in flight and getString would
        // then fail.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (isAdded()) {
                    onRefreshComplete();
                    String date = result.getDate();
                    // Empty or null date clears the text; otherwise DateFormatUtil turns it into
                    // the shorter form shown in parentheses.
                    if (date != null && !"".equals(date)) {
                        String tempDate = DateFormatUtil.convertDateFormat(date, "yyyy-mm-dd", "mm-dd");
                        mWfsyDateText.setText("(" + tempDate + ")");
                    } else {
                        mWfsyDateText.setText("");
                    }
                    String net = result.getNet();
                    // Each of these fields shows default_str only for an empty string; any other
                    // value, null included, goes straight into the text view.
                    if ("".equals(net)) {
                        mWfsyText.setText(getString(ResourceIds.Str.default_str));
                    } else {
                        mWfsyText.setText(net);
                    }
                    String rate = result.getRate();
                    if ("".equals(rate)) {
                        mQrnhText.setText(getString(ResourceIds.Str.default_str));
                    } else {
                        mQrnhText.setText(rate);
                    }
                    String moneyType = result.getMoneyType();
                    if ("".equals(moneyType)) {
                        mMoneyTypeText.setText(getString(ResourceIds.Str.default_str));
                    } else {
                        mMoneyTypeText.setText(moneyType);
                    }
                    String moneyRisk = result.getMoneyRisk();
                    if ("".equals(moneyRisk)) {
                        mRiskText.setText(getString(ResourceIds.Str.default_str));
                    } else {
                        mRiskText.setText(moneyRisk);
                    }
                    String moneyLcqx = result.getMoneyLcqx();
                    if ("".equals(moneyLcqx)) {
                        mLcqxText.setText(getString(ResourceIds.Str.default_str));
                    } else {
                        mLcqxText.setText(moneyLcqx);
                    }
                    String moneySyfp = result.getMoneySyfp();
                    if ("".equals(moneySyfp)) {
                        mSyfpText.setText(getString(ResourceIds.Str.default_str));
                    } else {
                        mSyfpText.setText(moneySyfp);
                    }
                    // Same flags as gotoBuyActivity: buy "1" with ztsg "1" gives the paused look,
                    // buy "1" alone the active red button, and anything else the not-tradable
                    // look.
                    if ("1".equals(result.getBuy())) {
                        if ("1".equals(result.getZtsg())) {
                            mMoneyBuyBtn.setBackgroundDrawable(getResources().getDrawable(
                                    ResourceIds.Drawable2.single_fund_bottom));
                            mMoneyBuyBtn.setTextColor(getResources().getColor(
                                    ResourceIds.ColorRes.open_rate_text_color));
                            mMoneyBuyBtn.setText("暂停购买");
                        } else {
                            mMoneyBuyBtn.setBackgroundResource(ResourceIds.Drawable2.personal_comfirm_buy_btn_selector);
                            mMoneyBuyBtn.setTextColor(Color.rgb(255, 255, 255));
                            mMoneyBuyBtn.setText(ResourceIds.Str.ft_buy);
                        }
                    } else {
                        mMoneyBuyBtn.setBackgroundDrawable(getResources().getDrawable(
                                ResourceIds.Drawable2.single_fund_bottom));
                        mMoneyBuyBtn.setTextColor(getResources().getColor(
                                ResourceIds.ColorRes.open_rate_text_color));
                        mMoneyBuyBtn.setText("暂不支持交易");
                    }
                    if ("1".equals(result.getDt())) {
                        mMoneyDtBtn.setVisibility(View.VISIBLE);
                    } else {
                        mMoneyDtBtn.setVisibility(View.GONE);
                    }
                    // Checks the remembered date button and the first tab again; a radio button
                    // already checked fires no change callback, so the chart and tab content
                    // reload here only when the selection actually changes.
                    changeDate(mNetMonthDateSelected);
                    mMoneyNetTrendBtn.setChecked(true);
                    // Fills the period-return rows from the nested map, then the report preview.
                    setMoneyJdsy(result.getMoneyJdsy());
                    setFundReport(result);
                }
            }
        });
    }

    private void setFundReport(PersonalBasicData resultData) {
        String mTitle = resultData.getReportTitle();
        String mTime = resultData.getReportTime();
        // An empty title hides the whole report row; a longer title is cut to 26 characters plus
        // "...", so a 30-character title shows its first 26 characters followed by "...".
        if (!StringUtils.isEmpty(mTitle)) {
            mFundReportContainer.setVisibility(View.VISIBLE);
            mFundReportTitle.setText(mTitle.length() > 26 ? mTitle.substring(0, 26) + "..." : mTitle);
            // The report time is passed to DateFormatUtil to change its separators for display.
            mFundReportTime.setText(DateFormatUtil.convertDateFormat(mTime, "yyyy-MM-dd", "yyyy.MM.dd"));
        } else {
            mFundReportContainer.setVisibility(View.GONE);
        }
    }

    private void changeDate(String tag) {
        // Maps a range tag back to its button; any tag other than these three leaves the buttons
        // unchanged.
        if (MONTH.equals(tag)) {
            mMonthBtn.setChecked(true);
        } else if (TMONTH.equals(tag)) {
            mTmonthBtn.setChecked(true);
        } else if ("year".equals(tag)) {
            mYearBtn.setChecked(true);
        }
    }

    /**
     * 货币型基金阶段收益率
     * 
     * @param jdsyMap
     */
    private void setMoneyJdsy(Map<String, Map<String, String>> jdsyMap) {
        // Expects outer keys "month", "tmonth" and "year", each holding "sy" and "avg"; an empty
        // value shows "--", any other value gets a "%" suffix, and a missing inner map leaves that
        // row as it was.
        if (jdsyMap == null) {
            Log.e("PersonalHomeMoneyFundFragment", "PersonalHomeMoneyFundFragment jdsyMap is null");
            return;
        }
        Map<String, String> monthMap = jdsyMap.get("month");
        if (monthMap != null) {
            mJdsySyMonthText.setText("".equals(monthMap.get("sy")) ? "--"
                    : monthMap.get("sy") + "%");
            mJdsyAverMonthText.setText("".equals(monthMap.get("avg")) ? "--"
                    : monthMap.get("avg") + "%");
        }

        Map<String, String> tmonthMap = jdsyMap.get("tmonth");
        if (tmonthMap != null) {
            mJdsySyTmonthText.setText("".equals(tmonthMap.get("sy")) ? "--"
                    : tmonthMap.get("sy") + "%");
            mJdsyAverTmonthText.setText("".equals(tmonthMap.get("avg")) ? "--"
                    : tmonthMap.get("avg") + "%");
        }

        Map<String, String> yearMap = jdsyMap.get("year");
        if (yearMap != null) {
            mJdsySyYearText.setText("".equals(yearMap.get("sy")) ? "--"
                    : yearMap.get("sy") + "%");
            mJdsyAverYearText.setText("".equals(yearMap.get("avg")) ? "--"
                    : yearMap.get("avg") + "%");
        }
    }

    /**
     * 净值走势按钮点击处理
     */
    private void dealWithTrendChecked(int checkedId) {
        // Scrolls back to the top, then clears the content area before building the new tab's
        // content.
        mMoneyScrollView.getRefreshableView().smoothScrollTo(0, 0);
        // The old Browser must be found before removeAllViews, because afterwards it is no longer
        // in the container.
        Browser oldWeb = (Browser) mMoneyDataContainer.findViewById(ResourceIds.Id.personal_home_web);
        mMoneyDataContainer.removeAllViews();
        if (oldWeb != null) {
            // Swapping in a plain WebViewClient before destroy means the custom client from
            // showWebContent no longer gets callbacks for views that were just removed.
            oldWeb.getWebView().setWebViewClient(new WebViewClient());
            oldWeb.getWebView().destroy();
        }
        // Sends the switch event only when a tab was already handled, using the previous and
        // current tab ids.
        if (lastChecked != -1) {
            postThrendCheckedEvent(checkedId, lastChecked);
        }
        if (checkedId == ResourceIds.Id.money_syzs_btn) {
            // The first tab reuses the kept mSyzsView, and the pressed color marks it as the
            // chosen tab while the other two get the normal color.
            mMoneyDataContainer.addView(mSyzsView);
            mMoneyNetTrendBtn
                    .setTextColor(getResources().getColor(ResourceIds.ColorRes.personal_money_bar_text_pressed));
            mMoneyNewNetBtn
                    .setTextColor(getResources().getColor(ResourceIds.ColorRes.personal_money_bar_text_normal));
            mMoneyProductBtn
                    .setTextColor(getResources().getColor(ResourceIds.ColorRes.personal_money_bar_text_normal));
        } else if (checkedId == ResourceIds.Id.money_jrsy_btn) {
            // Each web tab inflates a new page view, so switching back to a web tab always loads
            // its page again.
            View web = LayoutInflater.from(getActivity()).inflate(
                    ResourceIds.Layout2.personal_home_webview, null);
            LinearLayout mproessLayout = (LinearLayout) web
                    .findViewById(ResourceIds.Id.personal_request_process);
            LinearLayout mFailLayout = (LinearLayout) web
                    .findViewById(ResourceIds.Id.network_inavailable);
            Browser hCFrameWebView = (Browser) web
                    .findViewById(ResourceIds.Id.personal_home_web);
            mMoneyDataContainer.addView(web);
            mMoneyNetTrendBtn
                    .setTextColor(getResources().getColor(ResourceIds.ColorRes.personal_money_bar_text_normal));
            mMoneyNewNetBtn
                    .setTextColor(getResources().getColor(ResourceIds.ColorRes.personal_money_bar_text_pressed));
            mMoneyProductBtn
                    .setTextColor(getResources().getColor(ResourceIds.ColorRes.personal_money_bar_text_normal));
            // The fund code replaces %s after getFullUrl, so the code appears in the path segment
            // of the page URL.
            String currentUrl = String.format(StringUtils.getFullUrl(PERSONAL_FUND_NEARNET_URL),
                    mActivity.mFundCode);
            showWebContent(mproessLayout, hCFrameWebView, currentUrl, mFailLayout);
        } else if (checkedId == ResourceIds.Id.money_cpxq_btn) {
            View web = LayoutInflater.from(getActivity()).inflate(
                    ResourceIds.Layout2.personal_home_webview, null);
            LinearLayout mproessLayout = (LinearLayout) web
                    .findViewById(ResourceIds.Id.personal_request_process);
            Browser hCFrameWebView = (Browser) web
                    .findViewById(ResourceIds.Id.personal_home_web);
            LinearLayout mFailLayout = (LinearLayout) web
                    .findViewById(ResourceIds.Id.network_inavailable);
            mMoneyDataContainer.addView(web);
            mMoneyNetTrendBtn
                    .setTextColor(getResources().getColor(ResourceIds.ColorRes.personal_money_bar_text_normal));
            mMoneyNewNetBtn
                    .setTextColor(getResources().getColor(ResourceIds.ColorRes.personal_money_bar_text_normal));
            mMoneyProductBtn
                    .setTextColor(getResources().getColor(ResourceIds.ColorRes.personal_money_bar_text_pressed));
            String currentUrl = String.format(StringUtils.getFullUrl(PERSONAL_FUND_CPXQ_URL),
                    mActivity.mFundCode);
            showWebContent(mproessLayout, hCFrameWebView, currentUrl, mFailLayout);
        }
        // Recorded last, so the next switch event names this tab as the previous one.
        lastChecked = checkedId;

    }

    private void postThrendCheckedEvent(int checkedId, int lastCheckId) {
        // Builds pageName + previous suffix + current suffix; going from the first tab to the
        // third with pageName "details_fund_" sends "details_fund_.ratiotrend.pd".
        String lastposfix = null;
        if (lastCheckId != -1) {
            String curposfix = null;
            if (checkedId == ResourceIds.Id.money_syzs_btn) {
                curposfix = ".ratiotrend";
            } else if (checkedId == ResourceIds.Id.money_jrsy_btn) {
                curposfix = ".ratioday";
            } else if (checkedId == ResourceIds.Id.money_cpxq_btn) {
                curposfix = ".pd";
            }
            if (lastCheckId == ResourceIds.Id.money_syzs_btn) {
                lastposfix = ".ratiotrend";
            } else if (lastCheckId == ResourceIds.Id.money_jrsy_btn) {
                lastposfix = ".ratioday";
            } else if (lastCheckId == ResourceIds.Id.money_cpxq_btn) {
                lastposfix = ".pd";
            }
            postEvent(
                    pageName + lastposfix + curposfix);
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void showWebContent(final LinearLayout mproessLayout, final Browser hCFrameWebView,
                                String url, final LinearLayout mFailLayout) {

        // Skips everything when detached or the Browser is missing; otherwise starts with only the
        // loading view visible and clears the error flag for this load.
        if (getActivity() != null && hCFrameWebView != null) {
            mproessLayout.setVisibility(View.VISIBLE);
            hCFrameWebView.setVisibility(View.GONE);
            mFailLayout.setVisibility(View.GONE);
            isLoadUrlError = false;
            WebSettings settings = hCFrameWebView.getWebView().getSettings();
            // JavaScript is enabled for the page, as it runs the JS bridge notified in
            // onPageFinished.
            settings.setJavaScriptEnabled(true);
            hCFrameWebView.getWebView().setWebViewClient(new WebViewClient() {

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Always returns true, so the WebView never follows a link itself; links not
                    // starting with "tel:" are handed to ActionRouter.route, and "tel:" links are
                    // not routed at all.
                    if (url.startsWith("tel:")
                            || !ActionRouter
                            .route(url, getActivity())) {
                    }
                    return true;
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    mproessLayout.setVisibility(View.GONE);
                    // The bridge is told once per page load: onPageStarted clears the flag and the
                    // first onPageFinished sets it and notifies.
                    if (!hCFrameWebView.mHasRegisterJSBridge) {
                        hCFrameWebView.mHasRegisterJSBridge = true;
                        WebviewJavaScriptBridge.getInstance().onWebviewPageLoadFinish();
                    }
                    // onPageFinished can still arrive after onReceivedError for the same load, so
                    // the flag decides whether the page or the failure view ends up visible.
                    if (!isLoadUrlError) {
                        hCFrameWebView.setVisibility(View.VISIBLE);
                        mFailLayout.setVisibility(View.GONE);
                    } else {
                        hCFrameWebView.setVisibility(View.GONE);
                        mFailLayout.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                    hCFrameWebView.mHasRegisterJSBridge = false;
                }

                @Override
                public void onReceivedError(WebView view, int errorCode, String description,
                        String failingUrl) {
                    super.onReceivedError(view, errorCode, description, failingUrl);
                    // Any load error marks the load failed and shows the failure view right away.
                    isLoadUrlError = true;
                    mproessLayout.setVisibility(View.GONE);
                    hCFrameWebView.setVisibility(View.GONE);
                    mFailLayout.setVisibility(View.VISIBLE);
                }
            });
            hCFrameWebView.loadUrl(url);
        }

    }

    /**
     * 月份处理
     * 
     * @param checkedId
     */
    private void dealWithDateChecked(int checkedId) {
        // Shows the chart loader, clears any old chart, then maps the checked button to a range
        // tag and an event suffix before requesting data for the new range.
        if (isAdded()) {
            String mposfix = null;
            // The range-switch event is sent only after a first range was handled.
            if (lastMonthChecked != -1) {
                postThrendMonthCheckedEvent(checkedId, lastMonthChecked);
            }
            mRequestChartView.setVisibility(View.VISIBLE);
            mRequestChartFailView.setVisibility(View.GONE);
            mNetChartLayout.setVisibility(View.GONE);
            if (mNetChartLayout.getChildCount() > 0) {
                mNetChartLayout.removeAllViews();
            }
            if (checkedId == ResourceIds.Id.month_btn) {
                // The chosen button gets the white text color and the other two the pressed color.
                mMonthBtn
                .setTextColor(getResources().getColor(ResourceIds.ColorRes.melretor_white));
                mTmonthBtn
                        .setTextColor(getResources().getColor(ResourceIds.ColorRes.personal_bar_text_pressed));
                mYearBtn
                        .setTextColor(getResources().getColor(ResourceIds.ColorRes.personal_bar_text_pressed));
                mNetMonthDateSelected = MONTH;
                mposfix = ".month";
            } else if (checkedId == ResourceIds.Id.tmonth_btn) {
                mMonthBtn
                        .setTextColor(getResources().getColor(ResourceIds.ColorRes.personal_bar_text_pressed));
                mTmonthBtn
                        .setTextColor(getResources().getColor(ResourceIds.ColorRes.melretor_white));
                mYearBtn
                        .setTextColor(getResources().getColor(ResourceIds.ColorRes.personal_bar_text_pressed));
                mNetMonthDateSelected = TMONTH;
                mposfix = ".season";
            } else if (checkedId == ResourceIds.Id.year_btn) {
                mMonthBtn
                        .setTextColor(getResources().getColor(ResourceIds.ColorRes.personal_bar_text_pressed));
                mTmonthBtn
                        .setTextColor(getResources().getColor(ResourceIds.ColorRes.personal_bar_text_pressed));
                mYearBtn.setTextColor(getResources().getColor(ResourceIds.ColorRes.melretor_white));
                mNetMonthDateSelected = "year";
                mposfix = ".year";
            }
            // Recorded before the request, so the next range change names this one as the
            // previous.
            lastMonthChecked = checkedId;
            // The chart URL carries the fund code and the chosen range tag among fixed "0"
            // parameters.
            String url = StringUtils
                    .buildUrl(StringUtils.getFullUrl("/interface/net/flash/"), "0",
                            mActivity.mFundCode, "0", "0", "0", "0", "0",
                            mNetMonthDateSelected, "0", "0");
            // The suffix ends up as the chart's action name; choosing the three-month button with
            // pageName "details_fund_" gives "details_fund_.ratiotrend.season.chart".
            requestDate(url, ".ratiotrend" + mposfix);
        }
    }

    private void postThrendMonthCheckedEvent(int checkedId, int lastCheckId) {
        // Builds pageName + ".ratiotrend" + previous + current range; going from month to year
        // with pageName "details_fund_" sends "details_fund_.ratiotrend.month.year".
        String curpost = null;
        String lastpost = null;
        if (lastCheckId != -1) {
            if (checkedId == ResourceIds.Id.month_btn) {
                curpost = ".month";
            } else if (checkedId == ResourceIds.Id.tmonth_btn) {
                curpost = ".season";
            } else if (checkedId == ResourceIds.Id.year_btn) {
                curpost = ".year";
            }
            if (lastCheckId == ResourceIds.Id.month_btn) {
                lastpost = ".month";
            } else if (lastCheckId == ResourceIds.Id.tmonth_btn) {
                lastpost = ".season";
            } else if (lastCheckId == ResourceIds.Id.year_btn) {
                lastpost = ".year";
            }
            postEvent(
                    pageName + ".ratiotrend" + lastpost
                            + curpost);
        }
    }

    /**
     * 获取走势数据
     * 
     * @param url
     */
    private void requestDate(String url) {
        // Used by the retry in refreshChartViewError; with no action name the new ChartView gets
        // none.
        requestDate(url, null);
    }

    private void requestDate(String url, final String currentactionname) {
        // Nothing is requested while the activity holds no basic data, since the chart also needs
        // the fund type from it.
        if (mActivity.mPersonalBasicData != null) {
            MiddleProxy.request(new RequestCallback() {

                @Override
                public void showWatingDialog() {

                }

                @Override
                public void receive(String instanceId, Object data) {
                    String str = null;
                    try {
                        // The response body arrives as raw bytes and is decoded as UTF-8 before
                        // being handed to the chart refresh.
                        byte[] package_data = (byte[]) data;
                        str = new String(package_data, "utf-8");
                        if (isAdded()) {
                            refreshChartView(str, currentactionname);
                        }
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void notifyRequestTimeout(String instanceId) {
                    // Timeout and failure both go to the error view; the instance id passed here
                    // is what the retry later sends back to requestDate as its URL.
                    refreshChartViewError(instanceId);
                }

                @Override
                public void notifyRequestSuccess(String instanceId) {

                }

                @Override
                public void notifyRequestFail(String instanceId) {
                    refreshChartViewError(instanceId);
                }
            }, url);
        }
    }

    /**
     * 请求基金诊断的数据
     */
    private void requestDiagnoseData() {
        String url = "/public/awc/*.json";
        // The text of the widcard string resource inside the template is replaced by the fund code
        // before the full URL is built.
        url = url.replace(getString(ResourceIds.Str.widcard), mActivity.mFundCode);
        url = StringUtils.getFullUrl(url);
        RequestParams params = new RequestParams();
        params.url = url;
        RequestSender.sendRequest(params, new ResponseListener() {
            @Override
            public void onError(Object instanceInfo, String errorMsg) {
                // A failed request hides the whole diagnose block.
                mUiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mDiagnoseGroup.setVisibility(View.GONE);
                    }
                });
            }

            @Override
            public void onData(byte[] byteArray, String tag) {
                if (isAdded()) {
                    // A null body shows an error toast; otherwise the bytes are decoded and
                    // parsed.
                    if (byteArray == null) {
                        showToast(getString(ResourceIds.Str.ft_response_error_tip), false);
                    } else {
                        String rcv_str = null;
                        try {
                            rcv_str = new String(byteArray, "UTF-8");
                            parseDiagnoseData(rcv_str);
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }, mActivity);
    }

    /**
     * 解析数据并刷新UI
     * 
     * @param diagnoseJsonData
     */
    private void parseDiagnoseData(String diagnoseJsonData) {
        try {
            // All three arrays must be present, or getJSONArray throws; the exception is only
            // printed, and the lists and diagnose visibility stay as they were.
            JSONObject jsonObject = new JSONObject(diagnoseJsonData);
            JSONArray monthArray = jsonObject.getJSONArray(MONTH);
            JSONArray tmonthArray = jsonObject.getJSONArray(TMONTH);
            JSONArray yearArray = jsonObject.getJSONArray(HYEAR);
            ArrayList<MoneyFundDiagnoseInfo> monthInfos = MoneyFundDiagnoseInfo
                    .parseMoneyFundDiagnoseInfos(monthArray);
            ArrayList<MoneyFundDiagnoseInfo> tmonthInfos = MoneyFundDiagnoseInfo
                    .parseMoneyFundDiagnoseInfos(tmonthArray);
            ArrayList<MoneyFundDiagnoseInfo> yearInfos = MoneyFundDiagnoseInfo
                    .parseMoneyFundDiagnoseInfos(yearArray);
            // Cleared and refilled in this order, so index 0, 1 and 2 match the first, second and
            // third diagnose buttons.
            mMoneyFundInfos.clear();
            mMoneyFundInfos.add(monthInfos);
            mMoneyFundInfos.add(tmonthInfos);
            mMoneyFundInfos.add(yearInfos);
            mUiHandler.post(new Runnable() {
                @Override
                public void run() {
                    // The container is reset and the block shown on the UI thread only after the
                    // lists are filled.
                    mFundDiagnoseContainer.initRadionGroupChecked();
                    mFundDiagnoseContainer.setVisibility(View.VISIBLE);
                    mDiagnoseGroup.setVisibility(View.VISIBLE);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void initDignoseView(LayoutInflater inflater) {
        // The diagnose view is inflated once and attached to its container; the listener then
        // swaps its data by button.
        mMoneyFundDignoseView = (MoneyFundDignoseView) inflater.inflate(
                ResourceIds.Layout2.money_fund_diagnose_view, null);
        mDiagnoseViewContainer.addView(mMoneyFundDignoseView);
        mFundDiagnoseContainer
                .setRadionGroupOncheckChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        // Each button reads its list by index, which needs a successful
                        // parseDiagnoseData first so that all three lists exist.
                        if (checkedId == ResourceIds.Id.first_button) {
                            mMoneyFundDignoseView.refreshData(mMoneyFundInfos.get(0));
                        } else if (checkedId == ResourceIds.Id.second_button) {
                            mMoneyFundDignoseView.refreshData(mMoneyFundInfos.get(1));
                        } else if (checkedId == ResourceIds.Id.third_button) {
                            mMoneyFundDignoseView.refreshData(mMoneyFundInfos.get(2));
                        }
                    }
                });
    }

    /**
     * 刷新chartview
     * 
     * @param str
     */
    private void refreshChartView(final String str, final String currentactionname) {
        // Runs on the main thread: non-empty data replaces any old chart with a new ChartView of
        // the fund's type, while empty data shows the failure text instead.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (isAdded()) {
                    if (null != str && !"".equals(str)) {
                        if (mActivity.mPersonalBasicData != null) {
                            mRequestChartView.setVisibility(View.GONE);
                            mRequestChartFailView.setVisibility(View.GONE);
                            mNetChartLayout.setVisibility(View.VISIBLE);
                            if (mNetChartLayout != null
                                    && mNetChartLayout.getChildCount() > 0) {
                                mNetChartLayout.removeAllViews();
                            }
                            ChartView mChartView = new ChartView(getActivity(), str,
                                    mActivity.mPersonalBasicData.getType());
                            // The chart gets an action name only when the request carried one.
                            if (!TextUtils.isEmpty(currentactionname)) {
                                mChartView.setActionName(pageName + currentactionname + ".chart");
                            }
                            mNetChartLayout.addView(mChartView);
                        }
                    } else {
                        mRequestChartView.setVisibility(View.GONE);
                        mRequestChartFailView.setVisibility(View.VISIBLE);
                        mRequestChartFailView.setText("数据为空");
                        mNetChartLayout.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    /**
     * 刷新chartview 失败，则提示重试
     */
    private void refreshChartViewError(final String url) {
        // Hides the chart and loader and makes the failure text a retry button; each call installs
        // a new click listener that shows the loader again and repeats the request.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (isAdded()) {
                    if (mNetChartLayout != null && mNetChartLayout.getChildCount() > 0) {
                        mNetChartLayout.removeAllViews();
                    }
                    mNetChartLayout.setVisibility(View.GONE);
                    mRequestChartView.setVisibility(View.GONE);
                    mRequestChartFailView.setVisibility(View.VISIBLE);
                    mRequestChartFailView.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            mRequestChartView.setVisibility(View.VISIBLE);
                            mRequestChartFailView.setVisibility(View.GONE);
                            requestDate(url);
                        }
                    });
                }
            }
        });
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        // A pull from the top reloads the basic data only while attached.
        if (isAdded()) {
            pullDownToRefresh();
        }
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
    }

    /**
     * 下拉刷新后的请求
     */
    private void pullDownToRefresh() {
        // RequestCache is cleared before the basic-data request is sent again; the answer arrives
        // in requestSuccess or requestFail.
        RequestCache.clear();
        PersonalFundRequest.requestPersonalBasic(getActivity(),
                mActivity.mFundCode, this);
    }

    private void onRefreshComplete() {
        // Completes the pull-to-refresh directly on the main thread, or posts itself there when
        // called from a network thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            if (mMoneyScrollView != null) {
                mMoneyScrollView.onRefreshComplete();
            }
        } else {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mMoneyScrollView != null) {
                        mMoneyScrollView.onRefreshComplete();
                    }
                }
            });
        }
    }

    @Override
    public void onNetworkConnected() {
        // A restored connection reloads the basic data without clearing RequestCache first, unlike
        // pullDownToRefresh.
        if (isAdded()) {
            PersonalFundRequest.requestPersonalBasic(getActivity(),
                    mActivity.mFundCode, this);
        }
    }

    @Override
    public void onNetWorkDisConnedted() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate, and drops any chart views still attached.
        ConnectionChangeReceiver.getInstance().removeNetworkConnectListener(this);
        if (mNetChartLayout != null) {
            mNetChartLayout.removeAllViews();
        }
    }

    @Override
    public void onScrollChange(int scrollX, int scrollY, int oldX, int oldY) {
    }

    @Override
    public void onScroll(boolean status) {
        // Sends the report-list show event once, only on the first tab, when the report text's top
        // edge plus the bottom bar's height fits on screen: with a screen height of 1920 and a
        // 150-high bar, a top edge at 1700 gives 1850 and sends, while one at 1800 gives 1950 and
        // does not.
        if (status) {
            if (!IsJJGG_Send) {
                if (mTrendRadioGroup.getCheckedRadioButtonId() == ResourceIds.Id.money_syzs_btn) {
                    int[] location = new int[2];
                    // 获取在屏幕上的绝对坐标
                    mFundReportStr.getLocationOnScreen(location);
                    if ((location[1] + mPersonalNormalTradeBottom.getHeight()) <= DensityUtil.getScreenHeight(getActivity())) {
                        postEvent(pageName + ".ratiotrend.show.gglist");
                        IsJJGG_Send = true;
                    }
                }
            }
        }
    }

    @Override
    public void onScrollBottom(boolean status) {
        // Sends each tab's bottom event only the first time that tab reaches the bottom; on the
        // first tab this also sends the report-list show event if onScroll has not already sent
        // it.
        if (!status) {
            return;
        }
        if (mTrendRadioGroup.getCheckedRadioButtonId() == ResourceIds.Id.money_syzs_btn && IsRatiotrendTag_FristScrollBottom){
            postEvent(pageName + ".ratiotrend.bottom");
            IsRatiotrendTag_FristScrollBottom = false;
            if (!IsJJGG_Send){
                postEvent(pageName + ".ratiotrend.show.gglist");
                IsJJGG_Send = true;
            }
        }else if(mTrendRadioGroup.getCheckedRadioButtonId() == ResourceIds.Id.money_jrsy_btn && IsRatiodayTag_FristScrollBottom){
            postEvent(pageName + ".ratioday.bottom");
            IsRatiodayTag_FristScrollBottom = false;
        }else if(mTrendRadioGroup.getCheckedRadioButtonId() == ResourceIds.Id.money_cpxq_btn && IsPDTag_FristScrollBottom){
            postEvent(pageName + ".pd.bottom");
            IsPDTag_FristScrollBottom = false;
        }

    }
}
