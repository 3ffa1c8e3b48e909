/*
 * Receives push messages through the IPushListener stub and hands them to a PushListener on a
 * chosen Looper thread. onPushMessage packs the text and flag into a PushMessage and posts it
 * through the handler. MessageHandler then unpacks it and calls the listener, so the listener runs
 * on the handler's looper thread rather than on the thread that delivered the message.
 */
package com.torsazo.android.push.internal;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;

import com.torsazo.android.push.PushListener;
import com.torsazo.log.Logger;

public class PushServiceListener extends IPushListener.Stub {
    private final Handler handler;
    private final PushListener listener;

    private class MessageHandler extends Handler {
        public MessageHandler() {
        }

        public MessageHandler(Looper loop) {
            super(loop);
        }

        @Override
        public void handleMessage(Message msg) {
            PushMessage pushMessage = (PushMessage) msg.obj;
            PushServiceListener.this.listener.onPushMessage(pushMessage.message, pushMessage.flag);
        }
    }

    class PushMessage {
        boolean flag;
        String message;

        PushMessage(String messageStr, boolean flag) {
            this.message = messageStr;
            this.flag = flag;
        }
    }

    public PushServiceListener(PushListener listener, Looper looper) {
        this.listener = listener;
        // A null looper makes the no-argument Handler bind to the constructing thread's Looper,
        // which must exist or Android's Handler constructor throws.
        if (looper == null) {
            this.handler = new MessageHandler();
        } else {
            this.handler = new MessageHandler(looper);
        }
    }

    @Override
    public void onPushMessage(String message, boolean shouldExpire) throws RemoteException {
        Logger.debug("PushServiceListener", "onPushMessage: " + message);
        Message msg = this.handler.obtainMessage();
        msg.obj = new PushMessage(message, shouldExpire);
        msg.sendToTarget();
    }
}
