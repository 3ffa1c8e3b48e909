/*
 * A notice bar that inflates its own layout into itself, shows caller-supplied text, and reports
 * taps and closes to optional listeners. setContent makes the bar visible, and close hides it and
 * then notifies the dismiss listener. The views are bound once after inflation, so initTheme and
 * setContent must be called only after that.
 */
package com.evtanix.android.weituo.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.R;

/**
 * 交易界面自定义提醒header.
 */
public class WeituoTopBarNotice extends RelativeLayout {
    private TextView titleText;
    private OnNoticeClickListener noticeClickListener;
    private OnDismissListener dismissListener;

    public WeituoTopBarNotice(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The layout is attached to this view after XML inflation, so tv_content, layout_close and
        // btn_close exist only from this point on.
        LayoutInflater.from(getContext()).inflate(R.layout.view_notice_weituo_topbar, this, true);
        bindViews();
    }

    /**
     * bind view
     */
    private void bindViews() {
        titleText = (TextView) findViewById(R.id.tv_content);
        titleText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, taps on the text are ignored.
                if(noticeClickListener != null){
                    noticeClickListener.onNoticeClick();
                }
            }
        });

        View closeButton = findViewById(R.id.layout_close);
        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close area goes through close(), so a dismiss from the button is reported
                // the same way as a call from code.
                close();
            }
        });
    }

    /**
     * 外部布局调用，初始化主题信息
     */
    public void initTheme() {
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.weituo_noticeyunying_bg));
        titleText.setTextColor(ThemeManager.getColor(getContext(), R.color.weituo_noticeyunying_fontcolor));

        // The close icon is set without the ThemeManager lookup used for the colors above.
        ImageView closeImageView = (ImageView) findViewById(R.id.btn_close);
        closeImageView.setImageResource(R.drawable.tips_icon_close);
    }

    /**
     * 外部控制显示内容
     */
    public void setContent(String content){
        titleText.setText(content);
        // Setting text also makes the bar visible, so a bar hidden by close reappears on the next
        // call.
        setVisibility(View.VISIBLE);
    }

    /**
     * 设置点击监听接口
     */
    public void setOnNoticeClickListener(OnNoticeClickListener listener) {
        this.noticeClickListener = listener;
    }

    /**
     * 设置关闭监听接口
     */
    public void setOnDismissListener(OnDismissListener listener) {
        this.dismissListener = listener;
    }

    /**
     * The view is hidden (GONE) before the listener runs, and the listener is called on every
     * call, even when the bar was already hidden.
     */
    public void close() {
        setVisibility(View.GONE);
        if(dismissListener != null){
            dismissListener.onDismiss();
        }
    }

    /**
     * 点击监听接口
     */
    public static interface OnNoticeClickListener {
        public void onNoticeClick();
    }

    /**
     * 关闭监听接口
     */
    public static interface OnDismissListener {
        public void onDismiss();
    }
}
