package unnamed;

/** Hears the my-fund list header's order taps: the column ("nav", "rate") and "asc" or "desc". */
public interface HeaderOrderListener {
    void onOrderChanged(String orderKey, String orderType);
}
