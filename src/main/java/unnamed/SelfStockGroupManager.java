package unnamed;

import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.middleware.MiddlewareProxy;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The self-stock groups that the pad screen offers: the default group, which is the user's
 * self-stock list as the middleware keeps it (read anew each time, so additions and removals show
 * at once). Its observers hear each change of the list.
 */
public final class SelfStockGroupManager {

    private static final SelfStockGroupManager INSTANCE = new SelfStockGroupManager();

    private final List<SelfStockObserver> observers = new CopyOnWriteArrayList<>();
    private final Object selfStockListener = new SelfStockChangeListener() {
        @Override
        public void selfStockChange(boolean added, String code) {
            for (SelfStockObserver observer : observers) {
                observer.selfStockChange(added, code);
            }
        }
    };

    private SelfStockGroupManager() {
    }

    public static SelfStockGroupManager getInstance() {
        return INSTANCE;
    }

    public List<SelfStockGroup> getGroups() {
        List<EQBasicStockInfo> stocks = new ArrayList<>();
        for (SelfStockInfo stock : MiddlewareProxy.getSelfStockInfoList()) {
            stocks.add(new EQBasicStockInfo(stock.getStockName(), stock.getStockCode(), stock.getMarketId()));
        }
        List<SelfStockGroup> groups = new ArrayList<>();
        groups.add(new SelfStockGroup(SelfStockGroup.DEFAULT_GROUP_ID, "自选股", stocks));
        return groups;
    }

    public List<SelfStockGroup> getGroupList() {
        return getGroups();
    }

    /** The group of that id, else the default group. */
    public SelfStockGroup getGroupById(int groupId) {
        List<SelfStockGroup> groups = getGroups();
        for (SelfStockGroup group : groups) {
            if (group.getGroupId() == groupId) {
                return group;
            }
        }
        return groups.get(0);
    }

    /** Whether the user has only the default group. */
    public boolean isSingleGroupMode() {
        return getGroups().size() == 1;
    }

    /** Whether the stock is in one of the groups. */
    public boolean isStockInGroup(EQBasicStockInfo stockInfo) {
        return stockInfo != null && MiddlewareProxy.isSelfStock(stockInfo.mStockCode);
    }

    public void addListener(SelfStockObserver observer) {
        if (observer != null && !observers.contains(observer)) {
            observers.add(observer);
            MiddlewareProxy.addSelfStockChangeListener(selfStockListener);
        }
    }

    public void removeListener(SelfStockObserver observer) {
        observers.remove(observer);
        if (observers.isEmpty()) {
            MiddlewareProxy.removeSelfStockChangeListener(selfStockListener);
        }
    }
}
