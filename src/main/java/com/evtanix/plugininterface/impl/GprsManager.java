/*
 * Runs one Baidu location request at a time and hands back the first result. The result goes
 * either raw to a BaiduLocationListener or, for a LocationListener, converted into a Location and
 * posted to the main thread. Each doLoc call stores the listener and calls initLocationClient,
 * which releases any earlier client, builds a new one with the current GPS flag and a 5000 ms scan
 * span, registers this object and starts it. onReceiveLocation takes the raw path when a raw
 * listener is set and the converted path otherwise. It then stops and releases the client, except
 * when a null location arrives on the converted path.
 */
package com.evtanix.plugininterface.impl;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.evtanix.bull.plugininterface.BullBdLocInterface;

import unnamed.Logger;

public class GprsManager implements BDLocationListener,BullBdLocInterface {
	/**
	 * 用于定位服务中，消息标识
	 */
	public final static int LOCATION_FINISH=0xA1;
	public final static int LOCATION_FAULT=0x3F;


	private final static int UPDATE_TIME = 5000;
	private Context mContext = null;
	private Handler mHandler = new Handler(Looper.getMainLooper());
	private LocationClient mLocationClient = null;
	/**
	 * Read only when initLocationClient builds its options, so a change takes effect at the next
	 * doLoc call.
	 */
	private boolean mOpenGps = true;
	private LocationListener mListener;
	private BaiduLocationListener mBaiduLocationListener;
	public static String mGprsCity=null;
	public static String mGprsProvince=null;
	public GprsManager(Context mContext) {
		super();
		this.mContext = mContext;
	}

	public void setOpenGps(boolean openGps) {
        this.mOpenGps = openGps;
    }
	
	private void initLocationClient(Context context){
		// Stops and unregisters any client left from an earlier request before replacing it.
		onLocationFinish();
		mLocationClient = new LocationClient(context);
		LocationClientOption mOption = new LocationClientOption();
        mOption.setOpenGps(this.mOpenGps); // 打开gps
        mOption.setAddrType("all");
        mOption.setCoorType("bd09ll"); // 设置坐标类型
        mOption.setPriority(2); // 设置网络优先,
        mOption.setScanSpan(UPDATE_TIME); // 设置几秒中定位一次
        mOption.disableCache(true);
        mLocationClient.setLocOption(mOption);// 设置定位参数
        mLocationClient.registerLocationListener(this); // 注册事件监听
        mLocationClient.start();// 启动定位		
	}
	
	@Override
	public void onReceiveLocation(BDLocation location) {
		Location locationInfo =null;
		
		// A raw listener wins over mListener: the LocationListener overload clears it, but the
		// BaiduLocationListener overload leaves mListener set.
		if(mBaiduLocationListener!=null){
			mBaiduLocationListener.onResult(location);
			onLocationFinish();
			
		}else{
			if(location==null){
				if(mListener!=null)notifyLocationInfo(locationInfo);
			}else{
				// Only network fixes are converted; any other fix type leaves locationInfo null,
				// and the listener receives null.
				if(location.getLocType()==BDLocation.TypeNetWorkLocation){
					locationInfo = new Location();
					locationInfo.city = location.getCity();
					locationInfo.latitude = String.valueOf(location.getLatitude());
					locationInfo.longitude = String.valueOf(location.getLongitude());
					locationInfo.addrDetail =location.getAddrStr();
					locationInfo.province = location.getProvince();
					locationInfo.district = location.getDistrict();
					Logger.log("LOCATION", locationInfo.latitude+" "+locationInfo.longitude+" "+locationInfo.addrDetail);
				}
				if(mListener!=null){
					notifyLocationInfo(locationInfo);
				}

				onLocationFinish();
			}			
		}

	}

	private void onLocationFinish(){
        if (mLocationClient != null) {
        	if(mLocationClient.isStarted())mLocationClient.stop();
    		mLocationClient.unRegisterLocationListener(this);
    		mLocationClient=null;
        }		
	}
	@Override
	public void doLoc(LocationListener listener) {
		this.mListener=listener;
		this.mBaiduLocationListener=null;
		initLocationClient(mContext);

	}

	public void doLoc(BaiduLocationListener listener){
		this.mBaiduLocationListener=listener;
		initLocationClient(mContext);
	}
	private void notifyLocationInfo(Location l){
		if(mHandler!=null)mHandler.post(new LocationNotifier(l));
	}

	class LocationNotifier implements Runnable {
		Location location;
		LocationNotifier(Location llocation) {
			location=llocation;
		}

		@Override
		public void run() {
			// Reads mListener when the runnable runs on the main thread, not when it was posted,
			// so a listener set in between receives this result.
			if (mListener != null) {
				mListener.onReceiveLocation(location);
			}
		}
	}
	
    public static interface BaiduLocationListener{
    	
    	public void onResult(BDLocation loc);
    }

}
