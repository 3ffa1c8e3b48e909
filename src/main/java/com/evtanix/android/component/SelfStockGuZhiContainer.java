/*
 * Hosts the index list page and the index edit page one at a time, keeping shown pages on a stack
 * and driving their background, foreground and remove callbacks. showDefaultView pushes the list
 * page, whose add listener pushes the edit page. Back pops the top page, and close tears down
 * every page, recycles the blur bitmap and dismisses the registered dialog. A blurred bitmap
 * delivered through OnBlurBitmapCompelete becomes the background of the current page and of pages
 * shown later. The stack is created only by the Context-only constructor; while it is null, pages
 * are shown but never stacked.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import java.util.Stack;

import unnamed.ComponentPage;
import unnamed.ConfirmDialog;
import unnamed.DataReceiver2;
import unnamed.Statistics;

public class SelfStockGuZhiContainer extends FrameLayout implements SelfStockTab.BlurBitmapListener {

	/**
	 * The last shown view that implements ComponentPage; showing a non-page view replaces the
	 * display without changing this.
	 */
	private ComponentPage currentView;
	private Stack<View> viewStack = null;
	private ConfirmDialog dialog;
	/**
	 * Owned here: recycled and cleared in clearViewBackground.
	 */
	private Bitmap blurBitmap;

	public SelfStockGuZhiContainer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

	}

	public SelfStockGuZhiContainer(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	public SelfStockGuZhiContainer(Context context) {
		super(context);
		viewStack = new Stack<View>();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
	}

	public void showDefaultView() {
		LayoutInflater mInflater = LayoutInflater.from(getContext());
		// Inflated without attaching, because displayThisView does the adding.
		View mCurrentView = mInflater.inflate(R.layout.component_selfcode_guzhi_list, this, false);
		if (mCurrentView instanceof SelfStockGuzhiFenshiList) {
			SelfStockGuzhiFenshiList mSelfStockGuzhiFenshiList = (SelfStockGuzhiFenshiList) mCurrentView;
			mSelfStockGuzhiFenshiList.onPageFinishInflate();

			// 设置自选股指数页面监听
			mSelfStockGuzhiFenshiList.setOnClickAddListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Statistics.sendClick("zixuan_zhishulist.edit", false);
					showEditView();
				}
			});

			mSelfStockGuzhiFenshiList.setOnClickCloseListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					handleCloseEvent();
				}
			});
		}
		displayThisView(mCurrentView, true);
	}

	private void showEditView() {
		LayoutInflater mInflater = LayoutInflater.from(getContext());
		View mCurrentView = mInflater.inflate(R.layout.component_selfcode_guzhi_edit_list, this, false);
		if (mCurrentView instanceof SelfStockGuzhiEditList) {
			SelfStockGuzhiEditList mEditList = (SelfStockGuzhiEditList) mCurrentView;
			mEditList.setmOnClickBackListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					handleBackEvent();
				}
			});
		}
		displayThisView(mCurrentView, true);
	}

	private void dispatchForeground() {
		if (currentView != null) {
			currentView.onForeground(); 	// 发出onForeground事件后由前面的界面来请求
			// Pages that also receive data are asked to request it once they are in the
			// foreground.
			if (currentView instanceof DataReceiver2) {
				((DataReceiver2) currentView).request();
			}
		}
	}

	private void dispatchBackground() {
		if (currentView != null) {
			currentView.onBackground();
		}
	}

	private void dispatchRemove() {
		if (currentView != null) {
			currentView.onRemove();
		}

		if (viewStack != null) {
			// Every other stacked page receives background and then remove before the stack is dropped.
			while (!viewStack.empty()) {
				View view = viewStack.pop();
				// The current page is skipped because it already received onRemove just above.
				if (view instanceof ComponentPage && view != currentView) {
					((ComponentPage) view).onBackground();
					((ComponentPage) view).onRemove();
				}
			}
			viewStack.clear();
			// A null stack makes later displays skip pushing and makes back handling return false.
			viewStack = null;
		}
	}

	/**
	 * With bool true the view is a new page: the old page is backgrounded and the new one pushed.
	 * With false a stacked page is re-shown; for example [list, edit] becomes [list] after back,
	 * with no second push.
	 */
	public void displayThisView(View view, boolean bool) {
		if (view != null) {

			applyBackground(view, blurBitmap);
			removeAllViews();
			addView(view);

			if (bool == true && currentView != view) {
				dispatchBackground();
			}
			if (view instanceof ComponentPage) {
				currentView = (ComponentPage) view;
			}
			if (bool == true && viewStack != null) {
				viewStack.push(view);
			}
			dispatchForeground();
			MiddlewareProxy.requestFlush(false);
		}
	}

	/**
	 * Returns true only when a page was popped; with a single page it closes and returns false, so
	 * the dialog's key listener lets normal back handling proceed.
	 */
	public boolean handleBackEvent() {
		boolean isBack = false;
		if (viewStack != null && viewStack.size() == 1) {
			handleCloseEvent();
		} else if (viewStack != null && viewStack.size() > 1) {
			View topView = viewStack.pop();
			if (topView instanceof ComponentPage) {
				((ComponentPage) topView).onBackground();
				((ComponentPage) topView).onRemove();
			}
			View revealedView = viewStack.peek();
			displayThisView(revealedView, false);
			isBack = true;
		}
		return isBack;
	}

	public void handleCloseEvent() {
		destoryRes();
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
	}

	public void destoryRes() {
		dispatchBackground();
		dispatchRemove();
		clearViewBackground();
	}

	public void registeDialog(ConfirmDialog dialog) {
		this.dialog = dialog;
		if (this.dialog != null) {
			this.dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					// Only the key-down back event is handled, so the matching key-up cannot pop a
					// second page.
					if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
						return handleBackEvent();
					}
					return false;
				}
			});
		}
	}

	/**
	 * 处理背景高斯模糊图以及默认背景
	 */
	private void applyBackground(View view, Bitmap bgBitmap) {
		// With no usable bitmap the theme background is used, and the edit page also resets its
		// inner list to the default background.
		if (view == null || bgBitmap == null || bgBitmap.isRecycled()) {
			view.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
			if (view instanceof SelfStockGuzhiEditList) {
				((SelfStockGuzhiEditList) view).setGuzhiListDefaultBackground();
			}
			return;
		}

		if (blurBitmap != null && !blurBitmap.isRecycled()) {
			// setBackground needs API 16; older versions use the deprecated setBackgroundDrawable.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				view.setBackground(new BitmapDrawable(getResources(), blurBitmap));
			} else {
				view.setBackgroundDrawable(new BitmapDrawable(getResources(), blurBitmap));
			}
		}
	}

	private void clearViewBackground() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			if ((currentView instanceof View)) {
				((View) currentView).setBackground(null);
			}
		} else if ((currentView instanceof View)) {

			((View) currentView).setBackgroundDrawable(null);
		}
		
		// The bitmap is detached from the current page before being recycled, so no view still
		// draws it.
		if (blurBitmap != null) {
			blurBitmap.recycle();
			blurBitmap = null;
		}
	}

	@Override
	public void OnBlurBitmapCompelete(Bitmap bitmap) {
		// Kept so that pages displayed later receive the same background.
		blurBitmap = bitmap;
		if (currentView instanceof View) {
			applyBackground((View)currentView, blurBitmap);
		}
	}

	public void handleNotClosedPopwindow() {
		if (currentView instanceof SelfStockGuzhiFenshiList) {
			((SelfStockGuzhiFenshiList) currentView).closePopwindow();
		}
	}
}
