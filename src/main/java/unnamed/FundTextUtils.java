package unnamed;

import android.widget.RelativeLayout;
import android.widget.ListView;
import android.view.View;
import android.graphics.Paint;
import android.content.Context;
import android.app.Activity;

public class FundTextUtils {
    public static void a(ListView listView, RelativeLayout.LayoutParams layoutParams) {
    }

    public static String applyAlpha(int value, float value1) {
        return null;
    }

    public static int buildHideFlag(int value, int value1) {
        return 0;
    }

    public static void fitText(int value, String text, float value2, Paint paint) {
    }

    public static String formatAmount(String text) {
        return null;
    }

    public static String formatNumber(Double number) {
        return null;
    }

    public static String formatRate(Double number) {
        return null;
    }

    public static boolean hasPermission(Context context, int value) {
        return false;
    }

    public static boolean isActivityDestroyed(Activity activity) {
        return false;
    }

    public static int[] measure(Object arg) {
        return null;
    }

    public static int[] measureSize(Object arg) {
        return null;
    }

    public static int[] measureView(View view) {
        return null;
    }

    public static void openAppSettings(Context context, String text) {
    }

    public static void refreshListView(ListView listView) {
    }

    public static void resetListHeight(ListView listView) {
    }

    public static void setMiuiStatusBarMode(Object arg, boolean flag) {
    }

    public static void setStatusBarMode(Object arg, boolean flag) {
    }

    public static void updateListView(ListView listView) {
    }
}
