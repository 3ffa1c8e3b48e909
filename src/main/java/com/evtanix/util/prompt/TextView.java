/*
 * Text view that, after normal attribute handling, reads a string resource id from the first entry
 * of a custom styleable and, when one is given, sets the text from it.
 */
package com.evtanix.util.prompt;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import unnamed.StyleableIds;

public class TextView extends AppCompatTextView {

	public TextView(Context context) {
		this(context, null);
	}

	public TextView(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.textViewStyle);
	}

	public TextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray array = context.obtainStyledAttributes(attrs, StyleableIds.Styleable.TextView);
		int resid = 0;
		// 0 means the attribute was not given, so the text from the standard attributes stays.
		resid = array.getResourceId(0,0);
		array.recycle();
		if(resid!=0)
			setText(getResources().getString(resid));
	}

}
