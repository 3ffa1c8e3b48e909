/*
 * Runs the first step of converting holdings of one fund into another: the user enters a volume to
 * move out and picks a target fund, and the input is validated before ConvertSecondFragment takes
 * over. Loading runs as a fixed chain: onCreateView sends the init request, onData parses its JSON
 * into fundBean, showFundInfo then requests the list of target funds, and that list's response
 * either fills the spinner or switches the screen to a no-fund state. Both responses come back
 * through the same onData and are told apart by a substring of the request URL, while view updates
 * are posted through mUiHandler. fundBean is shared state: the spinner writes the chosen target
 * into it, and validateAndConvert, checkRiskAndConvert and goToConvertSecond read it.
 * selectedIndex and selectedTargetCode keep the user's choice across reloads triggered by a
 * network reconnect.
 */
package com.evtanix.android.fundtrade.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.bank.melretor.activity.BrowserActivity;
import com.evtanix.android.bank.melretor.activity.ConnectionChangeReceiver;
import com.evtanix.android.fundtrade.activity.FundTradeActivity;
import com.evtanix.android.fundtrade.obj.AccountInfo;
import com.evtanix.android.fundtrade.obj.ConvertQueryFundBean;
import com.evtanix.android.fundtrade.obj.FundBean;
import com.evtanix.android.fundtrade.obj.RequestParams;
import com.evtanix.android.fundtrade.view.ConvertFundSpinner;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.CustomDialog;
import unnamed.DebugLog;
import unnamed.Logger;
import unnamed.RequestSender;
import unnamed.ResourceIds;
import unnamed.ResponseListener;
import unnamed.StringUtils;
import unnamed.UserInfoUtil;

/**
 * 基金转换第一步，输入份额
 */
public class ConvertFragment extends BaseFragment implements ResponseListener, View.OnClickListener, View.OnFocusChangeListener, ConnectionChangeReceiver.NetWorkConnectListener {

    /**
     * 基金代码
     */
    private TextView fundCodeView = null;
    /**
     * 基金名字
     */
    private TextView fundNameView = null;
    /**
     * 当前基金可用份额
     */
    private TextView usableVolView = null;
    /**
     * 输入转换份额
     */
    private EditText volumeEdit = null;
    /**
     * 全仓按钮
     */
    private Button allButton = null;
    /**
     * 可转基金列表的spinner
     */
    private ConvertFundSpinner targetFundSpinner = null;
    /**
     * 转换下一步
     */
    private Button nextStepButton = null;
    /**
     * 可转基金布局
     */
    private RelativeLayout queryFundLayout = null;
    /**
     * 不能转换基金
     */
    private TextView noQueryFundView = null;
    /**
     * 基金说明
     */
    private TextView minPriceWarningView = null;
    /**
     * 基金详情的bean
     */
    private FundBean fundBean = null;
    /**
     * 可转换基金列表
     */
    private List<ConvertQueryFundBean> convertQueryFunds = null;
    /**
     * 基金代码
     */
    private String fundCode = null;
    /**
     * 基金名字
     */
    private String fundName = null;
    /**
     * 交易账号
     */
    private String transActionAccountId = null;
    /**
     * 流程化还是非流程化
     */
    private String process = null;

    /**
     * 转入基金的最低金额说明
     */
    private String fundCodeText;

    /**
     * 输入输出时是否继续格式化
     */
    private boolean isFormattingInput = false;

    /**
     * 定义一个索引判断要显示的转入基金
     */
    private int selectedIndex = -1;

    /**
     * 已选转入基金代码
     */
    private String selectedTargetCode = null;

