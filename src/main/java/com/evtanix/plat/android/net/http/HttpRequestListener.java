package com.evtanix.plat.android.net.http;

public interface HttpRequestListener {
}
