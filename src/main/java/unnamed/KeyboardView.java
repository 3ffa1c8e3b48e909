package unnamed;

import android.view.View;

/** The listeners of a page's keyboard (see HexinKeyboard and KeyboardEvents). */
public class KeyboardView {

    /** Told when the keyboard comes up or goes down, to scroll the input into sight. */
    public interface KeyboardScrollListener extends KeyboardEvents.Listener {
    }

    /** Told when the keyboard's action key is pressed for an input. */
    public interface ImeListener {
        void onImeAction(int action, View view);
    }
}
