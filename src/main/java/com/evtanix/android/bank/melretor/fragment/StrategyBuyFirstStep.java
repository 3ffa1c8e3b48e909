/*
 * Runs the first purchase step of a strategy that splits one amount across several funds by
 * percentage. Arguments give the strategy JSON, and parseBundleData must run before initView
 * because the hints use fundsCount and lowerLimitBuyStr. requestData sends the fund codes and
 * ratios to the server, and onData turns the reply into mBuyFundBean. refreshUI then calls
 * initList, which fills a payment selector: fund rows or one has_no_syb row come first, then bank
 * cards, with mTags kept parallel to mPaymentNameList. Choosing a row sets paymentType,
 * mCurrentPosition, mProcess and the amount limits. The next button runs filterData, which checks
 * the amount, then the risk level, before gotoNext starts the next process.
 */
package com.evtanix.android.bank.melretor.fragment;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.evtanix.android.fundtrade.activity.FundTradeActivity;
import com.evtanix.android.fundtrade.obj.AccountInfo;
import com.evtanix.android.fundtrade.obj.BuyFundBean;
import com.evtanix.android.fundtrade.obj.FundTradeAccInfo;
import com.evtanix.android.fundtrade.obj.ParamOpenFundAccBean;
import com.evtanix.android.fundtrade.obj.RequestParams;
import com.evtanix.android.fundtrade.obj.ShouYiBaoInfo;
import com.evtanix.android.fundtrade.view.ConvertFundSpinner;

import java.io.UnsupportedEncodingException;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.CustomDialog;
import unnamed.DebugLog;
import unnamed.GesturePwdHelper;
import unnamed.R;
import unnamed.RequestSender;
import unnamed.ResponseListener;
import unnamed.StringUtils;
import unnamed.UserInfoUtil;

/**
 * 定投首次建仓
 */
public class StrategyBuyFirstStep extends com.evtanix.android.fundtrade.fragment.BaseFragment implements ResponseListener, ViewTreeObserver.OnGlobalLayoutListener{
    /**
     * These two values are stored in paymentType and also used as row tags in mTags; initList uses
     * -1 as the tag for the has_no_syb row.
     */
    private final static int BANK_PAYMENT = 1001;
    private final static int FUND_PAYMENT = 1002;
    /**
     * The literal text "null" is treated like an empty income ratio in onFundItemEvent, so
     * Float.valueOf is never given it there.
     */
    private final static String NULL = "null";
    private final static int BANK_ITEM = 2;

    private View rootView;
    private ImageView mLeftBtn;
    private ImageView mRightBtn;

    private EditText mMoneyInput;

    private TextView mNewRateTv;
    private TextView mOriginCostTv;
    private TextView mNewCostTv;
    private TextView mOriginRateTv;
    private TextView mTitleTv;
    private TextView mStrategyHint;
    /**
     * Row index last passed to onFundItemEvent or onBankItemEvent; filterData subtracts the
     * ShouYiBao count from it to index the bank card list.
     */
    private int mCurrentPosition;
    private Button mNextBtn;
    private boolean isSoftKeyboardShowing=false;
    private BuyFundBean mBuyFundBean;
    /**
     * Process name given to UserInfoUtil.startProcess; it is set only when a payment row is
     * chosen, so it depends on which kind of row was chosen last.
     */
    private String mProcess;
    //支付方式数据（名字+限额信息）
    private List<String> mPaymentNameList;
    private ConvertFundSpinner mBankSelector;
    /**
     * One tag per row of mPaymentNameList, in the same order; isBankSelected reads it by row
     * index.
     */
    private List<Integer> mTags;
    /**
     * Defaults to fund payment, so calculateNewTradeCost uses the income ratio until a bank row is
     * chosen.
     */
    private int paymentType = FUND_PAYMENT;
    /**
     * Minimum total amount parsed from fund_min; it is also sent as tradeAmount in the init
     * request.
     */
    private float lowerLimitBuy;
    /**
     * Whole-number upper bound from calculateHigherLimit (fraction cut off by an int cast); it
     * stays 0 until a row has been chosen.
     */
    private float higherLimit;
    private String strategyData,clName,policyId;
    private String fundCode;
    private String radios;
    /**
     * Percentages per fund, in the same order as the comma-separated fund codes;
     * calculateHigherLimit and filterData divide them by 100.
     */
    private String[] mFundsRatio;
    private String lowerLimitBuyStr;
    /**
     * Stays null until calculateHigherLimit runs; while it is empty, filterData skips the
     * upper-bound check and the hint shows only the minimum.
     */
    private String higherLimitBuyStr;
    /**
     * Amount text saved by forbidMoneyInput before it overwrites the field, and put back by
     * setInputStr.
     */
    private String inputStr;
    private int fundsCount;

