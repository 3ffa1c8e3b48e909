/*
 * A TextView that shows a signed number, either at once with "+" added to non-negative text, or
 * through an animation started on a separate thread. The handler is bound to the main looper and
 * built with this view. The handler and the running flag are exposed through static accessors, and
 * removeCallbacksAndMessages clears running and drops the handler's queued work.
 */
package com.melretor.hexin.android.fundtrade.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.TextView;

import unnamed.RunnerHandler;
import unnamed.TextRunnable;

@SuppressLint("HandlerLeak")
public class RunnerTextView extends TextView {

	private boolean running =true;
	private Handler handler = new RunnerHandler(this,Looper.getMainLooper());
	public RunnerTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RunnerTextView(Context context) {
		super(context);
	}

	 public void removeCallbacksAndMessages(){
	    	running=false;
	    	handler.removeCallbacksAndMessages(null);
	    }
	
	/**
	 * Zero shows "+" plus the text at once. Otherwise a new thread gets the absolute value, a step
	 * of one 500th of it, and the signed count, so 12.5 gives a step of 0.025. Text that is not a
	 * number is shown unchanged.
	 */
	private void animateText(String text) {
		double count = 0;
		try {
			count = Double.parseDouble(text);
			if(count==0){
				this.setText("+"+text);
				return;
			}
			double absCount=Math.abs(count);
			double d = 500.0;
			double difference = absCount / d;
			new Thread(new TextRunnable(this, absCount, difference, count), "textRun").start();
		} catch (NumberFormatException e) {
			e.printStackTrace();
			this.setText(text);
		}

	}



	public void setText(String text, boolean animation) {
		if (animation) {
			// Sets running back to true, since removeCallbacksAndMessages may have cleared it.
			running = true;
			animateText(text);
		} else {
			// "-3" stays as it is; "3" becomes "+3".
			if(text.startsWith("-")){
				this.setText(text);
			}else{
				this.setText("+" + text);
			}
		}
	}

	public static boolean getRunning(RunnerTextView view){
		return view.running;
	}
	public static boolean setRunning(RunnerTextView view,boolean r){
		view.running=r;
		return r;
	}
	
	public static Handler getHandler(RunnerTextView view){
		return view.handler;
	}

}
