package unnamed;

import com.evtanix.android.weituo.data.AbsWTDataItem;

/** A trading account's kept answers by kind (AbsWTDataItem.getType: 1 holdings, 4 today's deals ...). */
public interface DataItemProvider {
    AbsWTDataItem getDataItem(int type);
}
