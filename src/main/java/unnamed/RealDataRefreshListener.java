package unnamed;

/** Asked for fresh real-time data when a chart cell of the pad screen shows new content. */
public interface RealDataRefreshListener {

    void onRealDataRefresh();
}
