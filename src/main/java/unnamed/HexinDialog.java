package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.plat.android.R;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * The app's dialog: a title, a message or a view of the caller's, and up to three buttons (cancel
 * on the left, middle, ok on the right); a button without text stays hidden. A button click
 * dismisses the dialog and tells the button listener, unless the caller sets its own click
 * listener on the button.
 *
 * The pages look the buttons up under the ids of several layouts (ok_btn, btn_ok, positive_btn,
 * right_button, cancel_btn, negative_btn, btn_middle ...): an id that no view of the dialog
 * holds finds the part whose role its resource name tells (see roleOf).
 */
public class HexinDialog extends Dialog {

    public static final int BUTTON_CANCEL = 0;
    public static final int BUTTON_OK = 1;
    public static final int BUTTON_MIDDLE = 2;

    private static final List<String> CONTENT_WORDS = Arrays.asList("content", "message", "msg");
    private static final List<String> CANCEL_WORDS = Arrays.asList("cancel", "cancle", "negative", "left", "no", "first", "one");
    private static final List<String> MIDDLE_WORDS = Arrays.asList("middle", "three");
    private static final List<String> OK_WORDS = Arrays.asList("ok", "confirm", "positive", "right", "yes", "sure",
            "determine", "confimbut", "second", "two", "btn", "button");

    private final LinearLayout root;
    private final TextView titleView;
    private final FrameLayout contentFrame;
    private final TextView messageView;
    private final LinearLayout buttonBar;
    private final Button cancelButton;
    private final Button middleButton;
    private final Button okButton;
    private View customView;

    public HexinDialog(Context context) {
        this(context, 0);
    }

    public HexinDialog(Context context, int themeResId) {
        super(context, themeResId);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        int pad = DensityUtil.dip2px(context, 16);
        root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setMinimumWidth(DensityUtil.dip2px(context, 280));
        GradientDrawable plate = new GradientDrawable();
        plate.setColor(0xFFFFFFFF);
        plate.setCornerRadius(pad / 2f);
        root.setBackground(plate);

        titleView = new TextView(context);
        titleView.setId(R.id.title);
        titleView.setTextColor(0xFF222222);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleView.setGravity(Gravity.CENTER);
        titleView.setPadding(pad, pad, pad, 0);
        titleView.setVisibility(View.GONE);
        root.addView(titleView);

        contentFrame = new FrameLayout(context);
        contentFrame.setPadding(pad, pad, pad, pad);
        messageView = new TextView(context);
        messageView.setId(R.id.content);
        messageView.setTextColor(0xFF444444);
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        messageView.setGravity(Gravity.CENTER);
        contentFrame.addView(messageView);
        root.addView(contentFrame);

        buttonBar = new LinearLayout(context);
        buttonBar.setOrientation(LinearLayout.HORIZONTAL);
        cancelButton = addButton(context, R.id.cancel_btn, BUTTON_CANCEL, 0xFF666666);
        middleButton = addButton(context, R.id.dialog_middle_btn, BUTTON_MIDDLE, 0xFF1E6FD9);
        okButton = addButton(context, R.id.ok_btn, BUTTON_OK, 0xFFE93030);
        buttonBar.setVisibility(View.GONE);
        root.addView(buttonBar);
        setContentView(root);
    }

    private Button addButton(Context context, int id, final int index, int textColor) {
        Button button = new Button(context);
        button.setId(id);
        button.setTextColor(textColor);
        button.setBackgroundColor(0x00000000);
        button.setVisibility(View.GONE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onButtonClick(v.getId(), index);
            }
        });
        buttonBar.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        return button;
    }

    /** A button's default click, index BUTTON_CANCEL, _OK or _MIDDLE: dismisses the dialog. */
    protected void onButtonClick(int viewId, int index) {
        dismiss();
    }

    public HexinDialog setTitleText(CharSequence title) {
        titleView.setText(title);
        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        return this;
    }

    public HexinDialog setMessageText(CharSequence message) {
        messageView.setText(message);
        return this;
    }

    /** Puts the caller's view in place of the message. */
    public HexinDialog setContent(View view) {
        customView = view;
        contentFrame.removeAllViews();
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        contentFrame.addView(view);
        return this;
    }

    /** Button texts, left to right: cancel, middle, ok; a null or empty text hides its button. */
    public HexinDialog setButtonTexts(CharSequence cancel, CharSequence middle, CharSequence ok) {
        setButtonText(cancelButton, cancel);
        setButtonText(middleButton, middle);
        setButtonText(okButton, ok);
        boolean any = cancelButton.getVisibility() == View.VISIBLE || middleButton.getVisibility() == View.VISIBLE
                || okButton.getVisibility() == View.VISIBLE;
        buttonBar.setVisibility(any ? View.VISIBLE : View.GONE);
        return this;
    }

    private static void setButtonText(Button button, CharSequence text) {
        button.setText(text);
        button.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    /** Fills a dialog: title, the message or else the view, button texts (null hides one). */
    static <T extends HexinDialog> T fill(T dialog, CharSequence title, CharSequence message, View view,
            CharSequence cancel, CharSequence middle, CharSequence ok) {
        dialog.setTitleText(title);
        if (view != null) {
            dialog.setContent(view);
        } else {
            dialog.setMessageText(message);
        }
        dialog.setButtonTexts(cancel, middle, ok);
        return dialog;
    }

    /** The message alone takes the whole dialog: no title, no buttons. */
    static <T extends HexinDialog> T viewOnly(T dialog, View view) {
        dialog.setContent(view);
        ((HexinDialog) dialog).contentFrame.setPadding(0, 0, 0, 0);
        return dialog;
    }

    /** The dialog's whole content (title, message or view, buttons). */
    public View getContentView() {
        return root;
    }

    public View getCustomView() {
        return customView;
    }

    public Button getButton(int index) {
        return index == BUTTON_CANCEL ? cancelButton : index == BUTTON_MIDDLE ? middleButton : okButton;
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends View> T findViewById(int id) {
        T view = super.findViewById(id);
        if (view != null || id == View.NO_ID) {
            return view;
        }
        return (T) roleOf(id);
    }

    /**
     * The part of the dialog that an id of another layout names, by the words of its resource
     * name: title; content, message or msg; cancel (cancle), negative, left, no, first or one (the cancel
     * button); middle or three (btn_one, btn_two, btn_three are left, right, middle); ok,
     * confirm, positive, right, yes, sure, second, two, btn or button (the ok button). Null for
     * an id with none of these words.
     */
    private View roleOf(int id) {
        List<String> words;
        try {
            words = Arrays.asList(getContext().getResources().getResourceEntryName(id).toLowerCase(Locale.ROOT).split("_"));
        } catch (Resources.NotFoundException e) {
            return null;
        }
        if (words.contains("title")) {
            return titleView;
        }
        if (!Collections.disjoint(words, CONTENT_WORDS)) {
            return messageView;
        }
        if (!Collections.disjoint(words, CANCEL_WORDS)) {
            return cancelButton;
        }
        if (!Collections.disjoint(words, MIDDLE_WORDS)) {
            return middleButton;
        }
        if (!Collections.disjoint(words, OK_WORDS)) {
            return okButton;
        }
        return null;
    }
}
