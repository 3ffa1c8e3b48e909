package com.huawei.android.pushagent.api;

import com.huawei.android.pushagent.PushReceiver;

/**
 * Stand-in for the Huawei push agent's event receiver (see PushReceiver: the push service is not
 * rebuilt here).
 */
public abstract class PushEventReceiver extends PushReceiver {
}
