/*
 * Stand-in for React Native's instance manager (the host of the JS engine, not rebuilt; see
 * README): the context of the running JS application, null while none runs.
 */
package com.facebook.react;

import com.facebook.react.bridge.ReactContext;

public abstract class ReactInstanceManager {

    public abstract ReactContext getCurrentReactContext();
}
