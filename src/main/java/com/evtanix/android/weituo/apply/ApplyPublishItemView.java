/*
 * One row of issue data, inflated from XML and then filled once by setItemData. Fixed views hold
 * the stock name, code, issue price and issue quantity; every other column becomes a title and
 * value pair, added in turn to a left and a right column. Colours are read from the theme when the
 * view is constructed and applied in onFinishInflate, and price and quantity get a red span over
 * part of their formatted text.
 */
package com.evtanix.android.weituo.apply;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import java.util.Map;

import unnamed.ArrayCheck;

/**
 * 展示发行数据的每项子项view
 */

public class ApplyPublishItemView extends RelativeLayout implements View.OnClickListener {
    private TextView stockNameView;
    private TextView stockCodeView;
    private TextView priceView;
    private TextView numberView;
    private LinearLayout leftDetailLayout;
    private LinearLayout rightDetailLayout;
    // value文本颜色
    private int darkColor = ThemeManager.getColor(getContext(), R.color.apply_text_dark_color);
    // label文本颜色
    private int lightColor = ThemeManager.getColor(getContext(), R.color.apply_text_light_color);

    public ApplyPublishItemView(Context context) {
        super(context);
    }

    public ApplyPublishItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // initViews must come first, because applyTheme sets colours on the views it binds.
        initViews();
        applyTheme();
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * 解析发行数据的子项的数据
     *
     * @param values    每列的值
     * @param colNames  对应数据的名字
     * @param colValues 对应数据的id
     */
    public void setItemData(Map<Integer, String> values, String[] colNames, int[] colValues) {
        // Returns without touching any view when the id array is null or ArrayCheck rejects its
        // length against the name array; names are later read at the same index as ids.
        if (colValues == null || !ArrayCheck.isLengthMatched(colValues.length, new String[][]{colNames})) {
            return;
        }
        // 面板上显示的数据项数量
        int len = colValues.length;
        // detail条目的序号
        int detailIndex = 0;
        for (int i = 0; i < len; i++) {
            int itemId = colValues[i];
            String value = values.get(itemId);
            if (itemId == 2103) {
                stockNameView.setText(value);
            } else if (itemId == 2102) {
                stockCodeView.setText(value);
            } else if (itemId == 2122) {
                String text = String.format(getResources().getString(R.string.apply_publish_price_str), value);
                // The span runs from index 2 to two characters before the end, so the first two
                // and last two characters of the formatted text keep the default colour.
                priceView.setText(buildColoredText(text, 2, text.length() - 2, R.color.new_red));
            } else if (itemId == 2199) {
                // The quantity is cut to a whole number first, see toIntText; its span stops one
                // character before the end.
                String text = String.format(getResources().getString(R.string.apply_publish_number_str), toIntText(value));
                numberView.setText(buildColoredText(text, 2, text.length() - 1, R.color.new_red));
            } else if (itemId == 2198 || itemId == 2197) {
                //如果按天分组的话，标题是每天的信息，子项不要展示标题
                continue;
            } else {
                // 其它后台返回静态值id，都直接按照左右排列顺序添加item
                addDetailPair(colNames, i, value, detailIndex);
                // detailIndex counts only detail columns, so fixed and skipped columns do not
                // break the left and right order: three detail columns go left, right, left.
                detailIndex++;
            }
        }
    }

    /**
     * 添加detail信息
     *
     * @param colNames  详细数据的名字
     * @param i         详细数据相对于colNames的角标
     * @param value     详细数据的值
     * @param itemIndex 详细数据相对于所有详细数据的角标
     */
    private void addDetailPair(String[] colNames, int i, String value, int itemIndex) {
        // Views are appended without clearing the layouts, so a second setItemData call on the
        // same view adds a second set of pairs.
        String title = colNames[i];
        TextView itemTitleView = new TextView(getContext());
        itemTitleView.setText(title);
        itemTitleView.setTextColor(lightColor);
        int titleHeight = getResources().getDimensionPixelSize(R.dimen.apply_item_text_height_title);
        itemTitleView.setHeight(titleHeight);
        itemTitleView.setGravity(Gravity.BOTTOM | Gravity.LEFT);
        TextView itemValueView = new TextView(getContext());
        itemValueView.setText(value);
        itemValueView.setTextColor(darkColor);
        int valueHeight = getResources().getDimensionPixelSize(R.dimen.apply_item_text_height_value);
        itemValueView.setHeight(valueHeight);
        itemValueView.getPaint().setFakeBoldText(true);
        if (itemIndex % 2 == 0) {
            // 偶数加到左边，从0开始
            leftDetailLayout.addView(itemTitleView);
            leftDetailLayout.addView(itemValueView);
        } else {
            // 奇数加到右边
            rightDetailLayout.addView(itemTitleView);
            rightDetailLayout.addView(itemValueView);
        }
    }

    private void initViews() {
        stockNameView = (TextView) findViewById(R.id.stock_name_view);
        stockCodeView = (TextView) findViewById(R.id.stock_code_view);
        numberView = (TextView) findViewById(R.id.publish_number_view);
        priceView = (TextView) findViewById(R.id.publish_price_view);
        leftDetailLayout = (LinearLayout) findViewById(R.id.publish_left_detail_view);
        rightDetailLayout = (LinearLayout) findViewById(R.id.publish_right_detail_view);
    }

    private void applyTheme() {
        int bg = ThemeManager.getColor(getContext(), R.color.apply_content_bg_color);
        setBackgroundColor(bg);
        //横线背景色
        int lineBgColor = ThemeManager.getColor(getContext(), R.color.list_divide_color);
        // The row layout must contain views with ids line, line_bottom and line_top, since each
        // lookup is used without a null check.
        findViewById(R.id.line).setBackgroundColor(lineBgColor);
        findViewById(R.id.line_bottom).setBackgroundColor(lineBgColor);
        findViewById(R.id.line_top).setBackgroundColor(lineBgColor);
        // 字体颜色
        stockNameView.setTextColor(darkColor);
        priceView.setTextColor(darkColor);
        numberView.setTextColor(darkColor);
        stockCodeView.setTextColor(lightColor);
    }

    private String toIntText(String value) {
        int intValue = 0;
        // Non-numeric input gives "0"; numeric input is cast toward zero, so "1500.7" becomes
        // "1500" and "-2.5" becomes "-2".
        if (HexinUtils.isNumerical(value)) {
            double dValue = Double.valueOf(value);
            intValue = (int) dValue;
        }
        return intValue + "";
    }

    private SpannableStringBuilder buildColoredText(String text, int start, int end, int colorId) {
        SpannableStringBuilder result = new SpannableStringBuilder(text);
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(ThemeManager.getColor(getContext(), colorId));
        result.setSpan(foregroundColorSpan, start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        return result;
    }

}
