/*
 * Title bar for login pages with a title, an optional right-hand text action and a left back
 * button, all configured by passing a TitleBarStruct to setTitleBarStruct. Clicks on the right
 * text go to the struct's right listener; clicks on the left button go to its left listener or,
 * when none was given, to the host activity's goBack.
 */
package com.evtanix.android.component.checkcodelogin.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.LoginAndRegisterActivity;
import com.evtanix.plat.android.R;

public class LoginPageTitleBar extends RelativeLayout implements View.OnClickListener{

    TextView titleText;
    TextView rightText;
    LinearLayout leftButton;
    ImageView leftIcon;
    /**
     * Set in initViews only when the view's context is a LoginAndRegisterActivity; it stays null
     * otherwise, and the default back action then does nothing.
     */
    LoginAndRegisterActivity activity;
    OnClickListener rightClickListener;
    OnClickListener leftClickListener;
    public LoginPageTitleBar(Context context) {
        super(context);
    }

    public LoginPageTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LoginPageTitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Setup is skipped in layout previews, where isInEditMode() is true.
        if (!isInEditMode()) {
            initViews();
            applyTheme();
        }
    }

    private void initViews() {
        titleText = (TextView) findViewById(R.id.title_text);
        rightText = (TextView) findViewById(R.id.right_text);
        leftButton = (LinearLayout) findViewById(R.id.lfyt);
        leftIcon = (ImageView) findViewById(R.id.toolbarbtnEvent);
        rightText.setOnClickListener(this);
        leftButton.setOnClickListener(this);
        if (getContext() instanceof LoginAndRegisterActivity) {
            activity = (LoginAndRegisterActivity) getContext();
        }
    }

    private void applyTheme() {
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.header_bg_night));
        leftIcon.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.ic_return));
        leftButton.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.skin_select_color));
        titleText.setTextColor(ThemeManager.getColor(getContext(), R.color.newhxui_dialog_title_text_color));
        rightText.setTextColor(ThemeManager.getColor(getContext(), R.color.newhxui_dialog_title_text_color));
    }

    @Override
    public void onClick(View v) {
        // Views are matched by reference, so only the right text and the left button found in
        // initViews are handled; any other source is ignored.
        if (v == rightText) {
            if (rightClickListener != null) {
                rightClickListener.onClick(v);
            }
        } else if (v == leftButton) {
            if (leftClickListener != null) {
                leftClickListener.onClick(v);
            } else if (activity != null){
                activity.goBack();
            }
        }
    }

    public void setTitleBarStruct(TitleBarStruct struct) {
        // A null struct leaves the bar unchanged.
        if (struct == null) {
            return;
        }
        // Null or empty text hides the label instead of showing it blank.
        if (TextUtils.isEmpty(struct.title)) {
            titleText.setVisibility(GONE);
        } else {
            titleText.setText(struct.title);
        }
        // The right listener is replaced only when right text is shown; with empty text the old
        // listener is kept, but its view is hidden and cannot be clicked.
        if (TextUtils.isEmpty(struct.rightText)) {
            rightText.setVisibility(GONE);
        } else {
            rightText.setText(struct.rightText);
            rightClickListener = struct.rightListener;
        }
        if (!struct.leftVisible) {
            leftButton.setVisibility(GONE);
        } else {
            leftButton.setVisibility(VISIBLE);
            leftClickListener = struct.leftListener;
        }
    }

    /**
     * Holds the settings that setTitleBarStruct applies to the bar.
     */
    public static class TitleBarStruct {
        String title;
        String rightText;
        OnClickListener rightListener;
        boolean leftVisible = true;
        OnClickListener leftListener;

        /**
         * Leaves leftVisible true and leftListener null, so the back button is shown and falls
         * back to the activity's goBack.
         */
        public TitleBarStruct(String title, String rightText, OnClickListener rightListener) {
            this.title = title;
            this.rightText = rightText;
            this.rightListener = rightListener;
        }

        public TitleBarStruct(String title, String rightText, OnClickListener rightListener,
                              boolean leftVisible, OnClickListener leftListener) {
            this.title = title;
            this.rightText = rightText;
            this.rightListener = rightListener;
            this.leftVisible = leftVisible;
            this.leftListener = leftListener;
        }
    }
}
