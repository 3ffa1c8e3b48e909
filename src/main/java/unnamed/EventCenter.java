package unnamed;

public class EventCenter {

    public static class Event {
    }

    public interface Listener {
    }
}
