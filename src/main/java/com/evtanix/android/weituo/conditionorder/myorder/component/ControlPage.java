/*
 * List page of type 1. Each row shows a validity text, and the received condition list is copied
 * into ApplyOrderCache while that cache is not ready. Loading more is turned off after inflation,
 * request does nothing, and the lifecycle overrides only call MyOrderListPage.
 */
package com.evtanix.android.weituo.conditionorder.myorder.component;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.evtanix.android.weituo.conditionorder.data.Condition;
import com.evtanix.android.weituo.conditionorder.data.ConditionOrderData;
import com.evtanix.android.weituo.conditionorder.utils.recycleview.CommonViewHolder;

import java.util.ArrayList;
import java.util.List;

import unnamed.ListUtils;
import unnamed.ApplyOrderCache;
import unnamed.ConditionUtils;
import unnamed.BaseMessage;

public class ControlPage extends MyOrderListPage {

    public ControlPage(Context context) {
        super(context);
    }

    public ControlPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onPageFinishInflate() {
        super.onPageFinishInflate();
        // The recycler view is null-checked before loading more is turned off.
        if (mRecyclerView != null) {
            mRecyclerView.setLoadingMoreEnabled(false);
        }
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
        return 1;
    }

    @Override
    public void bindListData(CommonViewHolder holder, ConditionOrderData data) {
        super.bindListData(holder, data);
        if (data != null) {
            // Empty validity text or null data hides the view.
            String disDays = ConditionUtils.getValidDaysText(getContext(),
                    data.getExpiredate().longValue(), data.getRemainValidDays());
            // The validity text comes from the expire date, read with longValue, together with the
            // remaining valid days.
            if (TextUtils.isEmpty(disDays)) {
                holder.setVisibility(2131297326, View.GONE);
            } else {
                holder.setVisibility(2131297326, View.VISIBLE);
                holder.setText(2131297326, disDays,
                        2131102208);
            }
        } else {
            holder.setVisibility(2131297326, View.GONE);
        }
    }

    @Override
    protected void updateConditionList(List<Condition> list) {
        // The cache is filled only while it is not ready; once it is ready, later lists are not
        // stored here.
        if (!ApplyOrderCache.getInstance().isReady()) {
            // A list whose ListUtils size is 0 stores null instead of an empty list. A non-empty
            // list is copied, so later changes to the caller's list do not reach the cache.
            if (ListUtils.size(list) == 0) {
                ApplyOrderCache.getInstance().setConditionList(null);
            } else {
                List<Condition> cached = new ArrayList<>();
                cached.addAll(list);
                ApplyOrderCache.getInstance().setConditionList(cached);
            }
        }
    }
}
