/*
 * Shows one row of market values from a DpData, namely price, change value, change rate, one
 * further value and the name, each coloured from the data except the name. It also has an arrow
 * that is visible only while the owning item is expanded. updateUI accepts data only when its size
 * equals DATAIDS_DP_PRICE.length and otherwise falls back to setDefaultValue; both post their view
 * updates to run later on the view's message queue.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evtanix.android.component.hangqing.DigitalTextView;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import unnamed.DpDataIds;
import unnamed.DpData;

public class SelfStockGuzhiItemValueBar extends LinearLayout {
    /**
     * updateUI reads positions 0 to 3 and 5 of this id array; position 4 is not read here.
     */
    public static final int[] DATAIDS_DP_PRICE = DpDataIds.DP_PRICE;
    /**
     * This and the two constants below are the values for which updateUI hides shiziValueTxt;
     * setDefaultValue also writes this one as its placeholder.
     */
    public static final String DEFAULT_VALUE_STR = "--";
    public static final String VALUE_ZERO = "0";
    public static final String VALUE_ZERO_UNIT = "0亿";

    private DigitalTextView stockNameTxt;
    private DigitalTextView priceTxt;
    private DigitalTextView zhangdieValueTxt;
    private DigitalTextView zhangdieRateTxt;
    private DigitalTextView shiziValueTxt;
    private ImageView openImage;

    public SelfStockGuzhiItemValueBar(Context context) {
        super(context);
    }

    public SelfStockGuzhiItemValueBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SelfStockGuzhiItemValueBar(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initViews();
    }

    private void initViews() {
        stockNameTxt = (DigitalTextView) findViewById(R.id.stockname_txt);
        priceTxt = (DigitalTextView) findViewById(R.id.price);
        zhangdieValueTxt = (DigitalTextView) findViewById(R.id.zhangdie_value);
        zhangdieRateTxt = (DigitalTextView) findViewById(R.id.zhangdie_rate);
        shiziValueTxt = (DigitalTextView) findViewById(R.id.shizhi_value);
        openImage = (ImageView) findViewById(R.id.open_image);
        openImage.setImageResource(ThemeManager.getDrawableRes(getContext(),
                R.drawable.ggqq_jiaoyi_right_arrow_up));
        // The arrow starts hidden; onFenshiOpenStateChange switches it between VISIBLE and
        // INVISIBLE, so it keeps its space in the row.
        openImage.setVisibility(View.INVISIBLE);
    }

    /**
     * Re-resolves only the themed parts, the name colour and the arrow drawable; the value colours
     * come from the data on the next update.
     */
    public void initTheme() {
        stockNameTxt.setTextColor(ThemeManager.getColor(getContext(),
                R.color.text_dark_color));
        openImage.setImageResource(ThemeManager.getDrawableRes(getContext(),
                R.drawable.ggqq_jiaoyi_right_arrow_up));
    }

    public void onFenshiOpenStateChange(boolean opened) {
        if (opened) {
            openImage.setVisibility(View.VISIBLE);
        } else {
            openImage.setVisibility(View.INVISIBLE);
        }
    }

    public void updateUI(final DpData data) {
        // The size must match exactly; null data, or data with a different number of values, shows
        // dashes in every field.
        if (data != null && data.size() == DATAIDS_DP_PRICE.length) {
            // Posting moves the view writes onto the thread that handles this view's messages;
            // data is read only when the runnable runs.
            post(new Runnable() {
                @Override
                public void run() {
                    Context context = getContext();
                    priceTxt.setText(data.getValue(DATAIDS_DP_PRICE[0]));
                    priceTxt.setTextColor(HexinUtils.getTransformedColor(
                        data.getColor(DATAIDS_DP_PRICE[0]), context));
                    zhangdieValueTxt.setText(data.getValue(DATAIDS_DP_PRICE[1]));
                    zhangdieValueTxt.setTextColor(HexinUtils.getTransformedColor(
                        data.getColor(DATAIDS_DP_PRICE[1]), context));
                    zhangdieRateTxt.setText(data.getValue(DATAIDS_DP_PRICE[2]));
                    zhangdieRateTxt.setTextColor(HexinUtils.getTransformedColor(
                        data.getColor(DATAIDS_DP_PRICE[2]), context));
                    String shizhi = data.getValue(DATAIDS_DP_PRICE[3]);
                    // For example, a value of 0亿 or -- hides the field; any other value is shown
                    // with its data colour.
                    if (TextUtils.equals(VALUE_ZERO, shizhi)
                            || TextUtils.equals(DEFAULT_VALUE_STR, shizhi)
                            || TextUtils.equals(VALUE_ZERO_UNIT, shizhi)) {
                        shiziValueTxt.setVisibility(View.INVISIBLE);
                    } else {
                        shiziValueTxt.setText(shizhi);
                        shiziValueTxt.setTextColor(HexinUtils.getTransformedColor(
                            data.getColor(DATAIDS_DP_PRICE[3]), context));
                        shiziValueTxt.setVisibility(View.VISIBLE);
                    }
                    stockNameTxt.setText(data.getValue(DATAIDS_DP_PRICE[5]));
                    stockNameTxt.setTextColor(ThemeManager.getColor(getContext(),
                            R.color.text_dark_color));
                }
            });
        } else {
            setDefaultValue();
        }
    }

    /**
     * Writes -- into all five text fields in the theme's dark text colour and leaves every field's
     * visibility as it is.
     */
    public void setDefaultValue() {
        post(new Runnable() {
            @Override
            public void run() {
                int color = ThemeManager.getColor(getContext(),
                        R.color.text_dark_color);
                priceTxt.setText(DEFAULT_VALUE_STR);
                priceTxt.setTextColor(color);
                zhangdieValueTxt.setText(DEFAULT_VALUE_STR);
                zhangdieValueTxt.setTextColor(color);
                zhangdieRateTxt.setText(DEFAULT_VALUE_STR);
                zhangdieRateTxt.setTextColor(color);
                shiziValueTxt.setText(DEFAULT_VALUE_STR);
                shiziValueTxt.setTextColor(color);
                stockNameTxt.setText(DEFAULT_VALUE_STR);
                stockNameTxt.setTextColor(color);
            }
        });
    }
}
