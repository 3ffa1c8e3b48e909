package unnamed;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.component.TitleBarTextView;

/** Text buttons of the trading pages' title bar (TitleBarTextView), plain or with a badge. */
public final class TitleBarFactory {

    private TitleBarFactory() {
    }

    public static TitleBarTextView createTextView(Context context, String text, int position, View.OnClickListener listener) {
        return titleButton(new TitleBarTextView(context), text, position, listener);
    }

    /** view as a title bar button: white text, centred, the bar's height, tagged with its position. */
    static <T extends TextView> T titleButton(T view, String text, int position, View.OnClickListener listener) {
        Context context = view.getContext();
        view.setText(text);
        view.setTextColor(0xFFFFFFFF);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        view.setGravity(Gravity.CENTER);
        int pad = DensityUtil.dip2px(context, 12);
        view.setPadding(pad, 0, pad, 0);
        view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        view.setTag(position);
        view.setOnClickListener(listener);
        return view;
    }

    /** The button with the badge text drawn on the badge drawable (a theme's drawable resource). */
    public static TitleBarTextView createTextViewWithBadge(Context context, String text, int position,
            View.OnClickListener listener, int badgeDrawableRes, String badgeText) {
        TitleBarTextView view = createTextView(context, text, position, listener);
        view.setBadge(context.getResources().getDrawable(badgeDrawableRes), badgeText);
        return view;
    }
}
