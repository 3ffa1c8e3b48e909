/*
 * Shows four account capital figures in text views. receive takes the value and colour arrays for
 * each entry of FIELD_IDS out of a DataMessage and posts a PersonalCapitalUpdater that holds them.
 * updateValues then writes the first value and colour of each entry into the matching view.
 * request and requestByRefresh ask frame 2605, page 1807 under the id from registration in
 * initViews, and error messages are ignored.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.plat.android.R;

import unnamed.ComponentException;
import unnamed.AppCore;
import unnamed.InstanceManager;
import unnamed.Message2;
import unnamed.DataMessage;
import unnamed.ErrorMessage;
import unnamed.PersonalCapitalUpdater;
import unnamed.Component;
import unnamed.PacketReceiver;
import unnamed.Logger;
import unnamed.RuntimeParam;

/**
 * 个人资金组件.
 */
public class WeiTuoChichangPersonalCapital extends RelativeLayout implements Component, PacketReceiver
{
	/**
	 * 构造方法
	 * @param context
	 */
	public WeiTuoChichangPersonalCapital(Context context)
	{
		super(context);
	}
	
	/**
	 * 构造方法.
	 * @param context 上下文
	 * @param attrs 属性
	 */
	public WeiTuoChichangPersonalCapital(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
	
	/**
	 * 构造方法.
	 * @param context 上下文
	 * @param attrs 属性
	 * @param deStyle 样式
	 */
	public WeiTuoChichangPersonalCapital(Context context, AttributeSet attrs, int deStyle)
	{
		super(context, attrs, deStyle);
	}

	@Override
	protected void onFinishInflate()
	{
		initViews();
		super.onFinishInflate();
	}
	
	/**
	 * 初始化视图并注册需要使用的ID.
	 */
	private void initViews()
	{
		totalAssetValue = (TextView)findViewById(R.id.totalasset_value);
		totalLoseWinValue = (TextView)findViewById(R.id.totallosewin_value);
		canUseValue = (TextView)findViewById(R.id.canuse_value);
		totalWorthValue = (TextView)findViewById(R.id.totalworth_value);
		try {
			instanceId = InstanceManager.register(this);
		} catch (ComponentException e) {
			e.printStackTrace();
		}
	}

	public static void accessUpdateValues(WeiTuoChichangPersonalCapital capital, String[][] values, int[][] colors)
	{
		capital.updateValues(values, colors);
	}
	
	private void updateValues(String[][] values, int[][] colors)
	{
		// Index i follows FIELD_IDS: 36628 fills totalAssetValue, 36629 fills totalLoseWinValue,
		// 36625 fills canUseValue and 36626 fills totalWorthValue. Only element 0 of each array is
		// used.
		for(int i = 0, length = values.length; i < length; i++)
		{
			// An entry with no values is skipped and its view keeps its old text. A null or empty
			// colors array skips every entry.
			if(values[i] != null && values[i].length > 0 && colors != null && colors.length > 0)
			{
				// -16777216 is 0xFF000000, opaque black. It is used when the server gives -1 or no colour.
				int color = -16777216;
				// A colour row that is null, empty or holds -1 keeps the default colour.
				if(colors[i] != null && colors[i].length > 0 && colors[i][0] != -1)
				{
					color = colors[i][0];
				}
				switch(i)
				{
				case 0:
					totalAssetValue.setText(values[i][0]);
					totalAssetValue.setTextColor(color);
					break;
				case 1:
					totalLoseWinValue.setText(values[i][0]);
					totalLoseWinValue.setTextColor(color);
					break;
				case 2:
					canUseValue.setText(values[i][0]);
					canUseValue.setTextColor(color);
					break;
				case 3:
					totalWorthValue.setText(values[i][0]);
					totalWorthValue.setTextColor(color);
					break;
				}
			}
		}
	}

	public int OnNotifyProcess(String text)
	{
		return 0;
	}

	@Override
	public void lock()
	{

	}

	@Override
	public void onActivity()
	{
	
	}

	@Override
	public void onBackground()
	{
	
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		Logger.enter("WeiTuoChichangPersonalCapital", "onDraw()");
		super.onDraw(canvas);
		Logger.exit("WeiTuoChichangPersonalCapital", "onDraw()");
	}

	@Override
	public void onForeground()
	{
		
	}

	@Override
	public void onPageFinishInflate()
	{
		
	}

	@Override
	public void onRemove()
	{
		InstanceManager.unregister(this);
	}

	@Override
	public void parseRuntimeParam(RuntimeParam param)
	{

	}

	@Override
	public void receive(Message2 msg)
	{
		Logger.enter("WeiTuoChichangPersonalCapital", "receive()");
		if(msg instanceof DataMessage)
		{
			DataMessage dataMessage = (DataMessage)msg;
			// There is one slot per field id, always four, so updateValues gets the same indexes
			// as FIELD_IDS.
			int rowCount = FIELD_IDS.length;
			String[][] values = new String[rowCount][];
			int[][] colors = new int[rowCount][];
			for(int i = 0; i < rowCount; i++)
			{
				// Arrays are stored exactly as returned, null included, and updateValues skips or
				// defaults the missing ones.
				values[i] = dataMessage.getData(FIELD_IDS[i]);
				colors[i] = dataMessage.getDataColor(FIELD_IDS[i]);
			}
			// 在UI线程更新控件.
			post(new PersonalCapitalUpdater(this, values, colors));
		}
		else if(msg instanceof ErrorMessage)
		{
		}
		Logger.exit("WeiTuoChichangPersonalCapital", "receive()");
	}

	@Override
	public void request()
	{
		Logger.enter("WeiTuoChichangPersonalCapital", "request()");
		// Same frame as the stock list but page 1807. requestByRefresh sends the same request with
		// forceRequest.
		AppCore.request(2605, 1807, instanceId, "");
		Logger.exit("WeiTuoChichangPersonalCapital", "request()");
	}
	
	/**
	 * 刷新时发送请求.
	 */
	public void requestByRefresh()
	{
		Logger.enter("WeiTuoChichangPersonalCapital", "requestByRefresh()");
		AppCore.forceRequest(2605, 1807, instanceId, "");
		Logger.exit("WeiTuoChichangPersonalCapital", "requestByRefresh()");
	}

	@Override
	public void unlock()
	{

	}
	
	private TextView totalAssetValue;
	private TextView totalLoseWinValue;
	private TextView canUseValue;
	private TextView totalWorthValue;
	/**
	 * Defaults to 0, and it stays 0 if registration in initViews throws; the request methods then
	 * send 0.
	 */
	private int instanceId;
	
	/**
	 * 个人资金模块请求的ID列表.
	 */
	private static final int[] FIELD_IDS = {36628, 36629, 36625, 36626};
	
}
