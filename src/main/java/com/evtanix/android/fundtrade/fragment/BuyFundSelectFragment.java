/*
 * Runs the fund purchase screen: it fetches purchase setup data for one fund, shows the bank
 * cards, rates and amount limits, and turns the typed amount into a payment split between a bank
 * card and the ShouYiBao holding. onCreate sends the request, and onData parses it into
 * buyFundBean and hands it to showFundData on the UI thread, which fills the views and runs the
 * first fee calculation. Each accepted edit of the amount sets dTotalFee, and then calculateFees
 * and showFeeTotals recompute dBankFee, dShouYiBaoFee and the fee texts. The methods share these
 * BigDecimal fields and the flags, so dMinBuy, dMaxBuy, buyFundBean and the holding flags must be
 * set by showFundData before any calculation runs. submitBuy checks the amount, the same-fund
 * rule, the card limit and the risk level in that order, then opens the confirm fragment with the
 * split copied into the bean.
 */
package com.evtanix.android.fundtrade.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.bank.BankFinancingApplication;
import com.evtanix.android.bank.melretor.activity.BrowserActivity;
import com.evtanix.android.bank.melretor.activity.ConnectionChangeReceiver;
import com.evtanix.android.bank.weight.togglebutton.ToggleButton;
import com.evtanix.android.fundtrade.activity.FundTradeActivity;
import com.evtanix.android.fundtrade.obj.AccountInfo;
import com.evtanix.android.fundtrade.obj.BuyFundBean;
import com.evtanix.android.fundtrade.obj.FundTradeAccInfo;
import com.evtanix.android.fundtrade.obj.RequestParams;
import com.evtanix.android.fundtrade.obj.ShouYiBaoInfo;
import com.evtanix.android.fundtrade.view.ConvertFundSpinner;
import com.evtanix.fund.file.MelretorSPConfig;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ResponseListener;
import unnamed.RequestSender;
import unnamed.UserInfoUtil;
import unnamed.CustomDialog;
import unnamed.CustomDialog.DialogButtonListener;
import unnamed.DebugLog;
import unnamed.ResourceIds.Id;
import unnamed.ResourceIds.layout;
import unnamed.ResourceIds.str;
import unnamed.ResourceIds.style;
import unnamed.Logger;
import unnamed.StatisticsTracker;
import unnamed.StringUtils;
import unnamed.ToastUtil;

/**
 * 基金申购： 配置基金投资金额等
 */
