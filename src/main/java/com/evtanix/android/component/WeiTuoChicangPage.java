/*
 * Holds the holdings screen's transfer and refresh buttons and its capital and stock-list
 * children. The transfer button opens frame 2621, the number WeiTuoBankToStockLayout uses as
 * FRAME_ID. The refresh button makes both children send forced requests again.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.evtanix.plat.android.R;

import unnamed.AppCore;
import unnamed.Logger;
import unnamed.FrameOperation;

/**
 * 股票账号持仓页面.
 */
public class WeiTuoChicangPage extends LinearLayout implements View.OnClickListener
{
	/**
	 * 构造方法.
	 * @param context 上下文
	 */
	public WeiTuoChicangPage(Context context)
	{
		super(context);
	}
	
	/**
	 * 构造方法.
	 * @param context 上下文
	 * @param attr 属性集合
	 */
	public WeiTuoChicangPage(Context context, AttributeSet attr)
	{
		super(context, attr);
	}
	
	/**
	 * 初始化视图.
	 */
	private void initViews()
	{
		transferButton = (Button)findViewById(R.id.transfer);
		refreshButton = (Button)findViewById(R.id.refresh);
		refreshButton.setOnClickListener(this);
		transferButton.setOnClickListener(this);
		personalCapital = (WeiTuoChichangPersonalCapital)findViewById(R.id.chicang_personal_capital);
		stockList = (WeiTuoChicangStockList)findViewById(R.id.chicang_stock_list);
	}
	
	@Override
	public void onClick(View v)
	{
		switch(v.getId())
		{
		case R.id.transfer:
			FrameOperation foToTransfer = new FrameOperation(1, 2621);
			AppCore.executeFrameOperation(foToTransfer);
			break;
		case R.id.refresh:
			// The two requests go out independently, and each child updates its own views in its
			// receive.
			personalCapital.requestByRefresh();
			stockList.requestByRefresh();
			break;
		}
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		Logger.enter("WeiTuoChicangPage", "onDraw()");
		super.onDraw(canvas);
		Logger.exit("WeiTuoChicangPage", "onDraw()");
	}

	@Override
	protected void onFinishInflate()
	{
		// The views are looked up before super.onFinishInflate(). If the layout lacks either child
		// id, the field stays null and a refresh click throws a NullPointerException.
		initViews();
		super.onFinishInflate();
	}

	private Button transferButton;
	private Button refreshButton;
	private WeiTuoChicangStockList stockList;
	private WeiTuoChichangPersonalCapital personalCapital;
	
}
