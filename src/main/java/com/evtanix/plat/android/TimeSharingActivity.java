/*
 * Shows one stock's quote fields and intraday chart image. onCreate reads stockcode, stockname and
 * marketid from the launching Intent, shows the loading panels and sends a statistic. onStart
 * registers a BroadcastHelper for the five actions and onStop unregisters it. Each onResume starts
 * a background thread that sends a quote request and a chart request through MessageSender. Price
 * messages are parsed into ItemData and rendered by setData; error messages show the prompt text;
 * bitmap data fills the ImageView. A "disconnect" result from the chart request reaches the UI
 * through mHandler.
 */
package com.evtanix.plat.android;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torsazo.android.wearable.DataMap;
import com.pelvora.net.mobile.broadcast.BroadcastHelper;
import com.pelvora.net.mobile.util.ColorConversionUtil;
import com.pelvora.net.mobile.util.Util;

public class TimeSharingActivity extends Activity implements BroadcastHelper.ServiceMessageListener,BroadcastHelper.ServiceDataListener{
	
	//广播Action
	private static final String[] mActions = new String[]{
		"message.com.hexin.price",
		"message.com.hexin.error",
		"data.com.hexin.stock.update",
		"data.com.hexin.stock.tocal",
		"data.com.hexin.bitmap"
	};
	//请求行情的数据id
	private static final String[] DATAID = new String[]{"55","10","34315","34318","7","8","9","34312"};
	/**
	 * Positions into DATAID and so into ItemData rows, e.g. INDEX_PRICE 1 selects id "10" and
	 * INDEX_HUANSHOULV 7 selects "34312".
	 */
	private static final int INDEX_NAME = 0;
	private static final int INDEX_PRICE = 1;
	private static final int INDEX_ZHANGFU = 2;
	private static final int INDEX_ZHANGDIE = 3;
	private static final int INDEX_KAIPAN = 4;
	private static final int INDEX_ZUIGAO = 5;
	private static final int INDEX_ZUIDI = 6;
	private static final int INDEX_HUANSHOULV = 7;
	private static final String TAG = TimeSharingActivity.class.getSimpleName() ;
	private  BroadcastHelper mBroadcastHelper;
	private ItemData itemData;
	private Bitmap mTimeSharingPicture;
	/**
	 * Stays null when the Intent has no "marketid" extra, and is sent as such.
	 */
	private String mMarketid = null;
	private boolean mIsNotification=false;
	private String mStockcode;
	/**
	 * Written on the listener's thread in onResult and again on the main thread in mHandler.
	 */
	private String mConnectionStatus = "";
	private String mStockNameStr;
	
