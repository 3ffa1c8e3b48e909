/*
 * A disclaimer page for a third-party brokerage app. A type-41 runtime param carrying QsAppInfo
 * fills in the statement. The agree checkbox, or its label, turns the agree button on and off.
 * Pressing agree marks the info as signed with disclaimerFlag "1", submits a type-7 Account
 * holding it to AccountRepository, and starts ThirdQsAppTransitionActivity with the info under
 * "QSINFO". Every foreground re-themes the page and syncs the button with the checkbox.
 */
package com.evtanix.android.weituo.component;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.weituo.yyb.QsAppInfo;
import com.evtanix.plat.android.R;
import com.evtanix.plat.android.ThirdQsAppTransitionActivity;

import unnamed.Account;
import unnamed.AccountRepository;
import unnamed.ComponentPage;
import unnamed.RuntimeParam;

public class WeituoAddThirdAccountDisclaimerPage extends RelativeLayout implements ComponentPage {
    private CheckedTextView agreeCheckBox;
    private Button agreeButton;
    private TextView statementView;
    private QsAppInfo qsAppInfo;

    /**
     * Always returns 0 and ignores the message.
     */
    public int OnNotifyProcess(String msg) {
        return 0;
    }

    public WeituoAddThirdAccountDisclaimerPage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public WeituoAddThirdAccountDisclaimerPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WeituoAddThirdAccountDisclaimerPage(Context context) {
        super(context);
    }

    @Override
    public void onPageFinishInflate() {
        initViews();
    }

    @Override
    public void onBackground() {

    }

    @Override
    public void onForeground() {
        refreshTheme();
    }

    @Override
    public void onRemove() {

    }

    @Override
    public void onActivity() {

    }

    @Override
    public void lock() {

    }

    @Override
    public void unlock() {

    }

    @Override
    public void parseRuntimeParam(RuntimeParam param) {
        // Only type 41 with a QsAppInfo payload is taken. Any other param leaves qsAppInfo and the
        // statement as they were.
        if (param != null && param.getType() == 41 && param.getData() instanceof QsAppInfo) {
            qsAppInfo = (QsAppInfo) param.getData();
            showDisclaimer(qsAppInfo);
        }
    }

    private void initViews() {
        statementView = (TextView) findViewById(R.id.statement_content);
        agreeCheckBox = (CheckedTextView) findViewById(R.id.agree_checkbox);
        // The checkbox and its label text toggle the same state, so tapping either one flips the
        // check and enables or disables the agree button.
        agreeCheckBox.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                agreeCheckBox.setChecked(!agreeCheckBox.isChecked());
                updateAgreeState(agreeCheckBox.isChecked());
            }
        });
        findViewById(R.id.agree_text).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                agreeCheckBox.setChecked(!agreeCheckBox.isChecked());
                updateAgreeState(agreeCheckBox.isChecked());
            }
        });
        // Starts checked. The button only matches this state once refreshTheme calls
        // updateAgreeState on foreground.
        agreeCheckBox.setChecked(true);

        agreeButton = (Button) findViewById(R.id.agree_btn);
        agreeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no info received yet, the click does nothing.
                if (qsAppInfo != null) {
                    // "1" is the value WeituoAddThirdAccountPage.loginQsApp compares against to
                    // skip this disclaimer next time. It is set before dispatch so the submitted
                    // account carries it.
                    qsAppInfo.disclaimerFlag = String.valueOf(1);
                    dispatchQsInfo(qsAppInfo);
                    Bundle bundle = new Bundle();
                    // Same "QSINFO" key the add-account page uses when it opens the transition
                    // activity directly.
                    bundle.putSerializable("QSINFO", qsAppInfo);
                    Intent intent = new Intent(getContext(), ThirdQsAppTransitionActivity.class);
                    intent.putExtras(bundle);
                    getContext().startActivity(intent);
                }
            }
        });
    }

    private void showDisclaimer(QsAppInfo qsAppInfo) {
        if (qsAppInfo != null) {
            String disclaimerTip = getContext().getResources().getString(R.string.wt_third_qs_disclaimer_info);
            // The format string takes the brokerage name twice, so qsName is passed as both
            // arguments.
            statementView.setText(String.format(disclaimerTip, qsAppInfo.qsName, qsAppInfo.qsName));
        }
    }

    private void dispatchQsInfo(QsAppInfo qsAppInfo) {
        // Wraps the info in a type-7 Account and submits it to the shared repository.
        Account account = Account.create(7);
        account.setQsInfo(qsAppInfo);
        AccountRepository.getInstance().submit(account);
    }

    private void updateAgreeState(boolean boo) {
        // Checked gives the themed login background and makes the button clickable. Unchecked
        // gives the feedback background and blocks clicks, even though a listener is set.
        int id = boo ? ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_login_btn_bg) : R.drawable.feedback_jump_btn_bg;
        agreeButton.setBackgroundResource(id);
        agreeButton.setClickable(boo);
    }

    private void refreshTheme() {
        int bgColor = ThemeManager.getColor(getContext(), R.color.global_bg);
        int textColor = ThemeManager.getColor(getContext(), R.color.text_dark_color);
        setBackgroundColor(bgColor);
        agreeCheckBox.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.checkbox_openmultiaccount));
        statementView.setTextColor(textColor);
        agreeButton.setTextColor(textColor);
        ((TextView) findViewById(R.id.agree_text)).setTextColor(textColor);
        // Syncs the button with the checkbox state on every foreground.
        updateAgreeState(agreeCheckBox.isChecked());
    }

}
