/*
 * Shows a quote summary for one security. For each id in fieldIds, receive copies one value array
 * and one color array out of an incoming DataMessage, then only posts HANDLER_UPDATE to a
 * StockBriefHandler. refreshFields writes element 0 of each stored value into the view that
 * setFieldText maps to its field id. fieldIds is not assigned here, so it has to be set before
 * data arrives: while it is null, receive does nothing and refreshFields cannot run. The remaining
 * Component and PacketReceiver callbacks are empty.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.graphics.Color;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.plat.android.ui.component.AndroidStarLine;
import com.evtanix.plat.android.R;

import unnamed.Component;
import unnamed.DataMessage;
import unnamed.Logger;
import unnamed.Message2;
import unnamed.PacketReceiver;
import unnamed.RuntimeParam;
import unnamed.StockBriefHandler;

public class AndroidStockBrief extends RelativeLayout implements Component,PacketReceiver{

        static final public int HANDLER_UPDATE = 1;
        
	/**
	 * Created by initHandler in every constructor; receive needs it to be non-null.
	 */
	private StockBriefHandler handler = null;
		
	/**
	 * Rows run parallel to fieldIds, and each row is whatever DataMessage.getData returned for
	 * that id. A row can therefore be null or hold more than one entry.
	 */
	protected String[][] fieldValues;

	protected int[][] fieldColors;

	protected int[] fieldIds ;

    public AndroidStockBrief(Context context) {
        super(context);   
        initHandler();
    }
    
    public AndroidStockBrief(Context context, AttributeSet attrs){
        super(context, attrs);
        
        initHandler();
    }
    
    public AndroidStockBrief(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
        initHandler();
    }
    
    @Override
    public void onPageFinishInflate() {
        super.onFinishInflate();
    }
    
    @Override
    public void unlock() {
    	
    }

	@Override
	public void parseRuntimeParam(RuntimeParam rp) {
		
	}
	
	@Override
	public void receive(Message2 msg) {
		Logger.debug("AndroidStockBrief", "receive");
		if(msg != null && msg instanceof DataMessage)
		{
			if(fieldIds != null)
			{
				// Fresh arrays are built for every message, so values from an earlier message
				// never mix with new ones. The length-1 inner arrays are placeholders that the
				// loop replaces.
				fieldValues = new String[fieldIds.length][1];
				fieldColors = new int[fieldIds.length][1];
				
				DataMessage responsePackage = (DataMessage)msg;
				for(int i = 0;i < fieldIds.length;i++)
				{
					fieldValues[i] = responsePackage.getData(fieldIds[i]);
					fieldColors[i] = responsePackage.getColors(fieldIds[i]);
					
					// For field 4 the code itself is kept, with color -1, but only when that data
					// is present.
					if(fieldIds[i] == 4)
					{
						//股票代码
						String[] obj = responsePackage.getData(fieldIds[i]);
						// If the code data is missing or empty, the row keeps the raw getData and
						// getColors results, which may be null.
						if(obj != null && obj.length > 0)
						{
							fieldValues[i] = new String[]{obj[0]}; 
							fieldColors[i] = new int[]{-1}; 
						}
					}
				}
				
				// No view is touched here; only a HANDLER_UPDATE message goes to the handler
				// created in initHandler.
				Message nmsg = new Message();
				nmsg.what = HANDLER_UPDATE;
				handler.sendMessage(nmsg);
				
			}
		}
		
	}

	@Override
	public void onBackground() {
		
	}

	@Override
	public void onForeground() {
		
	}

	@Override
	public void lock() {
		
	}
	
	@Override
	public void onRemove() {
	}

	@Override
	public void request() {
	}
	
	
	protected void initHandler()
	{
		handler = new StockBriefHandler(this);
	}
	
	/**
	 * Maps one field id to its view and sets the text in white. Ids 661 and 34304 share one view,
	 * as do 92 and 34307, and unknown ids are ignored. Each findViewById must find a view of the
	 * cast type in the inflated layout.
	 */
	protected void setFieldText(int fieldId,String fieldValue,int fieldColor)
	{

		TextView textview = null;
		
		switch(fieldId)
		{
			case 37 :
				//平盘
				textview = (TextView)findViewById(R.id.pingpan_value);
				textview.setText(fieldValue);
				textview.setTextColor(Color.WHITE);
				break ;
			case 55:
				//名称
				textview = (TextView)findViewById(R.id.stockname);
				textview.setText(fieldValue);
				textview.setTextColor(Color.WHITE);
				break ;
			case 4:
				//代码
				textview = (TextView)findViewById(R.id.stockcode);
				textview.setText(fieldValue);
				textview.setTextColor(Color.WHITE);
				break ;
			case 7:
				//开盘价
				textview = (TextView)findViewById(R.id.kaipan_value);
				textview.setText(fieldValue);
				textview.setTextColor(Color.WHITE);
				break ;
			case 8:
				//最高
				textview = (TextView)findViewById(R.id.zuigao_value);
				textview.setText(fieldValue);
				textview.setTextColor(Color.WHITE);
				break ;
			case 9:
				//最低
				textview = (TextView)findViewById(R.id.zuidi_value);
				textview.setText(fieldValue);
				textview.setTextColor(Color.WHITE);
				break ;
			case 10:
				//最新
				textview = (TextView)findViewById(R.id.price);
				textview.setText(fieldValue);
				textview.setTextColor(Color.WHITE);
				break ;
			case 13:
				//总手
				textview = (TextView)findViewById(R.id.zongshou_value);
				textview.setText(fieldValue);
				textview.setTextColor(Color.WHITE);
				break ;
			case 19:
				//成交金额
				textview = (TextView)findViewById(R.id.chengjiao_value);
				textview.setText(fieldValue);
				textview.setTextColor(Color.WHITE);
				break ;
			case 661:
			case 34304:
				//市盈率
				textview = (TextView)findViewById(R.id.shiying_value);
				textview.setText(fieldValue);
				textview.setTextColor(Color.WHITE);
				break ;
			case 38:
				//上涨
				textview = (TextView)findViewById(R.id.shangzhang_value);
				textview.setText(fieldValue);
				textview.setTextColor(Color.WHITE);
				break ;
			case 39:
				//下跌
				textview = (TextView)findViewById(R.id.xiadie_value);
				textview.setText(fieldValue);
				textview.setTextColor(Color.WHITE);
				break ;
			case 92:	
			case 34307:
				//市值
				textview = (TextView)findViewById(R.id.shizhi_value);
				textview.setText(fieldValue);
				textview.setTextColor(Color.WHITE);
				break ;
			case 34311:
				//量比
				textview = (TextView)findViewById(R.id.liangbi_value);
				textview.setText(fieldValue);
				textview.setTextColor(Color.WHITE);
				break ;
			case 34312:
				//换手
				textview = (TextView)findViewById(R.id.huanshou_value);
				textview.setText(fieldValue);
				textview.setTextColor(Color.WHITE);
				break ;
			case 34315:
				//涨幅
				textview = (TextView)findViewById(R.id.zhangfu);
				textview.setText(fieldValue);
				textview.setTextColor(Color.WHITE);
				break;
			case 34318:
				//涨跌
				textview = (TextView)findViewById(R.id.zhangdie);
				textview.setText(fieldValue);
				textview.setTextColor(Color.WHITE);
				break ;
			case 1110:
				//星级
				AndroidStarLine starLine = (AndroidStarLine)findViewById(R.id.col_5);
				
				// A non-numeric value such as "3.5" fails parseInt; the exception is swallowed and
				// the star count stays as it was.
				try
				{
					starLine.setStarCount(Integer.parseInt(fieldValue));
				}catch (Exception e) {
				}
				// The star value is also written as text into the same view used by ids 661 and
				// 34304.
				textview = (TextView)findViewById(R.id.shiying_value);
				textview.setText(fieldValue);
				textview.setTextColor(Color.WHITE);
				break;
			default:
				break;
		} 
	}

	public int OnNotifyProcess(String action) {
		return 0;
	}
	
	public void onActivity()
	{
		
	}
	
	/**
	 * Example: fieldIds {55, 10} with two stored rows fills the name view and the latest-price
	 * view. Nothing is written if either array's length differs from fieldIds, as before the first
	 * message, when both are null.
	 */
	public void refreshFields()
	{
		int length = fieldIds.length;
		if(fieldValues != null && fieldColors != null
				&&fieldValues.length == length && fieldColors.length == length)
		{	for(int i = 0;i < length;i++)
			{
				// A null row means the message had no data for that id; it is skipped and its view
				// keeps its old text.
				if(fieldValues[i] != null)
				setFieldText(fieldIds[i], fieldValues[i][0], fieldColors[i][0]);
			}
		}
	}
}
