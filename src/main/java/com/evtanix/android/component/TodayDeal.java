/*
 * Shows a list filled from server data packets and reacts to server errors. onFinishInflate wires
 * the list adapter and the confirm button. request and sendRequest ask AppCore for page 1810 data,
 * passing this view's instance id. receive copies each column of a DataMessage into row-by-column
 * texts and codes tables, stores the row count and posts RefreshTask2 to redraw; an ErrorMessage
 * either opens a fixed frame or posts a dialog. Static accessors give other classes the tables,
 * the count and the adapter.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.evtanix.plat.android.R;

import unnamed.ComponentException;
import unnamed.AppCore;
import unnamed.InstanceManager;
import unnamed.Message2;
import unnamed.DataMessage;
import unnamed.ErrorMessage;
import unnamed.RefreshTask2;
import unnamed.DialogTask;
import unnamed.ConfirmClickListener;
import unnamed.DealAdapter;
import unnamed.Component;
import unnamed.PacketReceiver;
import unnamed.Logger;
import unnamed.FrameOperation;
import unnamed.RuntimeParam;

public class TodayDeal extends RelativeLayout implements Component,PacketReceiver {

    public TodayDeal(Context context) {
        super(context);
    }

    public TodayDeal(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TodayDeal(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private static final String TAG = "TodayDeal";
    private ListView listView;
    private DealAdapter adapter;
    private Button confirmButton;
    /**
     * Starts as an empty table, so readers never see null texts before the first packet. Until
     * then codes stays null and count stays 0.
     */
    private String[][] texts = new String[0][0];
    private int[][] codes;

    /**
     * Column ids looked up in each DataMessage; the index in this array is the column index in
     * texts and codes. The two 0 entries are looked up like the others, and the column is skipped
     * if the message returns null for either array.
     */
    private int[] frameIds = new int[] { 0x837, 0x85e, 0x851, 0, 0x850, 0,
            0x83d, 0x853, 0x836 };
    private int count = 0;

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        Logger.d(TAG, "onFinishInflate");

        // Runs once the XML children exist, so findViewById can reach the codelist ListView and
        // the confirm button. adapter stays null before this point.
        adapter = new DealAdapter(this);
        listView = (ListView) findViewById(R.id.codelist);
        listView.setAdapter(adapter);
        confirmButton = (Button) findViewById(R.id.confirm);
        confirmButton.setOnClickListener(new ConfirmClickListener(this));
    }

    /**
     * Returns this view's InstanceManager id, or -1 if the lookup throws ComponentException. The
     * value goes in as the third argument of both request calls.
     */
    private int queryStatus() {
        int status = -1;
        try {
            status = InstanceManager.getInstanceId(this);
        } catch (ComponentException e) {
            e.printStackTrace();
        }
        return status;
    }

    /**
     * 数据请求
     */
    private void sendRequest() {
        // 1810为今日成交页面id.
        String parseStr = null;
        // Uses the same ids as request() but calls refreshRequest instead. Outside code reaches it
        // only through sendRequestFor.
        AppCore.refreshRequest(2609, 1810, queryStatus(),
                parseStr);
    }

    public int OnNotifyProcess(String text) {
        return 0;
    }

    @Override
    public void lock() {
        Logger.d(TAG, "lock");
    }

    @Override
    public void onActivity() {
    }

    @Override
    public void onBackground() {
        Logger.d(TAG, "onBackground");
    }

    @Override
    public void onForeground() {
        Logger.d(TAG, "onForeground");

    }

    @Override
    public void onPageFinishInflate() {
        Logger.d(TAG, "onPageFinishInflate");
    }

    @Override
    public void onRemove() {
        Logger.d(TAG, "onRemove");
        // Unregisters this view from InstanceManager when the page removes it.
        InstanceManager.removeInstance(this);
    }

    @Override
    public void parseRuntimeParam(RuntimeParam param) {
        Logger.d(TAG, "parseRuntimeParam");
    }

    @Override
    public void unlock() {
        Logger.d(TAG, "unlock");

    }

    @Override
    public void receive(Message2 message) {
        Logger.d(TAG, "receive");
        if (message instanceof DataMessage) {
            DataMessage data = (DataMessage) message;
            // Both tables are rebuilt as count rows by nine columns. For example, a 3-row message
            // gives 3x9 arrays, and column 1 is filled from id 0x85e into texts[0..2][1] and
            // codes[0..2][1].
            int count = data.getRowCount();
            codes = new int[count][frameIds.length];
            texts = new String[count][frameIds.length];
            for (int i = 0; i < frameIds.length && i < frameIds.length; i++) {
                String[] text;
                int[] code;
                text = data.getColumnData(frameIds[i]);
                code = data.getDataColor(frameIds[i]);
                // A column whose text or colour array is missing keeps null strings and 0 codes.
                // Each array that is returned must hold at least count entries, or the copy throws
                // ArrayIndexOutOfBoundsException.
                if (text == null || code == null) {
                    continue;
                }
                for (int j = 0; j < count; ++j) {
                    texts[j][i] = text[j];
                    codes[j][i] = code[j];
                }
            }
            // The count field is set only after both tables are filled, and only then is the
            // redraw queued with post.
            this.count = count;
            post(new RefreshTask2(this));
        }
        if (message instanceof ErrorMessage) {
            ErrorMessage error = (ErrorMessage) message;
            switch (error.getErrorId()) {
            // Error 3000 opens frame 0xa2a with the flag false instead of showing the error. Every
            // other id shows the message's title and content in a dialog.
            case 3000:
                FrameOperation frameoper = new FrameOperation(
                        0, 0xa2a);
                frameoper.setFlag(false);
                AppCore.executeAction(frameoper);
                break;

            default:
                showDialog(error.getTitle(), error.getContent());
                break;
            }
        }
    }

    @Override
    public void request() {
        Logger.d(TAG, "request");
        AppCore.request(2609, 1810, queryStatus(), null);
    }

    public void showDialog(String title, String message) {

        // post queues the DialogTask on the view's UI thread, so this method can be called from
        // any thread.
        post(new DialogTask(this, title, message));
    }

    /**
     * These accessors return the live fields, not copies, so callers see later updates from
     * receive. Callers must not assume codes is non-null before the first data packet.
     */
    public static DealAdapter getAdapter(TodayDeal todayDeal) {
        return todayDeal.adapter;
    }

    public static int getCount(TodayDeal todayDeal) {
        return todayDeal.count;
    }

    public static void sendRequestFor(TodayDeal todayDeal) {
        todayDeal.sendRequest();
    }

    public static String[][] getTexts(TodayDeal todayDeal) {
        return todayDeal.texts;
    }

    public static int[][] getCodes(TodayDeal todayDeal) {
        return todayDeal.codes;
    }
}
