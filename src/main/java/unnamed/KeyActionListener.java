package unnamed;

/** Told of a keyboard panel's function key (-100: switch between the digit and letter keyboards). */
public interface KeyActionListener {
    void onKeyAction(int action);
}
