/*
 * Runs the launch screen and decides whether the app leaves it at once or first shows a launch ad
 * stored locally. onCreate reads the ADType argument. onCreateView builds the views, goes through
 * setContentImg to either gotoHomePage or showAD, fades in whichever layout is visible, and starts
 * a Timer that leaves the splash after SHOWTIME unless LaunchAdManager reports the ad finished. Ad
 * taps and the skip button cancel that timer through gotoHomePageImmediately before they open the
 * link or leave. onDestroy resets the shared ad-finished flag, recycles the image bitmaps and
 * cancels the timer.
 */
package com.evtanix.android.bank.melretor.fragment;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evtanix.android.bank.manager.AsyncImageLoader;
import com.evtanix.android.bank.manager.HomeHeadAndNotice;
import com.evtanix.android.bank.manager.LaunchLogoBean;
import com.evtanix.fund.bitmap.HexinFundImageView;

import java.util.Date;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import unnamed.DateFormatUtil;
import unnamed.DensityUtil;
import unnamed.GesturePwdHelper;
import unnamed.LaunchAdManager;
import unnamed.ResourceIds;
import unnamed.StatisticsTracker;

public class ADFragment extends BaseFragment {

	/**
	 * Delay in milliseconds, 3 seconds, before the timer task in onCreateView leaves the splash
	 * screen.
	 */
	private static final long SHOWTIME = 3000L;
	/**
	 * 此广告页面要跳转网页的字符串
	 */
	private static final String WEB_PAGE = "action=webpage";
	/**
	 * Substring test used by isGotoWebPage: a link containing it counts as a web link.
	 */
	private static final String HTTP = "http";
	/**
	 * Prefix put in front of a plain web link, so the link then contains WEB_PAGE and is handed to
	 * openFundTrade in that form.
	 */
	private static final String ACTION_WEB_PAGE = "action=webpage,title=爱基金,url=";

	private Timer timer = null;

	/**
	 * logo内容图片
	 */
	private HexinFundImageView contentImg = null;

	/**
	 * logo底部图片
	 */
	private HexinFundImageView bottomImg = null;
	/**
	 * 开屏广告的图片
	 */
	private HexinFundImageView launchAdImg = null;
	
	
	private ImageView mSkipIv = null;
	
	/**
	 * 内容区域的布局
	 */
	private LinearLayout contentLayout = null;
	/**
	 * 开屏广告的布局
	 */
	private LinearLayout launchAdLayout = null;

	private Activity mActivity = null;
	
