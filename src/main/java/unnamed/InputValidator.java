package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.util.regex.Pattern;

/** Checks of what the user types (phone numbers, e-mail) and small rewrites of request texts and addresses. */
public class InputValidator {

    private static final Pattern CHINA_MOBILE = Pattern.compile("1[3-9]\\d{9}");
    private static final Pattern OTHER_PHONE = Pattern.compile("\\d{5,15}");
    static final Pattern EMAIL = Pattern.compile("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+");
    private static final Pattern CODES = Pattern.compile("((?:stock)?codes?=)[^&\\n]*", Pattern.CASE_INSENSITIVE);

    /** url with the parameter "key=value" added to its query. */
    public static String appendParam(String url, String param) {
        if (url == null || param == null || param.isEmpty()) {
            return url;
        }
        return url + (url.contains("?") ? (url.endsWith("?") || url.endsWith("&") ? "" : "&") : "?") + param;
    }

    /** The sign of a number ("+", "-" or "" for zero and text that is none); buffer gets the value without it. */
    public static String formatWithSign(String value, StringBuffer buffer) {
        buffer.setLength(0);
        if (value == null) {
            return "";
        }
        String v = value.trim();
        if (!NumberStringUtil.isNumber(v)) {
            buffer.append(value);
            return "";
        }
        String unsigned = v.startsWith("+") || v.startsWith("-") ? v.substring(1) : v;
        buffer.append(unsigned);
        double d = Double.parseDouble(v);
        return d > 0 ? "+" : d < 0 ? "-" : "";
    }

    public static String format(String value, StringBuffer buffer) {
        return formatWithSign(value, buffer);
    }

    public static String defaultIfNull(String value, String defaultValue) {
        return value == null ? defaultValue : value;
    }

    public static String orDefault(String value, String defaultValue) {
        return defaultIfNull(value, defaultValue);
    }

    /** A mobile number of the country code (86 or none: China's 11 digits; others: 5 to 15 digits). */
    public static boolean isValidPhone(String number, String countryCode) {
        if (number == null) {
            return false;
        }
        String cc = countryCode == null ? "" : countryCode.replace("+", "").trim();
        String n = number.trim();
        return cc.isEmpty() || "86".equals(cc) ? CHINA_MOBILE.matcher(n).matches() : OTHER_PHONE.matcher(n).matches();
    }

    public static boolean isValidPhone(String number) {
        return isValidPhone(number, "86");
    }

    public static boolean isValidMobile(String number, String countryCode) {
        return isValidPhone(number, countryCode);
    }

    public static boolean isPhoneNumber(String number) {
        return isValidPhone(number, "86");
    }

    public static boolean isValidEmail(String text) {
        return text != null && EMAIL.matcher(text.trim()).matches();
    }

    /** Whether files can be written: the external storage is there. */
    public static boolean isStorageAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /** The file path of a picked image's address (a file, or a row of the media store). */
    public static String getPathFromUri(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        try (Cursor c = context.getContentResolver().query(uri, new String[] {MediaStore.Images.Media.DATA},
                null, null, null)) {
            if (c != null && c.moveToFirst()) {
                return c.getString(0);
            }
        } catch (RuntimeException e) {
            Logger.e("InputValidator", "no path for " + uri);
        }
        return uri.getPath();
    }

    /** The request text with its stock codes ("code=", "codes=", "stockcode=") replaced by codes. */
    public static String replaceStockCodes(String request, String codes) {
        if (request == null || codes == null) {
            return request;
        }
        if (request.contains("%s")) {
            return request.replace("%s", codes);
        }
        return CODES.matcher(request).replaceAll("$1" + java.util.regex.Matcher.quoteReplacement(codes));
    }

    /** An address that can be loaded: relative ones after base, spaces encoded. */
    public static String toLegalUrl(String url, String base) {
        if (url == null) {
            return null;
        }
        String u = url.trim();
        if (!u.matches("(?i)^[a-z][a-z0-9+.-]*:.*") && base != null) {
            u = base + u;
        }
        return u.replace(" ", "%20");
    }
}
