/*
 * Lets the user change how a held fund pays dividends. When the view is created it requests the
 * fund's current dividend settings for the code and transaction account in the arguments, and
 * parses the reply into dividendInfo. Once a trade password is entered, it submits a request that
 * switches to the other method. Both requests go through HttpClient with this fragment as the
 * RequestCallback, and onRequestSuccess tells them apart by whether the action contains "/init" or
 * "/result". dividendInfo links the two steps: the submit builds its JSON from it and does nothing
 * while it is null. The static methods at the end expose private fields and methods to other
 * classes.
 */
package com.melretor.hexin.android.fundtrade.fragment;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.melretor.hexin.android.bank.melretor.activity.ConnectionChangeReceiver;
import com.melretor.hexin.android.fundtrade.activity.FundTradeActivity;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.DividendInfoRunnable;
import unnamed.DividendLimitListener;
import unnamed.DividendSuccessListener;
import unnamed.DividendFailureListener;
import unnamed.DividendDismissRunnable;
import unnamed.RequestCallback;
import unnamed.FundShareInfo;
import unnamed.RequestParams;
import unnamed.HttpClient;
import unnamed.ResponseCodes;
import unnamed.AppUtils;
import unnamed.AppConfig;
import unnamed.PasswordEncryptor;
import unnamed.StringUtils;
import unnamed.ErrorLog;

