package com.evtanix.android.weituo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

/**
 * The big picture at the top of the trading page without an account: a tap on it is handed to
 * its listener (the page opens the add-account page). The picture is the layout's own; while the
 * page is in the background it takes no taps.
 */
public class WeiTuoBigPicView extends ImageView implements View.OnClickListener {

    public interface OnBigPicClickListener {
        void onClick();
    }

    private OnBigPicClickListener listener;

    public WeiTuoBigPicView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnBigPicClickListener(OnBigPicClickListener listener) {
        this.listener = listener;
        setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            listener.onClick();
        }
    }

    public void onForeground() {
        setClickable(true);
    }

    public void onBackground() {
        setClickable(false);
    }

    public void onRemove() {
        listener = null;
        setOnClickListener(null);
    }
}
