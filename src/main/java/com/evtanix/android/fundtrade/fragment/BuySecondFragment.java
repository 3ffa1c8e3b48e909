/*
 * Drives the second step of a fund purchase. It requests the buy-init data for one fund code,
 * fills a bank-card spinner and, when a stored switch is on and money funds exist, a second
 * spinner of money-fund payers. It then keeps the fee, discount and bonus-point texts in step with
 * the typed amount. Init replies and fee-ratio replies both arrive in onData, are told apart by
 * URL, and their view updates are posted through mUiHandler. The shared buyBean is created by
 * parseBuyBean and then filled by selectBank or selectMoneyFund; the pay mode written by the last
 * of these decides which checks submitBuy runs before the bean is handed to BuyThirdFragment.
 */
package com.evtanix.android.fundtrade.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.StrikethroughSpan;
import android.text.style.TextAppearanceSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.bank.melretor.activity.BrowserActivity;
import com.evtanix.android.bank.melretor.activity.ConnectionChangeReceiver;
import com.evtanix.android.fundtrade.activity.FundTradeActivity;
import com.evtanix.android.fundtrade.obj.AccountInfo;
import com.evtanix.android.fundtrade.obj.BuyBean;
import com.evtanix.android.fundtrade.obj.FundTradeAccInfo;
import com.evtanix.android.fundtrade.obj.MoneyFundInfo;
import com.evtanix.android.fundtrade.obj.ParamOpenFundAccBean;
import com.evtanix.android.fundtrade.obj.RequestParams;
import com.evtanix.android.fundtrade.view.ConvertFundSpinner;
import com.evtanix.fund.file.MelretorSPConfig;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ResponseListener;
import unnamed.RequestSender;
import unnamed.ExpressionEvaluator;
import unnamed.DateFormatUtil;
import unnamed.UserInfoUtil;
import unnamed.NumberFormatUtil;
import unnamed.CustomDialog;
import unnamed.DebugLog;
import unnamed.ResourceIds;
import unnamed.DensityUtil;
import unnamed.Logger;
import unnamed.StringUtils;

/**
 * Acts as its own listener for network replies, clicks, window layout passes, the bonus checkbox
 * and connectivity changes. The layout and connectivity registrations made in onCreateView and
 * onCreate are both undone in onDestroy.
 */
