/*
 * List page of type 3. Each row shows the expire date followed by a fixed suffix. request and
 * updateConditionList do nothing, and the other lifecycle overrides only call MyOrderListPage.
 */
package com.evtanix.android.weituo.conditionorder.myorder.component;

import android.content.Context;
import android.util.AttributeSet;

import com.evtanix.android.weituo.conditionorder.data.Condition;
import com.evtanix.android.weituo.conditionorder.data.ConditionOrderData;
import com.evtanix.android.weituo.conditionorder.utils.recycleview.CommonViewHolder;

import java.util.List;

import unnamed.ConditionListListener;
import unnamed.BaseMessage;
import unnamed.DateUtils;

public class InvalidPage extends MyOrderListPage implements ConditionListListener {

    public InvalidPage(Context context) {
        super(context);
    }

    public InvalidPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    public void onPageFinishInflate() {
        super.onPageFinishInflate();
    }


    @Override
    public void onBackground() {
        super.onBackground();
    }

    @Override
    public void onForeground() {
        super.onForeground();
    }

    @Override
    public void onRemove() {
        super.onRemove();
    }

    @Override
    public void setTheme() {
        super.setTheme();
    }


    @Override
    public void request() {
    }

    @Override
    public void receive(BaseMessage msg) {
        super.receive(msg);
    }

    @Override
    public int getListType() {
        return 3;
    }

    @Override
    public void bindListData(CommonViewHolder holder, ConditionOrderData data) {
        super.bindListData(holder, data);
        if (data != null) {
            // The expire date is turned into text with String.valueOf and formatted as yyyy-MM-dd.
            // The fixed escaped suffix is appended with no space, and the text uses color
            // 2131100774.
            String dateInvalid = DateUtils.formatDate(String.valueOf(data.getExpiredate()),
                    "yyyy-MM-dd");
            holder.setText(2131297346, dateInvalid +
                    "\u5931\u6548", 2131100774);
        }
    }

    /**
     * Left empty, so unlike ControlPage this page never stores lists in ApplyOrderCache.
     */
    @Override
    protected void updateConditionList(List<Condition> list) {
    }
}
