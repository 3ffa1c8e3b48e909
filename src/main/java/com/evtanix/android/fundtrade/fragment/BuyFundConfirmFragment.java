/*
 * Shows a fund purchase for confirmation, takes the trade password, checks it with the server,
 * then sends one or more purchase orders and collects their results before opening the result
 * screen. The BuyFundBean and processType passed in the fragment arguments decide the layout and
 * which orders are sent: one fund paid by a bank fee and/or a ShouYiBao fee, a strategy split over
 * several funds paid by bank, or a strategy paid from a ShouYiBao product. calculateTotalCount
 * fixes how many order results are expected. Each order gets its own ShouYiBaoBuyCallback or
 * BankBuyCallback, which reports to onTradeCompleted on the UI thread. When completedCount reaches
 * totalCount, the gathered BuyTradeInfo list goes to the result page. A bank order takes a buy
 * call followed by a withhold call, while a ShouYiBao order takes one call.
 */
package com.evtanix.android.fundtrade.fragment;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evtanix.android.bank.BankFinancingApplication;
import com.evtanix.android.bank.melretor.activity.ConnectionChangeReceiver;
import com.evtanix.android.fundtrade.activity.FundTradeActivity;
import com.evtanix.android.fundtrade.obj.BankTradeParams;
import com.evtanix.android.fundtrade.obj.BuyFundBean;
import com.evtanix.android.fundtrade.obj.BuyTradeInfo;
import com.evtanix.android.fundtrade.obj.FundTradeAccInfo;
import com.evtanix.android.fundtrade.obj.ParamOpenFundAccBean;
import com.evtanix.android.fundtrade.obj.RequestParams;
import com.evtanix.android.fundtrade.obj.SYBTradeInfo;
import com.evtanix.android.fundtrade.obj.ShouYiBaoInfo;

import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppConfig;
import unnamed.CustomDialog;
import unnamed.CommonUtils;
import unnamed.EncryptUtils;
import unnamed.ErrorReporter;
import unnamed.FundTradeUtils;
import unnamed.LogUtils;
import unnamed.R;
import unnamed.ResponseListener;
import unnamed.RequestSender;
import unnamed.Toast2;

/**
 * Acts as the ResponseListener only for the password check; each order uses its own callback
 * object. The global layout listener scrolls the form while the keyboard is up, and the two
 * network hooks have empty bodies.
 */
