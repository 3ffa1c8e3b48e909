/*
 * Error panel with a logo, a tip line and a refresh button. initView fills them with colors and
 * drawables resolved through ThemeManager, and a button press is passed to the single
 * RefreshListener set by addListener. initView must run after inflation, because it uses the views
 * found in onFinishInflate.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.R;

public class HQErrorView extends RelativeLayout implements View.OnClickListener {

    public HQErrorView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public HQErrorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HQErrorView(Context context) {
        super(context);
    }

    private ImageView errorLogo;
    private TextView tipsText;
    private Button refreshButton;

    private RefreshListener listener;


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        errorLogo = (ImageView) this.findViewById(R.id.error_logo);
        tipsText = (TextView) this.findViewById(R.id.tips);
        refreshButton = (Button) this.findViewById(R.id.refresh);
        // The view handles the click itself, so the listener can be swapped or removed without
        // rebinding the button.
        refreshButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // With no listener set, a click does nothing.
        if (listener != null) {
            listener.onRefresh();
        }
    }

    public void initView(String tips, String btnText, int logo) {
        // A null tip, a null button text or a logo id below zero leaves the whole view unchanged,
        // background included.
        if (tips == null || btnText == null || logo <= -1) {
            return;
        }

        this.setBackgroundColor(ThemeManager.getColor(this.getContext(), R.color.global_bg));

        // The logo id goes through ThemeManager.getDrawableRes before use, the same way as the
        // button background.
        errorLogo.setImageResource(ThemeManager.getDrawableRes(getContext(), logo));
        refreshButton.setText(btnText);
        refreshButton.setTextColor(ThemeManager.getColor(getContext(), R.color.text_light_color));
        refreshButton.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.network_error_refresh_btn_bg));
        tipsText.setText(tips);
        tipsText.setTextColor(ThemeManager.getColor(this.getContext(), R.color.text_light_color));
    }


    public void addListener(RefreshListener listener) {
        // Only one listener is held; a second call replaces the first.
        this.listener = listener;
    }

    public void removeListener() {
        this.listener = null;
    }

    public interface RefreshListener {
        void onRefresh();
    }

}
