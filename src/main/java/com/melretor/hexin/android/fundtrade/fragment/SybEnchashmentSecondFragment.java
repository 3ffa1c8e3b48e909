/*
 * Drives the second step of a cash-out flow: it shows one product's redeemable balance, lets the
 * user choose normal or fast cash-out, checks the amount against the product's limits and posts
 * the redemption. Product detail arrives either as a parcelable argument, which is bound in
 * onCreateView, or from a detail request whose response is parsed by parseDetail and bound on
 * mainHandler. Every network reply comes back through onRequestSuccess or onRequestFailed, which
 * first close the matching loading indicator and then route by URL path to the detail, redemption
 * or fast-cash handler. A successful submit replaces the page with SybEnchashmentThirdFragment,
 * and a reply asking for confirmation opens TransactionQuery2Fragment. sybDetail, fastCashEnabled
 * and the radio state are shared by binding, validation and submission.
 */
package com.melretor.hexin.android.fundtrade.fragment;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.melretor.hexin.android.fundtrade.R;
import com.melretor.hexin.android.fundtrade.activity.FundTradeActivity;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppConfig;
import unnamed.AppUtils;
import unnamed.DateUtils;
import unnamed.EnchashBean;
import unnamed.ErrorLog;
import unnamed.HttpClient;
import unnamed.NumberUtils;
import unnamed.PasswordEncryptor;
import unnamed.RequestCallback;
import unnamed.RequestParams;
import unnamed.ResponseCodes;
import unnamed.StringUtils;

/**
 * 随用随取二级赎回页面
 */

public class SybEnchashmentSecondFragment extends BaseFragment implements RequestCallback {
    /**
     * Product detail, taken from the "syb_enchase" argument or parsed from the detail response; it
     * stays null until one of these succeeds. The confirm button's listener is only set in
     * bindDetail, so validation and submission always have a non-null detail to read limits from.
     */
    private EnchashBean sybDetail = null;
    /**
     * True only when the detail's fast-cash flag is exactly "0". It is set in onCreate for a
     * passed-in detail and in handleShareInitResult for a fetched one.
     */
    private boolean fastCashEnabled = false;
    private String fundName = null;
    private String fundCode = null;
    /**
     * Account id from the arguments; its only use is as the last path segment of the detail
     * request built in showTipDialog.
     */
    private String transActionAccountId = null;
    /**
     * Opaque value passed unchanged to the result page and the transaction query page.
     */
    private String process = null;
    private TextView fundNameText = null;
    private TextView fundCodeText = null;
    private TextView fastCashText = null;
    private TextView bankAccountText = null;
    private Button allCashButton = null;
    private EditText amountInput = null;
    private EditText passwordInput = null;
    private TextView arrivalText = null;
    private Button confirmButton = null;
    private CheckBox fastCashCheckBox = null;
    private TextView linkText = null;
    private RadioGroup modeGroup = null;
    private RadioButton normalRadio = null;
    private RadioButton fastRadio = null;
    private LinearLayout fastCashLayout = null;
    private LinearLayout fastCashInfoLayout = null;
    /**
     * Amount string from the "unPayIncome" argument; the income hint appears only when it parses
     * above zero.
     */
    private String unPayIncome = null;
    private TextView fastCashHintText = null;
    /**
     * Records whether normalRadio was checked while the detail was still loading. When it is true,
     * handleShareInitResult applies fast mode right after binding.
     */
    private boolean fastCashPending = false;

    /**
     * Built lazily by showLoading and reset to null on dismissal, so the next showLoading creates
     * a fresh dialog that carries the new tip text.
     */
    private Dialog loadingDialog8 = null;

    private TextView helpText = null; // 帮助按钮

    /**
     * 弹出交易学堂
     *
     * @param tradeTip 交易学堂的位置
     */
    private void showTradeTip(final int tradeTip, View view) {
        if (view != null) {
            // view 不为空，说明按钮点击触发，点击时软键盘有可能为弹起，在这里隐藏软键盘
            InputMethodManager imm = (InputMethodManager) getActivity()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
        // The tip index travels to TradeTipFragment under the "tradetip" key; every call in this
        // class passes 2.
        Bundle bundle = new Bundle();
        bundle.putInt("tradetip", tradeTip);
        FragmentManager fm = getActivity()
                .getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        Fragment fmLogout = new TradeTipFragment();
        fmLogout.setArguments(bundle);
        ft.replace(R.id.fund_trade_container_layout, fmLogout);
        // Adding the replacement to the back stack lets Back return to this page with its inputs
        // intact.
        ft.addToBackStack("third");
        ft.commit();
    }

    /**
     * 底部文本转化为HyperLinkText
     *
     * @param textView textView
     */
    private void makeLinksClickable(final TextView textView) {
        // Without a LinkMovementMethod, taps never reach the spans on the text, so the
        // ClickableSpans set below would not fire.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        CharSequence text = textView.getText();
        // Only Spannable text can carry URLSpans. Plain text keeps its content and only gains the
        // movement method.
        if (text instanceof Spannable) {
            int end = text.length();
            Spannable sp = (Spannable) text;
            URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);

            SpannableStringBuilder style = new SpannableStringBuilder(text);
            // The builder copies every span from the source text; clearing them drops the original
            // links and any styling, so only the tip spans added below remain.
            style.clearSpans();// should clear old spans

            for (URLSpan url : urls) {
                // 将超链接文本替换成TradeTipFragment点击事件，点击文字进入交易学堂
                ClickableSpan tipSpan = new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        showTradeTip(2, textView);
                    }
                };
                // Each new span covers exactly the range of the link it replaces, so the same
                // words stay tappable but open the trade tip instead of a URL.
                style.setSpan(tipSpan, sp.getSpanStart(url),
                        sp.getSpanEnd(url), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            textView.setText(style);
        }
    }

