/*
 * An EditText that intercepts the back key before the input method sees it and hands the key to an
 * optional listener.
 */
package com.evtanix.android.bank.lungutang;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

/**
 * 发表评论框，重写dispatchKeyEventPreIme()方法处理返回键
 */
public class CommentEditText extends EditText {

	private OnBackKeyListener backKeyListener;

	public CommentEditText(Context context) {
		super(context);
	}

	public CommentEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean dispatchKeyEventPreIme(KeyEvent event) {

		boolean isReturn;
		// The event is consumed only on release of the back key when a listener is set. Key
		// presses, other keys, and back with no listener take the default pre-IME path.
		if (event.getAction() == KeyEvent.ACTION_UP && event.getKeyCode() == KeyEvent.KEYCODE_BACK && backKeyListener != null) {
			backKeyListener.onBackKey();
			isReturn = true;
		} else {
			isReturn = super.dispatchKeyEventPreIme(event);
		}
		return isReturn;
	}

	public void setOnBackKeyListener(OnBackKeyListener l) {
		this.backKeyListener = l;
	}

	public interface OnBackKeyListener {
		public void onBackKey();
	}
}
