/*
 * Single receiver that turns connectivity broadcasts into onConnected or onDisconnected calls on
 * each added listener, after querying CustomNetworkUtils for the current state. register
 * subscribes the shared instance to CONNECTIVITY_ACTION, and the first broadcast it receives is
 * dropped. The listener list holds no duplicates and is read and changed under the instance's
 * lock.
 */
package com.zenvivo.customSynthesize.library.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import java.util.ArrayList;
import java.util.List;

import unnamed.CustomConnectionListener;
import unnamed.CustomLogger;
import unnamed.CustomNetworkUtils;

/**
 * 网络状态变化广播接收者，单例模式，调用register方法注册广播
 */
public class NetworkStatusReceiver extends BroadcastReceiver {

    private static NetworkStatusReceiver instance;
    private List<CustomConnectionListener> listeners = new ArrayList<>();
    /**
     * One-way flag for the process-wide instance: the first onReceive only clears it, so only
     * later broadcasts reach listeners.
     */
    private boolean ignoreFirst = true;


    private NetworkStatusReceiver() {
    }

    public synchronized static NetworkStatusReceiver getInstance() {
        if (instance == null) {
            instance = new NetworkStatusReceiver();
        }
        return instance;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // 忽略第一次收到的广播
        if (ignoreFirst) {
            ignoreFirst = false;
        } else {
            if (CustomNetworkUtils.isConnected(context)) {
                CustomLogger.debug("网络已连接");
                notifyConnected();
            } else {
                CustomLogger.warn("网络已断开");
                notifyDisconnected();
            }
        }
    }

    public void register(Context context) {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        context.registerReceiver(getInstance(), filter);
    }

    public synchronized void addListener(CustomConnectionListener l) {
        // Duplicates are found with equals and ignored, so adding one listener twice still
        // notifies it once per change.
        if (!listeners.contains(l)) {
            listeners.add(l);
        }
    }

    private synchronized void notifyConnected() {
        for (CustomConnectionListener l : listeners) {
            l.onConnected();
        }
    }

    private synchronized void notifyDisconnected() {
        for (CustomConnectionListener l : listeners) {
            l.onDisconnected();
        }
    }

}
