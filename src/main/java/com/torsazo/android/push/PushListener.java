package com.torsazo.android.push;

/**
 * Hears the push messages that the Torsazo push service delivers (PushApi.addPushListener), with
 * whether the message was cached while no listener was there.
 */
public interface PushListener {
    void onPushMessage(String message, boolean isCached);
}
