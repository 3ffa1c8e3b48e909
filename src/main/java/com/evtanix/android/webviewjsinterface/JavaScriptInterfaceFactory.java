package com.evtanix.android.webviewjsinterface;

import java.util.HashMap;
import java.util.Map;

public class JavaScriptInterfaceFactory {

    /** JavaScript handler name to the class that handles it. */
    public static final Map<String, String> mJavaScriptInterfaces = new HashMap<>();
}
