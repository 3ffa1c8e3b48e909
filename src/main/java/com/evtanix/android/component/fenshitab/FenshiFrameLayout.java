/*
 * Hosts the page's FenshiOutScrollView and lays a second, sticky copy of its tab bar over the top,
 * plus two 40dp image buttons in the bottom-right corner: a custom action button and a
 * scroll-to-top button stacked above it. onFinishInflate builds this overlay, so it must run
 * before any other method that touches the fields. showTopViewAndBt then shows or hides the
 * overlay and slides the buttons in. While the view is attached, tab clicks on the overlay bar are
 * forwarded to the scroll view, and red-tip dismissals are mirrored between the two bars. One
 * ContributionProxy is shared by the contribution title containers in the scroll view and in the
 * overlay. It keeps both in step, forwards sort and label changes to a bound table, and persists
 * the chosen label and the explain-card state through SpHelper.
 */
package com.evtanix.android.component.fenshitab;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.evtanix.android.component.fenshitab.component.cfg.NavigationTab;
import com.evtanix.android.component.fenshitab.component.contribution.ContributionTableSortableHeader;
import com.evtanix.android.component.fenshitab.component.contribution.FenshiContributionLableBar;
import com.evtanix.android.component.fenshitab.component.contribution.FenshiContributionTableLayout;
import com.evtanix.android.component.fenshitab.component.contribution.FenshiContributionTitleContainer;
import com.evtanix.android.service.CBASConstants;
import com.evtanix.android.theme.ThemeManager;

import java.util.List;

import unnamed.SpHelper;
import unnamed.ResourceUtil;
import unnamed.Statistics;
import unnamed.Logger;

/**
 * 分时FrameLayout，用于承载头部View和TabBar的切换
 *
 */
public class FenshiFrameLayout extends FrameLayout {

	/**
	 * Required child; every scroll action and the tab-click forwarding go through it.
	 */
	private FenshiOutScrollView outScrollView;
	/**
	 * Inflated in code rather than found in the layout, and hidden until showTopViewAndBt(true)
	 * makes it visible.
	 */
	private FenShiTopTabBar fenshiTopBar;
	/**
	 * Tab bar inside the overlay; its id also exists inside outScrollView, which is why lookups
	 * are scoped to the container that owns them.
	 */
	private TabBar topTabBar;
	private NavigationTab navigationTab;//组合股选项卡
	private ImageView topButton;
	private ImageView customButton; // 自定义功能按钮
	private View headerView;
	/**
	 * Title container inside the scroll view; it and topContributionTitle both use
	 * contributionProxy as their action proxy.
	 */
	private FenshiContributionTitleContainer tabBarContributionTitle;
	private FenshiContributionTitleContainer topContributionTitle;
	private ContributionProxy contributionProxy;
	/**
	 * Remembered so showTopViewAndBt can reapply the composite-stock and contribution-title states
	 * each time the overlay is shown.
	 */
	private boolean compositeStockMode = false;
	private boolean topContributionShown = false;
	/**
	 * Enable flags for the two buttons; initTheme resets them to true and false.
	 */
	private boolean topButtonEnabled = true;
	private boolean customButtonEnabled = false;
	/**
	 * Read when the top-button animation starts, so an animation that starts after the overlay was
	 * hidden does not make the button visible.
	 */
	private boolean topViewShown = false;

	/**
	 * Returns the same object as getTopTabBar.
	 */
	public TabBar getmTopTabBar() {
		return topTabBar;
	}

	public FenshiFrameLayout(Context context) {
		super(context);
	}

	public FenshiFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FenshiFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	/**
	 * The steps run in a fixed order: fenshiTopBar must exist before initNavigationTab and
	 * bindContributionTitles query it. The custom button is added before the top button because
	 * later FrameLayout children draw above earlier ones.
	 */
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		// 滑动条
		outScrollView = findViewById(R.id.fenshi_out_scrollview);
		if (outScrollView == null) {
			throw new NullPointerException("FenshiFrameLayout Must contain one FenshiOutScrollView");
		}

