/*
 * Wraps a platform Toast; only makeText builds one, so each instance holds one message ready to
 * show.
 */
package unnamed;

import android.content.Context;
import android.widget.Toast;

/** A short toast of a message. */
public class Toast2 {
    private final Toast toast;

    private Toast2(Toast toast) {
        this.toast = toast;
    }

    /**
     * The duration is always Toast.LENGTH_SHORT.
     */
    public static Toast2 makeText(Context context, String message) {
        return new Toast2(Toast.makeText(context, message, Toast.LENGTH_SHORT));
    }

    public void show() { toast.show(); }
}