	private TextView mStockName;
	private TextView mStockId;
	private TextView mStockPrice;
	private TextView mChange;
	private TextView mLowestPrice;
	private TextView mPeakPrice;
	private TextView mOpeningQuotation;
	private TextView mTurnover;
	private ImageView mImage;
	private TextView mPromptContent;
	private TextView mTishi;
	private LinearLayout mPrompt;
	/**
	 * Content panel, toggled opposite to mPrompt: shown only after a price message is parsed.
	 */
	private LinearLayout mJiemian ;
	private LinearLayout mLoadImg ;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.e(TAG, "onCreate: .....");
		setContentView(R.layout.activity_time_sharing);
        findView();
        Intent intent = getIntent();
		if(intent != null){
			mStockcode = intent.getStringExtra("stockcode");
			mStockNameStr = intent.getStringExtra("stockname");
			mMarketid = intent.getStringExtra("marketid");
			Log.i(TAG, "onCreate:stockcode=" + mStockcode + ", marketid=" + mMarketid);
		}
		// Starts in the loading state: prompt and image-loading panels visible, content hidden
		// until data arrives.
		mPrompt.setVisibility(View.VISIBLE);
		mJiemian.setVisibility(View.GONE);
		mLoadImg.setVisibility(View.VISIBLE);
        sendUserStatistic();
	}
	private void sendUserStatistic() {
		Intent intent = getIntent();
		// Only a "from" extra equal to "frompush" picks the push tag; a missing or different value
		// sends the other tag.
		if (intent != null && "frompush".equals(intent.getStringExtra("from"))) {
			Statistic.send(this, "g_watch_push.fenshi");
		} else {
			Statistic.send(this, "g_watch_zixuangu.fenshi");
		}
	}
	/*
	 * 请求行情数据
	 */
	private void requestData() { // 请求行情
		// Copies the fields into finals so the thread uses the values current when the request
		// starts.
		final String stockcode = mStockcode;
		final String marketid = mMarketid;
		new Thread() {
			@Override
			public void run() {
				// The thread gets its own Looper; quitSafely before loop lets loop handle messages
				// already due and then return, ending the thread.
				Looper.prepare();
				requestDataThroughClient(stockcode, marketid);
				Looper.myLooper().quitSafely();
				Looper.loop();
			}
		}.start();
	}
	/**
	 * Both requests go to "/hx/request/fenshi"; the "path" entry inside each DataMap tells the
	 * quote request from the image request.
	 */
	private void requestDataThroughClient(String stockcode, String marketid) {
		/*
		 * 请求行情
		 */
		DataMap dataMap = new DataMap();
		dataMap.putString("stockcode", stockcode);
		dataMap.putString("marketid", marketid);
		// Same ids, in the same order, as DATAID joined by "|", so parseData can read each answer
		// back by id.
		dataMap.putString("dataid", "55|10|34315|34318|7|8|9|34312");
		dataMap.putString("path", "/hx/request/fenshi/price");
		byte[] fenshiData = dataMap.toByteArray();

		// No listener here, so only the image request's result reaches mHandler.
		MessageSender.sendMessageOnce(this, fenshiData, "/hx/request/fenshi", null);

		/*
		 * 请求分时图
		 */
		dataMap = new DataMap();
		dataMap.putString("stockcode", stockcode);
		dataMap.putString("marketid", marketid);
		dataMap.putString("path", "/hx/request/fenshi/image");
		final byte[] fenshiImg = dataMap.toByteArray();
		MessageSender.ResultListener resultListener = new MessageSender.ResultListener() {

			@Override
			public void onResult(String result) {

				// onResult runs on the sending side, so the UI change is posted to mHandler as
				// what = 1 with the result string.
				mConnectionStatus=result;
				Message msg = Message.obtain();
				msg.what = 1;
				msg.obj = result;
				mHandler.sendMessage(msg);
			}
		};
		MessageSender.sendMessageOnce(this, fenshiImg, "/hx/request/fenshi", resultListener);
	}
	
	/**
	 * Created without a Looper argument, so it handles messages on the thread that builds the
	 * activity.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				mConnectionStatus="";
				mConnectionStatus=(String)msg.obj;
				Log.i(TAG, "mConnectionStatus--->"+mConnectionStatus);
				// Only "disconnect" changes the screen; any other result is just logged.
				if ("disconnect".equals(mConnectionStatus)) {
					mPromptContent.setText("手机手表未连接");
					mPrompt.setVisibility(View.VISIBLE);
					mJiemian.setVisibility(View.GONE);
					mLoadImg.setVisibility(View.VISIBLE);
				}
				break;
			default:
				break;
			}
		};
	};
	@Override
	protected void onStart() {
		Log.w(TAG, "onStart: ...");
        super.onStart();
        // A new helper per onStart, unregistered and nulled in onStop, so receivers live only
        // while the activity is started.
        mBroadcastHelper = new BroadcastHelper(this);
        mBroadcastHelper.setServiceDataListener(this);
        mBroadcastHelper.setServiceMessageListener(this);
        mBroadcastHelper.registerBroadcastReceiver(mActions);
        
    }
	
	@Override
	protected void onResume() {
		super.onResume();
		Log.w(TAG, "onResume: ...");
			// Requests are sent on every resume, so returning to the screen refreshes quote and
			// chart.
			requestData();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		Log.w(TAG, "onPause: ...");
	}
	

	@Override
	protected void onStop() {
        super.onStop();
        Log.w(TAG, "onStop: ...");
        mBroadcastHelper.unregisterBroadcastReceiver();
        mBroadcastHelper=null;
	}

	
	private void parseData(DataMap dataMap){
		// One slot per DATAID entry, in DATAID order.
		String[] rowData = new String[DATAID.length];
		int[] rowColor = new int[DATAID.length];
		itemData = new ItemData();
		for(int i = 0; i < DATAID.length; i++){
			String id = DATAID[i];
			String[] value = dataMap.getStringArray(id);
			String valueCol = dataMap.getString(id+"_col");
			// Only the first array element is shown; a missing or empty array becomes "--".
			rowData[i] =  (value!=null&&value.length!=0)?value[0]:"--";
			// A missing or non-numeric "<id>_col" entry gives -1 before colour conversion.
			rowColor[i] = Util.isNumberical(valueCol)?Integer.parseInt(valueCol):-1;
		}
		//颜色转换
		rowColor = ColorConversionUtil.colorConversion(rowColor);
		
		itemData.setRowData(rowData);
		itemData.setColorData(rowColor);
		Log.i(TAG, "parseData: 处理后的数据:" + itemData);
	}
	
	@Override
	public void onDataArrived(Intent intent) {
		String action = intent.getAction();
		Log.i(TAG, "onDataArrived: action=" + action);
		// Only the bitmap action is handled; other data actions pass through with no effect.
		if (action.equals("data.com.hexin.bitmap")) {
			byte[] bytes = intent.getByteArrayExtra("data.bytes.bitmap");
			// On empty data the hint text changes and the loading panel stays visible.
			if (bytes == null||bytes.length == 0) {
				mTishi.setText("图片加载失败");
			}else {
				mTimeSharingPicture = null;
				// decodeByteArray returns null for bytes it cannot decode; the view then shows no
				// image while the loading panel is hidden.
				mTimeSharingPicture = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
				mImage.setImageBitmap(mTimeSharingPicture);
				mLoadImg.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onMessageArrived(Intent intent) {
		String action = intent.getAction();
		Log.i(TAG, "onMessageArrived: action=" + action);
		if(action.equals("message.com.hexin.price")){
			byte[] bytes = intent.getByteArrayExtra("message.bytes.price");
			// byte转datamap
			DataMap dataMap = null;
			try{
				// A null byte array throws here and is caught like a parse failure: the method
				// returns and the screen is left as it was.
				Log.d(TAG, "stock bytes lenght=" + bytes.length);
				dataMap = DataMap.fromByteArray(bytes);
			} catch (Exception e) {
				Log.e(TAG, "onMessageArrived: e=" + e);
				return;
			}
			Log.i(TAG, "onMessageArrived: datamap=" + dataMap);
			// parseData must run first, since setData reads the itemData it builds.
			parseData(dataMap);
			//渲染界面(显示数据)
			setData();
			//隐藏加载界面，显示界面
			mPrompt.setVisibility(View.GONE);
			mJiemian.setVisibility(View.VISIBLE);
			
			
		}else if(action.equals("message.com.hexin.error")){
			String messagePayload = intent.getStringExtra("message.error");
			// The prompt shows the error text; the image-loading panel is left as it was.
			mPrompt.setVisibility(View.VISIBLE);
			mPromptContent.setText(messagePayload);
			mJiemian.setVisibility(View.GONE);
		}
	}
	/**
	 * 拿相应的数据渲染到ui上
	 */
	private void setData(){
		mChange.setFocusable(true);  
	    mChange.setFocusableInTouchMode(true);  
	    mChange.requestFocus();  
		mStockName.setText(mStockNameStr);
		mStockId.setText(mStockcode);
		mStockPrice.setText(itemData.getData(INDEX_PRICE));
		// E.g. getData(2) "1.5%" and getData(3) "0.2" give "1.5%(0.2)".
		String change = itemData.getData(INDEX_ZHANGFU)+ "(" + itemData.getData(INDEX_ZHANGDIE) + ")";
		mChange.setText(change);
		mOpeningQuotation.setText(itemData.getData(INDEX_KAIPAN));
		mPeakPrice.setText(itemData.getData(INDEX_ZUIGAO));
		mLowestPrice.setText(itemData.getData(INDEX_ZUIDI));
		mTurnover.setText(itemData.getData(INDEX_HUANSHOULV));
		
		// The name uses row 0's colour; the stock code always uses the fixed grey 0xff323232.
		mStockName.setTextColor(itemData.getColor(INDEX_NAME));
		mStockId.setTextColor(0xff323232);
		mStockPrice.setTextColor(itemData.getColor(INDEX_PRICE));
		// The combined change text takes its colour from row 3 only.
		mChange.setTextColor(itemData.getColor(INDEX_ZHANGDIE));
		mOpeningQuotation.setTextColor(itemData.getColor(INDEX_KAIPAN));
		mPeakPrice.setTextColor(itemData.getColor(INDEX_ZUIGAO));
		mLowestPrice.setTextColor(itemData.getColor(INDEX_ZUIDI));
		mTurnover.setTextColor(itemData.getColor(INDEX_HUANSHOULV));
		
	}
	/**
	 * Must run after setContentView, as in onCreate, or every lookup returns null.
	 */
	private void findView() {
		mStockName = (TextView) findViewById(R.id.stockName);
		mStockId = (TextView) findViewById(R.id.stockId);
		mStockPrice = (TextView) findViewById(R.id.stockPrice);
		mChange = (TextView) findViewById(R.id.change);
		mLowestPrice = (TextView) findViewById(R.id.lowestPrice);
		mPeakPrice = (TextView) findViewById(R.id.peakPrice);
		mOpeningQuotation = (TextView) findViewById(R.id.openingQuotation);
		mTurnover = (TextView) findViewById(R.id.turnover);
		mImage = (ImageView) findViewById(R.id.ivPic);
		mPromptContent=(TextView) findViewById(R.id.promptContent);
		mPrompt=(LinearLayout) findViewById(R.id.prompt);
		mJiemian=(LinearLayout) findViewById(R.id.llayout);
		mLoadImg=(LinearLayout) findViewById(R.id.loadImg);
		mTishi=(TextView) findViewById(R.id.tishi);

	}

}
