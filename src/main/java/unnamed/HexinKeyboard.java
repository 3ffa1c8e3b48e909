package unnamed;

public class HexinKeyboard {

    public interface ActionListener {
    }

    public static class EditBinding {
    }

    public interface FocusListener {
    }

    public interface KeyStyleProvider {
    }

    public interface KeyboardActionListener {
    }

    public static class KeyboardBinding {
    }

    public static class KeyboardEditBinding {
    }

    public interface KeyboardFocusListener {
    }

    public interface KeyboardInputListener {
    }
}
