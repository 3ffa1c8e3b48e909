/*
 * A tip bar whose child views come from its XML layout: onFinishInflate looks up the text, icon
 * and close view by id and colours them. setCurrentTipType stores a type and rewrites the text,
 * alignment and close-button visibility to match it. Clicks on the text or the close view are
 * passed to the registered TipViewListener together with the stored type. Until setCurrentTipType
 * is called, the text is not set from the default type.
 */
package com.evtanix.android.weituo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 持仓同步提示
 */
public class ChiCangTipView extends RelativeLayout implements
		View.OnClickListener {

	public static final int TYPE_CHICANG_CHANKAN = 0;
	public static final int TYPE_CHICANG_TONGBU = 1;
	public static final int TYPE_CHICANG_TONGBU_SUCCESS = 2;

	private TipViewListener listener;
	private ImageView icon;
	private TextView tipText;
	private View closeView;
	private int tipType = TYPE_CHICANG_TONGBU;

	public ChiCangTipView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ChiCangTipView(Context context) {
		super(context);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// initViews must run first, because initTheme dereferences tipText and icon, which are
		// null until they are looked up.
		initViews();
		initTheme();
	}

	private void initViews() {
		tipText = (TextView) findViewById(R.id.tip_text);
		icon = (ImageView) findViewById(R.id.tip_icon);
		closeView = findViewById(R.id.tip_close);
		tipText.setOnClickListener(this);
		closeView.setOnClickListener(this);
	}

	public void setOnWTTipViewClickListener(TipViewListener l) {
		listener = l;
	}

	/**
	 * 设置当前提示类型 TYPE_CHICANG_CHANKAN,TYPE_CHICANG_TONGBU,TYPE_CHICANG_TONGBU_SUCCESS
	 * 
	 * @param tipType
	 */
	public void setCurrentTipType(int tipType) {
		// The field is stored before the views are updated, so getCurrentTipType and later click
		// callbacks report the new type.
		this.tipType = tipType;
		updateTipView(tipType);
	}

	public int getCurrentTipType() {
		return tipType;
	}
	/**
	 * 更新提示界面
	 * 
	 * @param type
	 */
	private void updateTipView(int type) {
		boolean closeEnable = true;
		int gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
		String text = null;
		switch (type) {
		case TYPE_CHICANG_CHANKAN:
			text = getResources().getString(R.string.wt_has_no_kaitong);
			break;
		case TYPE_CHICANG_TONGBU:
			text = getResources().getString(R.string.wt_chicang_tongbu_fail);
			break;
		case TYPE_CHICANG_TONGBU_SUCCESS:
			text = getResources().getString(R.string.wt_chicang_tongbu_success);
			gravity = Gravity.CENTER;
			closeEnable = false;
			break;
		// An unknown type leaves the text null, which clears the label, centres it, and keeps the
		// close button visible.
		default:
			gravity = Gravity.CENTER;
			break;

		}
		if (closeView != null) {
			// INVISIBLE rather than GONE keeps the close button's space, so the centred success
			// text does not shift the layout.
			closeView.setVisibility(closeEnable?VISIBLE:INVISIBLE);
		}
		if (tipText != null) {
			tipText.setText(text);
			tipText.setGravity(gravity);
		}
	}

	public void initTheme() {
		tipText.setTextColor(getResources().getColor(R.color.white_fff4d4));
		icon.setBackgroundResource(R.drawable.buy_tip_default);
	}

	@Override
	public void onClick(View v) {
		if (listener != null) {
			// Views are matched by identity, so only the two views that initViews wired to this
			// listener produce callbacks.
			if (v == tipText) {
				listener.onTipViewClick(tipType);
			} else if (v == closeView) {
				listener.onTipCloseBtnClick(tipType);
			}
		}

	}

	public interface TipViewListener {
		/**
		 * 点击关闭按钮的回调
		 * 
		 * @param type
		 */
		public void onTipCloseBtnClick(int type);

		/**
		 * 点击整个View的回调
		 * 
		 * @param type
		 */
		public void onTipViewClick(int type);
	}

}
