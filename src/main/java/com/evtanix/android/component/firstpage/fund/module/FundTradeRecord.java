/*
 * Shows a one-line rotating ticker of fund trade records. When inflated it fetches a JSON payload
 * over HTTP, parses its "data" array into FundTradeInfo entries and displays one entry at a time,
 * advancing every 3 seconds. The shared currentIndex sits one past the entry on screen, and
 * showNextItem, the timer runnable and the click handler all work out the shown entry from it.
 * startPlay and stopPlay use isPlaying so that only one timer chain is posted; bindData,
 * foreground and background toggle them. Tapping the view logs an event with logId and cbasInfo
 * and opens the shown entry's action link.
 */
package com.evtanix.android.component.firstpage.fund.module;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.component.firstpage.fund.AbsFundRelativeLayout;
import com.evtanix.android.component.firstpage.fund.model.FundSupObj;
import com.evtanix.android.component.firstpage.fund.model.FundTradeInfo;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.app.MelreTorUtil;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ActionTracker;
import unnamed.ConfigProvider;
import unnamed.DensityUtils;
import unnamed.HttpCallback;
import unnamed.HttpClient;
import unnamed.HttpRequest;
import unnamed.Statistics;
import unnamed.StringResolver;

public class FundTradeRecord extends AbsFundRelativeLayout {
    /**
     * Entries in server order, replaced as a whole by bindData and read by index in showNextItem,
     * the timer and the click handler.
     */
    private List<FundTradeInfo> tradeInfos = new ArrayList();
    private TextView nameView, amountView, fundNameView, dateView;
    private ImageView iconView;
    /**
     * Index of the next entry to display; the entry on screen is the one before it.
     */
    private int currentIndex = 0;
    /**
     * True while a playRunnable chain is pending, which stops startPlay from posting a second one.
     */
    private boolean isPlaying = false;
    /**
     * Tracking identifiers passed to ActionTracker on tap; they stay null until setLogId and
     * setCBASInfo are called.
     */
    private String logId;
    private FundSupObj cbasInfo;

    public FundTradeRecord(Context context) {
        super(context);
    }

    public FundTradeRecord(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The views must be looked up before applyTheme colors them, and the network request runs
        // last so its result finds them bound.
        initViews();
        applyTheme();
        requestTradeRecord();
    }

    public void initModule(JSONObject jsonObject) {
        if (jsonObject == null) {
            setVisibility(View.GONE);
        } else {
            bindData(jsonObject);
        }
    }

