/*
 * Panel with two text links; a click on either builds a FrameOperation from the values 1 and 2103
 * and passes a fixed URL as parameter 19 through AppCore. Its Component lifecycle methods are
 * empty, so its only work is binding the click listeners after inflation.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.plat.android.R;

import unnamed.AppCore;
import unnamed.Component;
import unnamed.FrameOperation;
import unnamed.ParamPair;
import unnamed.RuntimeParam;

public class MyTradeCaptialAyalyseTools extends RelativeLayout implements Component,View.OnClickListener{
	
	private TextView level2TextView=null;
	
	private TextView sqdbTextView=null;

	public MyTradeCaptialAyalyseTools(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public MyTradeCaptialAyalyseTools(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyTradeCaptialAyalyseTools(Context context) {
		super(context);
	}

	/**
	 * Each text view is bound only if the layout contains its id.
	 */
	private void bindViews() {
		level2TextView=(TextView) this.findViewById(R.id.level2Text);
		sqdbTextView=(TextView) this.findViewById(R.id.sqdbText);
		if(level2TextView !=null){
			level2TextView.setOnClickListener(this);
		}
		if(sqdbTextView!=null){
			sqdbTextView.setOnClickListener(this);
		}
	}

	@Override
	public void lock() {

	}

	@Override
	public void onActivity() {

	}

	@Override
	public void onBackground() {

	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.level2Text:
			String urlLevel2="http://eq.stockapp.example/query_page.php?pid=1161";
			// Any '^' in the literal becomes '&' before the URL is passed on.
			urlLevel2=urlLevel2.replace('^', '&');
			FrameOperation fop=new FrameOperation(1, 2103);
			// The pair is created with a null value and filled by setValue.
			ParamPair pp=new ParamPair(19, null);
			pp.setValue(urlLevel2);
			fop.addParam(pp);
			AppCore.executeFrameOperation(fop);
			break;
		// Same path as the first link, with a different URL.
		case R.id.sqdbText:
			String urlSqdb="http://eq.stockapp.example/query_page.php?pid=1141";
			urlSqdb=urlSqdb.replace('^', '&');
			FrameOperation dbfop=new FrameOperation(1, 2103);
			ParamPair dbpp=new ParamPair(19, null);
			dbpp.setValue(urlSqdb);
			dbfop.addParam(dbpp);
			AppCore.executeFrameOperation(dbfop);
			break;
		}
	}
	
	@Override
	public void onForeground() {

	}

	@Override
	public void parseRuntimeParam(RuntimeParam param) {

	}

	@Override
	public void unlock() {

	}
    
	@Override
	public void onRemove() {

	}

	@Override
	public void onPageFinishInflate() {

	}
	
	@Override
	protected void onFinishInflate() {
		// The listeners are bound once the children exist, before the superclass call.
		bindViews();
		super.onFinishInflate();
	}
	

	public int OnNotifyProcess(String key) {
		return 0;
	}
}
