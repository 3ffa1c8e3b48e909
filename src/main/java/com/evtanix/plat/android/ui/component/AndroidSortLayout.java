/*
 * Wires a sort screen after inflation: an ordered list plus OK and back buttons found by id, with
 * this layout as the click listener for both. OK saves the list's selection and then dispatches a
 * RequestMessage with the OK button's model id; back dispatches one with the back button's model
 * id; both pass 1 as the second argument.
 */
package com.evtanix.plat.android.ui.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.evtanix.plat.android.R;

import unnamed.AppContext;
import unnamed.RequestMessage;

public class AndroidSortLayout extends RelativeLayout implements OnClickListener {

    private boolean initialized;

    private AndroidAssociatedExpandableList orderList;

    private AndroidButton okButton, backButton;

    public AndroidSortLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AndroidSortLayout(Context context) {
        super(context);
    }

    /**
     * The initialized flag makes the lookups and listener wiring happen once, even if called
     * again.
     */
    private void initViews() {
        if (initialized) {
            return;
        }
        initialized = true;

        orderList = (AndroidAssociatedExpandableList) findViewById(R.id.order_list);
        okButton = (AndroidButton) findViewById(R.id.order_ok);
        okButton.setOnClickListener(this);
        backButton = (AndroidButton) findViewById(R.id.order_back);
        backButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.order_ok) {
            orderList.saveSelect();
            RequestMessage msg = new RequestMessage(okButton.getEqModel().getId(), 1);
            AppContext.getInstance().getMessageDispatcher().sendMessage(msg);
        } else if (v.getId() == R.id.order_back) {
            RequestMessage msg = new RequestMessage(backButton.getEqModel().getId(), 1);
            AppContext.getInstance().getMessageDispatcher().sendMessage(msg);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initViews();
    }

}
