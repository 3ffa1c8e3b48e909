package unnamed;

import android.view.View;

/**
 * The keyboard's showing and hiding, told with the keyboard type and the input it serves. The
 * pages implement it under several names: the ones not implemented do nothing.
 */
public class KeyboardEvents {

    public interface Listener {
        default void onShow(int keyboardType, View input) {
        }

        default void onHide(int keyboardType, View input) {
        }

        default void onKeyboardShow(int keyboardType, View input) {
        }

        default void onKeyboardHide(int keyboardType, View input) {
        }
    }

    public interface KeyboardMoveListener extends Listener {
    }

    public interface MoveListener extends Listener {
    }

    static void shown(Listener listener, int keyboardType, View input) {
        if (listener != null) {
            listener.onShow(keyboardType, input);
            listener.onKeyboardShow(keyboardType, input);
        }
    }

    static void hidden(Listener listener, int keyboardType, View input) {
        if (listener != null) {
            listener.onHide(keyboardType, input);
            listener.onKeyboardHide(keyboardType, input);
        }
    }
}