    /**
     * Reads the fund code, name, trade account id and process flag from the arguments. When there
     * are no arguments they stay null, and the init URL then contains the text null in their
     * place. The fragment also registers for network-change callbacks, and onDestroy removes that
     * registration.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When the host is not FundTradeActivity, UserInfoUtil is notified with the host activity,
        // and setup carries on regardless.
        if (!(getActivity() instanceof FundTradeActivity)) {
            UserInfoUtil.notifyActivity(8, getActivity());
        }

        Bundle bundle = getArguments();
        if (bundle != null) {
            fundCode = bundle.getString("code");
            fundName = bundle.getString("name");
            transActionAccountId = bundle.getString("transActionAccountId");
            process = bundle.getString("process");
        }

        //设置网络监听
        ConnectionChangeReceiver.getInstance().setNetworkConnectListener(this);
    }

    /**
     * Binds the views, wires the listeners and starts the init request. Each time the view is
     * rebuilt, for example after step two or the help tip is popped off the back stack, the fund
     * data is loaded again and fundBean is replaced.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View fv = inflater.inflate(ResourceIds.Layout2.ft_convert_layout, container, false);

        ImageView leftImageView = (ImageView) fv.findViewById(ResourceIds.Id.left_btn);
        ImageView rightImageView = (ImageView) fv.findViewById(ResourceIds.Id.right_btn);
        leftImageView.setOnClickListener(this);
        rightImageView.setOnClickListener(this);

        fundNameView = (TextView) fv.findViewById(ResourceIds.Id.ft_convert_title_fund_name);
        fundCodeView = (TextView) fv.findViewById(ResourceIds.Id.ft_convert_title_fund_code);
        usableVolView = (TextView) fv.findViewById(ResourceIds.Id.ft_convert_usable_vol_text);
        allButton = (Button) fv.findViewById(ResourceIds.Id.ft_convert_all_btn);
        volumeEdit = (EditText) fv.findViewById(ResourceIds.Id.ft_convert_vol_edit);
        targetFundSpinner = (ConvertFundSpinner) fv.findViewById(ResourceIds.Id.ft_convert_select_infund_item);
        nextStepButton = (Button) fv.findViewById(ResourceIds.Id.ft_convert_next_step);
        queryFundLayout = (RelativeLayout) fv.findViewById(ResourceIds.Id.ft_convert_query_fund_layout);
        noQueryFundView = (TextView) fv.findViewById(ResourceIds.Id.ft_convert_no_query_fund_text);
        minPriceWarningView = (TextView) fv.findViewById(ResourceIds.Id.min_price_warning);
        //限制能输入的小数位数
        limitDecimalInput(volumeEdit);

        //给基金列表关联输入框
        targetFundSpinner.setKeyBoardEditText(volumeEdit);

        volumeEdit.setOnFocusChangeListener(this);


        fundCodeView.setText(fundCode);
        // The name label keeps its layout default when no name was passed in or the name is empty.
        if (fundName != null && !"".equals(fundName)) {
            fundNameView.setText(fundName);
        }

        // The button starts red and clickable. showNoQueryFund greys it out, and
        // postShowTargetFunds restores this state when a non-empty target list arrives.
        nextStepButton.setOnClickListener(this);
        nextStepButton.setBackgroundResource(ResourceIds.Drawable2.ft_red_btn_selector);
        nextStepButton.setClickable(true);
        // Until showFundInfo swaps in its own listener, a tap here reaches onClick, which hides
        // the keyboard but has no branch for this id.
        allButton.setOnClickListener(this);

        //接口1，获取基金具体信息
        requestConvertInit(fundCode, transActionAccountId);

        return fv;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        setPageTag("p_trade_zhuanhuan");
        super.onPause();
    }

    /**
     * Unregisters from ConnectionChangeReceiver so that no reconnect callback reaches this
     * fragment after it is destroyed.
     */
    @Override
    public void onDestroy() {
        ConnectionChangeReceiver.getInstance().removeNetworkConnectListener(this);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The soft keyboard is hidden for every click, before the id is checked, whether or not
        // any branch matches.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

        int viewId = v.getId();

        if (viewId == ResourceIds.Id.left_btn) {   //左上角返回
            getFragmentManager().popBackStack();
        } else if (viewId == ResourceIds.Id.right_btn) {  //右上角
            postEventMethod("convert_help_onclick");
            showConvertTip();
        } else if (viewId == ResourceIds.Id.ft_convert_next_step) {  //转换下一步
            validateAndConvert();//基金转换验证
        }
    }

    /**
     * 限制用户最多只能输入2位小数
     */

