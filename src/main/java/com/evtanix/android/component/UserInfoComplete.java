/*
 * Shows a page that asks a user with no mobile number on file for one, checks it, and sends a
 * verification request through the middleware. Whether the user already has a number is fixed once
 * in initData. In that case the phone fields are hidden and submit does nothing. Otherwise a
 * VerifyRequester takes a request id from the pool, sends the request, parses the XML reply and
 * posts a DialogResult to ResultHandler. The handler then shows either the bind-mobile confirm
 * dialog (reply code "3") or a plain alert. The request id goes back to the pool when the reply
 * arrives, or on removal if nothing was sent.
 */
package com.evtanix.android.component;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.view.BindMobileConfirm;
import com.evtanix.app.event.param.EQParam;
import com.evtanix.exception.QueueFullException;
import com.evtanix.middleware.MiddlewareProxy;

import java.io.ByteArrayInputStream;
import java.util.regex.Pattern;

import unnamed.ComponentLifecycle;
import unnamed.PageComponent;
import unnamed.EventReceiver;
import unnamed.GoBackAction;
import unnamed.RequestIdPool;
import unnamed.BaseMessage;
import unnamed.ResourceMessage;
import unnamed.XmlParser;
import unnamed.XmlNode;
import unnamed.BehaviorStatistics;
import unnamed.Logger;
import unnamed.SharedPrefUtil;
import unnamed.UserInfo;

/**
 *This class provides page,including phone number
 *
 */
