package unnamed;

import java.io.File;
import android.widget.TextView;
import android.widget.EditText;
import android.webkit.WebView;
import android.view.View;
import android.content.Context;
import android.app.Activity;

public class StringUtils {
    private static boolean networkAvailable;
    private static double screenHeight;
    private static int screenWidth;
    private static File sdCardDir;
    private static File sdcardDir;
    private static int sdkInt;
    private static int sdkVersion;

    public static String buildDataUrl(String text) {
        return null;
    }

    public static String buildHelpUrl(String text) {
        return null;
    }

    public static String buildHtmlUrl(String text) {
        return null;
    }

    public static String buildIndexUrl(String text) {
        return null;
    }

    public static String buildPageUrl(String text) {
        return null;
    }

    public static String buildPath(String text, String text1, String text2, String text3, String text4, String text5, String text6, String text7, String text8, String text9, String text10) {
        return null;
    }

    public static String buildPublicUrl(String text) {
        return null;
    }

    public static String buildRequestUrl(String text) {
        return null;
    }

    public static String buildRequestUrl(Context context, String text) {
        return null;
    }

    public static String buildServerUrl(String text) {
        return null;
    }

    public static String buildTradeUrl(String text) {
        return null;
    }

    public static String buildUrl(String text) {
        return null;
    }

    public static String buildUserAgent(WebView webView) {
        return null;
    }

    public static String buildWebUrl(String text) {
        return null;
    }

    public static void closeInput(Activity activity) {
    }

    public static void closeInput(Activity activity, View view) {
    }

    public static void debugClearData() {
    }

    public static void debugDumpData() {
    }

    public static void debugResetState() {
    }

    public static void debugShareData(Activity activity) {
    }

    public static String decodeText(String text) {
        return null;
    }

    public static boolean e(Context context) {
        return false;
    }

    public static boolean exceedsLength(String text, int value) {
        return false;
    }

    public static String extractJson(String text) {
        return null;
    }

    public static RzrqDetail findRzrqDetail(ActiveComponent activeComponent) {
        return null;
    }

    public static int fitTextToWidth(TextView textView, String text, double value, int value3) {
        return 0;
    }

    public static String formatBankAccount(String text) {
        return null;
    }

    public static String formatCertificateNo(String text) {
        return null;
    }

    public static String formatContent(TextView textView, String text, double value, float value3) {
        return null;
    }

    public static String formatDecimal(double value, int value1) {
        return null;
    }

    public static String formatDouble(double value) {
        return null;
    }

    public static String formatDouble(Double number, int value) {
        return null;
    }

    public static String formatFloat(float value, int value1) {
        return null;
    }

    public static String formatLimit(String text) {
        return null;
    }

    public static String formatName(String text) {
        return null;
    }

    public static String formatNumber(Double number, String text) {
        return null;
    }

    public static String formatRate(String text) {
        return null;
    }

    public static String formatRate(String text, TextView textView, Activity activity) {
        return null;
    }

    public static String formatRatio(String text, TextView textView, Activity activity) {
        return null;
    }

    public static long formatReleaseTime(String text) {
        return 0L;
    }

    public static String formatText(String text) {
        return null;
    }

    public static int formatTextForWidth(TextView textView, String text, double value, int value3) {
        return 0;
    }

    public static String formatUrl(String text, String text1, String text2, String text3, String text4, String text5, String text6, String text7, String text8, String text9, String text10) {
        return null;
    }

    public static String getApiVersion(Context context) {
        return null;
    }

    public static String getAppVersion(Context context) {
        return null;
    }

    public static String getBaseUrl(String text) {
        return null;
    }

    public static String getCashHelpTitle(Activity activity) {
        return null;
    }

    public static String getDataUrl(String text) {
        return null;
    }

    public static int getDecimalCount(String text) {
        return 0;
    }

    public static String getDisplayName(Context context) {
        return null;
    }

    public static String getEnchashmentName(Object arg) {
        return null;
    }

    public static String getFullUrl(String text) {
        return null;
    }

    public static String getFundUrl(String text) {
        return null;
    }

    public static String getHelpUrl(String text) {
        return null;
    }

    public static String getOperator(Object arg) {
        return null;
    }

    public static String getRealUrl(String text) {
        return null;
    }

    public static String getRechargeName(Context context) {
        return null;
    }

    public static String getRequestUrl(String text) {
        return null;
    }

    public static double getScreenHeight() {
        return screenHeight;
    }

    public static int getScreenWidth() {
        return screenWidth;
    }

    public static File getSdCardDir() {
        return sdCardDir;
    }

    public static File getSdcardDir() {
        return sdcardDir;
    }

    public static int getSdkInt() {
        return sdkInt;
    }

    public static int getSdkVersion() {
        return sdkVersion;
    }

    public static String getServerUrl(String text) {
        return null;
    }

    public static String getServiceUrl(String text) {
        return null;
    }

    public static String getSybName(Activity activity) {
        return null;
    }

    public static String getTitleText(Activity activity) {
        return null;
    }

    public static String getTradeUrl(String text) {
        return null;
    }

    public static String getUrl(String text) {
        return null;
    }

    public static String getUrlContent(String text) {
        return null;
    }

    public static String getUserAgent(WebView webView) {
        return null;
    }

    public static String getVersion(Context context) {
        return null;
    }

