/*
 * Shows a list filled from server data packets, with the same structure as TodayDeal but its own
 * adapter, tasks and column ids. onFinishInflate wires the list and the confirm button. request
 * and refreshRequest ask AppCore for page PAGEID under frame FRAMEID, passing this view's instance
 * id. receive fills count-by-column texts and codes tables from a DataMessage and posts
 * WeituoRefreshTask; an ErrorMessage opens a fixed frame for id 3000 and posts a dialog for any
 * other id.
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
import unnamed.WeituoRefreshTask;
import unnamed.WeituoDialogTask;
import unnamed.WeituoConfirmListener;
import unnamed.WeituoAdapter;
import unnamed.Component;
import unnamed.PacketReceiver;
import unnamed.FrameOperation;
import unnamed.RuntimeParam;

/**
 * <p>
 * 今日委托
 */
public class TodayWeituo extends RelativeLayout implements Component,
        PacketReceiver {

    /**
     * Frame and page ids sent with both request calls.
     */
    public static final int FRAMEID = 0xa32;
    public static final int PAGEID = 0x713;
    public static final String TAG = "TodayWeituo";

    private ListView listView;
    private WeituoAdapter adapter;
    private Button confirmButton;
    /** listview中显示对应的内容数据 **/
    private String[][] texts = new String[0][0];
    /** 对应的操作码数据 **/
    private int[][] codes;
    /** listview中对应的字段框架ID **/
    private int[] frameIds = new int[] {0x837, 0x85c, 0x84f, 0x851, 0x84e,
            0x850, 0x83d, 0x839, 0x836 };
    /**
     * Assigned at the start of receive, before the new tables are built and filled.
     */
    private int count = 0;

    public TodayWeituo(Context context) {
        super(context);
    }

    public TodayWeituo(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TodayWeituo(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public int OnNotifyProcess(String s) {
        return 0;
    }

    @Override
    public void lock() {
    }

    @Override
    public void onActivity() {
    }

    @Override
    public void onBackground() {
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The adapter, list and button exist only after inflation. Before this, getAdapter returns
        // null.
        adapter = new WeituoAdapter(this);
        listView = (ListView) findViewById(R.id.codelist);
        listView.setAdapter(adapter);
        confirmButton = (Button) findViewById(R.id.confirm);
        confirmButton.setOnClickListener(new WeituoConfirmListener(this));
    }

    @Override
    public void onForeground() {
    }

    @Override
    public void onPageFinishInflate() {
    }

    @Override
    public void onRemove() {
        // Unregisters this view from InstanceManager when the page removes it.
        InstanceManager.removeInstance(this);
    }

    @Override
    public void parseRuntimeParam(RuntimeParam param) {
    }

    @Override
    public void unlock() {
    }

    @Override
    public void receive(Message2 message) {
        if (message instanceof DataMessage) {
            DataMessage data = (DataMessage) message;
            // Both tables become count rows by nine columns. For example, 4 rows give 4x9 tables,
            // and column 2 is filled from id 0x84f.
            count = data.getRowCount();
            codes = new int[count][frameIds.length];
            texts = new String[count][frameIds.length];
            for (int i = 0; i < frameIds.length && i < frameIds.length; i++) {
                int id = frameIds[i];
                String[] text = data.getColumnData(id);
                int[] code = data.getDataColor(id);
                // A null column is skipped and keeps null text and 0 codes. A non-null column must
                // hold at least count entries.
                if (text == null || code == null)
                    continue;
                for (int j = 0; j < count; ++j) {
                    texts[j][i] = text[j];
                    codes[j][i] = code[j];
                }
            }
            // The redraw is queued on the UI thread once the tables are complete.
            post(new WeituoRefreshTask(this));
        }
        if (message instanceof ErrorMessage) {
            ErrorMessage err = (ErrorMessage) message;
            switch (err.getErrorId()) {
            // Error 3000 opens frame 0xa2a with the flag false. Any other id is shown as a dialog
            // with the error's title and content.
            case 3000:
                FrameOperation frameoper = new FrameOperation(
                        0, 0xa2a);
                frameoper.setFlag(false);
                AppCore.executeAction(frameoper);
                break;
            default:
                showDialog(err.getTitle(), err.getContent());
                break;
            }
        }
    }

    /**
     * 刷新界面
     */
    public void refreshRequest() {
        // Goes through AppCore.refreshRequest, while request uses AppCore.request; both pass the
        // same frame, page and instance id.
        AppCore.refreshRequest(FRAMEID, PAGEID, queryStatus(),
                null);
    }

    @Override
    public void request() {
        AppCore.request(FRAMEID, PAGEID, queryStatus(), null);
    }

    /**
     * Returns the InstanceManager id for this view, or -1 when the lookup throws. The exception is
     * dropped without logging.
     */
    private int queryStatus() {
        int status = -1;
        try {
            status = InstanceManager.getInstanceId(this);
        } catch (ComponentException e) {

        }
        return status;
    }

    public void showDialog(String title, String message) {
        post(new WeituoDialogTask(this, title, message));
    }

    /**
     * These accessors return the fields themselves, so callers see whatever the latest receive
     * stored. codes is null until the first data packet arrives.
     */
    public static WeituoAdapter getAdapter(TodayWeituo todayweitou) {
        return todayweitou.adapter;
    }

    public static int getCount(TodayWeituo todayweitou) {
        return todayweitou.count;
    }

    public static String[][] getTexts(TodayWeituo todayweitou) {
        return todayweitou.texts;
    }

    public static int[][] getCodes(TodayWeituo todayweitou) {
        return todayweitou.codes;
    }
}
