package unnamed;

import com.evtanix.android.weituo.conditionorder.data.ConditionOrderData;
import com.evtanix.android.weituo.conditionorder.myorder.data.ConditionResponse;

/** Hears the answer to an operation on one order (OrderCallback). */
public interface OptResultListener extends ConditionPageCallback {

    void doWhenOptGetResult(ConditionResponse response, ConditionOrderData data);
}
