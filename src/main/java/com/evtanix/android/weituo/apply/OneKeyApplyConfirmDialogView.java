/*
 * A dialog body that lists one-key subscription lines in a ListView, one row per string.
 * buildOneKeyApplyConfirmDialogView stores the array and notifies the adapter, whose rows are
 * OneKeyApplyConfirmDialogItem views filled by setItemValue. onMeasure caps the list height once
 * the whole view reaches half the screen.
 */
package com.evtanix.android.weituo.apply;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.R;

public class OneKeyApplyConfirmDialogView extends LinearLayout {
    private ListView listView;
    private ConfirmAdapter adapter;
    /**
     * Held by reference and read by the adapter on each call, so changes to the array show after
     * the next notify.
     */
    private String[] itemValues = null;

    public OneKeyApplyConfirmDialogView(Context context) {
        super(context);
    }

    public OneKeyApplyConfirmDialogView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        listView = (ListView) findViewById(R.id.listview);
        adapter = new ConfirmAdapter();
        listView.setAdapter(adapter);
        listView.setDivider(new ColorDrawable(ThemeManager.getColor(getContext(), R.color.list_divide_color)));
        listView.setDividerHeight(1);
    }

    public void buildOneKeyApplyConfirmDialogView(String[] message) {
        itemValues = message;
        // The adapter is created only in onFinishInflate, so this must be called after inflation.
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // 对话框高度达到屏幕高度的一半时，将listview高度限制为屏幕高度的40%，内容通过滚动查看
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int screenHeight = dm.heightPixels;
        // Checked after the normal measure: on a 2000px screen a measured height of 1000 or more
        // fixes the list at 800px. The new height applies on the next layout pass, and nothing
        // here gives the list back its earlier height.
        if (screenHeight * 0.5 <= getMeasuredHeight()) {
            LayoutParams layout = (LayoutParams) listView.getLayoutParams();
            layout.height = (int) (screenHeight * 0.4);
            listView.setLayoutParams(layout);
        }
    }

    class ConfirmAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return itemValues != null ? itemValues.length : 0;
        }

        @Override
        public Object getItem(int position) {
            // Out-of-range positions give null, which setItemValue shows as a row with all four lines hidden.
            return itemValues != null && itemValues.length > position ? itemValues[position] : null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            View view = null;
            if (convertView == null) {
                // Inflated with the list as parent so the root gets list layout parameters, but
                // not attached, because the ListView adds it itself.
                view = inflater.inflate(R.layout.apply_one_key_confirm_item_view, listView, false);

            } else {
                view = convertView;
            }
            // The layout root must be a OneKeyApplyConfirmDialogItem. A recycled view can be
            // reused as it is, because setItemValue hides every line before showing the new ones.
            OneKeyApplyConfirmDialogItem item = (OneKeyApplyConfirmDialogItem) view;
            item.setItemValue((String) getItem(position));
            return view;
        }
    }


}
