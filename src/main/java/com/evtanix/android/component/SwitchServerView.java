/*
 * Lets the user pick or type a server address and port, keeps the servers entered so far in the
 * file hxserver.properties, and hands the chosen server to a SwitchListener. The constructor reads
 * that file into servers, ips and ports. onFinishInflate binds the views, and initWheels turns the
 * port set into portList for the port wheel. The confirm button checks the typed address, appends
 * a server not seen before to servers, rewrites the file and reports the server.
 * getSwitchServerInfo reads the two wheel positions instead, so it needs onFinishInflate to have
 * run first.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.SwitchServerInfo;
import unnamed.Logger;
import unnamed.FileStore;
import unnamed.WheelAdapter;

/**
 * 切换服务器view
 */
public class SwitchServerView extends LinearLayout {
    private static final String VIP_HOST = System.getProperty("evtanix.server.host", "127.0.0.1");
    private WheelView ipWheel;
    private WheelView portWheel;
    private EditText ipEdit;
    private EditText portEdit;
    private Button confirmButton;
    private SwitchListener listener;
    /**
     * Filled together with servers in loadServers, so index i of ips and of servers describe the
     * same stored entry.
     */
    private ArrayList<String> ips = new ArrayList<String>();
    /**
     * A set, so each port appears once; initWheels copies it into portList in the set's iteration
     * order.
     */
    private HashSet<String> ports = new HashSet<String>();
    private ArrayList<String> portList = new ArrayList<String>();
    private ArrayList<ServerInfo> servers = new ArrayList<ServerInfo>();

    /**
     * One saved entry; type is kept as text, and getSwitchServerInfo treats "1" as VIP.
     */
    class ServerInfo {
        public String ip;
        public String port;
        public String type;

        public ServerInfo(String ip, String port, String type) {
            this.ip = ip;
            this.port = port;
            this.type = type;
        }
    }

