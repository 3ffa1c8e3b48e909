/*
 * Asks the server to bind a mobile number for the signed-in user and shows the outcome in a
 * dialog. setDialog must be called first, since onClick dismisses that dialog, and it stores the
 * number to bind. A confirm click builds the verify request and sends it with a request id that
 * routes the response to receive; receive parses code and msg and hands a title and text to
 * DialogHandler, which builds and shows the result dialog. On code "0" it sets the runtime bind
 * flag and starts a timer that clears it, while listening for user name changes that cancel that
 * timer.
 */
package com.evtanix.android.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.middleware.MiddlewareProxy;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Timer;
import java.util.TimerTask;

import unnamed.BehaviorStatistics;
import unnamed.DialogFactory;
import unnamed.EventReceiver;
import unnamed.RuntimeDataManager;
import unnamed.BaseMessage;
import unnamed.RequestIdManager;
import unnamed.ResourceMessage;
import unnamed.ParserFactory;
import unnamed.ParsedResponse;
import unnamed.UserInfo;
import unnamed.SidListenerManager;
import unnamed.SidChangeListener;

public class BindMobileConfirm extends LinearLayout implements View.OnClickListener, EventReceiver, SidChangeListener {
    private Dialog dialog;
    private Button confirmButton;
    private Button cancelButton;
    private TextView messageView;
    /**
     * Obtained from RequestIdManager on each confirm click and released when a resource response
     * arrives in receive.
     */
    private int requestId;
    private String mobile;
    /**
     * Created in initViews with Handler's no-argument constructor, so it runs on the looper of the
     * thread that inflates the view.
     */
    private DialogHandler handler;

    /**
     * Non-null only after a successful bind; onNameChanged uses it to tell whether a reset timer
     * was started.
     */
    private TimerTask timerTask;
    private Timer timer;
    
    public BindMobileConfirm(Context context) {
        super(context);
    }

    public BindMobileConfirm(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        initViews();
    }

    @Override
    public void request() {

    }

    /**
     * 初始化界面
     */
    private void initViews() {
        confirmButton = (Button) this.findViewById(R.id.btn_confirm);
        confirmButton.setOnClickListener(this);

        cancelButton = (Button) this.findViewById(R.id.btn_cancel);
        cancelButton.setOnClickListener(this);
        messageView = (TextView) findViewById(R.id.textView);
        
        handler = new DialogHandler();
    }

    @Override
    public void receive(BaseMessage msg) {
        if (msg instanceof ResourceMessage) {
            RequestIdManager.releaseId(requestId);
            InputStream stringStream = new ByteArrayInputStream((((ResourceMessage) msg).getBuffer()));
            ParsedResponse parser = (ParsedResponse) ParserFactory.parse(null, stringStream);
            // Only the first value of code and msg is read; code "0" counts as success, and any
            // other code shows the server's msg under the same title.
            String codeString = parser.getValues("code")[0];
            String message = parser.getValues("msg")[0];
            String title = this.getContext().getResources().getString(R.string.ok_bind_mobile);
            Message dlgMessage = new Message();
            DialogContent messageContent = new DialogContent();
            messageContent.title = title;
            if (codeString.equals("0")) {
                // On success the server's msg is replaced by the local success text.
                message = this.getContext().getResources().getString(R.string.ok_bind_mobile_message);
                final RuntimeDataManager runtimeDataManager = MiddlewareProxy.getmRuntimeDataManager();
                if (runtimeDataManager != null) {
                    runtimeDataManager.setBindMobileFlag(true);
                }
                
                // The task clears the bind flag, cancels its Timer so the Timer thread ends, and
                // drops the listener registered below.
                timerTask = new TimerTask() {
                    @Override
                    public void run() {
                        if (runtimeDataManager != null) {
                            runtimeDataManager.setBindMobileFlag(false);
                        }
                        timer.cancel();
                        SidListenerManager.Holder.getInstance().removeListener(BindMobileConfirm.this);
                    }
                };
                // Timer tasks run on the Timer's own background thread. The timer and the user
                // listener live only until the reset has run or been cancelled.
                timer = new Timer("timer_BindMobileConfirm");
                SidListenerManager.Holder.getInstance().addListener(this);
                // 半个小时后取消该字段设置
                timer.schedule(timerTask, 30 * 60000);
            }
            messageContent.content = message;
            dlgMessage.what = 0;
            dlgMessage.obj = messageContent;
            // The dialog is then built on the handler's thread, whichever thread delivered the
            // response.
            handler.sendMessage(dlgMessage);
        }

    }