    /**
     * 绑定数据到UI上
     *
     * @param sybDetail 随用随取产品详细信息
     */
    private void bindDetail(final EnchashBean sybDetail) {
        // With no detail, the method only logs: no listeners are installed and the confirm button
        // keeps no click handler.
        if (sybDetail == null) {
            AppConfig.log("SybEnchashmentSecondFragment",
                    "SybEnchashment initUI sybEnchaseDetail is null");
        } else {
            fundNameText.setText(sybDetail.getFundName());
            fundCodeText.setText(sybDetail.getFundCode());
            fastCashText.setText(sybDetail.getTotalUsableVolText());
            bankAccountText.setText(formatBankText(sybDetail.getFundSelectText()));

            // Fast-cash hint example: minAmount "100" and maxAmount "50000" give the hint
            // "最低100，单笔最高5.0万".
            if (fastCashEnabled) {
                arrivalText.setVisibility(View.VISIBLE);
                arrivalText.setText("预计5分钟内到账");
                amountInput.setHint("最低" + sybDetail.getMinAmount() + "，" + "单笔最高" + formatWanAmount(sybDetail.getMaxAmount()));
            } else {
                if (!(StringUtils.isEmpty(sybDetail.getToAccountTime()))) {
                    arrivalText.setText("预计 " + formatArrivalTime(sybDetail.getToAccountTime()) + " 到账");
                    arrivalText.setVisibility(View.VISIBLE);
                } else {
                    arrivalText.setVisibility(View.GONE);
                }
                amountInput.setHint("最低" + sybDetail.getMinRedemptionVol() + "元");
            }

            // Added anew on each call. Every edit refreshes the income hint and makes confirm
            // clickable only when both the amount and the password are non-empty.
            amountInput.addTextChangedListener(new TextWatcher() {

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    updateIncomeHint(amountInput.getText().toString(), fastCashText.getText().toString(),
                            unPayIncome);
                    confirmButton.setClickable(!StringUtils.isEmpty(amountInput.getText().toString())
                            && !StringUtils.isEmpty(passwordInput.getText().toString()));
                }
            });

            allCashButton.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {
                    // Setting the text fires the amount watcher above, so the income hint and the
                    // confirm state update as if the user had typed it. Putting the cursor at the
                    // end keeps further typing after the full amount.
                    String allAmount = sybDetail.getTotalUsableVolText();
                    amountInput.setText(allAmount);
                    amountInput.setSelection(allAmount.length());
                }
            });

            // Confirm clicks go to onClick's confirm_bt case. The button starts unclickable, and
            // only the two watchers re-enable it.
            confirmButton.setOnClickListener(this);
            confirmButton.setBackgroundResource(R.drawable.entry_button_img_normal);
            confirmButton.setClickable(false);
            passwordInput.addTextChangedListener(new TextWatcher() {

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    confirmButton.setClickable(!StringUtils.isEmpty(amountInput.getText().toString())
                            && !StringUtils.isEmpty(passwordInput.getText().toString()));
                }
            });

            //监听快速取现按钮和普通取现按钮之间的切换
            modeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    applyFastCashMode(fastCashEnabled && normalRadio.isChecked(), sybDetail);
                    passwordInput.clearFocus();
                }
            });
        }
    }

    /**
     * 显示或隐藏快速取现相关的布局
     */
    private void toggleFastCashLayouts(boolean show) {
        // Showing the layouts also reports a click event, and it fires every time, including when
        // the page is created or the detail arrives.
        if (show) {
            fastCashInfoLayout.setVisibility(View.VISIBLE);
            fastCashLayout.setVisibility(View.VISIBLE);
            reportClickEvent("syb_enchash_fast_cash_onclick");
        } else {
            fastCashInfoLayout.setVisibility(View.GONE);
            fastCashLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 设置当前的取现模式
     */
    private void applyFastCashMode(boolean fastCash, EnchashBean sybDetail) {
        // A null detail leaves the UI unchanged. The isAdded checks skip updates when this runs
        // from a listener or a posted runnable after the fragment is detached.
        if (sybDetail != null) {
            if (fastCash) {
                if (isAdded()) {
                    arrivalText.setVisibility(View.VISIBLE);
                    arrivalText.setText("预计5分钟内到账");
                    fastCashLayout.setVisibility(View.VISIBLE);
                    amountInput.setHint("最低" + sybDetail.getMinAmount() + "，" + "单笔最高" + formatWanAmount(sybDetail.getMaxAmount()));
                }
            } else {
                if (isAdded()) {
                    if (!(StringUtils.isEmpty(sybDetail.getToAccountTime()))) {
                        arrivalText.setText("预计 " + formatArrivalTime(sybDetail.getToAccountTime()) + " 到账");
                        arrivalText.setVisibility(View.VISIBLE);
                    } else {
                        arrivalText.setVisibility(View.GONE);
                    }
                    fastCashLayout.setVisibility(View.GONE);
                    amountInput.setHint("最低" + sybDetail.getMinRedemptionVol() + "元");
                }
            }
        }
    }

    /**
     * 输入金额不小于给定金额时显示提示，否则隐藏
     */
    private void updateIncomeHint(String amount, String totalAmount, String income) {
        // If any argument is null, nothing changes, which is the case until unPayIncome is
        // supplied.
        if (isAdded() && amount != null && totalAmount != null && income != null) {
            double amountValue = NumberUtils.toDouble(amount);
            double totalValue = NumberUtils.toDouble(totalAmount);
            double incomeValue = NumberUtils.toDouble(income);
            // When the total or the income is zero or less, the hint keeps its current visibility.
            // Example: total 100 and income 0.5 with amount 100 shows the hint, while amount 99.9
            // hides it.
            if (!(totalValue <= 0.0) && !(incomeValue <= 0.0)) {
                if (amountValue >= totalValue) {
                    fastCashHintText.setVisibility(View.VISIBLE);
                    fastCashHintText.setText(String.format(getString(R.string.syb_unpay_income_tip), income));
                } else {
                    fastCashHintText.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * 详情返回前记录取现方式的选择
     */
    private void setModeSwitchListener() {
        // Used only while the detail is loading, because modeGroup has no meaning yet. bindDetail
        // later replaces it with the listener that switches modes.
        modeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                fastCashPending = normalRadio.isChecked();
            }
        });
    }

    /**
     * 进入赎回最终结果页面
     */
    private void goToThirdFragment(boolean fastCash, String appSheetSerialNo) {
        // The trade cache is cleared before leaving, whatever the mode.
        AppUtils.clearTradeCache();

        Bundle bundle = new Bundle();
        bundle.putBoolean("fastCash", fastCash);
        // Only fast cash carries the amount, name and code to the result page; normal redemption
        // relies on the serial number instead.
        if (fastCash) {
            bundle.putString("money_count", amountInput.getText().toString().trim());
            bundle.putString("fund_name", fundName);
            bundle.putString("fund_code", fundCode);
        }

        // For fast cash the serial number is always null, because handleFastCashResult passes
        // null.
        bundle.putString("appsheetserialno", appSheetSerialNo);
        bundle.putString("process", process);
        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        Fragment fmThird = new SybEnchashmentThirdFragment();
        fmThird.setArguments(bundle);
        ft.replace(R.id.fund_trade_container_layout, fmThird);
        ft.addToBackStack("enchashmentThird");
        ft.commit();
    }

    /**
     * 验证并提交快速取现或者随用随取的请求
     */
    private void validateAndSubmitCash(boolean fastCash, boolean normalMode, String shareAmount, String moneyText, String password) {
        // The available amount is parsed from the detail's display text; any amount typed later is
        // compared against it.
        double availableShare = Double.parseDouble(shareAmount);
        // Only an exactly empty string gets this message. Whitespace-only input falls through to
        // parseDouble and ends in the format-error dialog.
        if ("".equals(moneyText)) {
            showMessageDialog(getActivity(), getString(R.string.amount_null),
                    getString(R.string.action_ok), null);
            return;
        } else {
            double money;
            try {
                money = Double.parseDouble(moneyText);
                // Written as !(money > 0) so that zero, negatives and a parsed "NaN" all get the
                // too-low message.
                if (!(money > 0)) {
                    showMessageDialog(getActivity(), getString(R.string.money_low),
                            getString(R.string.action_ok), null);
                    return;
                } else if (money > availableShare) {
                    showMessageDialog(getActivity(), getString(R.string.above_maxcan),
                            getString(R.string.action_ok), null);
                    return;
                } else {
                    double shareMin;
                    // Normal limits apply unless fast cash is both allowed and selected.
                    if (!(fastCash && normalMode)) {
                        shareMin = Double.parseDouble(sybDetail.getMinRedemptionVol());
                        // Trace with minimum 10: an amount of 5 with 50 available asks for at
                        // least 10. With 8 available it demands cashing out everything, and an
                        // amount of exactly 8 is submitted.
                        if (money < shareMin) {
                            if (availableShare > shareMin) {
                                showMessageDialog(getActivity(), "最低取现金额不得少于"
                                        + sybDetail.getMinRedemptionVol() + "元", getString(R.string.action_ok), null);
                                return;
                            } else if (money != availableShare) {
                                showMessageDialog(getActivity(), "可用余额小于最低取现金额，请全部取现",
                                        getString(R.string.action_ok), null);
                                return;
                            } else {
                                submitRedemption(moneyText, password);
                            }
                        } else {
                            submitRedemption(moneyText, password);
                        }
                    } else {
                        // Fast-cash limits use minAmount and maxAmount instead of
                        // minRedemptionVol.
                        shareMin = Double.parseDouble(sybDetail.getMinAmount());
                        double shareMax = Double.parseDouble(sybDetail.getMaxAmount());
                        // Trace with minAmount 100 and maxAmount 50000: an amount of 50 with 300
                        // available asks for at least 100. With 80 available it suggests normal
                        // cash-out, and 60000 is over the single-transaction cap.
                        if (money < shareMin) {
                            if (availableShare > shareMin) {
                                showMessageDialog(getActivity(), "最低取现金额不得少于"
                                        + shareMin + "元", getString(R.string.action_ok), null);
                                return;
                            } else {
                                showMessageDialog(getActivity(), "可用余额少于" + shareMin + "元，请使用普通取现",
                                        getString(R.string.action_ok), null);
                                return;
                            }
                        } else if (money > shareMax) {
                            showMessageDialog(getActivity(), "单笔快速取现金额不能超过"
                                            + formatWanAmount(sybDetail.getMaxAmount()) + "元",
                                    getString(R.string.action_ok), null);
                            return;
                        } else {
                            // Fast cash is submitted only when the agreement checkbox is ticked;
                            // otherwise the user sees a hint and nothing is sent.
                            if (!fastCashCheckBox.isChecked()) {
                                showConfirmHintDialog();
                            } else {
                                submitFastCash(moneyText, password, getMobileNo());
                            }
                        }
                    }

                }
            } catch (NumberFormatException e) {
                showMessageDialog(getActivity(), getString(R.string.amount_format_err),
                        getString(R.string.action_ok), null);
                return;
            }
        }
    }

    /**
     * 取现结果
     */
    private void handleRedemptionResult(final byte[] data) {
        // Both "code" and "message" are required, so a reply missing either one throws
        // JSONException and shows the generic no-server-info dialog.
        String str = null;
        try {
            str = new String(data, "utf-8");
            JSONObject jsonObject = new JSONObject(str);

            String code = jsonObject.getString("code");
            String message = jsonObject.getString("message");
            // optString with a null default yields null when "singleData" is absent, and the
            // result page then receives a null serial number.
            final String appSheetSerialNo = jsonObject.optString("singleData", null);
            if (code.equals(ResponseCodes.SUCCESS)) {
                // 取现成功，直接到第三个页面
                goToThirdFragment(false, appSheetSerialNo);
            } else {
                // 需要确认
                if (message.contains(getString(R.string.make_sure))) {
                    // A failure whose message contains the make_sure resource text is treated as
                    // "needs confirmation" rather than as a plain error.
                    showConfirmFailure(message);

                } else {
                    // Other failures report the server's code as the event value before the
                    // message is shown.
                    reportMobclickEvent("syb_enchasment_confirm_fail", "", code);
                    showDialogWithButton(getActivity(), getString(R.string.submit_fail_title), message,
                            getString(R.string.action_ok), null);
                }
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
            showDialogWithButton(getActivity(), getString(R.string.submit_fail_title),
                    getString(R.string.no_server_info), getString(R.string.action_ok), null);
        }
    }

    /**
     * 处理快速取现结果
     */
    private void handleFastCashResult(final byte[] data) {
        String str = null;
        try {
            str = new String(data, "utf-8");
            JSONObject jsonObject = new JSONObject(str);

            String code = jsonObject.getString("code");
            String message = jsonObject.getString("message");
            // On success there is no serial number to forward, so the result page gets null and
            // relies on the fast-cash extras.
            if (code.equals(ResponseCodes.SUCCESS)) {
                // 取现成功，直接到第三个页面
                goToThirdFragment(true, null);
            } else {
                // 需要确认
                if (message.contains(getString(R.string.make_sure))) {
                    showConfirmFailure(message);
                } else {
                    // The trade cache is cleared right away, and dismissing the dialog pops the
                    // whole back stack through dismissTipDialog.
                    AppUtils.clearTradeCache();
                    reportMobclickEvent("syb_enchasment_confirm_fail", "", code);
                    showDialogWithButton(getActivity(), getString(R.string.submit_fail_title), message,
                            getString(R.string.action_ok), new ShowDialogCallback() {
                                @Override
                                public void onDismiss() {
                                    if (isAdded()) {
                                        dismissTipDialog();
                                    }
                                }
                            });
                }
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
            showDialogWithButton(getActivity(), getString(R.string.submit_fail_title),
                    getString(R.string.no_server_info), getString(R.string.action_ok), null);
        }
    }

    /**
     * 显示快速取现的提示信息
     */
    private void showConfirmHintDialog() {

        // The dialog only informs the user. Dismissing it does nothing, and the user must tick the
        // checkbox and confirm again.
        showDialogWithButton(getActivity(), getString(R.string.hint), getString(R.string.no_fast_cash),
                getString(R.string.action_cancel), new ShowDialogCallback() {
                    @Override
                    public void onDismiss() {
                    }
                });
    }

    /**
     * 提交快速取现请求
     *
     * @param money    取现金额
     * @param password 交易密码
     * @param moblieNo 手机号码
     */
    private void submitFastCash(String money, String password, String moblieNo) {
        // The loading dialog is closed by handleRequestFailure when either response callback fires
        // for this URL.
        showLoading(getString(R.string.wait_submit));

        final JSONObject submitObj = new JSONObject();
        try {
            submitObj.put("transActionAccountId", sybDetail.getTransActionAccountId());
            submitObj.put("shareType", sybDetail.getShareType());
            submitObj.put("fundCode", sybDetail.getFundCode());
            // The trade password is sent only in encrypted form, upper-cased with the default
            // locale.
            submitObj.put("tradePassword",
                    PasswordEncryptor.encrypt(password).toUpperCase(Locale.getDefault()));
            submitObj.put("money", money);
            submitObj.put("largeRedemptionSelect", "0");
            // The mobile number is read at submit time from a static field on FundTradeActivity.
            submitObj.put("mobileTelNo", moblieNo);
            submitObj.put("operator", StringUtils.getOperator(getActivity()));

            HashMap<String, String> map = new HashMap<String, String>();
            // The whole JSON payload is sent as the value of one form parameter named after the
            // fast-redemption object.
            map.put("rsFastRedemptionDTO", submitObj.toString());

            String subUrl = "/rs/trade/fastredemption/" + AppUtils.getUserId(getActivity()) + "/result";
            // Debug builds use the same host with an explicit port.
            String reqUrl = AppConfig.isDebug ? "https://trade.broker.example:8443" + subUrl
                    : "https://trade.broker.example" + subUrl;

            RequestParams params = new RequestParams();
            params.method = 1;
            params.params = map;
            params.url = reqUrl;
            // The reply returns to onRequestSuccess or onRequestFailed with this URL, and its path
            // selects handleFastCashResult.
            HttpClient.request(params, this, getActivity(), true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 提交赎回请求
     *
     * @param money    取现金额
     * @param password 交易密码
     */
    private void submitRedemption(String money, String password) {
        showLoading(getString(R.string.wait_submit));

        final JSONObject submitObj = new JSONObject();
        try {
            submitObj.put("fundCode", sybDetail.getFundCode());
            submitObj.put("shareType", sybDetail.getShareType());
            submitObj.put("transActionAccountId", sybDetail.getTransActionAccountId());
            submitObj.put("tradePassword",
                    PasswordEncryptor.encrypt(password).toUpperCase(Locale.getDefault()));
            submitObj.put("money", money);
            submitObj.put("largeRedemptionSelect", "0");
            submitObj.put("operator", StringUtils.getOperator(getActivity()));
            // 日志中不输出交易密码
            JSONObject logObj = new JSONObject(submitObj.toString());
            logObj.remove("tradePassword");
            AppConfig.log("SybEnchashmentSecondFragment",
                    "obj =" + logObj.toString());

            HashMap<String, String> map = new HashMap<String, String>();
            // Normal redemption uses a different parameter key from fast cash, but the rest of the
            // payload is largely the same.
            map.put("rsShareDTO", submitObj.toString());

            String subUrl = "/rs/trade/redemption/" + AppUtils.getUserId(getActivity()) + "/result";
            String reqUrl = AppConfig.isDebug ? "https://trade.broker.example:8443" + subUrl
                    : "https://trade.broker.example" + subUrl;

            RequestParams params = new RequestParams();
            params.method = 1;
            params.params = map;
            params.url = reqUrl;
            HttpClient.request(params, this, getActivity(), true);
        } catch (JSONException e) {
            // A JSON build failure is recorded, and no request is sent.
            ErrorLog.record("confirmCash error,Exception = "
                    + e.getMessage());
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        // The base class sees the click first, then this page handles its own ids.
        super.onClick(view);
        switch (view.getId()) {
            // The keyboard is hidden before popping, so it does not stay open over the previous
            // page.
            case R.id.heard_left_iv:
                InputMethodManager imm = (InputMethodManager) getActivity()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
                getFragmentManager().popBackStack();
                break;
            case R.id.heard_right_right_iv:
                showTradeTip(2, view);
                break;
            case R.id.confirm_bt:
                reportClickEvent("enchashment_confirm_onclick");
                // normalRadio's state is passed as the mode, and the available amount is the
                // detail's usable-balance text.
                validateAndSubmitCash(fastCashEnabled, normalRadio.isChecked(), sybDetail.getTotalUsableVolText(),
                        amountInput.getText().toString(), passwordInput.getText().toString());
                break;
            case R.id.heard_right_left_tv:
                AppUtils.openHelp(getActivity());
                break;
        }
    }

    /**
     * 创建页面View
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the layout's root layout parameters are not applied
        // against the container.
        View rootView = inflater.inflate(R.layout.activity_enchashment_secondfragment, null);

        ImageView leftBack = (ImageView) rootView
                .findViewById(R.id.heard_left_iv);
        ImageView tradeTip = (ImageView) rootView
                .findViewById(R.id.heard_right_right_iv);
        leftBack.setOnClickListener(this);
        tradeTip.setOnClickListener(this);

        fundNameText = (TextView) rootView.findViewById(R.id.fund_name_tv);
        fundCodeText = (TextView) rootView.findViewById(R.id.fund_code_tv);
        fastCashText = (TextView) rootView.findViewById(R.id.money_count_tv);
        bankAccountText = (TextView) rootView.findViewById(R.id.bank_name_tv);
        allCashButton = (Button) rootView.findViewById(R.id.all_count_bt);
        amountInput = (EditText) rootView.findViewById(R.id.money_et);
        passwordInput = (EditText) rootView.findViewById(R.id.password_et);
        arrivalText = (TextView) rootView.findViewById(R.id.time_tv);
        confirmButton = (Button) rootView.findViewById(R.id.confirm_bt);
        fastCashCheckBox = (CheckBox) rootView.findViewById(R.id.fast_cacsh_cb);
        linkText = (TextView) rootView.findViewById(R.id.link_tv);
        modeGroup = (RadioGroup) rootView.findViewById(R.id.redeem_mode_group);
        normalRadio = (RadioButton) rootView.findViewById(R.id.normal_cash_mode);
        fastRadio = (RadioButton) rootView.findViewById(R.id.fast_cacsh_mode);

        fastCashLayout = (LinearLayout) rootView.findViewById(R.id.fast_cash_layout);
        fastCashInfoLayout = (LinearLayout) rootView.findViewById(R.id.fast_cash_info_layout);
        fastCashHintText = (TextView) rootView.findViewById(R.id.fast_cash_hint_text);

        helpText = (TextView) rootView.findViewById(R.id.heard_right_left_tv);
        helpText.setOnClickListener(this);

        // A passed-in detail is bound at once. Otherwise only the name and code from the arguments
        // are shown, mode choices are recorded, and the detail is requested.
        if (sybDetail != null) {
            toggleFastCashLayouts(fastCashEnabled);
            bindDetail(sybDetail);
        } else {
            // The detail request started below finishes in handleShareInitResult, which binds the
            // UI on mainHandler.
            fundNameText.setText(fundName);
            fundCodeText.setText(fundCode);

            setModeSwitchListener();

            // 请求随用随取详情
            showTipDialog(fundCode, transActionAccountId);
        }

        // Runs in both start modes, so the bottom links always open the trade tip.
        makeLinksClickable(linkText);
        return rootView;
    }

    /**
     * 请求失败的回调
     *
     * @param result 失败信息
     * @param url    请求地址
     */
    @Override
    public void onRequestFailed(Object result, String url) {
        // The indicator is closed whatever the URL, and the toast is shown only while the fragment
        // is attached.
        handleRequestFailure(url);
        if (isAdded()) {
            showToast(getString(R.string.server_error), false);
        }
    }

    @Override
    public void onRequestSuccess(byte[] result, String url) {
        // The indicator is closed before any checks, so it also closes for a null body or a path
        // that matches no handler.
        handleRequestFailure(url);

        if (result == null) {
            if (isAdded()) {
                showToast(getString(R.string.no_server_info), false);
            }
        } else if (result != null) {
            // Each reply is routed by the path segment it was posted to. Handlers run only while
            // attached because they call getString and getActivity.
            if (url.contains("/rs/trade/redemption/")) {
                if (isAdded()) {
                    handleRedemptionResult(result);
                }
            } else if (url.contains("/rs/trade/fastredemption/")) {
                if (isAdded()) {
                    handleFastCashResult(result);
                }
            } else if (url.contains("/rs/trade/shareRedemptionByOne/")) {
                if (isAdded()) {
                    handleShareInitResult(result);
                }
            }
        }
    }

    /**
     * 处理详细信息请求的结果
     *
     * @param result 返回数据
     */
    private void handleShareInitResult(byte[] result) {
        // A null parse result binds nothing; parseDetail has already shown a toast when the server
        // returned an error code.
        String str = null;
        try {
            str = new String(result, "utf-8");
            sybDetail = parseDetail(str);
            if (sybDetail == null) {
            } else {

                // Computed in the same way as in onCreate, so fetched and passed-in details enable
                // fast cash under the same rule.
                this.fastCashEnabled = "0".equals(sybDetail.getFastCash()) ? true : false;
                // Posted to mainHandler so that view changes are made on the handler's thread
                // rather than in the network callback.
                mainHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        toggleFastCashLayouts(fastCashEnabled);
                        bindDetail(sybDetail);
                        // This replays the mode the user picked while loading, because the change
                        // was only recorded and not applied.
                        if (fastCashPending) {
                            applyFastCashMode(fastCashEnabled, sybDetail);
                        }
                    }
                });
            }
        } catch (UnsupportedEncodingException e) {
        }
    }

    /**
     * 赎回需要确认时的提示
     *
     * @param message 提示信息
     */
    private void showConfirmFailure(String message) {
        // 赎回失败，打点统计
        reportMobclickEvent("syb_enchasment_confirm_fail", "",
                ResponseCodes.NEED_CONFIRM);

        // After dismissal the page is replaced by the query page without a back-stack entry, so
        // Back does not return to this form.
        showDialogWithButton(getActivity(), getString(R.string.make_sure_title), message,
                getString(R.string.action_ok), new ShowDialogCallback() {

                    @Override
                    public void onDismiss() {
                        if (isAdded()) {
                            Bundle bundle = new Bundle();
                            FragmentManager fm = getActivity()
                                    .getSupportFragmentManager();
                            FragmentTransaction ft = fm
                                    .beginTransaction();
                            Fragment fm2 = new TransactionQuery2Fragment();
                            //  transActionQueryBean为null，为实时交易
                            bundle.putParcelable("transActionQueryBean", null);
                            bundle.putString("process", process);
                            fm2.setArguments(bundle);
                            ft.replace(R.id.fund_trade_container_layout, fm2);
                            ft.commit();
                        }
                    }
                });
    }

    /**
     * 格式化万元
     *
     * @param money 初始化金额
     * @return 格式化后的金额
     */
    private String formatWanAmount(String money) {
        // Example: "50000" becomes 5.0, giving "5.0万". A value of zero or less is returned as the
        // original string, and an unparsable one becomes "".
        String result = money;
        if (money == null) {
            result = "";
        } else {
            try {
                Double d = Double.valueOf(Double.parseDouble(money)) / 10000;
                if (d > 0) {
                    result = d + "万";
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
                result = "";
            }
        }
        return result;
    }

    /**
     * 显示到账时间
     *
     * @param time 服务器返回时间
     * @return 到账时间
     */
    private String formatArrivalTime(String time) {
        // DateUtils converts the server time from one pattern to a month-and-day pattern; both
        // patterns put seconds where minutes would usually go.
        return DateUtils.formatDate(time, "yyyy.MM.dd HH:ss", "MM月dd日 HH:ss");
    }

    /**
     * 格式化银行卡账号
     *
     * @param initBankText 持卡人银行账号
     * @return 到账银行：XXX(XXXX) 的格式
     */
    private String formatBankText(String initBankText) {
        // An empty input is returned as is. Otherwise one of two delimited forms is assumed, and
        // the form is chosen by whether the text contains a dash.
        String result = initBankText;
        if (StringUtils.isEmpty(initBankText)) {
        } else {
            try {
                StringBuilder sb = new StringBuilder();
                String account = "";
                // Pipe form: "BankA|1234" gives "到账银行： BankA (尾号1234)".
                if (!(initBankText.contains("-"))) {
                    String[] bankArray = initBankText.split("\\|");
                    sb.append("到账银行： " + bankArray[0] + " ").append(
                            "(尾号" + bankArray[1] + ")");
                } else {
                    // Dash form: the third field is the bank name and the fourth is the account.
                    String[] bankArray = initBankText.split("-");
                    sb.append("到账银行： " + bankArray[2] + " ");
                    account = bankArray[3];
                    // Takes the four characters before the last one; for an account "00001234X"
                    // this yields "1234".
                    account = account.substring(account.length() - 5, account.length() - 1);
                    sb.append("(尾号" + account + ")");
                }
                // The result is replaced only after the whole string is built. Too few fields or a
                // short account throws, is caught, and leaves the raw input.
                result = sb.toString();
            } catch (Exception e) {
            }
        }
        return result;
    }

    private String getMobileNo() {
        return FundTradeActivity.mobileTelNo;
    }

    /**
     * 设置正在加载提示
     *
     * @param tip 提示字符串
     */
    private void showLoading(String tip) {
        // The dialog is reused while it is not null, so the tip text is set only when it is
        // created.
        if (loadingDialog8 == null) {
            View dialogView = LayoutInflater.from(getActivity()).inflate(
                    R.layout.activity_loading_dialog, null);
            TextView dialogTeshu = (TextView) dialogView.findViewById(R.id.load_dialog_txt);
            dialogTeshu.setText(tip);
            loadingDialog8 = new Dialog(getActivity());
            loadingDialog8.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // The user cannot cancel it; only dismissLoadingDialog closes it.
            loadingDialog8.setCancelable(false);
            loadingDialog8.setContentView(dialogView);
        }
        loadingDialog8.show();
    }

    /**
     * 根据请求地址关闭对应的加载提示
     *
     * @param url 请求地址
     */
    private void handleRequestFailure(String url) {
        // 当进行详情页面请求时，显示在loadingView；赎回提交等其它请求显示在dialog上
        if (url.contains("/rs/trade/shareRedemptionByOne/")) {
            // The detail request uses the in-page loading view opened in showTipDialog.
            hideLoading();
        } else {
            dismissLoadingDialog();
        }
    }

    /**
     * 取消加载提示
     */
    private void dismissLoadingDialog() {
        // Dialogs must be dismissed on the main thread, so a call from any other thread is posted
        // to mainHandler.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            if (loadingDialog8 != null && loadingDialog8.isShowing()) {
                loadingDialog8.dismiss();
                // Clearing the field makes the next showLoading inflate a new dialog.
                loadingDialog8 = null;
            }
        } else {
            mainHandler.post(new Runnable() {

                @Override
                public void run() {
                    if (loadingDialog8 != null && loadingDialog8.isShowing()) {
                        loadingDialog8.dismiss();
                        loadingDialog8 = null;
                    }
                }
            });
        }
    }

    private void dismissTipDialog() {
        // The count is read once, and each popBackStack call queues one pop, so every entry
        // present at the time of the call is removed.
        int backStackEntryCount = getFragmentManager().getBackStackEntryCount();
        for (int i = 0; i < backStackEntryCount; i++) {
            getFragmentManager().popBackStack();
        }
    }

    private void showTipDialog(String fundCode, String shareType) {
        // The loading view opened here is closed by hideLoading when the detail reply or failure
        // arrives.
        showLoadingView();
        // 请求随用随取详情
        RequestParams requestParams = new RequestParams();
        // The fund code and the second argument, which onCreateView fills with the account id,
        // form the last two path segments.
        String path = "/rs/trade/shareRedemptionByOne/" + AppUtils.getUserId(getActivity()) + "/init/" + fundCode + "/" + shareType;
        requestParams.url = AppConfig.isDebug ? "https://trade.broker.example:8443" + path : "https://trade.broker.example" + path;
        requestParams.method = 0;
        HttpClient.request(requestParams, this, getActivity(), true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            // Reading the parcelable here lets onCreateView bind at once without a detail request.
            sybDetail = arguments.getParcelable("syb_enchase");
            if (sybDetail != null) {
                this.fastCashEnabled = "0".equals(sybDetail.getFastCash()) ? true : false;
            }
            fundName = arguments.getString("name");
            fundCode = arguments.getString("code");
            transActionAccountId = arguments.getString("transActionAccountId");
            process = arguments.getString("process");
            unPayIncome = arguments.getString("unPayIncome");
        }

        //持仓进来的在主activity 其余在fundtradeActivity
        boolean isFundTrade = getActivity() instanceof FundTradeActivity ? true : false;
        if (!isFundTrade) {
            AppUtils.setTabVisibility(8);
        }
    }

    @Override
    public void onPause() {
        // 标识页面
        setPageId("2046");
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    public void onDestroyView() {
        // Dismissing first keeps a showing dialog from staying attached after the view is gone.
        dismissLoadingDialog();
        super.onDestroyView();
    }

    /**
     * 解析随用随取产品详情
     */
    private EnchashBean parseDetail(String code) {
        // Any exception, such as a missing field or invalid JSON, is printed and yields null.
        EnchashBean sybDetail = null;
        try {
            JSONObject jsonObject = new JSONObject(code);
            String message = jsonObject.getString("message");
            String code1 = jsonObject.getString("code");
            if (!(code1.equals(ResponseCodes.SUCCESS))) {
                // An empty message, or the literal text "null" in any letter case, is replaced by
                // the generic no-server-info text.
                if (message == null || "".equals(message) || "null".equals(message.toLowerCase(Locale.getDefault()))) {
                    message = getString(R.string.no_server_info);
                }
                showToast(message, false);
            } else {
                // Every field read with getString is required, so one missing field discards the
                // whole detail.
                JSONObject singleDataObj = jsonObject.getJSONObject("singleData");

                EnchashBean bean = new EnchashBean();
                bean.setFundCode(singleDataObj.getString("fundCode"));
                bean.setFundName(singleDataObj.getString("fundName"));
                bean.setShareType(singleDataObj.getString("shareType"));
                bean.setMinRedemptionVol(singleDataObj.getString("minRedemptionVol"));
                bean.setTransActionAccountId(singleDataObj.getString("transActionAccountId"));
                bean.setTotalUsableVolText(singleDataObj.getString("totalUsableVolText"));
                bean.setFundSelectText(singleDataObj.getString("fundSelectText"));
                bean.setFastCash(singleDataObj.getString("fastcash"));
                // 添加一些快速取现的值
                bean.setMinAmount(singleDataObj.getString("minAmount"));
                bean.setMaxAmount(singleDataObj.getString("maxAmount"));
                bean.setAllAmount(singleDataObj.getString("allAmount"));

                // Read with optString, so a missing arrival time becomes "" and bindDetail then
                // hides the arrival text.
                bean.setToAccountTime(singleDataObj.optString("toAccountTime"));

                sybDetail = bean;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sybDetail;
    }
}
