package unnamed;

import android.view.View;

/** The keyboard's listeners under the names the buy and sell pages give them. */
public class KeyboardListeners {

    /** Hears the keyboard show and hide (KeyboardEvents.Listener). */
    public interface SoftKeyboardListener extends KeyboardEvents.Listener {
    }

    /** Hears the keyboard switch from one panel (keyboard type) to another. */
    public interface PanelListener {
        void onPanelSwitch(int from, int to, View view);
    }
}
