/*
 * Main tabbed screen: a ViewPager fed by FirstPageAdapter and labelled by a TabPageIndicator shows
 * the home, my-fund and trade pages. Header buttons close the screen or open search and the more
 * screen, and the latter two post an event. Selecting a page posts its own event and records
 * whether the trade tab is selected; an intent extra "pageSelected" moves the pager on resume.
 * gotoPage and createDownLoadDialog reach the main thread through mHandler, and whole pages can
 * also be swapped into the static content frame, whose visibility decides what the back key does.
 */
package com.melretor.hexin.android.bank.melretor.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.melretor.hexin.android.bank.melretor.fragment.HomeFragment;
import com.melretor.hexin.android.bank.melretor.fragment.MyFundFragment;
import com.melretor.hexin.android.bank.widget.TabPageIndicator;
import com.melretor.hexin.android.communication.middle.MiddleProxy;
import com.melretor.hexin.android.manager.AppUpgradeService;
import com.wbtech.ums.UmsAgent;

import unnamed.AppContextHolder;
import unnamed.AppUtils;
import unnamed.DialogBuilder;
import unnamed.DownloadDialogButtonListener;
import unnamed.DownloadDialogRunnable;
import unnamed.GotoPageRunnable;
import unnamed.SharedPrefUtil;
import unnamed.StringUtils2;

