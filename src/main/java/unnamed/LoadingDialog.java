/*
 * Builds a dialog with no title bar whose content is a centred vertical column: a spinner above
 * one line of text. Both setters write that same TextView, so callers may use either name.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/** A spinner with a line of text, shown while a request runs. */
public class LoadingDialog extends Dialog {

    private final TextView textView;

    public LoadingDialog(Context context) {
        // Theme 0 leaves the platform's default dialog theme in use.
        this(context, 0);
    }

    public LoadingDialog(Context context, int themeResId) {
        super(context, themeResId);
        // The no-title feature has to be requested before setContentView, which this constructor
        // calls further down.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        int pad = DensityUtil.dip2px(context, 16);
        root.setPadding(pad, pad, pad, pad);
        root.addView(new ProgressBar(context));
        textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        root.addView(textView);
        setContentView(root);
        // A touch outside the dialog does not close it while a request runs.
        setCanceledOnTouchOutside(false);
    }

    public void setLoadingText(String text) {
        textView.setText(text);
    }

    public void setMessage(String text) {
        setLoadingText(text);
    }
}
