/*
 * Builds the app's message dialogs, mostly through make, which creates a MessageDialog and hands
 * it to HexinDialog.fill with a title, a message or a view, and three button texts in cancel,
 * middle, ok order. The many overloads differ only in which of those slots they fill; a one-button
 * form passes its text as ok and null for the others. The instance methods, reached through
 * getInstance, take a ButtonStyle: they build the dialog with no message, then styled sets the
 * content text and colours each line's value through styleMessage. createProgressDialog instead
 * returns an indeterminate platform ProgressDialog.
 */
package unnamed;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;

/**
 * Makes the app's dialogs. Texts: a title, a message (or a view of the caller's), then button
 * texts left to right (cancel ... ok); a single button text is the ok button.
 */
public class DialogFactory {

    /**
     * The ButtonStyle methods are instance methods, so callers reach them through this shared
     * object; the static builders never touch it.
     */
    private static final DialogFactory INSTANCE = new DialogFactory();

    public static DialogFactory getInstance() {
        return INSTANCE;
    }

    /**
     * Package-private so the other dialog helpers in this package can call it. A null text is
     * passed to HexinDialog.fill for any slot the caller leaves out.
     */
    static MessageDialog make(Context context, CharSequence title, CharSequence message, View view,
            CharSequence cancel, CharSequence middle, CharSequence ok) {
        return HexinDialog.fill(new MessageDialog(context), title, message, view, cancel, middle, ok);
    }

    public static MessageDialog createDialog(Context context, View view) {
        // Goes through viewOnly rather than make, so no title, message or button text is passed.
        return HexinDialog.viewOnly(new MessageDialog(context), view);
    }

    /**
     * A String argument picks the String overload below by Java's most-specific rule; both forms
     * build the same dialog.
     */
    public static MessageDialog createDialog(Context context, String title, CharSequence message, String ok) {
        return make(context, title, message, null, null, null, ok);
    }

    public static MessageDialog createDialog(Context context, String title, String message, String ok) {
        return make(context, title, message, null, null, null, ok);
    }

    /** A message and one button; a title icon when iconRes is a drawable (above 0). */
    public static MessageDialog createDialog(Context context, String message, String ok, int iconRes) {
        MessageDialog dialog = make(context, null, message, null, null, null, ok);
        // Only a positive resource id adds an icon, so 0 and negatives mean none. The icon goes in
        // the top drawable slot of the content TextView, above the message text.
        if (iconRes > 0) {
            ((TextView) dialog.findViewById(com.evtanix.plat.android.R.id.content))
                    .setCompoundDrawablesWithIntrinsicBounds(0, iconRes, 0, 0);
        }
        return dialog;
    }

    public static MessageDialog createDialog(Context context, String title, String message, String cancel, String ok) {
        return make(context, title, message, null, cancel, null, ok);
    }

    /** A dialog of count buttons: 1 the ok button, 2 cancel on the left and ok on the right. */
    public static MessageDialog createDialog(Context context, int count, String title, String message, String ok, String cancel) {
        // The argument order here is ok then cancel, unlike the other builders. Only a count above
        // 1 keeps cancel, so 0, 1 or a negative count gives a single ok button. Example: count 2
        // with cancel "No" puts "No" on the left and ok on the right.
        return make(context, title, message, null, count > 1 ? cancel : null, null, ok);
    }

    /** Title, message, then up to three button texts left to right (null hides one). */
    public static MessageDialog createDialog(Context context, String title, String message, String left, String middle, String right) {
        // left fills make's cancel slot and right its ok slot.
        return make(context, title, message, null, left, middle, right);
    }

    public static MessageDialog createDialog(Context context, String title, View view, String ok) {
        return make(context, title, null, view, null, null, ok);
    }

    public static MessageDialog createDialog(Context context, String title, View view, String cancel, String ok, boolean cancelable) {
        MessageDialog dialog = make(context, title, null, view, cancel, null, ok);
        // Set after make so that it overrides whatever cancelable setting the dialog was built
        // with.
        dialog.setCancelable(cancelable);
        return dialog;
    }

    public static MessageDialog createConfirmDialog(Context context, String title, String message, String ok) {
        // The cancel text is the platform's android.R.string.cancel, so it follows the device
        // language.
        return make(context, title, message, null, context.getString(android.R.string.cancel), null, ok);
    }

    public static MessageDialog createConfirmDialog(Context context, String title, String message, String cancel, String ok) {
        return make(context, title, message, null, cancel, null, ok);
    }

    public static MessageDialog createConfirmDialog(Context context, String title, View view, String cancel, String ok, boolean cancelable) {
        return createDialog(context, title, view, cancel, ok, cancelable);
    }

    public static MessageDialog createOneButtonDialog(Context context, String title, String message, String ok) {
        return make(context, title, message, null, null, null, ok);
    }

