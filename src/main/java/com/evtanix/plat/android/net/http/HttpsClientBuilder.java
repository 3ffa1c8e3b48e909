package com.evtanix.plat.android.net.http;

import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * The HTTP client of HttpRequestProcessor's https requests: one client for the app, with the
 * processor's timeouts; its https scheme checks certificates as the system does.
 */
public class HttpsClientBuilder {

    private static final HttpsClientBuilder INSTANCE = new HttpsClientBuilder();

    private DefaultHttpClient client;

    public static HttpsClientBuilder getInstance() {
        return INSTANCE;
    }

    public synchronized DefaultHttpClient getBelieverHttpsClient() {
        if (client == null) {
            HttpParams params = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(params, HttpRequestProcessor.CONNECTION_TIMEOUT);
            HttpConnectionParams.setSoTimeout(params, HttpRequestProcessor.READ_TIMEOUT);
            client = new DefaultHttpClient(params);
        }
        return client;
    }
}
