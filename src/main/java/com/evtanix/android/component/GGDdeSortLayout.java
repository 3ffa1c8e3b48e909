/*
 * A sort-picker panel: an expandable two-group list supplies the chosen sort, and OK writes it to
 * shared preferences. GGDdeNavigationBar and GGDdeTable read those preferences back. Both OK and
 * cancel dispatch the same click message, but cancel saves nothing, so the previous choice stays.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.evtanix.plat.android.R;

import unnamed.AppCore;
import unnamed.ClickMessage;
import unnamed.SharedPrefs;
import unnamed.SortSelection;

public class GGDdeSortLayout extends RelativeLayout implements View.OnClickListener {
    private TwoGroupAssociatedExpandableList orderList;
    private Button okBtn;
    private Button cancelBtn;

    public GGDdeSortLayout(Context context) {
	super(context);
    }

    public GGDdeSortLayout(Context context, AttributeSet attrs) {
	super(context, attrs);
    }

    @Override
    public void onClick(View v) {
	if (v == okBtn) {
	    // buildOrder runs before any getter is read. The request text goes to zjlxGgOrder, which
	    // GGDdeTable sends as the sort part of its request. The name goes to zjlx_gg_order_by for
	    // the title, the id to zjlx_gg_order_by_id, which GGDdeTable.receive reads, and both group
	    // indexes are stored too.
	    SortSelection selection = orderList.getSelectItemInfo();
	    selection.buildOrder();
	    String column = selection.getOrderRequest();
	    SharedPrefs.save(getContext(), "_sp_hexin_table", "zjlxGgOrder", column);
	    SharedPrefs.save(getContext(), "_sp_hexin_table", "zjlx_gg_order_by", selection.getOrderName());
	    SharedPrefs.save(getContext(), "_sp_hexin_table",
		    "zjlx_gg_order_by_id", selection.getOrderId());
	    SharedPrefs.save(getContext(), "_sp_hexin_table", "gg_dde_group1_select_index", selection.getGroup1Index());
	    SharedPrefs.save(getContext(), "_sp_hexin_table", "gg_dde_group2_select_index", selection.getGroup2Index());
	    AppCore.dispatch(new ClickMessage(1));
	} else if (v == cancelBtn) {
	    AppCore.dispatch(new ClickMessage(1));
	}
    }

    @Override
    protected void onFinishInflate() {
	super.onFinishInflate();
	orderList = (TwoGroupAssociatedExpandableList) findViewById(R.id.order_list);
	okBtn = (Button) findViewById(R.id.btn_ok);
	cancelBtn = (Button) findViewById(R.id.btn_cancel);
	okBtn.setOnClickListener(this);
	cancelBtn.setOnClickListener(this);
    }
}
