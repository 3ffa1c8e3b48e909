package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.evtanix.plat.android.R;

/**
 * Builds a trading page's title bar (RZRQDBPHZCheDanTable): its title, a refresh button that
 * tells the RefreshListener, and the page's listener for a change of the trade account, which
 * AccountManager then tells. The status listener would hear the login that an account switch in
 * the title starts; this title offers no switch, so none is started.
 */
public class TitleBarBuilder {

    /** Told when the title's refresh button is tapped. */
    public interface RefreshListener {
        void onRefresh(View view);
    }

    private boolean refreshVisible;
    private RefreshListener refreshListener;
    private String title;

    public void setRefreshVisible(boolean visible) {
        refreshVisible = visible;
    }

    public void setRefreshListener(RefreshListener listener) {
        refreshListener = listener;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public TitleStruct build(Context context, BindingCallbackManager.PageEventListener statusListener,
            AccountManager.AccountChangeListener accountListener) {
        TitleStruct struct = new TitleStruct();
        if (title != null) {
            struct.setTitle(title);
        }
        if (refreshVisible) {
            int size = context.getResources().getDimensionPixelSize(R.dimen.font_size_navibar);
            View refresh = ButtonViewFactory.createImageButton(context, R.drawable.navi_refresh_white_icon,
                    new ViewGroup.LayoutParams(size, size));
            refresh.setOnClickListener(v -> {
                if (refreshListener != null) {
                    refreshListener.onRefresh(v);
                }
            });
            struct.setRightView(refresh);
        }
        if (accountListener != null) {
            AccountManager.getInstance().setAccountChangeListener(accountListener);
        }
        return struct;
    }
}
