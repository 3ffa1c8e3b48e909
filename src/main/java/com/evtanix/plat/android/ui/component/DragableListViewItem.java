/*
 * A list row that splits its values into fixed leading cells and scrolling cells, and exposes
 * through ScrollableColumnHeader the column geometry that ColumnDragableListView reads.
 * onFinishInflate finds the header, content, arrow and check views by id. setValues then puts the
 * first fixCount values into the header layout and the rest into the content layout, creating
 * fixed-size cells on demand. Scroll limits come from the content layout's width and scroll
 * offset, and the Checkable state drives the check view's visibility.
 */
package com.evtanix.plat.android.ui.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.plat.android.R;

import unnamed.ScrollableColumnHeader;
import unnamed.StyleableAttrs;

public class DragableListViewItem extends LinearLayout implements Checkable, ScrollableColumnHeader {
    protected LinearLayout headerLayout;
    protected LinearLayout contentLayout;
    protected ImageView leftArrow;
    protected ImageView rightArrow;
    protected TextView checkView;
    protected LayoutInflater inflater;
    protected int columnCount = 0;
    /**
     * Number of leading values placed in the header layout rather than in the scrolling content.
     */
    protected int fixCount = 1;
    protected int columnWidth = 110;
    protected int itemHeight = 50;
    protected boolean checked = false;

    public DragableListViewItem(Context context) {
        super(context);
    }
    
    public DragableListViewItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        readStyle(attrs);
    }

    private void readStyle(AttributeSet attrs) {
        // Index 0 is the column width, 1 the item height and 2 the fix count. Dimensions are
        // truncated to whole pixels, and a missing width gives 105, not the field's 110.
        TypedArray a = getContext().obtainStyledAttributes(attrs, StyleableAttrs.DragableListViewItem, 0, 0);
        this.itemHeight = (int) a.getDimension(1, 50);
        this.columnWidth = (int) a.getDimension(0, 105);
        this.fixCount = a.getInteger(2, 1);
        a.recycle();
    }

    private void updateCheckVisibility(boolean checked) {
        if (checkView != null) {
            // Invisible rather than gone, so the check keeps its space.
            checkView.setVisibility( checked == true ? ImageView.VISIBLE : ImageView.INVISIBLE);
        }
    }

    public int availableToScroll() {
        // Scroll left before the last column: 7 scrolling columns of 110 px, offset 200 and width
        // 370 leave 770 - 200 - 370 = 200. The result is not clamped, so it can be negative; it is
        // 0 before inflation.
        if ((contentLayout != null)) {
            return ((columnCount - fixCount) * columnWidth - contentLayout.getScrollX() - contentLayout.getWidth());
        }
        return 0;
    }

    public int getColumnCount() {
        return columnCount;
    }

    public int getColumnWidth() {
        return columnWidth;
    }
    
    public int getFixCount() {
        return fixCount;
    }
    
    public int getScrollColumnCount() {
        return columnCount - fixCount;
    }

    public LinearLayout getScrollableView() {
        return contentLayout;
    }

    public boolean isChecked() {
        return checked;
    }
    
    protected void onFinishInflate() {
        super.onFinishInflate();
        headerLayout = (LinearLayout) findViewById(R.id.item_header);
        contentLayout = (LinearLayout) findViewById(R.id.item_content);
        leftArrow = (ImageView) findViewById(R.id.item_left_arrow);
        rightArrow = (ImageView) findViewById(R.id.item_right_arrow);
        checkView = (TextView) findViewById(R.id.item_check);
        inflater = LayoutInflater.from(this.getContext());
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
        updateCheckVisibility(this.checked);
    }

    public void setColumnCount(int columnCount) {
        this.columnCount = columnCount;
    }

    public void setLeftArrowVisiable(boolean visable) {
        // The arrow is always made visible; the flag only picks the enabled or disabled image. The
        // arrow must have been found in onFinishInflate.
        leftArrow.setVisibility(contentLayout.VISIBLE);
        if (visable == true) {
            leftArrow.setImageResource(R.drawable.arrow_left_normal);
        } else {
            leftArrow.setImageResource(R.drawable.arrow_left_disable);
        }
    }

    public void setRightArrowVisiable(boolean visable) {
        rightArrow.setVisibility(contentLayout.VISIBLE);
        if (visable == true) {
            rightArrow.setImageResource(R.drawable.arrow_right_normal);
        } else {
            rightArrow.setImageResource(R.drawable.arrow_right_disable);
        }
    }

    public void setValue(ViewGroup source, int index, String value, int color) {
        TextView textView;
        // Reuses the cell at index or appends a new one, so a missing index must equal the current
        // child count, which setValues' ascending loop ensures. New content cells are right
        // aligned and header cells left aligned.
        if (source.getChildCount() > index) {
            textView = (TextView) source.getChildAt(index);
        } else {
            textView = (TextView) inflater.inflate(R.layout.column_dragable_list_item_cell, null);
            if (source == contentLayout) {
                textView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL );
            } else {
                textView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL );
            }
            source.addView(textView, new LinearLayout.LayoutParams(this.columnWidth, itemHeight));
        }
        textView.setText(value);
        textView.setTextColor(color);
    }

    public void setValues(String[] values, int[] color) {
        // Ignored when either array is null or their lengths differ. A changed count clears the
        // content cells only. With 8 values and fixCount 1, value 0 goes to header cell 0 and
        // values 1 to 7 go to content cells 0 to 6.
        if (values != null && color != null && color.length == values.length) {
            if (this.columnCount != values.length) {
                contentLayout.removeAllViews();
                this.columnCount = values.length;
            }
            for (int i = 0; i < columnCount; i++) {
                if (i < fixCount) {
                    this.setValue(headerLayout, i, values[i], color[i]);
                } else {
                    this.setValue(contentLayout, i - fixCount, values[i], color[i]);
                }
            }
        }
    }

    public void toggle() {
        checked = !checked;
        updateCheckVisibility(this.checked);
    }
    
    public int totalToScroll() {
        // Largest offset, clamped at 0: 770 px of columns in a 370 px view give 400.
        int result = 0;
        if (contentLayout != null) {
            result = (columnCount - fixCount) * columnWidth - contentLayout.getWidth();
        }
        if (result < 0) {
            result = 0;
        }
        return result;
    }
}
