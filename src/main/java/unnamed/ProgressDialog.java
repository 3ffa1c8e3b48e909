/*
 * Builds the dialog's content in code: a horizontal LinearLayout with a spinning progress bar
 * followed by a message text, padded on every side and centred vertically. setMessage sets the
 * text and its sp size together, and setProgressVisibility shows or hides the bar without touching
 * the message.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/** A dialog of a message (at a text size in sp) beside a spinning progress bar that can be hidden. */
public class ProgressDialog extends Dialog {

    private final TextView messageView;
    private final ProgressBar progressBar;

    public ProgressDialog(Context context, int themeResId) {
        super(context, themeResId);
        LinearLayout layout = new LinearLayout(context);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        // Converts 16dp to pixels. At density 2.0 this gives 32 px, and the cast truncates, so
        // 1.33 gives 21 px.
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);
        progressBar = new ProgressBar(context);
        messageView = new TextView(context);
        // The bar is added first, so it sits to the left of the message.
        layout.addView(progressBar);
        layout.addView(messageView);
        setContentView(layout);
    }

    public void setMessage(String message, int textSizeSp) {
        messageView.setText(message);
        // Using COMPLEX_UNIT_SP makes the size follow the user's font scale.
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp);
    }

    /** View.VISIBLE, INVISIBLE or GONE. */
    public void setProgressVisibility(int visibility) {
        progressBar.setVisibility(visibility);
    }
}
