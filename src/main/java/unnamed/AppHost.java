package unnamed;

/** The older pages' holder of the app's parts under the name that the trading login gives it (AppHolder). */
public interface AppHost {

    TradeManager getTradeManager();
}
