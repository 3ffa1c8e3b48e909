package com.evtanix.util;

import android.app.Activity;
import android.app.ActivityThread;
import android.app.AppOpsManager;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemProperties;
import android.provider.Settings;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.Base64;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evtanix.android.service.update.EQSiteInfoBean;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.middleware.MiddlewareProxy;

import org.xmlpull.v1.XmlPullParser;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.GZIPInputStream;
import java.util.zip.InflaterInputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import unnamed.HttpClient;
import unnamed.InstanceManager;
import unnamed.Logger;
import unnamed.Md5Util;
import unnamed.RequestParams;
import unnamed.ResponseData;
import unnamed.SpHelper;
import unnamed.StringList;
import unnamed.UserInfo;

/**
 * The stock app's helpers: checks of the server's values (numbers, flags, market ids, names),
 * number and price formats, the user's permission flags, the device and its window, files and
 * images of the caches, and the last signed-in user's name.
 */
public class HexinUtils {

    private static final String TAG = "HexinUtils";
    /** Index of the level-2 quotes in the user's permission flags. */
    private static final int FLAG_LEVEL2 = 12;
    /** The k-line techniques that level 2 pays for (BBD, DDJL, DDJE, ZLMM, SQDB, sunshine). */
    private static final int FIRST_PREMIUM_TECH = 7130;
    private static final int LAST_PREMIUM_TECH = 7135;
    private static final String SP_LAST_USER = "sp_ths_last_user";
    /** The Hong Kong exchange's price bands (upper bound) and their tick. */
    private static final double[][] HK_TICKS = {
            {0.25, 0.001}, {0.5, 0.005}, {10, 0.01}, {20, 0.02}, {100, 0.05}, {200, 0.1},
            {500, 0.2}, {1000, 0.5}, {2000, 1}, {5000, 2}, {Double.MAX_VALUE, 5}};

    private static final Map<String, Typeface> TYPEFACES = new ConcurrentHashMap<>();
    private static boolean systemPropertyObtained;

    private static Context app() {
        return ActivityThread.currentApplication();
    }

    // ---- values from the server ------------------------------------------------------------

    public static boolean isDigital(String text) {
        return text != null && text.trim().matches("\\d+");
    }

