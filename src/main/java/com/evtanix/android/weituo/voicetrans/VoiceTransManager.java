package com.evtanix.android.weituo.voicetrans;

import java.math.BigInteger;
import android.view.View;
import android.content.Context;

public class VoiceTransManager {

    public enum Function {
        TYPE_MRMC
    }

    public interface StockInfoCallback {
    }

    public interface StockListener {
    }

    public static class Builder {
    }


    private static VoiceTransManager sInstance;

    public static synchronized VoiceTransManager getInstance() {
        if (sInstance == null) {
            sInstance = new VoiceTransManager();
        }
        return sInstance;
    }

    private String cbasPrefix;
    private boolean enabled;

    public static String TAG;

    public void cancel() {
    }

    public String formatPrice(String text, String text1) {
        return null;
    }

    public String formatValue(int value, String text) {
        return null;
    }

    public boolean isDownLimitPrice(String text) {
        return false;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isUpLimitPrice(String text) {
        return false;
    }

    public boolean isWdmmPrice(String text) {
        return false;
    }

    public void setCbasPrefix(String text) {
        this.cbasPrefix = text;
    }

    public void showGuide(Context context, View view) {
    }

    public void start(Object arg) {
    }

    public void updateTradeInfo(Object arg, String text, BigInteger bigInteger, String text3, String text4) {
    }
}