public class BuyFundSelectFragment extends BaseFragment
        implements ResponseListener, View.OnClickListener, ConnectionChangeReceiver.NetWorkConnectListener {

    /**
     * Assigned to a fee field whenever a payment source gets nothing; BigDecimal is immutable, so
     * one shared instance lets no field change another.
     */
    private static final BigDecimal ZERO = new BigDecimal("0");

    /**
     * Inflated once in onCreateView and returned again on later calls, so view state and listeners
     * survive a return from the back stack.
     */
    private View mView;

    /** BuyFundBean from initpage. */
    private BuyFundBean buyFundBean = null;

    /**
     * Taken from the "code" argument; it goes into the setup request URL and the title, and
     * checkFundNotSame compares it with the holding's fund code.
     */
    private String mFundCode = null;

    /**
     * Only set as the title name when the view is first built; showFundData later replaces that
     * text with the fund name from the response.
     */
    private String amount = null;

    /**
     * Taken from the "bankposition" argument as text; showFundData falls back to "0" when it is
     * empty or not numeric.
     */
    private String mBankPostion = null;

    /** 是否费率异常. */
    private boolean isUnusualRate = false;

    /** 是否正在格式化. */
    private boolean isFormatting = false;

    /** 是否没有活期宝持仓信息. */
    private boolean shouYiBaoInfoIsNull = false;

    /** 基金费率和基金折扣一样. */
    private boolean FundRateEqualsFundDiscount = false;

    /**
     * Set when the fund being bought has the same code as the first holding; calculateFees then
     * puts the whole total on the card and showShouYiBaoExplain keeps its row hidden.
     */
    private boolean buyFundIsShouYiBaoFund = false;

    private RelativeLayout shouYiBaoPayLayout = null;

    private ImageView backImage = null;

    private TextView buyTitleName = null;

    /** 钱数输入框. */
    private EditText payAmountEdit = null;

    private TextView buyTitleCode = null;

    private ImageView helpImage = null;

    /**
     * The on/off state is saved in shared preferences through saveShouYiBaoEnabled, and
     * refreshShouYiBaoSwitch always redraws it from that stored value.
     */
    private ToggleButton shouYiBaoSwitch = null;

    /**
     * Drawn with a strike-through in onCreateView; it shows the card's rate before discount.
     */
    private TextView oldFreeDiscountRate = null;

    private TextView bankDisCount = null;

    private TextView shouYiBaoDiscountRate = null;

    /**
     * Struck through; showFeeTotals puts the full-rate fee here, the total times the card rate.
     */
    private TextView buyFundDiscountFee = null;

    /**
     * Holds the fee actually charged: the card part times the card discount plus the holding part
     * times the stock fee ratio.
     */
    private TextView bankNoDisCountFee = null;

    private TextView shouYiBaoNoDiscountRate = null;

    private Button buyNextButton = null;

    private TextView buyFundRate = null;

    private TextView buyFundBankFee = null;

    private TextView buyFundShouYiBaoFee = null;

    private TextView bankBuyFund = null;

    private RelativeLayout shouYiBaoFeeLayout = null;

    /** 选择封装控件. */
    private ConvertFundSpinner selectBankSpinner = null;

    /**
     * Starts as an empty object made in onCreate, so checkFundNotSame has an object to read even
     * before any response arrives.
     */
    private ShouYiBaoInfo shouYiBaoInfo = null;

    private RelativeLayout buyPayMentRateLayout = null;

    private RelativeLayout buyFundPayMentLayout = null;

    /**
     * Seeded from the "totalFee" argument, which reads as 0.0 when absent, then replaced by each
     * accepted edit of the amount field; a typed amount below dMinBuy is stored as ZERO.
     */
    private BigDecimal dTotalFee = new BigDecimal("0");

    /**
     * After calculateFees, dBankFee plus dShouYiBaoFee equals dTotalFee, except when the total is
     * below the minimum, where both are zero.
     */
    private BigDecimal dBankFee = new BigDecimal("0");

    private BigDecimal dShouYiBaoFee = new BigDecimal("0");

    /**
     * Both limits stay at zero until showAmountHint parses them from the bean.
     */
    private BigDecimal dMinBuy = new BigDecimal("0");

    private BigDecimal dMaxBuy = new BigDecimal("0");

    /** 当前活期余额. */
    private BigDecimal shouYiBaoAvailableVol = new BigDecimal("0");

    /** 银行卡单笔限额. */
    private BigDecimal bankOneLimit = new BigDecimal("0");

    private final String tradeType = "shen";

    private final String rate0 = "0%";

    private final String bankLimitDefault = "0元";

    private final int ftResultTrue = 0;

    private final String minbuyHint = "最低购买";

    private final String backStackName = "buyFundSelectFragment";

    private final String tag = "buy error, Exception  e ";

    private final String tag2 = "buy error, Exception = FundTradeActivity.accountInfo == null  version = ";

    private final String tag3 = "%.2f";

    private final String point = ".";

    private final String tag4 = "riskVol = ";

    private final String tag6 = "html";

    private final String tag7 = "title";

    private final String help = "帮助";

    /**
     * Limits at or above this are shown in units of ten thousand by buildLimitText.
     */
    private final int tenThousand = 10000;

    /**
     * When the maximum is above this, the amount hint shows only the minimum instead of a min-max
     * range.
     */
    private final int tenMillion = 10000 * 1000;

    private final String tag9 = ",clinetRisk =";

    private final String tag10 = "-";

    /**
     * Needs mView already inflated; onCreateView calls it right after inflation and before wiring
     * any listener.
     */
    public void findViews() {

        buyFundBankFee = (TextView) mView.findViewById(Id.ft_buy_bank_fee_text);
        buyFundShouYiBaoFee = (TextView) mView.findViewById(Id.ft_buy_shouyibao_fee_text);

        shouYiBaoNoDiscountRate = (TextView) mView.findViewById(Id.ft_buy_shouyibao_nodiscount_text);
        shouYiBaoPayLayout = (RelativeLayout) mView.findViewById(Id.ft_buy_pay_byshouyibao);

        buyNextButton = (Button) mView.findViewById(Id.ft_buy_next_step);
        bankNoDisCountFee = (TextView) mView.findViewById(Id.ft_buy_nodis_fee_text);
        buyFundDiscountFee = (TextView) mView.findViewById(Id.ft_buy_dis_fee_text);

        shouYiBaoDiscountRate = (TextView) mView.findViewById(Id.ft_buy_shouyibao_discount_text);
        bankDisCount = (TextView) mView.findViewById(Id.ft_buy_bank_discount_rate_text);
        oldFreeDiscountRate = (TextView) mView.findViewById(Id.ft_bank_old_discount_rate);

        shouYiBaoSwitch = (ToggleButton) mView.findViewById(Id.ft_buy_shouyibao_switch);
        backImage = (ImageView) mView.findViewById(Id.ft_buy_back_image);
        helpImage = (ImageView) mView.findViewById(Id.ft_buy_help);

        buyTitleCode = (TextView) mView.findViewById(Id.ft_buy_title_fund_code);
        buyTitleName = (TextView) mView.findViewById(Id.ft_buy_title_fund_name);
        payAmountEdit = (EditText) mView.findViewById(Id.ft_buy_payamount);

        buyFundRate = (TextView) mView.findViewById(Id.ft_buy_rate_text);
        bankBuyFund = (TextView) mView.findViewById(Id.ft_buy_bank_text);
        buyPayMentRateLayout = (RelativeLayout) mView.findViewById(Id.ft_buy_rateayout);
        buyFundPayMentLayout = (RelativeLayout) mView.findViewById(Id.ft_buy_paymentlayout);
        selectBankSpinner = (ConvertFundSpinner) mView.findViewById(Id.ft_buy_select_bank_item);
        shouYiBaoFeeLayout = (RelativeLayout) mView.findViewById(Id.ft_buy_shouyibao_fee2_layout);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle myBundle = this.getArguments();
        if (myBundle != null) {
            mFundCode = myBundle.getString("code");
            // Goes through String.valueOf so the BigDecimal takes the double's short text form:
            // 100.1 becomes exactly 100.1, not the long binary expansion.
            dTotalFee = new BigDecimal(String.valueOf(myBundle.getDouble("totalFee")));
            mBankPostion = myBundle.getString("bankposition");
        }
        // When another activity hosts this fragment, UserInfoUtil.notifyActivity is called with 8,
        // and setup still goes on below.
        if (!(getActivity() instanceof FundTradeActivity)) {
            UserInfoUtil.notifyActivity(8, getActivity());
        }
        // An empty holding object, so code that reads shouYiBaoInfo before a response arrives
        // finds an object and not null.
        shouYiBaoInfo = new ShouYiBaoInfo();
        // Registered here and removed in onDestroy; both network callbacks in this class do
        // nothing.
        ConnectionChangeReceiver.getInstance().setNetworkConnectListener(this);
        // Sent before onCreateView has run; the reply arrives in onData or onError.
        requestInitData();
    }

    /**
     * 银行卡下拉列表.
     *
     * @param selectAccountInfo
     *            : 银行账户选择.
     */
    public void setBankSpinnerData(final List<FundTradeAccInfo> selectAccountInfo) {
        // Labels are built in the same order as the accounts, so one spinner position indexes both
        // lists.
        final List<String> list = new ArrayList<String>();
        for (FundTradeAccInfo info : selectAccountInfo) {
            list.add(info.getBankName() + StringUtils.formatBankAccount(info.getBankAccount()));
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), layout.convert_fund_spinner_item, list);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        selectBankSpinner.setAdapter(adapter);
        selectBankSpinner.setKeyBoardEditText(payAmountEdit);
        // Applies the position that showFundData stored in the bean before the item listener is
        // attached.
        selectBank(buyFundBean.getSelectedBankPosition(), list, selectAccountInfo);
        selectBankSpinner.setOnItemSelectedListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectBank(position, list, selectAccountInfo);
                postEventMethod("trade_card_select");
            }
        });
    }

    /**
     * 银行卡下拉列表的选择.
     *
     * @param position
     *            : 索引位置.
     * @param bankArrayList
     *            : 银行卡列表.
     * @param selectBankList
     *            : 成员 为 FundTradeAccInfo
     */
    public void selectBank(int position, List<String> bankArrayList, List<FundTradeAccInfo> selectBankList) {
        // Position 0 is not reported as a bank selection event, so the default first card adds no
        // count on load.
        if (position != 0) {
            postEventMethod("trade_buy_bank_select_onclick");
        }
        // A position outside either list is ignored, leaving the stored selection, the label and
        // bankOneLimit unchanged.
        if (selectBankList != null && selectBankList.size() > position && bankArrayList != null
                && bankArrayList.size() > position) {
            buyFundBean.setSelectedBankPosition(position);
            String selectedBankName = bankArrayList.get(position);
            FundTradeAccInfo currentAccountInfo = selectBankList.get(position);
            selectBankSpinner.changeSelectedViewContent(selectedBankName);
            // Also updates bankOneLimit, which submitBuy checks against the card amount.
            showBankLimit(selectBankSpinner, currentAccountInfo);
            selectBankSpinner.dissmissPop();
        }
    }

    /**
     * 展示银行限额.
     *
     * @param view
     *            ：view
     * @param currentBankAccount
     *            ：银行卡
     */
    private void showBankLimit(View view, FundTradeAccInfo currentBankAccount) {
        // All of this, including the bankOneLimit update, happens only when the given view is a
        // TextView.
        if (view instanceof TextView) {
            TextView temBankAccount = (TextView) view;
            // Reads the label that changeSelectedViewContent just set, so the limit line is added
            // under the card name.
            String bankCard = temBankAccount.getText().toString();
            // An invalid limit keeps the previous card's value; switching from a card with limit
            // 5000 to one with a non-numeric limit still checks against 5000.
            if (StringUtils.isValidNumber(currentBankAccount.getOne_limit())) {
                bankOneLimit = new BigDecimal(currentBankAccount.getOne_limit());
            }
            String limit = buildLimitText(currentBankAccount.getOne_limit(), currentBankAccount.getDay_limit());
            String showString = bankCard + "\n" + limit;
            SpannableString spanString = new SpannableString(showString);
            TextAppearanceSpan at = new TextAppearanceSpan(getActivity(), style.ft_new_buy_bank_account);
            // The first style covers only the card text; the second covers the newline and the
            // limit, which is just the newline when the limit text is empty.
            spanString.setSpan(at, 0, bankCard.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            TextAppearanceSpan at2 = new TextAppearanceSpan(getActivity(), style.ft_new_buy_limit);
            spanString.setSpan(at2, bankCard.length(), showString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            temBankAccount.setText(spanString, TextView.BufferType.NORMAL);
        }
    }

    @Override
    public void postEventMethod(String event) {
        StatisticsTracker.onEvent(getActivity(), event, null, new HashMap<String, String>());
    }

    /**
     * build 一卡通限额 文字信息.
     *
     * @param oneLimit
     *            ：oneLimit
     * @param dayLimit
     *            ：dayLimit
     * @return : 限额文字，限额无效时为空串
     */
    private String buildLimitText(String oneLimit, String dayLimit) {
        // Both limits must be numeric, or the result is the empty string and only the card name is
        // shown.
        String limiterror = "";
        if (StringUtils.isNumeric(oneLimit) && StringUtils.isNumeric(dayLimit)) {
            StringBuilder limit = new StringBuilder();
            limit.append(getString(str.pay));
            limit.append(getString(str.single_tradeN));
            // Values under 10000 are appended as given; larger ones are divided by 10000 and
            // formatted to two places with a different suffix, so "50000" is shown as 5 in
            // ten-thousand units.
            if (Float.valueOf(oneLimit) < tenThousand) {
                limit.append(oneLimit).append(getString(str.single_dayN));
            } else {
                float res = Float.valueOf(oneLimit) / tenThousand;
                limit.append(StringUtils.formatFloat(res, 2)).append(getString(str.single_day2));
            }
            // The daily limit uses the same ten-thousand threshold as the single limit above.
            if (Float.valueOf(dayLimit) < tenThousand) {
                limit.append(dayLimit);
            } else {
                float res2 = Float.valueOf(dayLimit) / tenThousand;
                limit.append(StringUtils.formatFloat(res2, 2)).append(getString(str.wan));
            }
            limiterror = limit.toString();
        }
        return limiterror;
    }

    /**
     * 发送请求报文.
     */
    private void requestInitData() {
        // The progress dialog stays up until onData or onError dismisses it.
        showTradeProcessDialog(getString(str.ft_wait_tips), getString(str.ft_do_not_close_widow));
        RequestParams params = new RequestParams();
        // Customer id and fund code are put into the path, and StringUtils.buildTradeUrl completes
        // the address.
        String url = "/rs/trade/buy/" + UserInfoUtil.getCustId(getActivity()) + "/initwithincome/"
                + mFundCode;
        url = StringUtils.buildTradeUrl(url);
        params.url = url;
        params.requestMethod = 0;
        // This fragment is passed as the listener, so the reply arrives in onData or onError.
        RequestSender.send(params, this, getActivity(), true);
    }

    /**
     * 刷新活钱包总开关.
     */
    public void refreshShouYiBaoSwitch() {
        if (isShouYiBaoEnabled()) {
            shouYiBaoSwitch.setToggleOn();
        } else {
            shouYiBaoSwitch.setToggleOff();
        }
        shouYiBaoSwitch.setVisibility(View.VISIBLE);
    }

    public boolean isShouYiBaoEnabled() {
        // Defaults to true, so the holding is used for payment until the user turns the switch
        // off.
        return MelretorSPConfig.getBooleanValue("sp_hexin_new", "priusesybswitch", true);
    }

    public void saveShouYiBaoEnabled(Boolean isShouYiBaoEnabled) {
        MelretorSPConfig.saveValue("priusesybswitch", isShouYiBaoEnabled , "sp_hexin_new");
    }

    /**
     * 金额格式控制.
     */
    public void showAmountHint() {
        // new BigDecimal(String) throws NumberFormatException if the bean's limit text is not a
        // number.
        dMaxBuy = new BigDecimal(buyFundBean.getMaxBuy());
        dMinBuy = new BigDecimal(buyFundBean.getMinBuy());
        if (!TextUtils.isEmpty(dMaxBuy.toString()) && !TextUtils.isEmpty(dMinBuy.toString())) {
            // ROUND_DOWN truncates for display, so a minimum of 10.009 shows as 10.00.
            String mMinBuyStr = dMinBuy.setScale(2, BigDecimal.ROUND_DOWN).toString();
            String mMaxBuyStr = dMaxBuy.setScale(2, BigDecimal.ROUND_DOWN).toString();
            // Example: a maximum of 20000000 exceeds tenMillion, so the hint reads minbuyHint
            // followed by the minimum; a maximum of 50000 gives "min-max".
            if (dMaxBuy.doubleValue() > tenMillion) {
                payAmountEdit.setHint(minbuyHint + mMinBuyStr);
            } else {
                payAmountEdit.setHint(StringUtils.formatDouble(Double.valueOf(mMinBuyStr), 2)
                        + tag10 + StringUtils.formatDouble(Double.valueOf(mMaxBuyStr), 2));
            }
            // A non-zero total from the arguments is put into the field; setText fires
            // AmountTextWatcher, which re-reads the total and recalculates the split.
            if (!TextUtils.isEmpty(dTotalFee.toString()) && !StringUtils.isEqual(
                    dTotalFee.doubleValue(), 0.0)) {
                payAmountEdit.setText(dTotalFee.setScale(2,
                        BigDecimal.ROUND_DOWN).toString());
            }
        } else {
            showErrorDialog(getString(str.buy_fund_limitfee_unusual));
        }
    }

    /**
     * 计算银行卡与活期宝各自支付的金额.
     */
    public void calculateFees() {
        // Example: minimum 10 and total 0 after the watcher reset; both parts become zero and the
        // fee texts show 0.00.
        if (dTotalFee.subtract(dMinBuy).doubleValue() < 0) {
            dBankFee = ZERO;
            dShouYiBaoFee = ZERO;
            showFees();
        } else {
            // With no holding, the switch off, or the holding's own fund being bought, the whole
            // total goes to the card.
            if (shouYiBaoInfoIsNull || !isShouYiBaoEnabled() || buyFundIsShouYiBaoFund) {
                dBankFee = dTotalFee;
                dShouYiBaoFee = ZERO;
                showFees();
            } else {
                // Only the first holding in the list is used for payment.
                shouYiBaoInfo = buyFundBean.getShouYiBaoInfos().get(0);
                if (StringUtils.isNumeric(shouYiBaoInfo.getAvailablevol())) {
                    shouYiBaoAvailableVol = new BigDecimal(shouYiBaoInfo
                            .getAvailablevol());
                    // Example: minimum 10, balance 8, total 100; the balance cannot cover a
                    // minimum purchase, so the card pays 100.
                    if (shouYiBaoAvailableVol.subtract(dMinBuy)
                            .doubleValue() < 0) {
                        dBankFee = dTotalFee;
                        dShouYiBaoFee = ZERO;
                        showFees();
                    } else if (shouYiBaoAvailableVol.subtract(dTotalFee)
                            .doubleValue() >= 0) {
                        dBankFee = ZERO;
                        dShouYiBaoFee = dTotalFee;
                        showFees();
                    } else {
                        // Reached only when the balance is at least the minimum but below the
                        // total.
                        recalcWithShouYiBaoBalance();
                    }
                } else {
                    // A non-numeric balance is treated as no balance, so the card pays everything.
                    dBankFee = dTotalFee;
                    dShouYiBaoFee = ZERO;
                    showFees();
                }
            }
        }
    }

    public void showFees() {
        // ROUND_DOWN keeps the display from exceeding the stored amount; a null part shows "0".
        buyFundBankFee.setText(dBankFee == null ? "0"
                : dBankFee.setScale(2, BigDecimal.ROUND_DOWN).toString());
        buyFundShouYiBaoFee.setText(dShouYiBaoFee == null ? "0"
                : dShouYiBaoFee.setScale(2, BigDecimal.ROUND_DOWN)
                .toString());
    }

    public void recalcWithShouYiBaoBalance() {
        // The holding pays its whole balance and the card pays the rest, so the two parts always
        // add up to dTotalFee.
        dBankFee = dTotalFee.subtract(shouYiBaoAvailableVol);
        dShouYiBaoFee = shouYiBaoAvailableVol;
        // If the card's rest is below the minimum, the minimum is moved from the holding to the
        // card. Example: total 100, balance 95, minimum 10; the card part 5 is too small, so the
        // holding pays 85 and the card pays 15.
        if (dBankFee.subtract(dMinBuy).doubleValue() < 0) {
            shouYiBaoAvailableVol = shouYiBaoAvailableVol.subtract(dMinBuy);
            // If the holding would then fall below the minimum itself, the card pays everything.
            // Example: total 20, balance 15, minimum 10 leaves 5, so the card pays 20.
            if (shouYiBaoAvailableVol.doubleValue() < dMinBuy.doubleValue()) {
                dBankFee = dTotalFee;
                dShouYiBaoFee = ZERO;
            } else {
                dShouYiBaoFee = shouYiBaoAvailableVol;
                dBankFee = dBankFee.add(dMinBuy);
            }
        }
        showFees();
    }

    /**
     * 设置活期宝持仓信息.
     */
    public void setShouYiBaoInfo(ShouYiBaoInfo newInfo) {
        // A null argument keeps the holding that was set before.
        if (newInfo != null) {
            shouYiBaoInfo = newInfo;
        }
    }

    public void showRates() {
        // Relies on showFundData having stored the selected position before this runs.
        int postion = buyFundBean.getSelectedBankPosition();
        String oldFreeDiscountRateStr = StringUtils.formatRate(buyFundBean.getFundTradeAccInfos().get(
                postion).getBankRate());
        String bankRateStr = StringUtils.formatRate(buyFundBean.getFundTradeAccInfos().get(postion).getDisCount());
        String stockRateStr = StringUtils.formatRate(buyFundBean.getMoneyToStockFeeRatio());
        // StringUtils.formatRate returning an empty string marks the rate as unusual; it is shown
        // as 0% and an error dialog is raised instead of filling the views.
        if (oldFreeDiscountRateStr.equals("")) {
            oldFreeDiscountRateStr = rate0;
            isUnusualRate = true;
        }
        if (bankRateStr.equals("")) {
            bankRateStr = rate0;
            isUnusualRate = true;
        }
        if (stockRateStr.equals("")) {
            stockRateStr = rate0;
            isUnusualRate = true;
        }
        // isUnusualRate is only ever set to true in this class, so once one rate was unusual,
        // later calls also show the dialog.
        if (isUnusualRate) {
            showErrorDialog(getString(str.buy_fund_rate_unusual));
        } else {
            // The formatted texts are compared; equal rates set FundRateEqualsFundDiscount, which
            // keeps showRateExplain from showing the discount rows.
            if (!stockRateStr.equals(bankRateStr)) {
                FundRateEqualsFundDiscount = false;
                oldFreeDiscountRate.setText(oldFreeDiscountRateStr);
                bankDisCount.setText(bankRateStr);
                shouYiBaoDiscountRate.setText(stockRateStr);
                shouYiBaoNoDiscountRate.setText(oldFreeDiscountRateStr);
            } else {
                FundRateEqualsFundDiscount = true;
            }
            oldFreeDiscountRate.setText(oldFreeDiscountRateStr);
            bankDisCount.setText(bankRateStr);
            shouYiBaoDiscountRate.setText(stockRateStr);
            shouYiBaoNoDiscountRate.setText(oldFreeDiscountRateStr);
        }
    }

    public void showFeeTotals() {
        // Runs when the total reaches the minimum, or when it is exactly zero, which is what the
        // watcher stores for a typed amount below the minimum.
        if (!(dTotalFee.subtract(dMinBuy).doubleValue() < 0) || dTotalFee.doubleValue() == 0) {
            FundTradeAccInfo item = buyFundBean.getFundTradeAccInfos()
                    .get(buyFundBean.getSelectedBankPosition());
            // Any rate that is not numeric counts as 0, so its fee part comes out as 0.00.
            float disCount = 0.0F;
            float bankRateValue = 0.0F;
            float normalFreeDiscountValue = 0.0F;
            if (StringUtils.isNumeric(item.getBankRate())) {
                bankRateValue = Float.valueOf(item.getBankRate());
            }
            if (StringUtils.isNumeric(item.getDisCount())) {
                disCount = Float.valueOf(item.getDisCount());
            }
            if (StringUtils.isNumeric(buyFundBean.getMoneyToStockFeeRatio())) {
                normalFreeDiscountValue = Float.valueOf(buyFundBean
                        .getMoneyToStockFeeRatio());
            }
            // The full-rate fee is rounded up to the cent: 333.33 at 0.015 gives 4.99995, shown as
            // 5.00 plus the currency text.
            String newDiscountFee = dTotalFee.multiply(
                    new BigDecimal(String.valueOf(bankRateValue))).setScale(2,
                    RoundingMode.CEILING)
                    + getString(str.ft_yuan);
            // The charged fee prices each payment source at its own rate: card part times the card
            // discount plus holding part times the stock fee ratio, rounded up to the cent.
            String oldDiscountFee = dBankFee
                    .multiply(new BigDecimal(String.valueOf(disCount)))
                    .add(dShouYiBaoFee.multiply(new BigDecimal(String
                            .valueOf(normalFreeDiscountValue))))
                    .setScale(2, RoundingMode.CEILING).toString()
                    + getString(str.ft_yuan);
            buyFundDiscountFee.setText(newDiscountFee);
            bankNoDisCountFee.setText(oldDiscountFee);
        }
    }

    /**
     * 显示活期宝的文字说明.
     */
    public void showShouYiBaoExplain() {
        // The row is shown only when a holding exists and the fund bought is not the holding's own
        // fund.
        if (!buyFundIsShouYiBaoFund && !shouYiBaoInfoIsNull) {
            shouYiBaoPayLayout.setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams layoutParams = buyFundPayMentLayout
                    .getLayoutParams();
            // Doubles the current height to fit the extra row; showFundData makes one call for
            // each successful response.
            layoutParams.height = layoutParams.height * 2;
            buyFundPayMentLayout.setLayoutParams(layoutParams);
            // The explanation text comes from the "sp_key_syb_explain" preference and is wrapped
            // in parentheses.
            buyFundRate.setText("("
                    + MelretorSPConfig.getStringValue("sp_hexin_new", "sp_key_syb_explain") + ")");
        }
    }

    /**
     * 显示 进入折扣说明和申购折扣的文字说明说明.
     */
    public void showRateExplain() {
        // Shown only when the discount rate differs from the stock fee ratio and a holding exists.
        if (!FundRateEqualsFundDiscount && !shouYiBaoInfoIsNull) {
            bankBuyFund.setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams layoutParams2 = buyPayMentRateLayout
                    .getLayoutParams();
            layoutParams2.height = layoutParams2.height * 2;
            buyPayMentRateLayout.setLayoutParams(layoutParams2);
            shouYiBaoFeeLayout.setVisibility(View.VISIBLE);
        }
    }

    public void submitBuy() {
        // The keyboard is hidden first, so each error dialog below is shown with the keyboard
        // closed.
        StringUtils.hideSoftInput(getActivity());
        String minBuyHint = getString(str.ft_buy_at_least)
                + dMinBuy.setScale(2, RoundingMode.CEILING).toString()
                + getString(str.ft_yuan);
        String input = payAmountEdit.getText().toString();
        // Checks run in a fixed order, and only the first failing one shows a dialog: empty input,
        // non-numeric input, below minimum, above maximum, the same-fund rule, then the card
        // limit.
        if (TextUtils.isEmpty(input)) {
            createNoTitleDialog(getActivity(), getString(str.ft_buy_input),
                    getString(str.ft_confirm),
                    new DialogButtonListener() {

                        @Override
                        public void onButtonClick(Context context, CustomDialog customDialog,
                                Dialog dialog, int which, int position) {
                            dialog.dismiss();
                            focusAmountInput();
                            postEventMethod("trade_alert_input");
                        }

                    });

        } else if (!StringUtils.isNumeric(input)) {
            createNoTitleDialog(getActivity(),
                    getString(str.ft_buy_input_right),
                    getString(str.ft_confirm), null);
        } else if (dTotalFee.subtract(dMinBuy).doubleValue() < 0) {
            createNoTitleDialog(getActivity(), minBuyHint,
                    getString(str.ft_confirm),
                    new DialogButtonListener() {

                        @Override
                        public void onButtonClick(Context context, CustomDialog customDialog,
                                Dialog dialog, int which, int position) {
                            dialog.dismiss();
                            focusAmountInput();
                        }

                    });
        } else {
            // Example: maximum 50000 and total 60000 gives a dialog showing the maximum; the
            // amount field gets focus again when it is dismissed.
            if (dMaxBuy.doubleValue() < dTotalFee.doubleValue()) {
                String maxDialog = getString(str.ft_buy_beyond_minbuy_str)
                        + dMaxBuy.toString() + getString(str.ft_yuan);
                createNoTitleDialog(getActivity(), maxDialog,
                        getString(str.ft_confirm),
                        new DialogButtonListener() {

                            @Override
                            public void onButtonClick(Context context,
                                    CustomDialog customDialog,
                                    Dialog dialog, int which,
                                    int position) {
                                dialog.dismiss();
                                focusAmountInput();
                                postEventMethod("trade_alert_input_fail");
                            }
                        });
            } else {
                // The same-fund rule applies only when the holding pays part of the total;
                // checkFundNotSame shows its own dialog, so returning is all that is left to do.
                if (!StringUtils.isEqual(dShouYiBaoFee.doubleValue(), 0.0) && //判断活期宝金额不为0
                        !checkFundNotSame()) {
                    return;
                }
                // A zero card part never trips this check, even when bankOneLimit is zero.
                if (dBankFee.doubleValue() > bankOneLimit.doubleValue() && !StringUtils.isEqual(dBankFee.doubleValue(), 0.0)) {
                    String dialogString = getString(str.ft_buy_new_beyond_maxbankbuy_str);
                    createNoTitleDialog(getActivity(), dialogString, getString(str.ft_confirm), new DialogButtonListener() {
                        @Override
                        public void onButtonClick(Context context, CustomDialog dialog, Dialog customDialog,
                                                         int whichButton, int position) {
                            customDialog.dismiss();
                            focusAmountInput();
                            postEventMethod("trade_alert_card_out");
                        }
                    });
                } else {
                    // The account info stored on FundTradeActivity is preferred; UserInfoUtil is
                    // asked only when that is null, and if both are null only a log line is
                    // written.
                    AccountInfo accountInfo = FundTradeActivity.accountInfo;
                    if (accountInfo == null) {
                        accountInfo = UserInfoUtil.getAccountInfo(getActivity());
                    }
                    if (accountInfo != null) {
                        checkRiskLevel(buyFundBean, accountInfo.getClientRiskRate());
                    } else {
                        DebugLog.log(tag2 + StringUtils.getVersionName(getActivity()));
                    }
                }
            }

        }
    }

    public boolean checkFundNotSame() {
        String code = mFundCode;
        // Returns true only when both codes are non-empty and differ; otherwise it shows a dialog
        // and returns false.
        String mCode = shouYiBaoInfo.getFundCode();
        boolean isNotSame = false;
        if (TextUtils.isEmpty(mCode) || TextUtils.isEmpty(code)) {
            DialogButtonListener mDialogButtonListener = null;
            createNoTitleDialog(getActivity(), getString(str.ft_error_detail_error_tips), getString(str.ft_confirm), mDialogButtonListener);
            return isNotSame;
        }
        if (mCode.equals(code)) {
            DialogButtonListener mDialogButtonListener = null;
            createNoTitleDialog(getActivity(), getString(str.fund_is_not_support_buy_same_fund), getString(str.ft_confirm), mDialogButtonListener);
            return isNotSame;
        }
        return true;
    }

    /**
     * 风险等级检查.
     *
     * @param buyFundBean
     *            :bean.
     * @param riskLevel
     *            riskLevel.
     */
    private void checkRiskLevel(BuyFundBean buyFundBean, String riskLevel) {
        // Both levels default to 0, and blank text also counts as 0.
        int riskVol = 0;
        int clinetRisk = 0;
        // A parse failure is caught, so a level parsed before it is kept: fund level "3" with
        // client level "abc" gives 3 and 0, which leads to the risk dialog.
        try {
            String temp = buyFundBean.getFundRiskLevel();
            if (!StringUtils.isBlank(temp)) {
                riskVol = Integer.parseInt(temp);
            } else {
                riskVol = 0;
            }
            if (!StringUtils.isBlank(riskLevel)) {
                clinetRisk = Integer.parseInt(riskLevel);
            } else {
                clinetRisk = 0;
            }
            Logger.info("BuyFundSelectFragment", tag4 + riskVol + tag9 + clinetRisk);
        } catch (Exception e) {
            DebugLog.log(tag + e.getMessage());
            e.printStackTrace();
        }
        // A client level equal to or above the fund level goes straight to confirmation; a lower
        // one needs the user to confirm the risk dialog first.
        if (clinetRisk >= riskVol) {
            goToConfirm(buyFundBean);
        } else {
            showRiskDialog(buyFundBean);
            postEventMethod("trade_alert_risk");
        }
    }

    /**
     * 显示风险提示.
     *
     * @param buyFundBean
     *            ：buyFundBean
     */
    private void showRiskDialog(final BuyFundBean buyFundBean) {
        // Does nothing if the fragment is no longer attached, since building the dialog needs the
        // activity and resources.
        if (!isAdded()) {
            return;
        }
        postEventMethod("trade_risk_continue_buy_show_onclick");
        View view = LayoutInflater.from(getActivity()).inflate(layout.ft_trade_shenbuy_showrisk_layout, null);
        ImageView close = (ImageView) view.findViewById(Id.ft_trade_showrisk_close);
        // The close icon dismisses the dialog without going on to confirmation.
        close.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View clickedView) {
                postEventMethod("trade_risk_continue_buy_cancel_onclick");
                dissmissNormalDialog();
            }
        });
        // The continue button is the only path from this dialog to goToConfirm.
        DialogButtonListener listener = new DialogButtonListener() {

            @Override
            public void onButtonClick(Context context, CustomDialog customDialog,
                          Dialog dialog, int which, int position) {
                dialog.dismiss();
                postEventMethod("trade_alert_risk_goon");
                goToConfirm(buyFundBean);
            }
        };

        createDialg(getActivity(), null, view,
                getResources().getString(str.ft_trade_risk_continuebuy_str),
                listener);
    }

    /**
     * 去确认页面.
     *
     * @param buyFundBean
     *            ：buyFundBean.
     */
    private void goToConfirm(BuyFundBean buyFundBean) {
        FragmentTransaction ftr = getActivity().getSupportFragmentManager()
                .beginTransaction();
        BuyFundConfirmFragment newfragment = new BuyFundConfirmFragment();
        // The current split is copied into the bean as doubles before it is parceled, so the
        // confirm page gets the amounts shown here.
        buyFundBean.setdTotalFee(dTotalFee.doubleValue());
        buyFundBean.setdShouYiBaoFee(dShouYiBaoFee.doubleValue());
        buyFundBean.setdBankFee(dBankFee.doubleValue());
        Bundle bundle = new Bundle();
        bundle.putParcelable("fundbean", buyFundBean);
        bundle.putString("process", "process_buyfundselectfragment_buyfundconfirmfragment");
        newfragment.setArguments(bundle);
        // Replacing the content and adding a named back stack entry lets back return here, where
        // onCreateView reuses mView.
        ftr.replace(Id.content, newfragment);
        ftr.addToBackStack(backStackName);
        ftr.commit();
    }

    private void focusAmountInput() {
        if (payAmountEdit != null) {
            // Focus is cleared and then requested again, so the field takes focus even when it
            // already had it.
            payAmountEdit.clearFocus();
            payAmountEdit.setFocusableInTouchMode(true);
            payAmountEdit.setFocusable(true);
            payAmountEdit.requestFocus();
            StringUtils.toggleSoftInput(false, payAmountEdit);
        }
    }

    public void goBack() {
        StringUtils.hideSoftInput(getActivity());
        // With no back stack entries the activity is closed; otherwise only the top entry is
        // popped.
        int count = this.getFragmentManager().getBackStackEntryCount();
        if (count == 0) {
            getActivity().finish();
        } else {
            getActivity().getSupportFragmentManager().popBackStack();
        }
    }

    @Override
    public boolean onBackPressed() {
        goBack();
        // Returning true tells the caller that back was handled here.
        return true;
    }

    /**
     * Attached in onCreateView, so every change to the amount field, including setText in
     * showAmountHint, passes through here.
     */
    class AmountTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            String inputString = s.toString();
            // Formatting replaces the text, which calls this method again; the nested call skips
            // formatting and parses the formatted text.
            formatAmountInput(inputString, payAmountEdit, s);
            // Text with more than two decimals is not parsed, so the previous total stays until
            // the nested call with the cut text runs.
            if (!TextUtils.isEmpty(inputString) && StringUtils.getDecimalCount(inputString) <= 2) {// 小数点后两位
                try {
                    if (!StringUtils.isNumeric(inputString)) {
                        // A leading dot keeps the previous total and the fees unchanged.
                        if (inputString.indexOf(".") == 0) {
                            return;
                        } else {
                            // The last character is dropped before parsing, so "12x" becomes 12;
                            // this path does not apply the minimum reset below.
                            if (inputString.length() > 0) {
                                dTotalFee = new BigDecimal(inputString.substring(0, inputString.length() - 1));
                            }
                        }
                    } else {
                        dTotalFee = new BigDecimal(inputString);
                        // Example: minimum 10 and input 5 sets the total to ZERO, so the fees show
                        // zero and submitBuy reports the minimum.
                        if (dTotalFee.subtract(dMinBuy).doubleValue() < 0) {
                            dTotalFee = ZERO;
                        }
                    }
                } catch (NumberFormatException ex) {
                    // Unparsable text keeps the previous total and skips the fee update.
                    return;
                }
                calculateFees();
                showFeeTotals();
            }
        }
    }

    private void formatAmountInput(String editStr, EditText tempAmount, Editable s) {
        // isFormatting blocks the nested call caused by s.replace below, so formatting runs once
        // per edit.
        if (!isFormatting && editStr != null && tempAmount != null) {
            isFormatting = true;
            int currentPosition = tempAmount.getSelectionEnd(); //记录输入之后光标位置
            if (editStr.contains(point)) {
                int firstIndex = editStr.indexOf(point);
                int lastIndex = editStr.lastIndexOf(point);
                // With two dots the text is cut at the last one: "1.2.3" becomes "1.2" and "1.."
                // becomes "1.".
                if (firstIndex != lastIndex) {// 出现2个小数点
                    editStr = editStr.substring(0, lastIndex);
                }
            }
            // The regex is a literal dot; the fraction is cut to two digits, so "3.14159" becomes
            // "3.14", while "12." splits to one part and stays "12.".
            String[] temp = editStr.split("[.]");
            if (temp.length > 1) {
                String index = temp[1];
                if (index.length() > 2) {
                    index = index.substring(0, 2);
                }
                editStr = temp[0] + "." + index;

            }
            // The cursor is clamped, because cutting the text can leave it past the end, which
            // setSelection does not accept.
            if (currentPosition > editStr.length()) {
                currentPosition = editStr.length();
            }
            s.replace(0, s.length(), editStr); //格式化输入防止多个小数点
            tempAmount.setSelection(currentPosition);//恢复光标
            isFormatting = false;
        }
    }

    @Override
    public void onNetworkConnected() {
    }

    @Override
    public void onNetWorkDisConnedted() {
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // The keyboard is hidden for every click before it is handled.
        StringUtils.hideSoftInput(getActivity());
        if (id == Id.ft_buy_back_image) {//退出
            goBack();
        } else if (id == Id.ft_buy_help) {
            openHelp();//帮助
        } else if (id == Id.ft_buy_next_step) {
            // The event is posted after submitBuy, whatever the result of the checks.
            submitBuy();//提交信息购买
            postEventMethod("trade_next_onclick");
        } else if (id == Id.ft_buy_shouyibao_switch) {
            refreshShouYiBaoSwitch();
            calculateFees();
            showFeeTotals();
        }
        super.onClick(view);
    }

    public void openHelp() {
        postEventMethod("trade_help_onclick");
        StringUtils.hideSoftInput(getActivity());
        if (getActivity() != null) {
            // The help page address is built by StringUtils.buildHelpUrl and passed with the
            // "html" and "title" extras that the browser screen reads.
            String urlTemp = StringUtils.buildHelpUrl("/public/help/gjxdzhzfhelp.html");
            Intent intent = new Intent(getActivity(), BrowserActivity.class);
            intent.putExtra(tag6, urlTemp);
            intent.putExtra(tag7, help);
            getActivity().startActivity(intent);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A reused view must be removed from its old parent first, since a view can have only one
        // parent at a time.
        if (mView != null) {
            ViewGroup parent = (ViewGroup) mView.getParent();
            if (parent != null) {
                parent.removeView(mView);
            }
        } else {
            mView = inflater.inflate(layout.ft_buy_select_layout, container, false);
            findViews();
            backImage.setOnClickListener(this);
            helpImage.setOnClickListener(this);
            buyNextButton.setOnClickListener(this);
            buyTitleCode.setText(mFundCode);
            buyTitleName.setText(amount);
            oldFreeDiscountRate.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            shouYiBaoNoDiscountRate.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            buyFundDiscountFee.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            payAmountEdit.addTextChangedListener(new AmountTextWatcher());
            // Turned on first, then refreshShouYiBaoSwitch below sets it to the saved preference.
            shouYiBaoSwitch.setToggleOn();
            // Each toggle saves the new state and then recalculates the split, so the stored value
            // and the shown fees stay in step.
            shouYiBaoSwitch.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
                @Override
                public void onToggle(boolean on) {
                    saveShouYiBaoEnabled(on);
                    refreshShouYiBaoSwitch();
                    calculateFees();
                    showFeeTotals();
                    postEventMethod(" trade_syb_co_switch");
                }
            }
            );
            refreshShouYiBaoSwitch();
            payAmountEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        postEventMethod("trade_input_onclick");
                    }
                }
            });
        }
        return mView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        StringUtils.hideSoftInput(getActivity());
        // The page tag is set when the page is left, before the base class pause runs.
        setPageTag("page_syb_co_init"); //统计页面入口
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in onCreate, so the receiver keeps no reference to this
        // fragment after destroy.
        ConnectionChangeReceiver.getInstance().removeNetworkConnectListener(this);
        super.onDestroy();
    }

    @Override
    public void onData(byte[] data, String tag) {
        // The progress dialog is closed first, whatever the reply holds.
        dismissTradeProcessDialog();
        if (data == null || tag == null) {
            showErrorDialog(getString(str.error_request_tips2));
        } else {
            String jsonString = null;
            try {
                // A decoding failure leaves the string null, so parsing returns null and the error
                // dialog below is shown.
                jsonString = new String(data, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            buyFundBean = parseBuyFundBean(jsonString);
            if (buyFundBean != null) {
                // Parsing runs on the callback thread, while the view updates are posted to the UI
                // thread.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showFundData(buyFundBean);
                    }
                });
            } else {
                // Raised also after a non-"0000" code, so the user then sees both the toast and
                // this dialog.
                showErrorDialog(getString(str.ft_response_error_tip));
            }
        }
    }

    public void showErrorDialog(String msg) {
        createNoTitleDialog(getActivity(), msg,
                getString(str.ft_confirm),
                        new DialogButtonListener() {
                            @Override
                            public void onButtonClick(
                                    Context context,
                                    CustomDialog customDialog,
                                    Dialog dialog,
                                    int which,
                                    int position) {
                                // Confirming any error dialog closes it and leaves the page
                                // through goBack.
                                dissmissNormalDialog();
                                goBack();
                            }

                        });
    }

    public BuyFundBean parseBuyFundBean(String data) {
        if (data == null) {
            return null;
        }
        BuyFundBean bean = new BuyFundBean();
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(data);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (jsonObject == null) {
            return null;
        } else {
            String message = jsonObject.optString("message");
            String code = jsonObject.optString("code");
            // Only code "0000" counts as success, and its data is read from "singleData"; any
            // other code shows the server message, or a default text if it is empty, and returns
            // null.
            if (!"0000".equals(code)) {
                if (TextUtils.isEmpty(message)) {
                    message = getActivity().getResources()
                            .getString(str.response_error_tip);
                }
                showToast3(message);
                bean = null;
            } else {
                bean = BuyFundBean.jsonToBean(jsonObject
                        .optJSONObject("singleData"));
            }
        }

        return bean;
    }

    public void showToast3(final String message) {
        // Posted to the UI thread so it can be called from the network callback; the application
        // context is used for the toast.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtil.makeText(
                        BankFinancingApplication.getContext(), message).show();
            }
        });
    }

    public void showFundData(BuyFundBean buyFundBean) {
        // An empty fund list or empty account list stops the page with an error dialog before any
        // view is filled.
        if (buyFundBean.getParamOpenFundAccBean() == null
                || buyFundBean.getParamOpenFundAccBean().get(0) == null
                || buyFundBean.getFundTradeAccInfos() == null
                || buyFundBean.getFundTradeAccInfos().size() == 0) {
            showErrorDialog(getString(str.buy_fund_date_error));
            return;
        }
        buyTitleName.setText(buyFundBean.getParamOpenFundAccBean().get(0).getFundName());
        // A missing or non-numeric position falls back to the first card.
        if (TextUtils.isEmpty(mBankPostion) || !StringUtils.isNumeric(mBankPostion)) {
            mBankPostion = "0";
        }
        buyFundBean.setSelectedBankPosition(Integer.valueOf(mBankPostion));
        setBankSpinnerData(buyFundBean.getFundTradeAccInfos());
        // With no holdings, shouYiBaoInfoIsNull makes later steps pay everything by card and hide
        // the holding rows.
        if (buyFundBean.getShouYiBaoInfos() == null
                || buyFundBean.getShouYiBaoInfos().size() == 0) {
            shouYiBaoInfoIsNull = true;
        } else {
            setShouYiBaoInfo(buyFundBean.getShouYiBaoInfos().get(0));
        }
        // The fund bought is compared with the first holding's fund code to set
        // buyFundIsShouYiBaoFund.
        if (!shouYiBaoInfoIsNull
                && buyFundBean.getParamOpenFundAccBean().get(0).getFundCode()
                .equals((buyFundBean.getShouYiBaoInfos().get(0).getFundCode()))) {
            buyFundIsShouYiBaoFund = true;
        }
        // The order matters: limits are parsed first, showRates sets the flag that showRateExplain
        // reads, and the flags above must be set before calculateFees runs.
        showAmountHint();
        showRates();
        showShouYiBaoExplain();
        showRateExplain();
        calculateFees();
        showFeeTotals();
    }

    @Override
    public void onError(Object erro, String msg) {
        // Every request failure ends in the error dialog, whose confirm button leaves the page.
        dismissTradeProcessDialog();
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showErrorDialog(getString(str.ft_request_error_tip));
                postEventMethod("trade_init_fail");
            }
        });
    }

}
