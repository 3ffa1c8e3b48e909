package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.plat.android.R;

/** Builds a page's TitleStruct from a title, a custom middle view and views at the sides. */
public class TitleStructBuilder {

    private String title;
    private View customView;
    private View rightView;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setCustomView(View view) {
        customView = view;
    }

    public void setRightView(View view) {
        rightView = view;
    }

    public TitleStruct build(Context context) {
        return build(context, null, rightView);
    }

    public TitleStruct build(Context context, View leftView, View rightView) {
        TitleStruct struct = new TitleStruct();
        struct.setTitle(title);
        struct.setCustomView(customView);
        struct.setLeftView(leftView);
        struct.setRightView(rightView != null ? rightView : this.rightView);
        return struct;
    }

    /**
     * A margin page's title: the current trade account's name and number (a tap tells
     * titleClickHandler) and a refresh button that refreshHandler lets through; titleBarListener
     * hears the login that the title's page asks for (the page itself passes it to DataRequester).
     */
    public TitleStruct build(Context context, TitleBarListener titleBarListener, final TitleClickHandler titleClickHandler,
            RefreshHandler refreshHandler) {
        AccountInfo account = AccountFactory.getAccount(119);
        TextView accountTitle = null;
        if (title == null && account != null) {
            accountTitle = new TextView(context);
            String name = account.getAccountName();
            String number = AccountFactory.formatAccount(account.getAccount());
            accountTitle.setText(TextUtils.isEmpty(name) ? number : name + " " + number);
            accountTitle.setTextColor(android.graphics.Color.WHITE);
            accountTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    titleClickHandler.onClick();
                }
            });
        }
        int size = context.getResources().getDimensionPixelSize(R.dimen.rzrq_title_refresh_size);
        View refresh = ButtonViewFactory.createImageButton(context, R.drawable.navigation_bar_btn_refresh,
                new LinearLayout.LayoutParams(size, size));
        refresh.setOnClickListener(refreshHandler);
        TitleStruct struct = build(context, null, refresh);
        if (accountTitle != null) {
            struct.setTitleView(accountTitle);
        }
        return struct;
    }

    /** Forgets what was set. */
    public void reset() {
        title = null;
        customView = null;
        rightView = null;
    }

    public void release() {
        reset();
    }
}
