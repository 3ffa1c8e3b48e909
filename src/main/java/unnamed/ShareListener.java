package unnamed;

/** Hears the detail's quote: the latest price (data) and its change text (value). */
public interface ShareListener {

    void notifyUpdateXianJia(String[] data, String[] value);
}
