/*
 * Gives each condition form of the setting page its shared plumbing: one text watcher that reports
 * every edit of the fields a subclass registers, parsing of a stored condition's JSON before the
 * subclass fills its fields from it, keyboard hiding, visibility and theme. Subclasses call watch
 * on their inputs once those exist and read them through text. The listener is set from outside
 * and cleared by remove, after which edits report to no one.
 */
package com.evtanix.android.weituo.conditionorder.neworder.component;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ConditionView;
import unnamed.ConditionViewEventListener;
import unnamed.Logger;
import unnamed.ResourceUtil;

/**
 * What the setting page's condition forms share: their listener, told of each change of a field,
 * the keyboard, and an order's condition (its JSON) handed to setContent.
 */
abstract class BaseConditionView extends LinearLayout implements ConditionView {

    protected ConditionViewEventListener eventListener;

    /**
     * One watcher is shared by every watched field, so an edit in any of them sends the same
     * onInputChanged, with no hint of which field changed.
     */
    private final TextWatcher watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // The null check covers edits made before a listener is set or after remove cleared
            // it, such as a subclass filling its fields during inflation.
            if (eventListener != null) {
                eventListener.onInputChanged();
            }
        }
    };

    BaseConditionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    protected void watch(EditText... fields) {
        for (EditText field : fields) {
            field.addTextChangedListener(watcher);
        }
    }

    /**
     * Trimmed, so a field holding only spaces reads as empty and subclasses treat it like no
     * input.
     */
    protected static String text(EditText field) {
        return field.getText().toString().trim();
    }

    protected abstract void setContent(JSONObject content);

    @Override
    public void setDataFormMyOrder(String contents) {
        // A malformed string, or one that fails with a NullPointerException, is only logged and
        // leaves the form as it was; nothing is thrown to the caller.
        try {
            setContent(new JSONObject(contents));
        } catch (JSONException | NullPointerException e) {
            Logger.printStackTrace(e);
        }
    }

    @Override
    public void hideSoftKeyboard() {
        InputMethodManager manager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // getSystemService may return null, and then no keyboard is hidden.
        if (manager != null) {
            manager.hideSoftInputFromWindow(getWindowToken(), 0);
        }
    }

    @Override
    public void showView() {
        setVisibility(VISIBLE);
    }

    @Override
    public void hideView() {
        setVisibility(GONE);
    }

    @Override
    public void remove() {
        eventListener = null;
    }

    @Override
    public void setConditionViewEventListener(ConditionViewEventListener eventListener) {
        this.eventListener = eventListener;
    }

    @Override
    public void setChildTheme() {
        setBackgroundColor(ResourceUtil.getColor(getContext(), R.color.white_FFFFFF));
    }
}
