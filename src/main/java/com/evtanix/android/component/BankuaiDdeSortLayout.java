/*
 * Lets the user pick a sort order for the DDE table and saves it. onFinishInflate wires the order
 * list and the two buttons. On OK, the list's current selection gets updateOrder. Its order text,
 * order-by values and two group indexes are then saved under the "_sp_hexin_table" preferences,
 * where BankuaiDdeTable reads back the order text and the order-by id. Both buttons then post
 * ClickMessage(1), but Cancel saves nothing.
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
import unnamed.SelectItemInfo;
import unnamed.SharedPrefs;

/**
 * 板块dde单排序窗口
 */
public class BankuaiDdeSortLayout extends RelativeLayout implements View.OnClickListener
{
    public BankuaiDdeSortLayout(Context context)
    {
        super(context);
    }


    public BankuaiDdeSortLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    /** 排序列表框 */
    private TwoGroupAssociatedExpandableList orderList;
    /** 确定按钮 */
    private Button okButton;
    /** 取消按钮 */
    private Button cancelButton;

    /**
     * 点击事件监听
     */
    @Override
    public void onClick(View view)
    {
        if(view == okButton)
        {   //确定按钮事件
            SelectItemInfo curSelect = orderList.getSelectItemInfo();
            // updateOrder runs before any getter, so every saved value comes from the selection as
            // it stands after that call.
            curSelect.updateOrder();
            String code = curSelect.getOrderText();
            SharedPrefs.save(getContext(), "_sp_hexin_table", "zjlxBankuaiOrder", code);
            SharedPrefs.save(getContext(), "_sp_hexin_table", "zjlx_bankuai_order_by", curSelect.getOrderBy());
            SharedPrefs.save(getContext(), "_sp_hexin_table", "zjlx_bankuai_order_by_id", curSelect.getOrderById());
            SharedPrefs.save(getContext(), "_sp_hexin_table", "bankuai_dde_group1_select_index", curSelect.getGroup1Index());
            SharedPrefs.save(getContext(), "_sp_hexin_table", "bankuai_dde_group2_select_index", curSelect.getGroup2Index());
            AppCore.postClickMessage(new ClickMessage(1));
        }
        else if(view == cancelButton)
        {   //取消按钮事件
            AppCore.postClickMessage(new ClickMessage(1));
        }
    }

    @Override
    protected void onFinishInflate()
    {
        super.onFinishInflate();
        // All three ids must exist in the inflated layout; a missing button makes
        // setOnClickListener throw a NullPointerException.
        orderList = (TwoGroupAssociatedExpandableList)findViewById(R.id.order_list);

        okButton = (Button)findViewById(R.id.btn_ok);
        cancelButton = (Button)findViewById(R.id.btn_cancel);

        okButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }
}
