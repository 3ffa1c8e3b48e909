package unnamed;

/** Today's deals of an account (当日成交) as the profit-and-loss details ask for them (ChiCangRequester). */
public interface DRCJContract {

    /** Hears today's deals. */
    interface ResultCallback extends DataRequestManager.ResultCallback {
    }
}
