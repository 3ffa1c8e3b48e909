package com.evtanix.util;

import android.graphics.Typeface;
import android.widget.PopupWindow;
import unnamed.ResponseData;
import unnamed.StringList;

import java.io.File;
import java.io.ByteArrayInputStream;
import android.graphics.Paint;
import android.graphics.BitmapFactory;
import android.graphics.Bitmap;
import android.content.Intent;
import android.content.Context;

public class HexinUtils {
    private static int appStatus;
    private static boolean canUseSdcard;
    private static int density;
    private static boolean emui;
    private static boolean flymeV5OrNewer;
    private static boolean hexinActivityFinished;
    private static boolean l2Permission;
    private static boolean landscape;
    private static boolean mIUI;
    private static int meizuSmartBar;
    private static boolean systemPropertyObtained;
    private static boolean userVIP;
    private static int windowHeight;
    private static int windowWidth;

    public void buildEQSiteInfoBean(String text, String text1, String text2, String text3) {
    }

    public static String buildIntentInfo(Intent intent) {
        return null;
    }

    public static int calculateInSampleSize(BitmapFactory.Options options, int value, int value2) {
        return 0;
    }

    public static boolean checkOp(Object arg, int value) {
        return false;
    }

    public static boolean checkStockNum(String text) {
        return false;
    }

    public static String createBitmapName(String text) {
        return null;
    }

    public static Bitmap downLoadImage(String text) {
        return null;
    }

    public static Bitmap downLoadImage(String text, String text1) {
        return null;
    }

    public static String formatString(String text, String text1) {
        return null;
    }

    public static int getAppStatus() {
        return appStatus;
    }

    public static PopupWindow getBubbleGuidePop(Context context, int value) {
        return null;
    }

    public static String getDecimalFormat(String text) {
        return null;
    }

    public static int getDensity() {
        return density;
    }

    public static int getFitTextSize(int value, String text, float value2, Paint paint) {
        return 0;
    }

    public static String getInstanceid(Object arg) {
        return null;
    }

    public static int getMeizuSmartBarHeight(Context context) {
        return 0;
    }

    public static int getMinPriceStep(double value, boolean flag) {
        return 0;
    }

    public static String getMoneyNumber(String text) {
        return null;
    }

    public static int getQSLogoResourceId(Context context, String text) {
        return 0;
    }

    public String getRunDecipheringString(byte[] bytes, byte[] bytes1) {
        return null;
    }

    public static byte[] getRunEncryptString(String text, byte[] bytes) {
        return null;
    }

    public static int getStatusBarHeight(Context context) {
        return 0;
    }

    public static String getTHSLastCountryCode(Context context) {
        return null;
    }

    public static String getTHSLastMobileNumber(Context context) {
        return null;
    }

    public static String getTHSLastUserName(Context context) {
        return null;
    }

    public static int getTitleBarHeight(Context context) {
        return 0;
    }

    public static int getTransformedColor(int value, Context context) {
        return 0;
    }

    public static String getTransformedColor(int value, Context context, boolean flag) {
        return null;
    }

    public static Typeface getTypeFace(Context context, String text) {
        return null;
    }

    public static int getWindowHeight() {
        return windowHeight;
    }

    public static int getWindowWidth() {
        return windowWidth;
    }

    public static String getmAdsTrackStr() {
        return null;
    }

    public static boolean hasL2Permission() {
        return l2Permission;
    }

    public static int hasMeizuSmartBar() {
        return meizuSmartBar;
    }

    public static boolean hasPermission(int value) {
        return false;
    }

    public static boolean isAllSameMarketIdInList(StringList stringList) {
        return false;
    }

    public static boolean isCanUseSdcard() {
        return canUseSdcard;
    }

    public static boolean isChargeTech(int value) {
        return false;
    }

    public static boolean isDanmakuBarOpen(Object arg) {
        return false;
    }

    public static boolean isDigital(String text) {
        return false;
    }

    public static boolean isEmptyOrDoubleline(String text) {
        return false;
    }

    public static boolean isEmui() {
        return emui;
    }

    public static boolean isFlymeV5OrNewer() {
        return flymeV5OrNewer;
    }

    public static boolean isHexinActivityFinished() {
        return hexinActivityFinished;
    }

    public static boolean isInteger(String text) {
        return false;
    }

    public static boolean isKlinePremiumTech(int value) {
        return false;
    }

    public static boolean isLandscape() {
        return landscape;
    }

    public static boolean isMIUI() {
        return mIUI;
    }

    public static boolean isMarketIdAvailable(String text) {
        return false;
    }

    public boolean isMarketIdHSA(String text) {
        return false;
    }

    public static boolean isNetPremiumTech(int value) {
        return false;
    }

    public static boolean isNumerical(String text) {
        return false;
    }

    public static boolean isStockInfoValidate(Object arg) {
        return false;
    }

    public static boolean isStockNameAvailable(String text) {
        return false;
    }

    public static boolean isSupportDanmaku(Object arg) {
        return false;
    }

    public static boolean isSwitchOpen(Object arg) {
        return false;
    }

    public static boolean isUserVIP() {
        return userVIP;
    }

    public static boolean isValidStockFlag(String text) {
        return false;
    }

    public static void jumpToBindMobilePage(Context context) {
    }

    public static void openWithExternalWebView(String text) {
    }

    public static String requestJsonString(String text) {
        return null;
    }

    public static void resetTitleBarAndStatusBarBgColor() {
    }

    public static void saveImageToCache(Bitmap bitmap, File file) {
    }

    public static void setDataChanged(Object arg, boolean flag) {
    }

    public static void setSystemPropertyObtained(boolean flag) {
        systemPropertyObtained = flag;
    }

    public static void showInstalledAppDetails(Context context, String text) {
    }

    public static void showLoadingDialog(Context context, Object arg) {
    }

    public static String[] split(String text, String text1) {
        return null;
    }

    public static void startPhoneCallActivity(Context context, String text) {
    }

    public static void stuffXml(ByteArrayInputStream byteArrayInputStream, ResponseData responseData) {
    }

    public static String uncompressedJsonData(Object arg) {
        return null;
    }

    public static void writeStringCache(File file, String text) {
    }
}
