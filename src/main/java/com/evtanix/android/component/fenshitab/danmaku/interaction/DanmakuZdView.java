/*
 * While running, polls the server for the stock's comment list, each time on a new thread. The
 * answer is handled on the UI thread, and the next poll is only scheduled after that, so one chain
 * of polls runs at a time. shown counts the list entries already displayed for the current stock,
 * so each poll flies only the entries after it. A new stock resets that count, and stopUpdateTimer
 * ends the chain.
 */
package com.evtanix.android.component.fenshitab.danmaku.interaction;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.evtanix.android.component.fenshitab.danmaku.jetanim.SuperLikeLayout;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.HttpClient2;
import unnamed.StringResolver;
import unnamed.UiThreadHelper2;

/**
 * The danmaku over the time-share chart: while its timer runs it asks the server every
 * UPDATE_MS for the stock's comments (R.string.danmaku_list_info, "code_market") and shows each
 * new one flying across the animation layer; it keeps the newest as its own text.
 */
public class DanmakuZdView extends TextView {

    private static final long UPDATE_MS = 5000;
    private static final long FLY_MS = 6000;

    private DanmakuFenshiBar bar;
    private SuperLikeLayout animLayout;
    private String stockCode;
    private String market;
    /**
     * Example: the first answer lists 4 entries, so entries 0 to 3 fly and shown becomes 4; if the
     * next answer lists 6, only entries 4 and 5 fly.
     */
    private int shown;
    private boolean running;
    /**
     * A single Runnable instance, so removeCallbacks can cancel the poll that postDelayed
     * scheduled.
     */
    private final Runnable update = this::update;

    public DanmakuZdView(Context context) {
        super(context);
    }

    public DanmakuZdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void relateFenshiBar(DanmakuFenshiBar bar) {
        this.bar = bar;
    }

    public void bindAnimLayout(SuperLikeLayout layout) {
        animLayout = layout;
    }

    /** Another stock starts its comments from the first. */
    public void setStockInfo(String code, String market) {
        // The same code and market keep the count, so restarting the timer for the same stock does
        // not replay old comments.
        if (!code.equals(stockCode) || !market.equals(this.market)) {
            shown = 0;
        }
        this.stockCode = code;
        this.market = market;
    }

    public void startUpdateTimer(String code, String market) {
        setStockInfo(code, market);
        // Cancels any scheduled poll first, so starting twice does not leave two chains running.
        stopUpdateTimer();
        running = true;
        update();
    }

    public void stopUpdateTimer() {
        running = false;
        UiThreadHelper2.removeCallbacks(update);
    }

    private void update() {
        if (!running) {
            return;
        }
        // The key is captured so that an answer for a stock that has since changed is dropped on
        // its return.
        String key = stockCode + "_" + market;
        String url = String.format(StringResolver.get().getString(R.string.danmaku_list_info), key);
        new Thread(() -> {
            // A blocking call kept off the UI thread; a null answer is ignored by show.
            String answer = HttpClient2.getInstance().url(url).execute();
            UiThreadHelper2.postOnUi(() -> {
                if (running && key.equals(stockCode + "_" + market)) {
                    show(answer);
                    // The next poll is scheduled only after this answer is shown, so polls never
                    // overlap.
                    UiThreadHelper2.postDelayed(update, UPDATE_MS);
                }
            });
        }).start();
    }

    private void show(String answer) {
        if (answer == null) {
            return;
        }
        try {
            JSONArray list = new JSONObject(answer).getJSONArray("list");
            for (; shown < list.length(); shown++) {
                String text = list.getJSONObject(shown).optString("text");
                setText(text);
                fly(text);
            }
        } catch (JSONException e) {
            // an answer without a list shows nothing new
        }
    }

    private void fly(String text) {
        // Before the layer is laid out (width 0) nothing flies, but shown still advances past the
        // entry.
        if (animLayout == null || animLayout.getWidth() == 0) {
            return;
        }
        TextView item = new TextView(getContext());
        item.setText(text);
        item.setTextColor(getCurrentTextColor());
        // Three lanes: with a text size of 30, shown values 0, 1 and 2 give y = 0, 45 and 90, and
        // the lanes repeat after that.
        item.setY((shown % 3) * getTextSize() * 1.5f);
        animLayout.addView(item);
        // Each item starts just past the right edge, moves to one width past the left edge, and is
        // then removed.
        item.setTranslationX(animLayout.getWidth());
        item.animate().translationX(-animLayout.getWidth()).setDuration(FLY_MS)
                .withEndAction(() -> animLayout.removeView(item)).start();
    }
}
