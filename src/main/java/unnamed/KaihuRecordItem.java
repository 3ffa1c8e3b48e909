package unnamed;

import java.io.Serializable;

/** One account opening that the user started: the broker, when, and how far it went. */
public class KaihuRecordItem implements Serializable {
    private static final long serialVersionUID = 1L;

    private final String brokerName;
    private final String time;
    private final String state;

    public KaihuRecordItem(String brokerName, String time, String state) {
        this.brokerName = brokerName;
        this.time = time;
        this.state = state;
    }

    public String getBrokerName() {
        return brokerName;
    }

    public String getTime() {
        return time;
    }

    public String getState() {
        return state;
    }
}