public class MelreTorTabActivity extends BaseActivity implements 
		ViewPager.OnPageChangeListener, View.OnClickListener {

	/**
	 * Titles of the three pages; the array length is the adapter's page count, and each index
	 * matches getItem's switch.
	 */
	private static final String[] FIRST_PAGE_TITLES 
			= {" 首页 ", "自选基金", "我的资产"};
	/**
	 * The open count at which the download prompt may appear.
	 */
	private static final int START_TIMES = 5;
	
	/**
	 * Static, so these views are shared by every instance and reachable through the class; set in
	 * onCreate and cleared in onDestroy.
	 */
	public static LinearLayout mFirstPageLayout = null;
	public static FrameLayout mContentLayout = null;
	//back button
	private ImageView mBackBtn = null;
	//search button
	private ImageView mSearchBtn = null;
	private ImageView mMoreBtn = null;
	
	private TabPageIndicator mTabPageIndicator = null;
	private ViewPager mViewPager = null;
	private FirstPageAdapter pageAdapter = null;
	/**
	 * Created while the activity is constructed, so it posts to the main looper.
	 */
	private Handler mHandler = new Handler();
	
	@Override public void onBackPressed() {
		// A GONE content frame, or a null one, closes the screen; a visible frame goes to
		// BaseActivity, which offers the key to the registered fragment first.
		if (mContentLayout != null) {
			if (mContentLayout.getVisibility() == View.GONE) {
				finish();
			} else {
				super.onBackPressed();
			}
		} else {
			finish();
		}
	}
	
	@Override public void onClick(View v) {
		int id = v.getId();
		if(id == R.id.mainpage_back) {
			finish();
		} else if(id == R.id.mainpage_search) {
			UmsAgent.onEvent(this, "112");
			gotoSearch();
		} else if(id == R.id.mainpage_more) {
			UmsAgent.onEvent(this, "111");
			gotoMore();
		}
	}

	@Override public void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.first_pager_activity);
		// Runs before isShowDownLoadDialog, which reads AppContextHolder.isFirstRun.
		AppContextHolder.init(this);
		mFirstPageLayout = (LinearLayout) findViewById(R.id.mainpage_layout);
		mContentLayout = (FrameLayout) findViewById(R.id.content_fragment);
		mBackBtn = (ImageView) findViewById(R.id.mainpage_back);
		mSearchBtn = (ImageView) findViewById(R.id.mainpage_search);
		mMoreBtn = (ImageView) findViewById(R.id.mainpage_more);
		mTabPageIndicator = (TabPageIndicator) findViewById(R.id.mainpage_indicator);
		mViewPager = (ViewPager) findViewById(R.id.first_pager_viewpage);
		pageAdapter = new FirstPageAdapter(getSupportFragmentManager());
		mViewPager.setAdapter(pageAdapter);
		mTabPageIndicator.setViewPager(mViewPager);
		mTabPageIndicator.setOnPageChangeListener(this);
		mBackBtn.setOnClickListener(this);
		mSearchBtn.setOnClickListener(this);
		mMoreBtn.setOnClickListener(this);
		bindConnectReceiver();
		if(isShowDownLoadDialog(this)) {
			if (!isFinishing()) {
				createDownLoadDialog();
			}
		}
		
	}
	
	@Override protected void onDestroy() {
		super.onDestroy();
		unBindConnectReceiver();
		// Removing the pager views and nulling the static layout fields drops references to this
		// activity's views once it is destroyed.
		if(mViewPager != null) {
			mViewPager.removeAllViews();
			mViewPager = null;
		}
		if(mFirstPageLayout != null) {
			mFirstPageLayout = null;
		}
		if(mContentLayout != null) {
			mContentLayout = null;
		}
	}

	@Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }

	@Override public void onPageSelected(int index) {
		postUmsWithPageSelected(index);
		// Index 2 is the trade tab. On index 1, a true MiddleProxy.i triggers one adapter refresh
		// and is then reset to false.
		if(index == 2) {
			AppUtils.setTradeTabSelected(true);
		} else {
			if (index == 1 && MiddleProxy.i) {
				pageAdapter.notifyDataSetChanged();
				MiddleProxy.i = false;
			}
			AppUtils.setTradeTabSelected(false);
		}
	}

	@Override public void onPageScrollStateChanged(int arg0) {}

	@Override protected void onPause() {
		com.wbtech.ums.UmsAgent.onPause(this, "1026");
		super.onPause();
	}

	@Override protected void onResume() {
		super.onResume();
		// Reads the intent on every resume; dealWithIntent removes the extra once it has been
		// used.
		dealWithIntent(getIntent());
	}
	
	private void bindConnectReceiver() {
	}
	
	private void createDownLoadDialog() {
		createDownLoadDialog(new DownloadDialogButtonListener(this));
	}
	
	/**
	 * Go to specify page depended on intent
	 */
	private void dealWithIntent(Intent intent) {
		if(intent != null) {
			// -1 means no extra. For example, an extra of 2 moves the pager to the trade page, and
			// removing it stops a later resume from jumping back; if the pager is null, the extra
			// stays.
			int position = intent.getIntExtra("pageSelected", -1);
			if(mViewPager != null && position != -1) {
				mViewPager.setCurrentItem(position);
				intent.removeExtra("pageSelected");
			}
		}
	}
	
	/**
	 * Passes the download URL to AppUpgradeService in the "download" extra.
	 */
	public final void gotoDownLoad(String downloadUrl) {
		Intent intent = new Intent(this, AppUpgradeService.class);
		intent.putExtra("download", downloadUrl);
		startService(intent);
	}

	
	private void gotoMore() {
		startActivity(new Intent(this, MoreActivity.class));
	}

	public final void gotoPageInMainThread(String type) {
		// Must run on the UI thread, which gotoPage ensures. "news" and any unknown type do
		// nothing.
		if("home".equals(type)) {
			gotoHomeFragment();
		} else if("news".equals(type)) {
		} else if("myfund".equals(type)) {
			gotoMyFundFragment();
		}
	}
	
	private void gotoSearch() {
		startActivity(new Intent(this, FundSearchActivity.class));
	}
	
	private boolean isShowDownLoadDialog(Context context) {
		boolean isShow = false;
		// Counting happens only when this is not the first run. A stored -1 means no opens yet, so
		// that launch counts as 1.
		if (!AppContextHolder.isFirstRun()) {
			int times = SharedPrefUtil.getInt(context, "sp_hexin_new", "open_times");
			if(times == -1) {
				times = 1;
			} else {
				times++;
			}
			// Example: a stored 4 becomes 5; with Wi-Fi the prompt shows and 5 is stored, then the
			// next launch stores 6 and never prompts again. Without Wi-Fi at 5 nothing is stored,
			// so the next launch reaches 5 again and retries.
			if(times == START_TIMES) {
				if(StringUtils2.isWifiConnected(this)) {
					isShow = true;
					SharedPrefUtil.putValue(context, "open_times", Integer.valueOf(times), "sp_hexin_new");
				}
			} else {
				SharedPrefUtil.putValue(context, "open_times", Integer.valueOf(times), "sp_hexin_new");
			}
		}
		
		return isShow;
	}
	
	/**
	 * post ums event depending on selected page
	 */
	private void postUmsWithPageSelected(int index) {
		// Each of the three pages posts its own event; other indices post nothing.
		if(index == 0) {
			UmsAgent.onEvent(this, "113");
		} else if(index == 1) {
			UmsAgent.onEvent(this, "114");
		} else if(index == 2) {
			UmsAgent.onEvent(this, "115");
		}
	}
	
	private void unBindConnectReceiver() {
	}
	
	public void createDownLoadDialog(DialogBuilder.DialogButtonListener listener) {
		// On another thread, the dialog is posted through mHandler as a DownloadDialogRunnable
		// that carries the listener.
		if(Looper.myLooper() == Looper.getMainLooper()) {
			DialogBuilder builder = new DialogBuilder(this);
			builder.setMessage(getString(R.string.pgyer_dialog_message))
				   .setButtons(getString(R.string.pgyer_dialog_cancel), 
						   getString(R.string.pgyer_dialog_determine), listener)
				   .create().show();
		} else {
			mHandler.post(new DownloadDialogRunnable(this, listener));
		}
	}

	public void gotoHomeFragment() {
		FragmentTransaction fragmentTransaction = 
				getSupportFragmentManager().beginTransaction();
		HomeFragment homeFragment = new HomeFragment();
		fragmentTransaction.replace(R.id.content_fragment, 
				homeFragment);
		// commitAllowingStateLoss lets the replacement go through even after state has been saved,
		// but the change is lost if the activity is later restored from that state.
		fragmentTransaction.commitAllowingStateLoss();
	}

	public void gotoMyFundFragment() {
		FragmentTransaction fragmentTransaction = 
				getSupportFragmentManager().beginTransaction();
		MyFundFragment fragment = new MyFundFragment();
		fragmentTransaction.replace(R.id.content_fragment, 
					fragment);
		fragmentTransaction.commitAllowingStateLoss();
	}

	public void gotoPage(String type) {
		// Off the main thread the type is posted via GotoPageRunnable; on it the page changes at
		// once.
		if (Looper.getMainLooper() != Looper.myLooper()) {
			mHandler.post(new GotoPageRunnable(this, type));
		} else {
			gotoPageInMainThread(type); 
		}
	}

	public void gotoTradeFragment() {
		// The trade state is reset before AppUtils places the trade fragment into the content
		// frame.
		AppUtils.resetTradeState();
		AppUtils.showTradeFragment(this, R.id.content_fragment);
	}
	
	public class FirstPageAdapter extends FragmentPagerAdapter {
		
		public FirstPageAdapter(FragmentManager fm) {
			super(fm);
		}
		
		@Override public int getCount() {
			return FIRST_PAGE_TITLES.length;
		}

		/**
		 * Positions outside 0 to 2 return null; position 2 comes from AppUtils.getTradeFragment.
		 */
		@Override public Fragment getItem(int index) {
			Fragment fragment = null;
			switch (index) {
			case 0: 
				fragment = new HomeFragment(); 
				break;
			case 1: 
				fragment = new MyFundFragment();
				break;
			case 2: 
				fragment = AppUtils.getTradeFragment(MelreTorTabActivity.this); 
				break;
			}
			return fragment;
		}
		
		@Override public int getItemPosition(Object object) {
			// POSITION_NONE tells ViewPager that every item has changed, so notifyDataSetChanged
			// in onPageSelected destroys and re-instantiates the loaded pages instead of keeping
			// them.
			return POSITION_NONE;
		}
		
		@Override public CharSequence getPageTitle(int position) {
			return FIRST_PAGE_TITLES[position];
		}
		
		@Override public Object instantiateItem(View container, int position) {
			return super.instantiateItem(container, position);
		}
		
	}
	
}
