/*
 * Groups three column views, found by id at inflate time, and feeds them the first three entries
 * of a diagnosis list, one entry per column in order.
 */
package com.evtanix.android.bank.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.evtanix.android.fundtrade.obj.MoneyFundDiagnoseInfo;

import java.util.List;

import unnamed.ResourceIds;

public class MoneyFundDignoseView extends LinearLayout {

    private MoneyFundDiagonseColumnarView firstColumnar;
    private MoneyFundDiagonseColumnarView secondColumnar;
    private MoneyFundDiagonseColumnarView thirdColumnar;

    public MoneyFundDignoseView(Context context) {
        super(context);
    }

    public MoneyFundDignoseView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        firstColumnar = (MoneyFundDiagonseColumnarView) findViewById(ResourceIds.id.first_columnar);
        secondColumnar = (MoneyFundDiagonseColumnarView) findViewById(ResourceIds.id.second_columnar);
        thirdColumnar = (MoneyFundDiagonseColumnarView) findViewById(ResourceIds.id.third_columnar);
    }

    public void refreshData(List<MoneyFundDiagnoseInfo> datas) {
        // A null list, or one with fewer than three entries, leaves all three columns unchanged;
        // entries after the third are ignored.
        if (datas == null || datas.size() < 3) {
            return;
        }
        firstColumnar.refreshData(datas.get(0));
        secondColumnar.refreshData(datas.get(1));
        thirdColumnar.refreshData(datas.get(2));
    }
}
