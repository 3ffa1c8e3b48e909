package com.evtanix.android.weituo.conditionorder.data;

import java.util.List;

/** The data of a condition-order answer: the orders of a list. */
public class BaseBean {

    private List<Condition> condition;

    public List<Condition> getCondition() {
        return condition;
    }
}