    private void bindData(JSONObject jsonObject) {
        // A missing or non-array "data" value hides the module; an empty array is handled later by
        // showNextItem.
        JSONArray jsonArray = jsonObject.optJSONArray("data");
        if (jsonArray == null) {
            setVisibility(View.GONE);
            return;
        }
        // Cancels any running timer before the list is swapped, so the old chain doesn't advance
        // the new data and startPlay below can post a fresh one.
        stopPlay();
        setVisibility(View.VISIBLE);
        tradeInfos.clear();
        tradeInfos.addAll(FundTradeInfo.parseList(jsonArray));
        currentIndex = 0;
        // Shows the first entry at once and moves currentIndex to 1; the timer takes over 3
        // seconds later.
        showNextItem();
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The displayed entry is the one before currentIndex, wrapping to the last entry
                // when currentIndex is 0. E.g. with 3 entries, currentIndex 2 opens entry 1, and
                // currentIndex 0 opens entry 2.
                int tempIndex = currentIndex > 0 ? currentIndex - 1 : tradeInfos.size() - 1;
                FundTradeInfo info = tradeInfos.get(tempIndex);
                if (info != null) {
                    ActionTracker.build(logId, cbasInfo, ".scrollbar").send();
                    MelreTorUtil.gotoIjijinWithAction(getContext(), info.getAction(), Statistics.getJumpSource(getContext()), Statistics.getJumpChannel());
                }
            }
        });
        startPlay();
    }

    private void initViews() {
        nameView = findViewById(2131304468);
        amountView = findViewById(2131303376);
        fundNameView = findViewById(2131303385);
        dateView = findViewById(2131303384);
        iconView = findViewById(2131300983);
        // The height is 0.12 times the value returned by DensityUtils.getScreenWidth.
        ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                (int) (DensityUtils.getScreenWidth(getContext()) * 0.12f));
        // E.g. a 1080-pixel-wide screen gives a height of 129 pixels, as the cast truncates 129.6.
        setLayoutParams(params);
    }

    /**
     * Runs again on every theme change, so it reads each text color, the icon and the background
     * from ThemeManager each time.
     */
    private void applyTheme() {
        nameView.setTextColor(getThemeColor(2131100682));
        amountView.setTextColor(getThemeColor(2131100682));
        fundNameView.setTextColor(getThemeColor(2131100682));
        dateView.setTextColor(getThemeColor(2131100682));
        iconView.setImageResource(ThemeManager.getDrawableRes(getContext(), 2131232277));
        setBackgroundColor(getThemeColor(2131100633));
    }

    private int getThemeColor(int resId) {
        return ThemeManager.getColor(getContext(), resId);
    }

    private void showNextItem() {
        // An empty list hides the whole module.
        if (tradeInfos.size() == 0) {
            setVisibility(View.GONE);
            return;
        }
        if (currentIndex - 1 < tradeInfos.size()) {
            FundTradeInfo info = tradeInfos.get(currentIndex);
            if (info == null) {
                setVisibility(View.GONE);
            } else {
                // The amount is wrapped between a prefix string resource and a suffix string
                // resource.
                amountView.setText(getResources().getString(2131822544)
                        + info.getAmount() + getResources().getString(2131824583));
                nameView.setText(info.getName());
                dateView.setText(info.getDate());
                // An empty fund name leaves fundNameView showing its previous text.
                if (!TextUtils.isEmpty(info.getFundName())) {
                    String desc;
                    // Names longer than 7 characters are cut to their first 6 plus "...", e.g. a
                    // 9-character name becomes 6 characters and an ellipsis; a name of exactly 7
                    // is kept whole.
                    if (info.getFundName().length() > 7) {
                        desc = info.getFundName().substring(0, 6) + "...";
                    } else {
                        desc = info.getFundName();
                    }
                    fundNameView.setText(desc);
                }
                // The index advances only after a non-null entry is shown; a null entry hides the
                // view and leaves the index unchanged.
                currentIndex++;
            }
        }
    }

    public void requestTradeRecord() {
        // The request URL comes from a string resource through StringResolver.
        String rawUrl = StringResolver.getInstance().getString(2131822597);
        HttpRequest request = new HttpRequest(rawUrl);
        HttpClient client = new HttpClient(ConfigProvider.getConfig());
        client.get(request, new HttpCallback() {
            @Override
            public void onSuccess(byte[] payload, String url, String method) {
                String respStr = null;
                try {
                    respStr = new String(payload, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    // 编码不支持,跳过
                }
                final String body = respStr;
                // View.post queues the parsing and all the view updates it causes on the UI
                // thread's message queue.
                post(new Runnable() {
                    @Override
                    public void run() {
                        parseResponse(body);
                    }
                });
            }

            // The raw-response, error and timeout callbacks are empty, so a failed request leaves
            // the view as it was inflated.
            @Override
            public void onResponse(HttpResponse httpResponse) {
            }

            @Override
            public void onError(Object o, String s) {
            }

            @Override
            public void onTimeout(Object o, String s) {
            }
        });
    }

    private void parseResponse(String body) {
        JSONObject jsonObject = null;
        try {
            // A body that isn't valid JSON is logged and ignored, and the module keeps its current
            // state.
            jsonObject = new JSONObject(body);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (jsonObject != null) {
            initModule(jsonObject);
        }
    }

    /**
     * Each run wraps currentIndex back to 0 once it passes the last entry, shows that entry and
     * posts itself again 3000 ms later. The chain ends only through removeCallbacks in stopPlay.
     * E.g. with 3 entries, the shown indices go 0 (from bindData), then 1, 2, 0 and so on.
     */
    private Runnable playRunnable = new Runnable() {
        @Override
        public void run() {
            if (currentIndex > tradeInfos.size() - 1) {
                currentIndex = 0;
            }
            showNextItem();
            postDelayed(playRunnable, 3000);
        }
    };

    public void startPlay() {
        // Does nothing while already playing or when there are no entries, so repeated calls don't
        // stack timers and double the speed.
        if (!isPlaying && tradeInfos.size() > 0) {
            postDelayed(playRunnable, 3000);
            isPlaying = true;
        }
    }

    public void stopPlay() {
        isPlaying = false;
        removeCallbacks(playRunnable);
    }

    public void setCBASInfo(FundSupObj cbasInfo) {
        this.cbasInfo = cbasInfo;
    }

    public void setLogId(String logId) {
        this.logId = logId;
    }

    @Override
    public void onForeground() {
        startPlay();
    }

    @Override
    public void onBackground() {
        stopPlay();
    }

    @Override
    public void onThemeChanged() {
        applyTheme();
    }
}
