/*
 * Builds and shows the app's toasts. Each makeText overload turns a text, a duration and a type
 * into a white TextView on a rounded plate inside a platform Toast, and the make, makeToast,
 * create and show variants all lead to it. show cancels whichever toast the static current field
 * holds, then shows its own and takes that place, so a later toast cuts an earlier one short.
 * dismissCurrent and its aliases cancel that toast and forget it. The handover of current is
 * guarded by the class lock, and a static blocked flag makes show return before any of it.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

/**
 * The app's toast: a text on a rounded plate whose colour tells its type (0 plain, 1 notice,
 * 2 success, 3 warning, 4 failure). Durations are milliseconds (2000, 4000 ...) or Toast's
 * LENGTH_SHORT and LENGTH_LONG. One toast shows at a time; a new one replaces the last.
 */
public class CustomToast {

    public static final int TYPE_PLAIN = 0;
    public static final int TYPE_NOTICE = 1;
    public static final int TYPE_SUCCESS = 2;
    public static final int TYPE_WARNING = 3;
    public static final int TYPE_FAILURE = 4;

    /**
     * Indexed by the TYPE_ constants, so the order must follow them; a new type needs a colour
     * here, or the constructor falls back to the plain colour.
     */
    private static final int[] TYPE_COLORS = {
            0xE0333333, 0xE01E6FD9, 0xE0239B3C, 0xE0E08A00, 0xE0D9302B };
    /**
     * Millisecond threshold: durations at or above it map to LENGTH_LONG.
     */
    private static final int LONG_FROM_MILLIS = 3500;

    /**
     * The toast last shown and not yet cancelled; read and written only inside the class lock.
     */
    private static CustomToast current;
    private static boolean blocked;

    private final Toast toast;

