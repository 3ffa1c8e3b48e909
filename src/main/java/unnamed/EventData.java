package unnamed;

/** An event between page controls: its type (6 a stock chosen, 8 a choice of a curve) and value. */
public class EventData {

    private final int type;
    private final Object value;

    public EventData(int type, Object value) {
        this.type = type;
        this.value = value;
    }

    public int getType() {
        return type;
    }

    public Object getValue() {
        return value;
    }
}
