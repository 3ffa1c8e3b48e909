package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.text.Editable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * The trade pages' own number keyboard. Each bound input (a binding: the input and its keyboard
 * type, e.g. price or amount) opens the keyboard at the bottom of the window when it gets the
 * focus, in place of the system keyboard; the keys type into it, the delete key deletes, the
 * hide key and the ok key (KEY_OK) close it. The listeners hear the keys, the focus and the
 * keyboard's showing and hiding.
 */
public class HexinKeyboard {

    public static final int KEY_DELETE = -5;
    public static final int KEY_HIDE = -3;
    public static final int KEY_OK = -4;
    private static final String[] KEYS = { "1", "2", "3", "4", "5", "6", "7", "8", "9", ".", "0", "⌫" };

    private final Context context;
    private final List<EditBinding> bindings = new ArrayList<>();
    private EditBinding activeBinding;
    private LinearLayout panel;
    private View customView;
    private ActionListener actionListener;
    private ActionListener focusListener;
    private KeyStyleProvider keyStyleProvider;
    private KeyboardEvents.Listener moveListener;
    private KeyboardListeners.PanelListener panelListener;
    private PanelHelper.PanelStateListener panelStateListener;
    private boolean released;

    public HexinKeyboard(Context context) {
        this.context = context;
    }

    /** An input served by the keyboard, and the keyboard type it asks for. */
    public static class EditBinding {
        final View view;
        int keyboardType;

        public EditBinding(View view, int keyboardType) {
            this.view = view;
            this.keyboardType = keyboardType;
        }

        public void setKeyboardType(int keyboardType) {
            this.keyboardType = keyboardType;
        }

        public View getView() {
            return view;
        }
    }

    public static class KeyboardBinding extends EditBinding {
        public KeyboardBinding(View view, int keyboardType) {
            super(view, keyboardType);
        }
    }

    public static class KeyboardEditBinding extends EditBinding {
        public KeyboardEditBinding(View view, int keyboardType) {
            super(view, keyboardType);
        }
    }

    /**
     * Told of the keyboard's keys and of its inputs' focus. The pages implement it under several
     * names and forms: the ones not implemented do nothing.
     */
    public interface ActionListener {
        default void onAction(int keyCode, View input) {
        }

        default void onKey(int keyCode, View input, int[] keyCodes) {
        }

        default void onPress(int keyCode, View input) {
        }

        default boolean onKeyEvent(View input, int keyCode, KeyEvent event) {
            return false;
        }

        default boolean onKey(View input, int keyCode, KeyEvent event) {
            return false;
        }

        default void onShow(View input) {
        }

        default void onDone(View input) {
        }

        default void onPercentClick(int percent, View input, int[] params) {
        }

        default void onFocusChange(View input, boolean hasFocus) {
        }

        default void onFocusChanged(View input, boolean hasFocus) {
        }

        default void onItemSelected(int action, View input) {
        }
    }

    public interface KeyboardActionListener extends ActionListener {
    }

    public interface FocusListener extends ActionListener {
    }

    /** A class, so that a listener may call the default it overrides (super.onItemSelected). */
    public abstract static class KeyboardFocusListener implements ActionListener {
    }

    /** The look of a key: its text colour and background (0 or -1: the keyboard's own). */
    public interface KeyStyleProvider {
        default int getTextColor(int keyCode) {
            return 0;
        }

        default int getKeyBackground(int keyCode) {
            return 0;
        }

        default int getBackground(int keyCode) {
            return getKeyBackground(keyCode);
        }
    }

    public interface KeyboardInputListener extends KeyStyleProvider {
    }

    public void addEditBinding(EditBinding binding) {
        bindings.add(binding);
        final View view = binding.view;
        if (view instanceof EditText) {
            ((EditText) view).setShowSoftInputOnFocus(false);
        }
        view.setOnFocusChangeListener((v, hasFocus) -> {
            notifyFocus(v, hasFocus);
            if (hasFocus) {
                show(binding);
            }
        });
        view.setOnClickListener(v -> show(binding));
    }

    public void addBinding(KeyboardBinding binding) {
        addEditBinding(binding);
    }

    public void registerEditBinding(KeyboardEditBinding binding) {
        addEditBinding(binding);
    }

