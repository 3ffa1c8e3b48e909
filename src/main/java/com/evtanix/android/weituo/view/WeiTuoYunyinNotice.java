/*
 * Shows a list of notices as a vertical banner that rotates when more than one notice can be
 * shown. The list arrives through onDataArrived on the main thread. refreshNotices then marks each
 * notice shown (status 0) or hidden (status -1), and updateViews hides the banner, binds one row,
 * or binds two rows and starts the slide. scheduleSlide posts slideNotices after 3000 ms; it lifts
 * both rows by one item height over 500 ms. The end listener then moves the top row to the bottom,
 * fills it with the next notice and schedules again. currentIndex is the cursor shared by every
 * row binding, and needsRefresh lets pauseSlide stop a rotation that is mid-animation.
 */
package com.evtanix.android.weituo.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.middleware.HxURLIntent;

import java.util.ArrayList;

import unnamed.HexinDialog;
import unnamed.NoticeHelper;
import unnamed.NoticeManager;
import unnamed.NoticeParamChecker;
import unnamed.UrlUtils;
import unnamed.Notice;
import unnamed.NotifyData;
import unnamed.PageComponent;
import unnamed.RuntimeParam;
import unnamed.StatUtils;

public class WeiTuoYunyinNotice extends LinearLayout implements
		PageComponent, NoticeManager.DataListener, NoticeManager.StatusListener,
		NoticeManager.BitmapListener, View.OnClickListener {

	private ArrayList<Notice> noticeList;
	private View topView;
	private View bottomView;
	/**
	 * Both counters are reset by downloadImages; when they become equal, the downloaded images are
	 * applied.
	 */
	private int downloadedCount = 0;//已下载图片个数
	private int pendingDownloadCount = 0;//待下载图片个数
	/**
	 * Set by notifyNativeDataChanged and consumed by the next onForeground, which re-registers the
	 * status listener instead of refreshing the old list.
	 */
	private boolean nativeDataChanged = false;
	/**
	 * Index in noticeList of the next candidate notice; setViewData moves it one past each notice
	 * it binds, and nextNotice wraps it to 0.
	 */
	private int currentIndex = 0;
	private boolean pageVisible = false;
	private boolean isForeground;
	/**
	 * Set when pauseSlide finds the animation running; the end listener then skips rotation, and
	 * updateViews reschedules the slide and clears the flag.
	 */
	private boolean needsRefresh;
	private PopupListener popupListener = null;
	private Boolean listenersRegistered = false;
	/**
	 * Every change to noticeList and the download counters is posted here, so it shares one thread
	 * with the animation and click handling.
	 */
	protected Handler mainHandler = new Handler(Looper.getMainLooper());
	private AnimatorSet slideAnimator;
	private NoticeParamChecker paramChecker;

	public WeiTuoYunyinNotice(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public WeiTuoYunyinNotice(Context context) {
		super(context);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		paramChecker = new NoticeParamChecker();
		initViews();
		initTheme();
		// AnimatorSet and ObjectAnimator need API 11, so below that slideAnimator stays null, and
		// each later use sits behind the same version check.
		if (Build.VERSION.SDK_INT >= 11) {
			initAnimator();
		}
	}

	private void initViews() {
		// Both rows come from the same layout; they get layout params only when addView attaches
		// them.
		topView = LayoutInflater.from(getContext()).inflate(R.layout.notice_item, null);
		bottomView = LayoutInflater.from(getContext()).inflate(R.layout.notice_item, null);
		topView.setOnClickListener(this);
		bottomView.setOnClickListener(this);
		setOrientation(VERTICAL);
	}
	
	private void initAnimator() {
		slideAnimator = new AnimatorSet();
		slideAnimator.setDuration(500);
		slideAnimator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				// Child 0 has slid out of view and child 1 is now showing. Resetting both
				// translations, then moving child 0 to index 1, puts the rows back in place with
				// no visible jump. For example, with A on top and B below, B is now on top and A
				// is rebound to the following notice C.
				View visibleView = getChildAt(0);
				View standbyView = getChildAt(1);
				if (standbyView != null) {
					visibleView.setTranslationY(0);
					standbyView.setTranslationY(0);
					// After a pause the rows are left as they are and nothing is rescheduled;
					// updateViews rebuilds them.
					if (!needsRefresh) {
						removeView(visibleView);
						
						// 轮播到另外一条通告后计1次展示
						if (isVisibleOnScreen()) {
							// The display is recorded for the row that just slid into view, and
							// only the first time for each id.
							reportAction(5, -1, 
									true, ( (Notice) standbyView.getTag(R.id.notice_item_id) ).getId());
						}
						
						addView(visibleView, 1);
						setViewData(visibleView);
						visibleView.invalidate();
						scheduleSlide();
					}
				}
			}
		});
	}
	
	private void updateViews() {
		// Only notices whose status is not -1 count, so a list where every notice is hidden also
		// hides the banner.
		if (countValidNotices() == 0) {
			this.setVisibility(View.GONE);
			if (null != popupListener) {
				popupListener.showPopup();
			}
		} else {
			this.setVisibility(View.VISIBLE);
			if (null != popupListener) {
				popupListener.showPopup();
			}
			if (countValidNotices() == 1) {
				removeAllViews();
				// With one notice, nextNotice starts from the beginning of the list.
				currentIndex = 0;
				setViewData(topView);
				addView(topView);
				
				if (isVisibleOnScreen()) {
					reportAction(5, -1, 
							true, ( (Notice) topView.getTag(R.id.notice_item_id) ).getId());
				}
			} else {
				removeAllViews();
				addView(topView, 0);
				addView(bottomView, 1);
				// The top row takes the next valid notice and the bottom row the one after it,
				// because each setViewData call moves currentIndex on.
				setViewData(topView);
				
				// 首次加载计1次展示
				if (isVisibleOnScreen()) {
					reportAction(5, -1, 
							true, ( (Notice) topView.getTag(R.id.notice_item_id) ).getId());
				}
				setViewData(bottomView);
				int noticeItemHeight = getContext().getResources().getDimensionPixelSize(R.dimen.fzrz_notice_height);
				// This must follow addView, which creates the layout params. Both rows get the
				// same height that slideNotices uses as its offset, so one slide moves exactly one
				// row.
				topView.getLayoutParams().height = noticeItemHeight;
				bottomView.getLayoutParams().height = noticeItemHeight;
				
				if (Build.VERSION.SDK_INT >= 11) {
					// A new slide is scheduled only when none is animating, or when a pause
					// flagged the rows for a rebuild.
					if (!slideAnimator.isRunning()
							|| needsRefresh) {
						scheduleSlide();
						needsRefresh = false;
					}
				}
			}
		}
	}

	private void scheduleSlide() {
		// 先移除以前队列，重新排队
		mainHandler.removeCallbacks(slideRunnable);
		mainHandler.postDelayed(slideRunnable, 3000);
	}

	private void slideNotices() {
		float offset = getContext().getResources().getDimension(R.dimen.fzrz_notice_height);
		// New animators are built on each slide because the children swap positions after every
		// rotation.
		ObjectAnimator topViewAnimator = ObjectAnimator.ofFloat(getChildAt(0),
				"translationY", -offset);
		ObjectAnimator bottomViewAnimator = ObjectAnimator.ofFloat(getChildAt(1),
				"translationY", -offset);
		
		if (!slideAnimator.isStarted()) {
			slideAnimator.playTogether(topViewAnimator, bottomViewAnimator);
			slideAnimator.start();
		}
	}
	
	private Runnable slideRunnable = new Runnable() {
		@Override
		public void run() {
			slideNotices();
		}
	};

	public void initTheme() {
		setBackgroundColor(ThemeManager.getColor(getContext(), R.color.white_FFFFFF));
	}

	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View view) {
		// setViewData tags both the row and its close area with the bound notice, so one handler
		// serves both kinds of click.
		Notice notice = (Notice) view.getTag(R.id.notice_item_id);

		if (notice != null) {
			if (view.getId() == R.id.notice_item_action) {
				if (noticeList.contains(notice)) {
					// Closing is ignored while the rows are sliding.
					if (Build.VERSION.SDK_INT < 11 || slideAnimator == null || !slideAnimator.isRunning()) {
						pauseSlide();
						reportAction(2, 0, false, notice.getId());
						
						// Status -1 drops the notice from countValidNotices and nextNotice, so the
						// updateViews call below rebuilds the rows without it.
						notice.setStatus(-1);
						NoticeHelper helper = new NoticeHelper();
						helper.saveStatus("sp_key_notice_status", notice.getKey(), "1");
						
						if ("1".equals(notice.getCacheFlag())) {
							NoticeManager.getInstance().removeCache(notice.getKey()); 
						}
						updateViews();
						
						// 点击关闭，给后台上报数据
						NoticeManager.getInstance().report(
								0,
								notice.getId(),
								-1,
								"up");
					}
				}
			} else {
				// Types "1" and "3" show the notice's dialog message, and only if it is not empty.
				// Types "2" and "4" open its action URL.
				if ("1".equals(notice.getType())
						|| "3".equals(notice.getType())) {
					if (!TextUtils.isEmpty(notice.getDialogMessage())) {
						String title = getResources().getString(R.string.notice_detail_title);
						String button = getResources().getString(R.string.button_ok);
						Dialog dialog = createDialog(getContext(), title,
								notice.getDialogMessage() + "", button);
						if (null != dialog) {
							Button okButton = (Button) dialog.findViewById(R.id.bt_commit);
							okButton.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									if (null != dialog) {
										dialog.dismiss();
									}
								}
							});
							dialog.show();
							
							// 弹出公告详情，给后台上报数据
							NoticeManager.getInstance().report(
									2,
									notice.getId(),
									-1,
									"up");
						}
					}
				} else if ("2".equals(notice.getType())
						|| "4".equals(notice.getType())) {
					if (!TextUtils.isEmpty(notice.getActionUrl())) {
						// The frame id from the URL, with "2804" as the fallback, is sent as the
						// third report argument.
						String urlParam = UrlUtils.getFrameId(notice.getActionUrl(), String.valueOf(2804));
						NoticeManager.getInstance().report(
								1,
								notice.getId(),
								Integer.parseInt(urlParam),
								"up");
						
						// 链接跳转
						HxURLIntent intent = new HxURLIntent();
						// This cast assumes the view's context is an Activity. When urlLoading
						// returns false, the URL is opened as a plain web page instead.
						boolean isUrl = intent.urlLoading(null, notice.getActionUrl(), null, null, (Activity) this.getContext(), null, true, "");
						if (!isUrl) {
							// 非标准链接情况
							UrlUtils.openWebPage(notice.getActionUrl(), "", 2804);
						}
					}
				}
				
				// 点击item所有动作都计1次点击
				reportAction(2, 1, false, notice.getId());
			}
		}
	}

	/**
	 *  暂停后恢复需要刷新，并重新排队
	 */
	private void pauseSlide() {
		// A pending slide can be cancelled, but a running animation cannot; that case is flagged,
		// so its end listener leaves the rows for updateViews.
		mainHandler.removeCallbacks(slideRunnable);
		
		if (Build.VERSION.SDK_INT >= 11) {
			if (slideAnimator.isRunning()) {
				needsRefresh = true;
			}
		}
	}

	/**
	 * 页面相关回调
	 */
	@Override
	public void onForeground() {
		// The reported-id record is cleared, so displays are recorded again after each return to
		// the foreground.
		paramChecker.reset();
		
		initTheme();
		
		isForeground = true;
		
		// There are three paths. With no list and no listeners yet, the status and bitmap
		// listeners are registered. After a native data change, only the status listener is
		// re-registered. Otherwise the current list is refreshed.
		if (null == noticeList && !listenersRegistered) {
			listenersRegistered = true;
			NoticeManager.getInstance().registerStatusListener(
					"sp_key_notice_status", this);
			NoticeManager.getInstance().registerBitmapListener(
					"sp_key_notice_status", this);
		} else if (nativeDataChanged) {
			nativeDataChanged = false;
			// 原生数据发生变化，注册监听重新拿数据
			NoticeManager.getInstance().registerStatusListener(
					"sp_key_notice_status", this);
		} else {
			refreshNotices();
		}
	}

	@Override
	public void onBackground() {
		isForeground = false;
		// Clearing the flag lets the next foreground without a list register again.
		listenersRegistered = false;
		pauseSlide();
	}

	@Override
	public void onPageFinishInflate() {}

	public int OnNotifyProcess(String str) {
		return 0;
	}

	@Override
	public void onActivity() {}

	@Override
	public void lock() {}

	@Override
	public void unlock() {}

	@Override
	public void onRemove() {
		NoticeManager.getInstance().unregisterPage(this);
		NoticeManager.getInstance().unregisterListener(this, "sp_key_notice_status");
		NoticeManager.getInstance().removeCallback(statusListener);
	}

	@Override
	public void parseRuntimeParam(RuntimeParam param) {}

	/**
	 * 数据监听
	 */
	@Override
	public void onDataUpdate() {
		// In the foreground, new data is requested at once. In the background, the list is
		// dropped, so the next onForeground takes its first path.
		if (isForeground) {
			NoticeManager.getInstance().registerStatusListener(
					"sp_key_notice_status", this);
		} else {
			noticeList = null;
		}
	}

	@Override
	public void onDataArrived(final Object data) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				// The list is replaced on the main thread, and currentIndex is reset, so rotation
				// restarts from the first notice.
				noticeList = (ArrayList<Notice>) data;
				if (noticeList != null && noticeList.size() != 0) {
					currentIndex = 0;
					refreshNotices();
					downloadImages();
				} else {
					WeiTuoYunyinNotice.this.setVisibility(View.GONE);
				}
			}
		});
	}
	
	private void loadImages() {
		if (noticeList != null && noticeList.size() > 0) {
			int length = noticeList.size();
			for (int i = 0; i < length; i++) {
				Notice notice = noticeList.get(i);
				// Only shown notices that still lack a bitmap look one up.
				if (notice.getStatus() != -1 && notice.getBitmap() == null) {
					Bitmap bitmap = NoticeManager.getInstance().getBitmap(
							getContext(), notice.getImageUrl(), "sp_key_notice_status");
					if (bitmap != null) {
						notice.setBitmap(bitmap);
					}
				}
			}
		}
	}
	
	/**
	 * 刷新通告数据
	 */
	private void refreshNotices() {
		if (noticeList != null && noticeList.size() > 0) {
			NoticeHelper helper = new NoticeHelper();
			int length = noticeList.size();
			for (int i = 0; i < length; i++) {
				Notice notice = noticeList.get(i);
				// Each refresh sets every status again. A notice is hidden if the helper rejects
				// it for the current page visibility, or if it has no title. Otherwise it is shown
				// and takes any bitmap that is already available.
				if (!helper.isValid(notice, pageVisible)) {// 非通告加载展示时机
					notice.setStatus(-1);
					continue;
				} else {
					notice.setStatus(0);
					
					if (TextUtils.isEmpty(notice.getTitle())) {// 至少需要有通告文本
						notice.setStatus(-1);
						continue;
					}
					
					if (!TextUtils.isEmpty(notice.getImageUrl())) {
						Bitmap bitmap = NoticeManager.getInstance().getBitmap(
								getContext(),
								notice.getImageUrl(),
								"sp_key_notice_status");
						if (bitmap != null) {
							notice.setBitmap(bitmap);
						}
					}
				}
			}
			updateViews();
		}
	}
	
	/**
	 * 获取下一条可用的通告
	 * 
	 * @return
	 */
	private Notice nextNotice() {
		// Makes at most one pass over the list, starting at currentIndex and wrapping. It returns
		// the first notice whose status is not -1, and leaves currentIndex on it. For example,
		// with size 3, currentIndex 2 and statuses [0,-1,-1], index 2 is skipped, the index wraps
		// to 0, and notice 0 is returned.
		Notice notice = null;
		int length = noticeList.size();
		for (int i = 0; i < length; i++) {
			if (currentIndex < 0) {
				currentIndex = 0;
			} else if (currentIndex > noticeList.size() - 1) {
				currentIndex = 0;
			}
			notice = noticeList.get(currentIndex);
			if (null != notice) {
				if (notice.getStatus() != -1) {
					return notice;
				} else {// 非当前正常通告则遍历下一个
					++currentIndex;
					notice = null;
				}
			}
		}
		
		return notice;
	}

	private void setViewData(View view) {
		Notice notice = nextNotice();
		// Moving past the bound notice makes the next call return the following one.
		++currentIndex;
		
		ViewHolder holder = (ViewHolder) view.getTag(R.id.notice_item_holder);
		if (holder == null) {
			holder = new ViewHolder();
			holder.titleText = (TextView) view.findViewById(R.id.notice_title);
			holder.iconImage = (ImageView) view.findViewById(R.id.notice_icon);
			holder.actionIcon = (ImageView) view
					.findViewById(R.id.notice_item_action_shape);
			holder.actionLayout = (LinearLayout) view
					.findViewById(R.id.notice_item_action);
			view.setTag(R.id.notice_item_holder, holder);
		}
		view.setTag(R.id.notice_item_id, notice);

		// The close area is shown and tagged only when the display flag is "1". Otherwise its tag
		// is cleared, so onClick ignores it.
		if ("1".equals(notice.getCacheFlagDisplay())) {
			holder.actionLayout.setVisibility(VISIBLE);
			holder.actionLayout.setTag(R.id.notice_item_id, notice);
			holder.actionLayout.setOnClickListener(this);
			
			holder.actionIcon.setImageResource(R.drawable.fzrz_notice_close);
			holder.actionIcon.setVisibility(VISIBLE);
		} else {
			holder.actionLayout.setVisibility(INVISIBLE);
			holder.actionLayout.setTag(R.id.notice_item_id, null);
			holder.actionIcon.setVisibility(INVISIBLE);
		}

		holder.titleText.setText(notice.getTitle());
		holder.titleText.setTextColor(ThemeManager.getColor(getContext(), R.color.blue_1260d7));
		
		if (notice.getBitmap() != null) {
			holder.iconImage.setImageBitmap(notice.getBitmap());
		} else {
			holder.iconImage.setImageResource(R.drawable.fzrz_notice_icon);
		}
	}
	
	/**
	 * 下载前
	 */
	private void downloadImages() {
		if (noticeList != null && noticeList.size() > 0) {
			// Only shown notices that have an image URL, whose bitmap is not cached, and that the
			// helper accepts, add a pending download.
			downloadedCount = 0;//下载计数重置
			pendingDownloadCount = 0;
			
			NoticeHelper helper = new NoticeHelper();
			for (int i = 0; i < noticeList.size(); i++) {
				Notice notice = noticeList.get(i);
				if (notice.getStatus() == -1) {
					continue;
				}
				if (!TextUtils.isEmpty(notice.getImageUrl())) {
					if (!NoticeManager.getInstance().isBitmapCached(this.getContext(), 
							notice.getImageUrl(), "sp_key_notice_status")) {
						if (helper.isValid(notice, pageVisible)) {
							++pendingDownloadCount;
							NoticeManager.getInstance().loadBitmap(notice.getImageUrl(),
									"sp_key_notice_status", WeiTuoYunyinNotice.this);
						}
					}
				}
			}
		}
	}
	
	/**
	 * 下载后
	 */
	@Override
	public void onBitmapDownloadComplete(String url, boolean isBitmapAvailable) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				// Completions are counted whether or not the bitmap is available. With 2 pending,
				// the first completion gives 1 ≠ 2 and does nothing; the second gives 2 == 2 and
				// applies the images.
				++downloadedCount;
				if (pendingDownloadCount == downloadedCount) {//图片全部下载完毕后才加载图片
					loadImages();
					refreshRowIcons();
				}
			}
		});
	}

	private void refreshRowIcons() {
		// Only the icon is updated on rows that are already bound; no row is rebound to a
		// different notice.
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			Notice notice = (Notice) child.getTag(R.id.notice_item_id);
			ViewHolder holder = (ViewHolder) child.getTag(R.id.notice_item_holder);
			if (notice != null && holder != null && notice.getBitmap() != null) {
				holder.iconImage.setImageBitmap(notice.getBitmap());
			}
		}
	}

	/**
	 * 切换页面回调
	 * 
	 * @param isFore
	 */
	public void setPageStatus(Boolean isFore) {
		// pageVisible feeds the helper's validity check in refreshNotices and downloadImages. The
		// state callback added here is removed in onRemove.
		this.pageVisible = isFore;
		if (pageVisible) {
			NoticeManager.getInstance().addCallback(statusListener);
		}
	}

	private NoticeManager.Callback statusListener = new NoticeManager.Callback() {
		@Override
		public void onStateChanged(NotifyData data) {
			// Only states 1, 2 and 6 pause the slide, recompute which notices are shown, and
			// request their images again.
			if (data != null && (data.getState() == 1  
					|| data.getState() == 2 
					|| data.getState() == 6)) {
				pauseSlide();
				refreshNotices();
				downloadImages();
			}
		}
	};

	/**
	 * 创建弹窗
	 * 
	 * @param ctx
	 * @param title 标题
	 * @param msg 文本
	 * @param button 底部按钮
	 * @return
	 */
	private Dialog createDialog(Context ctx, String title, String msg, String button) {
		// Returning null on any missing argument makes the caller skip showing the dialog.
		if (ctx == null || title == null || msg == null || button == null) {
			return null;
		}
		Dialog dialog = null;
		dialog = new HexinDialog(ctx, R.style.dialog);
		View dialogView = LayoutInflater.from(ctx).inflate(
				R.layout.qs_confirm_dialog, null);
		dialogView.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.confirm_dialog_bkg_1));
		TextView titleText = (TextView) dialogView.findViewById(R.id.title);
		titleText.setTextColor(ThemeManager.getColor(ctx, R.color.new_black));
		titleText.getPaint().setFakeBoldText(true);
		dialogView.findViewById(R.id.divide).setBackgroundColor(ThemeManager.getColor(ctx, R.color.line_cccccc));
		TextView msgText = (TextView) dialogView.findViewById(R.id.msg);
		msgText.setTextColor(ThemeManager.getColor(ctx, R.color.gray_333333));
		Button commitButton = (Button) dialogView.findViewById(R.id.bt_commit);
		commitButton.setBackgroundResource(ThemeManager.getDrawableRes(
				ctx, R.drawable.new_white_btn_bg));
		commitButton.setTextColor(ThemeManager.getColor(ctx, R.color.new_black));
		titleText.setText(title);
		msgText.setText(msg);
		commitButton.setText(button);
		int dialogWidth = (int) ctx.getResources().getDimension(
				R.dimen.confirm_dialog_width);
		// The dialog is the fixed dimension width and wraps its height to the message.
		dialog.setContentView(dialogView, new android.view.ViewGroup.LayoutParams(
				dialogWidth, LayoutParams.WRAP_CONTENT));
		return dialog;
	}
	
	private void reportAction(int actionType, int openType, boolean unique, String id) {
		if (TextUtils.isEmpty(id)) {
			return;
		}
		
		// 模拟测试时展示按类型1上报
		if (paramChecker.isSimulated()) {
			// In simulated mode, a display (type 5) is recorded as type 1.
			if (actionType == 5) {
				actionType = 1;
			}
		}
		
		// Displays pass true here and are dropped once paramChecker reports the id. Clicks pass
		// false and are always recorded.
		if (unique) {// 同一广告的展示仅第一次上报
			if (paramChecker.isReported(id)) {
				return;
			}
		}
		
		// Clicks (type 2) are recorded with their open type; other types are recorded by type
		// alone.
		if (actionType == 2) {
			StatUtils.recordEvent("tradead", id, openType);
		} else {
			StatUtils.recordTypedEvent(actionType, "tradead", id);
		}
	}
	
	@Override
	public void notifyNativeDataChanged() {
		nativeDataChanged = true;
	}
	
	static class ViewHolder {
		TextView titleText;
		ImageView iconImage;
		ImageView actionIcon;
		LinearLayout actionLayout;
	}
	
	public void registerShowPopupListener(PopupListener listener) {
		this.popupListener = listener;
	}

	public interface PopupListener {
		public void showPopup();
	}
	
	public void removeShowPopupListener() {
		this.popupListener = null;
	}
	
	// 当前展示是否在屏幕可视范围
	private boolean isVisibleOnScreen() {
		// Returns true when any part of the banner is visible on screen.
		return this.getGlobalVisibleRect(new Rect());
	}
	
	private int countValidNotices() {
		int count = 0;
		if (noticeList != null && noticeList.size() > 0) {
			for (Notice notice : noticeList) {
				if (notice.getStatus() != -1) {
					++count;
				}
			}
		}
		
		return count;
	}
}
