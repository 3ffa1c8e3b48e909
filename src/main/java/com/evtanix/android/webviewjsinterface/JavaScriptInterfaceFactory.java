package com.evtanix.android.webviewjsinterface;

import java.util.HashMap;
import java.util.Map;

public class JavaScriptInterfaceFactory {

    /** JavaScript handler name to the class that handles it. */
    public static final Map<String, String> mJavaScriptInterfaces = new HashMap<>();

    static {
        // The stock app's own handlers, under their class names (as the bank browser's).
        mJavaScriptInterfaces.put("HXQuickTrade", "com.evtanix.android.component.webjs.HXQuickTrade");
        mJavaScriptInterfaces.put("HXUserInfoNotify", "com.evtanix.android.component.webjs.HXUserInfoNotify");
    }
}