    public EditBinding getEditBinding(View view) {
        for (EditBinding binding : bindings) {
            if (binding.view == view) {
                return binding;
            }
        }
        return null;
    }

    public EditBinding getActiveBinding() {
        return activeBinding;
    }

    public void setActionListener(ActionListener listener) {
        actionListener = listener;
    }

    public void setOnKeyboardActionListener(ActionListener listener) {
        actionListener = listener;
    }

    public void setFocusListener(ActionListener listener) {
        focusListener = listener;
    }

    public void setKeyboardFocusListener(ActionListener listener) {
        focusListener = listener;
    }

    public void setKeyStyleProvider(KeyStyleProvider provider) {
        keyStyleProvider = provider;
    }

    public void setKeyboardInputListener(KeyboardInputListener listener) {
        keyStyleProvider = listener;
    }

    public void setMoveListener(KeyboardEvents.Listener listener) {
        moveListener = listener;
    }

    public void setOnKeyboardMoveListener(KeyboardEvents.Listener listener) {
        moveListener = listener;
    }

    /** The buy and sell pages' name of setMoveListener. */
    public void addSoftKeyboardListener(KeyboardEvents.Listener listener) {
        moveListener = listener;
    }

    /** Hears setKeyboardType switch the keys of the input in use (from the old type to the new). */
    public void setPanelListener(KeyboardListeners.PanelListener listener) {
        panelListener = listener;
    }

    /** The type of the input the keyboard serves now, -1 when it serves none. */
    /** Hears the keyboard's panel show and hide. */
    public void setPanelStateListener(PanelHelper.PanelStateListener listener) {
        panelStateListener = listener;
    }

    public int getKeyboardType() {
        return activeBinding == null ? -1 : activeBinding.keyboardType;
    }

    public void setKeyboardType(int keyboardType) {
        if (activeBinding != null) {
            int from = activeBinding.keyboardType;
            activeBinding.keyboardType = keyboardType;
            if (panelListener != null && from != keyboardType) {
                panelListener.onPanelSwitch(from, keyboardType, activeBinding.view);
            }
        }
    }

    /** A view shown on top of the keys (e.g. the percent buttons of a trade page); null removes it. */
    public void setCustomView(View view) {
        customView = view;
        if (panel != null) {
            rebuildPanel();
        }
    }

    public View getCustomView() {
        return customView;
    }

    public boolean isCustomShowing() {
        return customView != null && isShowing();
    }

    private boolean isShowing() {
        return panel != null && panel.getParent() != null && panel.getVisibility() == View.VISIBLE;
    }

    /** Whether the keyboard has inputs bound and has not been released. */
    public boolean isRegistered() {
        return !bindings.isEmpty() && !released;
    }

    public boolean isValid() {
        return isRegistered();
    }

    public boolean isAttached() {
        return isShowing();
    }

    public int getKeyboardHeight() {
        return panel == null ? 0 : panel.getHeight();
    }

    /**
     * How far a page scrolls so that target's bottom clears the keyboard's top while input is
     * served (negative: it already does; 0 while no keyboard shows).
     */
    public int getScrollDistance(View target, View input) {
        if (!isShowing() || target == null) {
            return 0;
        }
        int[] targetAt = new int[2];
        int[] panelAt = new int[2];
        target.getLocationOnScreen(targetAt);
        panel.getLocationOnScreen(panelAt);
        return targetAt[1] + target.getHeight() - panelAt[1];
    }

    /** Lays the window out again after delay milliseconds (once the keyboard has moved). */
    public void delayLayout(int delay) {
        if (panel != null) {
            panel.postDelayed(panel::requestLayout, delay);
        }
    }

    public void hide() {
        if (!isShowing()) {
            return;
        }
        panel.setVisibility(View.GONE);
        EditBinding binding = activeBinding;
        KeyboardEvents.hidden(moveListener, binding == null ? -1 : binding.keyboardType, binding == null ? null : binding.view);
        if (panelStateListener != null) {
            panelStateListener.onPanelHide(binding == null ? -1 : binding.keyboardType, panel);
        }
    }

    /** Hides the keyboard; true when it was showing. */
    public boolean hideKeyboard() {
        boolean showing = isShowing();
        hide();
        return showing;
    }

