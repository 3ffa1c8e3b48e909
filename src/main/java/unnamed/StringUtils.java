/*
 * Turns relative paths into addresses on a server named by system properties, cuts the JSON out of
 * answer text, checks and masks form input, formats numbers, rates and times for display, and
 * drives the soft keyboard, sharing and a few system pages. Many public methods are aliases that
 * forward to one worker such as buildUrl, join, extractJson, showSoftInput or isValidIdCard, so
 * behaviour changes belong in the worker. Every method that takes an Object context resolves it
 * through app(), which falls back to the current application when the argument is not a Context.
 * Settings come from one private preference file whose values fundSetting Base64-decodes before
 * use.
 */
package unnamed;

import java.io.File;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

import android.app.Activity;
import android.app.ActivityThread;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.util.Base64;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

/**
 * The fund app's text, address, input and device helpers. A path that the app asks for (a request,
 * a page, a help page) becomes a full address on the fund server that the setting names
 * (evtanix.server.host, port evtanix.server.port.http, this machine by default). The fund app's own
 * settings (file sp_hexin_new, Base64 text, as MelretorSPConfig keeps them) decide the product's
 * names and the buy page.
 */
public class StringUtils {

    /** The platform code that the fund server expects in "operator": 1 is Android. */
    private static final String OPERATOR_ANDROID = "1";
    /**
     * The one preference file that fundSetting reads and that the debug methods dump, clear and
     * share.
     */
    private static final String FUND_SETTINGS = "sp_hexin_new";
    /**
     * Text colours used by the coloured formatRate: a positive value gets RED, a negative one
     * GREEN, and zero NEUTRAL, an opaque dark grey.
     */
    private static final int RED = Color.rgb(244, 53, 49);
    private static final int GREEN = Color.rgb(39, 174, 96);
    private static final int NEUTRAL = 0xFF323232;
    /**
     * Eleven digits: a 1, a second digit from 3 to 9, then nine more; matches() requires the whole
     * trimmed text to fit.
     */
    private static final Pattern MOBILE = Pattern.compile("1[3-9]\\d{9}");
    /**
     * Checked after spaces are removed, so "6222 0200 1234 5678" counts as sixteen digits and
     * passes.
     */
    private static final Pattern BANK_CARD = Pattern.compile("\\d{12,19}");
    private static final Pattern NAME = Pattern.compile("[\\u4e00-\\u9fa5·•]{2,15}");
    /**
     * Accepts "12", "12.", ".5", "-3.25" and "+7"; rejects "", ".", "1e5" and "1,000". Every
     * accepted form is also valid input to new BigDecimal, which the rate and limit formatters
     * rely on.
     */
    private static final Pattern NUMBER = Pattern.compile("[-+]?(\\d+(\\.\\d*)?|\\.\\d+)");
    private static final Pattern PASSWORD = Pattern.compile("\\d{6}");
    /**
     * One weight for each of the first seventeen digits of an identity number; digit i is
     * multiplied by the weight at index i.
     */
    private static final int[] ID_WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    /**
     * Indexed by the weighted sum mod 11; the character found there must equal the eighteenth
     * character, so a remainder of 2 demands 'X'.
     */
    private static final String ID_CHECK = "10X98765432";

    // ---- addresses -------------------------------------------------------------------------

    /** The fund server's address: http://HOST:PORT. */
    static String serverBase() {
        return "http://" + System.getProperty("evtanix.server.host", "127.0.0.1") + ":"
                + Integer.getInteger("evtanix.server.port.http", HttpClient.DEFAULT_PORT);
    }

    /** path on the fund server; a full address stays as it is. */
    public static String buildUrl(String path) {
        // Null passes through unchanged, so each alias below also returns null for null.
        if (path == null) {
            return null;
        }
        // The prefix test is case-sensitive and covers just these two schemes; any other text is
        // treated as a path on the server.
        if (path.startsWith("http://") || path.startsWith("https://")) {
            return path;
        }
        // Exactly one slash joins base and path: "api/list" and "/api/list" both give base +
        // "/api/list", and "" gives base + "/".
        return serverBase() + (path.startsWith("/") ? path : "/" + path);
    }

    /**
     * From here to processUrl each builder and getter forwards to buildUrl unchanged; the name a
     * caller picks selects no different behaviour.
     */
    public static String getFullUrl(String path) {
        return buildUrl(path);
    }

    public static String buildDataUrl(String path) {
        return buildUrl(path);
    }

    public static String buildHelpUrl(String path) {
        return buildUrl(path);
    }

    public static String buildHtmlUrl(String path) {
        return buildUrl(path);
    }

    public static String buildIndexUrl(String path) {
        return buildUrl(path);
    }

    public static String buildPageUrl(String path) {
        return buildUrl(path);
    }

    public static String buildPublicUrl(String path) {
        return buildUrl(path);
    }

    public static String buildRequestUrl(String path) {
        return buildUrl(path);
    }

    public static String buildRequestUrl(Context context, String path) {
        return buildUrl(path);
    }

    public static String buildServerUrl(String path) {
        return buildUrl(path);
    }

