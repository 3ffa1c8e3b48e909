package com.evtanix.android.webviewjsinterface;

public class BaseJavaScriptInterface {
}
