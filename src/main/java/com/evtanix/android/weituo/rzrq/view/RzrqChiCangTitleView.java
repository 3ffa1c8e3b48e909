/*
 * Draws a three-tab header for a holdings page and relays page lifecycle to the tab content view
 * given by setTabClickListener. A click reads the tab's index from its String tag, tells the
 * content about a change or a repeat click, notifies the optional title listener on a change, then
 * recolours the tabs by view id. selectedIndex holds the current tab and decides both the
 * highlight in initTheme and whether onForeground dispatches to the content.
 */
package com.evtanix.android.weituo.rzrq.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.component.fenshitab.TabContentView;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.weituo.component.ZcfZTabContentView;
import com.evtanix.android.weituo.rzrq.RzrqCreditChicangPage;

import unnamed.TabClickListener;
import unnamed.ResourceUtil;

public class RzrqChiCangTitleView extends RelativeLayout implements View.OnClickListener {

	/**
	 * onClick compares the parsed tag with selectedIndex, so each tab's tag must equal its index
	 * here, as a string, for change detection to work.
	 */
	public static final int RZRQ_TITLE_INDEX_CREDIT = 0; // 两融仓位的实例的位置
	public static final int RZRQ_TITLE_INDEX_RZ = 1; // 融资实例的位置
	public static final int RZRQ_TITLE_INDEX_RQ = 2; // 融劵实例的位置

	private TextView tabCredit;
	private TextView tabRz;
	private TextView tabRq;

	private TabClickListener tabClickListener;
	private TabContentView tabContent;

	private int selectedIndex = RZRQ_TITLE_INDEX_CREDIT;

	public RzrqChiCangTitleView(Context context) {
		super(context);
	}

