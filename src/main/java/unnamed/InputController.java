package unnamed;

import android.content.Context;
import android.text.InputType;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * The keyboard of the stock search's input (AndroidStockSearch): the device's soft keyboard for the
 * bound field, its action key told to the ImeActionListener, and the switch between the digit and
 * the letter keyboard.
 */
public class InputController {

    private static final InputController INSTANCE = new InputController();

    private EditText editText;
    private ImeActionListener imeActionListener;
    private KeyActionListener keyActionListener;
    private boolean showing;

    public static InputController getInstance() {
        return INSTANCE;
    }

    public void bindEditText(EditText edit) {
        editText = edit;
        showing = false;
        edit.setOnEditorActionListener((view, actionId, event) -> {
            if (imeActionListener == null || actionId == EditorInfo.IME_NULL) {
                return false;
            }
            imeActionListener.onImeAction();
            return true;
        });
    }

    public void setImeActionListener(ImeActionListener listener) {
        imeActionListener = listener;
    }

    public void setKeyActionListener(KeyActionListener listener) {
        keyActionListener = listener;
    }

    public boolean isShowing() {
        return showing;
    }

    public void setKeyboardVisible(boolean visible) {
        showing = visible;
        if (editText == null) {
            return;
        }
        InputMethodManager manager = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (visible) {
            manager.showSoftInput(editText, 0);
        } else {
            manager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }

    public void hide() {
        setKeyboardVisible(false);
    }

    /** The digit keyboard after the letter one, and the letter keyboard after the digit one. */
    public void switchKeyboard(EditText edit) {
        int type = (edit.getInputType() & InputType.TYPE_MASK_CLASS) == InputType.TYPE_CLASS_NUMBER
                ? InputType.TYPE_CLASS_TEXT : InputType.TYPE_CLASS_NUMBER;
        edit.setInputType(type);
        if (showing) {
            setKeyboardVisible(true);
        }
    }
}
