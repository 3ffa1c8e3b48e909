package unnamed;

import android.content.Context;
import android.view.View;

/**
 * The option and third-board trading pages' number keyboard: the trade keyboard (HexinKeyboard)
 * under the names these pages call. Each field binds an input with its keyboard type; the
 * listeners hear the pressed keys (action, key and event listeners alike) and the keyboard's
 * showing and hiding (scroll listener).
 */
public class CustomKeyboard extends HexinKeyboard {

    public CustomKeyboard(Context context) {
        super(context);
    }

    /** An input and the keyboard type it asks for. */
    public static class KeyboardField extends EditBinding {
        public KeyboardField(View view, int keyboardType) {
            super(view, keyboardType);
        }
    }

    public interface OnKeyboardActionListener extends ActionListener {
        void onKeyboardAction(int primaryCode, View v);

        @Override
        default void onAction(int keyCode, View input) {
            onKeyboardAction(keyCode, input);
        }
    }

    public interface KeyListener extends ActionListener {
        void onKeyPressed(int key, View editView);

        @Override
        default void onAction(int keyCode, View input) {
            onKeyPressed(keyCode, input);
        }
    }

    public interface KeyboardEventListener extends ActionListener {
        void onKeyboardEvent(int event, View focusView);

        @Override
        default void onAction(int keyCode, View input) {
            onKeyboardEvent(keyCode, input);
        }
    }

    public void addField(KeyboardField field) {
        addEditBinding(field);
    }

    public void addKeyboardField(KeyboardField field) {
        addEditBinding(field);
    }

    public void registerInputField(KeyboardField field) {
        addEditBinding(field);
    }

    public void setKeyListener(KeyListener listener) {
        setActionListener(listener);
    }

    public void setEventListener(KeyboardEventListener listener) {
        setActionListener(listener);
    }

    public void setScrollListener(KeyboardView.KeyboardScrollListener listener) {
        setMoveListener(listener);
    }

    /** Whether the keyboard still serves its page (not released). */
    public boolean isAvailable() {
        return isValid();
    }

    /** Whether the keyboard is open over one of its inputs. */
    public boolean isShowing() {
        return isAttached();
    }
}