	/**
	 * Read from the ADType argument: setContentImg leaves the splash at once for 0 and tries the
	 * launch ad for any other value.
	 */
	private int showType = 0;//0 显示logo  1 显示广告
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Bundle bundle = this.getArguments();
		if (bundle!=null) {
			// getInt returns 0 when the key is absent, which keeps the leave-at-once path.
			showType = bundle.getInt("ADType");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(ResourceIds.layout.fragment_logo, null);
		// Must run first, since setContentImg and the visibility checks below use the fields it
		// fills.
		initView(view);

		//设置图片显示
		setContentImg(contentImg);
		// Checked after setContentImg, because showAD is what hides the content layout and shows
		// the ad layout.
		if (contentLayout.getVisibility() == View.VISIBLE) {
			startAnimation(contentImg);
		}
		
		if (launchAdLayout.getVisibility() == View.VISIBLE) {
			startAnimation(launchAdImg);
		}
		
		// Created after setContentImg, so a gotoHomePage call made inside it finds timer still
		// null and cancels nothing.
		timer = new Timer();
		
		timer.schedule(new TimerTask() {

			@Override
			public void run() {
				if(LaunchAdManager.getInstance().isAdFinished()){
					return;
				}
				
				// TimerTask.run executes on the Timer's own background thread, not the UI thread.
				GesturePwdHelper.leaveSplash(ADFragment.this.getActivity());
			}
		}, SHOWTIME);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Resets the process-wide flag so the next splash starts with the ad not finished.
		LaunchAdManager.getInstance().setAdFinished(false);
		
		if (contentImg != null) {
			contentImg.recycleBitmap();
		}
		if (launchAdImg !=null) {
			launchAdImg.recycleBitmap();
		}
		
		if (bottomImg != null) {
			bottomImg.recycleBitmap();
		}

		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	/**
	 * 初始化View
	 * @param view
	 */
	private void initView(View view) {
		contentImg = (HexinFundImageView) view
				.findViewById(ResourceIds.id.logo_content);
		contentLayout = (LinearLayout) view.findViewById(ResourceIds.id.logo_content_lyt);
		bottomImg = (HexinFundImageView) view.findViewById(ResourceIds.id.logo_bottom);
		mSkipIv = (ImageView) view.findViewById(ResourceIds.id.skip);
		bottomImg.setBackgroundResource(ResourceIds.drawable2.melretor_logo_bottom);
		launchAdImg = (HexinFundImageView) view.findViewById(ResourceIds.id.logo_launch_ad);
		launchAdLayout = (LinearLayout) view.findViewById(ResourceIds.id.logo_launch_ad_lyt);
	}
	
	
	/**
	 * 显示开屏广告
	 * @param imageView
	 */
	private void showAD(ImageView imageView){
		// The ad is shown only when a stored entry exists, has an image URL, is inside its
		// start/end window and yields a scaled bitmap; otherwise the splash is left at once.
		final LaunchLogoBean launchLogo = new HomeHeadAndNotice().readLastLaunchAdFromLocal(getActivity());
		Bitmap bitmap = null;
		//如果该链接是在显示期间
		if (launchLogo!=null && launchLogo.getImgUrl()!=null && isVaildTime(launchLogo.getStartTime(), launchLogo.getEndTime())) {
			bitmap = createAdBitmap(launchLogo.getImgUrl());
		}
		
		if (bitmap!=null) {
			//开屏广告有效
			if (!TextUtils.isEmpty(launchLogo.getImagelink())) {
				// The skip button and the tap listener are set only when the ad has a link; an ad
				// with no link stays until the timer fires.
				mSkipIv.setVisibility(View.VISIBLE);
				launchAdLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						StatisticsTracker.trackEvent(ADFragment.this.mActivity, "openapppage_look");
						// Cancels the timer first so it cannot also call leaveSplash after the
						// link opens.
						gotoHomePageImmediately();
						//如果跳转网页,且非action=webpage字段,则拼接固定字段到imagelink中
						if(isGotoWebPage(launchLogo.getImagelink())){
							StringBuilder stringBuilder = new StringBuilder();
							stringBuilder.append(ACTION_WEB_PAGE).append(launchLogo.getImagelink());
							// Writing the prefixed link back into launchLogo means a second tap
							// finds action=webpage in it and does not prefix it again.
							launchLogo.setImagelink(stringBuilder.toString());
						}
						//点击跳入
						GesturePwdHelper.openFundTrade(ADFragment.this.getActivity(),launchLogo.getImagelink());
					}
				});
				
				mSkipIv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						StatisticsTracker.trackEvent(ADFragment.this.mActivity, "openapppage_skip");
						gotoHomePageImmediately();
						GesturePwdHelper.leaveSplash(ADFragment.this.getActivity());
					}
				});
			} 
			
			// Swapping the layouts here is what makes onCreateView fade in the ad image instead of
			// the logo content.
			contentLayout.setVisibility(View.GONE);
			launchAdLayout.setVisibility(View.VISIBLE);
			launchAdImg.setImageBitmap(bitmap);

		}else{
			gotoHomePage();
		}
	}
	
	private void gotoHomePage(){
		gotoHomePageImmediately();
		GesturePwdHelper.leaveSplash(getActivity());
	}
	
	/**
	 * 显示默认logo
	 * @param imageView
	 */
	private void showDefault(ImageView imageView){
		contentLayout.setVisibility(View.VISIBLE);
		launchAdLayout.setVisibility(View.GONE);
		setLogoImg(imageView);
	}
	
	/**
	 * 根据showType直接进入首页或显示开屏广告
	 * @param imageView
	 */
	private void setContentImg(ImageView imageView) {	
		if (showType == 0) {
			//没有广告显示logo
			gotoHomePage();
		}else{
			showAD(imageView);
		}
	}

	
	/**
	 * 判断当前时间是否在广告的显示期间内
	 * @param startTime
	 * @param endTime
	 * @return T:广告有效
	 */
	private boolean isVaildTime(String startTime,String endTime){
		boolean isvalid = false;
		if (startTime!=null){
			Date date1 = DateFormatUtil.parseDate(startTime, "yyyy-MM-dd HH:mm:ss");
			Date date2 = null;
			if(endTime != null){
				date2 = DateFormatUtil.parseDate(endTime, "yyyy-MM-dd HH:mm:ss");
			}
			if (date1!=null) {//开始时间有效
				Date currentDate = new Date();
				isvalid = DateFormatUtil.hasStarted(date1, currentDate);
				// The end check runs only when an end string was given and the start check passed,
				// so a null endTime means no end limit.
				if (endTime != null && isvalid) {
					isvalid = DateFormatUtil.hasNotEnded(date2, currentDate);//结束时间未定义或大于系统时间
				}
			}
		}
		return isvalid;
	}

	/**
	 * 设置logo图片内容
	 * @param imageView
	 */
	private void setLogoImg(ImageView imageView) {
		int index = new Random().nextInt(4);
		if (index == 0) {
			imageView.setImageResource(ResourceIds.drawable2.melretor_logo_content1);
		} else if (index == 1) {
			imageView.setImageResource(ResourceIds.drawable2.melretor_logo_content2);
		} else if (index == 2) {
			imageView.setImageResource(ResourceIds.drawable2.melretor_logo_content3);
		} else if (index == 3) {
			imageView.setImageResource(ResourceIds.drawable2.melretor_logo_content4);
		} else {
			imageView.setImageResource(ResourceIds.drawable2.melretor_logo_content1);
		}
	}

	/**
	 * 启动动画
	 * @param imageView
	 */
	private void startAnimation(ImageView imageView) {
		// Fades from 10% to full opacity over 2 seconds.
		Animation animation = new AlphaAnimation(0.1f, 1.0f);
		animation.setDuration(2000);
		imageView.setAnimation(animation);
	}
	
	/**
	 * 是否是跳转网页(判断充分条件)
	 * @param url
	 */
	private boolean isGotoWebPage(String url){
		// True only for a non-empty link that contains http but not action=webpage, i.e. a raw web
		// link still needing the prefix.
		if (!TextUtils.isEmpty(url) && url.contains(HTTP) && !url.contains(WEB_PAGE)) {
			return true;
		}
		return false;
	}
	
	/**
	 * 立即取消计时器并停止广告图片的动画
	 */
	private void gotoHomePageImmediately(){
		if (timer !=null) {
			timer.cancel();
		}
		// Clears the ad fade-in even when the ad layout was never shown.
		launchAdImg.clearAnimation();
	}
	
	private Bitmap createAdBitmap(String url){
		Bitmap bitmap = AsyncImageLoader.obtainImage("launch_logo", url);
		int width = DensityUtil.getScreenWidth(getActivity());
		//可用高度：屏幕高度减去一段固定高度
		int height = DensityUtil.getScreenHeight(getActivity())-DensityUtil.dip2px(getActivity(), 90.0F);
		// Returns null when the loader gave no bitmap or a recycled one, which showAD treats as no
		// ad.
		bitmap = scaleAdBitMap(bitmap, height,width);
		return bitmap;
	}
	
	/**
	 * 缩放图片格式到控件大小
	 * @param bitmap
	 */
	private Bitmap scaleAdBitMap(Bitmap bitmap,int totleheight,int totlewidth){
		Bitmap resizeBmp = null;
		if (bitmap != null && !bitmap.isRecycled()) {
			int bitmapWidth = bitmap.getWidth();
			int bitmapHeight = bitmap.getHeight();
			float wscale = 1.0f;
			float scale = 1.0f;
			//默认优先以宽为准放大或缩小
			wscale = (float)totlewidth / bitmapWidth;
			scale = wscale;
			// Example: a 720x1280 image for a 1080 wide, 1650 high area gets wscale 1.5; 1280*1.5
			// = 1920 > 1650, so scale = 1650/1280 ≈ 1.29 and the result is 1080x1650.
			if ((int)(bitmapHeight*wscale)>totleheight) {//宽度并非优先时
				scale = (float)totleheight / bitmapHeight;
			}
			Matrix matrix = new Matrix();
			// postScale takes x then y, so when the height is capped the two factors differ and
			// the image's aspect ratio changes.
			matrix.postScale(wscale, scale);
			resizeBmp = Bitmap.createBitmap(bitmap, 0, 0,bitmapWidth,bitmapHeight,matrix,true);
		}
		return resizeBmp;
	}
}