    public static MessageDialog createSingleButtonDialog(Context context, String title, String message, String ok) {
        return make(context, title, message, null, null, null, ok);
    }

    public static MessageDialog createTwoButtonDialog(Context context, String title, String message, String cancel, String ok) {
        return make(context, title, message, null, cancel, null, ok);
    }

    public static MessageDialog createDoubleButtonDialog(Context context, String title, String message, String cancel, String ok) {
        return make(context, title, message, null, cancel, null, ok);
    }

    public static MessageDialog createThreeButtonDialog(Context context, String title, String message, String left, String middle, String right) {
        return make(context, title, message, null, left, middle, right);
    }

    public static MessageDialog createTipDialog(Context context, String title, CharSequence message, String ok) {
        return make(context, title, message, null, null, null, ok);
    }

    public static MessageDialog createTipDialog(Context context, String title, String message, String ok) {
        return make(context, title, message, null, null, null, ok);
    }

    public static MessageDialog createAlertDialog(Context context, String title, String message, String ok) {
        return make(context, title, message, null, null, null, ok);
    }

    public static MessageDialog createAlertDialog(Context context, String title, View view, String ok) {
        return make(context, title, null, view, null, null, ok);
    }

    public static MessageDialog createViewDialog(Context context, View view) {
        return createDialog(context, view);
    }

    public static MessageDialog createContentDialog(Context context, View view) {
        return createDialog(context, view);
    }

    public static ProgressDialog createProgressDialog(Activity activity, String title, String message) {
        ProgressDialog dialog = new ProgressDialog(activity);
        dialog.setTitle(title);
        dialog.setMessage(message);
        // Indeterminate, so no progress value is needed; title and message may be null, as
        // DialogUtil passes for its plain spinner.
        dialog.setIndeterminate(true);
        return dialog;
    }

    /** Two buttons and a "label: value" message whose values take the colour resource colorRes. */
    public MessageDialog create(Context context, String title, String message, String cancel, String ok, int colorRes, ButtonStyle style) {
        // The style's colour wins unless it is -1; otherwise a non-zero colorRes is resolved
        // through ThemeManager, and -1 remains. Example: style colour -1 with colorRes 0 gives -1,
        // so the message stays uncoloured.
        int color = style.getColor() != -1 ? style.getColor() : colorRes != 0 ? ThemeManager.getColor(context, colorRes) : -1;
        // The message goes to make as null because styled writes the content text itself.
        return styled(make(context, title, null, null, cancel, null, ok), message, color, style);
    }

    public MessageDialog createDialog(Context context, String title, String message, String cancel, String ok, ButtonStyle style) {
        // Only the style's colour is used here, so a style colour of -1 leaves the message plain.
        return styled(make(context, title, null, null, cancel, null, ok), message, style.getColor(), style);
    }

    public MessageDialog createTwoButtonDialog(Context context, String title, String message, String cancel, String ok, ButtonStyle style) {
        return createDialog(context, title, message, cancel, ok, style);
    }

    private static MessageDialog styled(MessageDialog dialog, String message, int valueColor, ButtonStyle style) {
        TextView messageView = dialog.findViewById(com.evtanix.plat.android.R.id.content);
        messageView.setText(styleMessage(message, style.getSeparator(), valueColor));
        // A content gravity of -1 means START alignment.
        messageView.setGravity(style.getContentGravity() == -1 ? Gravity.START : style.getContentGravity());
        // A text colour of 0 leaves the content view's current colour unchanged.
        if (style.getTextColor() != 0) {
            messageView.setTextColor(style.getTextColor());
        }
        return dialog;
    }

    /** Colours the value after the first separator of each line; -1 or no separator leaves the text plain. */
    static CharSequence styleMessage(String message, String separator, int valueColor) {
        // Any of these cases returns the message unchanged, including a null message.
        if (message == null || separator == null || separator.isEmpty() || valueColor == -1) {
            return message;
        }
        SpannableStringBuilder text = new SpannableStringBuilder(message);
        int lineStart = 0;
        // Each piece of the split is one line, so line lengths plus one newline each give the
        // offsets into the whole text; the -1 limit keeps trailing empty lines.
        for (String line : message.split("\n", -1)) {
            int at = line.indexOf(separator);
            // The span starts after the first separator of the line and runs to the line's end. A
            // separator at the very end of a line gets no span. Example: "Price:12.5" with ":"
            // gives at 5, so the span covers offsets 6 to 10, "12.5".
            if (at >= 0 && at + separator.length() < line.length()) {
                text.setSpan(new ForegroundColorSpan(valueColor), lineStart + at + separator.length(),
                        lineStart + line.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            // The +1 steps over the newline that split removed. Example: in "A:1\nB:2" the first
            // line moves lineStart from 0 to 4, so the second line's span runs from 6 to 7 and
            // colours "2".
            lineStart += line.length() + 1;
        }
        return text;
    }
}
