/*
 * Keeps vertical drags inside this list and lets the parent take drags that are mostly horizontal.
 * On touch down it stores the start point and blocks parent interception. On each move it compares
 * the two distances from that point, then passes the event on to ListView.
 */
package com.melretor.hexin.android.bank.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

public class MyFundListView extends ListView{
	
	private float moveX;
	private float moveY;
	
	public MyFundListView(Context context) {
		super(context);
	}
	
	public MyFundListView(Context context,AttributeSet attrs){
		super(context, attrs);
	}
	
	public MyFundListView(Context context,AttributeSet attrs,int defStyle){
		super(context, attrs, defStyle);
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			moveX=ev.getX();
			moveY=ev.getY();
			getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_MOVE:
			// For example, 30 pixels right and 10 down lets the parent intercept, while equal
			// distances keep the gesture in the list.
			if(Math.abs(ev.getX()-moveX)>Math.abs(ev.getY()-moveY)){
				getParent().requestDisallowInterceptTouchEvent(false);
			}else{
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
			
		default:
			break;
		}
		return super.dispatchTouchEvent(ev);
	}
}
