package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.evtanix.plat.android.R;

/** The dialog factory under another name (see DialogFactory). */
public class DialogBuilder extends DialogFactory2 {

    /** A dialog that shows only the view. */
    public static MessageDialog createDialog(View view) {
        return createDialog(view.getContext(), view);
    }

    public static MessageDialog createCustom(Context context, View view) {
        return createDialog(context, view);
    }

    /** A title, the view and one button; buttonCount is 1 or 2 (then the button is the right one of two). */
    public static MessageDialog createDialog(Context context, String title, View view, String ok, int buttonCount) {
        return make(context, title, null, view, null, null, ok);
    }

    public static MessageDialog create(Context context, String title, View view, String ok) {
        return make(context, title, null, view, null, null, ok);
    }

    public static MessageDialog create(Context context, String title, View view, String cancel, String ok, boolean cancelable) {
        return createDialog(context, title, view, cancel, ok, cancelable);
    }

    /** A message with a left and a right button (views lbtn, rbtn), whose clicks the caller sets. */
    public static CommonDialog create(Context context, String message, String left, String right) {
        CommonDialog dialog = HexinDialog.fill(new CommonDialog(context), null, message, null, left, null, right);
        dialog.getButton(HexinDialog.BUTTON_CANCEL).setId(R.id.lbtn);
        dialog.getButton(HexinDialog.BUTTON_OK).setId(R.id.rbtn);
        return dialog;
    }

    /** A title, a message and one button (view button1), whose click the caller sets. */
    public static CommonDialog createOneButtonCommonDialog(Context context, String title, String message, String ok) {
        CommonDialog dialog = HexinDialog.fill(new CommonDialog(context), title, message, null, null, null, ok);
        dialog.getButton(HexinDialog.BUTTON_OK).setId(R.id.button1);
        return dialog;
    }

    public static MessageDialog createMessageDialog(Context context, String title, CharSequence message, String ok) {
        return make(context, title, message, null, null, null, ok);
    }

    public static MessageDialog createTipsDialog(Context context, String title, CharSequence message, String ok) {
        return make(context, title, message, null, null, null, ok);
    }

    /** A question (the title) with an ok and a cancel button. */
    public static MessageDialog createTwoButtonDialog(Context context, String title, String ok, String cancel) {
        return make(context, title, null, null, cancel, null, ok);
    }

    public static MessageDialog createViewDialog(Context context, View view, String ok) {
        return make(context, null, null, view, null, null, ok);
    }

    /** A dialog of three buttons, left to right; create() gives it. */
    public static MessageDialog newBuilder(Context context, String title, String message, String left, String middle, String right) {
        return make(context, title, message, null, left, middle, right);
    }

    public static MessageDialog create(MessageDialog dialog) {
        return dialog;
    }

    /**
     * The content of a dialog of three stacked choices under a title and a message: the views
     * loginout, change and tv_confimbut, in that order.
     */
    public static View createThreeButtonView(Context context, String title, String message, String first, String second, String third) {
        android.widget.LinearLayout view = new android.widget.LinearLayout(context);
        view.setOrientation(android.widget.LinearLayout.VERTICAL);
        int pad = DensityUtil.dip2px(context, 12);
        view.setPadding(pad, pad, pad, pad);
        addText(context, view, View.NO_ID, title, 18);
        addText(context, view, View.NO_ID, message, 15);
        addText(context, view, R.id.loginout, first, 16).setClickable(true);
        addText(context, view, R.id.change, second, 16).setClickable(true);
        addText(context, view, R.id.tv_confimbut, third, 16).setClickable(true);
        return view;
    }

    private static TextView addText(Context context, android.view.ViewGroup parent, int id, String text, int sp) {
        TextView textView = new TextView(context);
        textView.setId(id);
        textView.setText(text);
        textView.setTextSize(sp);
        int pad = DensityUtil.dip2px(context, 8);
        textView.setPadding(0, pad, 0, pad);
        parent.addView(textView);
        return textView;
    }
}
