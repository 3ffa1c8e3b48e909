/*
 * A linear layout holding a radio group of three buttons, which are looked up after inflation;
 * callers can set their labels, listen for check changes and check the first button.
 * onFinishInflate must have run before the other methods, since they use the fields it fills.
 */
package com.evtanix.android.bank.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import unnamed.ResourceIds;

public class FundDignoseContainer extends LinearLayout {

    private RadioButton firstButton;

    private RadioButton secondButton;

    private RadioButton thirdButton;

    private RadioGroup buttonContainer;

    public FundDignoseContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FundDignoseContainer(Context context) {
        super(context);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        firstButton = (RadioButton) findViewById(ResourceIds.Id.first_button);
        secondButton = (RadioButton) findViewById(ResourceIds.Id.second_button);
        thirdButton = (RadioButton) findViewById(ResourceIds.Id.third_button);
        buttonContainer = (RadioGroup) findViewById(ResourceIds.Id.button_container);

    }

    public void setRadionGroupOncheckChangeListener(RadioGroup.OnCheckedChangeListener l) {
        // A null listener is ignored, so any listener already set stays in place.
        if (l != null)
            buttonContainer.setOnCheckedChangeListener(l);

    }

    public void setTitles(String[] titles) {
        // Labels change only when at least three non-empty titles are given; otherwise all three
        // buttons keep their current text. Extra entries are ignored.
        if (titles == null || titles.length < 3 ||
            TextUtils.isEmpty(titles[0]) || TextUtils.isEmpty(titles[1]) || TextUtils.isEmpty(titles[2])) {
            return;
        }
        firstButton.setText(titles[0]);
        secondButton.setText(titles[1]);
        thirdButton.setText(titles[2]);

    }

    public void initRadionGroupChecked() {
        // Checks the first button through the group, which can notify a listener that was set
        // earlier.
        buttonContainer.check(ResourceIds.Id.first_button);
    }
}
