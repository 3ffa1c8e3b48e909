package com.pili.pldroid.player;

import android.content.Context;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the live player SDK's (pili) DNS cache: it resolves the player's domains once,
 * when the service starts, and forgets them when it stops.
 */
public class PLNetworkManager {
    private static final PLNetworkManager INSTANCE = new PLNetworkManager();
    private final Map<String, InetAddress[]> cache = new HashMap<>();

    public static PLNetworkManager getInstance() {
        return INSTANCE;
    }

    public synchronized void startDnsCacheService(Context context, String[] domains) throws UnknownHostException {
        for (String domain : domains) {
            cache.put(domain, InetAddress.getAllByName(domain));
        }
    }

    public synchronized void stopDnsCacheService(Context context) {
        cache.clear();
    }
}