    public static String buildServiceUrl(String path) {
        return buildUrl(path);
    }

    public static String buildTradeUrl(String path) {
        return buildUrl(path);
    }

    public static String buildWebUrl(String path) {
        return buildUrl(path);
    }

    public static String getBaseUrl(String path) {
        return buildUrl(path);
    }

    public static String getDataUrl(String path) {
        return buildUrl(path);
    }

    public static String getFundUrl(String path) {
        return buildUrl(path);
    }

    public static String getHelpUrl(String path) {
        return buildUrl(path);
    }

    public static String getRealUrl(String path) {
        return buildUrl(path);
    }

    public static String getRequestUrl(String path) {
        return buildUrl(path);
    }

    public static String getServerUrl(String path) {
        return buildUrl(path);
    }

    public static String getServiceUrl(String path) {
        return buildUrl(path);
    }

    public static String getTradeUrl(String path) {
        return buildUrl(path);
    }

    public static String getUrl(String path) {
        return buildUrl(path);
    }

    public static String toFullUrl(String path) {
        return buildUrl(path);
    }

    public static String toRequestUrl(String path) {
        return buildUrl(path);
    }

    public static String processUrl(String path) {
        return buildUrl(path);
    }

    /** The path trimmed, with one leading "/". */
    public static String normalize(String path) {
        if (path == null) {
            return null;
        }
        // Trimming comes before the slash checks, so " api " becomes "/api".
        String p = path.trim();
        // Each pass drops one character, so any run of leading slashes shrinks to one: "///a"
        // becomes "/a".
        while (p.startsWith("//")) {
            p = p.substring(1);
        }
        // Text starting with "http" is kept as an absolute address; anything else gains one
        // leading slash, and "" becomes "/".
        return p.startsWith("/") || p.startsWith("http") ? p : "/" + p;
    }

    /** base followed by the ten values as path segments: base/v1/v2/.../v10. */
    public static String buildPath(String base, String v1, String v2, String v3, String v4, String v5,
            String v6, String v7, String v8, String v9, String v10) {
        // Null segments are written as the text "null", since StringBuilder.append of a null
        // String appends those four characters.
        return join(base, "/", v1, v2, v3, v4, v5, v6, v7, v8, v9, v10);
    }

    public static String buildUrl(String base, String v1, String v2, String v3, String v4, String v5,
            String v6, String v7, String v8, String v9, String v10) {
        return join(base, "/", v1, v2, v3, v4, v5, v6, v7, v8, v9, v10);
    }

    /** base followed by the values as path segments. */
    public static String format(String base, String... values) {
        // With no values the result is base plus a trailing slash when base is non-empty and lacks
        // one: format("x") gives "x/".
        return join(base, "/", values);
    }

    public static String formatUrl(String base, String v1, String v2, String v3, String v4, String v5,
            String v6, String v7, String v8, String v9, String v10) {
        return join(base, "/", v1, v2, v3, v4, v5, v6, v7, v8, v9, v10);
    }

    /** base followed by the ten values joined by "_" (the list address that MyFundListRequest splits on "_"). */
    public static String joinUrl(String base, String v1, String v2, String v3, String v4, String v5,
            String v6, String v7, String v8, String v9, String v10) {
        // join adds a slash after base only for the "/" separator, so here base and the first
        // value touch: base "list" and values "a", "b" give "lista_b" followed by the remaining
        // values.
        return join(base, "_", v1, v2, v3, v4, v5, v6, v7, v8, v9, v10);
    }

    private static String join(String base, String separator, String... values) {
        // A null base counts as "", and then no leading slash is added before the first value.
        StringBuilder b = new StringBuilder(base == null ? "" : base);
        // The slash after base is added only when base is non-empty, lacks a trailing slash and
        // the separator is "/".
        if (b.length() > 0 && "/".equals(separator) && b.charAt(b.length() - 1) != '/') {
            b.append('/');
        }
        for (int i = 0; i < values.length; i++) {
            // The separator goes between values only, never after the last one.
            if (i > 0) {
                b.append(separator);
            }
            b.append(values[i]);
        }
        return b.toString();
    }

    /** The JSON part of an answer: from its first '{' or '[' to the last matching closer. */
    public static String extractJson(String text) {
        if (text == null) {
            return null;
        }
        int obj = text.indexOf('{');
        int arr = text.indexOf('[');
        // Whichever of '{' and '[' comes first decides the kind of JSON; a negative index means
        // that character is absent.
        int start = obj < 0 ? arr : arr < 0 ? obj : Math.min(obj, arr);
        if (start < 0) {
            // Text with neither opener is returned trimmed, not null, so callers still get the
            // whole answer.
            return text.trim();
        }
        // The closer is the last one of the same kind in the whole text, not the one that balances
        // the opener: for cb({"a":[1]}); the start is the '{' at index 3 and the result is
        // {"a":[1]}.
        int end = text.lastIndexOf(text.charAt(start) == '{' ? '}' : ']');
        // When no matching closer follows the start, everything from the opener to the end is
        // returned.
        return end > start ? text.substring(start, end + 1) : text.substring(start);
    }

