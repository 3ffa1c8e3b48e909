/*
 * Builds a horizontal menu row in code, an icon followed by a title, and fills both through
 * setItem.
 */
package com.evtanix.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/** A row of a menu list (the trading menu of WeituoHost): its icon and its title. */
public class ListMenuItem extends LinearLayout {

    private final ImageView icon;
    private final TextView title;

    public ListMenuItem(Context context) {
        this(context, null);
    }

    public ListMenuItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // The same 10 dp serves as the row's padding on every side and as the gap between icon and
        // title.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,
                getResources().getDisplayMetrics());
        setPadding(padding, padding, padding, padding);
        icon = new ImageView(context);
        addView(icon, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        title = new TextView(context);
        title.setPadding(padding, 0, 0, 0);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        // Width 0 with weight 1 lets the title take whatever width the icon leaves.
        addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }

    public void setItem(String text, int iconRes) {
        title.setText(text);
        icon.setImageResource(iconRes);
    }

    /**
     * Returns the text last given by setItem, or an empty text before it is called.
     */
    public CharSequence getTitle() {
        return title.getText();
    }
}