    protected CustomToast(Context context, CharSequence text, int duration, int type) {
        TextView textView = new TextView(context);
        textView.setText(text);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        // The side padding is 12 dp, and the top and bottom padding and the corner radius are half
        // that: at density 2 that gives 24 px sides, 12 px top and bottom, and 12 px corners.
        int pad = DensityUtil.dip2px(context, 12);
        textView.setPadding(pad, pad / 2, pad, pad / 2);
        GradientDrawable plate = new GradientDrawable();
        plate.setCornerRadius(pad / 2f);
        // Any type outside 0..4, for example -1 or 7, gets the plain colour instead of an index
        // error.
        plate.setColor(TYPE_COLORS[type >= 0 && type < TYPE_COLORS.length ? type : TYPE_PLAIN]);
        textView.setBackground(plate);
        toast = new Toast(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        toast.setView(textView);
        toast.setDuration(toToastDuration(duration));
    }

    /** LENGTH_LONG for Toast.LENGTH_LONG or 3.5 seconds and more, else LENGTH_SHORT. */
    static int toToastDuration(int duration) {
        // Toast.LENGTH_LONG is 1 and LENGTH_SHORT is 0, so both constants pass through unchanged;
        // 2000 gives LENGTH_SHORT, while 3500 and 4000 give LENGTH_LONG. A duration of 1 meant as
        // one millisecond also reads as long.
        return duration == Toast.LENGTH_LONG || duration >= LONG_FROM_MILLIS ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT;
    }

    public static CustomToast makeText(Context context, CharSequence text) {
        return makeText(context, text, Toast.LENGTH_SHORT, TYPE_PLAIN);
    }

    public static CustomToast makeText(Context context, CharSequence text, int duration) {
        return makeText(context, text, duration, TYPE_PLAIN);
    }

    public static CustomToast makeText(Context context, CharSequence text, int duration, int type) {
        return new CustomToast(context, text, duration, type);
    }

    public static CustomToast makeText(Context context, CharSequence text, int duration, int type, int gravity, int yOffset) {
        CustomToast customToast = makeText(context, text, duration, type);
        // The horizontal offset is 0 here; only the show overload that takes xOffset passes one.
        customToast.toast.setGravity(gravity, 0, yOffset);
        return customToast;
    }

    /** A waiting toast when keep is true: it shows long, until it is cancelled or ends. */
    public static CustomToast makeText(Context context, CharSequence text, int duration, int type, int gravity, boolean keep, int yOffset) {
        // keep replaces the given duration with LENGTH_LONG, so the toast still ends when the
        // platform's long duration runs out.
        return makeText(context, text, keep ? Toast.LENGTH_LONG : duration, type, gravity, yOffset);
    }

    public static CustomToast makeToast(Context context, CharSequence text, int duration, int type) {
        return makeText(context, text, duration, type);
    }

    public static CustomToast makeToast(Context context, CharSequence text, int duration, int type, int gravity, int yOffset) {
        return makeText(context, text, duration, type, gravity, yOffset);
    }

    public static CustomToast makeTypedText(Context context, CharSequence text, int duration, int type) {
        return makeText(context, text, duration, type);
    }

    public static CustomToast create(Context context, CharSequence text, int duration, int type) {
        return makeText(context, text, duration, type);
    }

    public static CustomToast make(Context context, CharSequence text, int duration, int type) {
        return makeText(context, text, duration, type);
    }

    public static CustomToast make(Context context, CharSequence text, int duration, int type, int gravity, int yOffset) {
        return makeText(context, text, duration, type, gravity, yOffset);
    }

    public static CustomToast make(Context context, CharSequence text, int duration, int type, int gravity, boolean keep, int yOffset) {
        return makeText(context, text, duration, type, gravity, keep, yOffset);
    }

    /** Shows a toast (a waiting one when keep is true) at once. */
    public static void show(Context context, CharSequence text, int duration, int type, int gravity, boolean keep, int yOffset) {
        makeText(context, text, duration, type, gravity, keep, yOffset).show();
    }

    /** Shows a plain short toast at once. */
    public static CustomToast show(Context context, CharSequence text) {
        return showToast(context, text);
    }

    public static CustomToast show(Context context, CharSequence text, int duration) {
        CustomToast customToast = makeText(context, text, duration, TYPE_PLAIN);
        customToast.show();
        return customToast;
    }

    public static CustomToast show(Context context, CharSequence text, int duration, int type) {
        CustomToast customToast = makeText(context, text, duration, type);
        customToast.show();
        return customToast;
    }

    /** Shows a short toast of a type at a place on the screen at once. */
    public static void show(Context context, CharSequence text, int type, int gravity, int xOffset, int yOffset) {
        CustomToast customToast = makeText(context, text, Toast.LENGTH_SHORT, type);
        customToast.toast.setGravity(gravity, xOffset, yOffset);
        customToast.show();
    }

    public static CustomToast showToast(Context context, CharSequence text) {
        CustomToast customToast = makeText(context, text, Toast.LENGTH_SHORT, TYPE_PLAIN);
        customToast.show();
        return customToast;
    }

    public static CustomToast showWaitingDialog(Context context, CharSequence text, int duration, int type, int gravity, boolean keep, int yOffset) {
        return makeText(context, text, duration, type, gravity, keep, yOffset);
    }

    /** Hides the toast that shows, if any. */
    public static void dismissCurrent() {
        synchronized (CustomToast.class) {
            if (current != null) {
                current.toast.cancel();
                // Cleared so that a later show has nothing left to cancel.
                current = null;
            }
        }
    }

    public static void cancel() {
        dismissCurrent();
    }

    public static void dismiss() {
        dismissCurrent();
    }

    public static void cancelWaitingDialog() {
        dismissCurrent();
    }

    /** While blocked, toasts are not shown (e.g. while a dialog is up). */
    static void setBlocked(boolean block) {
        blocked = block;
    }

    public void show() {
        // A blocked toast is dropped without becoming current, so a toast already showing stays on
        // and can still be cancelled.
        if (blocked) {
            return;
        }
        synchronized (CustomToast.class) {
            // Showing the same instance again does not cancel it first; a different toast is
            // cancelled before this one takes its place.
            if (current != null && current != this) {
                current.toast.cancel();
            }
            current = this;
        }
        // Shown after leaving the lock, once current already names this toast, so a dismissCurrent
        // from then on cancels it.
        toast.show();
    }

    public void display() {
        show();
    }

    public void setGravity(int gravity) {
        // Resets both offsets to 0, which drops any yOffset that makeText set.
        toast.setGravity(gravity, 0, 0);
    }
}
