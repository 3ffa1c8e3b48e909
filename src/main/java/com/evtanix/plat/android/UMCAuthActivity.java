/*
 * Shows a quick-login page built around the device's phone number and returns the outcome to the
 * caller as an activity result code. onCreate reads the autoLogin and securityPhone extras,
 * inflates and themes the page, and either shows the given number or asks SimCardUtils to look it
 * up, with the answer arriving through onPhoneSuccess or onPhoneFailure. Tapping the number button
 * requests a token, and success returns 926 with the result object. Failure, cancellation, the
 * icon buttons and closing map to other result codes, sometimes after a retry or confirmation
 * dialog. Each step records a behavior string built from getBehaviorPrefix and getSubPrefix, whose
 * parts depend on autoLogin.
 */
package com.evtanix.plat.android;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.performancemonitor.R;
import com.landevex.theme.CommonThemeManager;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Stack;

import unnamed.AsyncRunner;
import unnamed.ChangeNetDialog;
import unnamed.ChangeNetDialogs;
import unnamed.ClickSpanListener;
import unnamed.DialogFactory;
import unnamed.LoadingDialog;
import unnamed.Logger;
import unnamed.PhoneLoginCallback;
import unnamed.SimCardUtils;
import unnamed.SpanTextBuilder;
import unnamed.StatisticsReporter;
import unnamed.ThirdLoginListener;

public class UMCAuthActivity extends Activity implements View.OnClickListener, PhoneLoginCallback {

    /**
     * Holds the main page at the bottom and any agreement WebView pushed above it; currentView
     * tracks the view shown last.
     */
    private Stack<View> viewStack = new Stack<>();
    private TextView phoneNumberText;
    private TextView maskedPhoneText;
    private View currentView;

    private ImageView qqIcon, wbIcon, wxIcon;
    private TextView titleText;
    private LinearLayout dialogRoot;
    private TextView otherLoginButton;
    private TextView hintText;
    private LoadingDialog progressDialog;

