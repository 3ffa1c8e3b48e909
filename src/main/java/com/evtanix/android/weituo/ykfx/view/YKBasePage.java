/*
 * Adds to the older profit-and-loss base page the pieces the stock-detail pages share. It parses
 * the server's JSON answer into a success or failure path, records statistics, and offers empty
 * data-job hooks for subclasses. It also drives a single refresh-tip TextView through its states:
 * last refresh time with a refresh link, failure with a retry link, loading, and hidden. Every tip
 * method quietly does nothing when the layout has no ykfx_refresh_tip view.
 */
package com.evtanix.android.weituo.ykfx.view;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.evtanix.plat.android.R;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AccountInfo;
import unnamed.DataListener;
import unnamed.Logger;
import unnamed.Statistics;

/**
 * The newer profit-and-loss pages' base (the stock details): the older page (answers, notices,
 * loading) with the page's trade account, a locally computed answer, and the line that tells when
 * the data was last brought up to date and offers to refresh it (ykfx_refresh_tip).
 */
public class YKBasePage extends com.evtanix.android.weituo.ykfx.YKBasePage implements DataListener {

    /**
     * Set by subclasses; this class never reads it.
     */
    protected AccountInfo account;

    public YKBasePage(Context context) {
        super(context);
    }

    public YKBasePage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    protected void showWaitingDialog() {
        showLoading(getResources().getString(R.string.ykfx_loading));
    }

    protected void dismissWaitingDialog() {
        hideLoading();
    }

    /** A whole answer's text ({"error_code", "ex_data" | "error_msg"}), as the server's answers go. */
    protected void parseResouceData(String json) {
        // Success needs error_code "0" and an ex_data object. Otherwise error_msg gives the
        // failure path and a notice. An answer with neither calls nothing, and malformed JSON is
        // only logged.
        try {
            JSONObject answer = new JSONObject(json);
            if ("0".equals(answer.optString("error_code")) && answer.optJSONObject("ex_data") != null) {
                parseSuccessExData(answer.optJSONObject("ex_data"));
            } else if (answer.has("error_msg")) {
                parseDataFail();
                showNoticeDialog(answer.optString("error_msg"));
            }
        } catch (JSONException e) {
            Logger.logException(e);
        }
    }

    protected void sendStatistics(String name, int pageId) {
        // The statistics key is the name and page id joined by a dot, so ("open", 7) records
        // "open.7".
        Statistics.record(name + "." + pageId);
    }

    /** The account's data job failed to load, failed, or finished. */
    public void notifyYKUpdateLoadDataFail() {
    }

    public void notifyYKUpdateDataFail() {
    }

    public void notifyYKUpdateDataSucc() {
    }

    private TextView refreshTip() {
        return findViewById(R.id.ykfx_refresh_tip);
    }

    private void showTip(CharSequence text) {
        TextView tip = refreshTip();
        if (tip != null) {
            tip.setText(text);
            // The movement method is needed for a ClickableSpan in the text to receive taps.
            tip.setMovementMethod(LinkMovementMethod.getInstance());
            tip.setVisibility(View.VISIBLE);
        }
    }

    private CharSequence withLink(String text, String link, ClickableSpan span) {
        SpannableStringBuilder builder = new SpannableStringBuilder(text).append(link);
        // The span covers only the appended link: text of length 10 plus a link of length 2 gives
        // a span from 10 to 12.
        builder.setSpan(span, text.length(), builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }

    protected void updateRefreshTime(String time) {
        TextView tip = refreshTip();
        // Only a tip already shown is updated, and the update replaces any link text with the
        // plain time, so a hidden tip stays hidden.
        if (tip != null && tip.getVisibility() == View.VISIBLE) {
            showTip(getResources().getString(R.string.ykfx_refresh_time, time));
        }
    }

    protected void showRefreshTip(ClickableSpan span, String time) {
        showTip(withLink(getResources().getString(R.string.ykfx_refresh_time, time),
                getResources().getString(R.string.ykfx_refresh), span));
    }

    protected void showRefreshFailTip(ClickableSpan span) {
        showTip(withLink(getResources().getString(R.string.ykfx_refresh_fail),
                getResources().getString(R.string.ykfx_refresh_retry), span));
    }

    protected void showRefreshLoading() {
        showTip(getResources().getString(R.string.ykfx_loading));
    }

    protected void resetRefreshState() {
        TextView tip = refreshTip();
        if (tip != null) {
            // Hiding the tip also stops updateRefreshTime from showing it again until one of the
            // show methods runs.
            tip.setVisibility(View.GONE);
        }
    }
}
