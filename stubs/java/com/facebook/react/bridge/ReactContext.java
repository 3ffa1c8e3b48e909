/*
 * Stand-in for React Native's context of a running JS application (the host is not rebuilt; see
 * README): it hands out the JS modules that native code calls.
 */
package com.facebook.react.bridge;

import android.content.Context;
import android.content.ContextWrapper;

public abstract class ReactContext extends ContextWrapper {

    public ReactContext(Context base) {
        super(base);
    }

    public abstract <T> T getJSModule(Class<T> jsInterface);
}
