/*
 * Search box that registers itself as its own TextWatcher and, after each edit, hands the whole
 * current text to a SalesListChangeListener; AndroidSalseList implements that listener by
 * filtering its adapter. The other two watcher callbacks and the focus callbacks only log, and any
 * change in window visibility hides the soft keyboard.
 */
package com.evtanix.plat.android.ui.component;

import android.content.Context;
import android.graphics.Rect;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import unnamed.EqModel;
import unnamed.EqView;
import unnamed.Logger;
import unnamed.SalesListChangeListener;

public class AndroidSalesEdit extends EditText implements TextWatcher,EqView{

	private SalesListChangeListener listener;
	public AndroidSalesEdit(Context context) {
		// Delegates to the two-argument constructor, so this path also registers the watcher.
		this(context,null);
	}
	public AndroidSalesEdit(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs,defStyle);
		this.addTextChangedListener(this);
	}
	public AndroidSalesEdit(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.addTextChangedListener(this);
	}
	
	/**
	 * setListener must be called before the text first changes, because the listener is used here
	 * without a null check. The full text is passed each time rather than just the edited part, so
	 * typing "ab" sends "a" and then "ab".
	 */
	@Override
	public void afterTextChanged(Editable s) {
		Logger.d("AndroidSalseSearchEdit", " afterTextChanged"+getText().toString());
		listener.changeSalesList(getText().toString());
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,int after) {
		Logger.d("AndroidSalseSearchEdit", " beforeTextChanged"+s+"|"+start+"|"+after+"|"+count+"|");
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before,int count) {
		Logger.d("AndroidSalseSearchEdit", " onTextChanged"+s+"|"+start+"|"+before+"|"+count+"|");
	}
	
	@Override
	public int getClassType() {
		return 0;
	}

	@Override
	public EqModel getEqModel() {
		return null;
	}

	@Override
	public String getReqStr() {
		return null;
	}

	@Override
	public void setEqModel(EqModel eqmodel) {
	}
	@Override
	public void updateModel(EqModel eqmodel) {
	}

	@Override
	public String getDescription() {
		return null;
	}

	@Override
	public void setDescription(String description) {
	}
	
	public SalesListChangeListener getListener() {
		return listener;
	}
	public void setListener(SalesListChangeListener listener) {
		this.listener = listener;
	}
	
	@Override
	protected void onFocusChanged(boolean focused, int direction,
			Rect previouslyFocusedRect) {
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
		Logger.d("dgd", "onFocusChanged");
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		super.onWindowFocusChanged(hasWindowFocus);
		Logger.d("dgd", "onWindowFocusChanged");
	}
	
	/**
	 * Hides the keyboard for this window on every visibility change, both when the window is shown
	 * and when it is hidden.
	 */
	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		super.onWindowVisibilityChanged(visibility);
		Logger.d("dgd", "onWindowVisibilityChanged");
		InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);  
        imm.hideSoftInputFromWindow(getWindowToken(), 0);
	}
}