public class DividendFragment extends BaseFragment implements
		ConnectionChangeReceiver.NetWorkConnectListener, RequestCallback {

    /**
     * title area
     */
    private TextView fundNameView = null;//基金名称
    private TextView fundCodeView = null;//基金代码
    /**
     * confirm area
     */
    private EditText passwordInput = null;
    private Button confirmButton = null;
    private TextView optionOneView = null;
    private TextView optionTwoView = null;
    private TextView optionThreeView = null;
    private TextView optionFourView = null;
    /**
     * Parsed init reply. It is null until a successful init response arrives, and the submit step
     * returns early while it stays null.
     */
    private FundShareInfo dividendInfo = null;
    /**
     * Method code sent as defDividendMethod. updateOptionLabels sets it to the opposite of the
     * current method: a current "0" gives 1, and anything else gives 0. It is 0 until that runs.
     */
    private int dividendMethod = 0;
    /**
     * 加载对话框
     */
    private Dialog progressDialog = null;
    /**
     * Copied from the argument keys "code", "name" and "transActionAccountId". They stay null when
     * no arguments were set, and they are reused when the network reconnects.
     */
    private String fundCode = null;
    private String fundName = null;
    private String accountId = null;
    private TextView serviceView = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When any activity other than FundTradeActivity hosts this fragment, the app source is
        // set to 8.
        if (!(getActivity() instanceof FundTradeActivity)) {
            AppUtils.setSource(8);
        }

        Bundle  bundle = getArguments();
        if (bundle != null) {
            fundCode = bundle.getString("code");
            fundName = bundle.getString("name");
            accountId = bundle.getString("transActionAccountId");
        }

        // Registers with the shared receiver so that onNetworkConnected can re-run the init
        // request.
        ConnectionChangeReceiver.getInstance().setNetworkConnectListener(this);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dividend, container,
				false);
        /**
         * title area
         */
        ImageView backButton = (ImageView) view
                .findViewById(R.id.fragment_title_bar_back_id);
        ImageView helpButton = (ImageView) view
                .findViewById(R.id.fragment_title_bar_help_id);
        backButton.setOnClickListener(this);
        helpButton.setOnClickListener(this);

        fundNameView = (TextView) view.findViewById(R.id.fund_dividend_name_id);
        fundCodeView = (TextView) view.findViewById(R.id.fund_dividend_code_id);
        /**
         * confirm area
         */
        passwordInput = (EditText) view.findViewById(R.id.fund_dividend_account_password_id);
        confirmButton = (Button) view.findViewById(R.id.confirm_dividend_id);
        optionOneView = (TextView) view.findViewById(R.id.dividend_option_one_id);
        optionThreeView = (TextView) view.findViewById(R.id.dividend_option_three_id);
        optionTwoView = (TextView) view.findViewById(R.id.dividend_option_two_id);
        optionFourView = (TextView) view.findViewById(R.id.dividend_option_four_id);
        confirmButton.setOnClickListener(this);

        serviceView = (TextView) view.findViewById(R.id.fund_trade_kf_id);
        serviceView.setOnClickListener(this);

        // fundCode is shown as given. The name label keeps its layout text when the name is null
        // or empty.
        fundCodeView.setText(fundCode);
        /* 设置基金名称 */
        if (fundName != null && !"".equals(fundName))
            fundNameView.setText(fundName);
        // Starts the init request once the views exist; its reply arrives in onRequestSuccess or
        // onRequestFailed.
        showTipDialog(fundCode, accountId);
        return view;
    }

    /**
     * Orders the four option labels by the current method and stores the method to submit. With
     * getDividendMethod() "0", the cash labels come first and dividendMethod becomes 1. For any
     * other value, the reinvest labels come first and dividendMethod becomes 0. Confirming
     * therefore requests the method not currently in effect.
     */
    private void updateOptionLabels(FundShareInfo info) {
        if (info.getDividendMethod().equals("0")) {
            optionOneView.setText(getString(R.string.fund_trade_dividend_cash));
            optionTwoView.setText(getString(R.string.fund_trade_dividend_automatic));
            optionThreeView.setText(getString(R.string.fund_trade_dividend_cash_cash_title));
            optionFourView.setText(getString(R.string.fund_trade_dividend_cash_reinvest_title));
            dividendMethod = 1;
        } else {
            optionOneView.setText(getString(R.string.fund_trade_dividend_automatic));
            optionTwoView.setText(getString(R.string.fund_trade_dividend_cash));
            optionThreeView.setText(getString(R.string.fund_trade_dividend_cash_reinvest_title));
            optionFourView.setText(getString(R.string.fund_trade_dividend_cash_cash_title));
            dividendMethod = 0;
        }

    }

    /**
     * Turns the init reply into a FundShareInfo, or returns null. Every singleData field is read
     * with getString, so a missing key throws and lands in the catch. Malformed JSON and a missing
     * message or code end there too; the catch shows the generic error toast and returns null. A
     * non-success code shows the server message instead.
     */
    private FundShareInfo parseDividendInfo(String response) {
        FundShareInfo  dr = null;
        try {
            JSONObject responseObj = new JSONObject(response);
            String message = responseObj.getString("message");
            String code = responseObj.getString("code");
            if (code.equals(ResponseCodes.CODE_SUCCESS)) {
                JSONObject singleData = responseObj.getJSONObject("singleData");
                FundShareInfo info = new FundShareInfo();
                info.setBankName(singleData.getString("bankName"));
                info.setTransActionAccountId(singleData.getString("transActionAccountId"));
                info.setFundValue(singleData.getString("fundValue"));
                info.setFundCode(singleData.getString("fundCode"));
                info.setFundStatus(singleData.getString("fundStatus"));
                info.setFundName(singleData.getString("fundName"));
                info.setShareType(singleData.getString("shareType"));
                info.setDefDividendMethod(singleData.getString("defDividendMethod"));
                info.setFundRiskLevel(singleData.getString("fundRiskLevel"));
                info.setNav(singleData.getString("nav"));
                info.setMaxRedemptionVol(singleData.getString("maxRedemptionVol"));
                info.setMinInterconvertVol(singleData.getString("minInterconvertVol"));
                info.setNavText(singleData.getString("navText"));
                info.setTotalFrozenVol(singleData.getString("totalFrozenVol"));
                info.setBankAccountSummary(singleData.getString("bankAccountSummary"));
                info.setTotalVol(singleData.getString("totalVol"));
                info.setTotalVolText(singleData.getString("totalVolText"));
                info.setTotalFrozenVolText(singleData.getString("totalFrozenVolText"));
                info.setTradeFrozenVol(singleData.getString("tradeFrozenVol"));
                info.setFundSelectText(singleData.getString("fundSelectText"));
                info.setMaxRedemptionVolText(singleData.getString("maxRedemptionVolText"));
                info.setMinRedemptionVolText(singleData.getString("minRedemptionVolText"));
                info.setMinInterconvertVolText(singleData.getString("minInterconvertVolText"));
                info.setTotalUsableVolText(singleData.getString("totalUsableVolText"));
                dr = info;
            } else {
                // An empty message, or the text "null" in any letter case, is replaced by the
                // generic error text before the toast.
                if (message == null || "".equals(message)
                        || "null".equals(message.toLowerCase(Locale.getDefault())))
                    message = getString(R.string.request_error_tips);
                showToast(message, false);
            }
        } catch(Exception e) {
            e.printStackTrace();
            showToast(getString(R.string.request_error_tips), false);
        }
        return dr;
    }

    /**
     * Routes the submit reply. Success goes to dismissTipDialog. A failure code whose message
     * contains the over-limit text reports CODE_OVER_LIMIT and opens a dialog with
     * DividendLimitListener. Any other code goes to showConfirmFailure. A null response or a
     * JSONException ends here with only a stack trace.
     */
    private void handleConfirmResponse(String response) {
        if (response != null) {
            try {
                JSONObject responObj = new JSONObject(response);
                String message = responObj.getString("message");
                String code = responObj.getString("code");
                if (code.equals(ResponseCodes.CODE_SUCCESS)) {
                    dismissTipDialog();
                } else if (code.equals(ResponseCodes.CODE_FAILURE) && message.contains(getString(R.string.fund_trade_repurchase_exceed_limit))) {
                    reportMobclickEvent("dividend_confirm_fail", dividendInfo.getFundCode(), ResponseCodes.CODE_OVER_LIMIT);
                    showDialogWithButton(getActivity(), getString(R.string.fund_trade_result_tips_text), message,
                            getString(R.string.confirm_dialog_title_text), new DividendLimitListener(this));
                } else {
                    showConfirmFailure(message, code);
                }

            } catch(JSONException e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Reports the failing code together with the fund code, then shows the server message in a
     * failure dialog handled by DividendFailureListener.
     */
    private void showConfirmFailure(String message, String code) {
        reportMobclickEvent("dividend_confirm_fail", dividendInfo.getFundCode(), code);
        showDialogWithButton(getActivity(), getString(R.string.confirm_failed_text), message,
                getString(R.string.confirm_dialog_title_text), new DividendFailureListener(this));
    }


	@Override
	public void onDestroyView() {
		super.onDestroyView();
        // Dismisses the progress dialog along with the view so it is not left showing. Clearing
        // the field makes showProgressDialog build a new one next time.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
	}

	@Override
	public void onPause() {
        // The page id is set before the base onPause runs.
        setPageId("2006");
		super.onPause();
	}

    @Override
    public void onResume() {
        super.onResume();
    }

	/**
	 * An init failure hides the inline loading state. Any other action, here the submit, posts
	 * DividendDismissRunnable through showRequestError. The toast is shown only while the fragment
	 * is added, because getString needs an attached context.
	 */
	@Override
	public void onRequestFailed(Object typeIndex, String action) {
		if (action.contains("/init")) {
			hideLoading();
		} else {
			showRequestError();
		}

		if (isAdded()) {
			showToast(getString(R.string.request_fialed_tips), false);
		}
	}

	/**
	 * Each reply first ends its loading state: init actions call hideLoading, and "/result"
	 * actions post DividendDismissRunnable. The body is decoded as UTF-8 and dropped if the
	 * fragment was detached in the meantime. An init reply on the dividendsByOne path is parsed
	 * into dividendInfo, and only a successful parse calls dismissLoadingDialog. A "/result" reply
	 * goes to handleConfirmResponse.
	 */
	@Override
	public void onRequestSuccess(byte[] result, String action) {
		if (!action.contains("/result")) {
			hideLoading();
		}else {
            showRequestError();
        }

		// A null body gets the generic error toast, but only while the fragment is still added.
		if (result == null) {
			if (isAdded()) {
				showToast(getString(R.string.request_error_tips), false);
			}
		} else if (result != null) {
			try {
				String response = new String(result, "utf-8");
				if (!isAdded()) {
					return;
				}
				if (action.contains("/init")) { // 数据初始化
					if (action.contains("/rs/trade/dividendsByOne/")) {

						dividendInfo = parseDividendInfo(response);
						if (dividendInfo != null) {
							dismissLoadingDialog();
						}

					}
				} else if (action.contains("/result")) { // 提交操作
					handleConfirmResponse(response);
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}

	}


    /**
     * show help tip page
     */
    private void showHelpTip(View view) {
        // Hides the soft keyboard first. It then replaces the main container with a TipFragment
        // given help_tip 4 and adds it to the back stack as "dividendTip", so Back returns to this
        // form.
        InputMethodManager imm = (InputMethodManager) getActivity()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);
        Bundle args = new Bundle();
        args.putInt("help_tip", 4);
        FragmentTransaction transaction = getActivity()
                .getSupportFragmentManager().beginTransaction();
        TipFragment toFragment = new TipFragment();
        toFragment.setArguments(args);
        transaction.replace(R.id.main_container_id, toFragment);
        transaction.addToBackStack("dividendTip");
        transaction.commit();
    }

	@Override
	public void onClick(View v) {
		super.onClick(v);
		int viewId = v.getId();
		if (viewId == R.id.fragment_title_bar_back_id) {
			InputMethodManager imm = (InputMethodManager) getActivity()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(v.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
			getFragmentManager().popBackStack();
		} else if (viewId == R.id.fragment_title_bar_help_id) {
            reportClickEvent("dividend_help_onclick");
			showHelpTip(v);
		} else if (viewId == R.id.confirm_dividend_id) {

            // Only a non-empty password is checked. showLoadingDialog then builds and sends the
            // submit request, and it returns early if dividendInfo is missing.
            if(isPasswordEntered()){
                reportClickEvent("trade_dividend_set");
                showLoadingDialog();
            }else {
                showMessageDialog(getActivity(), getString(R.string.password_null_error_tips),
                        getString(R.string.confirm_dialog_title_text), null);
            }
		} else if (viewId == R.id.fund_trade_kf_id){
            AppUtils.callCustomerService(getActivity());
        }

	}

    /**
     * Returns true for any non-empty text, including text made only of spaces.
     */
    private boolean isPasswordEntered() {
        String password = passwordInput.getText().toString();
        return password.length() != 0;
    }

    /**
     * Starts the init request. For example, customer id "C1", code "000001" and account "A1" give
     * /rs/trade/dividendsByOne/C1/init/000001/A1. AppConfig.isTest picks the test or live base
     * address to prefix it. A null code or account is appended as the text "null". This request
     * uses method 0 and no params; the submit uses method 1 with a params map.
     */
    private void showTipDialog(String code, String transActionAccountId) {
        showLoading();
        RequestParams task = new RequestParams();
        String path = "/rs/trade/dividendsByOne/"
                + AppUtils.getCustId(getActivity())
                + "/init/" + code
                + "/" + transActionAccountId;
        String url = AppConfig.isTest ? "https://api.broker.example:8443" + path
                : "https://api.broker.example" + path;
        task.url = url;
        task.method = 0;
        HttpClient.request(task, this, getActivity(), true);
    }

    /**
     * Sends the dividend change. Without parsed dividendInfo it only logs and returns, so no
     * progress dialog appears. Otherwise the progress dialog is shown first. The request body is a
     * JSON object serialized into the single form field rsDividendsDTO.
     */
    private void showLoadingDialog() {
        if (dividendInfo == null) {
            AppConfig.log("DividendFragment", "param is error");
            return;
        }
        showProgressDialog();

        String password = passwordInput.getText().toString();
        JSONObject obj = new JSONObject();
        try {
            obj.put("fundCode", dividendInfo.getFundCode());
            obj.put("shareType", dividendInfo.getShareType());
            obj.put("transActionAccountId", dividendInfo.getTransActionAccountId());
            // The trade password is sent only as PasswordEncryptor output, upper-cased with the
            // default locale.
            obj.put("tradePassword", PasswordEncryptor.encrypt(password).toUpperCase(Locale.getDefault()));
            // dividendMethod is sent as a string; for example, 1 becomes "1".
            obj.put("defDividendMethod", "" + dividendMethod);
            obj.put("operator", StringUtils.getOperator(getActivity()));
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("rsDividendsDTO", obj.toString());
            String method = "/rs/trade/dividends/" + AppUtils.getCustId(getActivity()) + "/result";
            String url = AppConfig.isTest ? "https://api.broker.example:8443"+ method : "https://api.broker.example" + method;
            RequestParams params = new RequestParams();
            params.method = 1;
            params.params = map;
            params.url = url;
            HttpClient.request(params, this, getActivity(), true);
        } catch (Exception e) {
            ErrorLog.write("confirmDividend error,Exception = " + e.getMessage());
            e.printStackTrace();
            showRequestError();
        }

    }

    private void dismissLoadingDialog() {
        // Posts DividendInfoRunnable with this fragment to mainHandler rather than running it
        // inline, so it runs after the current callback returns.
        mainHandler.post(new DividendInfoRunnable(this));

    }

    private void dismissTipDialog() {
        // Runs on a successful submit. It marks trade data updated and reports success with the
        // fund code, then shows the success dialog handled by DividendSuccessListener.
        AppUtils.markTradeUpdated();
        reportEvent("dividend_confirm_success", dividendInfo.getFundCode());
        showDialogWithButton(getActivity(), getString(R.string.confirm_dialog_tips),
                getString(R.string.confirm_dialog_message),
                getString(R.string.confirm_dialog_title_text), new DividendSuccessListener(this));

    }

    private void dismissCurrentDialog() {
        // Pops the back stack, closing this fragment; navigateBack exposes this method.
        getFragmentManager().popBackStack();
    }

    private void showRequestError() {
        // Posts DividendDismissRunnable with this fragment to mainHandler.
        mainHandler.post(new DividendDismissRunnable(this));
    }


	@Override
	public void onNetworkConnected() {
        // Re-runs the init request when connectivity returns, but only while the fragment is
        // attached, because showTipDialog needs the activity.
        if (isAdded()) {
            showTipDialog(fundCode, accountId);
        }
	}

	@Override
	public void onNetWorkDisConnedted() {

	}

	private void showProgressDialog() {
		// Builds the non-cancelable, untitled loading dialog with the confirm text only once, and
		// shows the same instance on later calls.
		if (progressDialog == null) {
			LayoutInflater  inflater = LayoutInflater.from(getActivity());
			View view = inflater.inflate(R.layout.loading_layout, null);
			TextView tipView= (TextView) view.findViewById(R.id.common_loading_tip_id);
			tipView.setText(getString(R.string.confirm_progress_text));

			progressDialog = new Dialog(getActivity());
			progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			progressDialog.setCancelable(false);
			progressDialog.setContentView(view);

		}
		progressDialog.show();

	}

    /**
     * These static methods expose private fields and methods to other classes. setProgressDialog
     * returns the dialog it stored.
     */
    public static EditText getPasswordInput(DividendFragment fragment) {
        return  fragment.passwordInput;
    }

    public static FundShareInfo getDividendInfo(DividendFragment fragment) {
        return fragment.dividendInfo;
    }

    public static void applyDividendInfo(DividendFragment fragment, FundShareInfo dr) {
        fragment.updateOptionLabels(dr);
    }

    public static void navigateBack(DividendFragment fragment) {
        fragment.dismissCurrentDialog();
    }

    public static Dialog getProgressDialog(DividendFragment fragment) {
        return fragment.progressDialog;
    }

    public static Dialog setProgressDialog(DividendFragment fragment, Dialog dialog) {
        fragment.progressDialog = dialog;
        return dialog;
    }

}
