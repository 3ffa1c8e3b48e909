/*
 * Shows connection details in four text views: the current server string, a hangqing line, a
 * weituo line that is filled only while an account is set, and an all-hangqing line. refreshInfo
 * fills each view from a cached value, and when that cache is empty it sends a request instead.
 * Replies for ServerInfoManager arrive in notifyReceiveSucc, which stores the text and calls
 * refreshInfo again. The all-hangqing reply comes back through a HangqingServerInfoNetwork
 * listener. The view registers with ServerInfoManager when inflated, so onRemove must be called to
 * unregister it and release the network helper.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.evtanix.android.component.webjs.HangqingServerInfoNetwork;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.CommunicationService;
import com.evtanix.plat.android.R;

import unnamed.InstanceManager;
import unnamed.RuntimeDataManager;
import unnamed.DataStruct;
import unnamed.ServerInfoPacket;
import unnamed.ServerInfoManager;

public class ConnectInfo extends FrameLayout implements ServerInfoManager.Listener
{

    /**
     * These text views are looked up in onFinishInflate, and refreshInfo uses them directly, so
     * refreshInfo must not run before inflation finishes.
     */
    private TextView hangqingInfo;
    /**
     * This prefix is added only in front of non-empty cached text; while the cache is empty the
     * view keeps its old text until a reply arrives.
     */
    private final String hangqingLabel = "行情：";

    private TextView weituoInfo;
    private final String weituoLabel = "委托：";

    private TextView currentInfo;
    private TextView allHangqingInfo;

    /**
     * At most one helper is live: refreshInfo recycles the previous one before creating another,
     * and onRemove recycles it and clears the field.
     */
    private HangqingServerInfoNetwork hqServerInfoNetwork;

    public ConnectInfo(Context context)
    {
        super(context);
    }

    public ConnectInfo(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    protected void onFinishInflate()
    {
        super.onFinishInflate();
        hangqingInfo = (TextView) findViewById(R.id.hangqing_info_detail);
        weituoInfo = (TextView) findViewById(R.id.weituo_info_detail);
        currentInfo = (TextView) findViewById(R.id.current_info_detail);
        allHangqingInfo = (TextView) findViewById(R.id.all_hangqing_info_detail);
        // Registering before refreshInfo means a reply to any request sent from there reaches this
        // listener.
        ServerInfoManager.getInstance().addListener(this);
        refreshInfo();
    }

    /**
     * Bound to the main looper so notifyReceiveSucc can update views even when it is called from
     * another thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Server, hangqing and weituo text is filled only when CommunicationService is available; the
     * all-hangqing section below is handled apart from that check.
     */
    private void refreshInfo()
    {
        CommunicationService communicationService = CommunicationService
                .getService();
        if (communicationService != null)
        {
            String currentServerInfo = communicationService.getCurrentServerInfo();
            currentInfo.setText(currentServerInfo);

            String hq = ServerInfoManager.getInstance().getHangqingInfo();
            if (TextUtils.isEmpty(hq))
            {
                // This request id matches the packet id checked in notifyReceiveSucc; the reply
                // stores the text and re-enters refreshInfo, which then takes the else branch.
                ServerInfoManager.getInstance().requestInfo(2200);
            } else
            {
                hangqingInfo.setText(hangqingLabel + hq);
            }
            // Weituo info is read or requested only when the current account is non-empty;
            // otherwise its view keeps whatever text it had.
            if (TextUtils.isEmpty(MiddlewareProxy
                    .getCurrentAccount()) == false)
            {

                String wt = ServerInfoManager.getInstance().getWeituoInfo();
                if (TextUtils.isEmpty(wt))
                {
                    ServerInfoManager.getInstance().requestInfo(2699);
                } else
                {
                    weituoInfo.setText(weituoLabel + wt);
                }

            }
        }

        RuntimeDataManager rtDataMgr = MiddlewareProxy.getmRuntimeDataManager();
        if (rtDataMgr != null)
        {
            String info = rtDataMgr.getAllHangqingInfo();
            if (info == null || "".equals(info))
            {
                // Detaching the listener before recycling stops a late reply from the old helper
                // from writing into this view.
                if (hqServerInfoNetwork != null)
                {
                    hqServerInfoNetwork.setmHqInfoListener(null);
                    InstanceManager.recycle(hqServerInfoNetwork);// 回收
                }
                hqServerInfoNetwork = new HangqingServerInfoNetwork();
                hqServerInfoNetwork.setmHqInfoListener(new HangqingServerInfoNetwork.OnHangqingServerInfoReceiveListener()
                {
                    @Override
                    public void onHangqingServerInfoReceive(
                            String serverInfoString)
                    {
                        // This callback may run off the UI thread, so showHqServerInfo posts the
                        // update to this view's message queue.
                        showHqServerInfo(serverInfoString);
                    }
                });

                hqServerInfoNetwork.requestHQServerInfo();
            } else
            {
                allHangqingInfo.setText(info);
            }
        }
    }

    private void showHqServerInfo(final String info)
    {
        // View.post runs the update on the UI thread; the null check guards against the text view
        // not being bound yet.
        post(new Runnable()
        {
            @Override
            public void run()
            {
                if (allHangqingInfo != null)
                {
                    allHangqingInfo.setText(info);
                }
            }
        });
    }

    @Override
    public void notifyReceiveSucc(final DataStruct packet)
    {
        handler.post(new Runnable()
        {
            @Override
            public void run()
            {
                // Packets of any other type, and any other packet id, are ignored.
                if (packet instanceof ServerInfoPacket)
                {
                    ServerInfoPacket serverInfoPacket = (ServerInfoPacket) packet;
                    int packetId = serverInfoPacket.getPacketId();
                    byte[] bytes = serverInfoPacket.getData();
                    if (packetId == 2200)
                    {
                        // Decoded with the platform default charset. An empty reply is stored but
                        // does not call refreshInfo, which would otherwise send the same request
                        // again.
                        String info = new String(bytes);
                        ServerInfoManager.getInstance().setHangqingInfo(info);
                        if (!TextUtils.isEmpty(info))
                        {
                            refreshInfo();
                        }
                    } else if (packetId == 2699)
                    {
                        String info = new String(bytes);
                        ServerInfoManager.getInstance().setWeituoInfo(info);
                        if (!TextUtils.isEmpty(info))
                        {
                            refreshInfo();
                        }
                    }
                }
            }
        });
    }

    /**
     * The owner must call this when the view is taken down: it undoes the registration from
     * onFinishInflate and releases the helper so its callback no longer reaches this view.
     */
    public void onRemove()
    {
        ServerInfoManager.getInstance().removeListener(this);
        if (hqServerInfoNetwork != null)
        {
            hqServerInfoNetwork.setmHqInfoListener(null);
            InstanceManager.recycle(hqServerInfoNetwork);// 回收
            hqServerInfoNetwork = null;
        }
    }
}
