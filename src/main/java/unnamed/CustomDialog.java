package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

/**
 * Builds the app's dialog step by step: title, message or view, one or two buttons with a
 * listener; build() or create() gives the dialog. A button click goes to the listener with the
 * button's index (0 the left or only button, 1 the right one), and the listener dismisses the
 * dialog when it wants to; without a listener the click dismisses it.
 */
public class CustomDialog {

    private final Context context;
    private final HexinDialog dialog;
    private DialogButtonListener listener;
    private boolean singleButton;

    public CustomDialog(Context context) {
        this.context = context;
        this.dialog = new HexinDialog(context) {
            @Override
            protected void onButtonClick(int viewId, int index) {
                if (listener == null) {
                    super.onButtonClick(viewId, index);
                    return;
                }
                int buttonIndex = singleButton || index == BUTTON_CANCEL ? 0 : 1;
                listener.onButtonClick(CustomDialog.this.context, CustomDialog.this, this, viewId, buttonIndex);
                listener.onClick(CustomDialog.this.context, CustomDialog.this, this, viewId, buttonIndex);
                listener.onDialogButtonClick(CustomDialog.this.context, CustomDialog.this, this, viewId, buttonIndex);
            }
        };
    }

    public CustomDialog setTitle(String title) {
        dialog.setTitleText(title);
        return this;
    }

    public CustomDialog setMessage(String message) {
        dialog.setMessageText(message);
        return this;
    }

    public CustomDialog setContentView(View view) {
        dialog.setContent(view);
        return this;
    }

    /** Two buttons, left and right. */
    public CustomDialog setButtons(String left, String right, DialogButtonListener listener) {
        this.listener = listener;
        singleButton = false;
        dialog.setButtonTexts(left, null, right);
        return this;
    }

    public CustomDialog setButton(String text, DialogButtonListener listener) {
        this.listener = listener;
        singleButton = true;
        dialog.setButtonTexts(null, null, text);
        return this;
    }

    /** Enables or disables the right (confirm) button. */
    public void setConfirmEnabled(boolean enabled) {
        dialog.getButton(HexinDialog.BUTTON_OK).setEnabled(enabled);
    }

    public Dialog build() {
        return dialog;
    }

    public Dialog create() {
        return dialog;
    }

    public <T extends View> T findViewById(int id) {
        return dialog.findViewById(id);
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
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
