package com.evtanix.android.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;

import java.util.HashMap;

/**
 * A row of a dragable table (ColumnDragableTable): the first fixedColumnCount cells stand in fixedLayout,
 * the others in dragLayout, which ColumnDragableListView scrolls sideways with the header. The
 * stock app's pages use this form; plat's ui/component.DragableListViewItem is the form of plat's
 * own table (AndroidColumnDragableTable).
 */
public class DragableListViewItem extends LinearLayout {

    protected LayoutInflater inflater;
    protected LinearLayout fixedLayout;
    protected LinearLayout dragLayout;
    protected int cellWidth;
    protected int cellHeight;
    protected int fixedColumnCount = 1;
    /** How many columns the row shows (setValues). */
    protected int columnCount;
    protected int fontType;
    private final Paint dividerPaint = new Paint();
    private boolean topDividerVisible;
    private int topDividerColor;
    private int bottomDividerColor;
    private int backgroundColorResId;

    public DragableListViewItem(Context context) {
        super(context);
        init(context);
    }

    public DragableListViewItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(HORIZONTAL);
        setWillNotDraw(false);
        inflater = LayoutInflater.from(context);
        float density = context.getResources().getDisplayMetrics().density;
        cellWidth = (int) (90 * density);
        cellHeight = (int) (44 * density);
        fixedLayout = new LinearLayout(context);
        dragLayout = new LinearLayout(context);
        addView(fixedLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        addView(dragLayout, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
    }

    /** The cells that scroll sideways. */
    public LinearLayout getScrollableView() {
        return dragLayout;
    }

    public int getColumnWidth() {
        return cellWidth;
    }

    public int getFixCount() {
        return fixedColumnCount;
    }

    /** How far the cells can still scroll to the left (negative when they all show). */
    public int availableToScroll() {
        return dragLayout.getChildCount() * cellWidth - dragLayout.getScrollX() - dragLayout.getWidth();
    }

    /** Sets cell index of row (fixedLayout or dragLayout), making the cell when the row lacks it. */
    public void setValue(ViewGroup row, int index, String value, int color) {
        TextView cell;
        if (row.getChildCount() > index) {
            cell = (TextView) row.getChildAt(index);
        } else {
            cell = new TextView(getContext());
            cell.setSingleLine(true);
            cell.setGravity((row == dragLayout ? Gravity.RIGHT : Gravity.LEFT) | Gravity.CENTER_VERTICAL);
            // A fixed cell (a name) keeps less padding, so that a name such as "Ping An Bank" shows whole.
            int padding = row == dragLayout ? cellWidth / 10 : cellWidth / 30;
            cell.setPadding(padding, 0, padding, 0);
            LayoutParams params = new LayoutParams(cellWidth, cellHeight);
            params.gravity = Gravity.CENTER_VERTICAL;
            row.addView(cell, params);
        }
        if (fontType > 0) {
            cell.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12 + fontType);
        }
        cell.setSingleLine(value == null || value.indexOf('\n') < 0);
        cell.setText(value);
        cell.setTextColor(color);
    }

    /** The row's texts and colours, in column order: the first fixedColumnCount ones stay in place. */
    public void setValues(String[] values, int[] colors) {
        if (values == null) {
            return;
        }
        columnCount = values.length;
        for (int i = 0; i < values.length; i++) {
            int color = colors != null && i < colors.length ? colors[i] : 0xff333333;
            if (i < fixedColumnCount) {
                setValue(fixedLayout, i, values[i], color);
            } else {
                setValue(dragLayout, i - fixedColumnCount, values[i], color);
            }
        }
        removeCells(fixedLayout, Math.min(values.length, fixedColumnCount));
        removeCells(dragLayout, Math.max(values.length - fixedColumnCount, 0));
    }

    /**
     * A row whose columns show two values each, one above the other: the values and colours of
     * the data ids taken in pairs (ids, colorIds), as the capital page's holdings show them.
     */
    public void setValuesWithTwoLine(HashMap<Integer, String> values, HashMap<Integer, Integer> colors, int[] ids,
            int[] colorIds, String stockCode, int columnWidth, int fixColumnWidth) {
        int columns = (ids.length + 1) / 2;
        String[] texts = new String[columns];
        int[] textColors = new int[columns];
        for (int c = 0; c < columns; c++) {
            String first = values.get(ids[2 * c]);
            String second = 2 * c + 1 < ids.length ? values.get(ids[2 * c + 1]) : null;
            texts[c] = second == null ? first : first + "\n" + second;
            Integer color = colorIds != null && 2 * c < colorIds.length ? colors.get(colorIds[2 * c]) : null;
            textColors[c] = color != null ? color : 0xff333333;
        }
        setValues(texts, textColors);
    }

    private static void removeCells(ViewGroup row, int keep) {
        while (row.getChildCount() > keep) {
            row.removeViewAt(row.getChildCount() - 1);
        }
    }

    public void setFixColumnVisisble(boolean visible) {
        fixedLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /** The text size step of the cells (0: the default size). */
    public void setFontType(int fontType) {
        this.fontType = fontType;
    }

    public void setListViewItemHeight(int height) {
        cellHeight = height;
        for (ViewGroup row : new ViewGroup[] {fixedLayout, dragLayout}) {
            for (int i = 0; i < row.getChildCount(); i++) {
                row.getChildAt(i).getLayoutParams().height = height;
            }
        }
        requestLayout();
    }

    public void setTopDividerVisiable(int visibility) {
        topDividerVisible = visibility == View.VISIBLE;
        invalidate();
    }

    public void seTopDividerColor(int colorResId) {
        topDividerVisible = true;
        topDividerColor = ThemeManager.getColor(getContext(), colorResId);
        invalidate();
    }

    public void setBottomDividerColor(int colorResId) {
        bottomDividerColor = ThemeManager.getColor(getContext(), colorResId);
        invalidate();
    }

    /** A divider of colour (a colour value) above the row (top) or under it. */
    public void setCustomDivider(int color, boolean top) {
        if (top) {
            topDividerVisible = true;
            topDividerColor = color;
        } else {
            bottomDividerColor = color;
        }
        invalidate();
    }

    public void setBackgroundColorResId(int colorResId) {
        backgroundColorResId = colorResId;
        initTheme();
    }

    /** Applies the background colour of the current theme. */
    public void initTheme() {
        if (backgroundColorResId != 0) {
            setBackgroundColor(ThemeManager.getColor(getContext(), backgroundColorResId));
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (topDividerVisible && topDividerColor != 0) {
            dividerPaint.setColor(topDividerColor);
            canvas.drawLine(0, 0, getWidth(), 0, dividerPaint);
        }
        if (bottomDividerColor != 0) {
            dividerPaint.setColor(bottomDividerColor);
            canvas.drawLine(0, getHeight() - 1, getWidth(), getHeight() - 1, dividerPaint);
        }
    }
}
