/*
 * Shows a list of futures quotes grouped under section headers, filled from server data packets.
 * request sends the page's frame and page ids with a fixed row range. receive parses the reply
 * into FutureItem rows, regroups them by their type column, inserts a header string before each
 * group, hands the mixed list to the FutureListAdapter and posts a FutureRefreshTask to redraw.
 * The adapter reads the expanded flag and background resources back through the static accessors,
 * and onClick toggles expanded.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.evtanix.plat.android.R;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.List;

import unnamed.ComponentException;
import unnamed.AppCore;
import unnamed.InstanceManager;
import unnamed.Message2;
import unnamed.DataMessage;
import unnamed.FutureRefreshTask;
import unnamed.FutureItem;
import unnamed.FutureListAdapter;
import unnamed.Component;
import unnamed.PacketReceiver;
import unnamed.Logger;
import unnamed.RuntimeParam;
import unnamed.RefreshTimer;

public class OuterFuturesListView extends ListView implements Component, PacketReceiver, View.OnClickListener,
        AdapterView.OnItemClickListener
{
    
    public final static String      TAG       = "OuterFuturesListView";
    
    public static final int         FRAMEID   = 2278;
    
    public static final int         PAGEID    = 1306;
    
    /**
     * Created in onFinishInflate and dropped in onRemove; receive and toggleExpanded use it
     * without a null check, so they must run in between.
     */
    private FutureListAdapter       adapter;
    
    /**
     * Read by the adapter through isExpanded; set true once inflated.
     */
    private boolean                 expanded  = false;
    
    /**
     * Created on each onForeground; request resets it only when one exists.
     */
    private RefreshTimer            refreshTimer;
    
    /**
     * Bound to the looper of the thread that constructs the view, so receive can post redraw work
     * to it from another thread.
     */
    private Handler                 handler   = new Handler();
    
    public OuterFuturesListView(Context context)
    {
        super(context);
    }
    
    
    public OuterFuturesListView(Context context, AttributeSet attributeset)
    {
        super(context, attributeset);
    }
    
    
    public OuterFuturesListView(Context context, AttributeSet attributeset, int i)
    {
        super(context, attributeset, i);
    }
    
    
    public int OnNotifyProcess(String text)
    {
        return 0;
    }
    
    
    public void lock()
    {
        
    }
    
    
    public void onActivity()
    {
        
    }
    
    
    public void onBackground()
    {
        
    }
    
    
    public void onClick(View v)
    {
        // Flips expanded and makes the adapter rebuild its rows.
        toggleExpanded();
    }
    
    
    protected void onFinishInflate()
    {
        super.onFinishInflate();
        expanded = true;
        // Starts with no items; rows arrive only through receive.
        adapter = new FutureListAdapter(this, null);
        setAdapter(adapter);
        this.setOnItemClickListener(this);
    }
    
    
    public void onForeground()
    {
        refreshTimer = new RefreshTimer();
    }
    
    
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // Prints the clicked item's display text to standard output; nothing else happens on a
        // click.
        FutureItem item = (FutureItem) FutureListAdapter.getItemOf(adapter, position);
        System.out.println(FutureItem.getDisplayText(item));
    }
    
    
    public void onPageFinishInflate()
    {
        
    }
    
    
    public void onRemove()
    {
        // Gives back the instance id that request obtained from InstanceManager.
        InstanceManager.releaseId(this);
        if (adapter != null)
        {
            adapter = null;
        }
    }
    
    
    public void parseRuntimeParam(RuntimeParam param)
    {
        
    }
    
    
    public void receive(Message2 message2)
    {
        if (message2 instanceof DataMessage)
        {
            DataMessage message = (DataMessage) message2;
            int rowCount = message.getRowCount();// 行数
            int columnCount = message.getColumnCount();// 列数
            // Replies with no rows or no columns are ignored, and the current list stays.
            if (rowCount != 0 && columnCount != 0)
            {
                int[] columns = message.getColumnIds();
                String[][] strdata = new String[rowCount][columns.length];
                int[][] intdata = new int[rowCount][columns.length];
                // Copies every column into row-major text and color tables; a column missing
                // either its text or its colors is skipped, and its cells stay null or 0.
                for (int i = 0; i < columns.length; i++)
                {
                    int id = columns[i];
                    String[] sc = message.getData(id);
                    int[] ic = message.getColors(id);
                    if (sc == null || ic == null)
                    {
                        continue;
                    }
                    for (int r = 0; r < rowCount; r++)
                    {
                        strdata[r][i] = sc[r];
                        intdata[r][i] = ic[r];
                    }
                }
                // These parallel columns, plus the price colors and the type column, are what the
                // rows are built from; each is indexed by row.
                String[] stockCodes = message.getData(59);
                String[] stockNames = message.getData(4);
                String[] zuixinjias = message.getData(10);
                String[] zhangs = message.getData(34818);
                String[] zhangfus = message.getData(34820);
                int[] intcolor = message.getColors(10);
                // STYPE
                String[] sType = message.getData(73);
                // 数据重排序
                if (sType != null)
                {
                    // Makes rows with equal type contiguous, in order of first appearance, by
                    // swapping all seven parallel arrays together. temp is the type of the current
                    // group; when row i differs, later rows of that type are pulled forward one by
                    // one. E.g. A,B,A,B: row 2 swaps into row 1, giving A,A,B,B; no more A is
                    // found, so temp becomes B and the rest already matches.
                    String temp = sType[0];
                    int i = 1;
                    while (i < sType.length)
                    {
                        if (sType[i].equals(temp))
                        {
                            i++;
                            continue;
                        }
                        int j;
                        for (j = i + 1; j < sType.length; j++)
                        {
                            if (sType[j].equals(temp))
                            {
                                // 目标交换
                                String swap = stockCodes[j];
                                stockCodes[j] = stockCodes[i];
                                stockCodes[i] = swap;
                                swap = stockNames[j];
                                stockNames[j] = stockNames[i];
                                stockNames[i] = swap;
                                swap = zuixinjias[j];
                                zuixinjias[j] = zuixinjias[i];
                                zuixinjias[i] = swap;
                                swap = zhangs[j];
                                zhangs[j] = zhangs[i];
                                zhangs[i] = swap;
                                swap = zhangfus[j];
                                zhangfus[j] = zhangfus[i];
                                zhangfus[i] = swap;
                                int iswap = intcolor[j];
                                intcolor[j] = intcolor[i];
                                intcolor[i] = iswap;
                                swap = sType[j];
                                sType[j] = sType[i];
                                sType[i] = swap;
                                i++;
                                if (sType[i].equals(temp))
                                {
                                    break;
                                }
                            }
                        }
                        // The scan reached the end, so no row of type temp remains and the current
                        // row starts the next group.
                        if (j == sType.length)
                        {
                            temp = sType[i];
                        }
                    }
                }
                // The list mixes header strings and FutureItems: a type string is added whenever
                // the type changes from the previous row, so A,A,B,B yields A, item, item, B,
                // item, item. Without a type column no headers are added.
                List<Object> futureItems = new ArrayList<Object>(rowCount);
                String separar = null;
                for (int i = 0; i < rowCount; i++)
                {
                    String current = sType != null ? sType[i] : null;
                    if (current != null && !current.equals(separar))
                    {
                        futureItems.add(current);
                    }
                    FutureItem item = new FutureItem(this);
                    FutureItem.setCode(item, stockCodes[i]);
                    FutureItem.setName(item, stockNames[i]);
                    FutureItem.setPrice(item, zuixinjias[i]);
                    // Change values are stored without their sign; the sign goes separately into
                    // setSign and is taken from the percent change.
                    FutureItem.setChange(item, stripSign(zhangs[i]));
                    FutureItem.setChangePercent(item, stripSign(zhangfus[i]));
                    FutureItem.setColor(item, intcolor[i]);
                    FutureItem.setSign(item, getSign(zhangfus[i]));
                    futureItems.add(item);
                    separar = current;
                }
                FutureListAdapter.setItems(adapter, futureItems);
                // The redraw runs on the handler's thread rather than the caller's.
                handler.post(new FutureRefreshTask(this));
            }
        }
    }
    
    
    public void request()
    {
        if (refreshTimer != null)
        {
            refreshTimer.reset();
        }
        Logger.begin(TAG, "request()");
        // If no instance id can be obtained, the request is still sent, with packet id -1.
        int packetId = -1;
        try
        {
            packetId = InstanceManager.getInstanceId(this);
        }
        catch (ComponentException e)
        {
            e.printStackTrace();
        }
        AppCore.sendRequest(FRAMEID, PAGEID, packetId, getRequestParams());
        Logger.end(TAG, "request()");
    }
    
    
    public void unlock()
    {
        
    }
    
    /**
     * Static accessors let the adapter reach this view's private state.
     */
    public static int getBackgroundResOf(OuterFuturesListView view, String zhangfu)
    {
        return view.getBackgroundRes(zhangfu);
    }
    
    public static FutureListAdapter getAdapter(OuterFuturesListView view)
    {
        return view.adapter;
    }
    
    // 获取涨跌符号
    private static String getSign(String data)
    {
        // An explicit leading sign wins. Otherwise the text is parsed, and a value within 1e-07 of
        // zero gives an empty sign, as does null or empty text. E.g. "0.5" gives "+" and "0" gives
        // "". Unsigned text that is not a number makes parseFloat throw NumberFormatException.
        if (data != null && data.length() > 0)
        {
            if (data.startsWith("+"))
            {
                return "+";
            }
            else if (data.startsWith("-"))
            {
                return "-";
            }
            else
            {
                float f = Float.parseFloat(data);
                if (f > 1e-07F)
                {
                    return "+";
                }
                else if (f < -1e-07F)
                {
                    return "-";
                }
            }
        }
        return "";
    }
    
    private void toggleExpanded()
    {
        expanded = !expanded;
        adapter.notifyDataSetChanged();
    }
    
    private String getRequestParams()
    {
        StringBuilder sb = new StringBuilder();
        // Always asks for the first 15 rows.
        sb.append("startrow=").append(0).append("\n");
        sb.append("rowcount=").append(15).append("\n");
        sb.append("reqctrl=3702");
        return sb.toString();
    }
    
    private static final String stripSign(String data)
    {
        // "-0.35" becomes "0.35"; null or empty text becomes an empty string.
        if (data != null && data.length() > 0)
        {
            if (data.startsWith("+") || data.startsWith("-"))
            {
                data = data.substring(1);
            }
        }
        else
        {
            data = "";
        }
        return data;
    }
    
    
    public static boolean isExpanded(OuterFuturesListView list)
    {
        return list.expanded;
    }
    
    private int getBackgroundRes(String zhangfu)
    {
        try
        {
            int bacRes = R.drawable.data_normal_bac;
            if (zhangfu != null)
            {
                String realField = zhangfu;
                float f;
                // A trailing percent sign is split off, so "-1.5%" parses as -1.5 and selects the
                // fall background; values within 1e-07 of zero keep the normal one.
                if (zhangfu != null && zhangfu.endsWith("%"))
                {
                    String[] strs = zhangfu.split("%");
                    realField = strs[0];
                }
                f = Float.parseFloat(realField);
                if (f > 1e-07F)
                {
                    bacRes = R.drawable.data_raise_unsign_bac;
                }
                else if (f < -1e-07F)
                {
                    bacRes = R.drawable.data_fall_unsign_bac;
                }
            }
            return bacRes;
        }
        catch (Throwable e)
        {
            return R.drawable.data_normal_bac;
        }
    }
}