    public static boolean isInteger(String text) {
        try {
            Integer.parseInt(text.trim());
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean isNumerical(String text) {
        if (text == null) {
            return false;
        }
        try {
            new BigDecimal(text.trim());
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /** A stock's state flags: an integer (bit 0x400 marks a suspended stock). */
    public static boolean isValidStockFlag(String text) {
        return isInteger(text);
    }

    /** A keyword that is a whole stock code (six digits). */
    public static boolean checkStockNum(String text) {
        return text != null && text.matches("\\d{6}");
    }

    /** No value: empty or the placeholder "--". */
    public static boolean isEmptyOrDoubleline(String text) {
        return text == null || text.trim().isEmpty() || "--".equals(text.trim());
    }

    public static boolean isMarketIdAvailable(String marketId) {
        return marketId != null && marketId.trim().matches("\\d+");
    }

    /** Shanghai or Shenzhen A shares (market ids 17, 33; MarketConstants.HS_A_MARKETS). */
    public static boolean isMarketIdHSA(String marketId) {
        return isMarketIdAvailable(marketId) && ("17".equals(marketId.trim()) || "33".equals(marketId.trim()));
    }

    public static boolean isStockNameAvailable(String name) {
        return !isEmptyOrDoubleline(name);
    }

    /** Whether every market id of the list is the same. */
    public static boolean isAllSameMarketIdInList(StringList marketIds) {
        Object list = marketIds;
        if (!(list instanceof java.util.List) || ((java.util.List<?>) list).isEmpty()) {
            return false;
        }
        java.util.List<?> ids = (java.util.List<?>) list;
        Object first = ids.get(0);
        for (Object id : ids) {
            if (first == null ? id != null : !first.equals(id)) {
                return false;
            }
        }
        return true;
    }

    private static String field(Object target, String name) {
        try {
            Field f = target.getClass().getField(name);
            Object v = f.get(target);
            return v == null ? null : v.toString();
        } catch (Exception e) {
            return null;
        }
    }

    /** A stock (EQBasicStockInfo) that names its code. */
    public static boolean isStockInfoValidate(Object stockInfo) {
        return stockInfo != null && !isEmptyOrDoubleline(field(stockInfo, "mStockCode"));
    }

    public static boolean isNullObject(Object object) {
        return object == null;
    }

    /** value with a "+" before a positive number ("1.2" -> "+1.2"); others as given. */
    public static String signValue(String value, StringBuffer buffer) {
        if (value == null) {
            return null;
        }
        buffer.setLength(0);
        if (isNumerical(value) && new BigDecimal(value.trim()).signum() > 0 && !value.trim().startsWith("+")) {
            buffer.append('+');
        }
        return buffer.append(value).toString();
    }

    /** The template with the first "%s" replaced by value (twice called, twice filled). */
    public static String formatString(String template, String value) {
        if (template == null) {
            return null;
        }
        int at = template.indexOf("%s");
        return at < 0 ? template : template.substring(0, at) + value + template.substring(at + 2);
    }

    /** The news address of the user's stocks: codes put into the template's "%s", else appended. */
    public static String formatNewsUrl(String template, String codes) {
        if (template == null) {
            return null;
        }
        String c = codes == null ? "" : codes;
        return template.contains("%s") ? template.replace("%s", c) : template + c;
    }

    /** text split at each occurrence of separator, taken as plain text. */
    public static String[] split(String text, String separator) {
        return unnamed.StringUtils.split(text, separator);
    }

    // ---- numbers and prices ----------------------------------------------------------------

    /** A money amount with thousands separators and two decimals ("1234.5" -> "1,234.50"). */
    public static String getMoneyNumber(String value) {
        if (!isNumerical(value)) {
            return value;
        }
        return new DecimalFormat("#,##0.00").format(new BigDecimal(value.trim()).setScale(2, RoundingMode.HALF_UP));
    }

    /** A format with as many decimals as the price text has ("2.50" -> 0.00). */
    public static DecimalFormat getDecimalFormat(String priceText) {
        int dot = priceText == null ? -1 : priceText.indexOf('.');
        int places = dot < 0 ? 0 : priceText.length() - dot - 1;
        StringBuilder pattern = new StringBuilder("0");
        if (places > 0) {
            pattern.append('.');
            for (int i = 0; i < places; i++) {
                pattern.append('0');
            }
        }
        return new DecimalFormat(pattern.toString());
    }

    /**
     * The tick of a Hong Kong price (the exchange's spread table). Going down from a band's lower
     * bound (isMinus), the tick of the band below applies.
     */
    public static double getMinPriceStep(double price, boolean isMinus) {
        for (double[] band : HK_TICKS) {
            if (isMinus ? price <= band[0] : price < band[0]) {
                return band[1];
            }
        }
        return HK_TICKS[HK_TICKS.length - 1][1];
    }

    /** The largest text size up to textSize at which text fits in width pixels. */
    public static float getFitTextSize(int width, String text, float textSize, Paint paint) {
        if (text == null || width <= 0) {
            return textSize;
        }
        Paint p = new Paint(paint);
        float size = textSize;
        p.setTextSize(size);
        while (size > 1 && p.measureText(text) > width) {
            size -= 1;
            p.setTextSize(size);
        }
        return size;
    }

    // ---- the user's permissions ------------------------------------------------------------

    /** Whether the user's permission flag at index is '1'. */
    public static boolean hasPermission(int index) {
        String flags = UserInfo.getInstance().getPermissionFlags();
        return index >= 0 && flags != null && flags.length() > index && flags.charAt(index) == '1';
    }

    public static boolean hasL2Permission() {
        return hasPermission(FLAG_LEVEL2);
    }

    /** A paying (level 2) user. */
    public static boolean isUserVIP() {
        return hasL2Permission();
    }

    /** Whether sid is the signed-in user's session and that user pays. */
    public static boolean isUserVIP(String sid) {
        return sid != null && sid.equals(UserInfo.getInstance().getSessionId()) && isUserVIP();
    }

    public static boolean isKlinePremiumTech(int techId) {
        return techId >= FIRST_PREMIUM_TECH && techId <= LAST_PREMIUM_TECH;
    }

    public static boolean isChargeTech(int techId) {
        return isKlinePremiumTech(techId);
    }

    /** Techniques that the server adds for payment: none are delivered in this build. */
    public static boolean isNetPremiumTech(int techId) {
        return false;
    }

    /** 2 when a user is signed in, 1 for the anonymous user. */
    public static int getAppStatus() {
        return UserInfo.getInstance().isLoggedIn() ? 2 : 1;
    }

    /** The receiver's instance id, under which its requests' answers come back. */
    public static int getInstanceid(Object receiver) {
        return InstanceManager.getInstanceId(receiver);
    }

    // ---- stocks' danmaku (comments over the chart) -----------------------------------------

    /** Stocks with a code get the comment bar. */
    public static boolean isSupportDanmaku(Object stockInfo) {
        return isStockInfoValidate(stockInfo);
    }

    /** The user's comment switch (on unless turned off). */
    public static boolean isSwitchOpen(Object stockInfo) {
        return SpHelper.getBoolean("sp_danmaku", "danmaku_switch", true);
    }

    /** The quick settings' danmaku bar (DanmakuSwitchObservable; on unless turned off). */
    public static boolean isDanmakuBarOpen(Object stockInfo) {
        return isSupportDanmaku(stockInfo) && SpHelper.getBoolean("sp_danmaku", "danmaku_bar", true);
    }

    // ---- colours and look ------------------------------------------------------------------

    /** A colour that the server gives, for the current theme: greys are inverted at night. */
    public static int getTransformedColor(int color, Context context) {
        if (ThemeManager.isDayTheme()) {
            return color;
        }
        int r = Color.red(color);
        int g = Color.green(color);
        int b = Color.blue(color);
        if (r == g && g == b) {
            return Color.argb(Color.alpha(color), 255 - r, 255 - g, 255 - b);
        }
        return color;
    }

    /** The same colour for the current theme (the quote tables' form with a flag). */
    public static int getTransformedColor(int color, Context context, boolean flag) {
        return getTransformedColor(color, context);
    }

    public static SpannableStringBuilder getSpannbleString(Context context, String text, int start, int end, int colorRes) {
        SpannableStringBuilder s = new SpannableStringBuilder(text);
        s.setSpan(new ForegroundColorSpan(ThemeManager.getColor(context, colorRes)), start, end,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return s;
    }

    /** The font of the app's assets at path, loaded once. */
    public static Typeface getTypeFace(Context context, String path) {
        Typeface t = TYPEFACES.get(path);
        if (t == null) {
            try {
                t = Typeface.createFromAsset(context.getAssets(), path);
                TYPEFACES.put(path, t);
            } catch (RuntimeException e) {
                Logger.e(TAG, "no font " + path);
                return Typeface.DEFAULT;
            }
        }
        return t;
    }

    /** The broker's logo (drawable qs_logo_CODE), the app's icon when there is none. */
    public static int getQSLogoResourceId(Context context, String qsCode) {
        int id = context.getResources().getIdentifier("qs_logo_" + qsCode, "drawable", context.getPackageName());
        return id != 0 ? id : context.getApplicationInfo().icon;
    }

    /** A bubble that shows the string, dismissed by a touch. */
    public static PopupWindow getBubbleGuidePop(Context context, int stringRes) {
        TextView text = new TextView(context);
        text.setText(stringRes);
        int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
        text.setPadding(pad, pad, pad, pad);
        text.setTextColor(Color.WHITE);
        // the bubble that the callers point at their anchor, found by its id R.id.bubble_layout
        com.evtanix.util.bubblelayout.BubbleLayout bubble = new com.evtanix.util.bubblelayout.BubbleLayout(context);
        bubble.setId(2131296958);
        bubble.setBubbleColor(0xE0333333);
        bubble.addView(text);
        PopupWindow pop = new PopupWindow(bubble, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        pop.setOutsideTouchable(true);
        pop.setTouchable(true);
        text.setOnClickListener(v -> pop.dismiss());
        return pop;
    }

    /** Puts the title bar back to the theme's colour (the pages that tint it call this when they go). */
    public static void resetTitleBarAndStatusBarBgColor() {
        Activity activity = MiddlewareProxy.getCurrentActivity();
        if (activity != null && Build.VERSION.SDK_INT >= 21) {
            TypedValue value = new TypedValue();
            if (activity.getTheme().resolveAttribute(android.R.attr.colorPrimaryDark, value, true)) {
                activity.getWindow().setStatusBarColor(value.data);
            }
        }
    }

    /** Marks an adapter view's data as changed, so it lays out anew when it comes back. */
    public static void setDataChanged(Object view, boolean changed) {
        if (view instanceof AdapterView) {
            try {
                Field f = AdapterView.class.getDeclaredField("mDataChanged");
                f.setAccessible(true);
                f.setBoolean(view, changed);
            } catch (ReflectiveOperationException e) {
                Logger.e(TAG, "data changed flag not set: " + e);
            }
        }
    }

    // ---- the device ------------------------------------------------------------------------

    public static int getDensity() {
        return (int) app().getResources().getDisplayMetrics().density;
    }

    public static int getWindowHeight() {
        return app().getResources().getDisplayMetrics().heightPixels;
    }

    public static int getWindowWidth() {
        return app().getResources().getDisplayMetrics().widthPixels;
    }

    public static boolean isLandscape() {
        return app().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    public static int getTitleBarHeight(Context context) {
        TypedValue value = new TypedValue();
        if (context.getTheme().resolveAttribute(android.R.attr.actionBarSize, value, true)) {
            return TypedValue.complexToDimensionPixelSize(value.data, context.getResources().getDisplayMetrics());
        }
        return 0;
    }

    /** Meizu's smart bar, on Meizu devices that have one. */
    public static boolean hasMeizuSmartBar() {
        return "meizu".equalsIgnoreCase(Build.MANUFACTURER) && getMeizuSmartBarHeight(app()) > 0;
    }

    public static int getMeizuSmartBarHeight(Context context) {
        int id = context.getResources().getIdentifier("mz_action_button_min_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    public static boolean isEmui() {
        return !SystemProperties.get("ro.build.version.emui", "").isEmpty();
    }

    public static boolean isMIUI() {
        return !SystemProperties.get("ro.miui.ui.version.name", "").isEmpty();
    }

    /** Flyme 5 or newer (the build's display id names Flyme and its version). */
    public static boolean isFlymeV5OrNewer() {
        String display = Build.DISPLAY == null ? "" : Build.DISPLAY;
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("Flyme[^\\d]*(\\d+)").matcher(display);
        return m.find() && Integer.parseInt(m.group(1)) >= 5;
    }

    public static void setSystemPropertyObtained(boolean obtained) {
        systemPropertyObtained = obtained;
    }

    public static boolean isCanUseSdcard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /** Whether the app operation op is allowed to this app (notifications ...). */
    public static boolean checkOp(Object context, int op) {
        Context ctx = context instanceof Context ? (Context) context : app();
        AppOpsManager ops = (AppOpsManager) ctx.getSystemService(Context.APP_OPS_SERVICE);
        return ops == null || ops.checkOpNoThrow(op, ctx.getApplicationInfo().uid, ctx.getPackageName())
                == AppOpsManager.MODE_ALLOWED;
    }

    /** 0 without a network, 1 on wifi, 2 on a mobile network. */
    public static int currentNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return 0;
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? 1 : 2;
    }

    /** Whether the stock app's main screen is gone. */
    public static boolean isHexinActivityFinished() {
        Activity activity = MiddlewareProxy.getCurrentActivity();
        return activity == null || activity.isFinishing();
    }

    /** The user agent of the app's HTTP requests. */
    public static String getHexinUA(Context context) {
        return "Hexin_Gphone/" + versionName(context, context.getPackageName())
                + " (Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + ")";
    }

    /** No ad tracking is added: the ad service is not part of this build. */
    public static String getmAdsTrackStr() {
        return "";
    }

    public static String buildIntentInfo(Intent intent) {
        if (intent == null) {
            return "null";
        }
        StringBuilder b = new StringBuilder(intent.toString());
        Bundle extras = intent.getExtras();
        if (extras != null) {
            for (String key : extras.keySet()) {
                b.append(' ').append(key).append('=').append(extras.get(key));
            }
        }
        return b.toString();
    }

    // ---- other apps ------------------------------------------------------------------------

    private static String versionName(Context context, String pkg) {
        PackageInfo info = packageInfo(context, pkg);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    private static PackageInfo packageInfo(Context context, String pkg) {
        try {
            return context.getPackageManager().getPackageInfo(pkg, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static boolean isAppInstalled(Context context, String pkg) {
        return pkg != null && packageInfo(context, pkg) != null;
    }

    /** Whether the installed app pkg has at least version min (a version code, or a dotted name). */
    public static boolean isMinAppSupported(String pkg, Context context, String min) {
        PackageInfo info = packageInfo(context, pkg);
        if (info == null) {
            return false;
        }
        if (min == null || min.trim().isEmpty()) {
            return true;
        }
        if (min.trim().matches("\\d+")) {
            return info.versionCode >= Long.parseLong(min.trim());
        }
        String[] have = (info.versionName == null ? "" : info.versionName).split("\\.");
        String[] need = min.trim().split("\\.");
        for (int i = 0; i < Math.max(have.length, need.length); i++) {
            int h = i < have.length && have[i].matches("\\d+") ? Integer.parseInt(have[i]) : 0;
            int n = i < need.length && need[i].matches("\\d+") ? Integer.parseInt(need[i]) : 0;
            if (h != n) {
                return h > n;
            }
        }
        return true;
    }

    private static void start(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Logger.e(TAG, "nothing opens " + intent);
        }
    }

    public static void openWithExternalWebView(String url) {
        if (url != null) {
            start(app(), new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        }
    }

    public static void showInstalledAppDetails(Context context, String pkg) {
        start(context, new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", pkg, null)));
    }

    public static void startPhoneCallActivity(Context context, String number) {
        start(context, new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number)));
    }

    /** Opens the message composer to number with text (the user sends it). */
    public static void sendMessageForResult(Context context, String number, String text, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + number));
        intent.putExtra("sms_body", text);
        if (context instanceof Activity) {
            try {
                ((Activity) context).startActivityForResult(intent, requestCode);
            } catch (ActivityNotFoundException e) {
                Logger.e(TAG, "no messages app");
            }
        } else {
            start(context, intent);
        }
    }

    // ---- downloads, files and images -------------------------------------------------------

    /** The file name of a download address (its last path part), null when it names none. */
    public static String analysisURL(String url) {
        if (url == null) {
            return null;
        }
        String path = Uri.parse(url).getLastPathSegment();
        return path == null || path.isEmpty() ? null : path;
    }

    /** A download of url into the downloads folder under fileName; null without an address. */
    public static EQSiteInfoBean buildEQSiteInfoBean(String url, String fileName, String name, String md5) {
        if (url == null || url.trim().isEmpty()) {
            return null;
        }
        EQSiteInfoBean bean = new EQSiteInfoBean();
        bean.setDownloadUrl(url);
        bean.setFileName(fileName);
        bean.setFileDir(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath());
        bean.setMd5(md5);
        return bean;
    }

    /** Downloads the bean's file while a progress dialog shows. */
    public static void showLoadingDialog(Context context, Object bean) {
        if (!(bean instanceof EQSiteInfoBean)) {
            return;
        }
        EQSiteInfoBean site = (EQSiteInfoBean) bean;
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage(analysisURL(site.getDownloadUrl()));
        dialog.show();
        unnamed.ThreadPoolManager.getInstance().execute(() -> {
            String file = site.getFileName();
            try {
                byte[] data = HttpClient.execute(new RequestParams(site.getDownloadUrl()));
                File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
                dir.mkdirs();
                try (OutputStream out = new FileOutputStream(new File(dir, file == null ? "download" : file))) {
                    out.write(data);
                }
            } catch (IOException e) {
                Logger.e(TAG, "download failed: " + e);
            }
            unnamed.UiThreadHelper2.runOnUiThread(dialog::dismiss);
        });
    }

    /** The body of a GET of url as text (waits; call off the main thread), null when it fails. */
    public static String requestJsonString(String url) {
        try {
            return new String(HttpClient.execute(new RequestParams(url)), StandardCharsets.UTF_8);
        } catch (IOException e) {
            Logger.e(TAG, "request failed: " + url + " " + e);
            return null;
        }
    }

    public static Bitmap downLoadImage(String url) {
        try {
            byte[] data = HttpClient.execute(new RequestParams(url));
            return BitmapFactory.decodeByteArray(data, 0, data.length);
        } catch (IOException e) {
            Logger.e(TAG, "image not loaded: " + url);
            return null;
        }
    }

    /** The image at url, kept in dir as well (under its cache name). */
    public static Bitmap downLoadImage(String url, String dir) {
        Bitmap bitmap = downLoadImage(url);
        if (bitmap != null && dir != null) {
            saveImageToCache(bitmap, new File(dir, createBitmapName(url)));
        }
        return bitmap;
    }

    /** The cache file name of an image address: its MD5. */
    public static String createBitmapName(String url) {
        return Md5Util.getMd5(url);
    }

    public static void saveImageToCache(Bitmap bitmap, File file) {
        if (bitmap == null || file == null) {
            return;
        }
        File parent = file.getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            Logger.e(TAG, "image not cached: " + e);
        }
    }

    /** The power of two by which to shrink an image of options' size to reqWidth x reqHeight. */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int size = 1;
        if (reqWidth <= 0 || reqHeight <= 0) {
            return size;
        }
        int h = options.outHeight;
        int w = options.outWidth;
        while (h / (size * 2) >= reqHeight && w / (size * 2) >= reqWidth) {
            size *= 2;
        }
        return size;
    }

    public static void writeStringCache(File file, String text) {
        if (file == null || text == null) {
            return;
        }
        File parent = file.getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            Logger.e(TAG, "cache not written: " + e);
        }
    }

    /**
     * The JSON text of a compressed answer: bytes (or Base64 text) in gzip or zlib; text that is
     * JSON already comes back as it is.
     */
    public static String uncompressedJsonData(Object data) {
        byte[] bytes;
        if (data instanceof byte[]) {
            bytes = (byte[]) data;
        } else if (data != null) {
            String text = data.toString().trim();
            if (text.startsWith("{") || text.startsWith("[")) {
                return text;
            }
            try {
                bytes = Base64.decode(text, Base64.DEFAULT);
            } catch (IllegalArgumentException e) {
                return text;
            }
        } else {
            return null;
        }
        boolean gzip = bytes.length > 1 && (bytes[0] & 0xff) == 0x1f && (bytes[1] & 0xff) == 0x8b;
        try (InputStream in = gzip ? new GZIPInputStream(new ByteArrayInputStream(bytes))
                : new InflaterInputStream(new ByteArrayInputStream(bytes))) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return new String(bytes, StandardCharsets.UTF_8);
        }
    }

    /**
     * Reads an XML answer into data: its request type (reqtype), code and message (elements or
     * attributes of those names), and each record (an element with attributes, or an element
     * whose children are all text) as a map of names to values in dataList.
     */
    public static void stuffXml(ByteArrayInputStream in, ResponseData data) {
        Vector<HashMap<String, String>> records = new Vector<>();
        Map<String, String> top = new HashMap<>();
        try {
            XmlPullParser p = android.util.Xml.newPullParser();
            p.setInput(in, "UTF-8");
            HashMap<String, String> record = null;
            int recordDepth = -1;
            int e = p.getEventType();
            while (e != XmlPullParser.END_DOCUMENT) {
                // Reading an element's text may already stand on the next tag: that tag is read next.
                boolean advanced = false;
                if (e == XmlPullParser.START_TAG) {
                    String name = p.getName().toLowerCase();
                    boolean opensRecord = record == null && p.getDepth() > 1 && p.getAttributeCount() > 0
                            && !top.containsKey(name);
                    for (int i = 0; record == null && !opensRecord && i < p.getAttributeCount(); i++) {
                        top.putIfAbsent(p.getAttributeName(i).toLowerCase(), p.getAttributeValue(i));
                    }
                    if (opensRecord) {
                        record = new HashMap<>();
                        recordDepth = p.getDepth();
                        for (int i = 0; i < p.getAttributeCount(); i++) {
                            record.put(p.getAttributeName(i), p.getAttributeValue(i));
                        }
                    } else if (record == null && p.getDepth() > 1 && isRecordTag(name)) {
                        record = new HashMap<>();
                        recordDepth = p.getDepth();
                    } else if (record != null && p.getDepth() == recordDepth + 1) {
                        record.put(p.getName(), p.nextText());
                    } else if (record == null) {
                        String text = p.next() == XmlPullParser.TEXT ? p.getText().trim() : null;
                        if (text != null) {
                            top.put(name, text);
                        }
                        advanced = p.getEventType() != XmlPullParser.TEXT;
                    }
                } else if (e == XmlPullParser.END_TAG && record != null && p.getDepth() == recordDepth) {
                    records.add(record);
                    record = null;
                }
                e = advanced ? p.getEventType() : p.next();
            }
        } catch (Exception e) {
            Logger.e(TAG, "xml answer not read: " + e);
        }
        set(data, "reqType", first(top, "reqtype", "req_type", "type"));
        set(data, "code", first(top, "code", "errorcode", "error_code", "retcode"));
        set(data, "message", first(top, "message", "msg", "errormsg", "error_msg"));
        set(data, "dataList", records);
    }

    private static boolean isRecordTag(String name) {
        return name.equals("item") || name.equals("record") || name.equals("row") || name.equals("data");
    }

    private static String first(Map<String, String> map, String... keys) {
        for (String k : keys) {
            if (map.containsKey(k)) {
                return map.get(k);
            }
        }
        return null;
    }

    /** Sets data's field name (the answer's fields are ResponseData's). */
    private static void set(Object data, String name, Object value) {
        try {
            data.getClass().getField(name).set(data, value);
        } catch (ReflectiveOperationException e) {
            Logger.e(TAG, "ResponseData has no " + name);
        }
    }

    // ---- stored passwords of bound accounts ------------------------------------------------

    private static Cipher cipher(int mode, byte[] key) throws Exception {
        byte[] k = MessageDigest.getInstance("SHA-256").digest(key);
        Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
        c.init(mode, new SecretKeySpec(k, 0, 16, "AES"));
        return c;
    }

    /** text encrypted under key (AES); getRunDecipheringString reads it back. */
    public static byte[] getRunEncryptString(String text, byte[] key) {
        try {
            return cipher(Cipher.ENCRYPT_MODE, key).doFinal(text.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            Logger.e(TAG, "not encrypted: " + e);
            return null;
        }
    }

    public static String getRunDecipheringString(byte[] data, byte[] key) {
        try {
            return new String(cipher(Cipher.DECRYPT_MODE, key).doFinal(data), StandardCharsets.UTF_8);
        } catch (Exception e) {
            Logger.e(TAG, "not decrypted: " + e);
            return null;
        }
    }

    // ---- the last signed-in user -----------------------------------------------------------

    /** Keeps the name the user signed in with (loginType or error code of the sign-in). */
    public static void saveTHSLastUserName(String userName, Context context, int loginType) {
        SpHelper.putString(context, SP_LAST_USER, "user_name", userName);
    }

    /** Keeps the mobile number and its country code of a sign-in by phone. */
    public static void saveTHSLastUserName(String mobile, Context context, int errorCode, String countryCode) {
        SpHelper.putString(context, SP_LAST_USER, "mobile", mobile);
        SpHelper.putString(context, SP_LAST_USER, "country_code", countryCode);
    }

    public static String getTHSLastUserName(Context context) {
        return SpHelper.getString(context, SP_LAST_USER, "user_name", "");
    }

    public static String getTHSLastMobileNumber(Context context) {
        return SpHelper.getString(context, SP_LAST_USER, "mobile", "");
    }

    public static String getTHSLastCountryCode(Context context) {
        return SpHelper.getString(context, SP_LAST_USER, "country_code", "");
    }

    /** Opens the page where the user binds a mobile number: the login screen's phone (check-code) page. */
    public static void jumpToBindMobilePage(Context context) {
        Intent intent = new Intent();
        intent.setClassName(context, "com.evtanix.plat.android.LoginAndRegisterActivity");
        intent.putExtra("param", "directPhone");
        start(context, intent);
    }
}