    /**
     * Keys read from the strategyData JSON in parseBundleData.
     */
    private static final String CL_NAME = "cl_name";
    private static final String POLICY_ID = "cl_id";
    private static final String FUND_CODE = "fund_code";
    private static final String FUND_MIN = "fund_min";
    private static final String FUND_RATIO = "fund_ratio";
    /**
     * Parameter names of the init request built in requestData.
     */
    private static final String RATIO = "ratio";
    private static final String FUND_CODES = "fundCodes";
    private static final String TRADE_AMOUNT = "tradeAmount";
    private static final int SYB_HAS_MONEY = 1;
    private static final int SYB_HAS_NO_MONEY = 0;
    private static final String OPERATOR = "operator";
    /**
     * Value sent under the operator parameter.
     */
    private static final String ANDROID = "1";
    /**
     * Key of the object inside the init response that BuyFundBean.jsonToBean parses.
     */
    private static final String SINGLE_DATA = "singleData";
    /**
     * DecimalFormat pattern that always prints two decimals, so 15 becomes "15.00" and 3.456
     * becomes "3.46".
     */
    private static final String KEEP_TOW = "0.00";
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // When the fragment view is recreated, the cached rootView is detached from its old parent
        // so it can be returned again without the "already has a parent" error, and no data is
        // reloaded.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
            // The first creation parses arguments, builds views and creates the empty lists before
            // requestData, because the response handler fills those lists.
            rootView = inflater.inflate(R.layout.fragment_strategy_first_step, null);
            parseBundleData(getArguments());
            initView(rootView);
            initData();
            requestData();
        }
        return rootView;
    }
    /**
     * Hides the keyboard using the amount field's window token; it does nothing before initView
     * has set mMoneyInput.
     */
    private void hideSoftInput(){
        if (mMoneyInput != null) {
            InputMethodManager manager = ((InputMethodManager) getActivity().getSystemService(
                    Context.INPUT_METHOD_SERVICE));
            manager.hideSoftInputFromWindow(mMoneyInput.getWindowToken(), 0);

        }
    }
    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        // The page tag is set before super.onPause so the base class reads the new value.
        setPageTag("page_strategy_init");
        super.onPause();
    }

    /**
     * 拿前一个fragment传过来的数据
     */
    private void parseBundleData(Bundle bundle) {
        if (bundle != null) {
            strategyData = bundle.getString("strategyData");
            if(!TextUtils.isEmpty(strategyData)) {
                JSONObject object = null;
                try {
                    object = new JSONObject(strategyData);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if(object!=null){
                    clName = object.optString(CL_NAME);
                    policyId = object.optString(POLICY_ID);
                    fundCode = object.optString(FUND_CODE);
                    lowerLimitBuyStr = object.optString(FUND_MIN);
                    // fund_min must be numeric text; Float.valueOf throws NumberFormatException
                    // otherwise, and it is not caught here.
                    lowerLimitBuy = Float.valueOf(lowerLimitBuyStr);
                    // getLowLimitStr reads lowerLimitBuy, so it must run after the line above; 500
                    // gives "500" and 15000 gives "1.50" followed by the wan text.
                    lowerLimitBuyStr = getLowLimitStr();
                    // fund_code is a comma-separated list, so "A,B,C" gives fundsCount 3.
                    String[] fundsCode =  fundCode.split(",");
                    radios = object.optString(FUND_RATIO);
                    // fund_ratio is split the same way, so the second ratio belongs to the second
                    // fund code.
                    mFundsRatio = radios.split(",");
                    if(fundsCode!=null) {
                        fundsCount = fundsCode.length;
                    }else {
                        fundsCount = 0;
                    }
                }

            }
        }
    }

    /**
     * Binds the views, sets the title and hints from the parsed arguments, and attaches every
     * listener; it needs parseBundleData to have run first.
     */
    private void initView(View view) {
        mTitleTv = (TextView) view.findViewById(R.id.ft_buy_title_fund_name);
        mLeftBtn = (ImageView) view.findViewById(R.id.left_btn);
        mRightBtn = (ImageView) view.findViewById(R.id.right_btn);
        mMoneyInput = (EditText) view.findViewById(R.id.monetary_edittext);
        mBankSelector = (ConvertFundSpinner) view.findViewById(R.id.ft_buy_select_bank_item);
        mOriginRateTv = (TextView) view.findViewById(R.id.origin_rate_value);
        mNewRateTv = (TextView) view.findViewById(R.id.new_rate_value);
        mOriginCostTv = (TextView) view.findViewById(R.id.origin_cost_value);
        mNewCostTv = (TextView) view.findViewById(R.id.new_cost_value);
        mNextBtn = (Button) view.findViewById(R.id.ft_buy_next_step);
        mStrategyHint = (TextView)view.findViewById(R.id.strategy_hint);
        // The selector gets the amount field, so it can work with the keyboard of that field.
        mBankSelector.setKeyBoardEditText(mMoneyInput);
        // The strategy_hint format receives the number of funds in the strategy.
        mStrategyHint.setText(String.format(getString(R.string.strategy_hint),fundsCount));
        mMoneyInput.setHint(getString(R.string.ft_at_least_buy) + lowerLimitBuyStr);
        // Number class without the decimal flag accepts digits only, so the text given to
        // Double.valueOf in filterData is normally a whole number.
        mMoneyInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        // Original rate and cost are drawn struck through, next to the new rate and cost.
        mOriginRateTv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        mOriginCostTv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        // The suffixed name is both the title and the name later passed to startProcess.
        clName = clName + getString(R.string.strategy);
        mTitleTv.setText(clName);
        mLeftBtn.setOnClickListener(this);
        mRightBtn.setOnClickListener(this);
        mNextBtn.setOnClickListener(this);

        // On touch down the field is refocused and the keyboard is shown using the state kept by
        // onGlobalLayout; returning false lets the EditText still handle the touch itself.
        mMoneyInput.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        mMoneyInput.clearFocus();
                        mMoneyInput.requestFocus();
                        mMoneyInput.setFocusable(true);
                        mMoneyInput.setFocusableInTouchMode(true);
                        StringUtils.showSoftKeyboard(isSoftKeyboardShowing,
                                mMoneyInput);
                    }

                    return false;
                }
        });

        mMoneyInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    // Analytics event each time the field gains focus.
                    postEventMethod("trade_strategy_input_onclcik");
                }
            }
        });
        mMoneyInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                mOriginCostTv.setText(calculateOriginTradeCost() + getString(R.string.yuan_str));
                mNewCostTv.setText(calculateNewTradeCost() + getString(R.string.yuan_str));
            }
        });
        mMoneyInput.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
        // Registered on the decor view so keyboard visibility is refreshed on every layout pass;
        // onDestroy removes it.
        getActivity().getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(this);
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing the listener here stops the activity's view tree from calling a destroyed
        // fragment.
        getActivity().getWindow().getDecorView().getViewTreeObserver()
                .removeGlobalOnLayoutListener(this);
    }

    /**
     * Both lists start empty so initList can fill them once the init response arrives.
     */
    private void initData() {
        mPaymentNameList = new ArrayList<String>();
        mTags = new ArrayList<Integer>();
    }

    /**
     * Shows a progress dialog and sends the fund codes, ratios and the minimum amount to the init
     * endpoint for the current user; the reply comes back to onData or onError, which close the
     * dialog. String.valueOf(500f) sends "500.0".
     */
    private void requestData() {
        showTradeProcessDialog(getString(R.string.ft_wait_tips), getString(R.string.ft_do_not_close_widow));
        String authToken = UserInfoUtil.getUserId(getActivity());
        String url = StringUtils.getFullUrl(String.format("/rs/trade/buy/%s/initwithstrategy", authToken));
        HashMap<String, String> params = new HashMap<String, String>();
        params.put(FUND_CODES, fundCode);
        params.put(RATIO, radios);
        params.put(TRADE_AMOUNT, String.valueOf(lowerLimitBuy));
        params.put(OPERATOR,ANDROID);
        RequestParams requestParam = new RequestParams();
        requestParam.url = url;
        requestParam.params = params;
        RequestSender.sendRequest(requestParam, this, getActivity(), true);
    }

    /**
     * 计算原费率黄线上价格
     **/
    private String calculateOriginTradeCost() {
        String orgCost = "";
        if (mBuyFundBean == null) {
            orgCost = "";
        } else {
            if (TextUtils.isEmpty(mMoneyInput.getText())) {
                orgCost = getString(R.string.zero);
            } else {
                String price = mMoneyInput.getText().toString();
                if (TextUtils.isEmpty(price)) {
                    price = getString(R.string.zero);
                }
                try {
                    // A non-numeric amount or ratio throws NumberFormatException here, which
                    // leaves the result empty and so becomes zero below.
                    float ratio = Float.valueOf(price)
                            * Float.valueOf(mBuyFundBean.getOrgRatio());
                    DecimalFormat decimalFormat = new DecimalFormat(KEEP_TOW);
                    orgCost = decimalFormat.format(ratio);
                } catch (NumberFormatException e) {
                    orgCost = "";
                }
                //如果没有获取到字段（比如没选择基金和银行），显示0
                if (TextUtils.isEmpty(orgCost)) {
                    orgCost = getString(R.string.zero);
                }
            }
        }
        return orgCost;
    }

    /**
     * 按支付方式计算新的费用
     **/
    private String calculateNewTradeCost() {
        String newCost = "";
        if (paymentType == FUND_PAYMENT) {
            newCost = calculateFundNewTradeCost();
        } else {
            newCost = calculateBankNewTradeCost();
        }
        return newCost;
    }

    /**
     * 计算使用基金支付时新的费用
     **/
    private String calculateFundNewTradeCost() {
        String newCost = "";
        if (mBuyFundBean == null) {
            newCost = getString(R.string.zero);
        } else {
            String price = mMoneyInput.getText().toString();
            if (TextUtils.isEmpty(price)) {
                price = getString(R.string.zero);
            }
            try {
                float ratio = Float.valueOf(price)
                        * Float.valueOf(mBuyFundBean.getIncomeRation());
                DecimalFormat decimalFormat = new DecimalFormat(KEEP_TOW);
                newCost = decimalFormat.format(ratio);
            } catch (NumberFormatException e) {
                newCost = "";
            }
            //如果没有获取到字段（比如没选择基金和银行），显示0
            if (TextUtils.isEmpty(newCost)) {
                newCost = getString(R.string.zero);
            }
        }
        return newCost;
    }

    /**
     * 计算使用其他银行支付时新的费用
     **/
    private String calculateBankNewTradeCost() {
        String newCost = "";
        if (mBuyFundBean == null) {
            newCost = getString(R.string.zero);
        } else {
            String price = mMoneyInput.getText().toString();
            if (TextUtils.isEmpty(price)) {
                price = getString(R.string.zero);
            }
            try {
                float ratio = Float.valueOf(price)
                        * Float.valueOf(mBuyFundBean.getFundRatio());
                DecimalFormat decimalFormat = new DecimalFormat(KEEP_TOW);
                newCost = decimalFormat.format(ratio);
            } catch (NumberFormatException e) {
                newCost = "";
            }
            //如果没有获取到字段（比如没选择基金和银行），显示0
            if (TextUtils.isEmpty(newCost)) {
                newCost = getString(R.string.zero);
            }
        }
        return newCost;
    }

    @Override
    public void onData(byte[] data, String tag) {
        dismissTradeProcessDialog();
        if (data == null) {
            createNoTitleDialog(getActivity(),
                    getString(R.string.ft_response_error_tip2), getString(R.string.ft_confirm), new CustomDialog.DialogButtonListener() {
                        @Override
                        public void onButtonClick(Context context, CustomDialog dialog, Dialog dialog1, int type, int status) {
                            dialog1.dismiss();
                            postEventMethod("trade_strategy_init_net_except");
                            onBackPressed();
                        }
                    });
        } else {
            if (data != null) {
                try {
                    parseBuyFundBeanData(new String(data, "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void onProgress(int progress, String tag) {

    }

    @Override
    public void onError(Object error, String tag) {
        dismissTradeProcessDialog();
        if(isAdded()){
            createNoTitleDialog(getActivity(),
                    getString(R.string.ft_response_error_tip2), getString(R.string.ft_confirm), new CustomDialog.DialogButtonListener() {
                        @Override
                        public void onButtonClick(Context context, CustomDialog dialog, Dialog dialog1, int type, int status) {
                            onBackPressed();
                        }
                    });
            postEventMethod("trade_strategy_init_fail");
        }


    }

    /**
     * Unwraps the singleData object into mBuyFundBean, then posts refreshUI to mUiHandler so the
     * views change on that handler's thread; a JSON error only prints the trace and leaves the
     * page unfilled.
     */
    private void parseBuyFundBeanData(String data) {
        if (!TextUtils.isEmpty(data)) {
            try {
                JSONObject json = new JSONObject(data);
                json = json.optJSONObject(SINGLE_DATA);
                mBuyFundBean = BuyFundBean.jsonToBean(json);
                mUiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        refreshUI();
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        hideSoftInput();
        if (id == R.id.ft_buy_next_step) {
            filterData();
            postEventMethod("trade_strategy_next_onclick");
        } else if (id == R.id.left_btn) {
            goBack();
        } else if (id == R.id.right_btn) {
            GesturePwdHelper.openWebPage(getActivity(),
                    getString(R.string.help), "http://fund.example/public/help/clxdinithelp.html");
            postEventMethod("trade_strategy_help_onclick");
        }
    }

    @Override
    public boolean onBackPressed() {
        goBack();
        return true;
    }

    /**
     * If this is the only entry on the back stack the whole activity finishes, otherwise only this
     * step is popped.
     */
    private void goBack() {
        if (getFragmentManager().getBackStackEntryCount() == 1) {
            getActivity().finish();
        } else {
            getFragmentManager().popBackStack();
        }
    }

    /**
     * 刷新界面信息
     */
    private void refreshUI() {
        if (mBuyFundBean != null) {
            if (!TextUtils.isEmpty(mBuyFundBean.getOrgRatio())
                    && !TextUtils.isEmpty(mBuyFundBean.getFundRatio())) {
                try {
                    float originRatio = Float.valueOf(mBuyFundBean.getOrgRatio());
                    float newRatio = Float.valueOf(mBuyFundBean.getFundRatio());

                    //百分比格式化
                    NumberFormat percentFormat = NumberFormat
                            .getPercentInstance();
                    percentFormat.setMinimumFractionDigits(2);
                    mOriginRateTv.setText(percentFormat.format(originRatio));
                    // The new rate first shows the fund ratio; onFundItemEvent replaces it with
                    // the income ratio when a fund row is chosen.
                    mNewRateTv.setText(percentFormat.format(newRatio));
                } catch (NumberFormatException e) {
                }

            }
            initList();
        }
    }

    /**
     * Adds the policy id to the bean, then starts the process chosen by the last row selection
     * with the bean and the suffixed strategy name.
     */
    private void gotoNext() {
        mBuyFundBean.setPolicyId(policyId);
        UserInfoUtil.startProcess(getActivity(), mProcess,
                mBuyFundBean, clName);
    }

    //计算输入金额的上限
    private void calculateHigherLimit(int position){
        if(mBuyFundBean!=null && mBuyFundBean.getParamOpenFundAccBean()!=null&&mBuyFundBean.getParamOpenFundAccBean()!=null){
            List<ParamOpenFundAccBean> bean = mBuyFundBean.getParamOpenFundAccBean();
            float fundMax  = Float.valueOf(bean.get(0).getIndiMaxPurchase());
            float bankMax = 0;
            int syb = 0;
            // For a bank row the card is found by removing the ShouYiBao count from the row index.
            if(isBankSelected(position)) {
                if(mBuyFundBean.getShouYiBaoInfos()!=null){
                    syb = mBuyFundBean.getShouYiBaoInfos().size();
                }
                bankMax = Float.valueOf(mBuyFundBean.getFundTradeAccInfos().get(getRealPosition(position, syb)).getOne_limit());
            }
            for (int i=0;i<bean.size();i++){

                // mFundsRatio must have at least as many entries as the bean's fund list, and the
                // same order.
                float ratio = Float.valueOf(mFundsRatio[i])/100;
                float lMax = Float.valueOf(bean.get(i).getIndiMaxPurchase())/ratio;
                if(fundMax>lMax) {
                    fundMax = lMax;
                }
                if(isBankSelected(position)){
                    float b = bankMax/ratio;
                    if(fundMax>b) {
                        fundMax = b;
                    }
                }

            }
            // The day limit is compared with the whole amount rather than a share of it.
            if(isBankSelected(position)){
                //还是有个疑问，一个银行卡对应的一个限额代表的就是一个基金的限额吗
                float day = Float.valueOf(mBuyFundBean.getFundTradeAccInfos().get(getRealPosition(position, syb)).getDay_limit());
                if(fundMax>day) {
                    fundMax = day;
                }
            }
            // The int cast drops the fraction, so 33333.33 becomes 33333.
            higherLimit = (int)fundMax;
            DecimalFormat decimalFormat = new DecimalFormat(KEEP_TOW);
            decimalFormat.setMaximumFractionDigits(2);
            decimalFormat.setGroupingSize(0);
            decimalFormat.setRoundingMode(RoundingMode.FLOOR);
            // From 10000 up the text is shown in wan units, rounded down to two decimals, so
            // 125678 gives "12.56"; below that it is the whole number as text.
            if(fundMax>=10000){
                higherLimitBuyStr = decimalFormat.format(fundMax/10000) + getString(R.string.wan);
            }else {
                higherLimitBuyStr = String.valueOf((int)fundMax);
            }
        }

    }
    //获取真正的position
    private int getRealPosition(int position,int syb){
        if(isBankSelected(position)) {
            position -= syb;
        }
        return position;
    }
    //定投金额下限转化为带“万”的字符串
    private String getLowLimitStr(){
        DecimalFormat decimalFormat = new DecimalFormat(KEEP_TOW);
        decimalFormat.setMaximumFractionDigits(2);
        decimalFormat.setGroupingSize(0);
        decimalFormat.setRoundingMode(RoundingMode.FLOOR);
        if(lowerLimitBuy>=10000){
            return  decimalFormat.format(lowerLimitBuy/10000) + getString(R.string.wan);
        }else {
            return  String.valueOf((int)lowerLimitBuy);
        }
    }
    /**
     * Checks run in order and stop at the first failure: the field still holds the
     * change_bank_card text, the field is empty, the amount is below the minimum, or it is above
     * the upper bound. Then bank payment checks each fund's share against the card's single limit
     * and the total against its day limit, while fund payment checks the available balance. Only
     * after all of these pass does the code go on to the risk check.
     */
    private void filterData() {
        int syb = 0;
        if(mBuyFundBean!=null && mBuyFundBean.getShouYiBaoInfos()!=null){
            syb = mBuyFundBean.getShouYiBaoInfos().size();
        }
        if(mBuyFundBean!=null && mBuyFundBean.getFundTradeAccInfos()!=null){
            String moneyCount = mMoneyInput.getText().toString();
            // Matching this text means forbidMoneyInput has disabled the field for the selected
            // card.
            if(moneyCount.equals(getString(R.string.change_bank_card))){
                createNoTitleDialog(getActivity(), getString(R.string.change_bank_card),
                        getString(R.string.ft_confirm), new CustomDialog.DialogButtonListener() {
                            @Override
                            public void onButtonClick(Context context, CustomDialog dialog, Dialog dialog1, int type, int status) {
                                dialog1.dismiss();
                            }
                        });
            }else if (TextUtils.isEmpty(moneyCount)) {
                postEventMethod("trade_strategy_alert_input");
                createNoTitleDialog(getActivity(), getString(R.string.ft_buy_input),
                        getString(R.string.ft_confirm), new CustomDialog.DialogButtonListener() {
                            @Override
                            public void onButtonClick(Context context, CustomDialog dialog, Dialog dialog1, int type, int status) {
                                dialog1.dismiss();
                            }
                        });
            } else if (Double.valueOf(moneyCount) < lowerLimitBuy) {
                showLimitError(lowerLimitBuyStr,higherLimitBuyStr);
            }else if (!TextUtils.isEmpty(higherLimitBuyStr) && Double.valueOf(moneyCount) > higherLimit) {
                showLimitError(lowerLimitBuyStr, higherLimitBuyStr);
            } else {
                if (paymentType == BANK_PAYMENT) {
                    //判断输入的金额是否大于银行卡的限额，如果大于，就要给出提示
                    if(mBuyFundBean.getFundTradeAccInfos().get(mCurrentPosition-syb) == null) {
                        showToast(getString(R.string.ft_request_error_tip), false);
                        return;
                    }
                    float singleLimit = Float.valueOf(mBuyFundBean.getFundTradeAccInfos().get(mCurrentPosition-syb).getOne_limit());
                    if (mFundsRatio != null) {
                        for(int i=0;i<mFundsRatio.length;i++) {
                            // Each fund's share is its percentage of the amount, so 40% of 5000 is
                            // 2000, and that is compared with the single limit.
                            double money = Double.valueOf(mFundsRatio[i]) / 100 * Double.valueOf(moneyCount);
                            if (money > singleLimit) {
                                postEventMethod("trade_strategy_alert_card_once_out");
                                createNoTitleDialog(getActivity(), getString(R.string.exceed_bank_one_limit),
                                        getString(R.string.ft_confirm), new CustomDialog.DialogButtonListener() {
                                            @Override
                                            public void onButtonClick(Context context, CustomDialog dialog, Dialog dialog1, int type, int status) {
                                                dialog1.dismiss();
                                            }
                                        });
                                return;
                            }
                        }
                    }
                    float dayLimit = Float.valueOf(mBuyFundBean.getFundTradeAccInfos().get(mCurrentPosition-syb).getDay_limit());
                    if (Double.valueOf(moneyCount) > dayLimit) {
                        postEventMethod("trade_strategy_alert_card_day_out");
                        createNoTitleDialog(getActivity(), getString(R.string.exceed_bank_day_limit),
                                getString(R.string.ft_confirm), new CustomDialog.DialogButtonListener() {
                                    @Override
                                    public void onButtonClick(Context context, CustomDialog dialog, Dialog dialog1, int type, int status) {
                                        dialog1.dismiss();
                                    }
                                });
                        return;
                    }
                    // The card index is stored on the bean for the next process.
                    mBuyFundBean.setSelectedBankPosition(mCurrentPosition - syb);
                }
                if(paymentType == FUND_PAYMENT) {
                    // The fund row index comes from the bean, where onFundItemEvent stored it.
                    if(mBuyFundBean.getShouYiBaoInfos() == null
                            || mBuyFundBean.getShouYiBaoInfos().get(mBuyFundBean.getPosition()) == null) {
                        showToast(getString(R.string.ft_request_error_tip), false);
                        return ;
                    }
                    float sybLimit = Float.valueOf(mBuyFundBean.getShouYiBaoInfos().get(mBuyFundBean.getPosition()).getAvailablevol());
                    if(sybLimit < Double
                            .valueOf(moneyCount)) {
                        createNoTitleDialog(getActivity(),
                                getString(R.string.syb_not_enough), getString(R.string.ft_confirm), new CustomDialog.DialogButtonListener() {
                                    @Override
                                    public void onButtonClick(Context context, CustomDialog dialog, Dialog dialog1, int type, int status) {
                                        dialog1.dismiss();
                                    }
                                });

                        return;
                    }
                }

                // The total amount is stored on the bean only after every limit check has passed.
                mBuyFundBean.setdTotalFee(Double.valueOf(moneyCount));
                // Account info is taken from the static field on FundTradeActivity first, then
                // from UserInfoUtil; if both are null the failure is only logged and the page
                // stays.
                AccountInfo accountInfo = FundTradeActivity.accountInfo;
                if (accountInfo == null) {
                    accountInfo = UserInfoUtil
                            .getAccountInfo(getActivity());
                }
                if (accountInfo != null) {
                    String clientRiskRate = accountInfo.getClientRiskRate();
                    showRiskTip(clientRiskRate);

                } else {
                    DebugLog.log("buy error, "
                            + "Exception = FundTradeActivity.accountInfo == null "
                            + " version = " + StringUtils
                            .getVersionName(getActivity()));
                }
            }
        }else {
            showToast(getString(R.string.ft_request_error_tip), false);
        }
    }

    /**
     * 显示定投金额限制弹框
     * @param lowerLimitBuyStr
     * @param higherLimitBuyStr
     */
    private void showLimitError(String lowerLimitBuyStr, String higherLimitBuyStr){
        if(!TextUtils.isEmpty(lowerLimitBuyStr) || !TextUtils.isEmpty(higherLimitBuyStr)){
            postEventMethod("trade_strategy_alert_input_fail");
            if(TextUtils.isEmpty(lowerLimitBuyStr)){
                createNoTitleDialog(getActivity(), String.format(getString(R.string.high_limit_hint),higherLimitBuyStr),
                        getString(R.string.ft_confirm), new CustomDialog.DialogButtonListener() {
                            @Override
                            public void onButtonClick(Context context, CustomDialog dialog, Dialog dialog1, int type, int status) {
                                dialog1.dismiss();
                            }
                        });
            }else if(TextUtils.isEmpty(higherLimitBuyStr)){
                createNoTitleDialog(getActivity(), String.format(getString(R.string.low_limit_hint),lowerLimitBuyStr),
                        getString(R.string.ft_confirm), new CustomDialog.DialogButtonListener() {
                            @Override
                            public void onButtonClick(Context context, CustomDialog dialog, Dialog dialog1, int type, int status) {
                                dialog1.dismiss();
                            }
                        });
            }else {
                String limit = lowerLimitBuyStr + "-" + higherLimitBuyStr;
                createNoTitleDialog(getActivity(), String.format(getString(R.string.high_low_limit_hint),limit),
                        getString(R.string.ft_confirm), new CustomDialog.DialogButtonListener() {
                            @Override
                            public void onButtonClick(Context context, CustomDialog dialog, Dialog dialog1, int type, int status) {
                                dialog1.dismiss();
                            }
                        });
            }
        }


    }

    /**
     * 对比风险承受能力
     */
    private void showRiskTip(String clientRiskRate) {
        if (mBuyFundBean != null) {
            List<ParamOpenFundAccBean> beans = mBuyFundBean
                    .getParamOpenFundAccBean();
            if (beans != null) {
                for(int i=0;i<beans.size();i++) {
                    if (showRiskTip(beans.get(i), clientRiskRate)) {
                        showRiskDialog();
                        postEventMethod("trade_strategy_alert_risk");
                        return;
                    }
                }
                gotoNext();
            } else {
                showToast(getString(R.string.ft_request_error_tip), false);
            }
        }
    }

    /**
     * 判断是否需要风险提示
     *
     * @return
     */
    private boolean showRiskTip(ParamOpenFundAccBean bean, String clientRiskRate) {
        boolean showTip = false;
        // 基金风险等级
        int fundRiskLevel = 0;
        // 用户风险承受能力等级
        int clientRiskRaten = 0;
        try {
            String fundLeven = bean.getFundRiskLevel();
            if (!StringUtils.isEmpty(fundLeven)) {
                fundRiskLevel = Integer.parseInt(fundLeven);
            }
            if (!StringUtils.isEmpty(clientRiskRate)) {
                clientRiskRaten = Integer.parseInt(clientRiskRate);
            }
        } catch (Exception e) {
            DebugLog.log("buy error, "
                    + "Exception  e " + e.getMessage());
            e.printStackTrace();
        }
        if (clientRiskRaten < fundRiskLevel) {
            showTip = true;
        }

        return showTip;
    }

    /**
     * 显示风险提示
     */
    private void showRiskDialog() {
        if (isAdded()) {
            postEventMethod("trade_risk_continue_buy_show_onclick");
            LayoutInflater inflater = LayoutInflater.from(getActivity());
            View riskView = inflater.inflate(
                    R.layout.ft_trade_shenbuy_showrisk_layout, null);
            ImageView img = (ImageView) riskView
                    .findViewById(R.id.ft_trade_showrisk_close);
            img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    postEventMethod("trade_strategy_alert_risk_cancel");
                    dissmissNormalDialog();
                }
            });
            createDialg(getActivity(), null, riskView, getResources()
                    .getString(R.string.ft_trade_risk_continuebuy_str), new CustomDialog.DialogButtonListener() {
                @Override
                public void onButtonClick(Context context, CustomDialog dialog, Dialog dialog1, int type, int status) {
                    dialog1.dismiss();
                    postEventMethod("trade_strategy_alert_risk_goon");
                    gotoNext();
                }
            });

        }
    }
    /**
     * 初始化接口获取来的数据
     */
    private void initList() {
        if (mBuyFundBean != null) {
            final List<FundTradeAccInfo> bankList = mBuyFundBean
                    .getFundTradeAccInfos();
            final List<String> newBankList = new ArrayList<String>();
            boolean hasFundItems = false;
            if (mBuyFundBean.getShouYiBaoInfos() != null && mBuyFundBean.getShouYiBaoInfos().size() > 0) {
                //显示收益宝信息
                    hasFundItems = true;
            }

            if (hasFundItems) {
                List<ShouYiBaoInfo> sybList = mBuyFundBean.getShouYiBaoInfos();
                for (ShouYiBaoInfo sybInfo : sybList) {
                    newBankList.add(getFundInfo(sybInfo));
                    mTags.add(FUND_PAYMENT);
                }
            }else {
                newBankList.add(getString(R.string.has_no_syb));
                mTags.add(-1);
            }

            for (FundTradeAccInfo info : bankList) {
                String header = info.getBankName();
                String tail = formatBankAccount(info.getBankAccount());
                newBankList.add(getBankInfo(header + tail, info));
                mTags.add(BANK_PAYMENT);
            }
            mPaymentNameList.clear();
            mPaymentNameList.addAll(newBankList);
            PaymentItemAdapter adapter = new PaymentItemAdapter();
            mBankSelector.setAdapter(adapter);
            mBankSelector.setClickable(true);
            final boolean finalHasFundItems = hasFundItems;
            // The first row is selected at once: the first fund if there is one, otherwise bank
            // index 0, which onBankItemEvent maps to the first card because the ShouYiBao count is
            // 0 then.
            if (hasFundItems) {
                onFundItemEvent(0);
            }else {
                onBankItemEvent(0, newBankList, bankList);
            }
            mBankSelector
                    .setOnItemSelectedListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView,
                                                View view, int i, long l) {
                                // With the has_no_syb row, row i is card i - 1, because that row
                                // takes index 0. Otherwise the row index is passed unchanged and
                                // onBankItemEvent subtracts the fund count, so with two fund rows
                                // row 3 becomes card 1.
                                if(!isBankSelected(i)){
                                    onFundItemEvent(i);
                                }else {
                                    int bankPosition = 0;
                                    if(!finalHasFundItems) {
                                        bankPosition = i - 1;
                                    }else{
                                        bankPosition = i;
                                    }
                                    onBankItemEvent(bankPosition, newBankList, bankList);
                                }
                            postEventMethod("trade_strategy_card_select");
                            mBankSelector.dissmissPop();
                        }
                    });
        }
    }

    /**
     * 点击银行卡之后，将相关数据设定到UI
     */
    private void onBankItemEvent(int i, List<String> newBankList, List<FundTradeAccInfo> bankList) {
        if (bankList != null && newBankList != null) {
            mCurrentPosition = i;
            paymentType = BANK_PAYMENT;
            mProcess = "process_strategy_buyfundconfirm";
            if (!TextUtils.isEmpty(mBuyFundBean.getFundRatio())) {
                float newRatio = Float.valueOf(mBuyFundBean.getFundRatio());
                //百分比格式化
                NumberFormat percentFormat = NumberFormat
                        .getPercentInstance();
                percentFormat.setMinimumFractionDigits(2);
                mNewRateTv.setText(percentFormat.format(newRatio));

                mOriginCostTv.setText(calculateOriginTradeCost() + getString(R.string.yuan_str));
                mNewCostTv.setText(calculateNewTradeCost() + getString(R.string.yuan_str));

            }
            int sybSize = 0;
            if(mBuyFundBean.getShouYiBaoInfos()!=null){
                sybSize = mBuyFundBean.getShouYiBaoInfos().size();
            }
            // Requires the bank list to hold this index minus the ShouYiBao count; otherwise get
            // throws.
            FundTradeAccInfo selectedBankInfo = bankList.get(i - sybSize);
            setSelectedBankName(selectedBankInfo.getBankName(), selectedBankInfo);
            try {
                float dayLimit = Float.valueOf(selectedBankInfo.getDay_limit());
                if(lowerLimitBuy > dayLimit){
                    forbidMoneyInput();
                }else {
                    //如果超过上限，提示
                    calculateHigherLimit(i);
                    if(lowerLimitBuy>higherLimit){
                        forbidMoneyInput();
                    }else {
                        List<ParamOpenFundAccBean> paramOpenFundAccBean = mBuyFundBean.getParamOpenFundAccBean();
                        if(paramOpenFundAccBean!=null){
                            for(int l=0;l<paramOpenFundAccBean.size();l++){
                                if(paramOpenFundAccBean.get(l)!=null) {
                                    float minPurchase = Float.valueOf(paramOpenFundAccBean.get(l).getMinBidsAmountByIndi());
                                    float oneLimit = Float.valueOf(selectedBankInfo.getOne_limit());
                                    if (minPurchase > oneLimit) {
                                        forbidMoneyInput();
                                        return;
                                    }
                                    if(l==paramOpenFundAccBean.size()-1){
                                        //输入合理数字范围
                                        setInputStr();
                                    }
                                }
                            }
                        }

                    }
                }



            }catch (NumberFormatException e){

            }


        }
    }
    /**
     * 点击基金之后，将相关数据设定到UI
     */
    private void onFundItemEvent(int i) {

        paymentType = FUND_PAYMENT;
        mCurrentPosition = i;
        if (!TextUtils.isEmpty(mBuyFundBean.getIncomeRation())
                && !NULL.equals(mBuyFundBean.getIncomeRation())) {
            float newRatio = Float.valueOf(mBuyFundBean.getIncomeRation());
            //百分比格式化
            NumberFormat percentFormat = NumberFormat
                    .getPercentInstance();
            percentFormat.setMinimumFractionDigits(2);
            mNewRateTv.setText(percentFormat.format(newRatio));

            mOriginCostTv.setText(calculateOriginTradeCost() + getString(R.string.yuan_str));
            mNewCostTv.setText(calculateNewTradeCost() + getString(R.string.yuan_str));

        }
        mProcess = "process_strategy_buyfundconfirm_fund";

        calculateHigherLimit(i);

        setInputStr();
        setSelectedBankName(mBuyFundBean.getShouYiBaoInfos().get(i));
        mBuyFundBean.setPosition(i);
    }

    /**
     * 判断position是否是银行卡，true是银行卡，false代表基金
     * @param i
     * @return
     */
    private boolean isBankSelected(int i){
        boolean isBank = true;
        //是基金还是银行卡
        if(mBuyFundBean!=null && mBuyFundBean.getShouYiBaoInfos()!=null && mPaymentNameList!=null){
                if (BANK_PAYMENT == mTags.get(i)) {
                    isBank = true;
                }else if(FUND_PAYMENT == mTags.get(i)){
                    isBank = false;
                }else if(-1 == mTags.get(i)){
                    isBank = true;
                }
        }
        return isBank;
    }

    /**
     * 设置有效输入的范围，给用户予以提示
     */
    private void setInputStr(){
        mMoneyInput.setEnabled(true);
        if(TextUtils.isEmpty(higherLimitBuyStr)){
            mMoneyInput.setHint(getString(R.string.ft_at_least_buy) + lowerLimitBuyStr);

        }else {
            mMoneyInput.setHint(lowerLimitBuyStr + "-" + higherLimitBuyStr);
        }
        if(getString(R.string.change_bank_card).equals(mMoneyInput.getText().toString())) {
            mMoneyInput.setTextColor(getResources().getColor(R.color.prime_price_textcolor));
            mMoneyInput.setText(inputStr);
            mMoneyInput.setFocusable(true);

        }
    }

    /**
     * 获取银行卡限额信息
     */
    private String getLimitInfo(String oneLimit, String dayLimit) {
        String limit = "";
        if (TextUtils.isDigitsOnly(oneLimit) && TextUtils.isDigitsOnly(dayLimit)) {
            DecimalFormat decimalFormat = new DecimalFormat(KEEP_TOW);
            decimalFormat.setMaximumFractionDigits(2);
            decimalFormat.setGroupingSize(0);
            decimalFormat.setRoundingMode(RoundingMode.FLOOR);
            StringBuilder limitInfo = new StringBuilder();
            limitInfo.append(getString(R.string.single_trade));
            if (Integer.valueOf(oneLimit) < 10000) {
                limitInfo.append(oneLimit).append(getString(R.string.single_day));
            } else {
                limitInfo.append(decimalFormat.format(Float.valueOf(oneLimit)/10000))
                        .append(getString(R.string.single_day2));
            }
            if (Integer.valueOf(dayLimit) < 10000) {
                limitInfo.append(dayLimit);
            } else {
                limitInfo.append(decimalFormat.format(Float.valueOf(dayLimit) / 10000))
                        .append(getString(R.string.wan));
            }

            limit = limitInfo.toString();
        }
        return limit;
    }

    /**
     * 设定选中的银行卡的相关信息
     */
    private void setSelectedBankName(String bankName, FundTradeAccInfo info) {
        if (info != null) {
            String limit = getLimitInfo(info.getOne_limit(), info.getDay_limit());
            String tail = formatBankAccount(info.getBankAccount());
            String selectedBankName = bankName + tail + "\n" + limit;
            SpannableString spannableString = new SpannableString(
                    selectedBankName);
            TextAppearanceSpan tas = new TextAppearanceSpan(
                    getActivity(), R.style.ft_new_buy_bank_account);
            spannableString
                    .setSpan(tas, 0, bankName.length() + tail.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tas = new TextAppearanceSpan(
                    getActivity(), R.style.ft_new_buy_limit);
            spannableString.setSpan(tas,
                    bankName.length() + tail.length(),
                    selectedBankName.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mBankSelector
                    .setText(spannableString, TextView.BufferType.NORMAL);
        }


    }

    /**
     * Row text for a card: name and tail, a line break, then the limit text; a null card gives "".
     */
    private String getBankInfo(String bankNameTail, FundTradeAccInfo info) {
        String bankName = "";
        if (info == null) {
            bankName = "";
        } else {
            String limit = getLimitInfo(info.getOne_limit(), info.getDay_limit());
            bankName = bankNameTail + "\n"
                    + limit;
        }
        return bankName;
    }

    /**
     * 获取基金名称和可用限额
     */
    private String getFundInfo(ShouYiBaoInfo sybInfo) {
        String sybInfoString = "";
        if (sybInfo == null) {
            sybInfoString = "";
        } else {
            StringBuilder syb = new StringBuilder();
            syb.append(sybInfo.getFundName()).append("(").append(sybInfo.getFundCode())
                    .append(")").append("\n").append("￥").append(sybInfo.getAvailablevol())
                    .append(getString(R.string.available));
            sybInfoString = syb.toString();
        }
        return sybInfoString;
    }

    /**
     * Fund version of the selected text: name and code in the account style, the balance line in
     * the limit style.
     */
    private void setSelectedBankName(ShouYiBaoInfo info) {
        if (info != null) {
            StringBuilder fundName = new StringBuilder();
            fundName.append(info.getFundName()).append("(").append(info.getFundCode())
                    .append(")");
            StringBuilder limit = new StringBuilder();
            limit.append("\n").append("￥").append(info.getAvailablevol())
                    .append(getString(R.string.available));

            String selectedBankName = fundName.toString() + limit.toString();
            SpannableString spannableString = new SpannableString(
                    selectedBankName);
            TextAppearanceSpan tas = new TextAppearanceSpan(
                    getActivity(), R.style.ft_new_buy_bank_account);
            spannableString
                    .setSpan(tas, 0, fundName.toString().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            tas = new TextAppearanceSpan(
                    getActivity(), R.style.ft_new_buy_limit);
            spannableString.setSpan(tas,
                    fundName.toString().length(),
                    selectedBankName.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mBankSelector
                    .setText(spannableString, TextView.BufferType.NORMAL);
        }


    }

    /**
     * 禁用输入框
     */
    private void forbidMoneyInput() {
        if (mMoneyInput != null) {
            if(!getString(R.string.change_bank_card).equals(mMoneyInput.getText().toString())){
                inputStr = mMoneyInput.getText().toString();
            }
            mMoneyInput.setTextColor(getResources().getColor(R.color.ft_select_infotext));
            mMoneyInput.setText(getString(R.string.change_bank_card));
            mMoneyInput.clearFocus();
            mMoneyInput.setEnabled(false);
            mMoneyInput.setFocusable(false);
            mMoneyInput.setFocusableInTouchMode(false);
        }
    }

    /**
     * Returns " (尾号" plus the last four characters plus ")", so "12345678" gives " (尾号5678)". With
     * fewer than four characters substring throws and the account is returned unchanged; empty
     * input gives "".
     */
    private String formatBankAccount(String account) {
        String tail = "";
        if (StringUtils.isEmpty(account)) {
            tail = "";
        } else {
            String str = "";
            try {
                str = account.substring(account.length() - 4,
                        account.length());
                tail = " (尾号" + str + ")";
            } catch (Exception e) {
                // 账号不足4位时原样返回
                tail = account;
            }

        }
        return tail;
    }

    /**
     * Adapter over mPaymentNameList for the selector; the has_no_syb row is disabled and drawn in
     * grey, and every other row uses white text on black.
     */
    class PaymentItemAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mPaymentNameList == null ? 0 : mPaymentNameList.size();
        }

        @Override
        public Object getItem(int i) {
            return mPaymentNameList == null ? null : mPaymentNameList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return mPaymentNameList == null ? 0 : mPaymentNameList.size();
        }
        @Override
        public boolean isEnabled(int position) {

            // Rows are compared by text, so only the has_no_syb row cannot be chosen.
            if( mPaymentNameList != null && !getString(R.string.has_no_syb).equals(mPaymentNameList.get(position))) {
                return true;
            }
            return false;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // A recycled view is reused as it is; the item layout's root must be a TextView
            // because of the cast below.
            if (view == null) {
                LayoutInflater inflater = LayoutInflater.from(getContext());
                view = inflater.inflate(R.layout.strategy_spinner_item, null);
            }
            ((TextView) view).setText(mPaymentNameList.get(i));
            if(getString(R.string.has_no_syb).equals(mPaymentNameList.get(i))){
                ((TextView) view).setTextColor(getResources().getColor(R.color.ft_balance_info_color_333333));
                view.setBackgroundColor(getResources().getColor(R.color.ft_balance_info_color_999999));
            }else {
                ((TextView) view).setTextColor(getResources().getColor(R.color.ft_white));
                view.setBackgroundColor(getResources().getColor(R.color.font_black));
            }
            return view;
        }
    }

    @Override
    public void onGlobalLayout() {
        isSoftKeyboardShowing = StringUtils.isSoftKeyboardShowing(getActivity());
    }
}
