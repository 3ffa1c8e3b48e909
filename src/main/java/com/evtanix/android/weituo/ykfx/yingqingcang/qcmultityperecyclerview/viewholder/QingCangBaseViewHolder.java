/*
 * Base holder for the cleared-position list rows. The constructor runs the init2 and initTheme2
 * hooks, and dispatchData filters each item by type and data before handing it to bindData.
 * Subclasses set their view type only after super returns, so the hooks always run while the type
 * is still the default 1. The static helpers color a TextView by the sign of a number and show
 * placeholders for the missing-value marker.
 */
package com.evtanix.android.weituo.ykfx.yingqingcang.qcmultityperecyclerview.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.evtanix.android.component.listview.ListItemViewHolder;

import unnamed.QingCangItem;
import unnamed.ResourceUtil;

public class QingCangBaseViewHolder extends ListItemViewHolder {
    /**
     * The only item type dispatchData lets through. Items of any other type are dropped silently.
     */
    private int viewType = 1;

    public QingCangBaseViewHolder(@NonNull View itemView) {
        super(itemView);
        // These hooks run before any subclass constructor body or field initializer. Subclass
        // fields assigned in them must not have initializers.
        init2();
        initTheme2();
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public final void dispatchData(QingCangItem dataInfo) {
        // Filtering here lets every bindData cast getData() without its own null or type checks.
        if (dataInfo == null || dataInfo.getType() != viewType || dataInfo.getData() == null) {
            return;
        }
        bindData(dataInfo);
    }

    public void bindData(QingCangItem dataInfo) {
    }

    public void initTheme2() {
    }

    public void init2() {
    }

    /**
     * Zero and NaN both reach type 4, because every comparison with NaN is false.
     */
    public static void applyRateColor(Context context, TextView textView, double value) {
        // Integer.MIN_VALUE marks a missing value
        if (value == -2.147483648E9) {
            applyColorByType(context, textView, 3);
        } else if (value > 0) {
            applyColorByType(context, textView, 1);
        } else if (value < 0) {
            applyColorByType(context, textView, 2);
        } else {
            applyColorByType(context, textView, 4);
        }
    }

    public static void applyColorByType(Context context, TextView textView, int color) {
        switch (color) {
            case 1:
                textView.setTextColor(ResourceUtil.getColor(context, R.color.new_red));
                break;
            case 2:
                textView.setTextColor(ResourceUtil.getColor(context, R.color.new_green));
                break;
            // Type 3 also replaces the text with the default string. Callers therefore set their
            // own text first and apply the color after it, so the marker case ends on the
            // placeholder.
            case 3:
                textView.setTextColor(ResourceUtil.getColor(context, R.color.text_dark_color));
                textView.setText(context.getResources().getString(R.string.default_text));
                break;
            case 4:
                textView.setTextColor(ResourceUtil.getColor(context, R.color.text_dark_color));
                break;
            default:
                break;
        }
    }

    public static void setTextOrDash(TextView textView, double value, String content) {
        if (value == -2.147483648E9) {
            textView.setText("--");
        } else {
            textView.setText(content);
        }
    }
}
