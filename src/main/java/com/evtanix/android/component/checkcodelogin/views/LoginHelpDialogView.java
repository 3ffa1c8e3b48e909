/*
 * Action-sheet body for a login help dialog: four tappable rows, themed when inflated, where each
 * tap records a behavior string, may switch the login page, and then closes the dialog. The host
 * must supply the dialog, the activity and the behavior prefix through the three setters before
 * any row is tapped, because onClick reads all three.
 */
package com.evtanix.android.component.checkcodelogin.views;

import android.app.Dialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.LoginAndRegisterActivity;
import com.evtanix.plat.android.R;

import unnamed.Logger;

public class LoginHelpDialogView extends LinearLayout implements View.OnClickListener{

    TextView textSms;
    TextView textForget;
    TextView textService;
    TextView textCancel;
    /**
     * Joined with "help." and a per-row suffix to form the behavior string passed to
     * MiddlewareProxy.saveBehaviorStr; set through setObjPrefix.
     */
    String objPrefix;
    
    Dialog dialog;
    LoginAndRegisterActivity activity;
    public LoginHelpDialogView(Context context) {
        super(context);
    }

    public LoginHelpDialogView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LoginHelpDialogView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Setup is skipped when isInEditMode() is true, so a layout preview shows the inflated
        // rows without listeners or theme colors.
        if (!isInEditMode()) {
            initViews();
            applyTheme();
        }
    }

    /**
     * onFinishInflate calls this before applyTheme, which colors the four fields set here.
     */
    private void initViews() {
        textSms = (TextView) findViewById(R.id.sms_verify);
        textForget = (TextView) findViewById(R.id.forget_pwd);
        textService = (TextView) findViewById(R.id.connect_service);
        textCancel = (TextView) findViewById(R.id.cancel);
        textSms.setOnClickListener(this);
        textForget.setOnClickListener(this);
        textService.setOnClickListener(this);
        textCancel.setOnClickListener(this);
    }

    private void applyTheme() {
        findViewById(R.id.actionSheetBackground).
                setBackgroundColor(ThemeManager.getColor(getContext(), R.color.lgn_help_dialog_bg_color));
        textSms.setTextColor(ThemeManager.getColor(getContext(), R.color.lgn_input_text_color));
        textForget.setTextColor(ThemeManager.getColor(getContext(), R.color.lgn_input_text_color));
        textService.setTextColor(ThemeManager.getColor(getContext(), R.color.lgn_input_text_color));
        textCancel.setTextColor(ThemeManager.getColor(getContext(), R.color.text_hintcolor));
        findViewById(R.id.divider1).setBackgroundColor(ThemeManager.getColor(getContext(), R.color.text_hintcolor_new));
        findViewById(R.id.divider2).setBackgroundColor(ThemeManager.getColor(getContext(), R.color.text_hintcolor_new));
        findViewById(R.id.divider3).setBackgroundColor(ThemeManager.getColor(getContext(), R.color.text_hintcolor_new));
    }

    @Override
    public void onClick(View v) {
        // For example, a prefix of "login." and a tap on the forget row gives "login.help.forget";
        // a click from any other id still records "login.help." with no suffix.
        String str = objPrefix + "help.";
        switch (v.getId()) {
            case R.id.sms_verify:
                str += "nullsms";
                // Both page-switch rows call the activity set by setmActivity and differ only in
                // the second argument: 6 here, 1 for the forget row.
                activity.switchPage(2131363077, Integer.valueOf(6), 0);
                break;
            case R.id.forget_pwd:
                str += "forget";
                activity.switchPage(2131363077, Integer.valueOf(1), 0);
                break;
            case R.id.connect_service:
                str += "kefu";
                gotoCustomServer();
                break;
            case R.id.cancel:
                str += "quxiao";
                break;
            default:
                break;
        }
        // Recording and dismissal run after every branch, including cancel and the default case.
        MiddlewareProxy.saveBehaviorStr(str);
        dismissDialog();
    }

    public void setmDialog(Dialog dialog) {
        this.dialog = dialog;
    }

    public void setmActivity(LoginAndRegisterActivity activity) {
        this.activity = activity;
    }

    private void dismissDialog(){
        // Does nothing when no dialog was set or it is not showing.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    private void gotoCustomServer() {
        Logger.log("LoginHelpDialogView", "gotoCustomServer--> customServer is null");
    }

    public void setObjPrefix(String objPrefix) {
        this.objPrefix = objPrefix;
    }
}