    public static String getVersionName(Object arg) {
        return null;
    }

    public static void handleSoftInput(boolean flag, EditText editText) {
    }

    public static void hideInputMethod(Activity activity, EditText editText) {
    }

    public static void hideKeyboard(Object arg, EditText editText) {
    }

    public static void hideSoftInput(Activity activity) {
    }

    public static void hideSoftInput(Object arg, Object arg1) {
    }

    public static void hideSoftKeyboard(Context context, View view) {
    }

    public static boolean isBankCardNumber(String text) {
        return false;
    }

    public static boolean isBlank(String text) {
        return false;
    }

    public static boolean isDirectBuyEnabled(Activity activity) {
        return false;
    }

    public static boolean isDoubleEqual(double value, double value1) {
        return false;
    }

    public static boolean isEmpty(Object arg) {
        return false;
    }

    public static boolean isEmptyValue(String text) {
        return false;
    }

    public static boolean isEqual(double value, double value1) {
        return false;
    }

    public static boolean isFundCollected(Object arg, String text) {
        return false;
    }

    public static boolean isFundSaved(Context context, String text) {
        return false;
    }

    public static boolean isIdCardNumber(String text) {
        return false;
    }

    public static boolean isInWatchlist(Context context, String text) {
        return false;
    }

    public static boolean isKeyboardShown(Activity activity) {
        return false;
    }

    public static boolean isLengthOver(String text, int value) {
        return false;
    }

    public static boolean isMobileNumber(String text) {
        return false;
    }

    public static boolean isMyFund(Context context, String text) {
        return false;
    }

    public static boolean isNetworkAvailable() {
        return networkAvailable;
    }

    public static boolean isNetworkAvailable(Object arg) {
        return false;
    }

    public static boolean isNetworkConnected(Context context) {
        return false;
    }

    public static boolean isNotEmpty(String text) {
        return false;
    }

    public static boolean isNull(View view) {
        return false;
    }

    public static boolean isNullOrEmpty(String text) {
        return false;
    }

    public static boolean isNumber(String text) {
        return false;
    }

    public static boolean isNumeric(String text) {
        return false;
    }

    public static boolean isPasswordComplexEnough(String text) {
        return false;
    }

    public static boolean isPasswordFormatValid(String text) {
        return false;
    }

    public static boolean isPasswordStrengthValid(String text) {
        return false;
    }

    public static boolean isPasswordStrong(String text) {
        return false;
    }

    public static boolean isPasswordValid(String text) {
        return false;
    }

    public static boolean isSelfSelectFund(Context context, String text) {
        return false;
    }

    public static boolean isSoftInputShown(Activity activity) {
        return false;
    }

    public static boolean isSoftKeyboardShowing(Activity activity) {
        return false;
    }

    public static boolean isValidBankCard(String text) {
        return false;
    }

    public static boolean isValidBankCardNumber(String text) {
        return false;
    }

    public static boolean isValidIdCard(String text) {
        return false;
    }

    public static boolean isValidMobile(String text) {
        return false;
    }

    public static boolean isValidMobileNumber(String text) {
        return false;
    }

    public static boolean isValidName(String text) {
        return false;
    }

    public static boolean isValidNumber(String text) {
        return false;
    }

    public static boolean isValidPassword(String text) {
        return false;
    }

    public static boolean isValidPasswordComplexity(String text) {
        return false;
    }

    public static boolean isWifi(Context context) {
        return false;
    }

    public static Boolean isWifiConnected(Context context) {
        return null;
    }

    public static String joinUrl(String text, String text1, String text2, String text3, String text4, String text5, String text6, String text7, String text8, String text9, String text10) {
        return null;
    }

    public static String maskCertificateNo(String text) {
        return null;
    }

    public static String maskName(String text) {
        return null;
    }

    public static String maskPhoneNumber(String text) {
        return null;
    }

    public static boolean needSelectFund(Object arg) {
        return false;
    }

    public static String normalize(String text) {
        return null;
    }

    public static void onActivityPause(Object arg) {
    }

    public static int parseInt(String text) {
        return 0;
    }

    public static String processResponse(String text) {
        return null;
    }

    public static String processUrl(String text) {
        return null;
    }

    public static String q(String text) {
        return null;
    }

    public static String replace(String text, String text1, String text2) {
        return null;
    }

    public static String requestData(String text) {
        return null;
    }

    public static void setKeyboardVisible(boolean flag, EditText editText) {
    }

    public static void share(String text, String text1, Object arg, String text3, Object arg4) {
    }

    public static void shareWithImageUrl(String text, String text1, Object arg, String text3, Object arg4) {
    }

    public static void showKeyboard(boolean flag, EditText editText) {
    }

    public static void showSoftInput(boolean flag, EditText editText) {
    }

    public static void showSoftKeyboard(boolean flag, EditText editText) {
    }

    public static String[] split(String text, String text1) {
        return null;
    }

    public static void startDebugPage(Activity activity) {
    }

    public static void startDebugSettings(Activity activity) {
    }

    public static String toFullUrl(String text) {
        return null;
    }

    public static void toggleDebugMode() {
    }

    public static void toggleSoftInput(boolean flag, EditText editText) {
    }

    public static String unwrapResponse(String text) {
        return null;
    }

    public static boolean useExternalBuyPage(Activity activity) {
        return false;
    }
}