    @Override
    public void onClick(View v) {
        // 判断是否是确认绑定手机号
        if (v == confirmButton) {
            UserInfo mUserinfo = MiddlewareProxy.getUserInfo();
            // Without user info or a user id nothing is sent and the method returns before
            // dismissing, so the dialog stays open.
            if (mUserinfo == null || TextUtils.isEmpty(MiddlewareProxy.getUserId())) {
                return;
            }
            String passwd = mUserinfo.getPassword();
            String requestString = null;
            // getMobilePassword()不为空，则传递的type为2，否则为1
            if (mUserinfo.getMobilePassword() != null && mUserinfo.getMobilePassword().length() != 0) {
                // mode is always 2 and source "001007"; only type varies with the mobile password.
                requestString = buildVerifyRequest(MiddlewareProxy.getUserId(), passwd, 2, mobile, "001007", 2);
            } else {
                requestString = buildVerifyRequest(MiddlewareProxy.getUserId(), passwd, 2, mobile, "001007", 1);
            }
            // This view is registered as receiver for the id before sending, so the response
            // reaches receive.
            requestId = RequestIdManager.obtainId(this);
            MiddlewareProxy.request(4209, 1101, requestId, requestString);
        }
        // Reached for the cancel button and after a confirm that sent its request; dialog must
        // already be set by setDialog, or this throws NullPointerException.
        dialog.dismiss();
    }

    /**
     * 生成绑定手机号的请求报文
     * 
     * @param userid
     * @param passwd
     * @param mode
     * @param account
     *            手机号
     * @param source
     * @param type
     * @return
     */
    protected String buildVerifyRequest(String userid, String passwd, int mode, String account, String source, int type) {
        // The first line names the host and the second the URL. The user id and password are
        // URL-encoded, as the auth host reads its query in GB2312.
        StringBuilder builder = new StringBuilder();
        // For userid "ab", passwd "x y", mobile M and type 1 this gives
        // "host=auth\r\nurl=verify?reqtype=pa_modify_active_info&userid=ab&passwd=x+y&mode=2&mobile=M&source=001007&ismobile=1&type=1&secflag=1";
        // mobile and source are appended unencoded.
        builder.append("host=auth\r\n");
        builder.append("url=");
        builder.append("verify?reqtype=");
        builder.append("pa_modify_active_info");
        builder.append("&userid=");
        builder.append(encodeParam(userid));
        builder.append("&passwd=");
        builder.append(encodeParam(passwd));
        builder.append("&mode=");
        builder.append(mode);
        builder.append("&mobile=");
        builder.append(account);
        builder.append("&source=");
        builder.append(source);
        builder.append("&ismobile=1");
        builder.append("&type=");
        builder.append(type);
        builder.append("&secflag=1");
        return builder.toString();
    }

    /** A value of the auth host's verify request, URL-encoded in GB2312 (as its query_account request is). */
    public static String encodeParam(String value) {
        // A null value stays null, which the StringBuilder in buildVerifyRequest then appends as
        // the text "null".
        if (value == null) {
            return value;
        }
        try {
            return URLEncoder.encode(value, "GB2312");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    /**
     * 设置dialog
     * 
     * @param dialog
     *            要设置的dialog
     * @param phoneNumber
     *            绑定的手机账号
     * @param message
     *            对话框上显示内容
     */
    public void setDialog(Dialog dialog, String phoneNumber, final String message) {
        this.dialog = dialog;
        this.mobile = phoneNumber;
        // The text is set through post, so it runs later on the UI thread from the view's queue
        // rather than immediately.
        post(new Runnable() {
            @Override
            public void run() {
                messageView.setText(message);
            }
        });
        
    }

    /**
     * 用户名变化时，取消定时任务
     */
    @Override
    public void onNameChanged(String oldName, String newName) {
        // Cancels only when a reset was scheduled and the name really changed; a null old name is
        // ignored, and the bind flag set on success is left as it is.
        if (timerTask != null && oldName != null && !oldName.equals(newName)) {
            timer.cancel();
            SidListenerManager.Holder.getInstance().removeListener(this);
        }
    }

    @Override
    public void onSidChanged(String oldSid, String newSid) {

    }
    
    class DialogHandler extends Handler {
        private DialogHandler() {
        }

        @Override
        public void handleMessage(Message msg) {
            // Only what 0 is handled; other message codes are ignored.
            switch (msg.what) {
                case 0:
                    DialogContent messageContent = (DialogContent) msg.obj;
                    String buttonText = BindMobileConfirm.this.getResources().getString(R.string.label_dialog_button_sure);
                    final Dialog dialog = DialogFactory.createDialog(getContext(), messageContent.title,
                                    (CharSequence) messageContent.content, buttonText);
                    // The sure button only dismisses; the dismiss listener records the statistic,
                    // so any dismissal, not just this button, is counted.
                    Button sureButton = (Button) dialog.findViewById(R.id.hxtzqxx_sure);
                    sureButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                        }
                    });
                    if (dialog != null) {
                        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                BehaviorStatistics.record(2016, 0);
                            }
                        });
                        dialog.show();
                    }
                    break;
            }
        }
    }

    /**
     * Carries the title and text from receive to DialogHandler through Message.obj.
     */
    class DialogContent {
        public String title;
        public String content;

        private DialogContent() {
        }
    }
}