    /** Closes the keyboard and lets go of its inputs (when the page goes). */
    public void release() {
        hide();
        if (panel != null && panel.getParent() instanceof ViewGroup) {
            ((ViewGroup) panel.getParent()).removeView(panel);
        }
        for (EditBinding binding : bindings) {
            binding.view.setOnFocusChangeListener(null);
            binding.view.setOnClickListener(null);
        }
        bindings.clear();
        activeBinding = null;
        released = true;
    }

    private void show(EditBinding binding) {
        activeBinding = binding;
        Activity activity = activityOf(binding.view.getContext());
        if (activity == null) {
            return;
        }
        if (panel == null) {
            panel = new LinearLayout(context);
            panel.setOrientation(LinearLayout.VERTICAL);
            panel.setBackgroundColor(0xFFE8E8EC);
            rebuildPanel();
        }
        if (panel.getParent() == null) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
            ((ViewGroup) activity.getWindow().getDecorView().findViewById(android.R.id.content)).addView(panel, params);
        }
        panel.setVisibility(View.VISIBLE);
        if (actionListener != null) {
            actionListener.onShow(binding.view);
        }
        KeyboardEvents.shown(moveListener, binding.keyboardType, binding.view);
        if (panelStateListener != null) {
            panelStateListener.onPanelShow(binding.keyboardType, panel);
        }
    }

    private void rebuildPanel() {
        panel.removeAllViews();
        if (customView != null) {
            if (customView.getParent() instanceof ViewGroup) {
                ((ViewGroup) customView.getParent()).removeView(customView);
            }
            panel.addView(customView);
        }
        GridLayout keys = new GridLayout(context);
        keys.setColumnCount(4);
        for (int i = 0; i < KEYS.length; i++) {
            int code = i == KEYS.length - 1 ? KEY_DELETE : KEYS[i].charAt(0);
            keys.addView(key(KEYS[i], code));
            if (i % 3 == 2) {
                keys.addView(key(i == 2 ? "隐藏" : i == 5 ? "清空" : i == 8 ? "确定" : "", i == 2 ? KEY_HIDE
                        : i == 5 ? 'C' : i == 8 ? KEY_OK : 0));
            }
        }
        panel.addView(keys);
    }

    private Button key(String label, final int code) {
        Button button = new Button(context);
        button.setText(label);
        if (keyStyleProvider != null && keyStyleProvider.getTextColor(code) != 0 && keyStyleProvider.getTextColor(code) != -1) {
            button.setTextColor(keyStyleProvider.getTextColor(code));
        }
        if (keyStyleProvider != null && keyStyleProvider.getBackground(code) != 0 && keyStyleProvider.getBackground(code) != -1) {
            button.setBackgroundResource(keyStyleProvider.getBackground(code));
        }
        GridLayout.LayoutParams params = new GridLayout.LayoutParams();
        params.columnSpec = GridLayout.spec(GridLayout.UNDEFINED, 1f);
        params.width = 0;
        button.setLayoutParams(params);
        if (code != 0) {
            button.setOnClickListener(v -> press(code));
        }
        return button;
    }

    /** A key press: types into the input, or deletes, clears, hides or confirms. */
    void press(int code) {
        EditBinding binding = activeBinding;
        View input = binding == null ? null : binding.view;
        if (input instanceof EditText) {
            Editable text = ((EditText) input).getText();
            int at = Math.max(0, ((EditText) input).getSelectionStart());
            if (code == KEY_DELETE) {
                if (at > 0) {
                    text.delete(at - 1, at);
                }
            } else if (code == 'C') {
                text.clear();
            } else if (code > 0) {
                text.insert(at, String.valueOf((char) code));
            }
        }
        if (actionListener != null) {
            actionListener.onPress(code, input);
            actionListener.onAction(code, input);
            actionListener.onKey(code, input, new int[] { code });
        }
        if (code == KEY_OK && actionListener != null) {
            actionListener.onDone(input);
        }
        if (code == KEY_HIDE || code == KEY_OK) {
            hide();
        }
    }

    private void notifyFocus(View view, boolean hasFocus) {
        for (ActionListener listener : new ActionListener[] { focusListener, actionListener }) {
            if (listener != null) {
                listener.onFocusChange(view, hasFocus);
                listener.onFocusChanged(view, hasFocus);
            }
        }
    }

    private static Activity activityOf(Context context) {
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context instanceof Activity ? (Activity) context : null;
    }
}
