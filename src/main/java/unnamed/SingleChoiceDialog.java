package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * A list of options to choose one from (the order settings' rows): a title, one row per option
 * with the chosen one marked, and a close row. A row's tag is its index (Integer): the listener
 * that the caller gives hears the click and reads it; the close row has no index and closes.
 */
public class SingleChoiceDialog {

    private final Dialog dialog;
    private final LinearLayout rows;

    public SingleChoiceDialog(Context context, String title, String[] options, int selectedIndex,
            View.OnClickListener listener, String closeText) {
        dialog = new Dialog(context);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(Color.WHITE);
        TextView titleView = new TextView(context);
        titleView.setText(title);
        titleView.setGravity(Gravity.CENTER);
        titleView.setPadding(0, 32, 0, 32);
        content.addView(titleView);
        rows = new LinearLayout(context);
        rows.setOrientation(LinearLayout.VERTICAL);
        for (int i = 0; options != null && i < options.length; i++) {
            TextView row = new TextView(context);
            row.setText(i == selectedIndex ? "✓ " + options[i] : options[i]);
            row.setTag(Integer.valueOf(i));
            row.setSelected(i == selectedIndex);
            row.setPadding(48, 28, 48, 28);
            row.setOnClickListener(listener);
            rows.addView(row);
        }
        ScrollView scroll = new ScrollView(context);
        scroll.addView(rows);
        content.addView(scroll);
        TextView close = new TextView(context);
        close.setText(closeText);
        close.setGravity(Gravity.CENTER);
        close.setPadding(0, 28, 0, 28);
        close.setOnClickListener(v -> dialog.dismiss());
        content.addView(close);
        dialog.setContentView(content);
    }

    /** The row of option index (its tag is the index). */
    public View getOptionView(int index) {
        return rows.getChildAt(index);
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }
}
