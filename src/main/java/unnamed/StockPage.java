package unnamed;

import com.evtanix.app.event.struct.EQBasicStockInfo;

/** A page that shows one stock (the stock page in front, as its title bar AnimationLabelNaviBar reads it). */
public interface StockPage {

    EQBasicStockInfo getStockInfo();
}
