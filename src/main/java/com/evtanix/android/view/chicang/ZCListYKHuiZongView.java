/*
 * Displays an account summary card: a floating profit/loss amount with its percentage, plus an
 * optional fund block with a total, its profit/loss and a name. A stored preference chooses
 * between two layouts, a two-part text with amount and percent or a single text with only the
 * percent, and notifyShowZCInFoChange or updateShowViewAfterSysnMelretor can switch it later. The
 * update methods cache their strings in fields so initTheme can redraw them with fresh colours.
 * onFinishInflate must run first, because every other method uses the views it binds.
 */
package com.evtanix.android.view.chicang;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.component.hangqing.AutoAdaptContentTextView;
import com.evtanix.android.component.hangqing.AutoAdaptContentTwoTextView;
import com.evtanix.android.component.hangqing.DigitalTextView;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plugininterface.R;
import com.evtanix.util.HexinUtils;

import java.util.ArrayList;

import unnamed.ZcShowListener;
import unnamed.BindingManager;
import unnamed.ActiveComponent;
import unnamed.StatReporter;
import unnamed.RzrqUtils;
import unnamed.SharedPrefs;

public class ZCListYKHuiZongView extends RelativeLayout implements ZcShowListener, View.OnClickListener{
	private View dividerView;
	private TextView titleText;
	private TextView leftLabel;
	private TextView rightLabel;
	private AutoAdaptContentTextView ykValueText;
	private AutoAdaptContentTwoTextView ykValueTwoText;
	private DigitalTextView jijinValueText;
	private TextView jijinExtraText;
	private DigitalTextView jijinSecondaryText;
	private View jijinContainer;
	private ImageView iconView;
	
	/**
	 * Stays null until setHuiZongAccounts is called; the click path passes whatever is held, null
	 * included, to BindingManager.
	 */
	private ArrayList<ActiveComponent> huiZongAccounts;

	private boolean showZC = true;
	
	/**
	 * Last summary strings shown, kept so initTheme can re-apply them after a theme change; they
	 * hold "--" until updateYkValue runs.
	 */
	private String ykText = "--";
	private String ykSubText = "--";
	/**
	 * jijinText is the fund total and jijinSubText the fund profit/loss, which also decides the
	 * fund colour.
	 */
	private String jijinText = "--";
	private String jijinSubText = "--";
	/**
	 * Kept so updateVisibility leaves the fund block as it was when the layout mode changes; false
	 * keeps the block hidden until updateJiJinText or showJiJinView.
	 */
	private boolean jijinShown = false;

	public ZCListYKHuiZongView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ZCListYKHuiZongView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ZCListYKHuiZongView(Context context) {
		super(context);
	}

	

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		
		// The flag can be read before the views are bound, but updateVisibility needs both, so it
		// comes last.
		showZC = readShowFlag();
		
