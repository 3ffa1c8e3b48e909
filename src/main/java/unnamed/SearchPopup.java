package unnamed;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.evtanix.android.weituo.component.search.TransactionSearchStockLayout;

/**
 * The stock search window of the buy (type 1) and sell (type 2) pages, over the page: it holds
 * the search layout (TransactionSearchStockLayout), whose listeners the page sets. Hiding keeps
 * what was typed (restore shows it again), dismissing closes it, reset clears the search.
 */
public class SearchPopup {

    public interface CloseListener {
        void onClose();
    }

    private final Context context;
    private final int type;
    private final TransactionSearchStockLayout layout;
    private PopupWindow window;
    private CloseListener closeListener;
    private boolean hidden;

    public SearchPopup(Context context, int type) {
        this.context = context;
        this.type = type;
        this.layout = new TransactionSearchStockLayout(context);
    }

    public int getType() {
        return type;
    }

    public TransactionSearchStockLayout getLayout() {
        return layout;
    }

    public void setSelectListener(TransactionSearchStockLayout.OnStockSelectListener listener) {
        layout.setOnStockSelectListener(listener);
    }

    public void setDataListener(TransactionSearchStockLayout.OnDataListener listener) {
        layout.setOnDataListener(listener);
    }

    public void setCloseListener(CloseListener listener) {
        closeListener = listener;
    }

    /** Shows the search over the page in front. */
    public void show() {
        android.app.Activity activity = com.evtanix.middleware.MiddlewareProxy.getCurrentActivity();
        if (activity == null || isShowing()) {
            return;
        }
        if (window == null) {
            window = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            window.setOnDismissListener(() -> {
                if (!hidden && closeListener != null) {
                    closeListener.onClose();
                }
            });
        }
        hidden = false;
        window.showAtLocation(activity.getWindow().getDecorView(), android.view.Gravity.TOP, 0, 0);
        layout.getCodeEdit().requestFocus();
    }

    public boolean isShowing() {
        return window != null && window.isShowing();
    }

    /** Takes the window off the screen, keeping the search, to come back with restore. */
    public void hide() {
        if (isShowing()) {
            hidden = true;
            window.dismiss();
        }
    }

    public void restore() {
        if (hidden) {
            show();
        }
    }

    public void dismiss() {
        hidden = false;
        if (isShowing()) {
            window.dismiss();
        }
    }

    /** Dismisses the window and clears the search. */
    public void close() {
        dismiss();
        reset();
    }

    public void reset() {
        layout.reset();
    }

    public void destroy() {
        close();
        window = null;
        closeListener = null;
        EventCenter.unregister(layout);
    }
}
