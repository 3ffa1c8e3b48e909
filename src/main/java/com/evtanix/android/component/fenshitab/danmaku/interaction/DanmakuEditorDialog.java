/*
 * Builds its view in code from the bar set by relateBarComponent, which must come before
 * showDialog: the quote line, the input and the send button. A send reads the bar's stock, formats
 * the send URL, clears the draft, closes the dialog and only then enqueues the request. A failed
 * request is reported only as a toast. hideEditorManually keeps the typed text in draft, and
 * onCreateView puts it back the next time the dialog opens.
 */
package com.evtanix.android.component.fenshitab.danmaku.interaction;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.app.event.struct.EQBasicStockInfo;

import java.io.IOException;
import java.net.URLEncoder;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import unnamed.AccountSession;
import unnamed.HttpClient2;
import unnamed.StringResolver;
import unnamed.ToastUtils;
import unnamed.UiThreadHelper2;

/**
 * The danmaku editor over the time-share page: the stock's price and change from the bar, the
 * comment's text and its send button; a sent comment goes to the server under the stock
 * (R.string.danmaku_send_info) and the editor closes. Hidden, it keeps its draft until cleared.
 */
public class DanmakuEditorDialog extends DialogFragment {

    private DanmakuFenshiBar bar;
    private String draft = "";
    private EditText input;

    public void relateBarComponent(DanmakuFenshiBar bar) {
        this.bar = bar;
    }

    public void showDialog(FragmentManager manager, String tag) {
        show(manager, tag);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With no bar there is no quote and no stock, so the dialog closes itself and shows
        // nothing.
        if (bar == null) {
            dismissAllowingStateLoss();
            return null;
        }
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        TextView quote = new TextView(getActivity());
        quote.setText(bar.getHqPrice() + "  " + bar.getHqZf());
        root.addView(quote);
        input = new EditText(getActivity());
        input.setId(R.id.danmaku_edit);
        // Restores the text kept by hideEditorManually, or "" after a send or a clear.
        input.setText(draft);
        root.addView(input);
        TextView send = new TextView(getActivity());
        send.setId(R.id.danmaku_send);
        send.setText(R.string.danmaku_send);
        send.setOnClickListener(v -> send(input.getText().toString().trim()));
        root.addView(send);
        return root;
    }

    private void send(String text) {
        EQBasicStockInfo stock = bar.getStockInfo();
        // Empty text, or text that is only spaces, or a missing stock sends nothing and leaves the
        // editor open.
        if (TextUtils.isEmpty(text) || stock == null) {
            return;
        }
        String url;
        try {
            // The format gets the stock key as "code_market", then the encoded phone, then the
            // encoded text. An encoding failure (an IOException) returns before the draft is
            // cleared.
            url = String.format(StringResolver.get().getString(R.string.danmaku_send_info),
                    stock.mStockCode + "_" + stock.mMarket, URLEncoder.encode(AccountSession.instance.getPhone(), "UTF-8"),
                    URLEncoder.encode(text, "UTF-8"));
        } catch (IOException e) {
            return;
        }
        // The draft is cleared and the editor closed before any answer, so a failure afterwards
        // does not bring the text back.
        clearEditingContent();
        dismissAllowingStateLoss();
        HttpClient2.getInstance().url(url).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // OkHttp runs its callbacks off the UI thread, so the toast is posted to it.
                UiThreadHelper2.postOnUi(() -> ToastUtils.show(bar.getContext(), bar.getContext().getString(R.string.danmaku_send_failed)));
            }

            @Override
            public void onResponse(Call call, Response response) {
                // The answer is not read; closing the response releases it.
                response.close();
            }
        });
    }

    /** Closes the editor; its draft stays for the next time. */
    public void hideEditorManually() {
        // input is null until onCreateView has run, so there is nothing to save.
        if (input != null) {
            draft = input.getText().toString();
        }
        if (isAdded()) {
            dismissAllowingStateLoss();
        }
    }

    public void clearEditingContent() {
        draft = "";
        if (input != null) {
            input.setText("");
        }
    }
}
