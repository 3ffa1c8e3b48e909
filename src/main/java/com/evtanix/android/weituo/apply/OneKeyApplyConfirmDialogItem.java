/*
 * A confirmation row of up to four text lines, bound in onFinishInflate. setItemValue splits its
 * text on newlines and shows one view per line. Everything after a line's first two characters is
 * coloured: dark for the first two lines, yellow for the next two.
 */
package com.evtanix.android.weituo.apply;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 一键申购提示框 子项 ，每项有4个文本
 */
public class OneKeyApplyConfirmDialogItem extends RelativeLayout {
    /**
     * Filled only in onFinishInflate, so setItemValue needs a view inflated from XML; otherwise
     * the list is empty and get throws.
     */
    private List<TextView> itemViews = new ArrayList<>();


    public OneKeyApplyConfirmDialogItem(Context context) {
        super(context);
    }

    public OneKeyApplyConfirmDialogItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        TextView textView1 = (TextView) findViewById(R.id.item1);
        TextView textView2 = (TextView) findViewById(R.id.item2);
        TextView textView3 = (TextView) findViewById(R.id.item3);
        TextView textView4 = (TextView) findViewById(R.id.item4);
        itemViews.add(textView1);
        itemViews.add(textView2);
        itemViews.add(textView3);
        itemViews.add(textView4);

    }

    public void setItemValue(String value) {
        // A null or empty value hides all four views; a recycled row hides the ones it does not fill.
        for (TextView itemView : itemViews) {
            itemView.setVisibility(GONE);
        }
        if (!TextUtils.isEmpty(value)) {
            // String.split drops trailing empty strings, so "a\nb\n" gives two lines; any lines
            // after the fourth are ignored.
            String[] values = value.split("\\n");
            for (int i = 0; i < values.length; i++) {
                if (i >= 4) {
                    break;
                }
                TextView itemView = itemViews.get(i);
                itemView.setVisibility(VISIBLE);
                // Colour for the whole line; the span below overrides it from index 2 on.
                itemView.setTextColor(ThemeManager.getColor(getContext(), R.color.apply_title_text_color));
                // 前两个用深色，后两个用黄色
                if (i < 2) {
                    // The first two characters keep the title colour and the rest is coloured.
                    // A line shorter than 2 characters gets no coloured part.
                    itemView.setText(buildColoredText(values[i], 2, values[i].length(), R.color.apply_text_dark_color));
                } else {
                    itemView.setText(buildColoredText(values[i], 2, values[i].length(), R.color.new_yellow));
                }
            }

        }
    }

    private SpannableStringBuilder buildColoredText(String text, int start, int end, int colorId) {
        SpannableStringBuilder result = new SpannableStringBuilder(text);
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(ThemeManager.getColor(getContext(), colorId));
        // Math.min keeps the start from passing the end: for a one-character line the start
        // becomes 1 and the span is empty.
        result.setSpan(foregroundColorSpan, Math.min(start, end), end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        return result;
    }
}