		// 顶部Header
		headerView = findViewById(R.id.header_view);

		// 创建TabBar视图
		fenshiTopBar = (FenShiTopTabBar) LayoutInflater.from(getContext())
				.inflate(R.layout.view_fenshi_tabbar, this, false);
		if (fenshiTopBar == null) {
			throw new NullPointerException("mFenshiTopTabBar is null");
		}
		// Opaque page background so scrolled content does not show through the overlay bar.
		fenshiTopBar.setBackgroundColor(ResourceUtil.getColor(getContext(), R.color.PageBackGroundColor));
		fenshiTopBar.setVisibility(INVISIBLE);
		fenshiTopBar.bringToFront();
		topTabBar = fenshiTopBar.findViewById(R.id.tabbar_id);

		// 切换选项卡(组合股)
		initNavigationTab();

		// 设置TabBar
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP);
		// Added after the inflated children, so it draws above outScrollView.
		addView(fenshiTopBar, params);

		// 置顶按钮
		topButton = new ImageView(getContext());
		topButton.bringToFront();
		topButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				outScrollView.smoothScrollTo(0, 0);
				Statistics.sendClickCbas("zhiding");
			}
		});
		topButton.setVisibility(INVISIBLE);

		// 自定义按钮布局参数
		int size = getResources().getDimensionPixelSize(R.dimen.dimen_40dp);
		// A 40dp square button kept 16dp from the bottom and right edges.
		LayoutParams topBtnParams = new LayoutParams(size, size, Gravity.BOTTOM | Gravity.RIGHT);
		topBtnParams.bottomMargin = getResources().getDimensionPixelSize(R.dimen.dimen_16dp);
		topBtnParams.rightMargin = getResources().getDimensionPixelSize(R.dimen.dimen_16dp);

		// 自定义功能按钮（默认不显示）
		customButton = new ImageView(getContext());
		customButton.setVisibility(INVISIBLE);
		addView(customButton, topBtnParams);

		// 把置顶按钮添加在自定义按钮之上
		LayoutParams topBtnParams2 = new LayoutParams(size, size, Gravity.BOTTOM | Gravity.RIGHT);
		topBtnParams2.bottomMargin = getResources().getDimensionPixelSize(R.dimen.dimen_16dp);
		topBtnParams2.rightMargin = getResources().getDimensionPixelSize(R.dimen.dimen_16dp);
		addView(topButton, topBtnParams2);

		// Needs both outScrollView and fenshiTopBar, so it runs last.
		bindContributionTitles(); // 绑定贡献标题与代理

	}

	/**
	 * 绑定贡献标题与代理
	 */
	private void bindContributionTitles() {
		tabBarContributionTitle = outScrollView.getTabBarContributionTitle();
		topContributionTitle = fenshiTopBar.getTopContributionTitle();
		contributionProxy = new ContributionProxy();
		topContributionTitle.setContributionLableBarActionProxy(contributionProxy);
		topContributionTitle.setTableHeaderActionProxy(contributionProxy);
		tabBarContributionTitle.setContributionLableBarActionProxy(contributionProxy);
		tabBarContributionTitle.setTableHeaderActionProxy(contributionProxy);
	}

	/**
	 * 同步两个TabBar的红点隐藏事件
	 */
	private void initRedTipListeners() {
		// The scroll view's own TabBar; if it is absent, no red-tip syncing is set up.
		final TabBar outScrollViewTabBar = outScrollView.findViewById(R.id.tabbar_id);
		if (outScrollViewTabBar != null) {
			outScrollViewTabBar.setNotifyRedTipClickListener(new TabBar.OnRedTipClickListener() {
				@Override
				public void onRedTipClick(int type) {
					// Dismissing a red tip in one bar hides the tip of the same type in the other
					// bar, so both bars match.
					topTabBar.setItemRedTipsHide(type);
				}
			});
			topTabBar.setNotifyRedTipClickListener(new TabBar.OnRedTipClickListener() {
				@Override
				public void onRedTipClick(int type) {
					outScrollViewTabBar.setItemRedTipsHide(type);
				}
			});
		}
	}

	/**
	 * 绑定tab点击监听事件
	 */
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Registered on attach and removed in onDetachedFromWindow, so a detached layout no longer
		// drives the scroll view.
		if (topTabBar != null && outScrollView != null) {
			topTabBar.addTabClickListener(outScrollView);
		}
		// 同步两个TabBar的红点隐藏事件
		initRedTipListeners();
	}

	/**
	 * 移除监听事件
	 */
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (topTabBar != null && outScrollView != null) {
			topTabBar.removeTabClickListener(outScrollView);
		}
	}

	private void initNavigationTab() {
		navigationTab = fenshiTopBar.findViewById(R.id.composite_stock_navigation_tab);
		// Tapping a composite-stock tab scrolls the content so the tab layout sits at the top; the
		// scroll is posted so it runs after the current click has been handled.
		navigationTab.setOnTabClick(new NavigationTab.OnTabClickListener() {

			@Override
			public void onTabClick(int idx) {
				// 滚动到TabLayout顶部
				FenshiFrameLayout.this.post(new Runnable() {
					@Override
					public void run() {
						outScrollView.smoothScrollTo(0, outScrollView.getRealTopOfTabLayout());
					}
				});
			}

		});
		// 屏蔽点击事件
		navigationTab.setOnTouchListener(new OnTouchListener() {

			// Returning true consumes touches delivered to this listener, so they are not passed
			// on to views beneath the overlay.
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});

		navigationTab.findViewById(R.id.tab1).setVisibility(View.VISIBLE);
	}

	/**
	 * 显示或隐藏顶部TabBar及按钮
	 */
	public void showTopViewAndBt(boolean isShow) {
		// Stored first so the animation start listener sees the latest value.
		topViewShown = isShow;
		int temp = isShow ? View.VISIBLE : View.INVISIBLE;
		// 只有在页面展示情况下才要显示置顶按钮
		int temp2 = isShow && topButtonEnabled ? View.VISIBLE : View.INVISIBLE;

		if (topButton != null) {
			// The icon is reloaded on every call so it follows the current theme.
			topButton.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.zhiding));
			if (isShow && topButtonEnabled) { // 只有在显示置顶按钮时才做动画
				animateTopButtonIn();
			} else {
				topButton.setVisibility(temp2);
			}
		}

		if (customButton != null) {
			if (customButtonEnabled && isShow) {
				animateCustomButtonIn();
			} else {
				customButton.setVisibility(View.INVISIBLE);
			}
		}

		if (fenshiTopBar != null) {
			fenshiTopBar.setVisibility(temp);
			// Reapplies the remembered modes, because they may have been set while the overlay was
			// hidden.
			setCompositeStockTab(compositeStockMode);
			setTopContributionShow(topContributionShown);
		}

		// Runs last so the layout-5 rule wins over the visibility set above. For example, with the
		// overlay shown, the top button enabled and a layout-5 tab selected, the button is hidden
		// here. The animation start listener then shows it and calls this rule again, which hides
		// it once more.
		updateTopViewVisibility();
	}

	/**
	 * 顶部TabBar可见时，按isShow显示或隐藏按钮
	 */
	public void changeButtonStatus(View btn, boolean isShow) {
		if (fenshiTopBar != null && btn != null && fenshiTopBar.getVisibility() == View.VISIBLE) {
			if (isShow) {
				btn.setVisibility(View.VISIBLE);
			} else {
				btn.setVisibility(View.INVISIBLE);
			}
		}
	}

	// 当前选中tab的布局类型为5时隐藏置顶按钮
	private void updateTopViewVisibility() {
		if (topTabBar != null) {
			List<BaseTabItem> tabItems = topTabBar.getTabItems();
			// A size check guards the lookup: with 3 items and selected index 2, 3 > 2 passes,
			// while an index of 3 or more is skipped.
			if (tabItems != null && tabItems.size() > topTabBar.getSelectedIndex()) {
				BaseTabItem item = tabItems.get(topTabBar.getSelectedIndex());
				if (item != null && item.getLayoutKey() == 5) {
					setTopViewVisibility(View.INVISIBLE);
				}
			}
		}
	}

	public void setTopViewVisibility(int visible) {
		if (topButton != null) {
			topButton.setVisibility(visible);
		}
	}

	/**
	 * 返回TopTabBar对象
	 */
	public TabBar getTopTabBar() {
		return topTabBar;
	}

	/**
	 * 设置投资组合股tabBar状态
	 */
	public void setCompositeStockTab(boolean pCompositeStockMode) {
		this.compositeStockMode = pCompositeStockMode;
		// topTabBar and fenshiTopBar are not null-checked here; they come from the same inflation
		// as navigationTab.
		if (null != navigationTab) {
			if (!compositeStockMode) {
				topTabBar.setVisibility(VISIBLE);
				// Leaving composite mode resets the regular bar before showing it again.
				fenshiTopBar.resetTabBar();
				if (fenshiTopBar.getLGTTabBar() != null) {
					fenshiTopBar.getLGTTabBar().setVisibility(View.VISIBLE);
				}
				navigationTab.setVisibility(GONE);
			} else {
				topTabBar.setVisibility(GONE);
				if (fenshiTopBar.getLGTTabBar() != null) {
					fenshiTopBar.getLGTTabBar().setVisibility(View.GONE);
				}
				navigationTab.setVisibility(View.VISIBLE);
			}
		}
	}

	public void setTopContributionShow(boolean pTopContributionShown) {
		this.topContributionShown = pTopContributionShown;
		if (null != topContributionTitle) {

			// GONE rather than INVISIBLE, so the hidden title takes no space in the overlay bar.
			topContributionTitle.setVisibility(this.topContributionShown ? VISIBLE : GONE);
		}
	}

	private void animateTopButtonIn() {
		int bottomMargin = getResources().getDimensionPixelSize(R.dimen.dimen_16dp);
		int height = getResources().getDimensionPixelOffset(R.dimen.dimen_40dp);
		// The button starts one height plus one margin lower, just past the bottom edge. At a
		// density of 2, that is 32 + 80 = 112px, which animates to 0.
		int startY = bottomMargin + height;
		ObjectAnimator topButtonIn = ObjectAnimator.ofFloat(topButton, "translationY", new float[] { startY, 0f });
		topButtonIn.setDuration(300);
		topButtonIn.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {
				if (topViewShown) {
					topButton.setVisibility(View.VISIBLE);
					updateTopViewVisibility();
				}
			}

			@Override
			public void onAnimationEnd(Animator animation) {
			}

			@Override
			public void onAnimationCancel(Animator animation) {
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
			}
		});

		// When the custom button is also enabled, the top button starts 150ms later, so the two
		// slide in one after the other.
		if (customButtonEnabled) {
			topButtonIn.setStartDelay(150);
		}
		topButtonIn.start();
	}

	private void animateCustomButtonIn() {
		int bottomMargin = getResources().getDimensionPixelSize(R.dimen.dimen_16dp);
		int height = getResources().getDimensionPixelOffset(R.dimen.dimen_40dp);
		int startY = bottomMargin + height;
		ObjectAnimator topButtonIn = ObjectAnimator.ofFloat(customButton, "translationY", new float[] { startY, 0f });
		topButtonIn.setDuration(300);
		topButtonIn.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {
				// Unlike the top button, this becomes visible without checking topViewShown.
				customButton.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationEnd(Animator animation) {
			}

			@Override
			public void onAnimationCancel(Animator animation) {
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
			}
		});
		topButtonIn.start();
	}

	public NavigationTab getCompositeStockTab() {
		return navigationTab;
	}

	public void initTheme() {
		headerView.setBackgroundColor(ResourceUtil.getColor(getContext(), R.color.fenshi_divider));

		topTabBar.initTheme();
		if (fenshiTopBar != null) {
			fenshiTopBar.initTheme();
		}
		topButton.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.zhiding));
		navigationTab.initTheme();

		// Any earlier showTopButton or showCustomButton choice is discarded, so callers must
		// reapply those choices after changing the theme.
		topButtonEnabled = true;
		customButtonEnabled = false;
	}

	/**
	 * 滚到顶部临时tab
	 */
	public void scroll2TopViewMode(boolean toolbar) {
		if (outScrollView != null) {
			outScrollView.smoothScrollToTopMode(toolbar);
		}
	}

	/**
	 * 滚动到页面头部View
	 */
	public void scroll2PageHeaderView() {
		if (outScrollView != null) {
			outScrollView.smoothScrollTo(0, 0);
		}
	}

	/**
	 * 设置是否显示置顶功能按钮
	 */
	public void showTopButton(boolean show) {
		topButtonEnabled = show;
		if (show) {
			// Raised above the custom button in case both occupy the same spot.
			topButton.bringToFront(); // 避免自定义按钮遮盖
		}
		// Takes effect at once only while the overlay is visible; otherwise the stored flag is
		// used at the next showTopViewAndBt.
		changeButtonStatus(topButton, show);
	}

	/**
	 * 设置是否显示自定义功能按钮
	 */
	public void showCustomButton(boolean show) {
		customButtonEnabled = show;
		if (show) {
			customButton.bringToFront(); // 避免置顶按钮遮盖
		}
		changeButtonStatus(customButton, show);
	}

	/**
	 * 设置自定义功能按钮点击监听
	 */
	public void setCustomBtnClickListener(OnClickListener clickListener) {
		customButton.setOnClickListener(clickListener);
	}

	/**
	 * 设置自定义功能按钮的布局参数
	 * 
	 * @param hasSibling 同一位置是否存在另一个按钮(即置顶按钮)
	 * @param drawable   按钮图片资源，传-1使用默认图片
	 */
	public void initCustomButton(boolean hasSibling, int drawable) {
		// The params set in onFinishInflate are FrameLayout.LayoutParams, which extend
		// MarginLayoutParams, so this branch applies once the layout has been inflated.
		if (customButton.getLayoutParams() instanceof MarginLayoutParams) {
			int rightMargin = getResources().getDimensionPixelSize(R.dimen.dimen_16dp);
			MarginLayoutParams lp = (MarginLayoutParams) customButton.getLayoutParams();

			// 如果置顶功能按钮和自定义功能按钮使用同一个位置，需要适应它们的布局，错位来显示
			int bottomMargin = hasSibling ? (rightMargin + getResources()
					.getDimensionPixelSize(R.dimen.dimen_40dp) + getResources()
					.getDimensionPixelSize(R.dimen.dimen_16dp)) : rightMargin;

			lp.setMargins(lp.leftMargin, lp.topMargin, rightMargin, bottomMargin);

			// -1 selects the default icon; any other value is used as a drawable id and passed
			// through ThemeManager.
			if (drawable == -1) {
				customButton.setImageResource(ThemeManager.getDrawableRes(
						getContext(), R.drawable.zhiding_white));
			} else {
				customButton.setImageResource(ThemeManager.getDrawableRes(
						getContext(), drawable));
			}
		}
	}

	public ContributionProxy getContributionProxy() {
		return contributionProxy;
	}

	/**
	 * 贡献tab控件代理类
	 *
	 */
	public class ContributionProxy implements ContributionTableSortableHeader.ActionProxy, FenshiContributionLableBar.ActionProxy {

		/**
		 * Null until bindTableLayout is called; until then, table updates and their statistics
		 * calls are skipped.
		 */
		private FenshiContributionTableLayout tableLayout;

		@Override
		public void onHeaderClick(int index, boolean isNew) {
			Logger.d("FenshiContributionProxy", "onHeaderClick : index = " + index + " isDesc = " + isNew);
			notifyHeadClick(index, isNew);
			if (tableLayout != null) {
				tableLayout.setContributionTableSort(index, isNew);
				tableLayout.sendContributionCbas(tableLayout.getCurrentLable(), index, isNew, 1);
			}
			// While the sticky overlay is showing, the content is scrolled back so the table
			// starts right under the tab layout.
			if (outScrollView.hasShowTopView()) {
				outScrollView.smoothScrollTo(0, outScrollView.getRealTopOfTabLayout());
			}
		}

		@Override
		public void onLableChange(int type) {
			Logger.d("FenshiContributionProxy", "onLableChange : currentLable = " + type);

			// 先通知title容器
			notifyLableChange(type);

			// 再通知表格
			int sort = type == 0 ? 1 : 2;
			notifyHeadClick(sort, true);
			// Persisted so that bindTableLayout restores this label the next time a table is
			// bound.
			SpHelper.saveInt("sp_name_fenshi_tab", "sp_key_contribution_last_lable", type);
			if (tableLayout != null) {
				tableLayout.setContributionTableLable(type, sort, true);
				// The label is used to index CONTRIBUTION_LABLES, so it must lie within that
				// array.
				Statistics.sendCbas(
						1,
						"fenshi_gongxian." + CBASConstants.CONTRIBUTION_LABLES[type],
						null,
						false);
			}
			if (outScrollView.hasShowTopView()) {
				outScrollView.smoothScrollTo(0, outScrollView.getRealTopOfTabLayout());
			}
		}

		@Override
		public void onExplainClose() {
			closeExplainTexts();
			// Persisted so the explain card stays closed after the next bindTableLayout.
			SpHelper.saveBoolean("sp_name_fenshi_tab", "sp_key_contribution_explain_close", true);
			Statistics.sendCbas(
					1,
					"fenshi_gongxian.close",
					null,
					false);
		}

		/**
		 * 绑定贡献表格联动，并初始化保存的tab状态
		 *
		 * @param layout 表格布局
		 */
		public void bindTableLayout(FenshiContributionTableLayout layout) {

			// 绑定控制表格引用
			tableLayout = layout;

			// 初始化tab状态
			int lable = SpHelper.getInt("sp_name_fenshi_tab", "sp_key_contribution_last_lable", 0);
			notifyLableChange(lable);
			int sort = 0;
			if (lable == 0) {
				sort = 1;
			} else {
				sort = 2;
			}
			if (tableLayout != null) {
				tableLayout.setContributionTableLable(lable, sort, true);
			}
			notifyHeadClick(sort, true);

			// 初始化贡献说明台标闭合状态
			if (SpHelper.getBoolean("sp_name_fenshi_tab", "sp_key_contribution_explain_close", false)) {
				closeExplainTexts();
			}

		}

		/**
		 * 通知标签变化监听
		 *
		 * @param type 标签类型
		 */
		private void notifyLableChange(int type) {

			if (null != tabBarContributionTitle) {
				tabBarContributionTitle.onLableChange(type);
			}
			if (null != topContributionTitle) {
				topContributionTitle.onLableChange(type);
			}

		}

		/**
		 * 通知表格头部点击事件
		 *
		 * @param type  头部指标类型
		 * @param isNew 是否指标从大到小
		 */
		private void notifyHeadClick(int type, boolean isNew) {

			if (null != tabBarContributionTitle) {
				tabBarContributionTitle.onHeadClick(type, isNew);
			}
			if (null != topContributionTitle) {
				topContributionTitle.onHeadClick(type, isNew);
			}

		}

		/**
		 * 关闭说明台标卡片
		 */
		private void closeExplainTexts() {

			if (null != tabBarContributionTitle) {
				tabBarContributionTitle.closeExplainText();
			}
			if (null != topContributionTitle) {
				topContributionTitle.closeExplainText();
			}

		}

		/**
		 * 通知表格发送底部CBAS
		 */
		void sendTableBottomCbas() {
			// Does nothing until a table has been bound.
			if(tableLayout !=null) {
				tableLayout.sendContributionTableBottomCBAS();
			}
		}

	}

}
