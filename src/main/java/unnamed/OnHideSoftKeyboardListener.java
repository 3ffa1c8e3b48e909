package unnamed;

/** Asked to hide the soft keyboard (on back); true when it was showing and is now hidden. */
public interface OnHideSoftKeyboardListener extends HideKeyboardListener {
    boolean hideSoftKeyboard();
}
