package unnamed;

import android.view.View;

/** The keyboard panel's listeners (HexinKeyboard.setPanelStateListener). */
public class PanelHelper {

    /** Hears the keyboard's panel show and hide, with the keyboard type. */
    public interface PanelStateListener {
        void onPanelShow(int keyboardType, View panel);

        void onPanelHide(int keyboardType, View panel);
    }
}