    public static String processResponse(String text) {
        return extractJson(text);
    }

    public static String unwrapResponse(String text) {
        return extractJson(text);
    }

    public static String decodeText(String text) {
        return extractJson(text);
    }

    /** The body of a GET of url (waits for it; call off the main thread), null when it fails. */
    public static String requestData(String url) {
        try {
            // The path goes through buildUrl first, and the body bytes are decoded as UTF-8. Any
            // exception, network or decoding, is logged with the address and turned into null, so
            // every caller must check for null.
            return new String(HttpClient.execute(new RequestParams(buildUrl(url))), "UTF-8");
        } catch (Exception e) {
            Logger.e("StringUtils", "request failed: " + url + " " + e);
            return null;
        }
    }

    public static String getUrlContent(String url) {
        return requestData(url);
    }

    /** The WebView's user agent with the app's name and version added. */
    public static String buildUserAgent(WebView webView) {
        // With a null view the agent text is "" and the version comes from the application found
        // by app(null), so the result then starts with a space.
        String ua = webView == null ? "" : webView.getSettings().getUserAgentString();
        Context context = webView == null ? null : webView.getContext();
        return ua + " Hexin_Fund/" + getVersionName(context);
    }

    public static String getUserAgent(WebView webView) {
        return buildUserAgent(webView);
    }