public class UserInfoComplete extends RelativeLayout implements ComponentLifecycle,
        View.OnClickListener, PageComponent {

    private EditText phoneInput;
    private TextView phoneLabel;
    private TextView titleView;
    private TextView subtitleView;
    private Button submitButton;
    private Button skipButton;
    private String successMessage;
    private String dialogTitle;
    private String errorTitle;
    private VerifyRequester verifyRequester;
    private ResultHandler resultHandler;
    /**
     * Set once in initData: true when the current user already has a non-empty mobile; it also
     * decides whether a VerifyRequester exists.
     */
    private boolean hasUserId = false;
    /**
     * Kept from the last valid submit so showBindDialog can pass it to the confirm view.
     */
    private String phoneNumber;
    private CheckBox rememberCheckBox;
    public static final String STR_USERINFO_PROPERTY = "userinfo.properties";
    private String positiveButtonText;
    private String emptyPhoneMessage;
    private String invalidPhoneMessage;

    public int OnNotifyProcess(String text) {
        return 0;
    }

    @Override
    public void lock() {
    }

    @Override
    public void unlock() {
    }

    @Override
    public void parseRuntimeParam(EQParam param) {
        // Runtime value type 25 hides the remember box and title; the change is posted so it runs
        // on the UI thread.
        if (param != null && param.getValueType() == 25) {
            post(new Runnable() {
                @Override
                public void run() {
                    rememberCheckBox.setVisibility(View.GONE);
                    if (titleView != null) {
                        titleView.setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    public UserInfoComplete(Context context) {
        super(context);
        this.initData(context, null);
    }

    public UserInfoComplete(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initData(context, attrs);
    }

    private void initData(Context context, AttributeSet attrs) {
        UserInfo info = MiddlewareProxy.getUserInfo();
        // A user with a mobile needs no verification, so no request id is taken from the pool in
        // that case.
        if (info != null && info.getMobile() != null && info.getMobile().length() != 0) {
            hasUserId = true;
        } else {
            verifyRequester = new VerifyRequester();
        }
        // The no-arg Handler binds to the Looper of the thread building this view, which is where
        // the reply dialogs are shown.
        resultHandler = new ResultHandler();
        // All user-facing strings are read once here so the dialogs later need no resource
        // lookups.
        successMessage = context.getResources().getString(
                R.string.userinfocomplete_success_message);
        dialogTitle = context.getResources().getString(
                R.string.userinfocomplete_dialog_title);
        errorTitle = context.getResources().getString(R.string.alert_dialog_tip);
        positiveButtonText = context.getResources().getString(
                R.string.alert_dialog_ok);
        emptyPhoneMessage = context.getResources().getString(
                R.string.userinfocomplete_phone_empty_error);
        invalidPhoneMessage = context.getResources().getString(
                R.string.userinfocomplete_phone_error);

    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        this.initViews();
    }

    private void initViews() {
        titleView = (TextView) findViewById(R.id.activetitle);
        subtitleView = (TextView) findViewById(R.id.activeuserinfo);
        phoneInput = (EditText) findViewById(R.id.phoneinput);
        phoneLabel = (TextView) findViewById(R.id.phone_label);
        skipButton = (Button) findViewById(R.id.skip_btn);
        skipButton.setOnClickListener(this);
        submitButton = (Button) findViewById(R.id.submit_btn);
        submitButton.setOnClickListener(this);
        rememberCheckBox = (CheckBox) findViewById(R.id.ncheckbox);
        rememberCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                    boolean isChecked) {
                // The box state is stored per user name in the "simple_database" preference; with
                // no user info the change is not saved.
                UserInfo userInfo = MiddlewareProxy.getUserInfo();
                if (userInfo != null) {
                    if (isChecked) {
                        SharedPrefUtil.putBoolean(getContext(),
                                "simple_database", userInfo.getUserName(), true);
                    } else {
                        SharedPrefUtil.putBoolean(getContext(),
                                "simple_database", userInfo.getUserName(), false);
                    }
                }
            }
        });
        // Posted so the phone fields are hidden on the UI thread once inflation is done, for users
        // who already have a mobile.
        this.post(new Runnable() {

            @Override
            public void run() {
                if (hasUserId) {
                    subtitleView.setVisibility(View.GONE);
                    phoneInput.setVisibility(View.GONE);
                    phoneLabel.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void onBackground() {
    }

    @Override
    public void onActivity() {
    }

    @Override
    public void onForeground() {
    }

    @Override
    public void onRemove() {
        // Release the id only if no request went out; once sent, receive releases it when the
        // reply comes, and the requester stays referenced until then.
        if (verifyRequester != null && !verifyRequester.pending) {
            RequestIdPool.release(verifyRequester.requestId);
            verifyRequester = null;
        }
    }

    @Override
    public void onPageFinishInflate() {
    }

    @Override
    public String getTitle() {
        return null;
    }

    /**
     * Handler the message include request verify phone number result
     *
     */
    class ResultHandler extends Handler {
        private ResultHandler() {
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    DialogResult result = (DialogResult) msg.obj;
                    // Reply code "3" opens the bind-mobile confirm dialog; every other result,
                    // including success code "0", is shown as a plain alert.
                    if (result.success && result.code.equals("3")) {
                        showBindDialog(dialogTitle, result.message);
                    } else {
                        Dialog dialog = new AlertDialog.Builder(getContext())
                                .setTitle(result.title)
                                .setMessage(result.message)
                                .setPositiveButton(positiveButtonText, null)
                                .create();
                        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                // Each of the three dialogs records a different second argument on
                                // dismiss: 0 for input errors, 1 for this result alert, 2 for the
                                // bind dialog.
                                BehaviorStatistics.record(2016, 1);
                            }
                        });
                        dialog.show();
                    }
                    break;
            }
        }
    }

    /**
     * result of dialog
     */
    class DialogResult {
        public String title;
        public String message;
        public String code;
        public boolean success = false;

        /**
         * Private, so only the requester's receive builds these.
         */
        private DialogResult() {

        }
    }

    /**
     * inner handler that deal the verify request result
     *
     */
    class VerifyRequester implements EventReceiver {

        /**
         * Id from RequestIdPool that routes the middleware reply back to this receiver; it stays
         * -1 if the pool was full.
         */
        private int requestId;
        /**
         * Set once a request is sent, so onRemove leaves the id alone while the reply is still
         * due.
         */
        private boolean pending = false;

        public VerifyRequester() {
            int v = -1;
            try {
                // A full pool is logged, not rethrown; the page still builds, and later requests
                // go out with id -1.
                v = RequestIdPool.acquire(this);
            } catch (QueueFullException e) {
                Logger.printStackTrace(e);
            }
            requestId = v;
        }

        @Override
        public void request() {
        }

        @Override
        public void receive(BaseMessage data) {
            if (data instanceof ResourceMessage) {
                // The reply buffer is parsed as XML and only the first "code" and "msg" values are
                // read; a reply without them would fail at index 0.
                XmlNode node = (XmlNode) XmlParser.parse(null,
                        new ByteArrayInputStream(((ResourceMessage) data).getBuffer()));
                String[] code = node.getValues("code");
                String[] msg = node.getValues("msg");
                Message message = new Message();
                DialogResult result = new DialogResult();
                result.title = dialogTitle;
                // Code "0" shows the local success text; any other code shows the server's own
                // message.
                result.message = code[0].equals("0") ? successMessage : msg[0];
                result.code = code[0];
                result.success = true;
                message.what = 0;
                message.obj = result;
                // Hands the result to the handler so the dialog is built on its Looper, not on the
                // thread receive runs on.
                resultHandler.sendMessage(message);

                Logger.logStatistics(2016, 1002, data.getId(), 10, "COMPONENT_SHOW_ENTILY");
            }
            // The id is released after every message, whether or not it was a ResourceMessage.
            RequestIdPool.release(requestId);
        }

        public void sendVerifyRequest(String msg){
            pending = true;
            // Sends the built query string with the requester's id so the reply comes back to
            // receive.
            MiddlewareProxy.request(4209, 1101, requestId, msg);
        }

    }

    @Override
    public void onClick(View v) {
        if (v == skipButton) {
            // Skip just goes back one page and sends nothing.
            MiddlewareProxy.executorAction(new GoBackAction(1));
        } else if (v == submitButton) {
            String phone = phoneInput.getText().toString();
            // Users who already have a mobile get no validation or request here, so submit does
            // nothing for them.
            if (!hasUserId) {
                if (phone == null || phone.length() == 0) {
                    this.showErrorDialog(errorTitle, emptyPhoneMessage);
                    return;
                }

                // Accepts exactly 11 digits starting with 1: "13812345678" passes, while
                // "1381234567" (10 digits) or "23812345678" fail and show the invalid-number
                // alert.
                Pattern phonePattern = Pattern.compile("^[1][0-9]{10}$");

                if (phonePattern.matcher(phone).find()) {
                    // Saved before submitting so the bind dialog can show this number if the reply
                    // has code "3".
                    phoneNumber = phone;
                    this.submitPhone(phone, null);
                } else {
                    this.showErrorDialog(errorTitle,
                            invalidPhoneMessage);
                }
            }
        }
    }

    /**
     * error message
     *
     * @param title
     * @param message
     */
    private void showErrorDialog(String title, String message) {
        Dialog dialog = new AlertDialog.Builder(getContext()).setTitle(title)
                .setMessage(message).setPositiveButton(positiveButtonText, null)
                .create();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                BehaviorStatistics.record(2016, 0);
            }
        });
        dialog.show();
    }

    /**
     * submit phone number
     *
     * @param phone
     * @param code
     */
    private void submitPhone(String phone, String code) {
        // The page goes back first, so the request is sent and its reply dialog shown after
        // leaving this page.
        MiddlewareProxy.executorAction(new GoBackAction(1));
        UserInfo info = MiddlewareProxy.getUserInfo();
        // Without user info or a user id, nothing is sent and the user gets no message.
        if (info == null || TextUtils.isEmpty(MiddlewareProxy.getUserId())) {
            return;
        }

        String passwd = info.getPassword();
        if (!hasUserId && phone != null && phone.length() != 0) {
            String request = buildVerifyRequest(MiddlewareProxy.getUserId(), passwd, 2, phone,
                    "001007", 1);
            // The requester exists only when hasUserId was false at construction, which this
            // branch already requires.
            if (verifyRequester != null) {
                verifyRequester.sendVerifyRequest(request);
            }
        }
    }

    private void showBindDialog(String title, String msg) {
        View contentView = LayoutInflater.from(getContext()).inflate(
                R.layout.view_bindmobile_confirm, null);
        AlertDialog.Builder dialog = new AlertDialog.Builder(getContext());
        dialog.setTitle(title);
        dialog.setView(contentView);
        Dialog bindDialog = dialog.create();
        // The confirm view gets the dialog, the number and the reply text only if the inflated
        // root is a BindMobileConfirm.
        if (contentView instanceof BindMobileConfirm) {
            ((BindMobileConfirm) contentView).setDialog(bindDialog,
                    phoneNumber, msg);
        }
        bindDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                BehaviorStatistics.record(2016, 2);
            }
        });
        bindDialog.show();
    }

    /**
     * build url for request
     *
     * @param id
     * @param password
     * @param mode
     * @param mobile
     * @param source
     * @param type
     * @return
     */
    private String buildVerifyRequest(String id, String password, int mode,
                                      String mobile, String source, int type) {
        StringBuilder sb = new StringBuilder();
        // Builds a host/url request, e.g. id "u1" with mode 2, mobile 13812345678, source "001007"
        // and type 1 gives
        // "...&userid=u1&passwd=...&mode=2&mobile=13812345678&source=001007&ismobile=1&type=1".
        // The id and password go through BindMobileConfirm.encodeParam, while the mobile is
        // appended as is, being digits only once onClick has checked it.
        sb.append("host=auth\r\nurl=verify?reqtype=pa_modify_active_info&userid=");
        sb.append(BindMobileConfirm.encodeParam(id)).append("&passwd=").append(BindMobileConfirm.encodeParam(password)).append("&mode=")
                .append(mode).append("&mobile=").append(mobile)
                .append("&source=").append(source).append("&ismobile=1&type=")
                .append(type);
        return sb.toString();
    }
}
