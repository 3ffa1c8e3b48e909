/*
 * A settings panel that lets the user edit one SnatchingSettingEntity for a buy side and a sell
 * side, picking a separate entrust type, price type and value for each. The entity is loaded from,
 * and named after, "qiangdan_model_setting_json.bat". Calls must come in order: after inflation,
 * init() binds views and builds the HexinKeyboard, then initStyleByEntity() loads the entity and
 * renders it. After that, tab clicks, price buttons, spin buttons, text watchers and list taps all
 * write into the entity for whichever side buyMode selects. Keyboard panel events report a height
 * and anchor to TradeController, and onRemove releases the keyboard.
 */
package com.evtanix.android.weituo.flashorder.snatching;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.evtanix.android.weituo.conditionorder.neworder.component.NullMenuEditText;
import com.evtanix.android.weituo.flashorder.cangwei.CangweiRecyclerView;
import com.evtanix.middleware.MiddlewareProxy;

import java.util.Iterator;
import java.util.List;

import unnamed.CangweiDialog;
import unnamed.CangweiItem;
import unnamed.CangweiManager;
import unnamed.DimensionHelper;
import unnamed.HexinKeyboard;
import unnamed.NumberStringUtil;
import unnamed.PanelHelper;
import unnamed.ResourceUtil;
import unnamed.SettingChangeListener;
import unnamed.SnatchingSettingEntity;
import unnamed.TradeController;
import unnamed.UiThreadHelper2;

/**
 * Serves as the click listener for its own tabs and buttons and as the item listener for
 * cangweiList, so all user input passes through onClick and onItemClick.
 */