		initViews();
		initTheme();
		updateVisibility();
		
	}

	
	private void initViews() {
		dividerView = findViewById(R.id.ZC_YK_divider1);
		titleText = (TextView) findViewById(R.id.title);
		ykValueTwoText = (AutoAdaptContentTwoTextView) findViewById(R.id.value_chicang_two);
		// Only the two-part view gets these sizes for its percent part.
		ykValueTwoText.setSubTextSize(getResources().getDimensionPixelSize(R.dimen.font_largest));
		ykValueTwoText.setSubToMainTextSpace(getResources().getDimensionPixelSize(R.dimen.part_7px));
		ykValueText = (AutoAdaptContentTextView) findViewById(R.id.value_chicang);
		leftLabel = (TextView) findViewById(R.id.YK_title);
		rightLabel = (TextView) findViewById(R.id.jijin_title);
		jijinValueText = (DigitalTextView) findViewById(R.id.value_jijin);
		jijinExtraText = (TextView) findViewById(R.id.extra_jijin);
		jijinContainer = findViewById(R.id.ZC_YK_huizong_right);
		iconView = (ImageView) findViewById(R.id.forward_icon);
		jijinSecondaryText = (DigitalTextView) findViewById(R.id.value_jijin_secondary);
		findViewById(R.id.see_huizong).setOnClickListener(this);
	}

	
	//初始化主题
	public void initTheme(){
		findViewById(R.id.see_huizong).setBackgroundResource(
				ThemeManager.getDrawableRes(getContext(), R.drawable.global_red_rounded_corner_bg)
				);
		dividerView.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_line));
		leftLabel.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_red));
		rightLabel.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.weituo_blue));
		int color = getResources().getColor(R.color.white_FFFFFF);
		leftLabel.setTextColor(color);
		rightLabel.setTextColor(color);
		int grayColor = ThemeManager.getColor(getContext(), R.color.gray_999999);
		titleText.setTextColor(grayColor);
		color = ThemeManager.getColor(getContext(), R.color.text_dark_color);
		// Text is re-applied here with the same sign-based color that updateYkValue and
		// updateJiJinText pick. Non-numeric placeholders keep text_dark_color.
		int ykColor = HexinUtils.isNumerical(ykText) ? pickValueColor(ykText) : color;
		// The fund colour follows jijinSubText, the profit/loss, not the total, so a negative fund
		// profit/loss turns both fund numbers red.
		int jijinColor = HexinUtils.isNumerical(jijinSubText) ? pickValueColor(jijinSubText) : color;
		ykValueTwoText.setText(ykText, ykSubText);
		ykValueTwoText.setTextColor(ykColor);
		ykValueText.setText(ykSubText);
		ykValueText.setTextColor(ykColor);
		jijinValueText.setText(jijinText);
		jijinValueText.setTextColor(jijinColor);
		jijinExtraText.setTextColor(grayColor);
		
		jijinSecondaryText.setText(jijinSubText);
		jijinSecondaryText.setTextColor(jijinColor);
		
		iconView.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.textview_forward));
		
	}

	
	
	/**
	 * Colours by sign: "-35.20" gives global_red, while "35.20" or "0" gives the up colour. Any
	 * string that isNumerical rejects gives text_weak_color.
	 */
	private int pickValueColor(String string) {
		int color;
		if (HexinUtils.isNumerical(string)) {
			if (string.startsWith("-")) {
				color = ThemeManager.getColor(getContext(), R.color.global_red);
			}else{
				color = ThemeManager.getColor(getContext(), R.color.hangqing_text_up_color);
			}
		}else{
			color = ThemeManager.getColor(getContext(), R.color.text_weak_color);
		}
		return color;
	}

	/**
	 * 根据是否显示浮动盈亏,设置控件可见性
	 */
	private void updateVisibility() {
		// The showZC layout shows amount and percent together and shows the fund profit/loss line;
		// the other layout shows only the percent and hides that line.
		if (showZC) {
			ykValueText.setVisibility(View.GONE);
			ykValueTwoText.setVisibility(View.VISIBLE);
			jijinSecondaryText.setVisibility(View.VISIBLE);
		}else{
			ykValueTwoText.setVisibility(View.GONE);
			ykValueText.setVisibility(View.VISIBLE);
			jijinSecondaryText.setVisibility(View.GONE);
		}
		jijinContainer.setVisibility(jijinShown?View.VISIBLE:View.GONE);
	}
	
	/**
	 * 同步基金信息之后重新读取显示标志并刷新控件可见性
	 */
	public void updateShowViewAfterSysnMelretor() {
		// Uses the stored preference rather than the current field, and re-applies visibility even
		// when the flag did not change.
		showZC = readShowFlag();
		updateVisibility();
	}

	private boolean readShowFlag() {
		return SharedPrefs.getBoolean(
				"_sp_selfcode_tip", "sp_key_chicang_list_zc_show", true);
	}

	
	@Override
	public void notifyShowZCInFoChange(boolean isShow) {
		// The new value lives only in the field; a later updateShowViewAfterSysnMelretor replaces
		// it with the stored preference.
		if (isShow != showZC) {
			showZC = isShow ;
			updateVisibility();
		}
	}
	
	/**
	 * With yke "-8.00" and total "1200.00", both fund numbers turn red and the name goes to the
	 * extra text. The call also makes the block visible, as showJiJinView does.
	 */
	public void updateJiJinText(String yke, String total, String jijinName) {
		jijinShown = true;
		int valueColor = pickValueColor(yke);
		this.jijinText = total;
		this.jijinSubText = yke;
		
		jijinValueText.setText(this.jijinText);
		jijinValueText.setTextColor(valueColor);
		
		jijinSecondaryText.setText(this.jijinSubText);
		jijinSecondaryText.setTextColor(valueColor);
		
		jijinExtraText.setText(jijinName);
		jijinContainer.setVisibility(View.VISIBLE);
	}
	
	public void hideJiJinView() {
		jijinShown = false;
		jijinContainer.setVisibility(View.GONE);
	}
	
	public void showJiJinView() {
		jijinShown = true;
		jijinContainer.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Both summary views get the new text even though only one is visible, so a later layout
	 * switch shows current data without another update.
	 */
	public void updateYkValue(String value, String percent) {
		int valueColor = pickValueColor(value);
		this.ykText = value;
		this.ykSubText = percent;
		
		ykValueTwoText.setText(this.ykText, ykSubText);
		ykValueTwoText.setTextColor(valueColor);
		ykValueText.setText(this.ykSubText);
		ykValueText.setTextColor(valueColor);
	}
	
	public void setHuiZongAccounts(ArrayList<ActiveComponent> huiZongAccounts) {
		this.huiZongAccounts = huiZongAccounts;
	}

	@Override
	public void onClick(View v) {
		StatReporter.reportEvent("zichanhuizong.click");
		
		openHuiZongTrade();
	}

	private void openHuiZongTrade() {
		// The accounts are stored on BindingManager and also passed to gotoAccountPage, together
		// with the RzrqUtils support flag.
		BindingManager.getInstance().setAccounts(huiZongAccounts);
		boolean notSupportRZRQ = RzrqUtils.isRzrqNotSupported();
		int type = 2;
		BindingManager.getInstance().gotoAccountPage(huiZongAccounts, getContext(), type, notSupportRZRQ);
	}

	
}
