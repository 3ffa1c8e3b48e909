package com.evtanix.android.component.hangqing;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A main figure with a smaller figure under it (e.g. a profit and its rate): setText(main, sub)
 * shows both, the sub text at its own size and the given space below the main one.
 */
public class AutoAdaptContentTwoTextView extends TextView {

    private int subTextSize;

    public AutoAdaptContentTwoTextView(Context context) {
        super(context);
    }

    public AutoAdaptContentTwoTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The sub text's size in pixels. */
    public void setSubTextSize(int px) {
        subTextSize = px;
    }

    /** The space between the main and the sub text, in pixels. */
    public void setSubToMainTextSpace(int px) {
        setLineSpacing(px, 1f);
    }

    public void setText(CharSequence main, CharSequence sub) {
        SpannableStringBuilder text = new SpannableStringBuilder(main == null ? "" : main);
        if (sub != null) {
            int start = text.length() + 1;
            text.append('\n').append(sub);
            if (subTextSize > 0) {
                text.setSpan(new AbsoluteSizeSpan(subTextSize), start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        setText(text);
    }
}
