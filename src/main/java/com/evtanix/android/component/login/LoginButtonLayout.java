/*
 * A login button that switches between an idle label, a spinning progress state and a success or
 * failure result. onFinishInflate finds the text and icon children and applies the light theme.
 * startAuth starts the spinner, and afterAuth or resetLoginText stop it by posting their view
 * changes through UiHandler. loginLabel keeps the idle text so that a reset can restore it after a
 * progress or error message replaced it.
 */
package com.evtanix.android.component.login;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.landevex.theme.CommonThemeManager;

import unnamed.UiHandler;

/**
 * 登录按钮
 */
public class LoginButtonLayout extends LinearLayout {


    private String loginLabel = "登录";
    private TextView loginText;
    private ImageView loadingIcon;
    /**
     * Starts as true so that the setTheme(false) call in onFinishInflate passes the change check
     * and applies the light background and text colour on first inflation.
     */
    private boolean isDarkTheme = true;
    private Animation rotateAnimation;
    /**
     * Set by the animation listener; startAuth restarts the rotation only while this is true.
     */
    private boolean animationEnded = true;

    public LoginButtonLayout(Context context) {
        super(context);
    }

    public LoginButtonLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LoginButtonLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Both children are only looked up here, so every other method relies on the view having
        // been inflated from a layout that contains them.
        loadingIcon = (ImageView) findViewById(R.id.pb_login);
        loadingIcon.setVisibility(GONE);
        loginText = (TextView) findViewById(R.id.tv_login);
        setTheme(false);
    }

    public void setLoginText(String label) {
        // Kept so that resetLoginText can restore this label after progress or error text has
        // replaced it.
        loginLabel = label;
        loginText.setText(label);
    }

    public void startAuth() {
        loadingIcon.setVisibility(VISIBLE);
        loadingIcon.setImageResource(CommonThemeManager.getDrawableRes(getContext(), R.drawable.h5_login_loading));
        loginText.setText("登录中");
        // Built once and reused; a repeat count of -1 is Animation.INFINITE, so it spins until
        // clearAnimation is called.
        if (rotateAnimation == null) {
            rotateAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.thirdlogin_loading_anim);
            LinearInterpolator lin = new LinearInterpolator();
            rotateAnimation.setInterpolator(lin);
            rotateAnimation.setRepeatCount(-1);
            rotateAnimation.setRepeatMode(Animation.RESTART);
            rotateAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    animationEnded = false;
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    animationEnded = true;
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
        // A second startAuth while the spinner runs only refreshes the icon and text and leaves
        // the rotation as it is.
        if (animationEnded) {
            loadingIcon.startAnimation(rotateAnimation);
        }

    }

    public void afterAuth(final boolean success, final String msg) {
        UiHandler.post(new Runnable() {
            @Override
            public void run() {
                // Both outcomes stop the endless spin first; on success the icon stays visible
                // with the success image.
                loadingIcon.clearAnimation();
                if (success) {
                    loadingIcon.setImageResource(CommonThemeManager.getDrawableRes(getContext(), R.drawable.h5_login_loading_success));
                    loginText.setText("登录成功");
                } else {
                    loadingIcon.setVisibility(GONE);
                    loginText.setText(msg);
                    shakeLoginText();
                }
            }
        });

    }

    private void shakeLoginText() {
        // The keyframes swing the text with shrinking amplitude (30, 20, 10, 5 px) over 1000 ms
        // and end at 0, so it comes to rest at its laid-out position.
        ObjectAnimator animator = ObjectAnimator.ofFloat(loginText, "translationX", -30, 30, -20, 20, -10, 10, -5, 5, 0);
        animator.setDuration(1000);
        animator.start();
    }

    public void setTheme(boolean isDark) {
        // Calls with the current theme value do nothing; only a real change reloads the background
        // and text colour.
        if (isDarkTheme != isDark) {
            int themeDrawable = isDark ? R.drawable.shape_third_login_button_dark : R.drawable.shape_third_login_button_light;
            setBackground(getThemeDrawable(themeDrawable));
            int colorId = isDark ? R.color.classify_black : R.color.classify_white;
            loginText.setTextColor(CommonThemeManager.getColor(getContext(), colorId));
            isDarkTheme = isDark;
        }

    }

    private Drawable getThemeDrawable(int res) {
        int loginButtonBg = CommonThemeManager.getDrawableRes(getContext(), res);
        return ContextCompat.getDrawable(getContext(), loginButtonBg);
    }

    public void resetLoginText() {
        UiHandler.post(new Runnable() {
            @Override
            public void run() {
                loadingIcon.clearAnimation();
                loadingIcon.setVisibility(GONE);
                // The text is only reset when it differs from loginLabel.
                if (!loginLabel.equals(loginText.getText().toString())) {
                    loginText.setText(loginLabel);
                }
            }
        });
    }
}
