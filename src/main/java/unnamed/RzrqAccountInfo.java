package unnamed;

/** A margin-trading account, with the status of its margin service (the trading part's RzrqStatus). */
public class RzrqAccountInfo extends ActiveComponent {

    private Object rzrqStatus;

    @SuppressWarnings("unchecked")
    public <T> T getRzrqStatus() {
        return (T) rzrqStatus;
    }
}
