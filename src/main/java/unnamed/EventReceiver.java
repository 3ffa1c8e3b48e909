package unnamed;

public interface EventReceiver {
}
