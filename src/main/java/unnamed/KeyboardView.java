package unnamed;

public class KeyboardView {

    public interface ImeListener {
    }

    public interface KeyboardScrollListener {
    }
}
