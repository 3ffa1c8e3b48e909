package unnamed;

import android.util.Log;

/**
 * The trading order page's state across its panels: where the keyboard stands (shown, its height
 * and the anchor above it), and the statistics of the order procedure (kept in the log).
 */
public class TradeController {

    private static final String TAG = "TradeController";
    private static final TradeController INSTANCE = new TradeController();

    private boolean keyboardShown;
    private int keyboardHeight;
    private int anchorY;

    public static TradeController getInstance() {
        return INSTANCE;
    }

    public void updateKeyboardPosition(boolean shown, int height, int anchorY) {
        this.keyboardShown = shown;
        this.keyboardHeight = height;
        this.anchorY = anchorY;
    }

    /** Records a step of the order procedure. */
    public void sendStatistics(int type, String procedure) {
        Log.i(TAG, "procedure " + type + ": " + procedure);
    }

    /** Forgets the keyboard's position. */
    public void reset() {
        keyboardShown = false;
        keyboardHeight = 0;
        anchorY = 0;
    }
}
