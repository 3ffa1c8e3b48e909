package unnamed;

import android.app.Dialog;
import android.content.Context;

/** The app's dialog (HexinDialog) under another name, with a listener told of its buttons. */
public class CommonDialog extends ComponentDialog {

    private OnClickListener onClickListener;

    public CommonDialog(Context context) {
        super(context);
    }

    public CommonDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public void setOnClickListener(OnClickListener listener) {
        onClickListener = listener;
    }

    /** With a listener the listener decides (and dismisses); without one the click dismisses. */
    @Override
    protected void onButtonClick(int viewId, int index) {
        if (onClickListener != null) {
            onClickListener.onClick(getContext(), this, this, viewId, index);
        } else {
            super.onButtonClick(viewId, index);
        }
    }

    public interface OnClickListener {
        void onClick(Context context, CommonDialog commonDialog, Dialog dialog, int viewId, int buttonIndex);
    }
}
