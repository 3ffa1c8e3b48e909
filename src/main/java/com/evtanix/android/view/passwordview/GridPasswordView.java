/*
 * A hidden one-pixel EditText holds the digits while the boxes only display them. Each text change
 * runs afterTextChanged, which redraws the dots from the length and passes the text on to the
 * listener. A click on the row focuses that EditText and opens the keyboard, and onRemove hides it
 * again and drops the listener.
 */
package com.evtanix.android.view.passwordview;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;

/**
 * A row of boxes for a numeric password of PASSWORD_LENGTH digits: each typed digit shows as a
 * dot in its box. The listener hears every change and, when all boxes are filled, the password.
 */
public class GridPasswordView extends LinearLayout {

    /**
     * Sets both the number of boxes and the input's length limit.
     */
    public static final int PASSWORD_LENGTH = 6;
    private static final String DOT = "●";

    private final EditText input;
    private final TextView[] boxes = new TextView[PASSWORD_LENGTH];
    private OnPasswordChangedListener listener;

    public GridPasswordView(Context context) {
        this(context, null);
    }

    public GridPasswordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        input = new EditText(context);
        input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        // The filter stops a seventh digit, so the text is full at exactly six.
        input.setFilters(new InputFilter[] { new InputFilter.LengthFilter(PASSWORD_LENGTH) });
        // One pixel and fully transparent, it stays in the layout and can take focus and the
        // keyboard while unseen.
        input.setLayoutParams(new LayoutParams(1, 1));
        input.setAlpha(0f);
        addView(input);
        // 44dp box height in pixels, e.g. 132 at density 3; the width is shared equally by weight.
        int size = (int) (44 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < PASSWORD_LENGTH; i++) {
            TextView box = new TextView(context);
            box.setGravity(Gravity.CENTER);
            addView(box, new LayoutParams(0, size, 1f));
            boxes[i] = box;
        }
        setOnClickListener(v -> forceInputViewGetFocus());
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only the length counts: two digits put dots in the first two boxes and clear the
                // rest.
                showDots(s.length());
                if (listener != null) {
                    listener.onChanged(s.toString());
                    // onChanged comes first; deleting and retyping the last digit fires
                    // onMaxLength again.
                    if (s.length() == PASSWORD_LENGTH) {
                        listener.onMaxLength(s.toString());
                    }
                }
            }
        });
        // Colours are set once here; onForeground applies them again after a theme change.
        initTheme();
    }

    private void showDots(int count) {
        for (int i = 0; i < PASSWORD_LENGTH; i++) {
            boxes[i].setText(i < count ? DOT : "");
        }
    }

    public void setOnPasswordChangedListener(OnPasswordChangedListener listener) {
        this.listener = listener;
    }

    public void clearPassword() {
        // Runs afterTextChanged, so the boxes clear and the listener hears an empty password.
        input.setText("");
    }

    public void initTheme() {
        boolean night = ThemeManager.getCurrentTheme() == ThemeManager.NIGHT;
        for (TextView box : boxes) {
            box.setTextColor(night ? Color.WHITE : Color.BLACK);
            box.setBackgroundColor(night ? 0xFF333338 : 0xFFF2F2F2);
        }
    }

    /** Puts the focus in the password and opens the keyboard. */
    public void forceInputViewGetFocus() {
        // Needed before requestFocus, which otherwise may not take the focus in touch mode.
        input.setFocusableInTouchMode(true);
        input.requestFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(input, 0);
        }
    }

    public void hideSoftKeyboard() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
        }
    }

    public void removeSoftKeyBoard() {
        hideSoftKeyboard();
        input.clearFocus();
    }

    public void onForeground() {
        initTheme();
    }

    public void onRemove() {
        removeSoftKeyBoard();
        // Later text changes reach no listener.
        listener = null;
    }

    public interface OnPasswordChangedListener {
        void onChanged(String password);

        void onMaxLength(String password);
    }
}
