package unnamed;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.evtanix.util.HexinUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Helpers of the pages: text that fits its room, number formats, sizes of views and of lists
 * shown whole inside a scrolling page, the status bar's mode, and checks of the app's state
 * (network, sign-in, app operations that the user allows).
 */
public class FundTextUtils {

    /** Whether files can be downloaded: the external storage is there. */
    public static boolean isExternalStorageMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /** Whether the app pkg is installed. */
    public static boolean isAppInstalled(Context context, String pkg) {
        return HexinUtils.isAppInstalled(context, pkg);
    }

    /** Lays the list out with params. */
    public static void setListLayoutParams(ListView listView, RelativeLayout.LayoutParams layoutParams) {
        if (listView != null) {
            listView.setLayoutParams(layoutParams);
        }
    }

    /** color with the given opacity (0 to 1). */
    public static int applyAlpha(int color, float alpha) {
        return Color.argb(Math.round(Math.max(0f, Math.min(1f, alpha)) * 255), Color.red(color),
                Color.green(color), Color.blue(color));
    }

    /** flags with the bit of the given index set. */
    public static int buildHideFlag(int flags, int bit) {
        return flags | (1 << bit);
    }

    /** Shrinks paint's text size from size until text fits width. */
    public static void fitText(int width, String text, float size, Paint paint) {
        paint.setTextSize(HexinUtils.getFitTextSize(width, text, size, paint));
    }

    private static String two(BigDecimal value) {
        return value.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    /** An amount with two decimals; text that is no number stays as it is. */
    public static String formatAmount(String text) {
        return StringUtils.isNumeric(text) ? two(new BigDecimal(text.trim())) : text;
    }

    public static String formatNumber(Double number) {
        return number == null ? "--" : two(new BigDecimal(String.valueOf(number)));
    }

    /** A rate already in percent with two decimals (the caller adds "%"): 5.234 -> "5.23". */
    public static String formatRate(Double number) {
        return formatNumber(number);
    }

    /** Whether the user allows the app operation op (11: notifications). */
    public static boolean hasPermission(Context context, int op) {
        return HexinUtils.checkOp(context, op);
    }

    public static boolean isEnabled(Context context, int op) {
        return hasPermission(context, op);
    }

    public static boolean isActivityDestroyed(Activity activity) {
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }

    public static boolean isActivityInvalid(Activity activity) {
        return isActivityDestroyed(activity);
    }

    public static boolean isConnected(Context context) {
        return StringUtils.isNetworkAvailable(context);
    }

    public static boolean isNetworkConnected(Context context) {
        return isConnected(context);
    }

    /** Whether a user is signed in. */
    public static boolean isLogin(Context context) {
        return UserInfo.getInstance().isLoggedIn();
    }

    public static void hideSoftInput(Activity activity) {
        StringUtils.hideSoftInput(activity);
    }

    /** The size that view wants: {width, height}. */
    public static int[] measureView(View view) {
        if (view == null) {
            return new int[] {0, 0};
        }
        int any = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(any, any);
        return new int[] {view.getMeasuredWidth(), view.getMeasuredHeight()};
    }

    public static int[] measure(Object view) {
        return measureView(view instanceof View ? (View) view : null);
    }

    public static int[] measureSize(Object view) {
        return measure(view);
    }

    /** Makes the list as high as all its rows, so that it shows whole inside a scrolling page. */
    public static void resetListHeight(ListView listView) {
        if (listView == null) {
            return;
        }
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return;
        }
        int width = View.MeasureSpec.makeMeasureSpec(Math.max(listView.getWidth(), 0),
                listView.getWidth() > 0 ? View.MeasureSpec.AT_MOST : View.MeasureSpec.UNSPECIFIED);
        int height = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            View item = adapter.getView(i, null, listView);
            item.measure(width, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            height += item.getMeasuredHeight();
        }
        height += listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1);
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        if (params != null) {
            params.height = height;
            listView.setLayoutParams(params);
        }
    }

    public static void refreshListView(ListView listView) {
        resetListHeight(listView);
    }

    public static void updateListView(ListView listView) {
        resetListHeight(listView);
    }

    /** Dark status-bar text (on a light page) when dark, light text otherwise. */
    public static void setStatusBarMode(Object activity, boolean dark) {
        if (!(activity instanceof Activity) || Build.VERSION.SDK_INT < 23) {
            return;
        }
        View decor = ((Activity) activity).getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        decor.setSystemUiVisibility(dark ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    public static void setMiuiStatusBarMode(Object activity, boolean dark) {
        setStatusBarMode(activity, dark);
    }

    /** Opens the system settings page of the app pkg. */
    public static void openAppSettings(Context context, String pkg) {
        HexinUtils.showInstalledAppDetails(context, pkg);
    }
}
