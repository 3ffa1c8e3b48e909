package com.evtanix.android.webviewjsinterface;

public class WebviewJavaScriptBridge {
}