	public RzrqChiCangTitleView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		bindViews();
	}

	public void onForeground() {
		// Event 2 reaches the content only when a non-zero tab is selected, while the credit page
		// inside a ZcfZTabContentView is foregrounded directly whatever tab is selected.
		if (tabContent != null && selectedIndex != RZRQ_TITLE_INDEX_CREDIT) {
			tabContent.dispatchEvent(2);
		}
		if (tabContent instanceof ZcfZTabContentView) {
			ZcfZTabContentView tmp = (ZcfZTabContentView) tabContent;
			ViewGroup tmpView = tmp.getCreditChicangView();
			if (tmpView instanceof RzrqCreditChicangPage) {
				((RzrqCreditChicangPage) tmpView).onForeground();
			}
		}
	}

	private void bindViews() {
		tabCredit = (TextView) findViewById(R.id.credit_button);
		tabCredit.setOnClickListener(this);
		tabRz = (TextView) findViewById(R.id.rz_button);
		tabRz.setOnClickListener(this);
		tabRq = (TextView) findViewById(R.id.rq_button);
		tabRq.setOnClickListener(this);
	}

	public void initTheme() {
		int diffLine = ThemeManager.getColor(getContext(), R.color.rzrq_chicang_diff_line);
		tabCredit.setText(getResources().getString(R.string.rzrq_chicang_title_credit));
		tabRz.setText(getResources().getString(R.string.rzrq_chicang_title_rz));
		tabRq.setText(getResources().getString(R.string.rzrq_chicang_title_rq));
		findViewById(R.id.view_seperator1).setBackgroundColor(diffLine);
		findViewById(R.id.view_seperator2).setBackgroundColor(diffLine);
		setSelectedItemColor(selectedIndex);
	}

	@Override
	public void onClick(View view) {
		// A missing or non-numeric tag makes this cast or parse throw.
		int i = Integer.valueOf((String) view.getTag());
		int lastPosition = selectedIndex;
		// With no listener set, neither the content nor the title listener hears of the click,
		// though the highlight still moves.
		if (tabClickListener != null) {
			if (lastPosition != i) {
				tabClickListener.onTabChange(this, lastPosition, i);
				if (titleChangeListener != null) {
					titleChangeListener.onTitleChange(i);
				}

			} else {
				tabClickListener.onTabClick(this, i);
			}
		}
		switch (view.getId()) {
		case R.id.credit_button:
			setSelectedItemColor(RZRQ_TITLE_INDEX_CREDIT);
			break;
		case R.id.rz_button:
			setSelectedItemColor(RZRQ_TITLE_INDEX_RZ);
			break;
		case R.id.rq_button:
			setSelectedItemColor(RZRQ_TITLE_INDEX_RQ);
			break;
		default:
			break;
		}
	}

	/**
	 * @param index
	 */
	public void setSelectedItemColor(int index) {
		// The index is stored before recolouring; a value outside 0 to 2 is stored but changes no
		// colours.
		selectedIndex = index;
		switch (index) {
		case RZRQ_TITLE_INDEX_CREDIT:
			tabCredit.setBackgroundResource(ResourceUtil.getDrawableRes(getContext(), R.drawable.rzrq_chicang_credit_select_bg));
			tabCredit.setTextColor(ThemeManager.getColor(getContext(), R.color.rzrq_chicang_tab_select_zjcg_color));
			tabRz.setBackgroundResource(ResourceUtil.getDrawableRes(getContext(), R.drawable.rzrq_chicang_rz_unselect_bg));
			tabRz.setTextColor(ResourceUtil.getColor(getContext(), R.color.rzrq_chicang_tab_un_select_color));
			tabRq.setBackgroundResource(ResourceUtil.getDrawableRes(getContext(), R.drawable.rzrq_chicang_normal_bg));
			tabRq.setTextColor(ResourceUtil.getColor(getContext(), R.color.rzrq_chicang_tab_un_select_color));
			break;
		case RZRQ_TITLE_INDEX_RZ:
			tabCredit.setBackgroundResource(ResourceUtil.getDrawableRes(getContext(), R.drawable.rzrq_chicang_credit_unselect_bg));
			tabCredit.setTextColor(ThemeManager.getColor(getContext(), R.color.rzrq_chicang_tab_un_select_color));
			tabRz.setBackgroundResource(ResourceUtil.getDrawableRes(getContext(), R.drawable.rzrq_chicang_rz_select_bg));
			tabRz.setTextColor(ResourceUtil.getColor(getContext(), R.color.rzrq_chicang_tab_select_zjcg_color));
			tabRq.setBackgroundResource(ResourceUtil.getDrawableRes(getContext(), R.drawable.rzrq_chicang_normal_bg));
			tabRq.setTextColor(ResourceUtil.getColor(getContext(), R.color.rzrq_chicang_tab_un_select_color));
			break;
		case RZRQ_TITLE_INDEX_RQ:
			tabCredit.setBackgroundResource(ResourceUtil.getDrawableRes(getContext(), R.drawable.rzrq_chicang_credit_unselect_bg));
			tabCredit.setTextColor(ThemeManager.getColor(getContext(), R.color.rzrq_chicang_tab_un_select_color));
			tabRz.setBackgroundResource(ResourceUtil.getDrawableRes(getContext(), R.drawable.rzrq_chicang_rz_unselect_bg));
			tabRz.setTextColor(ResourceUtil.getColor(getContext(), R.color.rzrq_chicang_tab_un_select_color));
			tabRq.setBackgroundResource(ResourceUtil.getDrawableRes(getContext(), R.drawable.rzrq_chicang_rq_select_bg));
			tabRq.setTextColor(ResourceUtil.getColor(getContext(), R.color.rzrq_chicang_tab_select_zjcg_color));
			break;
		}
	}

	private OnTitleChangeListener titleChangeListener;

	public void setTitleChangeListener(OnTitleChangeListener titleChangeListener) {
		this.titleChangeListener = titleChangeListener;
	}

	/**
	 * One object serves as both lifecycle target and click listener, so the given content view
	 * must also be a TabClickListener.
	 */
	public void setTabClickListener(TabContentView tabContentView) {
		this.tabContent = tabContentView;
		this.tabClickListener = tabContentView;
	}

	public void onBackground() {
		if (tabContent != null) {
			tabContent.dispatchEvent(1);
		}
	}

	public void onRemove() {
		if (tabContent != null) {
			// After event 3 the content is cleared but kept, so later lifecycle calls still reach
			// it.
			tabContent.dispatchEvent(3);
			tabContent.clearAll();
		}
	}

	public void onActivity() {
		if (tabContent != null) {
			tabContent.dispatchEvent(9);
		}
	}

	public void requestPageData() {
		if (tabContent != null) {
			tabContent.dispatchEvent(6);
		}
	}

	public interface OnTitleChangeListener {
		public void onTitleChange(int position);
	}
}
