/*
 * Shows the device IP info and a list of DNS domains with their resolved addresses, all read from
 * a DnsDataManager. A load queues two background jobs on ThreadPoolManager, one for the IP info
 * and one for the DNS lookups. Each job sends a message to a main-looper handler that calls
 * refreshViews, so the views update once per finished job. The adapter is built once and reads the
 * manager's current arrays each time the list redraws. A button clears a stored preference value
 * and shows a toast.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evtanix.plat.android.CommunicationService;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;

import unnamed.ThreadPoolManager;
import unnamed.PreferenceUtils;
import unnamed.DnsDataManager;

public class DnsInfoGadgets extends RelativeLayout
{
    /**
     * The background jobs fill this object, and the adapter and refreshViews read it on the main
     * thread.
     */
    private DnsDataManager dnsDataManager;
    private TextView ipInfoView;
    private DnsAdapter dnsAdapter;
    private ListView dnsListView;
    /**
     * Created in onFinishInflate; messages 0 and 1 both lead to refreshViews.
     */
    private Handler handler;

    public DnsInfoGadgets(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    class DnsAdapter extends BaseAdapter
    {
        @Override
        public int getCount()
        {
            // The count follows the domain array at each call, so notifyDataSetChanged is enough
            // to pick up new lookups.
            return dnsDataManager.getDomains().length;
        }

        @Override
        public Object getItem(int position)
        {
            // There are no item objects; getView reads the manager by position.
            return null;
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            HexinApplication context = HexinApplication.getInstance();
            // A new row is built on every call; convertView is not reused.
            LinearLayout item = new LinearLayout(context);
            item.setOrientation(LinearLayout.VERTICAL);

            String name = dnsDataManager.getDomains()[position];

            TextView nameView = new TextView(context);
            nameView.setText(" " + name);

            TextView ipView = new TextView(context);
            // Address text stays empty until the address map has entries; a domain missing from
            // the map gives a null array, which joinAddresses turns into "".
            if (dnsDataManager.getDomainAddresses() != null
                    && !dnsDataManager.getDomainAddresses().isEmpty())
            {
                String[] ipArray = dnsDataManager.getDomainAddresses().get(name);
                ipView.setText(joinAddresses(ipArray));
            }
            item.addView(nameView);
            item.addView(ipView);
            return item;
        }
    }

    protected void onFinishInflate()
    {
        super.onFinishInflate();
        dnsDataManager = new DnsDataManager();
        ipInfoView = (TextView) findViewById(R.id.ip_info);
        dnsListView = (ListView) findViewById(R.id.dns_info);
        handler = new Handler(Looper.getMainLooper())
        {
            @Override
            public void handleMessage(Message msg)
            {
                // Code 0 comes from resetDnsInfo and code 1 from fetchDnsInfo; any other code is
                // ignored.
                if (msg.what == 0 || msg.what == 1)
                {
                    refreshViews();
                }
            }
        };

        Button sendButton = (Button) findViewById(R.id.send_info);
        sendButton.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Stores an empty string under this key, then confirms with a toast.
                PreferenceUtils.saveString(
                        "send_dns_info_time",
                        "sp_key_send_dns_info_time", "");

                Toast.makeText(HexinApplication.getInstance(), R.string.reset_dns,
                        Toast.LENGTH_SHORT).show();
            }
        });
        // Loads only when connected; otherwise the list has no adapter until updateInfo runs while
        // connected.
        loadDnsInfo();
    }

    private void loadDnsInfo()
    {
        CommunicationService comm = CommunicationService.getService();
        boolean enable = comm != null && comm.isConnected();
        if (enable)
        {
            // Both jobs are only queued here, and setupAdapter runs at once, so the IP text it
            // sets can be the manager's value from before the jobs finish.
            resetDnsInfo();
            fetchDnsInfo(comm);
            setupAdapter();
        }
    }

    /**
     * refreshViews needs the adapter, created by loadDnsInfo or here. Old data is cleared before
     * refetching.
     */
    public void updateInfo()
    {
        CommunicationService comm = CommunicationService.getService();
        boolean enable = comm != null && comm.isConnected();
        if (enable)
        {
            // Clearing first keeps the list from showing old domains while the new jobs run.
            dnsDataManager.clear();
            resetDnsInfo();
            fetchDnsInfo(comm);
            if (dnsAdapter == null)
            {
                setupAdapter();
            }
            // Redraws at once with the cleared data; each job's message redraws again when it
            // finishes.
            refreshViews();
        }
    }

    private void fetchDnsInfo(final CommunicationService comm)
    {
        ThreadPoolManager.getInstance().execute(new Runnable()
        {

            @Override
            public void run()
            {
                // Runs on a pool thread; the result is read on the main thread only after this
                // message is handled.
                dnsDataManager.updateDnsInfo(comm);
                Message msg = handler.obtainMessage();
                msg.what = 1;
                handler.sendMessage(msg);
            }

        });
    }

    private void resetDnsInfo()
    {
        ThreadPoolManager.getInstance().execute(new Runnable()
        {
            @Override
            public void run()
            {
                dnsDataManager.updateIpInfo();
                Message msg = handler.obtainMessage();
                msg.what = 0;
                handler.sendMessage(msg);
            }
        });
    }

    private void setupAdapter()
    {
        ipInfoView.setText(dnsDataManager.getIpInfo());
        dnsAdapter = new DnsAdapter();
        dnsListView.setAdapter(dnsAdapter);
    }

    private void refreshViews()
    {
        ipInfoView.setText(dnsDataManager.getIpInfo());
        // Needs dnsAdapter; when a load runs on the main thread, setupAdapter runs in the same
        // pass that queues the jobs, so the adapter exists before their messages are handled.
        dnsAdapter.notifyDataSetChanged();
    }

    private String joinAddresses(String[] aryAddress)
    {
        if (aryAddress == null || aryAddress.length == 0)
        {
            return "";
        }
        int len = aryAddress.length;
        StringBuffer buffer = new StringBuffer();
        String str = "";
        for (int i = 0; i < len; i++)
        {
            str = aryAddress[i];
            if (i == 0)
            {
                buffer.append(" ");
            } else
            {
                buffer.append("\n ");
            }
            buffer.append(str);
        }
        return buffer.toString();
    }
}
