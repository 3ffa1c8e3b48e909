/*
 * A single-choice setting with three rows, after_15, after_30 and after_all, mapped to indices 0,
 * 1 and 2. Tapping a row marks its image selected and the other two unselected. getCurrentPisiont
 * returns the chosen index for callers to read. changeImageState may also be called from outside
 * to preset the choice. The widget keeps only the index in memory.
 */
package com.evtanix.android.component.v14;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.R;

public class SystemSettingLoginLength extends LinearLayout implements View.OnClickListener {
    RelativeLayout after15Layout;
    RelativeLayout after30Layout;
    RelativeLayout afterAllLayout;
    ImageView after15Image;
    ImageView after30Image;
    ImageView afterAllImage;

    TextView after15Text;
    TextView after30Text;
    TextView afterAllText;

    /**
     * Starts at 0 while no image is shown as selected. Because of that, a first tap on after_15
     * does nothing until another row is chosen or changeImageState(0) is called.
     */
    private int currentPointer;

    public SystemSettingLoginLength(Context context) {
        super(context);
    }

    public SystemSettingLoginLength(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Every view is looked up here, so the inflated layout must contain all nine ids or the
        // following calls throw.
        initComponent();
    }

    private void initComponent() {
        this.after15Layout = (RelativeLayout) findViewById(R.id.after_15);
        this.after30Layout = (RelativeLayout) findViewById(R.id.after_30);
        this.afterAllLayout = (RelativeLayout) findViewById(R.id.after_all);

        this.after15Image = (ImageView) findViewById(R.id.after_15_iv);
        this.after30Image = (ImageView) findViewById(R.id.after_30_iv);
        this.afterAllImage = (ImageView) findViewById(R.id.after_all_iv);

        this.after15Text = (TextView) findViewById(R.id.after_15_tv);
        this.after30Text = (TextView) findViewById(R.id.after_30_tv);
        this.afterAllText = (TextView) findViewById(R.id.after_all_tv);

        after15Layout.setOnClickListener(this);
        after30Layout.setOnClickListener(this);
        afterAllLayout.setOnClickListener(this);

        // All three rows start with the unselected drawable and the dark text color.
        setImageUnClick();
    }

    @Override
    public void onClick(View view) {
        // A tap on the row that is already current does nothing.
        if (view == after15Layout && currentPointer != 0) {
            changeImageState(0);
        } else if (view == after30Layout && currentPointer != 1) {
            changeImageState(1);
        } else if (view == afterAllLayout && currentPointer != 2) {
            changeImageState(2);
        }

    }

    /**
     * Resets all rows, then marks one of them. A value outside 0..2 is still stored but leaves
     * every row unselected. For example, changeImageState(1) shows the select drawable on after_30
     * only.
     */
    public void changeImageState(int pointer) {
        currentPointer = pointer;
        setImageUnClick();
        switch (pointer) {
            case 0:
                after15Image.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.font_setting_select));
                break;
            case 1:
                after30Image.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.font_setting_select));
                break;
            case 2:
                afterAllImage.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.font_setting_select));
                break;
            default:
                break;
        }
    }

    private void setImageUnClick() {
        after15Image.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.font_setting_unselect));
        after30Image.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.font_setting_unselect));
        afterAllImage.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.font_setting_unselect));

        // Text colors are only reset here; selecting a row never changes a text color.
        after15Text.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
        after30Text.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
        afterAllText.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
    }

    /**
     * Returns 0, 1 or 2 when set by clicks, but any int passed to changeImageState.
     */
    public int getCurrentPisiont() {
        return this.currentPointer;
    }
}
