/*
 * Shows a static help screen inside the login flow, with a close icon and a link. The close icon
 * goes back one page, and the link ends the login flow through finishLogin(false). Views are bound
 * and themed once when inflation finishes.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.LoginAndRegisterActivity;

public class RegisterHelp extends LinearLayout implements View.OnClickListener {
    private LoginAndRegisterActivity loginActivity;
    private ImageView closeIcon;
    private TextView helpLink;

    public RegisterHelp(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RegisterHelp(Context context) {
        super(context);
    }

    @Override
    public void onClick(View v) {
        // loginActivity is set only when the context is a LoginAndRegisterActivity; in any other
        // host both taps are ignored.
        if (loginActivity != null){
            if (v == closeIcon){
                loginActivity.goBack();
            } else if (v == helpLink){
                loginActivity.finishLogin(false);
            }
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // initViews must run first, because applyTheme uses helpLink and closeIcon.
        initViews();
        applyTheme();
    }

    private void initViews(){
        // The instanceof check leaves loginActivity null instead of failing the cast.
        if (getContext() instanceof LoginAndRegisterActivity) {
            loginActivity = (LoginAndRegisterActivity) getContext();
        }

        closeIcon = (ImageView)findViewById(2131231043);
        closeIcon.setOnClickListener(this);

        helpLink = (TextView)findViewById(2131237240);
        helpLink.setOnClickListener(this);
    }

    /**
     * Sets the background, the header drawable and every help text colour from ThemeManager. The
     * body texts share one colour, while the link and one other text use a second colour.
     */
    private void applyTheme(){
        setBackgroundColor(ThemeManager.getColor(getContext(), 2131035159));
        findViewById(2131235315).setBackgroundResource(ThemeManager.getDrawableRes(getContext(), 2131168935));
        helpLink.setTextColor(ThemeManager.getColor(getContext(), 2131036419));
        closeIcon.setImageResource(ThemeManager.getDrawableRes(getContext(), 2131168928));
        ((TextView)findViewById(2131230966)).setTextColor(ThemeManager.getColor(getContext(), 2131036397));
        ((TextView)findViewById(2131230965)).setTextColor(ThemeManager.getColor(getContext(), 2131036397));
        ((TextView)findViewById(2131230974)).setTextColor(ThemeManager.getColor(getContext(), 2131036397));
        ((TextView)findViewById(2131230973)).setTextColor(ThemeManager.getColor(getContext(), 2131036397));
        ((TextView)findViewById(2131230972)).setTextColor(ThemeManager.getColor(getContext(), 2131036397));
        ((TextView)findViewById(2131230971)).setTextColor(ThemeManager.getColor(getContext(), 2131036397));
        ((TextView)findViewById(2131230964)).setTextColor(ThemeManager.getColor(getContext(), 2131036397));
        ((TextView)findViewById(2131230963)).setTextColor(ThemeManager.getColor(getContext(), 2131036397));
        ((TextView)findViewById(2131230962)).setTextColor(ThemeManager.getColor(getContext(), 2131036397));
        ((TextView)findViewById(2131230961)).setTextColor(ThemeManager.getColor(getContext(), 2131036397));
        ((TextView)findViewById(2131230970)).setTextColor(ThemeManager.getColor(getContext(), 2131036397));
        ((TextView)findViewById(2131230969)).setTextColor(ThemeManager.getColor(getContext(), 2131036397));
        ((TextView)findViewById(2131230968)).setTextColor(ThemeManager.getColor(getContext(), 2131036397));
        ((TextView)findViewById(2131230967)).setTextColor(ThemeManager.getColor(getContext(), 2131036397));
        ((TextView)findViewById(2131234701)).setTextColor(ThemeManager.getColor(getContext(), 2131036419));
        ((ImageView)findViewById(2131237190)).setBackgroundResource(ThemeManager.getDrawableRes(getContext(), 2131168920));
    }
}
