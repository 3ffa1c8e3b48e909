package unnamed;

/** Asked to hide the keyboard panel (on back); true when it was showing and is now hidden. */
public interface HideKeyboardListener {
    boolean hideSoftKeyboard();
}