public class BuyFundConfirmFragment extends BaseFragment implements ResponseListener, View.OnClickListener, ViewTreeObserver.OnGlobalLayoutListener, ConnectionChangeReceiver.NetWorkConnectListener {
    private ImageView backImage;
    /**
     * Read from the "fundbean" argument. It supplies the fees, fund list, bank accounts, ShouYiBao
     * products and selected positions that every method here reads.
     */
    private BuyFundBean fundBean = null;
    private View rootView = null;
    private TextView fundNameText = null;
    private TextView fundCodeText = null;
    private TextView feeText = null;
    private TextView shouYiBaoFeeText = null;
    private TextView bankFeeText = null;
    private EditText passwordEdit = null;
    private TextView forgetPasswordText = null;
    private Button nextButton = null;
    private TextView bankText = null;
    private LinearLayout fundsLayout = null;
    private RelativeLayout shouYiBaoLayout = null;
    private TextView remindText = null;
    private RelativeLayout feeLayout = null;
    private RelativeLayout paymentLayout = null;
    private RelativeLayout bankFeeLayout = null;
    private TextView payText = null;
    private TextView strategyTitleText = null;
    private Dialog tradeDialog = null;
    /**
     * Compared with equals in most places, but submitTrades and calculateTotalCount call contains
     * on a literal. That test is true only when processType equals the literal or is a substring
     * of it, so "process_strategy_buyfundconfirm_fund" does not match
     * "process_strategy_buyfundconfirm".
     */
    private String processType = null;
    private int selectedBankPosition = 0;
    /**
     * Incremented once per finished order in onTradeCompleted, which runs on the UI thread.
     */
    private int completedCount = 0;
    /**
     * Number of order results to wait for. It is set once by calculateTotalCount in onCreate and
     * compared with completedCount.
     */
    private int totalCount = 0;
    private String strategyTitle = null;
    /**
     * Each callback's finishTrade appends its serial, which may be null, on the thread that
     * delivered the reply. The list is joined with commas for the order event.
     */
    private List<String> appSheetSerialNos = new ArrayList();
    /**
     * Filled in the order that results arrive and handed to the result page by navigateToResult.
     */
    private ArrayList<BuyTradeInfo> tradeInfos;
    private ScrollView scrollView;
    private ImageView bankIconImage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Bundle args = getArguments();
        if (args != null) {
            processType = args.getString("process");
            fundBean = (BuyFundBean) args.get("fundbean");
            strategyTitle = args.getString("strategyTitle");

            // validateParams only shows a dialog and returns nothing to this caller, so the steps
            // below still run.
            validateParams(fundBean, processType);
            selectedBankPosition = fundBean.getSelectedBankPosition();
            tradeInfos = new ArrayList<BuyTradeInfo>();
            // Must come after fundBean and processType are set, because the count is taken from
            // both.
            calculateTotalCount();
        } else {
            showErrorDialog(getString(R.string.error_detail_error_tips));
        }
        if(getActivity() instanceof FundTradeActivity){

        }else {
            // The entry flag is set only when the host activity is not a FundTradeActivity.
            FundTradeUtils.setEntryFlag(Integer.valueOf(8), getActivity());
        }
        // Resize mode lets the window shrink when the keyboard opens. onDestroy switches the
        // window back to pan mode with the keyboard hidden.
        this.getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        super.onCreate(savedInstanceState);
        // pageName prefixes every analytics event here (".error", ".order", ".resetpwd"). The
        // single-fund flow appends the first fund's code, and the strategy flows append the policy
        // id. Other process types leave pageName as it was.
        if("process_buyfundselectfragment_buyfundconfirmfragment".equals(processType)){
            pageName = "buy_botht_confirm_"+fundBean.getParamOpenFundAccBean().get(0).getFundCode();
        }else if("process_strategy_buyfundconfirm".equals(processType) || "process_strategy_buyfundconfirm_fund".equals(processType)){
            pageName = "trade_buy_strategy_confirm_"+fundBean.getPolicyId();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept across view recreation. It is detached from its old parent
        // before being returned, because Android throws when a view that still has a parent is
        // added again.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
            return rootView;
        } else {
            rootView = inflater
                    .inflate(
                            R.layout.ft_buy_confirm_fragment,
                            container, false);

            backImage = (ImageView) rootView
                    .findViewById(R.id.ft_confirm_back_image);
            fundNameText = (TextView) rootView
                    .findViewById(R.id.ft_confirm_title_fund_name);
            fundCodeText = (TextView) rootView
                    .findViewById(R.id.ft_confirm_title_fund_code);
            feeText = (TextView) rootView.findViewById(R.id.ft_confirm_fee);
            shouYiBaoFeeText = (TextView) rootView.findViewById(R.id.ft_confirm_shouyibao_fee);
            bankFeeText = (TextView) rootView.findViewById(R.id.ft_confirm_bank_fee);
            passwordEdit = (EditText) rootView
                    .findViewById(R.id.ft_confirm_password_edit);
            forgetPasswordText = (TextView) rootView
                    .findViewById(R.id.ft_confirm_forget_password);
            nextButton = (Button) rootView
                    .findViewById(R.id.ft_confirm_next_step);
            bankText = (TextView) rootView.findViewById(R.id.ft_confirm_banktext);
            fundsLayout = (LinearLayout) rootView.findViewById(R.id.ft_confirm_funds_layout);
            shouYiBaoLayout = (RelativeLayout) rootView.findViewById(R.id.ft_confirm_shouyibao_layout);
            remindText = (TextView) rootView.findViewById(R.id.ft_confirm_remind);
            feeLayout = (RelativeLayout) rootView.findViewById(R.id.ft_buy_bank_fee_layout);
            bankFeeLayout = (RelativeLayout) rootView.findViewById(R.id.ft_buy_bank_fee_layout);
            payText = (TextView) rootView.findViewById(R.id.ft_confirm_paytext);
            strategyTitleText = (TextView) rootView.findViewById(R.id.ft_strategy_title);
            paymentLayout = (RelativeLayout) rootView.findViewById(R.id.ft_confirm_payment_layout);
            scrollView = (ScrollView) rootView.findViewById(R.id.scroll_view);
            bankIconImage = (ImageView) rootView.findViewById(R.id.ft_confirm_bank_icon);

            forgetPasswordText.setOnClickListener(this);
            nextButton.setOnClickListener(this);
            backImage.setOnClickListener(this);

            // Runs after every findViewById above, because it writes into those views.
            bindFundInfo(fundBean);

            // Registered on the window's decor view so onGlobalLayout sees keyboard changes.
            // onDestroy removes it.
            ViewTreeObserver observer = this.getActivity().getWindow().getDecorView().getViewTreeObserver();

            observer.addOnGlobalLayoutListener(this);

            /** 设置对应的提示语 */
            if (AppConfig.isIjijinApp()) {
                passwordEdit.setHint(getString(R.string.ijijin_passwd));
            } else {
                passwordEdit
                        .setHint(getString(R.string.ft_confirm_password_edit));
            }
        }
        return rootView;
    }

    /**
     * Fills the header, total fee and payment source. A processType outside the three handled
     * values returns before anything is filled.
     */
    public void bindFundInfo(BuyFundBean fundBean) {
        if (fundBean != null) {

            if("process_buyfundselectfragment_buyfundconfirmfragment".equals(processType)){
                showBuyFundLayout();
            }else if("process_strategy_buyfundconfirm".equals(processType) || "process_strategy_buyfundconfirm_fund".equals(processType) ){
                showStrategyLayout();
            }else {
                return;
            }

            // Pattern "0.00" always shows two decimals, for example 1234.5 becomes "1234.50".
            DecimalFormat df = new DecimalFormat("0.00");

            feeText.setText(df.format(fundBean.getdTotalFee()));

            // Paying from ShouYiBao: the product at fundBean.getPosition() is named inside the
            // bracket strings. Every other case shows the selected bank's name followed by the
            // masked account number.
            if ("process_strategy_buyfundconfirm_fund".equals(processType) && fundBean != null && fundBean.getShouYiBaoInfos() != null) {
                int position = fundBean.getPosition();
                bankIconImage.setImageResource(R.drawable.shouyibaoicon);

                StringBuilder strBanks = new StringBuilder();
                strBanks.append(getString(R.string.use_syb)).append(fundBean.getShouYiBaoInfos().get(position).getFundName()).append(getString(R.string.fund_right_bracket));
                bankText.setText(strBanks.toString());
            } else {
                bankIconImage.setImageResource(R.drawable.bankicon);
                FundTradeAccInfo accInfo = fundBean.getFundTradeAccInfos().get(fundBean.getSelectedBankPosition());
                String strBank = accInfo.getBankName() + CommonUtils.maskBankAccount(accInfo.getBankAccount());
                bankText.setText(strBank);
            }
        }
    }

    /**
     * Strategy view: shows one row per fund instead of the single fund name and code header.
     */
    public void showStrategyLayout(){

        fundsLayout.setVisibility(View.VISIBLE);
        remindText.setVisibility(View.VISIBLE);
        bankFeeLayout.setVisibility(View.VISIBLE);
        paymentLayout.setVisibility(View.VISIBLE);
        strategyTitleText.setText(strategyTitle);

        fundCodeText.setVisibility(View.GONE);
        fundNameText.setVisibility(View.GONE);

        if(fundBean.getParamOpenFundAccBean() != null && fundBean.getParamOpenFundAccBean().size()>0){
            // "BI" is replaced by the number of funds, one order each, so three funds give "分3笔".
            remindText.setText("注：本次交易将分BI笔发起\n若由于扣款异常而致交易失败，你可再重新发起".replace("BI",fundBean.getParamOpenFundAccBean().size()+""));
        }else {
            // Without funds an error dialog is shown whose button leaves the page.
            showErrorDialog(getString(R.string.ft_confirm_fund_num_error));
        }

        for(int i=0;i<fundBean.getParamOpenFundAccBean().size();i++){
            RelativeLayout fundItemView = createFundItemView(i);
            fundsLayout.addView(fundItemView);
        }

        // Halves the payment area's height. showBuyFundLayout takes the same step when only one
        // fee row is visible.
        ViewGroup.LayoutParams params = paymentLayout.getLayoutParams();
        params.height = params.height/2;
        paymentLayout.setLayoutParams(params);

        // Replaces the bank fee row's whole LayoutParams, so it keeps only wrap_content size and
        // zero margins. showBuyFundLayout does the same when this row is the first visible fee
        // row.
        RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        params1.setMargins(0, 0, 0, 0);
        bankFeeLayout.setLayoutParams(params1);
    }

    /**
     * layoutNum counts the visible fee rows: one for a nonzero ShouYiBao fee and one for a nonzero
     * bank fee. For example, a ShouYiBao fee of 0 and a bank fee of 100 give 1, so the bank row
     * loses its margins and the payment area is halved. Both fees nonzero give 2, and the remind
     * text then says the purchase is sent as two orders.
     */
    public void showBuyFundLayout(){
        int layoutNum = 0;
        if(!CommonUtils.isEqual(fundBean.getdShouYiBaoFee(),0)){
            shouYiBaoLayout.setVisibility(View.VISIBLE);
            layoutNum += 1;
        }
        if(!CommonUtils.isEqual(fundBean.getdBankFee(),0)){
            bankFeeLayout.setVisibility(View.VISIBLE);
            if(layoutNum == 0){
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
                params.setMargins(0, 0, 0, 0);
                bankFeeLayout.setLayoutParams(params);
            }
            layoutNum += 1;
        }

        if(layoutNum != 0){
            paymentLayout.setVisibility(View.VISIBLE);
            if(layoutNum == 1){
                ViewGroup.LayoutParams params = paymentLayout.getLayoutParams();
                params.height = params.height/2;
                paymentLayout.setLayoutParams(params);
            }else if(layoutNum == 2){
                remindText.setVisibility(View.VISIBLE);
                remindText.setText("注：本次交易将分BI笔发起\n若由于扣款异常而致交易失败，你可再重新发起".replace("BI",layoutNum+""));
            }
        }

        // The payment area, bank fee text and pay label are made visible here whatever layoutNum
        // was.
        paymentLayout.setVisibility(View.VISIBLE);
        bankFeeText.setVisibility(View.VISIBLE);
        payText.setVisibility(View.VISIBLE);
        // The header comes from the first fund in the list, so that list must not be empty.
        fundNameText.setText(fundBean.getParamOpenFundAccBean().get(0).getFundName());
        fundCodeText.setText(fundBean.getParamOpenFundAccBean().get(0).getFundCode());
        strategyTitleText.setVisibility(View.GONE);
        DecimalFormat df = new DecimalFormat("0.00");
        // Both fee texts are the money mark, a space, then the amount to two decimals, such as
        // "<mark> 50.00".
        bankFeeText.setText(getString(R.string.buy_fund_moneymark) + " " + df.format(fundBean.getdBankFee()));
        shouYiBaoFeeText.setText(getString(R.string.buy_fund_moneymark) + " " + df.format(fundBean.getdShouYiBaoFee()));
    }

    public RelativeLayout createFundItemView(int position){
        // Builds one strategy fund row showing the fund name, its code in brackets and its share
        // of the total.
        RelativeLayout relativeLayout = (RelativeLayout) LayoutInflater.from(getActivity()).inflate(R.layout.ft_buy_confirm_funs_item,null);
        TextView strategyFundName = (TextView) relativeLayout.findViewById(R.id.ft_confirm_strategy_fund_name);
        TextView fundFeeText = (TextView) relativeLayout.findViewById(R.id.ft_confirm_fund_fee);
        TextView fundInfoText = (TextView) relativeLayout.findViewById(R.id.ft_confirm_fund_info);

        ParamOpenFundAccBean acbean = fundBean.getParamOpenFundAccBean().get(position);
        String balance = null;

        // The share is proportion / 100 × total, for example "40" of 1000.00 gives "400.00". A
        // non-numeric proportion leaves balance null, which string concatenation renders as
        // "null". Each row is rounded on its own, while submitTrades gives the last fund the
        // remainder of the total.
        if(CommonUtils.isNumber(acbean.getProportion())){
            balance = String.format("%.2f",Double.valueOf(acbean.getProportion())/100.00 * fundBean.getdTotalFee());
        }

        fundFeeText.setText(getString(R.string.buy_fund_moneymark)+balance);
        strategyFundName.setText(acbean.getFundName());
        fundInfoText.setText("("+acbean.getFundCode()+")");

        return relativeLayout;
    }

    /**
     * On a null bean or process type, shows the error dialog whose button pops this fragment. The
     * caller learns nothing from it.
     */
    public void validateParams(BuyFundBean buyFundBean, String processType) {
        if (buyFundBean == null || processType == null) {
            showErrorDialog(getString(R.string.error_detail_error_tips));
            return;
        }
    }

    public void showErrorDialog(String message) {
        // The single button dismisses the dialog and then calls goBack.
        createNoTitleDialog(getActivity(), message,
                getString(R.string.ft_confirm), new CustomDialog.DialogButtonListener() {
                    @Override
                    public void onClick(
                            Context context,
                            CustomDialog dialog, Dialog noTitleDialog,
                            int dialogId, int btnId) {
                        dissmissNormalDialog();
                        goBack();
                    }
                }
        );
    }

    public void goBack() {
        getFragmentManager().popBackStack();
    }


    @Override
    public void onResume() {
        // Checked again on every resume, so missing arguments bring the dialog back each time the
        // page returns.
        validateParams(fundBean, processType);
        super.onResume();
    }

    @Override
    public void onPause() {
        // Closes the keyboard before leaving. The plain strategy flow gets its own page tag, and
        // every other process type gets the second tag.
        CommonUtils.hideSoftInput(getActivity());

            if ("process_strategy_buyfundconfirm".equals(processType)) {
                this.setPageTag("page_strategy_confirm");
            }else {
                this.setPageTag(" page_syb_co_confirm");
            }

        super.onPause();
    }

    @Override
    public void onNetworkConnected() {}

    @Override
    public void onNetWorkDisConnedted() {}

    @Override
    public void onData(byte[] data, String fromUrl) {
        // A null body or URL counts as a failed request. The progress dialog is closed, an error
        // event is posted and a toast is shown.
        if (data == null || fromUrl == null) {// 请求失败
            dismissTradeProcessDialog();
            postEvent(pageName+".error");
            showToast2(getString(R.string.error_request_tips2));
            return;
        }
        String rcvData = null;
        try {
            // UTF-8 is a charset every Java platform must support, so the catch is not reached in
            // practice.
            rcvData = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }

        try {

            /** 解析密码是否正确 */
            JSONObject jsonObject = new JSONObject(rcvData);
            String code = jsonObject.optString("code");
            String message = jsonObject.optString("message");

            // On "0000" the orders are sent and the progress dialog stays open; onTradeCompleted
            // closes it once every order has reported. Any other code shows the server message in
            // the password-error dialog.
            if (code.equals("0000")) {
                submitTrades();
            } else {
                postEvent(pageName+".error");
                showPasswordError(message);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            showToast2(getString(R.string.error_request_tips2));
            dismissTradeProcessDialog();
        }
    }

    @Override
    public void onError(Object obj, String fromUrl) {
        showToast2(getString(R.string.ft_request_error_tip));
        postEvent(pageName+".error");
        dismissTradeProcessDialog();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Forgot password: posts the reset event and opens the reset-password screen.
        if (id == R.id.ft_confirm_forget_password) {// 忘记密码
            postEvent(pageName+".resetpwd","resetpwd_identity");
            FundTradeUtils.gotoResetPassword(getActivity());
        } else if (id == R.id.ft_confirm_back_image) {
            CommonUtils.hideSoftInput(getActivity());
            onBackPressed();
        } else if (id == R.id.ft_confirm_next_step) {
            // An empty password shows a prompt dialog and sends nothing. Otherwise the server
            // check starts the purchase chain.
            if (!TextUtils.isEmpty(passwordEdit.getText().toString())) {
                requestPasswordCheck();
            } else {
                createNoTitleDialog(getActivity(), getString(R.string.ft_input_password), getString(R.string.ft_confirm), null);
            }
        }
        // Calls the base class for every click, after the handling above.
        super.onClick(v);
    }

    public void navigateToResult() {
        if (fundBean != null) {
            // Passes the process type, the collected results, the strategy title and the policy
            // id. The result page shows them in the order the results arrived.
            FundTradeUtils.gotoTradeResult(getActivity(), processType, tradeInfos, strategyTitle, fundBean.getPolicyId());
        }
    }

    @Override
    public boolean onBackPressed() {
        super.onBackPressed();
        CommonUtils.hideSoftInput(getActivity());
        getFragmentManager().popBackStack();
        return true;
    }

    public void submitTrades() {
        // Runs only after a successful password check. Each order gets a new callback that sends
        // its request at once. The number of orders created must match totalCount or the result
        // page never opens.
        List<ShouYiBaoInfo> shouYiBaoInfos = fundBean.getShouYiBaoInfos();
        List<ParamOpenFundAccBean> paramOpenFundAccBeans = fundBean.getParamOpenFundAccBean();

        // Strategy paid from ShouYiBao: one order per non-null fund entry. Each order moves money
        // from the product at fundBean.getPosition() into that fund.
        if (("process_strategy_buyfundconfirm_fund").equals(processType)){
            if(paramOpenFundAccBeans == null || paramOpenFundAccBeans.size() <= 0 || fundBean.getShouYiBaoInfos()==null)
                return;
            int position = fundBean.getPosition();
            ShouYiBaoInfo sybInfo = fundBean.getShouYiBaoInfos().get(position);
            double dInputMoneyTemp = 0;
            for(int i=0;i<paramOpenFundAccBeans.size();i++){
                if(paramOpenFundAccBeans.get(i) == null )
                    continue;
                double dInputMoney = 0;
                // Worked example for a total of 100.00 with proportions "30", "30" and "40": the
                // first two orders get 30.00 each and the last gets 100.00 − 60.00 = 40.00. An
                // entry with a non-numeric proportion is still sent, with money 0.
                if(CommonUtils.isNumber(paramOpenFundAccBeans.get(i).getProportion())){
                    // the last fund takes the remainder so the parts add up to the total
                    if(i == paramOpenFundAccBeans.size()-1)
                        dInputMoney = CommonUtils.round(String.valueOf(fundBean.getdTotalFee() - dInputMoneyTemp),2);
                    else
                        dInputMoney = CommonUtils.round(String.valueOf(Float.valueOf(paramOpenFundAccBeans.get(i).getProportion())/100*fundBean.getdTotalFee()),2);
                    dInputMoneyTemp += dInputMoney;
                }
                SYBTradeInfo sybTradeInfo = createSybTradeInfo(paramOpenFundAccBeans.get(i),sybInfo,dInputMoney);
                BuyTradeInfo buyTradeInfo = createBuyTradeInfo(paramOpenFundAccBeans.get(i),sybTradeInfo.getMoney(),sybInfo.getFundName(),fundBean.getSelectedBankPosition(),strategyTitle);
                ShouYiBaoBuyCallback shouYiBaoBuyCallback = new ShouYiBaoBuyCallback(buyTradeInfo,sybTradeInfo);
                shouYiBaoBuyCallback.sendSybRequest();
            }
        }else {
            // Bank-paid flows: a ShouYiBao fee order, if any, is sent first, then bank orders for
            // each fund entry.
            if (fundBean.getFundTradeAccInfos() == null || fundBean.getSelectedBankPosition() == null)
                return;

            if (shouYiBaoInfos != null) {
                for (int i = 0; i < shouYiBaoInfos.size(); i++) {
                    // One SYB order, from the selected product, and none when the SYB fee is zero,
                    // matching calculateTotalCount, which only counts it when it is nonzero.
                    if (CommonUtils.isEqual(fundBean.getdShouYiBaoFee(),0) || paramOpenFundAccBeans == null || shouYiBaoInfos.get(i) == null || i != fundBean.getPosition())
                        continue;
                    // The ShouYiBao fee order always targets the first fund in the list, and its
                    // amount is the whole ShouYiBao fee.
                    SYBTradeInfo sybTradeInfo = createSybTradeInfo(paramOpenFundAccBeans.get(0),shouYiBaoInfos.get(i),fundBean.getdShouYiBaoFee());
                    BuyTradeInfo buyTradeInfo = createBuyTradeInfo(paramOpenFundAccBeans.get(0), sybTradeInfo.getMoney(), shouYiBaoInfos.get(i).getFundName(), fundBean.getSelectedBankPosition(), null);
                    ShouYiBaoBuyCallback shouYiBaoBuyCallback = new ShouYiBaoBuyCallback(buyTradeInfo, sybTradeInfo);
                    shouYiBaoBuyCallback.sendSybRequest();
                }
            }

            // Account chosen earlier on the select page. Its name and masked number describe every
            // bank order on the result page.
            FundTradeAccInfo accInfo = fundBean.getFundTradeAccInfos().get(fundBean.getSelectedBankPosition());

            if (paramOpenFundAccBeans != null && paramOpenFundAccBeans.size() > 0) {
                double dInputMoneyTemp = 0;
                // The loop stops at the first null fund entry, or at once if the account is
                // missing.
                for (int i = 0; i < paramOpenFundAccBeans.size() && paramOpenFundAccBeans.get(i) != null && accInfo != null; i++) {
                    double dInputMoney = 0;
                    // Plain strategy flow: the amounts are split by proportion, with the remainder
                    // going to the last fund as above.
                    if ("process_strategy_buyfundconfirm".contains(processType)) {
                        if (CommonUtils.isNumber(paramOpenFundAccBeans.get(i).getProportion())) {
                            if (i == paramOpenFundAccBeans.size() - 1)
                                dInputMoney = CommonUtils.round(String.valueOf(fundBean.getdTotalFee() - dInputMoneyTemp), 2);
                            else
                                dInputMoney = CommonUtils.round(String.valueOf(Float.valueOf(paramOpenFundAccBeans.get(i).getProportion()) / 100 * fundBean.getdTotalFee()), 2);
                            dInputMoneyTemp += dInputMoney;
                        }
                    } else if ("process_buyfundselectfragment_buyfundconfirmfragment".contains(processType) || "process_transactioninfo_2_buyagain".contains(processType)) {
                        if (!CommonUtils.isEqual(fundBean.getdBankFee(), 0))
                            dInputMoney = fundBean.getdBankFee();
                        else return;
                    } else {
                        // Any other process type sends no bank order.
                        return;
                    }
                    BankTradeParams bankTradeParams = createBankTradeParams(paramOpenFundAccBeans.get(i), accInfo, dInputMoney);
                    BuyTradeInfo buyTradeInfo = createBuyTradeInfo(paramOpenFundAccBeans.get(i), dInputMoney, accInfo.getBankName() + CommonUtils.maskBankAccount(accInfo.getBankAccount()), fundBean.getSelectedBankPosition(), strategyTitle);
                    BankBuyCallback callback = new BankBuyCallback(buyTradeInfo,bankTradeParams);
                    callback.submitRequest();
                }
            }
        }
    }

    /**
     * The target fund comes from openFundAccBean, while the paying account and the ShouYiBao fund
     * code come from sybInfo. The password is stored as typed; sendSybRequest reads it again from
     * the edit box and encrypts it there.
     */
    public SYBTradeInfo createSybTradeInfo(ParamOpenFundAccBean openFundAccBean,ShouYiBaoInfo sybInfo,double dInputmoney){
        SYBTradeInfo tradeInfo = new SYBTradeInfo();
        tradeInfo.setCodeOfTargetFund(openFundAccBean.getFundCode());
        tradeInfo.setFundName(openFundAccBean.getFundName());
        tradeInfo.setTaCode(openFundAccBean.getTaCode());
        tradeInfo.setTransactionAccountId(sybInfo.getTransActionAccountId());
        tradeInfo.setTradePassword(passwordEdit.getText().toString());
        tradeInfo.setMoney(dInputmoney);

        tradeInfo.setUserName(FundTradeUtils.getUserId(getActivity()));
        tradeInfo.setFundCode(sybInfo.getFundCode());
        tradeInfo.setTargetShareType(openFundAccBean.getSupportShareType());

        tradeInfo.setFundType(openFundAccBean.getFundType());
        tradeInfo.setSupportShareType(sybInfo.getSupportShareType());
        return tradeInfo;
    }

    /**
     * The buyUrl value copied here decides in sendBuyRequest whether the order goes to the ren or
     * the shen endpoint. The password is stored as typed and encrypted in sendBuyRequest.
     */
    public BankTradeParams createBankTradeParams(ParamOpenFundAccBean openFundAccBean,FundTradeAccInfo accInfo,double dInputMoney){
        BankTradeParams bankTradeParams = new BankTradeParams();
        bankTradeParams.setFundCode(openFundAccBean.getFundCode());
        bankTradeParams.setFundName(openFundAccBean.getFundName());
        bankTradeParams.setRegistrar(openFundAccBean.getRegistrar());
        bankTradeParams.setSupportShareType(openFundAccBean.getSupportShareType());
        bankTradeParams.setTaCode(openFundAccBean.getTaCode());
        bankTradeParams.setTransActionAccountId(accInfo.getTransActionAccountId());
        bankTradeParams.setTradePassword(passwordEdit.getText().toString());
        bankTradeParams.setMoney(dInputMoney);
        bankTradeParams.setUserName(FundTradeUtils.getUserId(getActivity()));
        bankTradeParams.setOperator(CommonUtils.getOperator(getActivity()));
        bankTradeParams.setBuyUrl(openFundAccBean.getBuyUrl());
        return bankTradeParams;
    }

    /**
     * Builds the result-page record for one order. str describes the payment source, either a
     * ShouYiBao product name or a bank name with its masked account. key is the selected bank
     * position, and strategyTitle is null for the single-fund ShouYiBao order.
     */
    public BuyTradeInfo createBuyTradeInfo(ParamOpenFundAccBean openFundAccBean, double dInputmoney, String str, Integer key, String strategyTitle){
        BuyTradeInfo buyTradeInfo = new BuyTradeInfo();
        buyTradeInfo.setFundCode(openFundAccBean.getFundCode());
        buyTradeInfo.setFundName(openFundAccBean.getFundName());
        buyTradeInfo.setTradeFee(dInputmoney);
        buyTradeInfo.setTradeInfo(str);
        buyTradeInfo.setPosition(key);
        buyTradeInfo.setTitle(strategyTitle);
        return buyTradeInfo;
    }

    /**
     * Must predict how many orders submitTrades will create. For example, a strategy paid from
     * ShouYiBao with three funds gives 3, and a single fund with both fees nonzero gives 2. The
     * count is added with +=, so it holds only after a single call, which onCreate makes.
     */
    public void calculateTotalCount(){
        if ("process_strategy_buyfundconfirm_fund".equals(processType)) {
            if (fundBean.getParamOpenFundAccBean() != null)
                totalCount += fundBean.getParamOpenFundAccBean().size();
        } else {
            if (!CommonUtils.isEqual(fundBean.getdShouYiBaoFee(), 0))
                totalCount += 1;
            if (!CommonUtils.isEqual(fundBean.getdBankFee(), 0))
                totalCount += 1;
            if ("process_strategy_buyfundconfirm".contains(processType)) {
                if (fundBean.getParamOpenFundAccBean() != null)
                    totalCount += fundBean.getParamOpenFundAccBean().size();
            }

        }
    }

    /**
     * 请求密码校验
     */
    public void requestPasswordCheck() {
        // The progress dialog opened here stays up through every order until onTradeCompleted or a
        // failure closes it.
        showTradeProcessDialog("正在发起交易请求", getString(R.string.ft_do_not_close_widow));
        HashMap<String, String> parMap = new HashMap<String, String>();
        // The password is sent only in encrypted form, upper-cased with the default locale. The
        // same transform is applied to the order passwords.
        parMap.put("password", EncryptUtils.encrypt(passwordEdit.getText().toString()).toUpperCase(Locale.getDefault()));

        /** 将要请求的参数封装到 requestParams中 */
        RequestParams requestParams = new RequestParams();

        // The user id is part of the path. The reply arrives in this fragment's onData.
        String psw_url = CommonUtils.buildUrl("/rs/trade/chkpassword/" + FundTradeUtils.getUserId(getActivity()) + "/beforebuy");
        Log.i("BuyFundConfirmFragment", psw_url);
        requestParams.params = parMap;
        requestParams.url = psw_url;
        requestParams.requestMethod = 0;
        RequestSender.sendRequest(requestParams, this,
                this.getActivity(), true);
    }

    /**
     * Posted to the UI thread because it is called from request-building failures inside the
     * callbacks.
     */
    private void dismissDialogSafely() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissTradeProcessDialog();
                if (tradeDialog != null && tradeDialog.isShowing()) {
                    tradeDialog.dismiss();
                    tradeDialog = null;
                }
            }
        });
    }

    /**
     * Closes the progress dialog and shows the server's message under a password-error title. The
     * dialog's button clears the password so the user can type it again and retry with the next
     * button.
     */
    private void showPasswordError(String message) {
        dismissTradeProcessDialog();

        createDialog(this.getActivity(), getString(R.string.ft_dialog_password_error), message, getString(R.string.ft_confirm),
                new CustomDialog.DialogButtonListener() {

                    @Override
                    public void onClick(Context context,
                                  CustomDialog alertDialog2, Dialog dialog, int bottonId,
                                  int checkBoxId) {
                        passwordEdit.setText("");
                        dialog.dismiss();
                    }
                });
    }

    /**
     * 显示toast信息
     */
    public void showToast2(final String message) {
        // Runs on the UI thread with the application context, so callbacks may call it from any
        // thread.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast2 toast = Toast2.makeText(BankFinancingApplication.getContext(), message);
                toast.show();
            }
        });
    }

    /**
     * Called on the UI thread for each finished order, so the list and counter change one call at
     * a time. Only the result that makes the counts equal closes the dialog and navigates; any
     * later result is recorded without a second navigation.
     */
    public void onTradeCompleted(BuyTradeInfo buyTradeInfo) {
        tradeInfos.add(buyTradeInfo);
        completedCount += 1;
        if (completedCount == totalCount) {
            CommonUtils.hideSoftInput(getActivity());
            dismissTradeProcessDialog();
            StringBuilder sb = new StringBuilder();
            if(totalCount > 0 ){
                // Joins the serials with commas, for example ["A","B"] becomes "A,B". A null
                // serial is appended by StringBuilder as "null".
                for(int i=0;i<appSheetSerialNos.size();i++){
                    if(i == appSheetSerialNos.size()-1){
                        sb.append(appSheetSerialNos.get(i));
                    }else {
                        sb.append(appSheetSerialNos.get(i)).append(",");
                    }
                }
            }
            // The event label uses the first fund's code even in strategy flows.
            postEvent(pageName+".order",null,"trade_result_"+fundBean.getParamOpenFundAccBean().get(0).getFundCode(),sb.toString());
            navigateToResult();
        }
    }

    /**
     * Handles one ShouYiBao order. The reply fields it fills are copied into tradeInfo by
     * finishTrade.
     */
    class ShouYiBaoBuyCallback implements ResponseListener {
        String appSheetSerialNo = null;
        String tradeCode = null;
        String tradeMessage = null;
        BuyTradeInfo tradeInfo = null;
        SYBTradeInfo sybTradeInfo = null;

        public ShouYiBaoBuyCallback(BuyTradeInfo buyTradeInfo,SYBTradeInfo sybTradeInfo) {
            this.tradeInfo = buyTradeInfo;
            this.sybTradeInfo = sybTradeInfo;
        }

        @Override
        public void onData(byte[] data, String fromUrl) {
            // A missing body or URL marks the order with the failure code "3000". It still counts
            // toward completedCount.
            if (data == null || fromUrl == null) {// 请求失败
                showToast2(getString(R.string.error_request_tips2));
                tradeCode = "3000";
                finishTrade();
                return;
            }
            String rcvData = null;
            try {
                rcvData = new String(data, "UTF-8");
            } catch (UnsupportedEncodingException e1) {
                e1.printStackTrace();
            }

            try {
                JSONObject jsonObject = new JSONObject(rcvData);
                String code = jsonObject.optString("code");
                tradeMessage = jsonObject.optString("message");

                // "0000" marks success, and the serial number is read from singleData when that
                // object is present. Any other code or unparsable JSON is recorded as "3000",
                // keeping the server message when one was parsed.
                if (code.equals("0000")) {
                    tradeCode = "0000";
                    JSONObject dataObject = jsonObject.optJSONObject("singleData");
                    if (dataObject != null) {

                        appSheetSerialNo = dataObject.optString("appSheetSerialNo");
                    }
                    finishTrade();
                } else {
                    tradeCode = "3000";
                    finishTrade();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                tradeCode = "3000";
                finishTrade();
            }
        }

        @Override
        public void onError(Object obj, String fromUrl) {
        }
        /**
         * 结束交易请求
         */
        public void finishTrade(){
            tradeInfo.setAppSheetSerialNo(appSheetSerialNo);
            tradeInfo.setTradeCode(tradeCode);
            tradeInfo.setTradeMessage(tradeMessage);
            appSheetSerialNos.add(appSheetSerialNo);
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    notifyTradeCompleted(tradeInfo);
                }
            });
        }

        public void notifyTradeCompleted(BuyTradeInfo buyTradeInfo) {
            onTradeCompleted(buyTradeInfo);
        }

        /**
         * Builds the rsTransDTO body and posts it to the money-to-stock endpoint, with the reply
         * coming back to this callback.
         */
        private void sendSybRequest() {
            String password = passwordEdit.getText().toString();

            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("codeOfTargetFund", sybTradeInfo.getCodeOfTargetFund());
                jsonObject.put("fundName", sybTradeInfo.getFundName());
                jsonObject.put("taCode", sybTradeInfo.getTaCode());
                jsonObject.put("transactionAccountId", sybTradeInfo.getTransactionAccountId());
                jsonObject.put("tradePassword", EncryptUtils.encrypt(password).toUpperCase(Locale.getDefault()));
                jsonObject.put("money", sybTradeInfo.getMoney());
                jsonObject.put("userName", FundTradeUtils.getUserId(getActivity()));
                jsonObject.put("fundCode", sybTradeInfo.getFundCode());
                jsonObject.put("targetShareType", sybTradeInfo.getTargetShareType());
                jsonObject.put("fundType",sybTradeInfo.getFundType());
                jsonObject.put("supportShareType",0);
                jsonObject.put("operator", CommonUtils.getOperator(getActivity()));
                HashMap<String, String> params = new HashMap<String, String>();
                // The "userId" placeholder in the path is replaced by the real id, so id 123 gives
                // "/rs/trade/moneytostock/123/result".
                String url = CommonUtils.buildUrl("/rs/trade/moneytostock/userId/result".replace("userId", FundTradeUtils.getUserId(getActivity())));
                params.put("rsTransDTO", jsonObject.toString());
                RequestParams requestParams = new RequestParams();
                requestParams.requestMethod = 1;
                requestParams.params = params;
                requestParams.url = url;
                RequestSender.sendRequest(requestParams, this, getActivity(), true);
            } catch (Exception e) {
                // A failure while building the request is reported and the dialogs are closed on
                // the UI thread; this order never reaches finishTrade.
                ErrorReporter.report("confirmBuyForShen error, Exception = " + e.getMessage());
                e.printStackTrace();
                dismissDialogSafely();
            }
        }
    }

    /**
     * Handles one bank order. The same instance listens to both the buy and the withhold request,
     * so the serial read from the buy reply is still held when the withhold reply finishes the
     * order.
     */
    class BankBuyCallback implements ResponseListener {
        String appSheetSerialNo = null;
        String tradeCode = null;
        String tradeMessage = null;
        BuyTradeInfo tradeInfo;
        BankTradeParams bankParams;

        public BankBuyCallback(BuyTradeInfo buyTradeInfo, BankTradeParams bankTradeParams) {
            this.tradeInfo = buyTradeInfo;
            this.bankParams = bankTradeParams;
        }

        public void submitRequest(){
            sendBuyRequest();
        }

        @Override
        public void onData(byte[] data, String fromUrl) {
            // A missing body or URL records "3000" and finishes the order, whichever of the two
            // requests it belonged to.
            if (data == null || fromUrl == null) {// 请求失败
                showToast2(getString(R.string.error_request_tips2));
                tradeCode = "3000";
                finishTrade();
            } else {
                String rcvData = null;
                try {
                    rcvData = new String(data, "UTF-8");
                } catch (UnsupportedEncodingException e1) {
                    e1.printStackTrace();
                }
                try {
                    JSONObject jsonObject = new JSONObject(rcvData);
                    String code = jsonObject.optString("code");
                    tradeMessage = jsonObject.optString("message");

                    if (code.equals("0000")) {
                        tradeCode = "0000";
                        JSONObject dataObject = jsonObject.optJSONObject("singleData");

                        // A bank order takes two requests on this same callback. The ren or shen
                        // result returns the bill data, which is then posted to the withhold
                        // endpoint. Only the withhold response or a failed reply calls
                        // finishTrade, so each bank order is counted once. The branches are told
                        // apart by the URL that answered.
                        if (fromUrl.contains("/rs/trade/ren/") || fromUrl.contains("/rs/trade/shen/")) {

                            // The serial is kept now, because the withhold reply supplies only the
                            // final code.
                            appSheetSerialNo = dataObject.optString("appSheetSerialNo");

                            // The withhold body takes the amount from this order's params and the
                            // bill fields from the buy reply. getString throws JSONException when
                            // a field is missing, which the catch below records as "3000".
                            JSONObject jsonObject1 = new JSONObject();
                            jsonObject1.put("txAmount", bankParams.getMoney());
                            jsonObject1.put("appSheetSerialNo", dataObject.opt("appSheetSerialNo"));
                            jsonObject1.put("bankID", dataObject.getString("bankID"));
                            jsonObject1.put("capitalAcc", dataObject.getString("capitalAcc"));
                            jsonObject1.put("certificateNo", dataObject.getString("certificateNo"));
                            jsonObject1.put("cardNo", dataObject.getString("cardNo"));
                            jsonObject1.put("certificateTypeID", dataObject.getString("certificateTypeID"));
                            jsonObject1.put("fundNo", dataObject.getString("fundNo"));
                            jsonObject1.put("billNo", dataObject.getString("billNo"));
                            sendWithholdRequest(jsonObject1);
                        } else if (fromUrl.contains("/rs/pay/allinpay/withhold")) {
                            // code is "0000" here, so a successful withhold records success.
                            tradeCode = code;
                            finishTrade();
                        }
                    } else {
                        tradeCode = "3000";
                        finishTrade();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    tradeCode = "3000";
                    finishTrade();
                }
            }
        }

        @Override
        public void onError(Object obj, String fromUrl) {

            // Finishes the order only when both the error object and the URL are present. Error
            // text containing "timed out" is recorded as "9999", and anything else as "3000".
            if (obj != null && fromUrl != null) {
                if (obj.toString().contains("timed out")) {
                    tradeCode = "9999";
                } else {
                    tradeCode = "3000";
                }
                finishTrade();
            }
        }

        /**
         * Same hand-off as in ShouYiBaoBuyCallback: record the outcome, add the serial, then count
         * the order on the UI thread.
         */
        public void finishTrade(){
            tradeInfo.setAppSheetSerialNo(appSheetSerialNo);
            tradeInfo.setTradeCode(tradeCode);
            tradeInfo.setTradeMessage(tradeMessage);
            appSheetSerialNos.add(appSheetSerialNo);
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    notifyTradeCompleted(tradeInfo);
                }
            });
        }

        public void notifyTradeCompleted(BuyTradeInfo buyTradeInfo) {
            onTradeCompleted(buyTradeInfo);
        }

        /**
         * 网银交易
         */
        public void sendBuyRequest() {
            // Builds the rsBuyDTO body for the first of the two bank requests.
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("fundCode", bankParams.getFundCode());
                jsonObject.put("fundName", bankParams.getFundName());
                jsonObject.put("registrar", bankParams.getRegistrar());
                jsonObject.put("supportShareType", bankParams.getSupportShareType());
                jsonObject.put("taCode", bankParams.getTaCode());
                jsonObject.put("transActionAccountId", bankParams.getTransActionAccountId());
                // Only the encrypted, upper-cased password goes into the body, and the logged copy
                // below has it removed.
                jsonObject.put("tradePassword",  EncryptUtils.encrypt(bankParams.getTradePassword()).toUpperCase(Locale.getDefault()));
                jsonObject.put("money", bankParams.getMoney());
                jsonObject.put("userName", FundTradeUtils.getUserId(getActivity()));
                jsonObject.put("operator", CommonUtils.getOperator(getActivity()));

                // log without the trade password
                JSONObject logObject = new JSONObject(jsonObject.toString());
                logObject.remove("tradePassword");
                LogUtils.debug("BuyFundConfirmFragment", "obj =" + logObject.toString());
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("rsBuyDTO", jsonObject.toString());
                String url = null;
                // buyUrl decides between the ren and shen purchase endpoints, and both put the
                // user id in the path.
                if ("ren".equals(bankParams.getBuyUrl())) {
                    url = CommonUtils.buildUrl("/rs/trade/ren/" + FundTradeUtils.getUserId(getActivity()) + "/result");
                } else if ("shen".equals(bankParams.getBuyUrl())) {
                    url = CommonUtils.buildUrl("/rs/trade/shen/" + FundTradeUtils.getUserId(getActivity()) + "/result");
                }

                RequestParams requestParams = new RequestParams();
                requestParams.requestMethod = 1;
                requestParams.params = params;
                requestParams.url = url;
                RequestSender.sendRequest(requestParams, this, getActivity(), true);
            } catch (Exception e) {
                // A build failure is reported and the dialogs are closed; the order is not
                // finished.
                ErrorReporter.report("confirmBuyForShen error, Exception = " + e.getMessage());
                e.printStackTrace();
                dismissDialogSafely();
            }
        }

        /**
         * Posts the bill data built in onData. The reply comes back to this same callback and
         * takes its withhold branch. A build failure here is only reported.
         */
        private void sendWithholdRequest(JSONObject jsonObject) {
            try {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("rsPayDTO", jsonObject.toString());
                String url = CommonUtils.buildUrl("/rs/pay/allinpay/withhold");
                RequestParams requestParams = new RequestParams();
                requestParams.requestMethod = 1;
                requestParams.params = params;
                requestParams.url = url;
                RequestSender.sendRequest(requestParams, this, getActivity(),
                        true);
            } catch (Exception e) {
                ErrorReporter.report("payForQuickPay error, Exception = " + e.getMessage());
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onDestroy() {
        // Puts the window back to pan mode with the keyboard hidden, undoing the resize mode set
        // in onCreate.
        this.getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        ViewTreeObserver observer = this.getActivity().getWindow().getDecorView().getViewTreeObserver();
        // Removes the listener added in onCreateView, so the activity window no longer calls back
        // into this fragment after it is destroyed.
        observer.removeGlobalOnLayoutListener(this);

        super.onDestroy();
    }

    @Override
    public void onGlobalLayout() {
        // Runs on every layout pass of the window. While the keyboard is shown, each pass scrolls
        // the form 200 pixels further, and ScrollView stops at the bottom.
        if(CommonUtils.isSoftInputShown(getActivity())){
            scrollView.smoothScrollBy(0,200);
        }
    }
}