public class SnatchingSettingView extends LinearLayout implements View.OnClickListener,
		CangweiRecyclerView.OnItemClickListener {

	/**
	 * Row/column pair {-1, -1} that matches no list child, so passing it to updateCangweiSelection
	 * leaves every item in the normal background. It is also the "nothing stored" result of
	 * getCangweiDatasByCangWeiEntity.
	 */
	private static final int[] DEFAULT_SELECTION = {-1, -1};

	private TextView buyTab;
	private TextView sellTab;
	private TextView positionTab;
	private TextView amountTab;
	private TextView volumeTab;
	private TextView titleView;
	private CangweiRecyclerView cangweiList;
	private View amountPanel;
	private View volumePanel;
	private TextView priceLabel;
	private TextView buy1Button;
	private TextView sell5Button;
	private TextView sell3Button;
	private TextView sell1Button;
	private TextView newPriceButton;
	private TextView amountPlusButton;
	private TextView amountMinusButton;
	private NullMenuEditText amountInput;
	private NullMenuEditText volumeInput;
	private TextView volumePlusButton;
	private TextView volumeMinusButton;

	/**
	 * Null until initStyleByEntity runs; the watchers, onClick and onItemClick all dereference it,
	 * so none of them may fire earlier.
	 */
	private SnatchingSettingEntity settingEntity;
	/**
	 * Selects which half of settingEntity every getter and setter call touches; only selectBuyMode
	 * and selectSellMode change it.
	 */
	private boolean buyMode = true;
	private HexinKeyboard keyboard;
	/**
	 * Last anchor computed in onPanelShow; onPanelHide reuses it rather than measuring again.
	 */
	private int anchorY;
	/**
	 * Changes only the label of buy1Button (see refreshTexts) and the step rules in increaseVolume
	 * and decreaseVolume.
	 */
	private boolean kcbStock = false;

	/**
	 * Kept here so initStyleByEntity can attach it to an entity that is created after the listener
	 * was set.
	 */
	private SettingChangeListener settingChangeListener;

	/**
	 * Writes every edit of amountInput into the current side's amount; it is attached only at the
	 * end of refreshInputs.
	 */
	private TextWatcher amountWatcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			if (s != null) {
				// Moves the cursor to the end after each change so typed or spun digits keep
				// appending on the right.
				Selection.setSelection(s, s.toString().length());
				String str = s.toString();
				// Empty or non-numeric text is stored as -1 instead of being parsed; for example
				// "5000" stores 5000 and "" stores -1.
				if (TextUtils.isEmpty(s) || !NumberStringUtil.isNumeric(str)) {
					setEntityJine(-1);
					return;
				}
				long innerJine = Long.parseLong(str);
				setEntityJine(innerJine);
				return;
			}
			setEntityJine(-1);
		}

	};

	/**
	 * Same flow as amountWatcher, but it writes the current side's volume through setEntityGushu.
	 */
	private TextWatcher volumeWatcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			if (s != null) {
				Selection.setSelection(s, s.toString().length());
				String str = s.toString();
				if (TextUtils.isEmpty(s) || !NumberStringUtil.isNumeric(str)) {
					setEntityGushu(-1);
					return;
				}
				long innerVolume = Long.parseLong(str);
				setEntityGushu(innerVolume);
				return;
			}
			setEntityGushu(-1);
		}

	};


	/**
	 * Styles only keyboard action 100001: white text, plus a buy or sell selector background
	 * picked from buyMode at call time. Every other action gets -1.
	 */
	HexinKeyboard.KeyboardInputListener keyboardInputListener = new HexinKeyboard.KeyboardInputListener() {

		@Override
		public int getTextColor(int action) {
			if (action == 100001) {
				return ResourceUtil.getColor(getContext(), R.color.white_FFFFFF);
			} else {
				return -1;
			}
		}

		@Override
		public int getBackground(int action) {
			if (action == 100001) {
				return buyMode ? ResourceUtil.getDrawableRes(getContext(), R.drawable.weituo_keyboard_right_key_selector)
						: ResourceUtil.getDrawableRes(getContext(), R.drawable.weituo_sell_keyboard_right_key_selector);
			} else {
				return -1;
			}
		}
	};

	/**
	 * Hides the keyboard after any key item is selected or when an input loses focus; gaining
	 * focus is logged through recordClickStat.
	 */
	HexinKeyboard.KeyboardFocusListener keyboardStateListener = new HexinKeyboard.KeyboardFocusListener() {
		@Override
		public void onItemSelected(int action, View v) {
			super.onItemSelected(action, v);
			// Unlike onFocusChanged this does not check for null, so it relies on onRemove not
			// having run yet.
			keyboard.hideKeyboard();
		}

		@Override
		public void onFocusChanged(View view, boolean focused) {
			if (!focused) {
				if (keyboard != null) {
					keyboard.hideKeyboard();
				}
			} else {
				recordClickStat(view);
			}

		}
	};

	/**
	 * Posts both callbacks with a delay of 20 so the keyboard and panels have laid out before they
	 * are measured; each body skips its work once onRemove has nulled keyboard.
	 */
	PanelHelper.PanelStateListener panelStateListener = new PanelHelper.PanelStateListener() {
		@Override
		public void onPanelShow(int keycode, View panel) {
			UiThreadHelper2.runOnUiThreadDelayed(() -> {
				if (keyboard != null) {
					//键盘键位的高度
					int keyBoardHeight = keyboard.getKeyboardHeight();
					// Falls back to R.dimen.keyboard_normal_height when the keyboard reports 0,
					// for example before its first measure.
					keyBoardHeight = keyBoardHeight == 0 ? getResources().getDimensionPixelOffset(R.dimen.keyboard_normal_height) : keyBoardHeight;
					//键盘键位高度再加上标尺区域高度
					int height = keyBoardHeight + getResources().getDimensionPixelSize(R.dimen.ld_var34);
					//输入面板底部的y轴坐标(以SnatchingSettingView顶部为基准)
					anchorY = (volumePanel.getBottom() == 0) ? amountPanel.getBottom() : volumePanel.getBottom();

					// Adding this view's top converts the panel bottom into its parent's
					// coordinates. For example, a top of 300 and a volumePanel bottom of 420 give
					// 720.
					anchorY = getTop() + anchorY;
					TradeController.getInstance().updateKeyboardPosition(true, height, anchorY);
				}
			}, 20L);
		}

		@Override
		public void onPanelHide(int keycode, View panel) {
			UiThreadHelper2.runOnUiThreadDelayed(() -> {
				if (keyboard != null) {
					int keyBoardHeight = keyboard.getKeyboardHeight();
					//键盘键位的高度
					keyBoardHeight = keyBoardHeight == 0 ? getResources().getDimensionPixelOffset(R.dimen.keyboard_normal_height) : keyBoardHeight;
					//键盘键位高度再加上标尺区域高度
					int height = keyBoardHeight + getResources().getDimensionPixelSize(R.dimen.ld_var34);
					// Reuses the anchorY from the last onPanelShow; if no show happened first, it
					// is still the field default of 0.
					TradeController.getInstance().updateKeyboardPosition(false, height, anchorY);
				}
			}, 20L);
		}
	};

	/**
	 * Child views are not bound here; init() must run after the layout is inflated.
	 */
	public SnatchingSettingView(Context context) {
		super(context);
	}

	public SnatchingSettingView(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Binding must come before styling because applyStyle uses the fields that bindViews assigns.
	 */
	public void init() {
		bindViews();
		applyStyle();
	}

	private void bindViews() {
		buyTab = findViewById(R.id.fs_buy);
		sellTab = findViewById(R.id.fs_sale);
		positionTab = findViewById(R.id.cang);
		amountTab = findViewById(R.id.jiner);
		volumeTab = findViewById(R.id.gushu);
		titleView = findViewById(R.id.title);
		cangweiList = findViewById(R.id.cangwei_list);
		// Lets list items show a selected state; onItemClick then toggles it via
		// updateCangweiSelection.
		cangweiList.setRecyclerViewIsCanSelect(true);
		cangweiList.setOnItemClickListener(this);
		amountPanel = findViewById(R.id.jine_framelayout);
		volumePanel = findViewById(R.id.gu_framelayout);
		priceLabel = findViewById(R.id.price1_title);
		buy1Button = findViewById(R.id.buy1_btn);
		sell5Button = findViewById(R.id.sell5_btn);
		sell3Button = findViewById(R.id.sell3_btn);
		sell1Button = findViewById(R.id.sell1_btn);
		newPriceButton = findViewById(R.id.new_price_btn);
		amountPlusButton = findViewById(R.id.btn_add);
		amountMinusButton = findViewById(R.id.btn_delete);
		amountInput = findViewById(R.id.et_amount);
		volumePlusButton = findViewById(R.id.gu_btn_add);
		volumeMinusButton = findViewById(R.id.gu_btn_delete);
		volumeInput = findViewById(R.id.gu_amount);

		sellTab.setOnClickListener(this);
		buyTab.setOnClickListener(this);
		positionTab.setOnClickListener(this);
		amountTab.setOnClickListener(this);
		volumeTab.setOnClickListener(this);
		buy1Button.setOnClickListener(this);
		sell5Button.setOnClickListener(this);
		sell3Button.setOnClickListener(this);
		sell1Button.setOnClickListener(this);
		newPriceButton.setOnClickListener(this);
		amountPlusButton.setOnClickListener(this);
		amountMinusButton.setOnClickListener(this);
		volumePlusButton.setOnClickListener(this);
		volumeMinusButton.setOnClickListener(this);

		// Runs after the finds because the keyboard is bound to amountInput and volumeInput.
		initKeyboard();
	}

	private void applyStyle() {
		// Applies theme colours and drawables from ResourceUtil in code, so anything set for these
		// views in the layout is overridden.
		findViewById(R.id.layout_title).setBackgroundColor(ResourceUtil.getColor(getContext(), R.color.new_blue_cdd8ea));
		// The dimension is applied as raw pixels with no further scaling.
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimensionHelper.INSTANCE.getDimensionPixel(R.dimen.ht_text_size_3));
		titleView.setTextColor(ResourceUtil.getColor(getContext(), R.color.text_dark_color));

		LinearLayout linearLayout = findViewById(R.id.ll_cangwei);
		linearLayout.setBackgroundResource(ResourceUtil.getDrawableRes(getContext(), R.drawable.ht_shape_cangwei));
		// The cast assumes the ll_cangwei parent is a LinearLayout; only the width is replaced,
		// and other layout params stay as inflated.
		LayoutParams layoutParams = (LayoutParams) linearLayout.getLayoutParams();
		layoutParams.width = DimensionHelper.INSTANCE.getDimensionPixel(R.dimen.ld_var173);
		linearLayout.setLayoutParams(layoutParams);

		priceLabel.setTextColor(ResourceUtil.getColor(getContext(), R.color.text_dark_color));
		buy1Button.setTextColor(ResourceUtil.getColor(getContext(), R.color.text_dark_color));
		sell5Button.setTextColor(ResourceUtil.getColor(getContext(), R.color.text_dark_color));
		sell3Button.setTextColor(ResourceUtil.getColor(getContext(), R.color.text_dark_color));
		sell1Button.setTextColor(ResourceUtil.getColor(getContext(), R.color.text_dark_color));
		newPriceButton.setTextColor(ResourceUtil.getColor(getContext(), R.color.text_dark_color));

		amountInput.setHintTextColor(ResourceUtil.getColor(getContext(), R.color.text_white_80transparency));
		volumeInput.setHintTextColor(ResourceUtil.getColor(getContext(), R.color.text_white_80transparency));
		amountInput.setTextColor(ResourceUtil.getColor(getContext(), R.color.text_dark_color));
		volumeInput.setTextColor(ResourceUtil.getColor(getContext(), R.color.text_dark_color));

		setBackgroundColor(ResourceUtil.getColor(getContext(), R.color.new_blue_CCDDEA));
	}

	/**
	 * Public entry point after init(). It renders buy mode first, loads or creates the entity,
	 * then draws tabs, inputs and price highlight for that side.
	 */
	public void initStyleByEntity() {
		// Resets to the buy side on every call, so a reload never keeps an earlier sell view;
		// texts do not need the entity and are set first.
		selectBuyMode();
		refreshTexts();
		settingEntity = SnatchingSettingEntity.readFromFile("qiangdan_model_setting_json.bat");
		// A failed or empty read yields null and falls back to a new entity; ensureDefaults then
		// runs on either one.
		if (settingEntity == null) {
			settingEntity = new SnatchingSettingEntity();
		}
		settingEntity.ensureDefaults();
		settingEntity.setFileName("qiangdan_model_setting_json.bat");
		// Fires one notification with code 0 right after loading, but only if
		// setSettingChangeListener was called before this method.
		if (settingChangeListener != null) {
			settingEntity.setSettingChangeListener(settingChangeListener);
			settingChangeListener.onSettingChanged(settingEntity, (byte) 0);
		}
		// buyMode is always true here because of selectBuyMode above, so only the buy-side getters
		// are actually used.
		updateTabState(buyMode ? (int) settingEntity.getBuyEntrustType() : (int) settingEntity.getSellEntrustType());
		refreshInputBackgrounds();
		refreshInputs();

		int priceType = buyMode ? (int) settingEntity.getBuyPriceType() : (int) settingEntity.getSellPriceType();
		highlightPriceButton(priceType);
	}

	/**
	 * Emphasises buyTab with the larger ld_var37 size, dark bold text, and dims sellTab to
	 * ld_var35 grey regular, then flips the flag.
	 */
	private void selectBuyMode() {
		buyTab.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.ld_var37));
		buyTab.setTextColor(ResourceUtil.getColor(getContext(), R.color.text_dark_color));
		buyTab.setTypeface(Typeface.DEFAULT_BOLD);
		sellTab.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.ld_var35));
		sellTab.setTextColor(ResourceUtil.getColor(getContext(), R.color.text_gray_Cf6f7f9));
		sellTab.setTypeface(Typeface.DEFAULT);
		buyMode = true;
	}

	/**
	 * Mirror of selectBuyMode, with sellTab emphasised and buyMode cleared.
	 */
	private void selectSellMode() {
		sellTab.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.ld_var37));
		sellTab.setTextColor(ResourceUtil.getColor(getContext(), R.color.text_dark_color));
		sellTab.setTypeface(Typeface.DEFAULT_BOLD);
		buyTab.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.ld_var35));
		buyTab.setTextColor(ResourceUtil.getColor(getContext(), R.color.text_gray_Cf6f7f9));
		buyTab.setTypeface(Typeface.DEFAULT);
		buyMode = false;
	}

	/**
	 * Picks labels from buyMode and kcbStock. In sell mode sell5Button, sell3Button and
	 * sell1Button show the buy5, buy3 and buy1 strings, while the field names stay the same.
	 */
	private void refreshTexts() {
		if (buyMode) {
			titleView.setText(getResources().getString(R.string.buy_qiangdan_setting_title));
			priceLabel.setText(getResources().getString(R.string.buy_qiangdan_setting_price));
			if (kcbStock) {
				buy1Button.setText(getResources().getString(R.string.wudangxianjiang));
			} else {
				buy1Button.setText(getResources().getString(R.string.item_buyin_str));
			}
			sell5Button.setText(getResources().getString(R.string.buy_qiangdan_setting_price_sell5));
			sell3Button.setText(getResources().getString(R.string.buy_qiangdan_setting_price_sell3));
			sell1Button.setText(getResources().getString(R.string.buy_qiangdan_setting_price_sell1));
			newPriceButton.setText(getResources().getString(R.string.stockinfo_first_showname));
		} else {
			titleView.setText(getResources().getString(R.string.sell_qiangdan_setting_title));
			priceLabel.setText(getResources().getString(R.string.sell_qiangdan_setting_price));
			if (kcbStock) {
				buy1Button.setText(getResources().getString(R.string.wudangxianjiang_sale));
			} else {
				buy1Button.setText(getResources().getString(R.string.item_sale_str));
			}
			sell5Button.setText(getResources().getString(R.string.buy_qiangdan_setting_price_buy5));
			sell3Button.setText(getResources().getString(R.string.buy_qiangdan_setting_price_buy3));
			sell1Button.setText(getResources().getString(R.string.buy_qiangdan_setting_price_buy1));
			newPriceButton.setText(getResources().getString(R.string.stockinfo_first_showname));
		}
	}

	/**
	 * 设置tab栏和委托栏的隐藏与显示
	 *
	 * @param entrustType 委托类型：2金额，3股数，其他为仓位
	 */
	private void updateTabState(int entrustType) {
		// Clears all three tabs first so exactly one is highlighted after the switch, whatever the
		// previous state was.
		positionTab.setBackground(null);
		amountTab.setBackground(null);
		volumeTab.setBackground(null);
		positionTab.setTextColor(ResourceUtil.getColor(getContext(), R.color.text_gray_Cf6f7f9));
		amountTab.setTextColor(ResourceUtil.getColor(getContext(), R.color.text_gray_Cf6f7f9));
		volumeTab.setTextColor(ResourceUtil.getColor(getContext(), R.color.text_gray_Cf6f7f9));
		// Any type other than 2 or 3, including 1 and the -1 style unset values, falls to the
		// default branch and shows cangweiList.
		switch (entrustType) {
		case 2:
			amountTab.setBackgroundResource(ResourceUtil.getDrawableRes(getContext(), R.drawable.ht_shape_qiangdan_setting_tab));
			amountTab.setTextColor(ResourceUtil.getColor(getContext(), R.color.text_dark_color));
			cangweiList.setVisibility(GONE);
			amountPanel.setVisibility(VISIBLE);
			volumePanel.setVisibility(GONE);
			break;
		case 3:
			volumeTab.setBackgroundResource(ResourceUtil.getDrawableRes(getContext(), R.drawable.ht_shape_qiangdan_setting_end_tab));
			volumeTab.setTextColor(ResourceUtil.getColor(getContext(), R.color.text_dark_color));
			cangweiList.setVisibility(GONE);
			amountPanel.setVisibility(GONE);
			volumePanel.setVisibility(VISIBLE);
			break;
		default:
			positionTab.setBackgroundResource(ResourceUtil.getDrawableRes(getContext(), R.drawable.ht_shape_qiangdan_setting_tab));
			positionTab.setTextColor(ResourceUtil.getColor(getContext(), R.color.text_dark_color));
			cangweiList.setVisibility(VISIBLE);
			amountPanel.setVisibility(GONE);
			volumePanel.setVisibility(GONE);
			break;
		}
	}

	/**
	 * Types 1 to 5 highlight buy1Button, sell5Button, sell3Button, sell1Button and newPriceButton
	 * in that order; any other value leaves all five in the normal drawable.
	 */
	private void highlightPriceButton(int priceType) {
		switch (priceType) {
		case 1:
			buy1Button.setBackgroundResource(ResourceUtil.getDrawableRes(getContext(), R.drawable.ht_shape_qiangdan_setting_select_price_button));
			sell5Button.setBackgroundResource(ResourceUtil.getDrawableRes(getContext(), R.drawable.ht_shape_qiangdan_setting_normal_price_button));
			sell3Button.setBackgroundResource(ResourceUtil.getDrawableRes(getContext(), R.drawable.ht_shape_qiangdan_setting_normal_price_button));
			sell1Button.setBackgroundResource(ResourceUtil.getDrawableRes(getContext(), R.drawable.ht_shape_qiangdan_setting_normal_price_button));
			newPriceButton.setBackgroundResource(ResourceUtil.getDrawableRes(getContext(), R.drawable.ht_shape_qiangdan_setting_normal_price_button));
			break;
		case 2:
			buy1Button.setBackgroundResource(ResourceUtil.getDrawableRes(getContext(), R.drawable.ht_shape_qiangdan_setting_normal_price_button));
			sell5Button.setBackgroundResource(ResourceUtil.getDrawableRes(getContext(), R.drawable.ht_shape_qiangdan_setting_select_price_button));
			sell3Button.setBackgroundResource(ResourceUtil.getDrawableRes(getContext(), R.drawable.ht_shape_qiangdan_setting_normal_price_button));
			sell1Button.setBackgroundResource(ResourceUtil.getDrawableRes(getContext(), R.drawable.ht_shape_qiangdan_setting_normal_price_button));
			newPriceButton.setBackgroundResource(ResourceUtil.getDrawableRes(getContext(), R.drawable.ht_shape_qiangdan_setting_normal_price_button));
			break;
		case 3:
			buy1Button.setBackgroundResource(ResourceUtil.getDrawableRes(getContext(), R.drawable.ht_shape_qiangdan_setting_normal_price_button));
			sell5Button.setBackgroundResource(ResourceUtil.getDrawableRes(getContext(), R.drawable.ht_shape_qiangdan_setting_normal_price_button));
			sell3Button.setBackgroundResource(ResourceUtil.getDrawableRes(getContext(), R.drawable.ht_shape_qiangdan_setting_select_price_button));
			sell1Button.setBackgroundResource(ResourceUtil.getDrawableRes(getContext(), R.drawable.ht_shape_qiangdan_setting_normal_price_button));
			newPriceButton.setBackgroundResource(ResourceUtil.getDrawableRes(getContext(), R.drawable.ht_shape_qiangdan_setting_normal_price_button));
			break;
		case 4:
			buy1Button.setBackgroundResource(ResourceUtil.getDrawableRes(getContext(), R.drawable.ht_shape_qiangdan_setting_normal_price_button));
			sell5Button.setBackgroundResource(ResourceUtil.getDrawableRes(getContext(), R.drawable.ht_shape_qiangdan_setting_normal_price_button));
			sell3Button.setBackgroundResource(ResourceUtil.getDrawableRes(getContext(), R.drawable.ht_shape_qiangdan_setting_normal_price_button));
			sell1Button.setBackgroundResource(ResourceUtil.getDrawableRes(getContext(), R.drawable.ht_shape_qiangdan_setting_select_price_button));
			newPriceButton.setBackgroundResource(ResourceUtil.getDrawableRes(getContext(), R.drawable.ht_shape_qiangdan_setting_normal_price_button));
			break;
		case 5:
			buy1Button.setBackgroundResource(ResourceUtil.getDrawableRes(getContext(), R.drawable.ht_shape_qiangdan_setting_normal_price_button));
			sell5Button.setBackgroundResource(ResourceUtil.getDrawableRes(getContext(), R.drawable.ht_shape_qiangdan_setting_normal_price_button));
			sell3Button.setBackgroundResource(ResourceUtil.getDrawableRes(getContext(), R.drawable.ht_shape_qiangdan_setting_normal_price_button));
			sell1Button.setBackgroundResource(ResourceUtil.getDrawableRes(getContext(), R.drawable.ht_shape_qiangdan_setting_normal_price_button));
			newPriceButton.setBackgroundResource(ResourceUtil.getDrawableRes(getContext(), R.drawable.ht_shape_qiangdan_setting_select_price_button));
			break;
		default:
			buy1Button.setBackgroundResource(ResourceUtil.getDrawableRes(getContext(), R.drawable.ht_shape_qiangdan_setting_normal_price_button));
			sell5Button.setBackgroundResource(ResourceUtil.getDrawableRes(getContext(), R.drawable.ht_shape_qiangdan_setting_normal_price_button));
			sell3Button.setBackgroundResource(ResourceUtil.getDrawableRes(getContext(), R.drawable.ht_shape_qiangdan_setting_normal_price_button));
			sell1Button.setBackgroundResource(ResourceUtil.getDrawableRes(getContext(), R.drawable.ht_shape_qiangdan_setting_normal_price_button));
			newPriceButton.setBackgroundResource(ResourceUtil.getDrawableRes(getContext(), R.drawable.ht_shape_qiangdan_setting_normal_price_button));
			break;
		}
	}

	/**
	 * Swaps between buy and sell drawables and hints for the spin buttons, inputs and panel
	 * frames; it only reads buyMode.
	 */
	private void refreshInputBackgrounds() {
		if (buyMode) {
			amountPlusButton.setBackgroundResource(ResourceUtil.getDrawableRes(getContext(), R.drawable.ht_shape_spin_add));
			amountMinusButton.setBackgroundResource(ResourceUtil.getDrawableRes(getContext(), R.drawable.ht_shape_spin_delete));
			amountInput.setHint(R.string.buy_in_qiangdan_setting_amount_hint);
			volumeInput.setHint(R.string.buy_in_qiangdan_setting_volume_hint);
			volumeMinusButton.setBackgroundResource(ResourceUtil.getDrawableRes(getContext(), R.drawable.ht_shape_spin_delete));
			volumePlusButton.setBackgroundResource(ResourceUtil.getDrawableRes(getContext(), R.drawable.ht_shape_spin_add));
			amountPanel.setBackgroundResource(ResourceUtil.getDrawableRes(getContext(), R.drawable.ht_shape_qiangdan_setting_middle));
			volumePanel.setBackgroundResource(ResourceUtil.getDrawableRes(getContext(), R.drawable.ht_shape_qiangdan_setting_middle));
		} else {
			amountPlusButton.setBackgroundResource(ResourceUtil.getDrawableRes(getContext(), R.drawable.ht_shape_spin_sell_add));
			amountMinusButton.setBackgroundResource(ResourceUtil.getDrawableRes(getContext(), R.drawable.ht_shape_spin_sell_delete));
			amountInput.setHint(R.string.sell_in_qiangdan_setting_amount_hint);
			volumeInput.setHint(R.string.sell_in_qiangdan_setting_volume_hint);
			volumeMinusButton.setBackgroundResource(ResourceUtil.getDrawableRes(getContext(), R.drawable.ht_shape_spin_sell_delete));
			volumePlusButton.setBackgroundResource(ResourceUtil.getDrawableRes(getContext(), R.drawable.ht_shape_spin_sell_add));
			amountPanel.setBackgroundResource(ResourceUtil.getDrawableRes(getContext(), R.drawable.ht_shape_qiangdan_setting_sell_middle));
			volumePanel.setBackgroundResource(ResourceUtil.getDrawableRes(getContext(), R.drawable.ht_shape_qiangdan_setting_sell_middle));
		}
	}

	/**
	 * Stores the tab choice only for the side currently shown; the other side's type is untouched.
	 */
	private void setEntityType(byte type) {
		if (buyMode) {
			settingEntity.setBuyEntrustType(type);
		} else {
			settingEntity.setSellEntrustType(type);
		}
	}

	/**
	 * Loads the current side's stored values into the inputs and list without echoing them back
	 * into the entity.
	 */
	private void refreshInputs() {
		// The watchers are detached during the setText calls below; otherwise clearing an input
		// would store -1 over the value of the side being shown.
		volumeInput.removeTextChangedListener(volumeWatcher);
		amountInput.removeTextChangedListener(amountWatcher);
		// Resets every child's selected tag first, so the stored choice is then highlighted
		// instead of being toggled off by updateCangweiSelection.
		clearCangweiSelection();
		if (buyMode) {
			switch (settingEntity.getBuyEntrustType()) {
			// Type 1 restores the saved row/column and scrolls to its index; if the saved pair is
			// not in the list, no item is highlighted and getPosByCangWeiEntity returns -1.
			case 1:
				updateCangweiSelection(getCangweiDatasByCangWeiEntity());
				cangweiList.scrollToPosition(getPosByCangWeiEntity());
				volumeInput.setText("");
				amountInput.setText("");
				break;
			// Values the entity rejects in isValidValue, such as the -1 the watcher stores for
			// empty text, are shown as an empty input.
			case 2:
				if (settingEntity.isValidValue(settingEntity.getBuyAmount())) {
					amountInput.setText(String.valueOf(settingEntity.getBuyAmount()));
				} else {
					amountInput.setText("");
				}
				volumeInput.setText("");
				updateCangweiSelection(DEFAULT_SELECTION);
				break;
			case 3:
				if (settingEntity.isValidValue(settingEntity.getBuyVolume())) {
					volumeInput.setText(String.valueOf(settingEntity.getBuyVolume()));
				} else {
					volumeInput.setText("");
				}
				amountInput.setText("");
				updateCangweiSelection(DEFAULT_SELECTION);
				break;
			// Unknown types clear both inputs and the list highlight.
			default:
				volumeInput.setText("");
				amountInput.setText("");
				updateCangweiSelection(DEFAULT_SELECTION);
				break;
			}
		} else {
			switch (settingEntity.getSellEntrustType()) {
			case 1:
				updateCangweiSelection(getCangweiDatasByCangWeiEntity());
				cangweiList.scrollToPosition(getPosByCangWeiEntity());
				volumeInput.setText("");
				amountInput.setText("");
				break;
			case 2:
				if (settingEntity.isValidValue(settingEntity.getSellAmount())) {
					amountInput.setText(String.valueOf(settingEntity.getSellAmount()));
				} else {
					amountInput.setText("");
				}
				volumeInput.setText("");
				updateCangweiSelection(DEFAULT_SELECTION);
				break;
			case 3:
				if (settingEntity.isValidValue(settingEntity.getSellVolume())) {
					volumeInput.setText(String.valueOf(settingEntity.getSellVolume()));
				} else {
					volumeInput.setText("");
				}
				amountInput.setText("");
				updateCangweiSelection(DEFAULT_SELECTION);
				break;
			default:
				volumeInput.setText("");
				amountInput.setText("");
				updateCangweiSelection(DEFAULT_SELECTION);
				break;
			}
		}
		// Re-attached last, so only user edits after this point reach the entity.
		volumeInput.addTextChangedListener(volumeWatcher);
		amountInput.addTextChangedListener(amountWatcher);
	}

	/**
	 * Logs every click first, so a tap on the side that is already active is still counted even
	 * though it changes nothing.
	 */
	@Override
	public void onClick(View v) {
		recordClickStat(v);
		switch (v.getId()) {
		// Switching sides redraws labels, drawables, price highlight, tab and inputs from the
		// other side's stored values; the entity itself is not changed.
		case R.id.fs_buy:
			if (!buyMode) {
				selectBuyMode();
				refreshTexts();
				refreshInputBackgrounds();
				highlightPriceButton(settingEntity.getBuyPriceType());
				updateTabState((int) settingEntity.getBuyEntrustType());
				refreshInputs();
			}
			break;
		case R.id.fs_sale:
			if (buyMode) {
				selectSellMode();
				refreshTexts();
				refreshInputBackgrounds();
				highlightPriceButton(settingEntity.getSellPriceType());
				updateTabState((int) settingEntity.getSellEntrustType());
				refreshInputs();
			}
			break;
		// Tab clicks set the visible panel, record the type for the current side, then reload
		// inputs for that type.
		case R.id.cang:
			updateTabState(1);
			setEntityType((byte) 1);
			refreshInputs();
			break;
		case R.id.jiner:
			updateTabState(2);
			setEntityType((byte) 2);
			refreshInputs();
			break;
		case R.id.gushu:
			updateTabState(3);
			setEntityType((byte) 3);
			refreshInputs();
			break;
		case R.id.buy1_btn:
			// True exactly when the current side's stored price type is not 1, so tapping the
			// already selected price does nothing.
			if ((!buyMode || settingEntity.getBuyPriceType() != 1) && (buyMode || settingEntity.getSellPriceType() != 1)) {
				if (buyMode) {
					// The flag passed with the type is false for price types 1 and 5 and true for
					// 2, 3 and 4, for both sides.
					settingEntity.setBuyPriceType((byte) 1, false);
				} else {
					settingEntity.setSellPriceType((byte) 1, false);
				}
				highlightPriceButton(1);
			}
			break;
		case R.id.sell5_btn:
			if ((!buyMode || settingEntity.getBuyPriceType() != 2) && (buyMode || settingEntity.getSellPriceType() != 2)) {
				if (buyMode) {
					settingEntity.setBuyPriceType((byte) 2, true);
				} else {
					settingEntity.setSellPriceType((byte) 2, true);
				}
				highlightPriceButton(2);
			}
			break;
		case R.id.sell3_btn:
			if ((!buyMode || settingEntity.getBuyPriceType() != 3) && (buyMode || settingEntity.getSellPriceType() != 3)) {
				if (buyMode) {
					settingEntity.setBuyPriceType((byte) 3, true);
				} else {
					settingEntity.setSellPriceType((byte) 3, true);
				}
				highlightPriceButton(3);
			}
			break;
		case R.id.sell1_btn:
			if ((!buyMode || settingEntity.getBuyPriceType() != 4) && (buyMode || settingEntity.getSellPriceType() != 4)) {
				if (buyMode) {
					settingEntity.setBuyPriceType((byte) 4, true);
				} else {
					settingEntity.setSellPriceType((byte) 4, true);
				}
				highlightPriceButton(4);
			}
			break;
		case R.id.new_price_btn:
			if ((!buyMode || settingEntity.getBuyPriceType() != 5) && (buyMode || settingEntity.getSellPriceType() != 5)) {
				if (buyMode) {
					settingEntity.setBuyPriceType((byte) 5, false);
				} else {
					settingEntity.setSellPriceType((byte) 5, false);
				}
				highlightPriceButton(5);
			}
			break;
		// The four spin buttons only change input text; the watchers then write the new number
		// into the entity.
		case R.id.btn_add:
			increaseAmount();
			break;
		case R.id.btn_delete:
			decreaseAmount();
			break;
		case R.id.gu_btn_add:
			increaseVolume();
			break;
		case R.id.gu_btn_delete:
			decreaseVolume();
			break;
		default:
			break;
		}
	}

	/**
	 * Steps the amount down by 1000 and clears the input at or below zero. Empty text counts as 0,
	 * and non-numeric text is left as it is.
	 */
	private void decreaseAmount() {
		String str = amountInput.getText().toString();
		if (TextUtils.isEmpty(str)) {
			str = "0";
		}
		if (NumberStringUtil.isNumeric(str)) {
			// For example 2500 becomes 1500, while 800 becomes -200 and the input is cleared.
			long innerJine = Long.valueOf(str) - 1000;
			if (innerJine <= 0L) {
				amountInput.setText("");
			} else {
				amountInput.setText(String.valueOf(innerJine));
			}
		}
	}

	/**
	 * Steps the amount up by 1000, treating empty text as 0; for example an empty input becomes
	 * "1000".
	 */
	private void increaseAmount() {
		String str = amountInput.getText().toString();
		if (TextUtils.isEmpty(str)) {
			str = "0";
		}
		if (NumberStringUtil.isNumeric(str)) {
			long innerJine = Long.valueOf(str);
			// 9223372036854774807 is Long.MAX_VALUE minus 1000, so the addition below cannot
			// overflow.
			if (innerJine >= 9223372036854774807L) {
				return;
			}

			innerJine += 1000;
			String temp = String.valueOf(innerJine);
			// Results longer than 11 digits are dropped with no change; 99999999999 + 1000 =
			// 100000000999 has 12 digits, so the input keeps 99999999999.
			if (temp.length() > 11) {
				return;
			}
			amountInput.setText(String.valueOf(innerJine));
		}
	}

	/**
	 * Routes the watcher value to the buy or sell amount, following the side shown when the text
	 * changed.
	 */
	private void setEntityJine(long value) {
		if (buyMode) {
			settingEntity.setBuyAmount(value);
		} else {
			settingEntity.setSellAmount(value);
		}
	}

	/**
	 * Steps volume up by 100; when kcbStock is set, any value under 200 jumps straight to 200.
	 * With kcbStock an empty input gives 200 and 200 gives 300; without it, an empty input gives
	 * 100.
	 */
	private void increaseVolume() {
		String str = volumeInput.getText().toString();
		if (TextUtils.isEmpty(str)) {
			str = "0";
		}
		if (NumberStringUtil.isNumeric(str)) {
			long innerGushu = Long.valueOf(str);
			if (kcbStock && innerGushu < 200L) {
				innerGushu = 200L;
			} else {
				innerGushu += 100;
			}

			// The same 11-digit cap as increaseAmount; a result that is too long leaves the input
			// unchanged.
			if (String.valueOf(innerGushu).length() > 11) {
				return;
			}
			volumeInput.setText(String.valueOf(innerGushu));
		}
	}

	/**
	 * Steps volume down by 100; when kcbStock is set, 200 or less drops straight to 0, and 0 or
	 * below clears the input. With kcbStock, 300 gives 200 and 200 gives an empty input; without
	 * it, 100 gives an empty input.
	 */
	private void decreaseVolume() {
		String str = volumeInput.getText().toString();
		if (TextUtils.isEmpty(str)) {
			str = "0";
		}
		if (NumberStringUtil.isNumeric(str)) {
			long innerGushu = Long.valueOf(str);
			if (kcbStock && innerGushu <= 200L) {
				innerGushu = 0;
			} else {
				innerGushu -= 100;
			}

			if (innerGushu <= 0L) {
				volumeInput.setText("");
			} else {
				volumeInput.setText(String.valueOf(innerGushu));
			}
		}
	}

	/**
	 * Routes the watcher value to the buy or sell volume for the side currently shown.
	 */
	private void setEntityGushu(long value) {
		if (buyMode) {
			settingEntity.setBuyVolume(value);
		} else {
			settingEntity.setSellVolume(value);
		}
	}

	/**
	 * Can be called before or after initStyleByEntity. Before, the listener is attached and
	 * notified once there; after, it is only attached here, with no immediate notification.
	 */
	public void setSettingChangeListener(SettingChangeListener settingChangeListener) {
		this.settingChangeListener = settingChangeListener;
		if (settingEntity!= null) {
			settingEntity.setSettingChangeListener(settingChangeListener);
		}
	}

	@Override
	public void onItemClick(View view, int position, CangweiItem cangweiItem) {
		// Status 3 opens the dialog and status 1 toggles a selection; items with any other status,
		// or a null item, are ignored.
		if (cangweiItem != null) {
			int cangweiItemType = cangweiItem.getStatus();
			if (cangweiItemType == 3) {
				showCangweiDialog();
				recordCangweiStat(cangweiItem);
			} else if (cangweiItemType == 1) {
				// A true result means no item ended up highlighted, so this tap cleared the
				// selection and is logged as a cancel. The entity below is then given {-1, -1},
				// otherwise this item's column and row.
				boolean cancelled = updateCangweiSelection(new int[]{cangweiItem.getRow(), cangweiItem.getColumn()});
				if (cancelled) {
					recordCangweiStat(null);
				} else {
					recordCangweiStat(cangweiItem);
				}

				// The entity setters take column first, then row, which is the reverse of the
				// {row, column} array passed above.
				int column = cancelled ? -1 : cangweiItem.getColumn();
				int row = cancelled ? -1 : cangweiItem.getRow();
				if (buyMode) {
					settingEntity.setBuyCangwei(column, row);
				} else {
					settingEntity.setSellCangwei(column, row);
				}
			}
		}
	}

	/**
	 * Marks every visible child as not selected without touching backgrounds, so the next
	 * updateCangweiSelection call highlights a match instead of clearing it.
	 */
	private void clearCangweiSelection() {
		for (int i = 0; i < cangweiList.getChildCount(); i++) {
			cangweiList.getChildAt(i).setTag(R.id.cangwei_isselected_change, false);
		}
	}

	/**
	 * 更新仓位选中效果
	 *
	 * @param selectPosition 1行2列
	 * @return 没有条目被选中时为true
	 */
	private boolean updateCangweiSelection(int[] selectPosition) {
		// Starts true and turns false only when some child is newly highlighted in the loop.
		boolean hasCangweiCount = true;
		int c = selectPosition[0];
		int d = selectPosition[1];
		// The list is told the target position first; the loop then restyles the views that are
		// currently attached.
		cangweiList.updateSelectPosition(c, d);

		for (int i = 0; i < cangweiList.getChildCount(); i++) {
			View view = cangweiList.getChildAt(i);
			// A child is highlighted only if it matches both row and column tags, its default tag
			// is true, and it is not already marked selected. Tapping a selected item therefore
			// falls to the else branch and unselects it.
			if ((int) view.getTag(R.id.cangwei_row_tag) == c && (int) view.getTag(R.id.cangwei_col_tag) == d && (boolean) view.getTag()
					&& !(boolean) view.getTag(R.id.cangwei_isselected_change)) {
				view.setBackgroundResource(ResourceUtil.getDrawableRes(getContext(), R.drawable.ht_shape_qiangdan_setting_select_price_button));
				view.setTag(R.id.cangwei_isselected_change, true);
				hasCangweiCount = false;
			} else {
				view.setBackgroundResource(ResourceUtil.getDrawableRes(getContext(), R.drawable.ht_shape_qiangdan_setting_normal_price_button));
				view.setTag(R.id.cangwei_isselected_change, false);
			}
		}
		// For example, tapping the unselected item at row 0, column 1 returns false; tapping it
		// again resets it and returns true.
		return hasCangweiCount;
	}

	/**
	 * 通过存储的数据获取选中的仓位
	 *
	 * @return 仓位在列表中的位置
	 */
	private int getPosByCangWeiEntity() {
		// topRow receives the stored column and bottomCol the stored row; the comparison below
		// uses them in that order.
		int topRow = 0;
		int bottomCol = 0;
		List<CangweiItem> cangweiItemList = CangweiManager.getInstance().getCangweiList();
		int pos = -1;
		if (buyMode) {
			topRow = settingEntity.getBuyCangweiColumn();
			bottomCol = settingEntity.getBuyCangweiRow();
		} else {
			topRow = settingEntity.getSellCangweiColumn();
			bottomCol = settingEntity.getSellCangweiRow();
		}

		// Returns the index of the first list item matching the stored pair, for scrollToPosition;
		// -1 if none matches.
		for (int i = 0; i < cangweiItemList.size(); i++) {
			if (cangweiItemList.get(i).getColumn() == topRow && cangweiItemList.get(i).getRow() == bottomCol) {
				pos = i;
				break;
			}
		}
		return pos;
	}

	/**
	 * 通过存储的数据获取选中的列表和仓位
	 *
	 * @return 1行2列
	 */
	private int[] getCangweiDatasByCangWeiEntity() {
		// Same column/row lookup as getPosByCangWeiEntity, but returns the pair instead of the
		// index.
		int topRow = 0;
		int bottomCol = 0;
		List<CangweiItem> cangweiItemList = CangweiManager.getInstance().getCangweiList();
		if (buyMode) {
			topRow = settingEntity.getBuyCangweiColumn();
			bottomCol = settingEntity.getBuyCangweiRow();
		} else {
			topRow = settingEntity.getSellCangweiColumn();
			bottomCol = settingEntity.getSellCangweiRow();
		}

		for (int i = 0; i < cangweiItemList.size(); i++) {
			if (cangweiItemList.get(i).getColumn() == topRow && cangweiItemList.get(i).getRow() == bottomCol) {
				// Returned as {row, column}, the order updateCangweiSelection expects.
				return new int[]{bottomCol, topRow};
			}
		}

		// The shared constant is returned when no match is found; its callers only read it.
		return DEFAULT_SELECTION;
	}

	/**
	 * The dialog gets 1 for buy mode and 2 for sell mode.
	 */
	private void showCangweiDialog() {
		CangweiDialog cangweiDialog;
		if (buyMode) {
			cangweiDialog = new CangweiDialog(getContext(), 1);
		} else {
			cangweiDialog = new CangweiDialog(getContext(), 2);
		}

		cangweiDialog.setDialogListener(new CangweiDialog.CangweiDialogListener() {
			@Override public void onConfirm() {
				//当前仓位已不在列表中时清除仓位设置
				if (isCangweiNotHeld(settingEntity.getBuyEntrustType(), settingEntity.getBuyCangweiRow(), settingEntity.getBuyCangweiColumn())) {
					// Both sides are checked on confirm, not only the one shown, because the
					// dialog may have removed a choice either side saved.
					settingEntity.setBuyCangwei(-1, -1);
				}
				if (isCangweiNotHeld(settingEntity.getSellEntrustType(), settingEntity.getSellCangweiRow(), settingEntity.getSellCangweiColumn())) {
					settingEntity.setSellCangwei(-1, -1);
				}

				// Recomputes the current side's pair after the possible reset, then syncs the list
				// position, data and highlight to it.
				int[] datas = getCangweiDatasByCangWeiEntity();
				cangweiList.updateSelectPosition(datas[0], datas[1]);
				cangweiList.updateDataList();
				updateCangweiSelection(datas);
			}

			// Dialog events are logged as the fixed prefix plus the procedure string the dialog
			// supplies.
			@Override public void onCangweiEvent(String procedure) {
				String statisticProcedure = "fenshi.qiangdan.shezhi.cang." + procedure;
				TradeController.getInstance().sendStatistics(1, statisticProcedure);
			}
		});
		cangweiDialog.show();
	}

	/**
	 * 传入的仓位是否已不在仓位列表中
	 *
	 * @param type 委托类型，只有仓位类型(1)才会检查
	 * @param c    仓位的行
	 * @param d    仓位的列
	 * @return 仓位类型且列表中没有该仓位时为true
	 */
	private boolean isCangweiNotHeld(int type, int c, int d) {
		// Only type 1 depends on the list; other types are never treated as missing.
		if (type != 1) {
			return false;
		}
		List<CangweiItem> cangweiItemList = CangweiManager.getInstance().getCangweiList();
		// A null or empty list means no saved pair can still exist, so it counts as missing.
		if (cangweiItemList == null || cangweiItemList.size() == 0) {
			return true;
		}
		// Matches row with c and column with d; the first hit means the saved choice is still
		// present.
		for (CangweiItem cangweiItem : cangweiItemList) {
			if (c == cangweiItem.getRow() && d == cangweiItem.getColumn()) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Redraws labels straight away, so it must be called after init() has bound the views.
	 */
	public void setKCBStock(boolean kcbStock) {
		this.kcbStock = kcbStock;
		refreshTexts();
	}

	/**
	 * 初始化键盘
	 */
	private void initKeyboard() {
		// Both inputs share the same done label and the IME_ACTION_DONE action.
		amountInput.setImeActionLabel(getResources().getString(R.string.buy_qiangdan_setting_done), EditorInfo.IME_ACTION_DONE);
		volumeInput.setImeActionLabel(getResources().getString(R.string.buy_qiangdan_setting_done), EditorInfo.IME_ACTION_DONE);
		// The two inputs are bound to one keyboard instance, which onRemove later releases.
		keyboard = new HexinKeyboard(getContext());
		HexinKeyboard.KeyboardEditBinding amountEditBinding = new HexinKeyboard.KeyboardEditBinding(amountInput, 18);
		keyboard.registerEditBinding(amountEditBinding);
		HexinKeyboard.KeyboardEditBinding volumeEntityBinding = new HexinKeyboard.KeyboardEditBinding(volumeInput, 18);
		keyboard.registerEditBinding(volumeEntityBinding);
		keyboard.setKeyboardInputListener(keyboardInputListener);
		keyboard.setKeyboardFocusListener(keyboardStateListener);
		// Registers the keyboard with the current page through MiddlewareProxy before the panel
		// listener is attached.
		MiddlewareProxy.registeHexinKeyboardToCurrentPage(keyboard);
		keyboard.setPanelStateListener(this.panelStateListener);
	}

	/**
	 * 资源释放
	 */
	public void onRemove() {
		// Hides before releasing; nulling the field makes the delayed panel callbacks and
		// onFocusChanged skip their work afterwards.
		if (keyboard != null) {
			keyboard.hideKeyboard();
			keyboard.release();
			keyboard = null;
		}
	}

	/**
	 * 事件统计，所有的点击事件和Focuschange事件
	 */
	private void recordClickStat(View view) {
		// Maps view ids to statistic keys; most keys depend on buyMode. Views without a key leave
		// the string empty, and nothing is sent.
		String statisticProcedure = "";
		// Each id matches at most one block, so the chain of ifs behaves like a switch.
		if (view.getId() == R.id.fs_buy) {
			statisticProcedure = "fenshi.qiangdan.shezhi.mairu";
		}
		if (view.getId() == R.id.fs_sale) {
			statisticProcedure = "fenshi.qiangdan.shezhi.maichu";
		}
		if (view.getId() == R.id.cang) {
			if (buyMode) {
				statisticProcedure = "fenshi.qiangdan.shezhi.mairu.cang";
			} else {
				statisticProcedure = "fenshi.qiangdan.shezhi.maichu.cang";
			}
		}
		if (view.getId() == R.id.jiner) {
			if (buyMode) {
				statisticProcedure = "fenshi.qiangdan.shezhi.mairu.jine";
			} else {
				statisticProcedure = "fenshi.qiangdan.shezhi.maichu.jine";
			}
		}
		if (view.getId() == R.id.btn_add || view.getId() == R.id.btn_delete) {
			if (buyMode) {
				statisticProcedure = "fenshi.qiangdan.shezhi.mairu.jine.spin";
			} else {
				statisticProcedure = "fenshi.qiangdan.shezhi.maichu.jine.spin";
			}
		}
		if (view.getId() == R.id.et_amount) {
			if (buyMode) {
				statisticProcedure = "fenshi.qiangdan.shezhi.mairu.jine.input";
			} else {
				statisticProcedure = "fenshi.qiangdan.shezhi.maichu.jine.input";
			}
		}
		if (view.getId() == R.id.gushu) {
			if (buyMode) {
				statisticProcedure = "fenshi.qiangdan.shezhi.mairu.gushu";
			} else {
				statisticProcedure = "fenshi.qiangdan.shezhi.maichu.gushu";
			}
		}
		if (view.getId() == R.id.gu_amount) {
			if (buyMode) {
				statisticProcedure = "fenshi.qiangdan.shezhi.mairu.gushu.input";
			} else {
				statisticProcedure = "fenshi.qiangdan.shezhi.maichu.gushu.input";
			}
		}
		if (view.getId() == R.id.gu_btn_add || view.getId() == R.id.gu_btn_delete) {
			if (buyMode) {
				statisticProcedure = "fenshi.qiangdan.shezhi.mairu.gushu.spin";
			} else {
				statisticProcedure = "fenshi.qiangdan.shezhi.maichu.gushu.spin";
			}
		}
		if (view.getId() == R.id.buy1_btn) {
			if (buyMode) {
				statisticProcedure = "fenshi.qiangdan.shezhi.mairu.rose";
			} else {
				statisticProcedure = "fenshi.qiangdan.shezhi.maichu.drop";
			}
		}
		if (view.getId() == R.id.sell5_btn) {
			if (buyMode) {
				statisticProcedure = "fenshi.qiangdan.shezhi.mairu.sell5";
			} else {
				statisticProcedure = "fenshi.qiangdan.shezhi.maichu.buy5";
			}
		}
		if (view.getId() == R.id.sell3_btn) {
			if (buyMode) {
				statisticProcedure = "fenshi.qiangdan.shezhi.mairu.sell3";
			} else {
				statisticProcedure = "fenshi.qiangdan.shezhi.maichu.buy3";
			}
		}
		if (view.getId() == R.id.sell1_btn) {
			if (buyMode) {
				statisticProcedure = "fenshi.qiangdan.shezhi.mairu.sell1";
			} else {
				statisticProcedure = "fenshi.qiangdan.shezhi.maichu.buy1";
			}
		}
		if (view.getId() == R.id.new_price_btn) {
			if (buyMode) {
				statisticProcedure = "fenshi.qiangdan.shezhi.mairu.new";
			} else {
				statisticProcedure = "fenshi.qiangdan.shezhi.maichu.new";
			}
		}
		// The only send point, so one click or focus gain yields at most one statistics call.
		if (!TextUtils.isEmpty(statisticProcedure)) {
			TradeController.getInstance().sendStatistics(1, statisticProcedure);
		}
	}

	/**
	 * 1切换，调起仓位弹窗2点击仓位后
	 */
	private void recordCangweiStat(CangweiItem cangweiItem) {
		// A null item logs a cancel; status 3 logs an edit; any other item logs its ratio times
		// 100, rounded.
		String statisticProcedure;
		if (cangweiItem == null) {
			if (buyMode) {
				//买入取消仓位设置
				statisticProcedure = "fenshi.qiangdan.shezhi.mairu.cang.quxiao";
			} else {
				//卖出取消仓位设置
				statisticProcedure = "fenshi.qiangdan.shezhi.maichu.cang.quxiao";
			}
		} else {
			if (cangweiItem.getStatus() == 3) {
				statisticProcedure = "fenshi.qiangdan.shezhi.cang.number.edit";
			} else {
				// For example, a ratio of 0.25 gives 25 and the key
				// "fenshi.qiangdan.shezhi.mairu.cang.25" in buy mode.
				int value = Math.round(cangweiItem.getRatio() * 100);
				if (buyMode) {
					//买入切换预设仓位，数值为仓位比例乘以100
					statisticProcedure = "fenshi.qiangdan.shezhi.mairu.cang." + value;
				} else {
					//卖出切换预设仓位，数值为仓位比例乘以100
					statisticProcedure = "fenshi.qiangdan.shezhi.maichu.cang." + value;
				}
			}
		}
		// Every branch above assigns a non-empty key, so this check always passes here.
		if (!TextUtils.isEmpty(statisticProcedure)) {
			TradeController.getInstance().sendStatistics(1, statisticProcedure);
		}
	}
}
