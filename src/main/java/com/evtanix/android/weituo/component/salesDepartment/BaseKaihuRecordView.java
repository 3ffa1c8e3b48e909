/*
 * Shows a list of account-opening records, or an empty-state view when there are none. After
 * inflation it looks up its child views, then themes them. parseRuntimeParam takes the record list
 * from the page parameter and switches between showList and showEmpty. The PageLifecycle callbacks
 * do nothing here; subclasses can override them along with bindViews, applyTheme and the show
 * methods.
 */
package com.evtanix.android.weituo.component.salesDepartment;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.app.event.param.EQParam;

import java.util.ArrayList;
import java.util.List;

import unnamed.KaihuRecordAdapter;
import unnamed.KaihuRecordItem;
import unnamed.PageLifecycle;

/**
 * 开户记录列表页面的基类，无记录时显示空视图
 */

public class BaseKaihuRecordView extends LinearLayout implements PageLifecycle {
    protected ListView listView;
    private View emptyView;
    private ImageView imageView;
    private TextView textView;

    public BaseKaihuRecordView(Context context) {
        super(context);
    }

    public BaseKaihuRecordView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // applyTheme uses imageView and textView, so child lookup must run first; a layout without
        // icon or text fails there.
        bindViews();
        applyTheme();
    }

    protected void bindViews() {
        listView = findViewById(R.id.lvhistory);
        emptyView = findViewById(R.id.empty_view);
        imageView = findViewById(R.id.icon);
        textView = findViewById(R.id.text);
    }

    protected void applyTheme() {
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.weituo_bg_color));
        imageView.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.no_open_account));
        textView.setTextColor(ThemeManager.getColor(getContext(), R.color.gray_333333));
    }

    @Override
    public void onPageFinishInflate() {

    }

    /**
     * Always returns 0 here; subclasses may override it.
     */
    public int OnNotifyProcess(String data) {
        return 0;
    }

    @Override
    public void onBackground() {

    }

    @Override
    public void onForeground() {

    }

    @Override
    public void onRemove() {

    }

    @Override
    public void onActivity() {

    }

    @Override
    public void lock() {

    }

    @Override
    public void unlock() {

    }


    @SuppressWarnings("unchecked")
    @Override
    public void parseRuntimeParam(EQParam param) {
        // A null param changes nothing. The value is cast unchecked, so anything other than an
        // ArrayList of KaihuRecordItem fails here or when the adapter reads items.
        if (param != null) {
            ArrayList<KaihuRecordItem> valueArrList = (ArrayList<KaihuRecordItem>) param.getValue();
            // Both a null and an empty list show the empty view.
            if (valueArrList != null && !valueArrList.isEmpty()) {
                showList(valueArrList);
            } else {
                showEmpty();
            }
        }
    }

    protected void showEmpty() {
        emptyView.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
    }

    /**
     * Builds a new adapter on every call rather than updating the current one, then shows the list
     * and hides the empty view.
     */
    protected void showList(List<KaihuRecordItem> valueArrList) {
        listView.setAdapter(new KaihuRecordAdapter(getContext(), valueArrList));

        if (listView.getVisibility() != View.VISIBLE) {
            listView.setVisibility(View.VISIBLE);
        }
        emptyView.setVisibility(View.GONE);
    }
}
