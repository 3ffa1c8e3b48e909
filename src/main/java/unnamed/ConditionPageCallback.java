package unnamed;

import com.evtanix.android.weituo.conditionorder.myorder.data.ConditionResponse;

/** A page of the my-orders lists: an operation on an order that the server refused. */
public interface ConditionPageCallback extends PageComponent {

    void doWhenOptError(ConditionResponse response);
}
