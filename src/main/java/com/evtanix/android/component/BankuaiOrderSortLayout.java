/*
 * Lets the user pick a sort order from a two-group expandable list and saves it. OK writes the
 * selection's order parameter, description, id and both group indexes to the _sp_hexin_table
 * preferences, then sends ClickMessage(1); cancel sends the same message without writing.
 * BankuaiOrderNavigationBar reads the bankuai_order_by value written here.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.evtanix.plat.android.R;

import unnamed.SharedPrefs;
import unnamed.AppCore;
import unnamed.SortSelection;
import unnamed.ClickMessage;

public class BankuaiOrderSortLayout extends RelativeLayout implements
        View.OnClickListener {
    private TwoGroupAssociatedExpandableList orderList;
    private Button okButton;
    private Button cancelButton;

    public BankuaiOrderSortLayout(Context context) {
        super(context);
    }

    public BankuaiOrderSortLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void onClick(View v) {
        // prepareOrder runs before getOrderParam is read, and all five values are written before
        // the click message is sent.
        if (v == okButton) {
            SortSelection info = orderList.getSelectItemInfo();
            info.prepareOrder();
            String name = info.getOrderParam();
            SharedPrefs.write(this.getContext(),
                    "_sp_hexin_table",
                    "bankuaiGGOrder", name);
            SharedPrefs.write(this.getContext(),
                    "_sp_hexin_table",
                    "bankuai_order_by", info.getOrderBy());
            SharedPrefs.write(this.getContext(),
                    "_sp_hexin_table",
                    "bankuai_order_by_id", info.getOrderById());
            SharedPrefs.write(this.getContext(),
                    "_sp_hexin_table",
                    "bankuai_group1_select_index", info.getGroup1SelectIndex());
            SharedPrefs.write(this.getContext(),
                    "_sp_hexin_table",
                    "bankuai_group2_select_index", info.getGroup2SelectIndex());
            AppCore.executeClickMessage(new ClickMessage(1));
        } else if (v == cancelButton) {
            AppCore.executeClickMessage(new ClickMessage(1));
        }
    }

    /**
     * The list and buttons are found and wired here, so clicks are handled only after inflation
     * finishes.
     */
    protected void onFinishInflate() {
        super.onFinishInflate();
        orderList = (TwoGroupAssociatedExpandableList) findViewById(R.id.order_list);
        okButton = (Button) findViewById(R.id.btn_ok);
        cancelButton = (Button) findViewById(R.id.btn_cancel);
        okButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }
}
