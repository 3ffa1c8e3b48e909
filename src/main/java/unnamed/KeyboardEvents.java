package unnamed;

public class KeyboardEvents {

    public interface KeyboardMoveListener {
    }

    public interface Listener {
    }

    public interface MoveListener {
    }
}
