/*
 * Detail page for list type 3 orders. It has an operation button and, when
 * ConditionUtils.isResendable accepts the data, a second button that opens the type 4 confirm
 * dialog. bindDataIntoView picks the layout. onClick sends the operation button to
 * showOperationDialog and the second button to showConfirmDialog.
 */
package com.evtanix.android.weituo.conditionorder.myorder.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.evtanix.android.weituo.conditionorder.data.ConditionOrderData;
import com.horcrux.svg.R;

import unnamed.ConditionUtils;
import unnamed.ResourceUtil;

public class InvalidDetailPage extends MyOrderDetailPage implements View.OnClickListener {

    public InvalidDetailPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InvalidDetailPage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    protected void bindDataIntoView(ConditionOrderData data) {
        super.bindDataIntoView(data);
        if (data == null) {
            return;
        }

        findViewById(2131297882).setBackgroundColor(
                ResourceUtil.getColor(getContext(), 2131100229));
        findViewById(2131296808).setBackgroundColor(
                ResourceUtil.getColor(getContext(), 2131100229));

        // This label may be replaced just below when isResendable is false.
        setTextAndColor(2131297739,
                getResources().getString(2131821305),
                2131100758);
        findViewById(2131297739).setOnClickListener(this);
        // When isResendable is true, the second button and view 2131296808 are shown. Otherwise
        // both are hidden, and the operation button takes the 2131821306 label instead of
        // 2131821305.
        if (ConditionUtils.isResendable(data)) {
            findViewById(2131296808).setVisibility(View.VISIBLE);
            setTextAndColor(2131301783,
                    getResources().getString(2131821315),
                    2131100758);
            findViewById(2131301783).setOnClickListener(this);
            findViewById(2131301783).setVisibility(View.VISIBLE);
        } else {
            findViewById(2131301783).setVisibility(View.GONE);
            findViewById(2131296808).setVisibility(View.GONE);
            setTextAndColor(2131297739,
                    getResources().getString(2131821306),
                    2131100758);
        }
    }

    @Override
    protected int getListType() {
        return 3;
    }

    @Override
    public void initTheme() {
        super.initTheme();
        findViewById(2131302506).setBackgroundColor(
                ResourceUtil.getColor(getContext(), 2131100809));
        findViewById(R.id.bottom).setBackgroundColor(
                ResourceUtil.getColor(getContext(), 2131102244));
    }

    @Override
    public void onClick(View v) {
        // Clicks on any other view are ignored.
        if (v.getId() == 2131297739) {
            showOperationDialog(orderData);
        } else if (v.getId() == 2131301783) {
            showConfirmDialog(orderData);
        }
    }

}
