package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.AutoCompleteTextView;

import unnamed.OnHideSoftKeyboardListener;

/**
 * An auto-complete text field whose back key, once the superclass has processed it, also goes to
 * an optional listener that hides the soft keyboard.
 */
public class StockSearchAutoCompleteTextView extends AutoCompleteTextView {

	public StockSearchAutoCompleteTextView(Context context) {
		super(context);
	}

	public StockSearchAutoCompleteTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public StockSearchAutoCompleteTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isHandle = super.onKeyDown(keyCode, event);
		// When a listener is set, its hideSoftKeyboard() result replaces the superclass's handled
		// flag as the return value.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(softKeyboardListener != null){
				isHandle = softKeyboardListener.hideSoftKeyboard();
			}
		}
		return isHandle;
	}

	private OnHideSoftKeyboardListener softKeyboardListener;
	
	/**
	 * 设置隐藏软键盘的监听器
	 * @param onHideSoftKeyboardListener
	 */
	public void setOnHideSoftKeyboardListener(
			OnHideSoftKeyboardListener onHideSoftKeyboardListener) {
		this.softKeyboardListener = onHideSoftKeyboardListener;
	}
	
	
	
}