    private RelativeLayout autoLoginLayout;
    /**
     * Chooses the layout variant in updateViewVisibility and the behavior parts:
     * "ydmode"/"program." when true, "ydsdk"/"con." when false.
     */
    private boolean autoLogin;
    private LinearLayout bottomLayout;
    /**
     * Starts as the intent extra, and handlePhoneResult later replaces it with the looked-up
     * number or the "* * *" placeholder.
     */
    private String securityPhone;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            autoLogin = intent.getBooleanExtra("autoLogin", false);
            securityPhone = intent.getStringExtra("securityPhone");
        }
        crateContentView();
        initViews();
        applyTheme();

        // The given number is used directly only when it is non-empty and
        // SimCardUtils.hasSimCard() is false. Otherwise a placeholder is shown and a lookup is
        // started under a loading dialog.
        if (!TextUtils.isEmpty(securityPhone) && !SimCardUtils.hasSimCard()) {
            showPhoneNumber(securityPhone);

        } else {
            showPhoneNumber("* * *");
            SimCardUtils.requestPhoneNumber(this, this);
            showProgressDialog();

            // For example, with autoLogin false this records "login.ydsdk.con.pnum".
            MiddlewareProxy.saveBehaviorStr(getBehaviorPrefix() + getSubPrefix() + "pnum");
        }
        // Must run after initViews and applyTheme, because it uses the views they assign.
        updateViewVisibility();

    }

    /**
     * autoLogin shows the other-login button, the auto-login area and the bottom icon row, and
     * left-aligns the padded title with the masked number hidden. Otherwise it does the reverse
     * with a centered title.
     */
    private void updateViewVisibility() {
        if (autoLogin) {
            otherLoginButton.setVisibility(View.VISIBLE);
            titleText.setText(getResources().getString(R.string.login_to_account));
            titleText.setGravity(Gravity.START);
            titleText.setPadding(0, 0, 0, getResources().getDimensionPixelSize(R.dimen.dp_24));
            maskedPhoneText.setVisibility(View.GONE);
            autoLoginLayout.setVisibility(View.VISIBLE);
            bottomLayout.setVisibility(View.VISIBLE);
        } else {
            maskedPhoneText.setVisibility(View.VISIBLE);
            otherLoginButton.setVisibility(View.GONE);
            titleText.setGravity(Gravity.CENTER_HORIZONTAL);
            autoLoginLayout.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.GONE);
        }
    }


    /**
     * Assigns the view fields that applyTheme, updateViewVisibility and onClick rely on, so it
     * must run right after crateContentView.
     */
    private void initViews() {
        dialogRoot = (LinearLayout) findViewById(R.id.dialog_root);
        dialogRoot.setOnClickListener(this);

        titleText = (TextView) findViewById(R.id.title_text);
        phoneNumberText = (TextView) findViewById(R.id.phone_number_btn);
        phoneNumberText.setOnClickListener(this);

        otherLoginButton = (TextView) findViewById(R.id.other_login_btn);

        hintText = (TextView) findViewById(R.id.hint_text);
        // consumes clicks on the hint so they don't reach the parent
        hintText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        autoLoginLayout = (RelativeLayout) findViewById(R.id.auto_login_container);
        bottomLayout = (LinearLayout) findViewById(R.id.auto_login);

        qqIcon = (ImageView) findViewById(R.id.auto_login_qq);
        wbIcon = (ImageView) findViewById(R.id.auto_login_wb);
        wxIcon = (ImageView) findViewById(R.id.auto_login_wx);

        qqIcon.setImageResource(CommonThemeManager.getDrawableRes(this, R.drawable.dl_qq_icon));
        wbIcon.setImageResource(CommonThemeManager.getDrawableRes(this, R.drawable.dl_wb_icon));
        wxIcon.setImageResource(CommonThemeManager.getDrawableRes(this, R.drawable.icon_wx));

        qqIcon.setOnClickListener(this);
        wbIcon.setOnClickListener(this);
        wxIcon.setOnClickListener(this);
        initAgreement();

        maskedPhoneText = (TextView) findViewById(R.id.masked_phone_number);

        findViewById(R.id.left_line).setBackgroundColor(CommonThemeManager.getColor(this, R.color.gray_e0e0e0));
        findViewById(R.id.right_line).setBackgroundColor(CommonThemeManager.getColor(this, R.color.gray_e0e0e0));
    }

    /**
     * Shows the logging-in text and a loading dialog, records the "token" step, then requests a
     * token. The listener handles failure, success and cancel.
     */
    private void startLogin() {
        showLoadingText();
        showProgressDialog();


        MiddlewareProxy.saveBehaviorStr(getBehaviorPrefix() + getSubPrefix() + "token");
        SimCardUtils.requestToken(this, new ThirdLoginListener.ResultListener() {
            @Override
            public void onThirdSDKRequestFail(int errCode, String errMessage) {

                // Failures report their own errCode, while success and cancel report the fixed
                // codes parsed below, keeping the reporting format the same.
                reportTokenResult(errCode);

                ChangeNetDialogs.dismissLoadingDialog(progressDialog);
                showPhoneNumber(securityPhone);
                // 929 offers a retry through the remark dialog and 930 asks through the open-data
                // dialog. Any other errCode is passed back as the activity result and the activity
                // finishes.
                if (errCode == 929) {
                    showRemarkDialog(errMessage);
                } else if (errCode == 930) {
                    showOpenDataDialog();
                } else {
                    setResult(errCode);
                    finishWithAnimation();
                }

            }

            @Override
            public void onThirdSDKRequestSuccess(int authCode, Object resultObj) {
                reportTokenResult(Integer.parseInt("103000"));

                ChangeNetDialogs.dismissLoadingDialog(progressDialog);
                MiddlewareProxy.saveBehaviorStr(getBehaviorPrefix() + "main");
                Intent intent = new Intent();
                // resultObj must be Serializable for this cast; 926 tells the caller the login
                // succeeded.
                intent.putExtra("resultObj", (Serializable) resultObj);
                setResult(926, intent);
                finishWithAnimation();

            }

            @Override
            public void onThirdSDKRequestCancel(int authCode) {
                reportTokenResult(Integer.parseInt("102121"));

                // On cancel the button text is restored and the activity stays open for another
                // attempt.
                showPhoneNumber(securityPhone);
                ChangeNetDialogs.dismissLoadingDialog(progressDialog);

            }
        }
        );
    }


    /**
     * Set when the open-data dialog is confirmed; the next onResume then repeats the phone lookup
     * once and clears the flag.
     */
    private boolean pendingRetry = false;

    private void showOpenDataDialog() {

        ChangeNetDialog dialog = ChangeNetDialogs.createChangeNetDialog(this, new ChangeNetDialogs.ChangeNetListener() {
            @Override
            public void onConfirm() {
                // Confirming only records the choice and arms pendingRetry, while cancelling
                // returns 928 and finishes.
                StatisticsReporter.report(6, "login3rd", "yd.opendata.open"
                        , "", null);
                pendingRetry = true;
            }

            @Override
            public void onCancel() {
                StatisticsReporter.report(6, "login3rd", "yd.opendata.quxiao"
                        , "", null);

                setResult(928);
                finishWithAnimation();

            }
        });
        // A null dialog leaves the page open with no prompt; if showing throws, the caller gets
        // 927.
        if (dialog != null) {
            try {
                dialog.show();
                StatisticsReporter.report(6, "login3rd", "yd.opendata"
                        , "", null);

            } catch (Exception e) {
                Logger.error(e);
                setResult(927);
                finishWithAnimation();
            }
        }
    }

    private void showRemarkDialog(final String remarkCode) {
        final ChangeNetDialog dialog = DialogFactory.createDialog(this, getResources().getString(R.string.tips), getResources().getString(R.string.tips_no_dialog),
                getResources().getString(2131624343), null,
                getResources().getString(R.string.cancel));
        if (dialog == null) {
            // the dialog could not be created
            setResult(927);
            finishWithAnimation();
        } else {
            // Touches outside do not cancel, and the key listener below swallows back presses, so
            // only the two buttons close this dialog.
            dialog.setCanceledOnTouchOutside(false);
            dialog.findViewById(R.id.cancel_button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    StatisticsReporter.report(6, "login3rd", "yd.tishi.quxiao"
                            , "", null);

                    dialog.dismiss();

                    setResult(928);
                    finishWithAnimation();

                }
            });
            dialog.findViewById(R.id.button_ok).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    StatisticsReporter.report(6, "login3rd", "yd.tishi.retry"
                            , "", null);

                    dialog.dismiss();
                    // Retry reruns the whole token flow, including a new loading dialog.
                    startLogin();

                }
            });
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
                    if (keyEvent.getAction() == KeyEvent.ACTION_DOWN
                            && i == KeyEvent.KEYCODE_BACK) {
                        return true;
                    }
                    return false;
                }
            });

            try {
                dialog.show();

                HashMap<String, String> extraMap = new HashMap<>();
                // remarkCode is the failure message from startLogin; "abc", for example, gives
                // targid "remark_code_abc".
                extraMap.put("targid", String.format("remark_code_%s", remarkCode));
                StatisticsReporter.report(6, "login3rd", "yd.tishi"
                        , "", extraMap);

            } catch (Exception e) {
                Logger.error(e);
                setResult(927);
                finishWithAnimation();

            }
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        MiddlewareProxy.saveBehaviorStr("login." + getLoginMode());

        // The flag is cleared after the lookup starts, so each confirmation causes one retry.
        if (pendingRetry) {
            SimCardUtils.requestPhoneNumber(this, this);
            showProgressDialog();
            pendingRetry = false;
        }
    }

    /**
     * Dismisses any previous loading dialog first. progressDialog is reassigned only when show
     * succeeds, so a failed show leaves it pointing at the dismissed one.
     */
    private void showProgressDialog() {
        ChangeNetDialogs.dismissLoadingDialog(progressDialog);
        LoadingDialog dialog = ChangeNetDialogs.createLoadingDialog(this);
        if (dialog != null) {
            try {
                dialog.show();
                progressDialog = dialog;
                Logger.info("AM_LOGIN",
                        "UMCAuthActivity_showProgressDialog() showing...");
            } catch (Exception e) {
                Logger.error(e);
            }
        }else{
            Logger.info("AM_LOGIN",
                    "UMCAuthActivity_showProgressDialog() create dialog is null.");
        }
    }

    private void showLoadingText() {
        if (phoneNumberText != null) {
            String btnText = HexinApplication.getInstance().getString(R.string.loggingin_text);
            phoneNumberText.setText(btnText);
        }
    }

    /**
     * An empty number becomes the "* * *" placeholder. The masked label is updated only when not
     * autoLogin, since it is hidden then, and the button text is formatted from a resource with
     * the number.
     */
    private void showPhoneNumber(String phoneNumber) {
        if (TextUtils.isEmpty(phoneNumber)) {
            phoneNumber = "* * *";
        }

        if (maskedPhoneText != null && !autoLogin) {
            maskedPhoneText.setText(phoneNumber);
        }
        if (phoneNumberText != null) {
            String btnText = getResources().getString(R.string.phonenumber_quick_login);
            phoneNumberText.setText(String.format(btnText, phoneNumber));

            SimCardUtils.reset();
        }
    }

    /**
     * Makes the main layout both the stack bottom and currentView; every findViewById call after
     * it depends on this content view.
     */
    private void crateContentView() {
        View view = LayoutInflater.from(this).inflate(R.layout.cmc_auth_login_2, null);
        viewStack.push(view);
        currentView = view;
        setContentView(view);
    }

    /**
     * Applies theme colors and drawables, and also attaches otherLoginButton's click listener, so
     * that button responds only after this runs.
     */
    private void applyTheme() {
        findViewById(R.id.padding_div).setBackgroundColor(ThemeManager.getColor(this, R.color.global_bg_color));
        findViewById(R.id.other_login_container).setBackgroundColor(ThemeManager.getColor(this, R.color.cmc_auth_common_bgc));
        ((TextView) findViewById(R.id.auto_login_text)).setTextColor(ThemeManager.getColor(this, R.color.dl_content_bgc));
        otherLoginButton.setTextColor(ThemeManager.getColor(this, R.color.dl_content_bgc));
        otherLoginButton.setOnClickListener(this);

        ((TextView) findViewById(R.id.point_ver_line)).setTextColor(CommonThemeManager.getColor(this, R.color.line_blue));
        dialogRoot.setBackgroundResource(ThemeManager.getDrawableRes(this, R.drawable.dialog_bg));

        ((ImageView) findViewById(R.id.close_icon)).setBackgroundResource(ThemeManager.getDrawableRes(this, R.drawable.new_dialog_icon_back));
        phoneNumberText.setBackgroundResource(ThemeManager.getDrawableRes(this, R.drawable.dialog_bottom_button_bg));
        findViewById(R.id.phone_number_container).setBackgroundColor(ThemeManager.getColor(this, R.color.cmc_auth_open_shadow_color));
        hintText.setTextColor(ThemeManager.getColor(this, R.color.cmc_auth_no_login_tips));
        ((TextView) findViewById(R.id.masked_phone_number)).setTextColor(ThemeManager.getColor(this, R.color.global_text_color));
        titleText.setTextColor(ThemeManager.getColor(this, R.color.global_title_text_color));

        findViewById(2131238278).setBackgroundColor(ThemeManager.getColor(this, R.color.cmc_auth_common_button_bg));
        ((TextView) findViewById(R.id.auto_login_qq_text)).setTextColor(ThemeManager.getColor(this, R.color.global_text_color));
        ((TextView) findViewById(R.id.auto_login_wb_text)).setTextColor(ThemeManager.getColor(this, R.color.global_text_color));
        maskedPhoneText.setTextColor(ThemeManager.getColor(this, R.color.global_text_color));

        ((ImageView) findViewById(2131238281)).setImageResource(ThemeManager.getDrawableRes(this, R.drawable.log_qq_icon));
        ((ImageView) findViewById(2131238279)).setImageResource(ThemeManager.getDrawableRes(this, R.drawable.log_weibo_icon));
        ((ImageView) findViewById(2131238273)).setImageResource(ThemeManager.getDrawableRes(this, R.drawable.log_weixin_icon));
    }

    /**
     * Any result must be set before calling this, because it clears the stack and finishes with
     * the slide-out transition.
     */
    private void finishWithAnimation() {
        viewStack.clear();
        finish();
        overridePendingTransition(0, R.anim.p3_slide_out);
    }


    /**
     * Back first closes an agreement page if one is on top. Otherwise it records "close"; in
     * autoLogin mode it returns 850, and in the other mode the default handling finishes with
     * whatever result was set.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (popLastView()) {
                    return true;
                }
                MiddlewareProxy.saveBehaviorStr(getBehaviorPrefix() + "close");
                if (autoLogin) {
                    setResult(850);
                    finishWithAnimation();
                    return true;
                }
                break;
        }
        return ret ? ret : super.onKeyDown(keyCode, event);
    }


    /**
     * Acts only when more than one view is stacked and the top is currentView: the view below is
     * re-pushed and shown. For example, [main, web] with currentView web leaves [main] on screen
     * and returns true.
     */
    private boolean popLastView() {
        if (viewStack.size() > 1) {
            View popedView = viewStack.pop();
            if (popedView == currentView) {

                popedView = viewStack.pop();
                viewStack.push(popedView);
                setContentView(popedView);
                return true;
            }
        }
        return false;
    }


    /**
     * LinkMovementMethod is needed for the span to receive clicks, and the transparent highlight
     * hides the press color. Clicking records "tiaokuan" and opens the agreement page.
     */
    private void initAgreement() {
        findViewById(R.id.agreement_container).setBackgroundResource(ThemeManager.getDrawableRes(this, R.drawable.single_select_btn_bg));


        TextView privacyText = (TextView) findViewById(R.id.privacy_text);
        privacyText.setMovementMethod(LinkMovementMethod.getInstance());
        privacyText.setHighlightColor(Color.TRANSPARENT);
        privacyText.setText(
                SpanTextBuilder.build(
                        getString(R.string.mc_privacy_text),
                        ThemeManager.getColor(this, R.color.global_title_text_color),
                        new ClickSpanListener.Callback() {
                            @Override
                            public void onSpanClick() {
                                MiddlewareProxy.saveBehaviorStr("tiaokuan");
                                showWebAgreement();
                            }
                        }
                )
        );
        privacyText.setTextColor(ThemeManager.getColor(this, R.color.global_title_text_color));
    }


    /**
     * Code "-1" is not reported, and 102103 additionally opens the open-data dialog. Every failure
     * ends in handlePhoneResult(""), which dismisses the loading dialog and stores the
     * placeholder.
     */
    @Override
    public void onPhoneFailure(String code, String msg, long reqId) {

        if (!"-1".equals(code)) {
            reportPhoneResult(code);
        }


        if (TextUtils.equals(code, "102103")) {
            showOpenDataDialog();
        }
        handlePhoneResult("");
    }

    private void reportPhoneResult(String code) {

        MiddlewareProxy.saveBehaviorStr(getBehaviorPrefix() + getSubPrefix() + "pnum.return." + code);
    }

    /**
     * Reports the fixed success code, shows the number and stores it in securityPhone, then hands
     * the token to AsyncRunner.
     */
    @Override
    public void onPhoneSuccess(String phone, String token, long reqId) {
        reportPhoneResult("103000");
        handlePhoneResult(phone);

        AsyncRunner.execute(token);
    }


    /**
     * Despite the parameter name, this receives the phone number from onPhoneSuccess, or "" from
     * onPhoneFailure.
     */
    private void handlePhoneResult(String token) {
        ChangeNetDialogs.dismissLoadingDialog(progressDialog);
        if (!TextUtils.isEmpty(token)) {
            showPhoneNumber(token);
            securityPhone = token;
        } else {
            securityPhone = "* * *";
        }
    }


    /**
     * Each known view maps to a behavior suffix and, for closing views, a result code: the icons
     * return 1000, 1001 and 1002. Tapping dialogRoot returns 850 only in autoLogin mode, and the
     * number button starts the token flow. The behavior is recorded after the action, and stays
     * null for any other view.
     */
    @Override
    public void onClick(View view) {
        String behavior = null;

        if (view == otherLoginButton) {
            behavior = getBehaviorPrefix().concat("other");
            finishWithAnimation();
        } else if (view == qqIcon) {
            behavior = getBehaviorPrefix() + "third.qq";
            setResult(1000);
            finishWithAnimation();
        } else if (view == wxIcon) {
            behavior = getBehaviorPrefix() + "third.wx";
            setResult(1001);
            finishWithAnimation();
        } else if (view == wbIcon) {
            behavior = getBehaviorPrefix() + "third.wbsina";
            setResult(1002);
            finishWithAnimation();
        } else if (view == dialogRoot) {
            behavior = getBehaviorPrefix() + "close";
            if (autoLogin) {
                setResult(850);
            }
            finishWithAnimation();
        } else if (view == phoneNumberText) {
            behavior = getBehaviorPrefix() + "ok";
            startLogin();
        }

        MiddlewareProxy.saveBehaviorStr(behavior);
    }

    /**
     * The WebView becomes currentView and the stack top, which lets the back key return to the
     * main page through popLastView.
     */
    private void showWebAgreement() {
        WebView webView = new WebView(this);
        webView.loadUrl(getString(R.string.mc_auth_privacy_url));
        currentView = webView;
        setContentView(webView);
        viewStack.push(webView);
    }

    /**
     * For example, autoLogin false gives "login.ydsdk.".
     */
    public String getBehaviorPrefix() {
        return "login." + getLoginMode() + ".";
    }

    private String getLoginMode() {
        return autoLogin ? "ydmode" : "ydsdk";
    }

    private String getSubPrefix() {
        return autoLogin ? "program." : "con.";
    }

    /**
     * For example, autoLogin true and code 103000 give "login.ydmode.program.token.return.103000".
     */
    private void reportTokenResult(int code) {
        MiddlewareProxy.saveBehaviorStr(getBehaviorPrefix() + getSubPrefix() + "token.return." + code);
    }

}
