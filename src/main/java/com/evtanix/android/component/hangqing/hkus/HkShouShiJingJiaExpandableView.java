/*
 * A collapsible panel that shows or hides an inner detail layout with a height animation when its
 * click area is tapped, flips the arrow icon and reports the action through CbasReporter.
 * onFinishInflate finds the child views and starts the panel hidden. onMeasure records the panel's
 * full height once. ExpandClickListener toggles the shared expanded flag and runs one of two
 * cached ExpandAnimation instances built from that height. The report key depends on which of two
 * sections, the cas layout or the vcm layout, is currently visible; their visibility is set from
 * outside this class.
 */
package com.evtanix.android.component.hangqing.hkus;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.R;

import unnamed.CbasReporter;
import unnamed.StockInfo;

/**
 * 收市竞价/市场波动调节说明的展开收起view
 */
public class HkShouShiJingJiaExpandableView extends LinearLayout {
	/**
	 * Natural height of expandLayout, used as the animation target; 0 means it has not been
	 * measured yet.
	 */
	private int expandedHeight = 0;
	private boolean expanded;
	private Animation expandAnimation = null;
	private Animation collapseAnimation = null;
	private LinearLayout expandLayout;
	private LinearLayout clickArea;
	private ImageView arrowIcon;
	private StockInfo stockInfo;

	private LinearLayout casLayout;
	private LinearLayout vcmLayout;

	public HkShouShiJingJiaExpandableView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Measured only once, with an unspecified height so the panel reports its full content
		// height; later content changes keep the first value.
		if (expandedHeight == 0) {
			expandLayout.measure(widthMeasureSpec, MeasureSpec.UNSPECIFIED);
			expandedHeight = expandLayout.getMeasuredHeight();
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		expandLayout = (LinearLayout) findViewById(R.id.expand_value);
		arrowIcon = (ImageView) findViewById(R.id.button_icon_upordown);
		clickArea = (LinearLayout) findViewById(R.id.click_area);
		casLayout = (LinearLayout) findViewById(R.id.shoushijingjia);
		vcmLayout = (LinearLayout) findViewById(R.id.shichangtiaojie);
		clickArea.setOnClickListener(new ExpandClickListener());
		// The panel starts hidden; the first frame of ExpandAnimation makes it visible again.
		expandLayout.setVisibility(View.GONE);
	}

	/**
	 * The cas layout is checked first, so it wins if both layouts are visible.
	 */
	private String getCbasPrefix() {
		return casLayout.getVisibility() == View.VISIBLE ? "notice.cas."
				: vcmLayout.getVisibility() == View.VISIBLE ? "notice.vcm."
						: null;
	}

	class ExpandClickListener implements OnClickListener {
		@Override
		public final void onClick(View v) {
			HkShouShiJingJiaExpandableView.this.clearAnimation();
			StringBuilder sb = new StringBuilder();
			if (!expanded) {
				// Built on the first expand and reused, so it keeps the expandedHeight known at
				// that moment.
				if (expandAnimation == null) {
					expandAnimation = new ExpandAnimation(expandLayout,
							expandedHeight, true);
					expandAnimation.setDuration(200);
				}
				HkShouShiJingJiaExpandableView.this.startAnimation(expandAnimation);
				arrowIcon.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
						R.drawable.hk_shoushijingjia_buttom_up));
				sb.append(getCbasPrefix()).append("open");
				expanded = true;
			} else {
				expanded = false;
				if (collapseAnimation == null) {
					collapseAnimation = new ExpandAnimation(expandLayout,
							expandedHeight, false);
					collapseAnimation.setDuration(200);
				}
				HkShouShiJingJiaExpandableView.this.startAnimation(collapseAnimation);
				arrowIcon.setBackgroundResource(ThemeManager.getDrawableRes(
						getContext(),
						R.drawable.hk_shoushijingjia_buttom_down));
				sb.append(getCbasPrefix()).append("close");
			}
			// The key is the section prefix plus the new state, for example "notice.cas.open" or
			// "notice.vcm.close".
			CbasReporter.reportAction(1, sb.toString(), stockInfo);
		}
	}

	public void setStockInfo(StockInfo data){
		stockInfo = data;
	}
	
	/**
	 * Collapses at once, without animation, and only if the panel is open, so a new stock starts
	 * folded.
	 */
	public void needFoldCasOrVcmView() {
		if (expanded) {
			expanded = false;
			clearAnimation();
			if (expandLayout.getVisibility() == View.VISIBLE) {
				expandLayout.setVisibility(View.GONE);
			}
			arrowIcon.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
					R.drawable.hk_shoushijingjia_buttom_down));
		}

	}

	class ExpandAnimation extends Animation {
		private int targetHeight;
		private View targetView;
		private boolean expanding;

		public ExpandAnimation(View v, int targetHeight, boolean expanding) {
			this.targetView = v;
			this.targetHeight = targetHeight;
			this.expanding = expanding;

		}

		/**
		 * Height grows or shrinks linearly: with targetHeight 300 and interpolatedTime 0.25,
		 * expanding gives 75 and collapsing gives 225. After a collapse the panel stays VISIBLE at
		 * height 0.
		 */
		@Override
		protected void applyTransformation(float interpolatedTime,
				Transformation t) {
			int newHeight;
			if (expanding) {
				newHeight = (int) (targetHeight * interpolatedTime);
			} else {
				newHeight = (int) (targetHeight * (1 - interpolatedTime));
			}
			targetView.getLayoutParams().height = newHeight;
			targetView.requestLayout();
			if (targetView.getVisibility() == View.GONE) {
				targetView.setVisibility(View.VISIBLE);
			}
		}

		/**
		 * Returning true tells the animation framework that the bounds change on every frame.
		 */
		@Override
		public boolean willChangeBounds() {
			return true;
		}

	}
}
