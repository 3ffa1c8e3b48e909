/*
 * A search panel for a sales-department list. Its input box filters a `SalesListAdapter` as the
 * user types, and a hint view appears when the filter reports no match. `setSerachData` must be
 * called before typing has any effect: it builds the adapter, attaches it to the list, focuses the
 * input and asks for the soft keyboard. The cancel button clears and unfocuses the input, hides
 * the keyboard and notifies the registered listener. `cancelSerach` triggers the same path in
 * code.
 */
package com.evtanix.android.weituo.component.salesDepartment;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.R;

import java.lang.reflect.Field;
import java.util.List;

import unnamed.ErrorLogger;
import unnamed.SalesFilter;
import unnamed.SalesItem;
import unnamed.SalesListAdapter;

/**
 * Description:营业部列表搜索item(旧版)
 */
public class SalesDepartmentListSearchItemOld extends RelativeLayout implements View.OnClickListener {

    private TextView cancelView;
    private EditText searchInput;
    private ListView resultList;
    private TextView emptyView;
    /**
     * Null until `setSerachData` runs, and replaced each time it is called.
     */
    private SalesListAdapter adapter;
    /**
     * Without a listener, tapping cancel does nothing at all.
     */
    private OnSearchCancelListener cancelListener;

    public SalesDepartmentListSearchItemOld(Context context) {
        super(context);
    }

    public SalesDepartmentListSearchItemOld(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SalesDepartmentListSearchItemOld(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Every child view is looked up here, so the panel's methods assume inflation has
        // finished.
        initViews();
    }

    private void initViews() {
        findViewById(R.id.search_layout).setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.sales_list_search_border));
        cancelView = (TextView) findViewById(R.id.cancel_search);
        cancelView.setTextColor(ThemeManager.getColor(getContext(), R.color.new_blue_06));
        cancelView.setOnClickListener(this);

        ((ImageView)findViewById(R.id.sales_list_search_icon)).setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.sales_list_search_icon));
        searchInput = (EditText) findViewById(R.id.sales_list_search_edit);
        searchInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Typing is ignored until an adapter exists. The text is trimmed first, so "  abc
                // " filters on "abc" and an input of only spaces filters on the empty string.
                if (adapter != null) {
                    String text = s.toString().trim();
                    adapter.getFilter().filter(text);
                }
            }
        });
        searchInput.setHintTextColor(ThemeManager.getColor(getContext(),R.color.trade_header_bg));
        searchInput.setTextColor(ThemeManager.getColor(getContext(),R.color.new_blue_06));
        // Themed cursor drawable is set through TextView's private field
        try {
            Field cursorDrawableRes = TextView.class.getDeclaredField("mCursorDrawableRes");
            cursorDrawableRes.setAccessible(true);
            cursorDrawableRes.set(searchInput, ThemeManager.getDrawableRes(getContext(), R.drawable.line_cursor_drawable));
        } catch (Exception e) {
            ErrorLogger.error("SalesDepartmentListSearchItem", "", e);
        }

        emptyView = (TextView) findViewById(R.id.empty);
        emptyView.setTextColor(ThemeManager.getColor(getContext(), R.color.new_blue_06));
        resultList = (ListView) findViewById(R.id.search_result_list);
        // The pressed-row selector and the row dividers use the same colour.
        resultList.setSelector(new ColorDrawable(getResources().getColor(R.color.list_divide_color)));
        resultList.setDivider(new ColorDrawable(getResources().getColor(R.color.list_divide_color)));
    }

    public void setSerachData(List<SalesItem> data) {
        // A new adapter on each call drops any earlier filter state and result listener.
        adapter = new SalesListAdapter(getContext());
        adapter.setData(data);
        adapter.setOriginalData(data);
        adapter.setOnFilterResultListener(new SalesFilter.OnFilterResultListener() {
            @Override
            public void onFilterResult(boolean hasResult) {
                // The filter's result decides whether the "no results" view is shown.
                if (hasResult) {
                    emptyView.setVisibility(View.GONE);
                } else {
                    emptyView.setVisibility(View.VISIBLE);
                }
            }
        });
        resultList.setAdapter(adapter);
        // The input gets focus and the keyboard is requested as soon as the data is set, so the
        // user can type right away.
        searchInput.requestFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(searchInput, InputMethodManager.SHOW_IMPLICIT);
    }

    public void setOnSearchCancel(OnSearchCancelListener listener) {
        this.cancelListener = listener;
    }

    @Override
    public void onClick(View v) {
        // Both conditions must hold; with no cancel listener, the input is neither cleared nor
        // unfocused.
        if (v == cancelView && cancelListener != null) {
            searchInput.clearFocus();
            // Emptying the text triggers `afterTextChanged`, which refilters with the empty string
            // when an adapter is set.
            searchInput.setText("");
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            // The keyboard is hidden through the input's window token. `HIDE_NOT_ALWAYS` leaves it
            // open if the user opened it explicitly.
            imm.hideSoftInputFromWindow(searchInput.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            cancelListener.onCancel();
        }
    }

    public void cancelSerach() {
        // Goes through `onClick`, so it follows the same rule: nothing happens unless a cancel
        // listener is set.
        cancelView.performClick();
    }

    public interface OnSearchCancelListener {

        void onCancel();
    }
}
