package com.evtanix.android.weituo.voicetrans;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evtanix.app.event.struct.EQBasicStockInfo;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import unnamed.Logger;
import unnamed.SpHelper;

/**
 * Voice trading: the user holds the button and says a stock's code; the device's speech
 * recognizer (where there is one) turns it into text, and the code it names reaches the order
 * page's StockListener. Also the price rules of the orders that voice fills in.
 */
public class VoiceTransManager {

    public enum Function {
        TYPE_MRMC
    }

    /** Told the stock of a voice condition order. */
    public interface StockInfoCallback {
        void onStockInfo(EQBasicStockInfo info);
    }

    /** Told the stock that the user named. */
    public interface StockListener {
        void onStockRecognized(EQBasicStockInfo info);
    }

    /** What a voice session is for and where it shows. */
    public static class Builder {
        final Context context;
        final Function function;
        boolean autoStart;
        boolean fromClick;
        String cbasPrefix;
        StockListener listener;
        View anchorView;
        boolean anchorOnPage;

        public Builder(Context context, Function function) {
            this.context = context;
            this.function = function;
        }

        public Builder setAutoStart(boolean autoStart) {
            this.autoStart = autoStart;
            return this;
        }

        public Builder setFromClick(boolean fromClick) {
            this.fromClick = fromClick;
            return this;
        }

        public Builder setCbasPrefix(String cbasPrefix) {
            this.cbasPrefix = cbasPrefix;
            return this;
        }

        public Builder setListener(StockListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder setAnchorView(View anchorView) {
            this.anchorView = anchorView;
            return this;
        }

        public Builder setAnchorOnPage(boolean anchorOnPage) {
            this.anchorOnPage = anchorOnPage;
            return this;
        }
    }

    private static final Pattern CODE = Pattern.compile("\\d{6}");

    private static VoiceTransManager sInstance;

    public static synchronized VoiceTransManager getInstance() {
        if (sInstance == null) {
            sInstance = new VoiceTransManager();
        }
        return sInstance;
    }

    public static String TAG = "VoiceTransManager";

    private String cbasPrefix;
    private SpeechRecognizer recognizer;
    private EQBasicStockInfo tradeStock;
    private String tradePrice;

    /** Whether the device can recognize speech. */
    public boolean isEnabled() {
        return SpeechRecognizer.isRecognitionAvailable(android.app.ActivityThread.currentApplication());
    }

    public void setCbasPrefix(String text) {
        this.cbasPrefix = text;
    }

    /** Listens to the user; the first six-digit code heard reaches the builder's listener. */
    public void start(Object session) {
        if (!(session instanceof Builder) || !isEnabled()) {
            return;
        }
        Builder b = (Builder) session;
        cancel();
        recognizer = SpeechRecognizer.createSpeechRecognizer(b.context);
        recognizer.setRecognitionListener(new RecognitionListener() {
            @Override
            public void onResults(Bundle results) {
                ArrayList<String> texts = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
                String code = texts == null ? null : findCode(texts);
                if (code != null && b.listener != null) {
                    b.listener.onStockRecognized(new EQBasicStockInfo(null, code));
                }
            }

            @Override
            public void onError(int error) {
                Logger.d(TAG, "recognition error " + error);
            }

            @Override
            public void onReadyForSpeech(Bundle params) {
            }

            @Override
            public void onBeginningOfSpeech() {
            }

            @Override
            public void onRmsChanged(float rmsdB) {
            }

            @Override
            public void onBufferReceived(byte[] buffer) {
            }

            @Override
            public void onEndOfSpeech() {
            }

            @Override
            public void onPartialResults(Bundle partialResults) {
            }

            @Override
            public void onEvent(int eventType, Bundle params) {
            }
        });
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        recognizer.startListening(intent);
    }

    static String findCode(ArrayList<String> texts) {
        for (String t : texts) {
            Matcher m = CODE.matcher(t.replace(" ", ""));
            if (m.find()) {
                return m.group();
            }
        }
        return null;
    }

    public void cancel() {
        if (recognizer != null) {
            recognizer.cancel();
            recognizer.destroy();
            recognizer = null;
        }
    }

    /** Shows how to use the voice button once, next to anchor. */
    public void showGuide(Context context, View anchor) {
        if (anchor == null || anchor.getWindowToken() == null) {
            return;
        }
        TextView tip = new TextView(context);
        tip.setText("按住说出股票代码");
        tip.setTextColor(Color.WHITE);
        tip.setBackgroundColor(0xE0333333);
        int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
        tip.setPadding(pad, pad, pad, pad);
        PopupWindow pop = new PopupWindow(tip, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        pop.setOutsideTouchable(true);
        tip.setOnClickListener(v -> pop.dismiss());
        pop.showAsDropDown(anchor);
        SpHelper.putBoolean("sp_name_voice_trans", "sp_key_voice_trans", false);
    }

    /** The order page's stock and price, which a voice order fills in. */
    public void updateTradeInfo(Object stockInfo, String couldBuy, BigInteger changeStep, String price, String priceUnit) {
        tradeStock = stockInfo instanceof EQBasicStockInfo ? (EQBasicStockInfo) stockInfo : null;
        tradePrice = price;
    }

    /** A price of the stock: three decimals for funds (codes 1xxxxx, 5xxxxx), two otherwise. */
    public String formatPrice(String code, String value) {
        int places = code != null && (code.startsWith("1") || code.startsWith("5")) ? 3 : 2;
        return formatValue(places, value);
    }

    public String formatValue(int places, String value) {
        try {
            return new BigDecimal(value.trim()).setScale(places, RoundingMode.HALF_UP).toPlainString();
        } catch (RuntimeException e) {
            return value;
        }
    }

    /** The price words of a voice order: "zt" the up limit, "dt" the down limit, b1..b5 / s1..s5 the order book. */
    public boolean isUpLimitPrice(String param) {
        return "zt".equals(param);
    }

    public boolean isDownLimitPrice(String param) {
        return "dt".equals(param);
    }

    public boolean isWdmmPrice(String param) {
        return param != null && param.matches("[bs][1-5]");
    }
}
