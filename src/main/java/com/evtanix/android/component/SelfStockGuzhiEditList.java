/*
 * An index edit page that wraps a GuZhiEditListPage and forwards background, foreground, remove
 * and runtime params to it. The back button and the surrounding click area both call whichever
 * back listener the container has set. On each foreground the page sends a statistics event and
 * reapplies themed resources before the inner page is brought forward.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.evtanix.android.component.hangqing.GuZhiEditListPage;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import unnamed.ComponentPage;
import unnamed.RuntimeParam;
import unnamed.StockInfo;
import unnamed.Statistics;

public class SelfStockGuzhiEditList extends RelativeLayout implements ComponentPage {

	private ImageView backButton;
	private GuZhiEditListPage listPage;
	private OnClickListener backListener;

	public SelfStockGuzhiEditList(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

	}

	public SelfStockGuzhiEditList(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	public SelfStockGuzhiEditList(Context context) {
		super(context);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		backButton = (ImageView) findViewById(R.id.back_button);
		backButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// No listener set means the click is ignored.
				if (backListener != null) {
					backListener.onClick(v);
				}
			}
		});

		findViewById(R.id.back_click_layout).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (backListener != null) {
					backListener.onClick(v);
				}
			}
		});

		// May be null if the layout lacks this id; every later use is guarded.
		listPage = (GuZhiEditListPage) findViewById(R.id.guzhi_list_layout);

	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		requestFocus();
	}

	public void setmOnClickBackListener(OnClickListener onClickBackListener) {
		this.backListener = onClickBackListener;
	}

	public void setGuzhiListDefaultBackground() {
		if (listPage != null) {
			listPage.setDefaultBackground();
		}
	}

	@Override
	public void onPageFinishInflate() {
	}

	public int OnNotifyProcess(java.lang.String name) {
		return 0;
	}

	@Override
	public void onBackground() {
		if (listPage != null) {
			listPage.onBackground();
		}
	}

	@Override
	public void onForeground() {
		// backButton is used here without a check, so the layout must contain back_button.
		Statistics.sendClickWithStock("zixuan_zhishulist_edit", (StockInfo) null, false);
		backButton.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.guzhi_back_selector));
		View topLineView = findViewById(R.id.back_top_line);
		if (topLineView != null) {
			topLineView.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.guzhilist_bottom_line_color));
		}
		if (listPage != null) {
			listPage.onForeground();
		}
	}

	@Override
	public void onRemove() {
		if (listPage != null) {
			listPage.onRemove();
		}
		// The middleware's request page list is cleared after the inner page has handled its own
		// removal.
		MiddlewareProxy.clearRequestPageList();
	}

	@Override
	public void onActivity() {
	}

	@Override
	public void lock() {
	}

	@Override
	public void unlock() {
	}

	@Override
	public void parseRuntimeParam(RuntimeParam param) {
		// Runtime params are passed on unchanged to the inner page.
		if (listPage != null) {
			listPage.parseRuntimeParam(param);
		}
	}
}
