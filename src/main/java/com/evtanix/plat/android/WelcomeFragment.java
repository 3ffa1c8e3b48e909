/*
 * Shows a themed transition screen naming the app from the QsAppInfo passed under the "QSINFO"
 * argument. After 1.5 seconds it tries to launch a third-party app, then finishes the host
 * activity. onCreate reads the argument, and initViews fills the texts and schedules the launch.
 * loadRuntimeData captures the request type, package id and download URL that the delayed
 * ThirdAppLauncher hands to ThirdAppManager. onDestroy cancels a launch that has not yet run, and
 * a successful launch clears the shared runtime data.
 */
package com.evtanix.plat.android;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.weituo.yyb.QsAppInfo;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.util.HexinUtils;

import unnamed.BundleUtils;
import unnamed.CustomToast;
import unnamed.RuntimeDataManager;
import unnamed.StockInfo;
import unnamed.ThirdAppManager;

/**
 * 类说明： 欢迎页
 */
public class WelcomeFragment extends Fragment implements OnClickListener {

	private ImageView backImageView;
	private TextView titleText,transitionText;
	private Bundle arguments;
	private RelativeLayout contentLayout;

	private QsAppInfo appInfo;
	/**
	 * These defaults stay in place when the runtime manager or its stock info is missing, or a
	 * field is null. -1 is also the request type that clearRuntimeData writes back.
	 */
	private String downloadUrl = "";
	private String packageId = "";
	private int requestType = -1;
	private ThirdAppLauncher launchTask;
	private Handler handler;
	private String appName;
	private String title,content;
	
	private View titleBar;
	
	public WelcomeFragment() {
		super();
		// The no-argument Handler binds to the Looper of the thread building the fragment,
		// normally the main thread, so the launch runnable runs there and may touch the activity.
		handler = new Handler();
	}

	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		arguments = getArguments();
		
		// The fragment must be created with a QsAppInfo under "QSINFO". If this returns null,
		// reading appName on the next line throws.
		appInfo = (QsAppInfo) BundleUtils.getSerializable(arguments, "QSINFO");
		appName = appInfo.appName;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View view = inflater.inflate(R.layout.view_transition_welcome, null);
		initViews(view);
		return view;
	}

	private void initViews(View view) {
		titleBar = view.findViewById(R.id.page_title_bar);
		titleBar.setBackgroundResource(ThemeManager.getDrawableRes(HexinApplication.getAppContext(),
				R.drawable.titlebar_vip_bg_img));
		
		contentLayout = (RelativeLayout) view.findViewById(R.id.content);
		backImageView = (ImageView) view.findViewById(R.id.backimg);
		backImageView.setOnClickListener(this);
		backImageView.setBackgroundResource(ThemeManager.getDrawableRes(
				HexinApplication.getAppContext(), R.drawable.titlebar_item_bg));
		Bitmap back = ThemeManager.getBitmap(HexinApplication.getAppContext(), 0,
				R.drawable.titlebar_back_normal_img);
		backImageView.setImageBitmap(back);
		backImageView.setOnClickListener(this);
		
		titleText = (TextView) view.findViewById(R.id.titlename);
		transitionText = (TextView) view.findViewById(R.id.transitiontr);
		
		title = getResources().getString(R.string.qs_splashtitle);
		title = HexinUtils.formatString(title,appName);
		titleText.setText(title);
		
		content = getResources().getString(R.string.qs_splashcontent);
		content = HexinUtils.formatString(content,appName);
		transitionText.setText(content);
		
		contentLayout.setBackgroundColor(ThemeManager.getColor(getActivity(),R.color.global_bg));
		transitionText.setTextColor(ThemeManager.getColor(getActivity(),R.color.text_dark_color));
		titleText.setTextColor(ThemeManager.getColor(getActivity(),R.color.titlebar_title_color));
		
		
		// Captures the runtime values now, so the launch 1.5 seconds later uses what was present
		// when the view was created.
		loadRuntimeData();
		launchTask = new ThirdAppLauncher();
		// The delay is 1500 ms. launchTask is kept in a field so onDestroy can cancel this exact
		// runnable.
		handler.postDelayed(launchTask, 1500);
	}
	
	/**
	 * Each value is replaced only when its source is non-null; otherwise the field keeps its
	 * default.
	 */
	private void loadRuntimeData(){
		RuntimeDataManager runtimeManager = MiddlewareProxy.getmRuntimeDataManager();
		if(runtimeManager != null){
			requestType = runtimeManager.getRequestType();
			StockInfo info = runtimeManager.getStockInfo();
			if(info != null){
				if(info.downloadUrl != null){
					downloadUrl = info.downloadUrl;
				}
			}
			if(info != null){
				if(info.packageId != null){
					packageId = info.packageId;
				}
			}
		}
	}
	
	/**
	 * Resets the shared manager so that a later screen reading it finds no pending request.
	 */
	private void clearRuntimeData(){
		RuntimeDataManager runtimeManager = MiddlewareProxy.getmRuntimeDataManager();
		if(runtimeManager != null){
			runtimeManager.setRequestType(-1);
			runtimeManager.setStockInfo(null);
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onDestroy() {
		
		super.onDestroy();
		// Cancels the pending launch so the runnable cannot fire after the fragment is gone, when
		// getActivity() would return null.
		handler.removeCallbacks(launchTask);
	}

	@Override
	public void onClick(View v) {
		// Only the back image is handled, and it closes the whole activity.
		if (v == backImageView) {
			getActivity().finish();
		}

	}
	
	
	class ThirdAppLauncher implements Runnable {

        @Override
        public void run() {
        	// Builds a new StockInfo from the values captured by loadRuntimeData. launchApp's
        	// boolean tells whether the target app was installed.
        	boolean hadInstalled = ThirdAppManager.getInstance().launchApp(getActivity(), requestType, new StockInfo(packageId, downloadUrl));
        	// If the app is not installed, the uninstall message is shown for 2000 ms and the
        	// runtime data is kept. If it is installed, the data is cleared so it is not replayed.
        	if (hadInstalled == false) {
				CustomToast.makeText(getActivity().getApplicationContext(),getActivity().getString(R.string.qs_third_uninstall) , 2000, 0).show();
			} else {
				clearRuntimeData();
			}
        	// The activity finishes in both cases, so this screen never outlives the delay.
        	getActivity().finish();
        }
	}

}
