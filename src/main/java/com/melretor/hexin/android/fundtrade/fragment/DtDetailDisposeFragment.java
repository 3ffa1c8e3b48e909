/*
 * Confirms one action on a regular investment plan, chosen by the "dispose" argument: 0 uses the
 * pause path, 1 the regain path and 2 the stop path. onCreate reads the PlanBean and the type, and
 * onCreateView shows the plan and labels the button. A click with a non-empty trade password
 * builds a JSON body from the plan and posts it under the form key and path chosen for the type.
 * The reply arrives in onRequestSuccess or onRequestFailed. These close the progress dialog, then
 * show a toast or a success, limit or failure dialog whose texts depend on disposeType. The static
 * methods at the end expose private fields and methods to other classes.
 */
package com.melretor.hexin.android.fundtrade.fragment;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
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

import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.DtLimitListener;
import unnamed.DtDismissRunnable;
import unnamed.DtSuccessListener;
import unnamed.DtFailureListener;
import unnamed.RequestCallback;
import unnamed.PlanBean;
import unnamed.RequestParams;
import unnamed.HttpClient;
import unnamed.ResponseCodes;
import unnamed.AppUtils;
import unnamed.AppConfig;
import unnamed.PasswordEncryptor;
import unnamed.StringUtils;

public class DtDetailDisposeFragment extends BaseFragment implements
        View.OnClickListener, RequestCallback {

    private TextView planNameView = null;
    private TextView planCodeView = null;// 产品代码
    private TextView totalAmountView = null;
    private TextView dateView = null;
    private TextView infoView = null;
    private EditText passwordInput = null; // 交易密码
    private Button confirmButton = null; // 确定按钮
    /**
     * 显示等待对话框
     */
    private Dialog progressDialog = null;

    /**
     * Plan from the "planBean" argument. onCreateView passes it straight to bindPlan, which calls
     * its getters, so it must be set by then.
     */
    private PlanBean planBean = null;
    /**
     * 操作类型
     */
    private int disposeType = 0;
    private TextView serviceView = null;

    @Override
    public void onPause() {
        setPageId("2007");
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            planBean = bundle.getParcelable("planBean");
            // getInt returns 0 when the key is missing, which selects the pause action.
            disposeType = bundle.getInt("dispose");
        }

    }

    /**
     * Sends one analytics event for each known type; other values send nothing.
     */
    private void trackDisposeClick(int type) {
        switch (type) {
            case 0:
                MobclickAgent.onEvent(getActivity(), "dt_plandetail_pause_confirm_onclick");
                break;
            case 1:
                MobclickAgent.onEvent(getActivity(), "dt_plandetail_regain_confirm_onclick");
                break;
            case 2:
                MobclickAgent.onEvent(getActivity(), "dt_plandetail_stop_confirm_onclick");
                break;
        }
    }

    /**
     * Any other value leaves the button with its layout text.
     */
    private void setDisposeButtonText(Button button, int disposeType) {
        if (disposeType == 0) {
            button.setText("暂停定投");
        } else if (disposeType == 1) {
            button.setText("恢复定投");
        } else if (disposeType == 2) {
            button.setText("终止定投");
        }
    }

    /**
     * Fills the header from the plan: totalAmountView gets the period text plus a label, and
     * dateView gets the money value. The info line joins the bank name and the account suffix and
     * then adds the prefix. For example, bank name B and account "12345678" give "使用B (尾号5678)".
     */
    private void bindPlan(PlanBean p) {
        String name = p.getPlanName();
        String code = p.getFundCode();
        planNameView.setText(name);
        planCodeView.setText(code);
        totalAmountView.setText(p.getPeriodText() + "定投(元)");
        dateView.setText(p.getMoney());
        /**
         * 组合信息
         */
        String bankInfo = p.getBankName();
        String accountSuffix = formatAccountSuffix(p.getBankAccount());
        infoView.setText(formatUsingText(bankInfo + accountSuffix));

        setDisposeButtonText(confirmButton, disposeType);
    }

    /**
     * Prefixes non-empty text with "使用". Empty text comes back unchanged, and the catch returns
     * the original text if StringUtils throws.
     */
    private String formatUsingText(String str) {
        String defValue = str;
        try {
            if (!StringUtils.isEmpty(str))
                str = "使用" + str;
        } catch (Exception e) {
            str = defValue;
        }

        return str;
    }

    /**
     * Keeps the last four characters: "12345678" gives " (尾号5678)", and an empty value gives "".
     * With fewer than four characters, substring throws and the catch keeps the input, so "123"
     * comes back as "123" with no wrapper.
     */
    private String formatAccountSuffix(String acc) {
        try {
            if (StringUtils.isEmpty(acc))
                acc = "";
            else
                acc = " (尾号" + acc.substring(acc.length() - 4, acc.length())
                        + ")";
        } catch (Exception e) {
            // 账号不足四位时保留原值
        }
        return acc;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dt_detail_dispose,
                container, false);
        ImageView backButton = (ImageView) view
                .findViewById(R.id.fragment_title_bar_back_id);
        ImageView helpButton = (ImageView) view
                .findViewById(R.id.fragment_title_bar_help_id);
        backButton.setOnClickListener(this);
        helpButton.setOnClickListener(this);
        /**
         * content area
         */
        planNameView = (TextView) view
                .findViewById(R.id.dt_detail_dispose_plan_name_id);
        planCodeView = (TextView) view
                .findViewById(R.id.dt_detail_dispose_product_code_id);
        totalAmountView = (TextView) view
                .findViewById(R.id.dt_detail_dispose_plan_total_amount_id);
        dateView = (TextView) view
                .findViewById(R.id.dt_detail_dispose_plan_date_id);
        infoView = (TextView) view
                .findViewById(R.id.dt_detail_dispose_plan_info);
        passwordInput = (EditText) view
                .findViewById(R.id.dt_detail_dispose_account_password_id);
        confirmButton = (Button) view.findViewById(R.id.confirm_dispose_id);

        serviceView = (TextView) view.findViewById(R.id.fund_trade_kf_id);
        serviceView.setOnClickListener(this);

        // Binding runs only after every view has been found, because bindPlan writes to them,
        // including confirmButton.
        bindPlan(planBean);
        confirmButton.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.fragment_title_bar_back_id) {
            InputMethodManager imm = (InputMethodManager) getActivity()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
            getFragmentManager().popBackStack();
        } else if (viewId == R.id.fragment_title_bar_help_id) {
            showHelpTip(v);
        } else if (viewId == R.id.confirm_dispose_id) {
            // "暂停定投"、"终止定投"、"恢复定投"
            trackDisposeClick(disposeType);
            // showLoadingDialog only tests for a non-empty password, and dismissLoadingDialog then
            // sends the request. An empty password shows a message dialog and sends nothing.
            if (showLoadingDialog()) {
                dismissLoadingDialog();
            } else {
                showMessageDialog(getActivity(), getString(R.string.password_null_error_tips), getString(R.string.confirm_dialog_title_text), null);
            }

        } else if (viewId == R.id.fund_trade_kf_id) {
            AppUtils.callCustomerService(getActivity());
        }

    }

    /**
     * show help tip page
     */
    private void showHelpTip(View view) {
        // Hides the keyboard first. It then opens TipFragment with help_tip 7 and a tip type
        // mapped from disposeType, using pause for unknown values, and adds it to the back stack
        // as "dtTip".
        InputMethodManager imm = (InputMethodManager) getActivity()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);
        Bundle args = new Bundle();
        int nType = ResponseCodes.TIP_DT_PAUSE;
        if (disposeType == 0) {
            nType = ResponseCodes.TIP_DT_PAUSE;
        } else if (disposeType == 1) {
            nType = ResponseCodes.TIP_DT_REGAIN;
        } else if (disposeType == 2) {
            nType = ResponseCodes.TIP_DT_STOP;
        }
        args.putInt(ResponseCodes.KEY_TIP_TYPE,
                nType);
        args.putInt("help_tip", 7);
        FragmentTransaction transaction = getActivity()
                .getSupportFragmentManager().beginTransaction();
        Fragment toFragment = new TipFragment();
        toFragment.setArguments(args);
        transaction.replace(R.id.main_container_id, toFragment);
        transaction.addToBackStack("dtTip");
        transaction.commit();
    }

    /**
     * 是否已输入交易密码
     */
    private boolean showLoadingDialog() {
        // Text made only of spaces counts as entered.
        String password = passwordInput.getText().toString();
        return password.length() != 0;
    }

    /**
     * 提交定投操作
     */
    private void dismissLoadingDialog() {
        // The progress dialog is shown before the body is built; the catch closes it again if
        // building or sending throws.
        showProgress(getString(R.string.confirm_progress_text));
        String password = passwordInput.getText().toString();
        JSONObject obj = new JSONObject();
        try {
            obj.put("transActionAccountId", planBean.getTransActionAccountId());
            obj.put("protocolNo", planBean.getProtocolNo());
            obj.put("shareType", planBean.getShareType());
            obj.put("money", planBean.getMoney());
            obj.put("fundCode", planBean.getFundCode());
            // Only the encrypted password, upper-cased with the default locale, goes into the
            // body.
            obj.put("tradePassword", PasswordEncryptor.encrypt(password).toUpperCase(Locale.getDefault()));
            obj.put("operator", StringUtils.getOperator(getActivity()));
            HashMap<String, String> map = new HashMap<String, String>();
            // The JSON goes into a single form field whose key, like the URL path, follows
            // disposeType.
            map.put(getPlanDtoKey(disposeType), obj.toString());
            String method = getResultPath(disposeType);
            String url = AppConfig.isTest ? "https://api.broker.example:8443"
                    + method : "https://api.broker.example" + method;
            RequestParams task = new RequestParams();
            task.method = 1;
            task.params = map;
            task.url = url;
            HttpClient.request(task, this, getActivity(), true);
        } catch (Exception e) {
            e.printStackTrace();
            dismissTipDialog();
        }

    }

    /**
     * 关闭等待对话框
     */
    private void dismissTipDialog() {

        // On the main thread it dismisses directly; from any other thread it posts
        // DtDismissRunnable to mainHandler instead. Clearing the field makes showProgress build a
        // fresh dialog with its text next time.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
                progressDialog = null;
            }
            return;
        }
        mainHandler.post(new DtDismissRunnable(this));

    }

    /**
     * 显示操作成功对话框
     */
    private void dismissCurrentDialog() {
        // Marks trade data updated, then shows the type-specific success title and text with
        // DtSuccessListener.
        AppUtils.markTradeUpdated();
        showDialogWithButton(getActivity(), getSuccessTitle(disposeType), getSuccessMessage(disposeType),
                getString(R.string.confirm_dialog_title_text), new DtSuccessListener(this));
    }

    /**
     * Returns the type-specific success text; unknown types keep the generic confirm text.
     */
    private String getSuccessMessage(int type) {
        String message = getString(R.string.confirm_success_text);
        if (0 == type) {
            message = getString(R.string.pause_success_text);
        } else if (1 == type) {
            message = getString(R.string.recover_success_text);
        } else if (2 == type) {
            message = getString(R.string.stop_success_text);
        }
        return message;
    }

    /**
     * Returns the type-specific failure title; unknown types keep the generic failed text.
     */
    private String getFailureTitle(int type) {
        String title = getString(R.string.confirm_failed_text);
        if (0 == type) {
            title = getString(R.string.pause_failure_text);
        } else if (1 == type) {
            title = getString(R.string.recover_failure_text);
        } else if (2 == type) {
            title = getString(R.string.stop_failure_text);
        }
        return title;
    }

    private String getSuccessTitle(int type) {
        String title = getString(R.string.confirm_success_text);
        if (0 == type) {
            title = getString(R.string.pause_title_success_text);
        } else if (1 == type) {
            title = getString(R.string.recover_title_success_text);
        } else if (2 == type) {
            title = getString(R.string.stop_title_success_text);
        }
        return title;
    }

    private void showFailureDialog(String message) {
        // Shows a failure dialog titled by type, with the server message as its body, handled by
        // DtFailureListener.
        showDialogWithButton(getActivity(), getFailureTitle(disposeType), message,
                getString(R.string.confirm_dialog_title_text), new DtFailureListener(this));
    }

    private void goBack() {
        getFragmentManager().popBackStack();
    }

    private void showProgress(String str) {
        // Builds the non-cancelable loading dialog only once. The text is applied only on that
        // first build, so a later call with different text while the dialog exists still shows the
        // old text.
        if (progressDialog == null) {
            LayoutInflater inflater = LayoutInflater.from(getActivity());
            View view = inflater.inflate(R.layout.loading_layout, null);

            /**
             * setting dialog loading tips
             */

            TextView tipView = (TextView) view
                    .findViewById(R.id.common_loading_tip_id);
            tipView.setText(str);

            progressDialog = new Dialog(getActivity());
            progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            progressDialog.setCancelable(false);
            progressDialog.setContentView(view);

        }
        progressDialog.show();

    }

    @Override
    public void onRequestFailed(Object typeIndex, String action) {
        // Closes the progress dialog first, then shows the failure toast only while the fragment
        // is added.
        dismissTipDialog();
        if (isAdded()) {
            showToast(getString(R.string.request_fialed_tips), false);
        }
    }

    @Override
    public void onRequestSuccess(byte[] result, String action) {
        // The dialog is closed before the body is examined, so each outcome below starts with it
        // closed.
        dismissTipDialog();
        if (result == null) {
            if (isAdded()) {
                showToast(getString(R.string.request_error_tips), false);
            }
        } else if (result != null) {

            handleConfirmResult(result);
        }
    }

    /**
     * 处理交易结果
     */
    private void handleConfirmResult(final byte[] result) {
        // Decodes the body as UTF-8 and reads message and code; a missing key or bad JSON shows
        // the generic error toast. Dialogs open only while the fragment is added. Success goes to
        // dismissCurrentDialog, and a failure code whose message contains the over-limit text gets
        // a dialog with DtLimitListener. Other codes go to showFailureDialog.
        try {
            String response = new String(result, "utf-8");
            JSONObject reponseObj = new JSONObject(response);
            String message = reponseObj.getString("message");
            String code = reponseObj.getString("code");
            if (isAdded()) {
                if (code.equals(ResponseCodes.CODE_SUCCESS)) {
                    dismissCurrentDialog();
                } else if (code.equals(ResponseCodes.CODE_FAILURE) && message.contains(getString(R.string.fund_trade_repurchase_exceed_limit))) {
                    showDialogWithButton(getActivity(), getString(R.string.fund_trade_result_tips_text), message,
                            getString(R.string.confirm_dialog_title_text), new DtLimitListener(this));
                } else {
                    showFailureDialog(message);
                }

            }

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
            if (isAdded()) {
                showToast(getString(R.string.request_error_tips), false);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dismisses and clears the dialog along with the view so it is not left showing.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * For example, type 2 and customer id C1 give /rs/tradeplan/planstop/C1/result. Unknown types
     * use the pause path.
     */
    private String getResultPath(int disposeType) {
        String server = "";
        switch (disposeType) {
            case 0:
                server = "/rs/tradeplan/planpause/";
                break;
            case 2:
                server = "/rs/tradeplan/planstop/";
                break;
            case 1:
                server = "/rs/tradeplan/planregain/";
                break;
            default:
                server = "/rs/tradeplan/planpause/";
                break;
        }
        return server + AppUtils.getCustId(getActivity()) + "/result";
    }

    /**
     * Returns the form key for the JSON body, matched to getResultPath: type 2 gives
     * RsPlanStopDTO, and unknown types use the pause key.
     */
    private String getPlanDtoKey(int disposeType) {
        String key = "";
        switch (disposeType) {
            case 0:
                key = "RsPlanPauseDTO";
                break;
            case 2:
                key = "RsPlanStopDTO";
                break;
            case 1:
                key = "RsPlanRegainDTO";
                break;
            default:
                key = "RsPlanPauseDTO";
                break;
        }
        return key;
    }

    /**
     * These static accessors expose private state to other classes. setProgressDialog returns the
     * dialog it stored.
     */
    public static EditText getPasswordInput(DtDetailDisposeFragment fragment) {
        return fragment.passwordInput;
    }

    public static void navigateBack(DtDetailDisposeFragment fragment) {
        fragment.goBack();
    }

    public static int getDisposeType(DtDetailDisposeFragment fragment) {
        return fragment.disposeType;
    }

    public static Dialog getProgressDialog(DtDetailDisposeFragment fragment) {
        return fragment.progressDialog;
    }

    public static Dialog setProgressDialog(DtDetailDisposeFragment fragment, Dialog dialog) {
        fragment.progressDialog = dialog;
        return dialog;
    }

}
