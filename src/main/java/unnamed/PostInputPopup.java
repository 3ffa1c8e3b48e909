/*
 * Builds a popup that sits at the bottom of a page and holds a text field and a send button. The
 * button is enabled only while the field holds a non-blank text. The page wires its own click
 * handling through getSendButton, then uses getText, clearText and hideKeyboard. show places the
 * popup and puts the focus in the field.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * The stock talk's input for a new post, at the bottom of the page: a text field and a send
 * button that is enabled while the field holds text (the page sends on its click).
 */
public class PostInputPopup extends PopupWindow {
    private EditText edit;
    private TextView sendButton;

    public PostInputPopup(Context context) {
        super(context);
        LinearLayout layout = new LinearLayout(context);
        layout.setBackgroundColor(Color.WHITE);
        edit = new EditText(context);
        edit.setHint(hint());
        layout.addView(edit, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        sendButton = new TextView(context);
        sendButton.setText("发送");
        sendButton.setPadding(20, 10, 20, 10);
        // Starts disabled because the field starts empty.
        sendButton.setEnabled(false);
        layout.addView(sendButton);
        edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Because of trim, a text of spaces only, such as "  ", keeps the button disabled.
                // setText and clearText also pass through this watcher, so clearText disables the
                // button again.
                sendButton.setEnabled(s.toString().trim().length() > 0);
            }
        });
        setContentView(layout);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Without focus, the popup's EditText could not take keyboard input.
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
    }

    /**
     * Subclasses can override this to give another hint. It is called from the constructor, so an
     * override runs before the subclass's own fields are set.
     */
    protected String hint() {
        return "说说你的看法";
    }

    public TextView getSendButton() { return sendButton; }

    public String getText() { return edit.getText().toString(); }

    public void setText(String text) { edit.setText(text); }

    public void clearText() { edit.setText(""); }

    public void hideKeyboard() {
        // The field's window token is the popup's window, so this hides the keyboard that the
        // field opened.
        InputMethodManager manager = (InputMethodManager) edit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.hideSoftInputFromWindow(edit.getWindowToken(), 0);
    }

    public void show(View page) {
        // The page only lends its window, and zero offsets put the popup at the bottom edge.
        showAtLocation(page, Gravity.BOTTOM, 0, 0);
        edit.requestFocus();
    }
}
