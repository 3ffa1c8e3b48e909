package com.evtanix.android.component;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ListView;

import java.io.InputStream;

import unnamed.BaseStruct;
import unnamed.DataLoader;
import unnamed.StructHandler;
import unnamed.WaitingDialog;
import unnamed.XmlParser;

/**
 * The base of the news lists that ask a URL for an XML answer (CompanyNoticeList): init builds the
 * list, loadData asks the URL through a DataLoader; the answer's struct goes to parseData on the
 * main thread, then onDataStateChanged(2). With no answer the list's local copy (openLocalData) is
 * read instead; with none either, onDataStateChanged gets the failure's status (4).
 */
public abstract class NewsBase extends ListView implements StructHandler {

    /** What the list asks (the notices' URL). */
    protected String requestParam;
    /** What the F10 list asks (its URL, with the stock's code). */
    protected String requestUrl;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean released;

    public NewsBase(Context context) {
        super(context);
        init(context, null);
    }

    public NewsBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
        readRequestUrl(context, attrs);
    }

    public NewsBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
        readRequestUrl(context, attrs);
    }

    /** The list's address as its layout gives it (newsRequestUrl: the F10 list's, with %s for the stock's code). */
    private void readRequestUrl(Context context, AttributeSet attrs) {
        android.content.res.TypedArray a = context.obtainStyledAttributes(attrs, com.evtanix.plat.android.R.styleable.NewsBase);
        requestUrl = a.getString(com.evtanix.plat.android.R.styleable.NewsBase_newsRequestUrl);
        a.recycle();
    }

    protected abstract void init(Context context, AttributeSet attrs);

    protected abstract String getLogTag();

    /** Takes the answer's struct into the list's items. */
    protected void parseData(BaseStruct struct) {
        parseStruct(struct);
    }

    /** parseData under the F10 list's name. */
    protected void parseStruct(BaseStruct struct) {
    }

    /** The list's own copy of the answer, read where the server gives none; null: no copy. */
    protected InputStream openLocalData() {
        return openCacheStream();
    }

    /** openLocalData under the F10 list's name. */
    protected InputStream openCacheStream() {
        return null;
    }

    /** 2: the answer is in the items; 4: no answer. */
    protected void onDataStateChanged(int state) {
        onProcessAction(state);
    }

    /** onDataStateChanged under the F10 list's name. */
    protected void onProcessAction(int state) {
    }

    /** Asks url through the loader; the answer comes back to handleStruct or changeInfoStatus. */
    public void loadData(String url, DataLoader loader) {
        released = false;
        loader.load(getContext(), url, this);
    }

    /** loadData through a loader that shows the notice (noticeId) until the answer comes. */
    public void requestData(String url, WaitingDialog dialog, int noticeId) {
        released = false;
        dialog.load(getContext(), url, this, noticeId);
    }

    @Override
    public void handleStruct(final BaseStruct struct) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!released) {
                    parseData(struct);
                    onDataStateChanged(2);
                }
            }
        });
    }

    @Override
    public void changeInfoStatus(final int status) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (released) {
                    return;
                }
                InputStream local = openLocalData();
                BaseStruct struct = local == null ? null : XmlParser.parse(local);
                if (struct != null) {
                    parseData(struct);
                    onDataStateChanged(2);
                } else {
                    onDataStateChanged(status);
                }
            }
        });
    }

    /** The list is gone: answers that come later are dropped. */
    public void release() {
        released = true;
    }
}