public class BuySecondFragment extends BaseFragment implements ResponseListener, View.OnClickListener,
        ViewTreeObserver.OnGlobalLayoutListener, CompoundButton.OnCheckedChangeListener,
        ConnectionChangeReceiver.NetWorkConnectListener {
    //title
    private TextView fundNameText = null;

    private TextView fundCodeText = null;

    private ConvertFundSpinner bankSpinner = null;

    private ConvertFundSpinner fundSpinner = null;

    private EditText volEdit = null;
    /**
     * Watcher added by the latest watchChargeInput call, kept so the next call can remove it
     * before adding a new one, which leaves at most one charge watcher on volEdit.
     */
    private TextWatcher chargeWatcher = null;

    private RelativeLayout discountLayout = null;

    private TextView discountOldText = null;

    private TextView discountNewText = null;

    private TextView chargeText = null;

    private TextView chargeOldText = null;

    private TextView chargeNewText = null;

    private TextView behindChargeTip = null;

    /**
     * Radio-style images for card payment and money-fund payment; each mode change swaps their
     * drawables between selected and unselected.
     */
    private ImageView m_bankCardSelect = null;

    private ImageView m_shouyibaoSelect = null;

    /**
     * Row holding fundSpinner; its height, right-hand image and text size change with the payment
     * mode.
     */
    private RelativeLayout queryFundLayout = null;
    private ImageView shouyibaoRightView = null;
    private CheckBox purchaseCheckbox = null;
    private TextView purchaseTextView = null;
    private LinearLayout purchaseContainer = null;
    private TextView advantageText = null;

    private LinearLayout bonusLayout = null;

    private TextView bonusTip = null;

    private TextView bonusTotal = null;

    private CheckBox bonusCheckbox = null;

    private LinearLayout bonusCountLayout = null;

    private TextView bonusCountText = null;

    private Button nextStepButton = null;

    /**
     * Null until an init reply parses, and null again after a failed parse. selectBank and
     * selectMoneyFund later write the chosen account, pay mode and target fund into it, and
     * submitBuy reads it.
     */
    private BuyBean buyBean = null;

    /**
     * Card accounts and money-fund payers from the last successful init reply; list positions
     * match the spinner items built from them.
     */
    private List<FundTradeAccInfo> fundTradeAccInfos = null;
    private List<MoneyFundInfo> moneyFundInfos = null;
    /**
     * Display names built in setupBankSpinner, one per entry of fundTradeAccInfos and in the same
     * order, so one index selects both.
     */
    private List<String> bankNames = null;

    /**
     * Index last applied by selectBank; selectBankMode reapplies it when the user switches back
     * from money-fund mode.
     */
    private int m_bankIndex = 0;

    /**
     * Index last applied by selectMoneyFund; submitBuy reads this entry's available amount and
     * selectShouyibao reselects it.
     */
    private int moneyFundIndex = 0;

    /**
     * Card name from the arguments; findBankIndex compares it with bankNames to preselect a card
     * in a "buy_again" flow.
     */
    private String bankCardName = null;

    /**
     * Passed through unchanged to BuyThirdFragment.
     */
    private String process = null;
    /**
     * "shouyibao_buy" or "buy_again" selects how refreshPayMode preselects a payer; any other
     * value shows the default card selection.
     */
    private String buyType = null;
    private String sourceFundCode = null;
    /**
     * Together with sourceFundCode, matched against each money fund's bank account and fund code
     * in findMoneyFundIndex.
     */
    private String bankCode = null;

    private String fundCode = null;
    private String fundName = null;
    /**
     * Amount put into volEdit when a "buy_again" flow restores a card.
     */
    private String bankBuyMoney = null;

    /**
     * Maps a transaction account id to its bonus expression. It is filled only from "bounsList"
     * entries whose code is "0000".
     */
    private HashMap<String, String> bonusAlgMap = null;

    /**
     * Expression for the selected account, looked up by refreshBonusAlg. Its "_$m" placeholder is
     * replaced by the amount in updateDeduction.
     */
    private String bonusAlg = null;

    /**
     * Holds "discount", "typeValue", "exchangeRate", "bonusType" and "totalBonus" from the init
     * reply. It stays null unless parseBonusType accepts the first bonus type, and null hides the
     * bonus row.
     */
    private Map<String, String> bonusInfoMap = null;

    /**
     * Second field of the fee-ratio reply; updateCharge treats it as the rate before discount.
     */
    private String bonusPoints = "";

    /**
     * Third field of the fee-ratio reply, used as the discounted rate. Both fields start empty,
     * which updateDeduction reads as no fee data yet.
     */
    private String bonusRate = "";

    /*** 标识页面数据是否已经完全加载完毕 */
    private boolean initLoaded = false;

    /**
     * Guards limitDecimals against the nested afterTextChanged call that its own setText triggers.
     */
    private boolean textChanging = false;

    private TextView maxLimitText = null;
    private RelativeLayout maxLimitLayout = null;

    /*** 服务器当前时间 */
    private String serverTime = null;

    /*** 本地时间基数 */
    private long localTimeBase = 0;
    /**
     * 1 while paying by card and 9 while paying from a money fund. updateQueryLayout reads it
     * before the switch methods change it, and touchListener uses it to decide whether a tap only
     * switches mode.
     */
    private int selectedMode = 1;
    private View rootView;
    /**
     * showRisk, addBankCard and buyAgain are passed to BuyThirdFragment. showRisk is set by
     * checkRisk; the other two are set once a card's single limit is exceeded and are not cleared
     * on this page.
     */
    private boolean showRisk = false;
    private boolean addBankCard = false;
    private boolean buyAgain = false;
    /**
     * Refreshed on every window layout pass and read by the amount field's touch handler.
     */
    private boolean keyboardVisible = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getActivity() instanceof FundTradeActivity) {
            fundCode = RequestSender.getFundCode();
        }
        // When an argument bundle exists, its "code" entry replaces the code taken from
        // RequestSender, and it is null if that entry is absent.
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            fundName = bundle.getString("name");
            fundCode = bundle.getString("code");
            process = bundle.getString("process");
            buyType = bundle.getString("shouyibao_buy");
            bankCode = bundle.getString("bankCode");
            sourceFundCode = bundle.getString("sourceFundCode");
            bankBuyMoney = bundle.getString("bank_buy_money");
            bankCardName = bundle.getString("bank_card_name");

        }
        if (!(getActivity() instanceof FundTradeActivity)) {
            UserInfoUtil.notifyActivity(8, getActivity());
        }
        // Removed again in onDestroy; while registered, onNetworkConnected reissues the init
        // request.
        ConnectionChangeReceiver.getInstance().setNetworkConnectListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is reused when the view is recreated. It must first be detached from
        // its previous parent, because a view that already has a parent cannot be added to another
        // container. Only the first inflation wires the listeners and sends the init request.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
            return rootView;
        }
        rootView = inflater.inflate(ResourceIds.Layout2.ft_buy_second_layout, container, false);
        ImageView backImage = (ImageView) rootView.findViewById(ResourceIds.Id.left_btn);
        ImageView helpImage = (ImageView) rootView.findViewById(ResourceIds.Id.right_btn);
        backImage.setOnClickListener(this);
        helpImage.setOnClickListener(this);
        fundNameText = (TextView) rootView.findViewById(ResourceIds.Id.ft_buy_title_fund_name);
        fundCodeText = (TextView) rootView.findViewById(ResourceIds.Id.ft_buy_title_fund_code);
        bankSpinner = (ConvertFundSpinner) rootView.findViewById(ResourceIds.Id.ft_buy_select_bank_item);
        volEdit = (EditText) rootView.findViewById(ResourceIds.Id.ft_buy_vol_edit);
        discountLayout = (RelativeLayout) rootView.findViewById(ResourceIds.Id.ft_buy_discount_layout);
        discountOldText = (TextView) rootView.findViewById(ResourceIds.Id.ft_buy_discount_old_text);
        discountNewText = (TextView) rootView.findViewById(ResourceIds.Id.ft_buy_discount_new_text);
        chargeText = (TextView) rootView.findViewById(ResourceIds.Id.ft_buy_charge_text);
        chargeOldText = (TextView) rootView.findViewById(ResourceIds.Id.ft_buy_charge_old_text);
        chargeNewText = (TextView) rootView.findViewById(ResourceIds.Id.ft_buy_charge_new_text);
        behindChargeTip = (TextView) rootView.findViewById(ResourceIds.Id.ft_buy_behind_charge_tip);// 前后收费布局中后收费标识

        // 积分布局
        bonusLayout = (LinearLayout) rootView.findViewById(ResourceIds.Id.ft_buy_bonus_layout);
        bonusTip = (TextView) rootView.findViewById(ResourceIds.Id.ft_buy_bonus_tip); // 使用xx积分兑换
        bonusTotal = (TextView) rootView.findViewById(ResourceIds.Id.ft_buy_bonus_total); // 可用积分xxx，积分不足
        bonusCheckbox = (CheckBox) rootView.findViewById(ResourceIds.Id.ft_buy_bonus_checkbox);
        bonusCountLayout = (LinearLayout) rootView.findViewById(ResourceIds.Id.ft_buy_bonus_count);
        bonusCountText = (TextView) rootView.findViewById(ResourceIds.Id.ft_buy_bonus_count_text); // 实际扣除多少积分

        nextStepButton = (Button) rootView.findViewById(ResourceIds.Id.ft_buy_next_step);

        maxLimitText = (TextView) rootView.findViewById(ResourceIds.Id.ft_buy_max_limit_text);
        maxLimitLayout = (RelativeLayout) rootView.findViewById(ResourceIds.Id.ft_buy_max_limit_layout);
        
        // 收益宝专属布局
        fundSpinner = (ConvertFundSpinner) rootView.findViewById(ResourceIds.Id.ft_convert_select_infund_item);
        m_bankCardSelect = (ImageView) rootView.findViewById(ResourceIds.Id.bank_card_select);
        m_shouyibaoSelect = (ImageView) rootView.findViewById(ResourceIds.Id.shouyibao_select);
        queryFundLayout = (RelativeLayout) rootView.findViewById(ResourceIds.Id.ft_convert_query_fund_layout);
        shouyibaoRightView = (ImageView) rootView.findViewById(ResourceIds.Id.shouyibao_right_view);
        purchaseCheckbox = (CheckBox) rootView.findViewById(ResourceIds.Id.purchase_checkbox);
        purchaseTextView = (TextView) rootView.findViewById(ResourceIds.Id.purchase_textview);
        purchaseTextView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        purchaseTextView.getPaint().setAntiAlias(true);
        purchaseContainer = (LinearLayout) rootView.findViewById(ResourceIds.Id.purchase_container);
        advantageText = (TextView) rootView.findViewById(ResourceIds.Id.advantage);
        
        // Shows the argument code at once; showFundInfo overwrites both title texts when the init
        // reply arrives.
        fundCodeText.setText(fundCode);

        if (fundName != null) {
            fundNameText.setText(fundName);
        }
        // Registered once and ahead of the charge watcher, so on each edit the bonus texts are
        // updated and the amount trimmed before the charge is recomputed.
        addAmountWatcher(volEdit);// 添加保留两位小数的监听
        volEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // 当edittext获取焦点时，认为点击了edittext
                if (hasFocus) {
                    postEventMethod("trade_buy_input_onclick");
                }
            }
        });
        // Clearing and then requesting focus makes every press go through a focus change.
        // Returning false leaves the EditText's own touch handling, such as cursor placement,
        // intact. On release the keyboard is handed to StringUtils.handleSoftInput with the
        // current keyboardVisible state.
        volEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    volEdit.clearFocus();
                    volEdit.requestFocus();
                    postEventMethod("trade_buy_input_onclick");
                }
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    v.performClick();
                    StringUtils.handleSoftInput(keyboardVisible, volEdit);
                }
                return false;
            }
        });
        nextStepButton.setBackgroundResource(ResourceIds.Drawable2.ft_red_btn_selector);
        nextStepButton.setClickable(true);
        nextStepButton.setOnClickListener(this);

        bonusCheckbox.setOnCheckedChangeListener(this); // 监听积分兑换CheckBox状态
        purchaseTextView.setOnClickListener(this);
        advantageText.setOnClickListener(this);
        
        // Payment choices are wired through touchListener rather than click listeners, so a press
        // that only changes the mode can be consumed before the spinner opens.
        m_bankCardSelect.setOnTouchListener(touchListener);
        m_shouyibaoSelect.setOnTouchListener(touchListener);
        // The reply reaches onData, which parses it into buyBean and posts updateUi.
        requestInit();
        fundSpinner.setOnTouchListener(touchListener); // 购买货币基金列表点击
        bankSpinner.setOnTouchListener(touchListener); // 点击银行卡按钮

        fundSpinner.setKeyBoardEditText(volEdit);
        bankSpinner.setKeyBoardEditText(volEdit);
        // Watching layout passes of the whole window is how keyboardVisible is tracked.
        getActivity().getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(this);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Recomputes the bonus row from whatever amount the field holds when the page returns.
        updateBonusByVol(volEdit.getText().toString(), bonusInfoMap);
        // In money-fund mode the payer row is given a 75dp height, the right-hand image and text
        // 3px smaller than the bank spinner's.
        if (9 == selectedMode) {
            ViewGroup.LayoutParams params = queryFundLayout.getLayoutParams();
            shouyibaoRightView.setVisibility(View.VISIBLE);
            params.height = DensityUtil.dipToPx(getActivity(), 75);
            fundSpinner.setTextSize(TypedValue.COMPLEX_UNIT_PX, bankSpinner.getTextSize() - 3);
            queryFundLayout.setLayoutParams(params);
        }
    }

    @Override
    public void onPause() {
        setPageTag("p_trade_buy");
        super.onPause();
    }

    @SuppressLint("NewApi")
    @Override
    public void onDestroy() {
    	if (getActivity() != null) {
    		// removeOnGlobalLayoutListener exists only from API 16 (JELLY_BEAN); older versions
    		// need the deprecated removeGlobalOnLayoutListener.
    		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                getActivity().getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(this);
            } else {
    			getActivity().getWindow().getDecorView().getViewTreeObserver().removeGlobalOnLayoutListener(this);
    		}
		}
        ConnectionChangeReceiver.getInstance().removeNetworkConnectListener(this);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The keyboard is hidden for every click before the view id is dispatched.
        hideKeyboard();
        if (id == ResourceIds.Id.left_btn) {
            postEventMethod("trade_buy_back_onclick");
            // With an empty back stack there is nothing to pop, so back finishes the activity.
            if (getFragmentManager().getBackStackEntryCount() == 0) {
                getActivity().finish();
            } else {
                getFragmentManager().popBackStack();
            }
        } else if (id == ResourceIds.Id.right_btn) {
            postEventMethod("buy_help_onclick");
            showHelpTip(v);
        } else if (id == ResourceIds.Id.ft_buy_next_step) {
            postEventMethod("trade_buy_nextstep", fundCode);
            submitBuy();
        } else if (id == ResourceIds.Id.purchase_textview){
            postEventMethod("trade_buy_sybzhifu_xieyi");
            openPurchaseAgreement();
        } else if (id == ResourceIds.Id.advantage){
            postEventMethod("trade_buy_sybzhifu_help");
            openAdvantage();
        } else if (id == ResourceIds.Id.bank_card_select) {
            selectBankMode();
        } else if (id == ResourceIds.Id.shouyibao_select){
            selectShouyibao();
        }
    }


    /**
     * Only the exact stored string "1" turns money-fund payment on, so a missing value counts as
     * off.
     */
    private boolean isShouyibaoSwitchOn() {
        String shouyibaoBuyShouyibaoSwitch = MelretorSPConfig.getStringValue("sp_hexin_new", "sp_key_shouyibao_buy_switch");
        return "1".equals(shouyibaoBuyShouyibaoSwitch);
    }
    /**
     * 检查风险测评
     */
    private void checkRisk(BuyBean bean, String sClinetRisk) {
        // Both risk levels are compared as integers, and an empty value counts as 0. A parse
        // failure is logged and leaves every value not yet parsed at 0. If the client's level is
        // equal or higher, the flow goes straight to BuyThirdFragment; otherwise the risk dialog
        // asks first. For example, a fund level of "3" with a client level of "2" shows the
        // dialog.
        int riskVol = 0;
        int clientRisk = 0;
        try {
            String sriskVol = bean.getFundRiskLevel();
            riskVol = StringUtils.isEmpty(sriskVol) ? 0 : Integer.parseInt(sriskVol);
            clientRisk = StringUtils.isEmpty(sClinetRisk) ? 0 : Integer.parseInt(sClinetRisk);
            Logger.log("BuySecondFragment", "riskVol = " + riskVol + ",clinetRisk =" + clientRisk);
        } catch (Exception e) {
            DebugLog.record("buy error, Exception  e " + e.getMessage());
            e.printStackTrace();
        }
        // showRisk records whether the dialog was needed and is passed on to BuyThirdFragment.
        if (clientRisk >= riskVol) {
            showRisk = false;
            goToBuyThird(bean, fundCode, bonusInfoMap, process);
        } else {
            showRisk = true;
            showRiskDialog(bean);
        }
    }

    private void showRiskDialog(final BuyBean bean) {
        // Skipped while detached. Confirming continues with the same bean, while the close icon
        // only dismisses the dialog.
        if (this.isAdded()) {
            postEventMethod("trade_risk_continue_buy_show_onclick");

            final View content = LayoutInflater.from(getActivity()).inflate(
                    ResourceIds.Layout2.ft_trade_shenbuy_showrisk_layout, null);
            ImageView closeBtn = (ImageView) content.findViewById(ResourceIds.Id.ft_trade_showrisk_close);
            closeBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    postEventMethod("trade_risk_continue_buy_cancel_onclick");
                    dissmissNormalDialog();
                }
            });
            createDialg(getActivity(), null, content, getResources().getString(ResourceIds.Str.ft_trade_risk_continuebuy_str), new CustomDialog.DialogButtonListener() {

                @Override
                public void onButtonClick(Context context, CustomDialog customDialog, Dialog dialog, int viewId, int buttonIndex) {
                    dialog.dismiss();
                    postEventMethod("trade_risk_continue_buy_onclick");
                    goToBuyThird(bean, fundCode, bonusInfoMap, process);
                }
            });
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            postEventMethod("buy_use_bonus_onclick");
        }
        refreshAmount();
    }

    /**
     * 展示购买中帮助类的指引说明
     */
    private void showHelpTip(View v) {
        // The tip id is 1 before init data exists or when buyUrl is "shen", and 8 otherwise. The
        // tip replaces this fragment in the content container and is added to the back stack as
        // "buyTip".
        hideKeyboard();
        Bundle b = new Bundle();
        if (buyBean == null) {
            b.putInt("help_tip", 1);
        } else if ("shen".equals(buyBean.getParamOpenFundAccBean().getBuyUrl())) {
            b.putInt("help_tip", 1);
        } else {
            b.putInt("help_tip", 8);
        }
        FragmentTransaction fmTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        TipFragment tipFragment = new TipFragment();
        tipFragment.setArguments(b);
        fmTransaction.replace(ResourceIds.Id.content, tipFragment);
        fmTransaction.addToBackStack("buyTip");
        fmTransaction.commit();
    }

    /**
     * 弹出窗口，下个界面获取信息
     */
    private void submitBuy() {
        hideKeyboard();
        // Without init data there is nothing to validate, so only a retry toast is shown.
        // Otherwise the checks run in this order, each stopping with a dialog: empty amount, below
        // minBuy, above a numeric maxBuy, then either the money-fund checks or the card limit
        // check, and finally the risk check that opens the next step.
        if (buyBean != null && isAdded()) {
            // 设置收费比例
            buyBean.setOldCharge(chargeOldText.getText().toString());
            buyBean.setNowCharge(chargeNewText.getText().toString());
            buyBean.setOldDiscount(discountOldText.getText().toString());
            buyBean.setNowDiscount(discountNewText.getText().toString());

            String minTips = getString(ResourceIds.Str.ft_buy_at_least) + buyBean.getMinBuy() + getString(ResourceIds.Str.ft_yuan);
            String str_minBuy = buyBean.getMinBuy();
            double minBuy = Double.parseDouble(str_minBuy);
            String strMoney = volEdit.getText().toString();
            // 判断金额的合法性
            if ("".equals(strMoney)) {
                createNoTitleDialog(getActivity(), getString(ResourceIds.Str.ft_buy_input), getString(ResourceIds.Str.ft_confirm),
                        new CustomDialog.DialogButtonListener() {

                            @Override
                            public void onButtonClick(Context context, CustomDialog customDialog, Dialog dialog, int viewId, int buttonIndex) {
                                dialog.dismiss();
                                showKeyboard();
                                postEventMethod("trade_buy_error_appear");
                            }
                        });
            } else {
                try {
                    double buyVol = Double.parseDouble(strMoney);

                    // For example, minBuy "100" with 50 entered shows the at-least tip and then
                    // refocuses the field.
                    if (buyVol < minBuy) {
                        createNoTitleDialog(getActivity(), minTips, getString(ResourceIds.Str.ft_confirm), new CustomDialog.DialogButtonListener() {

                            @Override
                            public void onButtonClick(Context context, CustomDialog customdialog, Dialog dialog, int id, int pos) {
                                dialog.dismiss();
                                showKeyboard();
                                postEventMethod("trade_buy_error_appear");
                            }
                        });
                        return;
                    }

                    String strMaxBuy = buyBean.getMaxBuy();
                    // A blank or non-numeric maxBuy means no upper bound is checked.
                    if (StringUtils.isNumber(strMaxBuy)) {
                        double nMaxBuy = Double.valueOf(strMaxBuy);
                        if (nMaxBuy < buyVol) {
                            String strMaxTips = getString(ResourceIds.Str.ft_buy_beyond_minbuy_str) + strMaxBuy + "元";
                            createNoTitleDialog(getActivity(), strMaxTips, getString(ResourceIds.Str.ft_confirm), new CustomDialog.DialogButtonListener() {

                                @Override
                                public void onButtonClick(Context context, CustomDialog customdialog, Dialog dialog, int id, int pos) {
                                    dialog.dismiss();
                                    showKeyboard();
                                    postEventMethod("trade_buy_error_appear");
                                }
                            });
                            return;
                        }
                    }

                    // Pay mode "9" is written only by selectMoneyFund, so this path runs when a
                    // money fund was last chosen as payer.
                    if (String.valueOf(9).equals(buyBean.getPayMode())) {
                        // Going by the code, sourceFundCode holds the fund on this page and
                        // targetFundCode holds the money fund set by selectMoneyFund. Paying for a
                        // fund with that same fund is refused below.
                        String sourceFundCode = fundCode;
                        String targetFundCode = buyBean.getFundCode();
                        if (TextUtils.isEmpty(targetFundCode) || TextUtils.isEmpty(sourceFundCode)){
                            createNoTitleDialog(getActivity(), getString(ResourceIds.Str.ft_error_detail_error_tips), getString(ResourceIds.Str.ft_confirm), null);
                            return;
                        }

                        // The chosen money fund's available amount must cover minBuy; further down
                        // it must also cover the typed amount.
                        if (Double.valueOf(moneyFundInfos.get(moneyFundIndex).getAvailableVol()) < minBuy) {
                            createNoTitleDialog(getActivity(), getString(ResourceIds.Str.fund_money_less_than_min), getString(ResourceIds.Str.ft_confirm), null);
                            return;
                        }

                        if (targetFundCode.equals(sourceFundCode)){
                            createNoTitleDialog(getActivity(), getString(ResourceIds.Str.fund_is_not_support_buy_same_fund), getString(ResourceIds.Str.ft_confirm), null);
                            return;
                        }

                        // The purchase agreement box is required only in money-fund mode.
                        if (!purchaseCheckbox.isChecked()) {
                            createNoTitleDialog(getActivity(), getString(ResourceIds.Str.fund_please_check_purchase), getString(ResourceIds.Str.ft_confirm), null);
                            return;
                        }

                        if (Double.valueOf(moneyFundInfos.get(moneyFundIndex).getAvailableVol()) < buyVol) {
                            createNoTitleDialog(getActivity(), getString(ResourceIds.Str.fund_shouyibao_money_less), getString(ResourceIds.Str.ft_confirm), null);
                            return;
                        }
                    } else {
                        // checkBankLimit returns 0 to continue, 1 for an invalid card and 2 when
                        // the amount exceeds the card's single limit. A nonzero result shows a
                        // dialog and posts the card, the time and the amount as a JSON event
                        // payload.
                        int checkBuy = checkBankLimit(buyBean, buyVol);//添加银行限额检查
                        if (checkBuy != 0) {
                            showBankLimitDialog(checkBuy, buyBean);
                            try {
                                JSONObject bankInfo = new JSONObject();
                                bankInfo.put("bankAccount", buyBean.getFundTradeAccInfo().getBankAccount());
                                bankInfo.put("bankName", buyBean.getFundTradeAccInfo().getBankName());
                                bankInfo.put("purchaseTime", DateFormatUtil.getCurrentTime());
                                bankInfo.put("phone", FundTradeActivity.mobileNumber);
                                bankInfo.put("custId", FundTradeActivity.custId);
                                bankInfo.put("purchaseAmount", buyVol + "");
                                postEventMethod("trade_buy_second_big_amount_onclick", "", bankInfo.toString());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            return;
                        }
                    }
                    // Stored as the text of the double, so an entry of "500" becomes "500.0".
                    buyBean.setConfirmAmount(buyVol + "");

                    // Account info comes from FundTradeActivity's static field, with UserInfoUtil
                    // as a fallback. Without it, the purchase stops after a debug record and no
                    // dialog appears.
                    AccountInfo accountinfo = FundTradeActivity.accountInfo;
                    if (accountinfo == null) {
                        accountinfo = UserInfoUtil.getAccountInfo(getActivity());
                    }

                    if (accountinfo != null) {
                        checkRisk(buyBean, accountinfo.getClientRiskRate());
                    } else {
                        DebugLog.record("buy error, Exception = FundTradeActivity.accountInfo == null  version = " + StringUtils.getVersionName(getActivity()));
                    }

                } catch (NumberFormatException e) {
                    // Reached when the typed amount is not a valid number.
                    createNoTitleDialog(getActivity(), getString(ResourceIds.Str.ft_buy_input_right), getString(ResourceIds.Str.ft_confirm), null);
                }
            }
        } else {
            showToast("请求失败，请重试！", false);
            postEventMethod("trade_buy_second_error_onclick");
        }
    }

    private void openPurchaseAgreement() {
        // The agreement page and the advantage page both open in BrowserActivity with a title and
        // a page address.
        Intent webIntent = new Intent(getActivity(), BrowserActivity.class);
        webIntent.putExtra("title", getResources().getString(ResourceIds.Str.fund_purchase_agreement));
        webIntent.putExtra("html", "http://fundhelp.example/public/help/index3.html");
        startActivity(webIntent);
    }

    private void openAdvantage() {
        Intent webIntent = new Intent(getActivity(), BrowserActivity.class);
        webIntent.putExtra("title", getResources().getString(ResourceIds.Str.fund_advantage));
        webIntent.putExtra("html", "http://fundhelp.example/public/help/index4.html");
        startActivity(webIntent);
    }

    private void showKeyboard() {
        // Posted so that it runs after the current dialog button handler finishes. Focusability is
        // restored first so requestFocus can succeed, and then the keyboard is forced open.
        mUiHandler.post(new Runnable() {

            @Override
            public void run() {
                if (volEdit != null) {
                    volEdit.setFocusableInTouchMode(true);
                    volEdit.setFocusable(true);
                    volEdit.requestFocus();
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(volEdit, InputMethodManager.SHOW_FORCED);
                }
            }
        });
    }

    /**
     * 检查银行限额
     */
    private int checkBankLimit(BuyBean buyBean, double buyVol) {
        // A blank "valid" value counts as no limit data and passes. "1" marks a usable card, and
        // only a nonzero single limit is enforced. Any other value returns 1. For example, valid
        // "1", one_limit "50000" and 60000 entered returns 2 and sets buyAgain and addBankCard.
        int isLimit = 0;
        FundTradeAccInfo ftaccinfo = buyBean.getFundTradeAccInfo();
        String one_limit = ftaccinfo.getOne_limit();
        String valid = ftaccinfo.getValid();
        if (isBlank(valid)) {
            return isLimit;
        } else if ("1".equals(valid)) {
            if (isBlank(one_limit) == false) {
                double onelimitvol = NumberFormatUtil.parseDouble(one_limit);
                if (onelimitvol != 0) {
                    if (!(buyVol <= onelimitvol)) {
                        buyAgain = true;
                        addBankCard = true;
                        isLimit = 2;
                    }
                }
            }
        } else {
            isLimit = 1;

        }
        return isLimit;
    }

    private void showBankLimitDialog(int limitType, BuyBean buyBean) {
        // Type 1 shows the invalid-card message. Type 2 puts the single and daily limits,
        // formatted by StringUtils.formatLimit, into a format string. Any other type shows a
        // generic error.
        FundTradeAccInfo ftaccinfo = buyBean.getFundTradeAccInfo();
        String one_limit = ftaccinfo.getOne_limit();
        String day_limit = ftaccinfo.getDay_limit();
        if (limitType == 1) {
            createNoTitleDialog(getActivity(), getString(ResourceIds.Str.ft_buy_bank_vaild), getString(ResourceIds.Str.ft_confirm), null);
        } else if (limitType == 2) {
            String one = StringUtils.formatLimit(one_limit);
            String day = StringUtils.formatLimit(day_limit);
            String tips = String.format(getString(ResourceIds.Str.ft_buy_bank_vaild_onelimit), one, day);
            createNoTitleDialog(getActivity(), tips, getString(ResourceIds.Str.ft_confirm), null);
        } else {
            createNoTitleDialog(getActivity(), getString(ResourceIds.Str.ft_error_detail_error_tips), getString(ResourceIds.Str.ft_confirm), null);
        }
    }

    private boolean isBlank(String str) {
        // True only for null or empty; whitespace counts as non-blank.
        boolean flag = false;
        if (str == null || "".equals(str)) {
            flag = true;
        }
        return flag;
    }

    private void goToBuyThird(BuyBean buyBean, String fundCode, Map<String, String> bonusInfoMap, String process) {
        FragmentTransaction fmTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        BuyThirdFragment buyThirdFragment = new BuyThirdFragment();
        Bundle b = new Bundle();
        b.putParcelable("BuyBean", buyBean);
        b.putString("code", fundCode);
        // The server time captured at init is advanced by the seconds elapsed locally since then,
        // so 90 s after init the next step receives serverTime plus 90 seconds.
        int seconds = (int) (DateFormatUtil.currentTimeMillis() - localTimeBase) / 1000;
        String currentServerTime = DateFormatUtil.addSeconds(serverTime, seconds);
        b.putString("serverTime", currentServerTime);
        // 积分
        if (bonusInfoMap != null) {
            // 如果积分信息不为空，则需要传递积分信息到下一个界面
            b.putString("creditType", bonusInfoMap.get("bonusType"));
            // 积分兑换是否勾选
            b.putString("isCredit", bonusCheckbox.isChecked() ? "1" : "0");
        } else {
            // 如果积分信息为空，则传递空值
            b.putString("creditType", "");
            b.putString("isCredit", "");
        }
        // These two flags are true only after a card limit was exceeded earlier on this page.
        b.putBoolean("isAddBankCard", addBankCard);
        b.putBoolean("isShowRisk", showRisk);
        b.putBoolean("isBuyAgain", buyAgain);
        b.putString("process", process);
        buyThirdFragment.setArguments(b);
        // Replaces this fragment and stacks the change as "buyThird"; going back recreates the
        // view here, and onCreateView returns the kept rootView.
        fmTransaction.replace(ResourceIds.Id.content, buyThirdFragment);
        fmTransaction.addToBackStack("buyThird");
        fmTransaction.commit();
    }

    private void requestInit() {
        // The progress dialog stays up until onData or onError dismisses it. The path carries the
        // user id and the fund code, with request method 0 and no params set.
        showTradeProcessDialog(getString(ResourceIds.Str.ft_wait_tips), getString(ResourceIds.Str.ft_do_not_close_widow));
        RequestParams requestParams = new RequestParams();
        requestParams.url = StringUtils.buildUrl("/rs/trade/buy/" + UserInfoUtil.getUserId(getActivity()) + "/init/" + fundCode);
        requestParams.requestMethod = 0;
        RequestSender.send(requestParams, this, getActivity(), true);
    }

    /**
     * 费率查询
     */
    private void requestFeeRatio(String transActionAccountId) {
        // Sends the fund code, share type, chosen account id, trade way "2" and a business code as
        // one JSON string under "getDiscountDWRParam". The business code is "022" when buyUrl is
        // "shen" and "020" otherwise. The pipe-separated reply is handled in onBonusResponse, and
        // any exception while building the request is only printed.
        JSONObject jsonobj = new JSONObject();
        ParamOpenFundAccBean paramOpenFundAccBean = buyBean.getParamOpenFundAccBean();
        try {
            jsonobj.put("fundCode", paramOpenFundAccBean.getFundCode());
            jsonobj.put("shareType", paramOpenFundAccBean.getSupportShareType());
            jsonobj.put("transActionAccountId", transActionAccountId);
            jsonobj.put("tradeWay", "2");
            jsonobj.put("businessCode", paramOpenFundAccBean.getBuyUrl().equals("shen") ? "022" : "020");

            Logger.log("BuySecondFragment", "jsonobj = " + jsonobj.toString());

            HashMap<String, String> paramsHashMap = new HashMap<String, String>();
            paramsHashMap.put("getDiscountDWRParam", jsonobj.toString());
            String url = StringUtils.buildUrl("/mydwr/dwr_callGetTradeFeeRatio.action");

            RequestParams requestParams = new RequestParams();
            requestParams.requestMethod = 1;
            requestParams.params = paramsHashMap;
            requestParams.url = url;
            RequestSender.send(requestParams, this, getActivity(), true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onData(byte[] data, String baseurl) {
        // The progress dialog is dismissed for every reply, whichever request it answers.
        dismissTradeProcessDialog();
        if (data == null) {
            if (isAdded()) {
                showToast(getString(ResourceIds.Str.ft_response_error_tip), false);
            }
        } else if (data != null) {
            try {
                String result = new String(data, "utf-8");
                if (isAdded()) {
                    // Replies are told apart only by URL: the init path yields a new buyBean, and
                    // anything else is taken as a fee-ratio reply.
                    if (baseurl.contains("/rs/trade/buy/")) {
                        buyBean = parseBuyBean(result);
                        // A failed parse leaves buyBean null, so the page keeps no trade data and
                        // submitBuy shows its retry toast.
                        if (buyBean != null) {
                            updateUi();
                        }
                    } else {
                        onBonusResponse(result);
                    }
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
    }

    private void updateUi() {
        // The order matters. refreshPayMode builds the spinners and selects a payer, which needs
        // buyBean set and sends fee requests. The bonus row is drawn only on the first load; later
        // reloads leave it to the amount watcher and onResume.
        mUiHandler.post(new Runnable() {
            @Override
            public void run() {
                if (isAdded()) {
                    showMaxLimit(buyBean);
                    showFundInfo(buyBean);
                    refreshPayMode();
                    volEdit.setHint(getString(ResourceIds.Str.ft_at_least_buy) + buyBean.getMinBuy()
                            + getString(ResourceIds.Str.ft_yuan));
                    showChargeRow(buyBean);
                    if (!initLoaded) {
                        // 更新积分渲染
                        updateBonusView(bonusInfoMap);
                    }
                    initLoaded = true;
                }
            }
        });
    }

    /**
     * 根据不同的数据刷新界面，设置底部货币基金的一些信息
     */
    private void refreshPayMode() {
        // setupBankSpinner always runs first and selects the first card. findBankIndex then finds
        // the card named in the arguments, which a posted task applies after filling in the
        // amount. Money-fund controls appear only when the stored switch is on and the init reply
        // listed money funds.
        setupBankSpinner();
        final int selectedBank = findBankIndex();
        if (!isShouyibaoSwitchOn()){ // 如果收益宝buy跳转开关未打开，则什么都不能做
            queryFundLayout.setVisibility(View.GONE); //查询货基界面隐藏
            m_bankCardSelect.setVisibility(View.GONE); //选择银行卡隐藏
            if ("buy_again".equals(buyType) && m_bankIndex != -1){
                mUiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        volEdit.setText(bankBuyMoney);
                        selectBank(selectedBank, bankNames, fundTradeAccInfos);
                    }
                });
            }
        }  else if (moneyFundInfos == null || moneyFundInfos.size() == 0) { //如果没有货币基金，则什么都不能做
            queryFundLayout.setVisibility(View.GONE); //查询货基界面隐藏
            m_bankCardSelect.setVisibility(View.GONE); //选择银行卡隐藏
            if ("buy_again".equals(buyType) && m_bankIndex != -1){
                mUiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        volEdit.setText(bankBuyMoney);
                        selectBank(selectedBank, bankNames, fundTradeAccInfos);
                    }
                });
            }
        } else {       // 如果有货币基金，则显示相关内容
            queryFundLayout.setVisibility(View.VISIBLE); //查询货基界面显示
            m_bankCardSelect.setVisibility(View.VISIBLE);//选择银行卡显示
            // "shouyibao_buy" starts in money-fund mode with the fund that matches sourceFundCode
            // and bankCode. "buy_again" stays in card mode and restores the card and amount. Any
            // other type shows both options with the card selected.
            if ("shouyibao_buy".equals(buyType)){ // 如果是收益宝购买
                selectShouyibao();
                setupFundSpinner();
                m_shouyibaoSelect.setImageDrawable(getResources().getDrawable(ResourceIds.Drawable2.buy_second_selected));
                m_bankCardSelect.setImageDrawable(getResources().getDrawable(ResourceIds.Drawable2.buy_second_unselected));
                List<MoneyFundInfo> list = moneyFundInfos;
                int index = findMoneyFundIndex();
                if (index != -1) {
                    selectMoneyFund(index, list);
                }
            } else if ("buy_again".equals(buyType)) { // 如果是再次购买
                setupFundSpinner();
                m_shouyibaoSelect.setImageDrawable(getResources().getDrawable(ResourceIds.Drawable2.buy_second_unselected));
                m_bankCardSelect.setImageDrawable(getResources().getDrawable(ResourceIds.Drawable2.buy_second_selected));//显示为选择银行卡
                fundSpinner.setHint(getResources().getString(ResourceIds.Str.fund_shouyibao_buy));//货币基金的spinner改变提示内容
                if (m_bankIndex != -1) {
                    mUiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            volEdit.setText(bankBuyMoney);
                            selectBank(selectedBank, bankNames, fundTradeAccInfos);
                        }
                    });
                }
            } else {
                setupFundSpinner();
                m_shouyibaoSelect.setImageDrawable(getResources().getDrawable(ResourceIds.Drawable2.buy_second_unselected));
                m_bankCardSelect.setImageDrawable(getResources().getDrawable(ResourceIds.Drawable2.buy_second_selected));//显示为选择银行卡
                fundSpinner.setHint(getResources().getString(ResourceIds.Str.fund_shouyibao_buy));//货币基金的spinner改变提示内容
            }
        }
    }

    private int findMoneyFundIndex() {
        // Returns -1 only when there is no list; with a list but no match it falls back to 0, the
        // first fund.
        int index = -1;
        if (moneyFundInfos != null) {
            index = 0;
            for (int i = 0; i < moneyFundInfos.size(); i++) {
                MoneyFundInfo info = moneyFundInfos.get(i);
                if (sourceFundCode.equals(info.getFundCode()) && bankCode.equals(info.getBankAccount()) ){
                    index = i;
                    break;
                }
            }
        }
        return index;
    }

    private int findBankIndex() {
        // Returns -1 only without names and 0 when nothing matches. The names carry the card tail,
        // so bankCardName must use the same "name (尾号xxxx)" form to match.
        int index = -1;
        if (bankNames != null) {
            index = 0;
            for (int i = 0; i < bankNames.size(); i++) {
                String bankName = bankNames.get(i);
                if (bankName.equals(bankCardName)) {
                    index = i;
                    break;
                }
            }
        }
        return index;
    }

    // 显示基金信息（基金名称，基金代码）
    private void showFundInfo(BuyBean bean) {
        // The title takes the name and code from the server's account-opening parameters,
        // replacing those passed as arguments.
        ParamOpenFundAccBean paramOpenFundAccBean = bean.getParamOpenFundAccBean();
        String fundName = paramOpenFundAccBean.getFundName();
        String fundcode = paramOpenFundAccBean.getFundCode();
        fundNameText.setText(fundName);
        fundCodeText.setText(fundcode);
    }

    // 显示收费方式
    private void showChargeRow(BuyBean bean) {
        // 1 : 后收费
        String supportShareType = bean.getParamOpenFundAccBean().getSupportShareType();
        // 认购只显示认购费用文字
        if ("ren".equals(buyBean.getParamOpenFundAccBean().getBuyUrl())) {
            discountLayout.setVisibility(View.GONE);
            chargeText.setText("认购费用");
            // 后收费的
        } else if ("1".equals(supportShareType)) {
            discountLayout.setVisibility(View.GONE);
            behindChargeTip.setVisibility(View.VISIBLE);
            chargeText.setText(ResourceIds.Str.ft_behind_share_type);
            // 前收费
        } else {
            discountLayout.setVisibility(View.VISIBLE);
            chargeText.setText("交易费用");
        }
    }

    // 设置银行卡列表
    private void setupBankSpinner() {
        // Each item is the bank name plus the card tail, for example " (尾号1234)" for an account
        // ending in 1234. The first card is applied at once, which sends a fee-ratio request;
        // later picks come through the item listener with their position.
        List<String> names = new ArrayList<String>();
        final List<FundTradeAccInfo> list = fundTradeAccInfos;
        for (final FundTradeAccInfo infoBean : list) {
            final String bankname = infoBean.getBankName();
            final String bankaccount = infoBean.getBankAccount();
            names.add(bankname + formatCardTail(bankaccount));
        }
        this.bankNames = names;

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), ResourceIds.Layout2.convert_fund_spinner_item,
                names);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        bankSpinner.setAdapter(adapter);
        bankSpinner.setClickable(true);
        selectBank(0, names, list);
        bankSpinner.setOnItemSelectedListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectBank(position, names, list);
            }
        });
    }

    /**
     * 设置当前银行账号
     */
    private void selectBank(int index, List<String> names, List<FundTradeAccInfo> bankList) {
        // Index 0 is also the automatic first choice, so only other picks post the selection
        // event. An index outside either list returns without any change. The account's name, id,
        // pay mode and info are written into buyBean before requestFeeRatio reads the id back from
        // it.
        if (index != 0) {
            postEventMethod("trade_buy_bank_select_onclick");
        }
        if (bankList == null || bankList.size() <= index
                || names == null || names.size() <= index)
            return;
        this.m_bankIndex = index;
        String bankName = names.get(index);
        //设置选中的卡项，以填充页面其他费率信息
        FundTradeAccInfo info = bankList.get(index);
        // The spinner text is set first because setBankSpinnerText reads it back to style the name
        // and the limits.
        bankSpinner.changeSelectedViewContent(names.get(index));
        setBankSpinnerText(bankSpinner, info);
        buyBean.setBankName(bankName);
        buyBean.setTransActionAccountId(info.getTransActionAccountId());
        buyBean.setPayMode(info.getPayMode());
        buyBean.setFundTradeAccInfo(info);

        //请求交易手续费比例
        requestFeeRatio(buyBean.getTransActionAccountId());

        // 刷新积分信息
        refreshBonusAlg(info.getTransActionAccountId());

        bankSpinner.dissmissPop();
    }

    private void setupFundSpinner() {
        // Items use the plain two-line text, while the selected entry is shown as HTML by
        // selectMoneyFund. The listener captures the list as it is now, so a reload needs this
        // method to run again.
        final List<MoneyFundInfo> moneyFundInfos = this.moneyFundInfos;
        List<String> texts = new ArrayList<String>();
        for (MoneyFundInfo moneyFundInfo : moneyFundInfos) {
            texts.add(buildMoneyFundItemText(moneyFundInfo));
        }
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(getActivity(), ResourceIds.Layout2.ft_fund_money_spinner_item, texts);
        fundSpinner.setAdapter(arrayAdapter);
        fundSpinner.setOnItemSelectedListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                postEventMethod("trade_buy_sybzhifu_list");
                selectMoneyFund(i, moneyFundInfos);
            }
        });
    }

    private void selectMoneyFund(int index, List<MoneyFundInfo> list) {
        // Pay mode becomes "9", and the bean's fund code, name and share type become the money
        // fund's; submitBuy's money-fund checks rely on these. The fee and bonus refresh use this
        // fund's account id.
        if (list == null || list.size() <= index)
            return;
        MoneyFundInfo info = list.get(index);
        moneyFundIndex = index;
        requestFeeRatio(info.getTransActionAccountId());
        //刷新积分信息
        refreshBonusAlg(info.getTransActionAccountId());

        buyBean.setBankName(info.getBankName());
        buyBean.setTransActionAccountId(info.getTransActionAccountId());
        buyBean.setPayMode(String.valueOf(9));
        buyBean.setFundCode(info.getFundCode());
        buyBean.setFundName(info.getFundName());
        buyBean.setTargetShareType(info.getShareType());
        fundSpinner.setText(Html.fromHtml(buildMoneyFundText(list.get(index))));
        fundSpinner.dissmissPop();
    }

    private String buildMoneyFundText(MoneyFundInfo moneyFundInfo){
        // Builds HTML for the selected view: name, bank and the last four account characters, then
        // the available amount in red, then the required minimum balance in red, shown as "--"
        // when empty.
        if (moneyFundInfo == null){
            return null;
        }
        StringBuilder sb = new StringBuilder();
        String minAccountBalance = moneyFundInfo.getMinAccountBalance();
        if (TextUtils.isEmpty(moneyFundInfo.getMinAccountBalance())){
                minAccountBalance = "--";
        }
        sb.append(moneyFundInfo.getFundName())
                .append("(")
                .append(moneyFundInfo.getBankName())
                .append("|")
                .append(moneyFundInfo.getBankAccount().substring(moneyFundInfo.getBankAccount().length() - 4))
                .append(")")
                .append("<br />")
                .append("<font color='red'>")
                .append("￥")
                .append(moneyFundInfo.getAvailableVol())
                .append("</font>")
                .append(getResources().getString(ResourceIds.Str.fund_available))
                .append("<br />")
                .append(getResources().getString(ResourceIds.Str.fund_single_card_needs))
                .append("<font color='red'>￥minMoney</font>" .replace("minMoney", minAccountBalance))
                .append(")");
        return sb.toString();
    }

    private String buildMoneyFundItemText(MoneyFundInfo moneyFundInfo){
        // Plain-text version for the dropdown list, with a newline instead of <br />; a null entry
        // shows "--".
        if (moneyFundInfo == null){
            return "--";
        }
        StringBuilder sb = new StringBuilder();
        sb.append(moneyFundInfo.getFundName())
                .append("(")
                .append(moneyFundInfo.getBankName())
                .append("|")
                .append(moneyFundInfo.getBankAccount().substring(moneyFundInfo.getBankAccount().length() - 4))
                .append(")")
                .append("\n")
                .append("￥")
                .append(moneyFundInfo.getAvailableVol())
                .append(getResources().getString(ResourceIds.Str.fund_available));
        return sb.toString();
    }

    // 设置银行卡信息
    private void setBankSpinnerText(View v, FundTradeAccInfo bean) {
        // Only a TextView is styled. The current text gets the account style and the appended
        // limit text gets the limit style. For example, "Bank (尾号1234)" has 13 characters, so it
        // is styled from 0 to 13 and the limits from 13 to the end.
        if (v instanceof TextView) {
            TextView tv = (TextView) v;
            String bankName = tv.getText().toString();
            String oneLimit = bean.getOne_limit();
            String dayLimit = bean.getDay_limit();
            String bankLimit = buildLimitText(oneLimit, dayLimit);
            int length = bankName.length();
            String text = bankName + bankLimit;
            SpannableString ss = new SpannableString(text);
            // 第一个参数表示样式，第二个参数表示开始位置，第三个参数表示结束位置
            ss.setSpan(new TextAppearanceSpan(getActivity(), ResourceIds.Style.ft_buy_bank_account), 0, length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            int end = length + bankLimit.length();
            ss.setSpan(new TextAppearanceSpan(getActivity(), ResourceIds.Style.ft_buy_limit), length, end,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            tv.setText(ss, TextView.BufferType.NORMAL);
        }
    }

    private String buildLimitText(String oneLimit, String dayLimit) {
        String bankLimit = "";
        // Returns empty unless both limits are digits only. Values below 10000 are shown as is;
        // larger ones are divided by 10000 with integer division, so 15000 shows 1. For example,
        // one "5000" and day "50000" give single_trade + "5000" + single_day + "5" + wan, while a
        // single limit of 10000 or more uses single_day2.
        if (!TextUtils.isEmpty(oneLimit) && !TextUtils.isEmpty(dayLimit)
                && TextUtils.isDigitsOnly(oneLimit) && TextUtils.isDigitsOnly(dayLimit)) {
            StringBuilder sb = new StringBuilder();
            sb.append(getString(ResourceIds.Str.single_trade));
            if (Integer.valueOf(oneLimit) < 10000) {
                //单笔限额小于一万，单位为元
                sb.append(oneLimit).append(getString(ResourceIds.Str.single_day));
            } else {
                //单笔限额大于一万，单位为万元
                sb.append(Integer.valueOf(oneLimit) / 10000).append(getString(ResourceIds.Str.single_day2));
            }
            if (Integer.valueOf(dayLimit) < 10000) {
                //单日限额小于一万，单位为元
                sb.append(dayLimit);
            } else {
                //单日限额大于一万，单位为万元
                sb.append(Integer.valueOf(dayLimit) / 10000).append(getString(ResourceIds.Str.wan));
            }
            bankLimit =  sb.toString();
        }
        return bankLimit;
    }

    /**
     * 赠送积分布局
     */
    private void updateBonusView(Map<String, String> bonus) {
        // The row shows only when all four values exist and both built texts are non-empty. A
        // parse failure in either builder yields an empty text and hides the row.
        boolean mVisibility = true;
        if (bonus != null) {
            String bonusTypeValue = bonus.get("typeValue");
            String exchangeRate = bonus.get("exchangeRate");
            String discount = bonus.get("discount");
            String totalBonus = bonus.get("totalBonus");

            // bonus需要的信息，如果有一项缺失，则积分赠送布局隐藏
            if (bonusTypeValue != null && exchangeRate != null && discount != null && totalBonus != null) {
                String text = buildBonusText(bonusTypeValue, discount);
                String total = buildBonusAvailableText(bonusTypeValue, totalBonus);

                if (!"".equals(text) && !"".equals(total)) { // text和total 如果有一个为空，则积分这一行不显示
                    bonusTip.setText(text);
                    bonusTotal.setText(total);
                    bonusLayout.setVisibility(View.VISIBLE);
                    mVisibility = false;
                }
            }

        }
        if (mVisibility) {
            bonusLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The discount is a fraction shown in tenths: "0.8" with typeValue "100" gives
     * "使用100积分兑换8.0折优惠". An unparsable discount returns empty.
     */
    private String buildBonusText(String bonusTypeValue, String discount) {
        String text = "";
        try {
            StringBuilder sb = new StringBuilder();
            sb.append("使用").append(bonusTypeValue).append("积分兑换")
                    .append(Double.parseDouble(discount) * 10).append("折优惠");
            text = sb.toString();
        } catch (NumberFormatException e) {
        }

        return text;
    }

    /**
     * 改变Bonus按钮的状态
     */
    private String buildBonusAvailableText(String bonusTypeValue, String totalBonus) {
        // Besides building the text, it enables or disables the checkbox. With fewer points than
        // needed, for example 80 available against 100, the box is unticked and locked. Unticking
        // a ticked box fires onCheckedChanged and so refreshAmount.
        String bonusTotalText = "";
        try {
            double typeValue = Double.parseDouble(bonusTypeValue);
            double totalValue = Double.parseDouble(totalBonus);
            if (totalValue < typeValue) {
                // 1.如果勾选了积分兑换，则取消勾选
                // 2.取消勾选后禁止勾选
                bonusCheckbox.setChecked(false);
                bonusCheckbox.setClickable(false);
                bonusCheckbox.setEnabled(false);
                bonusTotalText = "可用积分" + totalBonus + "，积分不足";
            } else {
                // 3.设置可以勾选
                bonusCheckbox.setClickable(true);
                bonusCheckbox.setEnabled(true);
                bonusTotalText = "可用积分" + totalBonus;
            }
        } catch (NumberFormatException e) {
        }

        return bonusTotalText;
    }

    /**
     * 刷新数据
     */
    private void refreshAmount() {
        // Recomputes the charge with or without the bonus discount, then the points deduction for
        // the current amount, or 0 when the field is empty.
        updateCharge(buyBean, bonusRate, bonusPoints);
        String vol = volEdit.getText().toString();
        if (vol != null && !"".equals(vol)) {
            updateDeduction(vol, bonusAlg);
        } else {
            bonusCountText.setText("0");
        }
    }

    /**
     * 费率查询返回数据，以|分隔
     */
    private void onBonusResponse(final String response) {
        // Fields 1 and 2 of the pipe-split reply become bonusPoints and bonusRate, so
        // "a|1.50|0.60" gives 1.50 and 0.60. Fewer than three fields set both to "0". The charge
        // and deduction are then recomputed as in refreshAmount.
        mUiHandler.post(new Runnable() {
            @Override
            public void run() {
                if (isAdded()) {
                    String[] result = response.split("\\|");
                    if (result.length > 2) {
                        bonusPoints = result[1];
                        bonusRate = result[2];
                    } else {
                        // 没有数据就设置为0，更新手续费的数据
                        bonusPoints = "0";
                        bonusRate = "0";
                    }
                    updateCharge(buyBean, bonusRate, bonusPoints);
                    String vol = volEdit.getText().toString();
                    if (vol != null && !"".equals(vol)) {
                        updateDeduction(vol, bonusAlg);
                    } else {
                        bonusCountText.setText("0");
                    }
                }
            }
        });
    }

    @Override
    public void onError(Object error, String baseurl) {
        // Any failed request dismisses the progress dialog. If init data never arrived, the bank
        // spinner is also made unclickable.
        dismissTradeProcessDialog();
        if (isAdded()) {
            showToast(getString(ResourceIds.Str.ft_request_error_tip), false);
            mUiHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (buyBean == null) {
                        bankSpinner.setClickable(false);
                    }
                }
            });
        }
    }

    /**
     * Only code "0000" is parsed. Other codes show the server message, or a default text when the
     * message is empty or "null". Required arrays and objects use getJSON calls, so a missing one
     * throws, is printed and returns null. The account and money-fund lists reach the fields only
     * after every lookup succeeded, but the bonus map and server time are already updated by then.
     */
    private BuyBean parseBuyBean(String result) {
        BuyBean buybean = new BuyBean();
        List<MoneyFundInfo> moneyFundList = new ArrayList<>();
        try {
            JSONObject jsonobject = new JSONObject(result);
            String code = jsonobject.optString("code");
            String message = jsonobject.optString("message");
            if (code.equals("0000")) {
                JSONObject singledata = jsonobject.getJSONObject("singleData");
                JSONArray mJSONArray = singledata.getJSONArray("bounsList");
                parseBounsList(mJSONArray);

                setServerTime();// 记录服务器时间，为日期解析的判断条件
                JSONArray mBonusJSONArray = singledata.getJSONArray("bonusTypeInfoList");
                parseBonusType(mBonusJSONArray);

                // 总积分信息
                if (bonusInfoMap != null) {
                    bonusInfoMap.put("totalBonus", singledata.optString("availableBonus"));
                }

                // 资金账号信息解析
                List<FundTradeAccInfo> fundAccInfos = FundTradeAccInfo.parseFundTradeAccInfoList(singledata
                        .getJSONArray("fundTradeAccInfoList"));
                //货币基金信息解析
                JSONArray moneyFundJson = singledata.optJSONArray(MoneyFundInfo.MONEY_FUND_LIST);
                moneyFundList = MoneyFundInfo.parseAddFundInfoList(moneyFundJson);
                // 基金开户绑定参数信息
                JSONObject jsonparamopenfundaccbean = singledata.getJSONObject("paramOpenFundAccBean");
                ParamOpenFundAccBean paramOpenFundAccBean = ParamOpenFundAccBean
                        .parseParamOpenFundAccBean(jsonparamopenfundaccbean);

                fundTradeAccInfos = fundAccInfos;
                moneyFundInfos = moneyFundList;
                buybean.setParamOpenFundAccBean(paramOpenFundAccBean);
                // 设置基金风险等级
                String fundRisk = singledata.optString("fundRiskLevel");
                buybean.setFundRiskLevel(fundRisk);
                String fundStatus = singledata.optString("fundStatus");
                buybean.setFundStatus(fundStatus);
                // 设置最小购买金额
                String minBuy = singledata.optString("minBuy");
                buybean.setMinBuy(minBuy);
                String maxBuy = singledata.optString("maxBuy");
                buybean.setMaxBuy(maxBuy);
                return buybean;
            } else {
                showToast((message == null || "".equals(message) || "null".equals(message.toLowerCase(Locale
                        .getDefault()))) ? getString(ResourceIds.Str.ft_response_error_tip) : message, false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 解析积分兑换的基准值
     */
    private void parseBounsList(JSONArray mJSONArray) {
        // A fresh map replaces the old one on each init, and an entry missing a key is skipped
        // through the caught JSONException.
        bonusAlgMap = new HashMap<String, String>();
        for (int i = 0; i < mJSONArray.length(); i++) {
            try {
                JSONObject item = mJSONArray.optJSONObject(i);
                String code = item.getString("code");
                if ("0000".equals(code)) {
                    bonusAlgMap.put(item.getString("transActionAccountId"), item.getString("alg"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * 设置基金购买流程中界面的当前时间
     */
    private void setServerTime() { // 记录服务器的时间
        // Pairs the server date last seen by RequestSender with the local clock, so goToBuyThird
        // can add the elapsed time.
        serverTime = DateFormatUtil.formatDate(RequestSender.serverDate);
        localTimeBase = DateFormatUtil.currentTimeMillis();
    }

    /**
     * 解析初始化数据中的 bonusTypeInfoList
     */
    private void parseBonusType(JSONArray mBonusJSONArray) {
        // Only the first entry is read, and only a bonusType of "3122" builds a new bonusInfoMap;
        // otherwise the previous map, possibly null, is kept.
        if (mBonusJSONArray != null) {
            // 这里只取第一个积分类型
            if (mBonusJSONArray != null) {
                JSONObject tempBonusObj = mBonusJSONArray.optJSONObject(0);
                String discountType = null;
                if (tempBonusObj != null) {
                    discountType = tempBonusObj.optString("bonusType");
                }
                if ("3122".equals(discountType)) {
                    bonusInfoMap = new HashMap<String, String>();
                    // 积分折扣
                    bonusInfoMap.put("discount", tempBonusObj.optString("discount"));
                    // 积分统计
                    bonusInfoMap.put("typeValue", tempBonusObj.optString("typeValue"));
                    // 积分比例
                    bonusInfoMap.put("exchangeRate", tempBonusObj.optString("exchangeRate"));
                    // 积分类型
                    bonusInfoMap.put("bonusType", tempBonusObj.optString("bonusType"));
                }
            }
        }
    }

    /**
     * 根据积分礼品更新交易信息
     */
    private void updateCharge(BuyBean bean, String bonusRate2, String bonusPoint) {
        // bonusPoint is the undiscounted rate and bonusRate2 the discounted one. With the bonus
        // box ticked, the discounted rate becomes discount times the undiscounted rate, so 0.5 ×
        // 1.5 gives "0.75". After that, "ren" shows just the rate, two "0.00" rates show no
        // charge, share type "1" shows the rate, and otherwise both rates are shown and the amount
        // watcher is replaced.
        String bonusRateResult = bonusRate2;
        if (bean == null) {
            Log.d("BuySecondFragment", "the buyBean is null");
            return;
        }

        // 更新积分渲染
        if (bonusCheckbox.isChecked() && bonusInfoMap != null) {
            try {
                bonusRateResult = Double.parseDouble(bonusInfoMap.get("discount")) * Double.parseDouble(bonusPoint) + "";
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        // 跳过此种费率更新
        if ("ren".equals(bean.getParamOpenFundAccBean().getBuyUrl())) {
            chargeNewText.setText(bonusRateResult + "%");
            return;
        }

        // The comparison is on text, so only the exact form "0.00" counts as free.
        if ("0.00".equals(bonusPoint) && "0.00".equals(bonusRateResult)) {
            discountLayout.setVisibility(View.GONE);
            chargeNewText.setText(getString(ResourceIds.Str.ft_buy_nocharge));
        } else if ("1".equals(bean.getParamOpenFundAccBean().getSupportShareType())) {
            chargeNewText.setText(bonusRateResult + "%");
        } else {
            updateDiscount(bonusPoint, bonusRateResult, chargeOldText, chargeNewText);
            watchChargeInput(bonusPoint, bonusRateResult, chargeOldText, chargeNewText, volEdit);
        }
    }

    /**
     * 更新交易费
     *
     * @param oldRate       原始手续费
     * @param discountRate  优惠后手续费
     * @param oldChargeText 原始手续费textview
     * @param chargeText    优惠后手续费
     */
    private void updateDiscount(String oldRate, String discountRate, TextView oldChargeText, TextView chargeText) {
        // Writes the old rate struck through and the new rate formatted by NumberFormatUtil, then
        // the yuan charges for the current amount. Unparsable rates show 0 yuan for both. Two
        // "0.00" rates only set the old rate text.
        if ("0.00".equals(oldRate) && "0.00".equals(discountRate)) {
            discountOldText.setText(oldRate + "%");
            return;
        }
        discountOldText.setText(strikeThrough(oldRate + "%"));// 折扣前折扣后添加删除线
        discountNewText.setText(NumberFormatUtil.formatRate(discountRate) + "%");
        try {
            // 原交易费计算
            double old_rate = Double.parseDouble(oldRate);
            double new_rate = Double.parseDouble(discountRate);
            String vol = volEdit.getText().toString();
            updateChargeTexts(vol, old_rate, new_rate, oldChargeText, chargeText);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            oldChargeText.setText(strikeThrough("0" + getString(ResourceIds.Str.ft_yuan)));
            chargeText.setText("0" + getString(ResourceIds.Str.ft_yuan));
        }
    }

    /**
     * 手续费的输入框实现监听
     */
    private void watchChargeInput(String oldRate, String discountRate, final TextView oldChargeText, final TextView chargeText,
                                  final EditText mEdittext) {
        if (this.isAdded()) {
            try {
                // Two "0.00" rates mark the fee as waived. No watcher is added in that case, so
                // any earlier watcher stays in place.
                if ("0.00".equals(oldRate) && "0.00".equals(discountRate)) {
                    oldChargeText.setText(getString(ResourceIds.Str.ft_buy_nocharge));
                } else {
                    // 原交易费计算
                    final double old_rate = Double.parseDouble(oldRate);
                    final double new_rate = Double.parseDouble(discountRate);
                    if (mEdittext != null) {
                        // Each call replaces the listener of the previous call, so one listener
                        // recomputes the charge texts with the latest rates.
                        mEdittext.removeTextChangedListener(chargeWatcher);
                        chargeWatcher = new TextWatcher() {

                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {
                            }

                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                            }

                            @Override
                            public void afterTextChanged(Editable s) {
                                final String strMoney = s.toString();
                                // 收费换算
                                updateChargeTexts(strMoney, old_rate, new_rate, oldChargeText, chargeText);
                            }
                        };
                        mEdittext.addTextChangedListener(chargeWatcher);
                    }
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
    }

    private SpannableString strikeThrough(String text) {
        // 删除原交易费
        SpannableString oldSS = new SpannableString(text);
        // The span covers the whole text, so the entire old rate or charge is shown struck
        // through.
        oldSS.setSpan(new StrikethroughSpan(), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return oldSS;
    }

    private double calcFee(double money, double rate) {
        // Treats the amount as including the fee: fee = money − money / (1 + rate/100), rounded
        // half-up to cents. For example, 1000 at 1.5% gives 1000 − 985.2217… = 14.78.
        BigDecimal f = new BigDecimal(money - (money / (1 + rate * 0.01)));
        return f.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    /**
     * 更新交易费
     */
    private void updateChargeTexts(String strMoney, double oldRate, double newRate, TextView oldChargeText,
                                   TextView chargeText) {
        // An empty amount shows 0 yuan for both texts. Otherwise both fees come from calcFee, with
        // the old one struck through. An unparsable amount leaves the texts unchanged. The fee is
        // printed as a double, so 5 shows as "5.0".
        if (strMoney.length() == 0) {
            oldChargeText.setText(strikeThrough("0" + getString(ResourceIds.Str.ft_yuan)));
            chargeText.setText("0" + getString(ResourceIds.Str.ft_yuan));
        } else {
            try {
                Double money = Double.parseDouble(strMoney);
                double oldCharge = calcFee((double) money, oldRate);
                double nowCharge = calcFee((double) money, newRate);
                oldChargeText.setText(strikeThrough(oldCharge + getString(ResourceIds.Str.ft_yuan)));
                chargeText.setText(nowCharge + getString(ResourceIds.Str.ft_yuan));
            } catch (NumberFormatException ex) {
                ex.printStackTrace();
            }
        }
    }

    private String formatCardTail(String bankAccount) {
        // Gives the last four characters in " (尾号xxxx)" form, and "" for an empty account. For an
        // account shorter than four characters, substring fails and the raw account is returned.
        String str = "";
        if (StringUtils.isEmpty(bankAccount)) {
            return "";
        }
        try {
            str = bankAccount;
            str = " (尾号" + str.substring(str.length() - 4, str.length()) + ")";
        } catch (Exception e) {
        }
        return str;
    }

    private void refreshBonusAlg(String transActionAccountId) {
        // Looks up the selected account's expression only when any are known. An account with no
        // entry yields null, which hides the deduction row. The deduction is then recomputed for
        // the current amount.
        if (bonusAlgMap != null && bonusAlgMap.size() > 0) {
            // 选中某个银行卡之后，更新相应的赠送积分信息
            bonusAlg = bonusAlgMap.get(transActionAccountId);
        }
        String vol = volEdit.getText().toString();
        updateDeduction(vol, bonusAlg);
    }

    /**
     * 给edittext添加保留两位小数的监听
     */
    private void addAmountWatcher(final EditText mEditText) {

        // On every change the bonus row and the deduction are recomputed before the text is
        // trimmed. The trim's setText re-enters this watcher, and there limitDecimals returns
        // early.
        mEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String vol = s.toString();
                // 积分赠送布局的显示
                updateBonusByVol(vol, bonusInfoMap);
                // 更新积分扣减
                updateDeduction(vol, bonusAlg);

                limitDecimals(vol, volEdit);

            }
        });
    }

    private void limitDecimals(String str, final EditText mEditText) {
        // 最多保留两位小数
        if (textChanging || str == null || mEditText == null) {
            return;
        }
        // Set before setText so that the nested watcher call returns at once.
        textChanging = true;
        int end = mEditText.getSelectionEnd();
        if (str.contains(".")) {
            int firstIndex = str.indexOf(".");
            int lastIndex = str.lastIndexOf(".");
            if (firstIndex != lastIndex) {
                str = str.substring(0, lastIndex);
            }
        }
        String[] strSplit = str.split("[.]");
        if (strSplit.length > 1) {
            if (strSplit[1].length() > 2) {
                String lastStr = strSplit[1].substring(0, 2);
                str = strSplit[0] + "." + lastStr;
            } else {
                str = strSplit[0] + "." + strSplit[1];
            }
        }
        end = end > str.length() ? str.length() : end;
        mEditText.setText(str);
        mEditText.setSelection(end);

        textChanging = false;
    }

    /**
     * 根据输入金额更新积分兑换布局
     */
    private void updateBonusByVol(String ssOldC, Map<String, String> bonusInfoMap) {
        // Points needed are the amount times exchangeRate, rounded up to whole multiples of
        // typeValue, with at least one multiple. For example, 250 at rate 1 with typeValue 100
        // gives 2.5, which has a nonzero remainder, so 2 + 1 = 3 and 300 points. An empty amount
        // counts as 0 and still needs 100. The row hides when data is missing or a value fails to
        // parse.
        if (ssOldC == null || "".equals(ssOldC)) {
            ssOldC = "0";
        }
        try {
            if (bonusInfoMap != null) {
                String bonusTypeValue = bonusInfoMap.get("typeValue");
                String exchangeRate = bonusInfoMap.get("exchangeRate");
                String discount = bonusInfoMap.get("discount");
                String totalBonus = bonusInfoMap.get("totalBonus");
                if (bonusTypeValue != null && exchangeRate != null && discount != null && totalBonus != null) {
                    double ssOldCValue = Double.parseDouble(ssOldC);
                    double exchangeRateValue = Double.parseDouble(exchangeRate);
                    double bonusTypeValueValue = Double.parseDouble(bonusTypeValue);

                    int bonusTypeValue_t = (ssOldCValue * exchangeRateValue % bonusTypeValueValue == 0 ? 0 : 1)
                            + (int) (ssOldCValue * exchangeRateValue / bonusTypeValueValue);
                    if (bonusTypeValue_t == 0) {
                        bonusTypeValue_t = 1;
                    }
                    String bonusText = buildBonusText((long) (bonusTypeValue_t * bonusTypeValueValue) + "", discount);
                    String bonusTotalText = buildBonusAvailableText((long) (bonusTypeValue_t * bonusTypeValueValue) + "",
                            totalBonus);
                    if (!"".equals(bonusText) && !"".equals(bonusTotalText)) {
                        bonusTip.setText(bonusText);
                        bonusTotal.setText(bonusTotalText);
                        bonusLayout.setVisibility(View.VISIBLE);
                    } else {
                        bonusLayout.setVisibility(View.GONE);
                    }
                    return;
                }
            }
            bonusLayout.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
            bonusLayout.setVisibility(View.GONE);
        }

    }

    /**
     * 更新积分扣减
     */
    private void updateDeduction(String ssOldCStr, String bonusAlg2) {
        // Evaluates the account's expression with "_$m" replaced by the amount and truncates the
        // result to an int. Without fee data, or with the box unticked so discount stays "1", that
        // value is shown. Otherwise ratio = bonusRate×100 / (bonusPoints×10); at 10 or more the
        // value is shown as is, else it is divided by (int)(ratio / (discount×10)). For example,
        // rate 0.5, points 1 and discount 0.25 give 50/10 = 5, then 5/2.5 = 2, so 300 becomes 150.
        // A zero quotient shows the undivided value.
        String discount = "1";
        if (bonusCheckbox.isChecked() && bonusInfoMap != null) {
            // 选中状态下
            discount = bonusInfoMap.get("discount");
        }
        try {
            // An empty amount or a missing expression hides the deduction row.
            if (ssOldCStr != null && bonusAlg2 != null && !"".equals(bonusAlg2) && !"".equals(ssOldCStr)) {
                String str = bonusAlg2.replace("_$m", ssOldCStr);
                if (str != null && !"".equals(str)) {
                    int result = (int) Double.parseDouble(ExpressionEvaluator.evaluate(str));
                    if ("".equals(bonusRate) || "".equals(bonusPoints) || "1".equals(discount)) {
                        bonusCountText.setText(result + "");
                        bonusCountLayout.setVisibility(View.VISIBLE);
                    } else {
                        try {
                            double discountDou = Double.parseDouble(discount);
                            double rateDou = Double.parseDouble(bonusRate);
                            double pointDou = Double.parseDouble(bonusPoints);
                            double rateSource = rateDou * 100;
                            double pointSource = pointDou * 10;
                            double result2 = rateSource / pointSource;// 百分后数据进行比较
                            if (result2 >= 10) {
                                Log.e("BuySecondFragment", "the discount is more than one");
                                bonusCountText.setText(result + "");
                                bonusCountLayout.setVisibility(View.VISIBLE);
                            } else {
                                double divisor = discountDou * 10; // 按照比例也要乘10
                                double result3 = result2 / divisor;
                                int result4 = (int) result3;
                                if (result4 != 0) {
                                    bonusCountText.setText(result / result4 + "");
                                    bonusCountLayout.setVisibility(View.VISIBLE);
                                } else {
                                    bonusCountText.setText(result + "");
                                    bonusCountLayout.setVisibility(View.VISIBLE);
                                }

                            }
                        } catch (NumberFormatException e1) {
                            e1.printStackTrace();
                            bonusCountText.setText(result + "");
                            bonusCountLayout.setVisibility(View.VISIBLE);
                        }
                    }
                }
            } else {
                bonusCountLayout.setVisibility(View.GONE);
            }
        } catch (NumberFormatException e2) {
            e2.printStackTrace();
            bonusCountLayout.setVisibility(View.GONE);
        }

    }

    private void hideKeyboard() {
        // Uses the focused view's window token; with nothing focused, the keyboard is left as it
        // is.
        View mView = getActivity().getCurrentFocus();
        if (mView != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(mView.getWindowToken(), 0);
        }
    }

    @Override
    public void onNetworkConnected() {
        // A reconnect re-requests init while attached. updateUi then rebuilds the spinners from
        // the fresh data but does not redraw the bonus row.
        if (isAdded()) {
            requestInit();
        }
    }

    /**
     * Disconnection is ignored; only reconnection triggers a reload.
     */
    @Override
    public void onNetWorkDisConnedted() {

    }

    private void showMaxLimit(BuyBean bean) {
        // The row shows only for a numeric maxBuy up to 10,000,000, so "50000" shows "购买上限:5万元".
        // Larger, non-numeric or missing values hide it.
        boolean bCanView = false;
        if (bean != null) {
            String strMaxBuy = bean.getMaxBuy();
            if (StringUtils.isNumber(strMaxBuy)) {
                double nMaxBuy = Double.valueOf(strMaxBuy);
                if ( nMaxBuy <= 10000000) {
                    String maxLimit = "购买上限:" + formatAmount(nMaxBuy);
                    maxLimitText.setText(maxLimit);
                    maxLimitLayout.setVisibility(View.VISIBLE);
                } else {
                    bCanView = true;
                }

            } else {
                bCanView = true;
            }
        } else {
            bCanView = true;
        }

        if (bCanView) {
            maxLimitLayout.setVisibility(View.GONE);
        }

    }

    private String formatAmount(double amount) {
        // Below 10000 the amount is shown in yuan; up to 10,000,000 it is shown in units of ten
        // thousand. At most one decimal digit is kept, by truncation, and a ".0" is dropped. For
        // example, 5000 gives "5000元", 1234.56 gives "1234.5元", 125000 gives "12.5万元" and 150000
        // gives "15万元". Above ten million the raw double is printed.
        String dst = null;
        if (amount < 10000) {
            dst = String.valueOf(amount);
            int index = dst.indexOf(".");
            if (index != -1){
                if (dst.charAt(index + 1) == '0') {
                    dst = dst.substring(0, index) + "元";
                } else {
                    dst = dst.substring(0, index + 2) + "元";
                }
            } else {
                dst += "元";
            }
        } else if (amount > 1000_0000 ) {
            dst = amount + "元";
        } else {
            dst = String.valueOf(amount / 10000);
            int index = dst.indexOf(".");
            if (index != -1){
                if (dst.charAt(index + 1) == '0') {
                    dst = dst.substring(0, index) + "万元";
                } else {
                    dst = dst.substring(0, index + 2) + "万元";
                }
            } else {
                dst += "万元";
            }
        }

        return dst;
    }

    private void updateQueryLayout() {
        // Reads selectedMode before the caller changes it, so it sizes the row for the mode being
        // left. Leaving mode 9 gives the unselected height and equal text size. Leaving card mode
        // gives the selected height, the right-hand image and text 3px smaller.
        ViewGroup.LayoutParams params = queryFundLayout.getLayoutParams();
        if (9 == selectedMode) {//如果选择的是收益宝，则调整样式
            shouyibaoRightView.setVisibility(View.GONE);
            params.height = (int) getResources().getDimension(ResourceIds.Dimen.fund_shouyibao_container_unselect_height);
            fundSpinner.setTextSize(TypedValue.COMPLEX_UNIT_PX, bankSpinner.getTextSize());
        }else { //选择其它银行，则恢复样式
            shouyibaoRightView.setVisibility(View.VISIBLE);
            params.height = (int) getResources().getDimension(ResourceIds.Dimen.fund_shouyibao_container_select_height);
            fundSpinner.setTextSize(TypedValue.COMPLEX_UNIT_PX, bankSpinner.getTextSize()-3);
        }
        queryFundLayout.setLayoutParams(params);
    }

    private void selectShouyibao(){
        // With money funds available, it switches to mode 9 and reapplies the last chosen fund,
        // which rewrites the bean's pay mode and fund. It then shows the agreement box and hides
        // the advantage link. With none available, it shows a no-money dialog and the mode stays
        // unchanged.
        if (moneyFundInfos != null && moneyFundInfos.size() != 0) {
            updateQueryLayout();
            selectedMode = 9;
            selectMoneyFund(moneyFundIndex, moneyFundInfos);
            m_bankCardSelect.setImageDrawable(getResources().getDrawable(ResourceIds.Drawable2.buy_second_unselected));
            m_shouyibaoSelect.setImageDrawable(getResources().getDrawable(ResourceIds.Drawable2.buy_second_selected));
            purchaseContainer.setVisibility(View.VISIBLE);
            advantageText.setVisibility(View.GONE);
        } else {
            createDialog(getActivity(), getString(ResourceIds.Str.ft_no_money_title), getString(ResourceIds.Str.ft_no_money_content), getString(ResourceIds.Str.ft_confirm), null);
        }
    }

    private void selectBankMode() {
        // Reapplies the last card, which restores the bean's pay mode from that account and sends
        // a new fee request. The advantage link then replaces the agreement box.
        updateQueryLayout();
        fundSpinner.setHint(getResources().getString(ResourceIds.Str.fund_shouyibao_buy));//货币基金的spinner改变提示内容
        selectedMode = 1;
        selectBank(m_bankIndex, bankNames, fundTradeAccInfos);
        m_bankCardSelect.setImageDrawable(getResources().getDrawable(ResourceIds.Drawable2.buy_second_selected));
        m_shouyibaoSelect.setImageDrawable(getResources().getDrawable(ResourceIds.Drawable2.buy_second_unselected));
        purchaseContainer.setVisibility(View.GONE);
        advantageText.setVisibility(View.VISIBLE);

    }

    /**
     * On a press, a tap on a card control in money-fund mode, or on a money-fund control in card
     * mode, switches the mode and returns true so the spinner does not open. A tap on a control of
     * the current mode returns false, and the spinner handles it.
     */
    View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    if (v.getId() == ResourceIds.Id.ft_buy_select_bank_item || v.getId() == ResourceIds.Id.bank_card_select) {
                        if (1 != selectedMode) {
                            selectBankMode();
                            return true;
                        }
                        break;
                    } else if (v.getId() == ResourceIds.Id.ft_convert_select_infund_item || v.getId() == ResourceIds.Id.shouyibao_select) {
                        if (9 != selectedMode) {
                            postEventMethod("trade_buy_sybzhifu");
                            selectShouyibao();
                            return true;
                        }
                        break;
                    }
            }
            return false;
        }
    };

    @Override
    public void onGlobalLayout() {
        // Runs after every layout pass of the window, so the flag follows the keyboard as it opens
        // and closes.
        keyboardVisible = StringUtils.isSoftInputShown(getActivity());

    }
}
