package unnamed;

import android.view.KeyEvent;

/**
 * The pad screen's keys for its stock search: letters and digits open the search and type into
 * it; while it shows, those, delete, enter and up/down go to it; back and escape close it.
 */
public final class KeyCodeUtils {

    private KeyCodeUtils() {
    }

    /** A key that opens the search and is typed into it: a letter or a digit. */
    public static boolean isSearchTriggerKey(int keyCode) {
        return (keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9)
                || (keyCode >= KeyEvent.KEYCODE_NUMPAD_0 && keyCode <= KeyEvent.KEYCODE_NUMPAD_9)
                || (keyCode >= KeyEvent.KEYCODE_A && keyCode <= KeyEvent.KEYCODE_Z);
    }

    /** A key that the open search takes. */
    public static boolean isSearchInputKey(int keyCode) {
        return isSearchTriggerKey(keyCode) || keyCode == KeyEvent.KEYCODE_DEL
                || keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER
                || keyCode == KeyEvent.KEYCODE_DPAD_UP || keyCode == KeyEvent.KEYCODE_DPAD_DOWN;
    }

    /** A key that closes the search. */
    public static boolean isDismissKey(int keyCode) {
        return keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_ESCAPE;
    }
}
