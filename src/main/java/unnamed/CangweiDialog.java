package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.widget.EditText;

import com.evtanix.plat.android.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The quick order's position dialog (type 1 buying, 2 selling): the positions as "row/column"
 * words (1/4 1/3 ...) to edit; confirming keeps the valid ones (0 < row <= column; none kept
 * leaves the list as it was) and tells the listener, which hears the dialog's events too.
 */
public class CangweiDialog {

    /** Hears the confirm, and the dialog's events ("queding", "quxiao") for the statistics. */
    public interface CangweiDialogListener {
        void onConfirm();

        void onCangweiEvent(String procedure);
    }

    private final Context context;
    private final int type;
    private CangweiDialogListener listener;

    public CangweiDialog(Context context, int type) {
        this.context = context;
        this.type = type;
    }

    public void setDialogListener(CangweiDialogListener listener) {
        this.listener = listener;
    }

    public void show() {
        StringBuilder words = new StringBuilder();
        for (CangweiItem item : CangweiManager.getInstance().getCangweiList()) {
            words.append(item.getRow()).append('/').append(item.getColumn()).append(' ');
        }
        final EditText input = new EditText(context);
        input.setText(words.toString().trim());
        String title = context.getString(type == 1 ? R.string.buy_qiangdan_setting_title : R.string.sell_qiangdan_setting_title);
        final MessageDialog dialog = DialogFactory.make(context, title, null, input,
                context.getString(R.string.button_cancel), null, context.getString(R.string.button_ok));
        dialog.findViewById(R.id.cancel_btn).setOnClickListener(v -> {
            dialog.dismiss();
            event("quxiao");
        });
        dialog.findViewById(R.id.ok_btn).setOnClickListener(v -> {
            List<CangweiItem> list = parse(input.getText().toString());
            if (!list.isEmpty()) {
                CangweiManager.getInstance().setCangweiList(list);
            }
            dialog.dismiss();
            event("queding");
            if (listener != null) {
                listener.onConfirm();
            }
        });
        dialog.show();
    }

    private void event(String procedure) {
        if (listener != null) {
            listener.onCangweiEvent(procedure);
        }
    }

    private static List<CangweiItem> parse(String text) {
        List<CangweiItem> list = new ArrayList<>();
        for (String word : text.trim().split("[\\s,]+")) {
            String[] parts = word.split("/");
            if (parts.length == 2 && TextUtils.isDigitsOnly(parts[0]) && TextUtils.isDigitsOnly(parts[1])
                    && !parts[0].isEmpty() && !parts[1].isEmpty()) {
                try {
                    int row = Integer.parseInt(parts[0]);
                    int column = Integer.parseInt(parts[1]);
                    if (row > 0 && row <= column) {
                        list.add(new CangweiItem(row, column, 1));
                    }
                } catch (NumberFormatException e) {
                    // out of int range: not a valid position, skipped like the other invalid words
                }
            }
        }
        return list;
    }
}
