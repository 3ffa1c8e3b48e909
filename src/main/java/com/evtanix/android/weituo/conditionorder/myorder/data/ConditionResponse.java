package com.evtanix.android.weituo.conditionorder.myorder.data;

import com.evtanix.android.weituo.conditionorder.data.BaseBean;

/** The condition-order service's answer (GBK JSON): the funcid answered, an error, the data. */
public class ConditionResponse {

    private String funcid;
    private String errorMessage;
    private BaseBean data;

    public String getFuncid() {
        return funcid;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public BaseBean getBaseBean() {
        return data;
    }
}
