package com.evtanix.plat.android;

import android.content.Context;
import android.os.Looper;

public class Statistic {
	
	public static void send(final Context context,final String text){
		// Each send runs on its own thread, prepared with a Looper that quits once the send ends.
		new Thread() {
			@Override
			public void run() {
				Looper.prepare();
				MessageSender.sendMessageOnce(context, text.getBytes(), "/hx/statistic", null);
				Looper.myLooper().quitSafely();
				Looper.loop();
			}
		}.start();
	}
	
}
