/*
 * Shows the current sort description as a subtitle and runs frame operation (1, 2291) when
 * clicked. The text comes from the preference bankuai_order_by in _sp_hexin_table, which
 * BankuaiOrderSortLayout writes, with a string resource as fallback. It is read once at inflation
 * and again on each onForeground.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.plat.android.R;

import unnamed.SharedPrefs;
import unnamed.AppCore;
import unnamed.Component;
import unnamed.Logger;
import unnamed.FrameOperation;
import unnamed.RuntimeParam;

public class BankuaiOrderNavigationBar extends RelativeLayout implements
        View.OnClickListener, Component {

    private TextView subheadView;
    private Button rightButton;
    /**
     * Assigned only in the AttributeSet constructors. initViews() and refreshSortText() dereference
     * it when no saved text exists.
     */
    private Context context;
    private String logTag = "AndroidBankuaiOrderNavigationBar";
    private String sortText;

    public BankuaiOrderNavigationBar(Context context) {
        super(context);
    }

    public BankuaiOrderNavigationBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public BankuaiOrderNavigationBar(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    /**
     * Runs from onFinishInflate so the child views exist; looks up the subtitle and button, shows
     * the saved sort text, and registers this bar as the button's listener.
     */
    private void initViews() {
        subheadView = (TextView) findViewById(R.id.bankuai_order_navi_subhead);
        sortText = SharedPrefs.read(getContext(),
                "_sp_hexin_table",
                "bankuai_order_by");
        if (null == sortText) {
            sortText = context.getResources().getString(
                    R.string.market_sort_default_sub_title);
        }
        subheadView.setText(sortText);
        rightButton = (Button) findViewById(R.id.bankuai_order_navi_right_btn);
        rightButton.setOnClickListener(this);
    }
    
    /**
     * 刷新排序文字
     */
    private void refreshSortText(){
        sortText = SharedPrefs.read(getContext(),
                "_sp_hexin_table",
                "bankuai_order_by");
        if (null == sortText) {
            sortText = context.getResources().getString(
                    R.string.market_sort_default_sub_title);
        }
        subheadView.setText(sortText);
    }

    public int OnNotifyProcess(String packet) {
        return 0;
    }

    @Override
    public void lock() {

    }

    @Override
    public void onActivity() {

    }

    @Override
    public void onBackground() {

    }

    /**
     * Every click, from whichever view, runs the same frame operation with arguments 1 and 2291.
     */
    @Override
    public void onClick(View v) {
        Logger.log(logTag, "onClick");
        AppCore.executeFrameOperation(new FrameOperation(
                1,
                2291));
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initViews();
    }

    @Override
    public void onForeground() {
        refreshSortText();
    }

    @Override
    public void onPageFinishInflate() {

    }

    @Override
    public void onRemove() {

    }

    @Override
    public void parseRuntimeParam(RuntimeParam arg) {

    }

    @Override
    public void unlock() {

    }

}