    public SwitchServerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        reloadServers();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        setBackgroundColor(ThemeManager.getColor(getContext(),
                R.color.global_bg));
        ipWheel = (WheelView) findViewById(R.id.passw_1);
        portWheel = (WheelView) findViewById(R.id.passw_2);
        ipEdit = (EditText) findViewById(R.id.ip_edit);
        portEdit = (EditText) findViewById(R.id.port_edit);
        ipEdit.setTextColor(ThemeManager.getColor(getContext(),
                R.color.text_dark_color));
        ipEdit.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
                R.drawable.stocksearch_background));
        portEdit.setTextColor(ThemeManager.getColor(getContext(),
                R.color.text_dark_color));
        portEdit.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
                R.drawable.stocksearch_background));
        confirmButton = (Button) findViewById(R.id.confim_btn);
        confirmButton.setBackgroundResource(ThemeManager.getDrawableRes(
                getContext(), R.drawable.jiaoyi_login_btn_bg));
        confirmButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String ip = ipEdit.getText().toString();
                String port = portEdit.getText().toString();
                // Here the port is only checked for being non-empty; it must also be all digits
                // before the listener is called, so a non-numeric port can still be saved to the
                // file.
                if (isIpMatched(ip) && port != null && !"".equals(port)) {
                    // Typed servers are stored with type "0"; whether the reported server counts
                    // as VIP comes from isVipIP instead.
                    ServerInfo serverInfo = new ServerInfo(ip, port, "0");
                    if (isNewServer(serverInfo)) {
                        // Only servers grows here; ips and portList keep what was loaded, so the
                        // wheels do not list the new entry.
                        servers.add(serverInfo);
                        saveServers();
                    }
                    if (listener != null && HexinUtils.isDigital(port)) {
                        boolean isVip = isVipIP(ip);
                        SwitchServerInfo server = new SwitchServerInfo("", ip,
                                Integer.valueOf(port), isVip, 0, 0);
                        listener.onServerSelected(server);
                    }
                }
            }
        });
        initWheels();
    }

    public boolean isVipIP(String ip) {
        if (ip == null || "".equals(ip)) {
            return false;
        } else {
            // Only the VIP servers' addresses count as VIP; any other address, or an empty one,
            // does not. The setting evtanix.server.host stands for them (this machine by default).
            boolean isYKVip = VIP_HOST.equals(ip);
            boolean isGPVip = VIP_HOST.equals(ip);
            if (isYKVip || isGPVip) {
                return true;
            }
        }
        return false;
    }

    public boolean isIpMatched(String ip) {
        if (ip == null || "".equals(ip)) {
            return false;
        } else {
            String regex = "((2[0-4]\\d|25[0-5]|[01]?\\d\\d?)\\.){3}(2[0-4]\\d|25[0-5]|[01]?\\d\\d?)";
            return Pattern.matches(regex, ip);
        }
    }

    private boolean isNewServer(ServerInfo newServer) {
        boolean isNew = false;
        if (!portList.contains(newServer.port) || !ips.contains(newServer.ip)) {
            return true;
        }
        return isNew;
    }

    private void initWheels() {
        // Rebuilt from the set on each call, so wheel position p stands for portList.get(p).
        portList = new ArrayList<String>(ports);
        float textSize = getContext().getResources().getDimension(
                R.dimen.weituo_font_size_large);
        ipWheel.setAdapter(new WheelAdapter(ips));
        ipWheel.setTextSize(textSize);
        ipWheel.setValueTextSize(textSize);
        // The start positions 2 and 1 are set whatever the list sizes; getSwitchServerInfo returns
        // null for a position outside its list.
        ipWheel.setCurrentItem(2);
        ipWheel.setInterpolator(new AnticipateOvershootInterpolator());
        portWheel.setAdapter(new WheelAdapter(portList));
        portWheel.setCurrentItem(1);
        portWheel.setTextSize(textSize);
        portWheel.setValueTextSize(textSize);
        portWheel.setInterpolator(new AnticipateOvershootInterpolator());
    }

    public SwitchServerInfo getSwitchServerInfo() {
        int ipPos = ipWheel.getCurrentItem();
        int portPos = portWheel.getCurrentItem();
        // ipPos must be valid for both servers and ips, since the type comes from servers and the
        // address from ips.
        if (ipPos < 0 || ipPos >= servers.size() || ipPos >= ips.size()
                || portPos < 0 || portPos >= portList.size()) {
            return null;
        }
        ServerInfo info = servers.get(ipPos);
        boolean isVip = "1".equals(info.type);
        // A stored port that is not a number makes Integer.valueOf throw NumberFormatException.
        return new SwitchServerInfo("", ips.get(ipPos),
                Integer.valueOf(portList.get(portPos)), isVip, 0, 0);
    }

    public void addSwitchNewServerListen(SwitchListener l) {
        this.listener = l;
    }

    public void removeSwitchNewServerListen() {
        this.listener = null;
    }

    public static interface SwitchListener {
        void onServerSelected(SwitchServerInfo serverInfo);
    }

    private void saveServers() {
        OutputStream os = null;
        JSONArray serverArr = new JSONArray();
        // An entry whose put fails is logged and left out; the other entries are still written.
        for (int i = 0, size = servers.size(); i < size; i++) {
            try {
                ServerInfo tempInfo = servers.get(i);
                JSONObject obj = new JSONObject();
                obj.put("ip", tempInfo.ip);
                obj.put("port", tempInfo.port);
                obj.put("type", tempInfo.type);
                serverArr.put(obj);
            } catch (JSONException e) {
                Logger.printStackTrace(e);
            }
        }
        DataOutputStream dos = null;
        try {
            // The full list is written on every save, encoded with the platform default charset by
            // getBytes().
            os = FileStore.openFileOutput(getContext(), "hxserver.properties");
            if (os == null)
                return;
            dos = new DataOutputStream(os);
            String data = serverArr.toString();
            dos.write(data.getBytes());
            dos.flush();
        } catch (IOException e) {
            Logger.printStackTrace(e);
        } finally {
            try {
                if (os != null) {
                    os.close();
                }
                if (dos != null) {
                    dos.close();
                }
            } catch (IOException e) {
                Logger.printStackTrace(e);
            }
        }
    }

    private void loadServers(String data) {
        try {
            // optString gives "" for a missing key. If an element is not an object, the loop stops
            // there: earlier entries are kept, and 9628 is not added.
            JSONArray jArry = new JSONArray(data);
            JSONObject jObj = null;
            int count = jArry.length();
            for (int i = 0; i < count; i++) {
                jObj = jArry.getJSONObject(i);
                if (jObj != null) {
                    String tempip = jObj.optString("ip");
                    String tempport = jObj.optString("port");
                    String type = jObj.optString("type");
                    ServerInfo serverinfo = new ServerInfo(tempip, tempport,
                            type);
                    servers.add(serverinfo);
                    ports.add(tempport);
                    ips.add(tempip);
                }
            }
            // Added after the stored entries, so once the file parses, the port wheel offers 9628
            // even if no entry uses it.
            ports.add("9628");
        } catch (JSONException e) {
            Logger.printStackTrace(e);
        }
    }

    private String getServerData() {
        StringBuffer data = new StringBuffer();
        InputStream is = null;
        try {
            is = FileStore.openFileInput(getContext(), "hxserver.properties");
            // Reads in 1000-byte chunks until the end of the stream; on an IOException the text
            // read so far, possibly empty, is returned.
            byte[] buffer = new byte[1000];
            int len;
            while ((len = is.read(buffer)) != -1) {
                data.append(new String(buffer, 0, len));
            }
        } catch (IOException e) {
            Logger.printStackTrace(e);
        } finally {
            try {
                if (is != null)
                    is.close();
            } catch (IOException e) {
                Logger.printStackTrace(e);
            }
        }
        return data.toString();
    }

    /**
     * 刷新服务器需要的数据，分别是ip、port和type
     */
    private void reloadServers() {
        // Cleared first so that a reload does not duplicate entries; an empty or unreadable file
        // leaves all three empty, and portList is only rebuilt in initWheels.
        ips.clear();
        servers.clear();
        ports.clear();
        String data = getServerData();
        if (data != null && !"".equals(data)) {
            loadServers(data);
        }
    }
}
