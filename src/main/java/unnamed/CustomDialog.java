package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

/**
 * The app's dialog (see HexinDialog), built step by step: setTitle/setMessage give a Builder
 * over the same dialog, on which the content view, one or two buttons with a listener, and build
 * or create follow. A button click goes to the listener with the button's index (0 the left or
 * only button, 1 the right one), and the listener dismisses the dialog when it wants to; without
 * a listener the click dismisses it.
 */
public class CustomDialog extends HexinDialog {

    private final Builder builder = new Builder();
    private DialogButtonListener listener;
    private boolean singleButton;

    public CustomDialog(Context context) {
        super(context);
    }

    @Override
    protected void onButtonClick(int viewId, int index) {
        if (listener == null) {
            super.onButtonClick(viewId, index);
            return;
        }
        int buttonIndex = singleButton || index == BUTTON_CANCEL ? 0 : 1;
        listener.onButtonClick(getContext(), this, this, viewId, buttonIndex);
        listener.onClick(getContext(), this, this, viewId, buttonIndex);
        listener.onDialogButtonClick(getContext(), this, this, viewId, buttonIndex);
    }

    public Builder setTitle(String title) {
        setTitleText(title);
        return builder;
    }

    public Builder setMessage(String message) {
        setMessageText(message);
        return builder;
    }

    /** Two buttons, left and right. */
    public Builder setButtons(String left, String right, DialogButtonListener listener) {
        this.listener = listener;
        singleButton = false;
        setButtonTexts(left, null, right);
        return builder;
    }

    public Builder setButton(String text, DialogButtonListener listener) {
        this.listener = listener;
        singleButton = true;
        setButtonTexts(null, null, text);
        return builder;
    }

    /** Enables or disables the right (confirm) button. */
    public void setConfirmEnabled(boolean enabled) {
        getButton(BUTTON_OK).setEnabled(enabled);
    }

    public Dialog build() {
        return this;
    }

    /** The steps after the first, on the same dialog. */
    public class Builder {

        public Builder setTitle(String title) {
            return CustomDialog.this.setTitle(title);
        }

        public Builder setMessage(String message) {
            return CustomDialog.this.setMessage(message);
        }

        public Builder setContentView(View view) {
            setContent(view);
            return this;
        }

        public Builder setButtons(String left, String right, DialogButtonListener listener) {
            return CustomDialog.this.setButtons(left, right, listener);
        }

        public Builder setButton(String text, DialogButtonListener listener) {
            return CustomDialog.this.setButton(text, listener);
        }

        public Dialog build() {
            return CustomDialog.this;
        }

        public Dialog create() {
            return CustomDialog.this;
        }
    }

    /**
     * Told of a button click. The pages implement it under one of three names; the dialog calls
     * all three, and the ones not implemented do nothing.
     */
    public interface DialogButtonListener {
        default void onButtonClick(Context context, CustomDialog customDialog, Dialog dialog, int viewId, int buttonIndex) {
        }

        default void onClick(Context context, CustomDialog customDialog, Dialog dialog, int viewId, int buttonIndex) {
        }

        default void onDialogButtonClick(Context context, CustomDialog customDialog, Dialog dialog, int viewId, int buttonIndex) {
        }
    }

    public interface OnButtonClickListener extends DialogButtonListener {
    }
}