    public static void openUrl(String url, Activity activity) {
        // Null activity or an empty address does nothing; Uri.parse does not validate the text, so
        // a malformed address only fails when no app accepts it.
        if (activity == null || isEmpty(url)) {
            return;
        }
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            // Only ActivityNotFoundException is caught; other failures from startActivity reach
            // the caller.
            Logger.e("StringUtils", "no app opens " + url);
        }
    }

    public static void openDownloadUrl(String url, Activity activity) {
        openUrl(url, activity);
    }

    // ---- app, device and network -----------------------------------------------------------

    private static Context app(Object context) {
        // Any non-Context argument, null included, resolves to the running application through
        // ActivityThread.currentApplication(), a platform call hidden from the public SDK; this is
        // what lets the Object-typed methods accept anything.
        return context instanceof Context ? (Context) context : ActivityThread.currentApplication();
    }

    public static String getOperator(Object context) {
        return OPERATOR_ANDROID;
    }

    public static String getVersionName(Object context) {
        Context ctx = app(context);
        try {
            PackageInfo info = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
            // A missing versionName becomes "", and any failure of the package lookup also gives
            // "", so the user agent never carries "null".
            return info.versionName == null ? "" : info.versionName;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getVersion(Context context) {
        return getVersionName(context);
    }

    public static String getAppVersion(Context context) {
        return getVersionName(context);
    }

    public static String getApiVersion(Context context) {
        return getVersionName(context);
    }

    public static boolean isNetworkAvailable() {
        return isNetworkAvailable(null);
    }

    public static boolean isNetworkAvailable(Object context) {
        // A missing connectivity service or no active network both give false; an active network
        // must also report isConnected, not just exist.
        ConnectivityManager cm = (ConnectivityManager) app(context).getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isNetworkConnected(Context context) {
        return isNetworkAvailable(context);
    }

    public static boolean isWifi(Context context) {
        ConnectivityManager cm = (ConnectivityManager) app(context).getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // True only when the active network is connected and of type TYPE_WIFI; mobile or other
        // types give false.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static Boolean isWifiConnected(Context context) {
        // Autoboxed from isWifi, so the Boolean is never null.
        return isWifi(context);
    }

    public static double getScreenHeight() {
        // Uses the application's resources, so the value follows the current display
        // configuration; the pixel count is widened to double.
        return app(null).getResources().getDisplayMetrics().heightPixels;
    }

    public static int getScreenWidth() {
        return app(null).getResources().getDisplayMetrics().widthPixels;
    }

    /** The external storage, null when none is mounted. */
    public static File getSdCardDir() {
        // Only MEDIA_MOUNTED counts; a read-only mount or a removed card gives null.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                ? Environment.getExternalStorageDirectory() : null;
    }

    public static File getSdcardDir() {
        return getSdCardDir();
    }

    public static int getSdkInt() {
        return Build.VERSION.SDK_INT;
    }

    public static int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }

    // ---- soft keyboard ---------------------------------------------------------------------

    private static InputMethodManager ime(Context context) {
        // Resolved through app(), so a null context still reaches the input method service of the
        // application.
        return (InputMethodManager) app(context).getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    private static void hide(Context context, View view) {
        // A null view makes every hide call a no-op.
        if (view != null) {
            ime(context).hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void hideSoftInput(Activity activity) {
        if (activity != null) {
            View focus = activity.getCurrentFocus();
            // With nothing focused the decor view supplies the window token, so the keyboard is
            // still hidden for that window.
            hide(activity, focus != null ? focus : activity.getWindow().getDecorView());
        }
    }

    public static void hideSoftInput(Object context, Object view) {
        // A View argument wins; otherwise an Activity context falls back to its focused view, and
        // anything else does nothing.
        if (view instanceof View) {
            hide(app(context), (View) view);
        } else if (context instanceof Activity) {
            hideSoftInput((Activity) context);
        }
    }

    public static void closeInput(Activity activity) {
        hideSoftInput(activity);
    }

    public static void closeInput(Activity activity, View view) {
        hide(activity, view);
    }

    public static void hideInputMethod(Activity activity, EditText editText) {
        hide(activity, editText);
    }

    public static void hideKeyboard(Object context, EditText editText) {
        hide(app(context), editText);
    }

    public static void hideSoftKeyboard(Context context, View view) {
        hide(context, view);
    }

    /** Shows the keyboard for editText when show is true, hides it otherwise. */
    public static void showSoftInput(boolean show, EditText editText) {
        if (editText == null) {
            return;
        }
        if (show) {
            // Focus is requested first because the input method opens only for the focused view;
            // SHOW_IMPLICIT marks the request as not made explicitly by the user.
            editText.requestFocus();
            ime(editText.getContext()).showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        } else {
            hide(editText.getContext(), editText);
        }
    }

    /**
     * This and the next four methods forward to showSoftInput with the same arguments.
     */
    public static void showKeyboard(boolean show, EditText editText) {
        showSoftInput(show, editText);
    }

    public static void showSoftKeyboard(boolean show, EditText editText) {
        showSoftInput(show, editText);
    }

    public static void handleSoftInput(boolean show, EditText editText) {
        showSoftInput(show, editText);
    }

    public static void setKeyboardVisible(boolean show, EditText editText) {
        showSoftInput(show, editText);
    }

    public static void toggleSoftInput(boolean show, EditText editText) {
        showSoftInput(show, editText);
    }

    /** Whether the keyboard covers the window: the visible frame is short of the screen by more than a fifth. */
    public static boolean isSoftInputShown(Activity activity) {
        if (activity == null) {
            return false;
        }
        View root = activity.getWindow().getDecorView();
        Rect visible = new Rect();
        // The visible frame excludes whatever covers the window, so its bottom rises when the
        // keyboard opens.
        root.getWindowVisibleDisplayFrame(visible);
        int height = root.getRootView().getHeight();
        // With a root height of 2000 and a visible bottom of 1400 the gap is 600, above 400, so
        // true; a bottom of 1900 leaves 100, so false. A view not yet laid out has height 0 and
        // gives false.
        return height > 0 && height - visible.bottom > height / 5;
    }

    public static boolean isKeyboardShown(Activity activity) {
        return isSoftInputShown(activity);
    }

    public static boolean isSoftKeyboardShowing(Activity activity) {
        return isSoftInputShown(activity);
    }

    public static void onActivityPause(Object activity) {
        // Anything other than an Activity is ignored.
        if (activity instanceof Activity) {
            hideSoftInput((Activity) activity);
        }
    }

    // ---- empty, number and comparison checks -----------------------------------------------

    public static boolean isEmpty(Object value) {
        // Goes by toString, so an object printing "" counts as empty, while whitespace-only text
        // does not (unlike isBlank).
        return value == null || value.toString().length() == 0;
    }

    public static boolean isNullOrEmpty(String text) {
        return text == null || text.length() == 0;
    }

    public static boolean isNotEmpty(String text) {
        return !isNullOrEmpty(text);
    }

    public static boolean isBlank(String text) {
        return text == null || text.trim().length() == 0;
    }

    /** No value: null, blank, "null" or the placeholder "--". */
    public static boolean isEmptyValue(String text) {
        // trim() is reached only for non-null text because isBlank short-circuits; "NULL" and "
        // null " also count as empty.
        return isBlank(text) || "null".equalsIgnoreCase(text.trim()) || "--".equals(text.trim());
    }

    public static boolean isNull(View view) {
        return view == null;
    }

    public static String nullToEmpty(String text) {
        return text == null ? "" : text;
    }

    public static boolean isNumeric(String text) {
        // The text is trimmed before matching, so " 12.5 " counts as a number.
        return text != null && NUMBER.matcher(text.trim()).matches();
    }

    public static boolean isNumber(String text) {
        return isNumeric(text);
    }

    public static boolean isValidNumber(String text) {
        return isNumeric(text);
    }

    /** The number of digits after the decimal point. */
    public static int getDecimalCount(String text) {
        if (text == null) {
            return 0;
        }
        int dot = text.indexOf('.');
        // Counts every character after the first dot: "1.50" gives 2, "12." gives 0, "1.2.3" gives
        // 3.
        return dot < 0 ? 0 : text.length() - dot - 1;
    }

    /** The text as an int, 0 when it is no number. */
    public static int parseInt(String text) {
        try {
            // Null (via the exception from trim), decimals such as "12.5" and values beyond int
            // such as "3000000000" all end in 0.
            return Integer.parseInt(text.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    public static boolean isDoubleEqual(double a, double b) {
        // An absolute tolerance: 0.1 + 0.2 equals 0.3 here, while values around 1e-7 apart from
        // zero also compare equal.
        return Math.abs(a - b) < 1e-6;
    }

    public static boolean isEqual(double a, double b) {
        return isDoubleEqual(a, b);
    }

    public static boolean exceedsLength(String text, int max) {
        // Null text never exceeds the limit.
        return text != null && text.length() > max;
    }

    public static boolean isLengthOver(String text, int max) {
        return exceedsLength(text, max);
    }

    public static String replace(String text, String target, String replacement) {
        // Only null text is handled; a null target or replacement makes String.replace throw
        // NullPointerException.
        return text == null ? null : text.replace(target, replacement);
    }

    /** text split at each occurrence of separator, taken as plain text (not a pattern). */
    public static String[] split(String text, String separator) {
        if (text == null) {
            return null;
        }
        List<String> parts = new ArrayList<>();
        int from = 0;
        int at;
        // An empty separator never enters the loop, so the whole text comes back as one part;
        // "a,,b" on "," gives "a", "", "b", and "a," gives "a", "" because trailing empty parts
        // are kept, unlike String.split.
        while (!separator.isEmpty() && (at = text.indexOf(separator, from)) >= 0) {
            parts.add(text.substring(from, at));
            from = at + separator.length();
        }
        parts.add(text.substring(from));
        return parts.toArray(new String[0]);
    }

    // ---- identity checks of the account forms ----------------------------------------------

    public static boolean isMobileNumber(String text) {
        return text != null && MOBILE.matcher(text.trim()).matches();
    }

    public static boolean isValidMobile(String text) {
        return isMobileNumber(text);
    }

    public static boolean isValidMobileNumber(String text) {
        return isMobileNumber(text);
    }

    public static boolean isBankCardNumber(String text) {
        // Only spaces are removed before matching; dashes or tabs make the number fail.
        return text != null && BANK_CARD.matcher(text.replace(" ", "")).matches();
    }

    public static boolean isValidBankCard(String text) {
        return isBankCardNumber(text);
    }

    public static boolean isValidBankCardNumber(String text) {
        return isBankCardNumber(text);
    }

    /** A real name: 2 to 15 Chinese characters (with the middle dot of transcribed names). */
    public static boolean isValidName(String text) {
        // Trimmed before matching, so surrounding spaces are allowed.
        return text != null && NAME.matcher(text.trim()).matches();
    }

    /** A resident identity card number: 15 digits, or 17 digits and the check character of ISO 7064. */
    public static boolean isValidIdCard(String text) {
        if (text == null) {
            return false;
        }
        // Upper-casing lets a lowercase x pass as the check character.
        String id = text.trim().toUpperCase(Locale.ROOT);
        // A fifteen-digit number is accepted on its format alone, without any check character.
        if (id.matches("\\d{15}")) {
            return true;
        }
        if (!id.matches("\\d{17}[\\dX]")) {
            return false;
        }
        // Each of the first seventeen digits times its weight is summed; the sum mod 11 then picks
        // the expected character from ID_CHECK.
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * ID_WEIGHTS[i];
        }
        return ID_CHECK.charAt(sum % 11) == id.charAt(17);
    }

    public static boolean isIdCardNumber(String text) {
        return isValidIdCard(text);
    }

    /** A trade password has six digits. */
    public static boolean isValidPassword(String text) {
        // Matched as given, not trimmed, so " 123456" fails.
        return text != null && PASSWORD.matcher(text).matches();
    }

    public static boolean isPasswordValid(String text) {
        return isValidPassword(text);
    }

    public static boolean isPasswordFormatValid(String text) {
        return isValidPassword(text);
    }

    /** Not one digit repeated and not a run of digits counting up or down (111111, 123456, 654321). */
    public static boolean isValidPasswordComplexity(String text) {
        // Text shorter than two characters is rejected, since no step between characters can be
        // measured.
        if (text == null || text.length() < 2) {
            return false;
        }
        boolean same = true;
        boolean up = true;
        boolean down = true;
        for (int i = 1; i < text.length(); i++) {
            // Steps are differences of character codes, so non-digits are compared too; "123456"
            // keeps up true and fails, "123455" breaks both same and up on its last step and
            // passes, and "135791" passes because no step is 0, 1 or -1 throughout.
            int step = text.charAt(i) - text.charAt(i - 1);
            same &= step == 0;
            up &= step == 1;
            down &= step == -1;
        }
        return !same && !up && !down;
    }

    public static boolean isPasswordStrong(String text) {
        return isValidPasswordComplexity(text);
    }

    public static boolean isPasswordComplexEnough(String text) {
        return isValidPasswordComplexity(text);
    }

    public static boolean isPasswordStrengthValid(String text) {
        return isValidPasswordComplexity(text);
    }

    // ---- masks -----------------------------------------------------------------------------

    /** 13812345678 -> 138****5678. */
    public static String maskPhoneNumber(String text) {
        // Text shorter than seven characters is returned unchanged.
        if (text == null || text.length() < 7) {
            return text;
        }
        // Keeps the first three and last four characters with exactly four stars between, so an
        // eleven-digit number hides its middle four.
        return text.substring(0, 3) + "****" + text.substring(text.length() - 4);
    }

    /** The last character of the name, the others as "*". */
    public static String maskName(String text) {
        // Null or a single character is returned unchanged.
        if (text == null || text.length() < 2) {
            return text;
        }
        StringBuilder b = new StringBuilder();
        // One star for every character but the last, so a two-character name gives one star and
        // then the last character.
        for (int i = 1; i < text.length(); i++) {
            b.append('*');
        }
        return b.append(text.charAt(text.length() - 1)).toString();
    }

    public static String formatName(String text) {
        return maskName(text);
    }

    /** The first four and the last four characters, the others as "*". */
    public static String maskCertificateNo(String text) {
        // Eight characters or fewer come back unchanged, since nothing would be left to hide.
        if (text == null || text.length() <= 8) {
            return text;
        }
        StringBuilder b = new StringBuilder(text.substring(0, 4));
        // Adds length minus eight stars: an eighteen-character number becomes four characters, ten
        // stars and four characters.
        for (int i = 8; i < text.length(); i++) {
            b.append('*');
        }
        return b.append(text.substring(text.length() - 4)).toString();
    }

    public static String formatCertificateNo(String text) {
        return maskCertificateNo(text);
    }

    /**
     * A pay request's JSON text for the log: without the holder's certificate, card and capital
     * account numbers, which the request itself still carries.
     */
    public static String payRequestForLog(JSONObject request) throws JSONException {
        // The copy is made by serialising and parsing, so removing keys never touches the caller's
        // object; keys that are absent are simply skipped.
        JSONObject copy = new JSONObject(request.toString());
        copy.remove("certificateNo");
        copy.remove("cardNo");
        copy.remove("capitalAcc");
        return copy.toString();
    }

    /** The card's last four digits as the pages show them after the bank's name: " (尾号1234)". */
    public static String formatBankAccount(String account) {
        // Fewer than four characters come back as given, with null turned into "".
        if (account == null || account.length() < 4) {
            return account == null ? "" : account;
        }
        return " (尾号" + account.substring(account.length() - 4) + ")";
    }

    // ---- numbers ---------------------------------------------------------------------------

    private static String scale(BigDecimal value, int places) {
        // HALF_UP rounds 2.345 to "2.35"; toPlainString keeps large or small values out of
        // exponent notation.
        return value.setScale(places, RoundingMode.HALF_UP).toPlainString();
    }

    public static String formatDecimal(double value, int places) {
        // Going through String.valueOf keeps the decimal text of the double, so 2.675 rounds to
        // "2.68" instead of using the binary value just below it. NaN or an infinity makes the
        // BigDecimal constructor throw NumberFormatException.
        return scale(new BigDecimal(String.valueOf(value)), places);
    }

    public static String formatDouble(double value) {
        return formatDecimal(value, 2);
    }

    public static String formatDouble(Double number, int places) {
        // A null number gives "" instead of throwing.
        return number == null ? "" : formatDecimal(number, places);
    }

    public static String formatFloat(float value, int places) {
        return scale(new BigDecimal(String.valueOf(value)), places);
    }

    public static String formatNumber(Double number, String pattern) {
        // DecimalFormat uses the default locale for its symbols, so the grouping and decimal marks
        // follow the device.
        return number == null ? "" : new DecimalFormat(pattern).format(number);
    }

    /** A fee rate given as a fraction in percent with two decimals ("0.015" -> "1.50%"); "" when it is no number. */
    public static String formatRate(String rate) {
        if (!isNumeric(rate)) {
            return "";
        }
        // The point moves two places before rounding: "-0.0025" gives "-0.25%".
        return scale(new BigDecimal(rate.trim()).movePointRight(2), 2) + "%";
    }

    /** A change in percent with two decimals, its view coloured by its sign; "" (view untouched) when it is no number. */
    public static String formatRate(String rate, TextView textView, Activity activity) {
        if (!isNumeric(rate)) {
            return "";
        }
        // Here the input is already in percent, so no point is moved and no "%" is added: "1.234"
        // gives "1.23", "-0.5" gives "-0.50".
        BigDecimal value = new BigDecimal(rate.trim());
        if (textView != null) {
            // The colour follows signum, so "0.00" counts as zero and gets NEUTRAL.
            textView.setTextColor(value.signum() > 0 ? RED : value.signum() < 0 ? GREEN : NEUTRAL);
        }
        return scale(value, 2);
    }

    public static String formatRatio(String ratio, TextView textView, Activity activity) {
        return formatRate(ratio, textView, activity);
    }

    /** A bank limit in yuan: below ten thousand as given, else in ten thousands ("25000" -> "2.50万"). */
    public static String formatLimit(String limit) {
        if (!isNumeric(limit)) {
            // Non-numeric input is returned as given, with null turned into "".
            return limit == null ? "" : limit;
        }
        BigDecimal value = new BigDecimal(limit.trim());
        // Values below 10000, negatives included, are returned trimmed but not rounded: "5000.5"
        // stays "5000.5".
        if (value.compareTo(BigDecimal.valueOf(10000)) < 0) {
            return limit.trim();
        }
        // Moving the point four places gives ten thousands: "123456" becomes 12.3456 and then
        // "12.35万".
        return scale(value.movePointLeft(4), 2) + "万";
    }

    // ---- texts for the screens -------------------------------------------------------------

    /** A news time (yyyy-MM-dd HH:mm[:ss], or seconds or milliseconds since 1970) as MM-dd HH:mm. */
    public static String formatReleaseTime(String time) {
        if (isBlank(time)) {
            return "";
        }
        // SimpleDateFormat keeps mutable parse state, so one is built per call instead of being
        // shared; output uses the default time zone.
        SimpleDateFormat out = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA);
        String t = time.trim();
        try {
            // Ten digits are read as seconds and multiplied by 1000; thirteen digits are already
            // milliseconds.
            if (t.matches("\\d{10}")) {
                return out.format(new Date(Long.parseLong(t) * 1000L));
            }
            if (t.matches("\\d{13}")) {
                return out.format(new Date(Long.parseLong(t)));
            }
            // More than sixteen characters means the seconds field is present; anything that fails
            // to parse comes back trimmed but otherwise as given.
            String pattern = t.length() > 16 ? "yyyy-MM-dd HH:mm:ss" : "yyyy-MM-dd HH:mm";
            return out.format(new SimpleDateFormat(pattern, Locale.CHINA).parse(t));
        } catch (Exception e) {
            return t;
        }
    }

    /** The text on one line: line breaks as spaces, trimmed. */
    public static String formatText(String text) {
        // A run of line breaks with the whitespace around it collapses to one space: "a \r\n\r\n
        // b" becomes "a b".
        return text == null ? "" : text.replaceAll("\\s*[\\r\\n]+\\s*", " ").trim();
    }

    /**
     * text cut to what the view shows in the given number of lines of width pixels (the view's
     * width, else the screen's, when width is 0), ending in "..." when cut.
     */
    public static String fitTextToWidth(TextView textView, String text, double lines, float width) {
        if (text == null || textView == null) {
            // Null text gives ""; a null view returns the text uncut.
            return text == null ? "" : text;
        }
        // An explicit width wins, then the view's laid-out width, then the screen width for a view
        // not yet measured.
        float w = width > 0 ? width : textView.getWidth() > 0 ? textView.getWidth() : getScreenWidth();
        Paint paint = textView.getPaint();
        // lines may be fractional: a width of 300 and 1.5 lines give 450 pixels of room on one
        // measured line.
        float room = (float) (w * lines);
        if (paint.measureText(text) <= room) {
            return text;
        }
        String ellipsis = "...";
        // breakText counts how many characters fit in the room left after the ellipsis; Math.max
        // keeps the substring end from going negative.
        int end = paint.breakText(text, true, room - paint.measureText(ellipsis), null);
        return text.substring(0, Math.max(0, end)) + ellipsis;
    }

    public static String formatTextForWidth(TextView textView, String text, double lines, float width) {
        return fitTextToWidth(textView, text, lines, width);
    }

    public static String formatContent(TextView textView, String text, double lines, float width) {
        return fitTextToWidth(textView, text, lines, width);
    }

    /** The fund app's setting key in sp_hexin_new (stored Base64 as MelretorSPConfig writes it), "" when none. */
    static String fundSetting(Context context, String key) {
        // Missing keys read as "", which is returned without decoding.
        SharedPreferences prefs = app(context).getSharedPreferences(FUND_SETTINGS, Context.MODE_PRIVATE);
        String value = prefs.getString(key, "");
        if (value.isEmpty()) {
            return "";
        }
        try {
            // The stored value is Base64-decoded into text with the platform's default charset.
            return new String(Base64.decode(value.getBytes(), Base64.DEFAULT));
        } catch (IllegalArgumentException e) {
            // A value that is not valid Base64 is returned as stored.
            return value;
        }
    }

    /** Plan "0" of syb_name_plan names the money fund's in and out recharge and withdraw, others buy and redeem. */
    private static boolean rechargeNames(Object context) {
        // Only "0" selects the recharge and withdraw names; a missing setting reads as "" and so
        // selects buy and redeem.
        return "0".equals(fundSetting(app(context), "syb_name_plan"));
    }

    public static String getRechargeName(Context context) {
        return rechargeNames(context) ? "充值" : "买入";
    }

    public static String getEnchashmentName(Object context) {
        return rechargeNames(context) ? "取现" : "赎回";
    }

    public static String getTitleText(Activity activity) {
        return getEnchashmentName(activity);
    }

    public static String getCashHelpTitle(Activity activity) {
        return getEnchashmentName(activity) + "说明";
    }

    /** The money fund's product name. */
    public static String getSybName(Activity activity) {
        return "收益宝";
    }

    public static String getDisplayName(Context context) {
        return getSybName(null);
    }

    /** Buying offers the money fund as a payment (switch sp_key_shouyibao_buy_switch is "1"): the select page opens. */
    public static boolean needSelectFund(Object context) {
        // A missing switch reads as "" and gives false.
        return "1".equals(fundSetting(app(context), "sp_key_shouyibao_buy_switch"));
    }

    public static boolean isDirectBuyEnabled(Activity activity) {
        return needSelectFund(activity);
    }

    public static boolean useExternalBuyPage(Activity activity) {
        return needSelectFund(activity);
    }

    // ---- the watchlist of funds ("financing", the fund app's HexinFundDataBase) -------------

    /**
     * Whether code is among the user's saved funds: the rows of the fund app's table "financing"
     * (HexinFundDataBase.getFundInfos, reached by name since the fund app is built apart).
     */
    public static boolean isMyFund(Context context, String code) {
        if (code == null) {
            return false;
        }
        try {
            // The class is looked up by name at run time, so its absence or a changed method
            // signature ends in the catch below, not in a link error.
            Class<?> db = Class.forName("com.evtanix.android.bank.manager.HexinFundDataBase");
            Method list = db.getMethod("getFundInfos", Context.class, String.class);
            // A new instance from the no-argument constructor is asked for the rows of table
            // "financing".
            List<?> funds = (List<?>) list.invoke(db.getDeclaredConstructor().newInstance(), app(context), "financing");
            if (funds != null) {
                for (Object fund : funds) {
                    // Each row's getId result must equal code exactly through equals, so an id of
                    // any type other than String never matches.
                    if (code.equals(fund.getClass().getMethod("getId").invoke(fund))) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            // Every reflection or database failure is logged and leads to false.
            Logger.e("StringUtils", "saved funds not readable: " + e);
        }
        return false;
    }

    public static boolean isFundCollected(Object context, String code) {
        return isMyFund(app(context), code);
    }

    public static boolean isFundSaved(Context context, String code) {
        return isMyFund(context, code);
    }

    public static boolean isInWatchlist(Context context, String code) {
        return isMyFund(context, code);
    }

    public static boolean isSelfSelectFund(Context context, String code) {
        return isMyFund(context, code);
    }

    // ---- sharing ---------------------------------------------------------------------------

    /** Shares title, text and url through the system's share sheet. */
    public static void share(String url, String text, Object image, String title, Object context) {
        Context ctx = app(context);
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, title);
        // Null text leaves just the address, otherwise text and address are joined by a space; a
        // null url appears as the text "null" through string concatenation.
        send.putExtra(Intent.EXTRA_TEXT, (text == null ? "" : text + " ") + url);
        Intent chooser = Intent.createChooser(send, title);
        // Starting an activity from a context that is not an Activity requires
        // FLAG_ACTIVITY_NEW_TASK, or the platform throws.
        if (!(ctx instanceof Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            ctx.startActivity(chooser);
        } catch (ActivityNotFoundException e) {
            Logger.e("StringUtils", "nothing shares " + url);
        }
    }

    public static void shareWithImageUrl(String url, String text, Object image, String title, Object context) {
        share(url, text, image, title, context);
    }

    // ---- the developer menu of the fund search page ----------------------------------------

    private static void start(Activity activity, Intent intent) {
        // Only ActivityNotFoundException is caught; other failures reach the caller.
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Logger.e("StringUtils", "no page for " + intent.getAction());
        }
    }

    /** The app's page in the system settings. */
    public static void startDebugPage(Activity activity) {
        // The package URI names the activity's own package, so the settings page opens on this
        // app.
        start(activity, new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null)));
    }

    /** The system's developer settings. */
    public static void startDebugSettings(Activity activity) {
        start(activity, new Intent(Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS));
    }

    public static void toggleDebugMode() {
        // Flips the logger's debug flag on each call.
        Logger.setDebug(!Logger.isDebug());
    }

    public static void debugResetState() {
        Logger.setDebug(false);
    }

    /** The fund app's settings as text, one key=value a line. */
    private static String dump() {
        StringBuilder b = new StringBuilder();
        for (Map.Entry<String, ?> e : app(null).getSharedPreferences(FUND_SETTINGS, Context.MODE_PRIVATE)
                .getAll().entrySet()) {
            // Keys come from the raw file, but each value is read again through fundSetting so the
            // dump shows decoded text.
            b.append(e.getKey()).append('=').append(fundSetting(null, e.getKey())).append('\n');
        }
        return b.toString();
    }

    public static void debugDumpData() {
        Logger.d("StringUtils", dump());
    }

    public static void debugClearData() {
        // clear removes every key and apply writes in the background; afterwards fundSetting
        // returns "" for all keys, so the buy and redeem names apply and needSelectFund is false.
        app(null).getSharedPreferences(FUND_SETTINGS, Context.MODE_PRIVATE).edit().clear().apply();
    }

    public static void debugShareData(Activity activity) {
        // The address is "", so the shared text is the dump followed by a space.
        share("", dump(), null, FUND_SETTINGS, activity);
    }

    // ---- the trading pages -----------------------------------------------------------------

    /** The account's margin (rzrq) detail. */
    public static RzrqDetail findRzrqDetail(ActiveComponent account) {
        // A null account gives null instead of throwing.
        return account == null ? null : account.getRzrqDetail();
    }
}