    private void limitDecimalInput(final EditText editText) {

        // Only afterTextChanged does any work. When the text has more than one dot, it is cut at
        // the last dot; the decimal part is then trimmed to two digits and the result is written
        // back. For example, 12.3.45 is cut at its last dot to 12.3, and 1.2345 splits into 1 and
        // 2345 and becomes 1.23.
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {

                // setText below fires afterTextChanged again. The flag makes that nested call
                // skip, so formatting runs once per edit instead of recursing.
                if (!isFormattingInput) {
                    String str = s.toString();
                    isFormattingInput = true;
                    int selectEnd = editText.getSelectionEnd();
                    if (str.contains(".")) {
                        int first = str.indexOf(".");
                        int last = str.lastIndexOf(".");
                        if (first != last) {
                            str = str.substring(0, last);
                        }
                    }
                    // split drops trailing empty strings, so 5. yields a single token and its
                    // trailing dot is kept as typed. An input of .5 yields an empty first token
                    // and comes back as .5.
                    String[] tokens = str.split("[.]");
                    if (tokens.length > 1) {//有小数点
                        String decimal = tokens[1];
                        if (decimal.length() > 2) {
                            decimal = decimal.substring(0, 2);
                        }
                        str = tokens[0] + "." + decimal;
                    }
                    // The caret is clamped because the text may have shrunk. For example, with
                    // 1.234 and the caret at 5, the result 1.23 has length 4, so the caret lands
                    // at 4.
                    int selectIndex = (selectEnd > str.length()) ? str.length() : selectEnd;
                    editText.setText(str);
                    editText.setSelection(selectIndex);
                    isFormattingInput = false;
                }

            }
        });
    }

    /**
     * 显示基金转换提示
     */
    private void showConvertTip() {

        // Posts its own event on top of the one onClick already posted, then replaces the content
        // container with a TipFragment given help tip 3. The back-stack entry lets the back key
        // return to this screen.
        postEventMethod("trade_switch_nextstep");
        Bundle bundle = new Bundle();
        bundle.putInt("help_tip", 3);
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        TipFragment tipFragment = new TipFragment();
        tipFragment.setArguments(bundle);
        fragmentTransaction.replace(ResourceIds.Id.content, tipFragment);
        fragmentTransaction.addToBackStack("convertTip");
        fragmentTransaction.commit();
    }

    /**
     * 基金转换验证
     */
    private void validateAndConvert() {
        // Nothing happens until the init response has produced fundBean, so a tap before then is
        // ignored without any message.
        if (fundBean != null) {

            // A target fund name exists on fundBean only after setTargetFund has run, either from
            // a spinner pick or from bindTargetFundSpinner reapplying an earlier choice.
            if (TextUtils.isEmpty(fundBean.getTargetFundName())) {
                createNoTitleDialog(getActivity(), getString(ResourceIds.Str.select_fund), getString(ResourceIds.Str.ft_confirm), null);
            } else {

                String minInterconvertVolStr = fundBean.getMinInterconvertVol();
                String minStr = getString(ResourceIds.Str.ft_convert_at_least) + minInterconvertVolStr + getString(ResourceIds.Str.ft_part);

                // This parse sits outside the try. parseFundBean stores either a string that has
                // already parsed as a double or the literal 0.01, so it does not throw for a bean
                // built there.
                double minVol = Double.parseDouble(minInterconvertVolStr);    //可转换最小份额

                String volumeStr = volumeEdit.getText().toString();    //输入的份额
                if ("".equals(volumeStr)) {        //输入为空
                    createNoTitleDialog(getActivity(), getString(ResourceIds.Str.ft_convert_input), getString(ResourceIds.Str.ft_confirm), null);
                } else {
                    try {
                        double vol = Double.parseDouble(volumeStr);
                        double usableVol = Double.parseDouble(fundBean.getTotalUsableVolText());    //当前总可用份额

                        // The checks run in order, and the first failing one shows its dialog:
                        // below the minimum, then above the usable volume, then a remainder under
                        // the minimum account balance. For example, with usable 1000 and minimum
                        // balance 100, an input of 950 leaves 50 and is rejected. An input of 1000
                        // leaves 0 but passes because it converts everything. When usable is 0,
                        // the last two checks are skipped and the flow reaches the all-redeemed
                        // dialog below.
                        String exceedStr = getString(ResourceIds.Str.ft_convert_exceed);
                        //验证输入的份额
                        if (vol < minVol) {
                            createNoTitleDialog(getActivity(), minStr, getString(ResourceIds.Str.ft_confirm), null);
                        } else if (vol > usableVol && usableVol != 0) {
                            createNoTitleDialog(getActivity(), exceedStr, getString(ResourceIds.Str.ft_confirm), null);
                        } else if (usableVol - vol < fundBean.getMinAccountBalance() && usableVol != vol && usableVol != 0) { //剩余份额低于最低保留份额
                            // parseFundBean fills the minimum balance with optDouble, which gives
                            // NaN for an absent field. Any comparison with NaN is false, so in
                            // that case this check never rejects.
                            createNoTitleDialog(getActivity(), getString(ResourceIds.Str.convert_error), getString(ResourceIds.Str.ft_confirm), null);

                        } else {
                            // The entered volume is stored on fundBean before the zero-usable
                            // check, so it stays set even when that check stops the flow. This
                            // same bean is the one goToConvertSecond later hands on.
                            fundBean.setMoney(volumeEdit.getText().toString());

                            if (usableVol == 0) {
                                createNoTitleDialog(getActivity(), "您的份额已全部赎回或转换，等待基金公司确认(划款)", getString(ResourceIds.Str.ft_confirm), null);

                                return;
                            }
                            // The client's risk rating comes from the static account info on
                            // FundTradeActivity, with UserInfoUtil as a fallback. When both are
                            // null, the conversion only writes a debug log and the user sees no
                            // dialog.
                            AccountInfo info = FundTradeActivity.accountInfo;
                            //info为null时，重新获取账户信息
                            if (info == null) {
                                info = UserInfoUtil.getAccountInfo(getActivity());
                            }
                            if (info != null) {
                               checkRiskAndConvert(fundBean, info.getClientRiskRate());
                            } else {
                                DebugLog.log("convert error, Exception = FundTradeActivity.accountInfo == null  version = " + StringUtils.getVersionName(getActivity()));
                            }
                        }
                    } catch (NumberFormatException e) {
                        // Reached when either the input or the bean's usable-volume text is not a
                        // number. Both cases show the same enter-correctly message.
                        createNoTitleDialog(getActivity(), getString(ResourceIds.Str.ft_convert_input_right), getString(ResourceIds.Str.ft_confirm), null);
                    }
                }
            }


        }
    }

    /**
     * Compares the client's risk rating with fundRiskLevel, which setTargetFund has overwritten
     * with the target fund's level, so the check is against the fund being converted into. Both
     * levels default to 0, and an empty or unparseable value keeps its default. Because the fund
     * level is parsed first, a failure there also leaves the client level at 0, so 0 >= 0 goes on.
     * For example, client 3 with fund 4 opens the risk dialog, while client 4 with fund 4 goes
     * straight to step two.
     */
    private void checkRiskAndConvert(FundBean fundBean, String clientRiskRate) {
        int clientRisk = 0;
        int riskVol = 0;
        try {
            String fundRisk = fundBean.getFundRiskLevel();
            if (!StringUtils.isEmpty(fundRisk)) {
                riskVol = Integer.parseInt(fundRisk);
            }

            if (!StringUtils.isEmpty(clientRiskRate)) {
                clientRisk = Integer.parseInt(clientRiskRate);
            }

            Logger.debug("ConvertFragment", "riskVol = " + riskVol + ",clinetRisk =" + clientRisk);

        } catch (Exception e) {
            e.printStackTrace();
        }
        if (clientRisk >= riskVol) {
            goToConvertSecond(this.fundBean);
        }else {
            showRiskDialog();
        }
    }

    /**
     * Returns early when the fragment is detached, because building the dialog needs the activity
     * and its resources. The close icon dismisses the dialog without converting. The dialog's
     * button dismisses it and proceeds to step two with the same bean, so the user can accept the
     * higher risk.
     */
    private void showRiskDialog() {
        if (!isAdded()) {
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View layout = inflater.inflate(ResourceIds.Layout2.ft_trade_shenbuy_showrisk_layout, null);
        ImageView closeImageView = (ImageView) layout.findViewById(ResourceIds.Id.ft_trade_showrisk_close);
        postEventMethod("trade_risk_continue_convert_show_onclick");

        closeImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                postEventMethod("trade_risk_continue_convert_cancel_onclick");
                dissmissNormalDialog();
            }
        });

        createDialg(getActivity(), null, layout, getResources().getString(ResourceIds.Str.ft_trade_risk_continueconvert_str), new CustomDialog.DialogButtonListener() {
            @Override
            public void onDialogButtonClick(Context context, CustomDialog dialog, Dialog dialogView, int viewId, int which) {
                dialogView.dismiss();
                goToConvertSecond(fundBean);
                postEventMethod("trade_risk_continue_convert_onclick");
            }
        });
    }

    /**
     * 跳转基金转换第二步
     *
     * @param fb 基金详情bean
     */
    private void goToConvertSecond(FundBean fb) {

        // The bean handed over carries the entered volume and the chosen target, and the process
        // flag from this fragment's arguments is passed through unchanged. The transaction goes on
        // the back stack, so returning from step two rebuilds this view and reruns the init
        // request.
        postEventMethod("trade_convert_next_onclick");
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        Fragment fragment = new ConvertSecondFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("FundBean", fb);
        bundle.putString("process", process);
        fragment.setArguments(bundle);

        fragmentTransaction.replace(ResourceIds.Id.content, fragment);
        fragmentTransaction.addToBackStack("convertSecond");
        fragmentTransaction.commit();
    }

    /**
     * 第一步基金转换接口
     */

    private void requestConvertInit(String code, String taid) {

        // The path carries the user id, fund code and trade account id. The response comes back to
        // onData, which recognises it by the /rs/trade/convertByOne/ part of the URL. The progress
        // overlay shown here is hidden in onData or onError.
        displayProgressBarLay();
        RequestParams params = new RequestParams();
        String url = StringUtils.buildTradeUrl("/rs/trade/convertByOne/"
                + UserInfoUtil.getUserId(getActivity()) + "/init/" + code + "/" + taid);
        params.url = url;
        params.requestMethod = 0;
        RequestSender.sendRequest(params, this, getActivity(), true);
    }

    /**
     * 基金转换可转基金列表
     */

    private void requestConvertAllList(FundBean fb) {

        // Queries target funds for the source fund's code and share type, both taken from the init
        // bean, so this must run after a successful init parse.
        displayProgressBarLay();

        RequestParams params = new RequestParams();
        String url = StringUtils.buildTradeUrl("/mydwr/dwr_queryFundConvertAllListAjax.action");
        params.url = url;
        params.requestMethod = 0;
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("fundCode", fb.getFundCode());
        map.put("shareType", fb.getShareType());
        params.params = map;
        RequestSender.sendRequest(params, this, getActivity(), true);

    }

    @Override
    public void onData(byte[] data, String url) {

        // The overlay is hidden first, whatever the outcome. A null body is reported only while
        // the fragment is attached, because getString needs a host.
        hideProgressBarLay();
        if (data == null) {
            if (isAdded()) {
                showToast(getString(ResourceIds.Str.ft_response_error_tip), false);
            }
        } else {
            String mess = null;
            if (data != null) {
                try {
                    // Responses that arrive after the fragment is detached are decoded but then
                    // dropped.
                    mess = new String(data, "utf-8");
                    if (isAdded()) {
                        // Both requests share this listener, so the response type is chosen by a
                        // substring of the request URL.
                        if (url.contains("/rs/trade/convertByOne/")) {

                            // Every init response replaces the bean and drops any target fund set
                            // earlier. bindTargetFundSpinner reapplies the chosen fund once the list
                            // comes back.
                            fundBean = parseFundBean(mess);
                            // A failed parse leaves fundBean null: no target list is requested,
                            // the screen keeps whatever it showed before, and validateAndConvert
                            // ignores taps.
                            if (fundBean != null) {
                                refreshFundInfo();
                            }
                        } else if (url.contains("/mydwr/dwr_queryFundConvertAllListAjax.action")) {
                            convertQueryFunds = parseConvertQueryFunds(mess);
                            // A null list, caused by an error code or a parse failure, and an
                            // empty list both switch the screen to the no-fund state.
                            if (convertQueryFunds == null || convertQueryFunds.size() == 0) {
                                showNoQueryFund();
                            } else {
                                postShowTargetFunds(convertQueryFunds);
                            }
                        }
                    }
                } catch (UnsupportedEncodingException e) {
                    // UTF-8 is a charset every Java platform must support, so in practice this
                    // branch does not run.
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onError(Object error, String url) {
        // Neither fundBean nor the target list is touched here, so the last loaded state stays on
        // screen.
        hideProgressBarLay();
        if (isAdded()) {
            showToast(getString(ResourceIds.Str.ft_request_error_tip), false);
        }
    }

    /**
     * 解析基金详情
     *
     * @param message 基金详情返回的json串
     * @return 解析失败时为null
     */
    private FundBean parseFundBean(String message) {
        FundBean fundBean = null;
        try {
            // Every field except minaccountbalance is read with getString, which throws when a key
            // is missing; the catch then turns the whole bean into null. message is read before
            // code is checked, so a response without message fails even when its code is 0000.
            JSONObject json = new JSONObject(message);
            String msg = json.getString("message");

            // Only code 0000 builds a bean. Any other code shows the server message as a toast and
            // returns null.
            if (json.getString("code").equals("0000")) {
                JSONObject singleData = json.getJSONObject("singleData");
                fundBean = new FundBean();
                fundBean.setBankName(singleData.getString("bankName"));
                fundBean.setTransActionAccountId(singleData.getString("transActionAccountId"));
                fundBean.setFundValue(singleData.getString("fundValue"));
                fundBean.setFundCode(singleData.getString("fundCode"));
                fundBean.setFundStatus(singleData.getString("fundStatus"));
                fundBean.setFundName(singleData.getString("fundName"));
                fundBean.setShareType(singleData.getString("shareType"));
                fundBean.setDefDividendMethod(singleData.getString("defDividendMethod"));
                fundBean.setFundRiskLevel(singleData.getString("fundRiskLevel"));
                fundBean.setNav(singleData.getString("nav"));
                fundBean.setMaxRedemptionVol(singleData.getString("maxRedemptionVol"));
                fundBean.setMinAccountBalance(singleData.optDouble("minaccountbalance"));
                // The minimum convert volume is normalised: empty, zero or non-numeric values
                // become 0.01 for both the value and its display text, while other values keep the
                // server's value and text. For example, 0 becomes 0.01, and 10 stays 10 with
                // minInterconvertVolText taken from the response.
                String minInterconvertVol = singleData.getString("minInterconvertVol");
                if ("".equals(minInterconvertVol)) {
                    fundBean.setMinInterconvertVol("0.01");
                    fundBean.setMinInterconvertVolText("0.01");
                } else {
                    try {
                        double vv = Double.parseDouble(minInterconvertVol);
                        if (vv == 0) {
                            fundBean.setMinInterconvertVol("0.01");
                            fundBean.setMinInterconvertVolText("0.01");
                        } else {
                            fundBean.setMinInterconvertVol(minInterconvertVol);
                            fundBean.setMinInterconvertVolText(singleData.getString("minInterconvertVolText"));
                        }
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                        fundBean.setMinInterconvertVol("0.01");
                        fundBean.setMinInterconvertVolText("0.01");
                    }

                }
                fundBean.setNavText(singleData.getString("navText"));
                fundBean.setTotalFrozenVol(singleData.getString("totalFrozenVol"));
                fundBean.setBankAccountSummary(singleData.getString("bankAccountSummary"));
                fundBean.setTotalVol(singleData.getString("totalVol"));
                fundBean.setTotalVolText(singleData.getString("totalVolText"));
                fundBean.setTotalFrozenVolText(singleData.getString("totalFrozenVolText"));
                fundBean.setTradeFrozenVol(singleData.getString("tradeFrozenVol"));

                fundBean.setFundSelectText(singleData.getString("fundSelectText"));

                fundBean.setMaxRedemptionVolText(singleData.getString("maxRedemptionVolText"));
                fundBean.setMinRedemptionVolText(singleData.getString("minRedemptionVolText"));
                fundBean.setTotalUsableVolText(singleData.getString("totalUsableVolText"));

            } else {
                // The server message is replaced by a generic error when it is empty or reads null
                // in any letter case.
                if (TextUtils.isEmpty(msg) || "".equals(msg) || "null".equals(msg.toLowerCase(Locale.getDefault()))) {
                    msg = getString(ResourceIds.Str.ft_response_error_tip);
                }
                showToast(msg, false);

            }
        } catch (Exception e) {
            e.printStackTrace();
            fundBean = null;
        }
        return fundBean;
    }

    /**
     * 转入基金实体解析
     *
     * @param message 转入基金列表返回的json串
     * @return list<ConvertQueryFundBean>
     */

    private List<ConvertQueryFundBean> parseConvertQueryFunds(String message) {
        List<ConvertQueryFundBean> list = null;
        try {
            // The list is created before parsing, so a success with an empty listData returns an
            // empty list, while an error code or any exception returns null.
            list = new ArrayList<ConvertQueryFundBean>();
            JSONObject json = new JSONObject(message);
            String msg = json.getString("message");
            if (json.getString("code").equals("0000")) {
                JSONArray queryArray = json.getJSONArray("listData");
                int size = queryArray.length();
                ConvertQueryFundBean fb = null;
                for (int i = 0; i < size; i++) {
                    JSONObject queryObject = queryArray.getJSONObject(i);
                    fb = new ConvertQueryFundBean();
                    fb.setFundCode(queryObject.getString("fundCode"));
                    fb.setFundName(queryObject.getString("fundName"));
                    fb.setShareType(queryObject.getString("shareType"));
                    fb.setShareTypeOfTargetFund(queryObject.getString("shareTypeOfTargetFund"));
                    fb.setFundCodeOfTargetFund(queryObject.getString("fundCodeOfTargetFund"));
                    fb.setFundNameOfTargetFund(queryObject.getString("fundNameOfTargetFund"));
                    fb.setRiskLevelOfTargetFund(queryObject.getString("riskLevelOfTargetFund"));
                    // discountFlag is read with optInt, so a missing flag counts as 0, which makes
                    // the spinner show the fee dialog when that fund is picked.
                    fb.setDiscountFlag(queryObject.optInt("discountFlag"));
                    fb.setMinBidsAmountByIndi(queryObject.getString("minBidsAmountByIndi"));
                    list.add(fb);
                }

            } else {
                if (TextUtils.isEmpty(msg) || "".equals(msg) || "null".equals(msg.toLowerCase(Locale.getDefault()))) {
                    msg = getString(ResourceIds.Str.ft_response_error_tip);
                }
                showToast(msg, false);
                list = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            list = null;
        }

        return list;
    }

    /**
     * 初始化基金详情的UI
     */

    private void refreshFundInfo() {
        // Posted to the UI handler because it touches views. The runnable reads the fundBean field
        // when it runs, not the value it had when it was posted.
        mUiHandler.post(new Runnable() {

            @Override
            public void run() {

                showFundInfo(fundBean);

            }
        });
    }

    /**
     * Fires the target-list request first, then fills in the usable volume and a hint built from
     * the minimum volume's display text.
     */
    private void showFundInfo(FundBean fb) {
        //请求接口
        requestConvertAllList(fb);
        final String usableVolText = fb.getTotalUsableVolText();
        usableVolView.setText(usableVolText);
        volumeEdit.setHint(getString(ResourceIds.Str.ft_at_least) + fb.getMinInterconvertVolText() + getString(ResourceIds.Str.ft_part));

        // This listener replaces the one set in onCreateView and captures the usable text as it is
        // now. Setting that text into volumeEdit passes it through the decimal limiter, so
        // 1234.567 would appear as 1234.56.
        allButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                postEventMethod("trade_convert_allconvert_onclick");
                volumeEdit.setText(usableVolText);

            }
        });

    }

    /**
     * 在主线程展示可转基金列表
     *
     * @param convertQueryFunds 转入基金列表
     */

    private void postShowTargetFunds(final List<ConvertQueryFundBean> convertQueryFunds) {
        // Skips when the fragment is detached. Otherwise it restores the list layout and the red,
        // clickable button that showNoQueryFund may have greyed out, and then binds the spinner.
        mUiHandler.post(new Runnable() {
            @Override
            public void run() {
                if (isAdded()) {
                    queryFundLayout.setVisibility(View.VISIBLE);
                    noQueryFundView.setVisibility(View.GONE);
                    nextStepButton.setBackgroundResource(ResourceIds.Drawable2.ft_red_btn_selector);
                    nextStepButton.setClickable(true);
                    bindTargetFundSpinner(convertQueryFunds);
                }
            }
        });

    }

    /**
     * 更新最低金额说明
     */

    private  void updateMinPriceWarning(){
        // fundCodeText must be set before this runs; both callers set it to the target fund's
        // minimum bid amount, or to -- when that is empty.
        String minPriceWarningText = getResources().getString(ResourceIds.Str.fund_min_price_warning1) +
                fundCodeText +
                getResources().getString(ResourceIds.Str.fund_min_price_warning2);
        //设置说明项的内容
        minPriceWarningView.setText(minPriceWarningText);
    }

    /**
     * 向spinner绑定数据
     *
     * @param queryFunds 转入基金
     */
    private void bindTargetFundSpinner(final List<ConvertQueryFundBean> queryFunds) {
        // The adapter labels come from buildTargetFundNames, so adapter positions match list
        // positions.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), ResourceIds.Layout2.convert_fund_spinner_item, buildTargetFundNames(queryFunds));
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);


        // After a reload the chosen target fund is looked up again by code, so a reload after
        // reconnecting reselects the same fund on the new bean.
        if (selectedIndex != -1) {
            // selectedIndex differs from -1 only after an earlier pick, and here it is remapped by
            // target fund code. For example, a fund picked at index 2 that now sits at index 0
            // gives selectedIndex 0. If the fund is absent from the new list, selectedIndex
            // becomes -1 and the select-fund hint is shown instead.
            int matchedIndex = -1;
            for (int i = 0; i < queryFunds.size(); i++) {
                if (TextUtils.equals(queryFunds.get(i).getFundCodeOfTargetFund(), selectedTargetCode)) {
                    matchedIndex = i;
                    break;
                }
            }
            selectedIndex = matchedIndex;
        }
        // The fundBean check guards setTargetFund, which writes into the bean.
        if(selectedIndex != -1 && fundBean != null){
            setTargetFund(selectedIndex, queryFunds);
            fundCodeText = TextUtils.isEmpty(queryFunds.get(selectedIndex).getMinBidsAmountByIndi()) ? "--": queryFunds.get(selectedIndex).getMinBidsAmountByIndi();
            updateMinPriceWarning();
            minPriceWarningView.setVisibility(View.VISIBLE);
        }else{
            targetFundSpinner.setHint(getResources().getString(ResourceIds.Str.select_fund));
            minPriceWarningView.setVisibility(View.GONE);
        }

        targetFundSpinner.setAdapter(adapter);
        // The custom spinner takes an item-click listener. Picking a fund whose discount flag is 0
        // shows the fee explanation dialog, but the pick is applied either way.
        targetFundSpinner.setOnItemSelectedListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (queryFunds.get(position).getDiscountFlag() == 0){
                    showConvertFeeDialog();
                }

                //设置位置标志
                selectedIndex = position;
                // The code is stored alongside the index so that bindTargetFundSpinner can find
                // the same fund in a reloaded list.
                selectedTargetCode = queryFunds.get(position).getFundCodeOfTargetFund();
                setTargetFund(selectedIndex, queryFunds);

                //关闭悬浮窗口
                targetFundSpinner.dissmissPop();
                //设置最低金额
                fundCodeText = TextUtils.isEmpty(queryFunds.get(position).getMinBidsAmountByIndi()) ? "--": queryFunds.get(position).getMinBidsAmountByIndi();
                //更新说明项
                updateMinPriceWarning();
                minPriceWarningView.setVisibility(View.VISIBLE);

            }
        });
    }

    /**
     * 设置转换后的基金信息
     *
     * @param position   转入基金的位置
     * @param queryFunds 转入基金列表
     */

    private void setTargetFund(int position, List<ConvertQueryFundBean> queryFunds) {
        // Writes the target's name, code and share type into fundBean and replaces fundRiskLevel
        // with the target's risk level, which checkRiskAndConvert later reads. position must be a
        // valid index in queryFunds. The label is rebuilt from the whole list so that it shows the
        // same name(code) text as the adapter.
        fundBean.setTargetFundName(queryFunds.get(position).getFundNameOfTargetFund());
        fundBean.setTargetFundCode(queryFunds.get(position).getFundCodeOfTargetFund());
        fundBean.setTargetShareType(queryFunds.get(position).getShareTypeOfTargetFund());
        fundBean.setFundRiskLevel(queryFunds.get(position).getRiskLevelOfTargetFund());
        targetFundSpinner.changeSelectedViewContent(buildTargetFundNames(queryFunds).get(position));
    }

    /**
     * 生成目标基金名称列表
     *
     * @param convertQueryFunds 转入基金列表
     * @return 形如"名称(代码)"的列表
     */
    private List<String> buildTargetFundNames(List<ConvertQueryFundBean> convertQueryFunds) {
        // Keeps the list order so that each label's index equals its fund's index.
        List<String> targetFundNames = new ArrayList<String>();
        for (ConvertQueryFundBean fd : convertQueryFunds) {
            targetFundNames.add(fd.getFundNameOfTargetFund() + "(" + fd.getFundCodeOfTargetFund() + ")");
        }
        return targetFundNames;
    }

    /**
     * 错误状态ui重置
     */
    private void showNoQueryFund() {

        // Runs through the UI handler because it changes views. Making the button unclickable is
        // what keeps validateAndConvert unreachable in this state.
        mUiHandler.post(new Runnable() {
            @Override
            public void run() {

                queryFundLayout.setVisibility(View.GONE);
                noQueryFundView.setVisibility(View.VISIBLE);
                nextStepButton.setBackgroundResource(ResourceIds.Drawable2.ft_gray_btn_normal);
                // onCreateView or a later non-empty target list makes the button clickable again.
                nextStepButton.setClickable(false);

            }
        });
    }

    /**
     * 转换费用说明
     */
    private void showConvertFeeDialog() {
        // The first button label comes from exit_dialog_commit and the second from specify. A
        // which value of 1 opens the conversion-fee help page in BrowserActivity, passing the URL
        // as html and the title as title. Any other value only dismisses the dialog.
        String showMsg = getResources().getString(ResourceIds.Str.ft_convert_fee_desc_str);
        String cancelStr = getResources().getString(ResourceIds.Str.exit_dialog_commit);
        String okText = getResources().getString(ResourceIds.Str.specify);
        createNoTitleDialog(getActivity(), showMsg, cancelStr, okText, new CustomDialog.DialogButtonListener() {
            @Override
            public void onDialogButtonClick(Context dialogContext, CustomDialog dialog, Dialog dialogView, int viewId, int which) {
                dialogView.dismiss();
                if (which == 1) {
                    String url = StringUtils.buildHelpUrl("/public/help/zhbz.html");
                    String title = getResources().getString(ResourceIds.Str.conversion_costs_explain);
                    Intent acIntent = new Intent(dialogContext, BrowserActivity.class);
                    acIntent.putExtra("html", url);
                    acIntent.putExtra("title", title);
                    getActivity().startActivity(acIntent);
                }
            }
        });
    }

    @Override
    public void onNetworkConnected() {
        if (isAdded()) {
            // A reconnect reruns the whole load: init, then the target list, then reapplying
            // the chosen target fund.
            requestConvertInit(fundCode, transActionAccountId);
        }
    }

    @Override
    public void onNetWorkDisConnedted() {

    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Only gaining focus posts an event; losing focus does nothing.
        if (hasFocus) {
            postEventMethod("trade_convert_input_onclick");
        }
    }
}
