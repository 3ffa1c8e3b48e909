/*
 * Shows a credit account's capital summary in one of two layouts, chosen by a feature flag that
 * onForeground rechecks and that triggers a re-inflate and rebinding when it changes. A caller
 * hands in a key-to-string map through setCapitalDataTable, then handleCapitalViewShowEvent writes
 * values from it, fills "--", or masks amounts with "****", depending on whether capital is shown
 * for the account. The eye icon flips that shown flag, stores it through CapitalShowManager and
 * redraws. The dataOne to dataFive fields keep the last non-null parsed values across partial maps
 * until resetDataAndView clears them.
 */
package com.evtanix.android.weituo.rzrq.view;

import android.app.Dialog;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.evtanix.android.component.CommonBrowserLayout;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.app.event.param.EQParam;
import com.evtanix.middleware.MiddlewareProxy;

import java.util.Map;

import unnamed.PageLifecycle;
import unnamed.ListUtils;
import unnamed.FeatureConfig;
import unnamed.CapitalSwitchHelper;
import unnamed.CapitalShowManager;
import unnamed.AccountInfo;
import unnamed.AccountFactory;
import unnamed.ActionRequest;
import unnamed.ResourceUtil;
import unnamed.Statistics;
import unnamed.Logger;
import unnamed.DialogBuilder;
import unnamed.DimensionHelper;
import unnamed.NumberStringUtil;
import unnamed.StringResolver;

public class RzrqCapitalView extends LinearLayout implements OnClickListener,PageLifecycle{

	/**
	 * Last non-null value read for each field; kept across calls so later partial maps can
	 * complete the set, and cleared only by resetDataAndView.
	 */
	private String dataOne = null;
	private String dataTwo = null;
	private String dataThree = null;
	private String dataFour = null;
	private String dataFive = null;
	
	/**
	 * Held by reference as given; resetDataAndView clears this same map object.
	 */
	private Map<Integer,String> dataTable = null;
	
	private TextView captionOne;
	private TextView valueOne;
	private TextView captionTwo;
	private TextView valueTwo;
	private TextView captionThree;
	private TextView valueThree;
	private TextView captionFour;
	private TextView valueFour;
	private TextView captionFive;
	private TextView valueFive;
	private TextView captionSix;
	private TextView valueSix;
	
	private LinearLayout leftCard = null;
	private LinearLayout rightCard = null;
	private RelativeLayout leftRow = null;
	private RelativeLayout rightRow = null;

	/**
	 * applyDataMap reads entry 3 (2125) for the sixth value and entry 5 (2147) for the second
	 * value.
	 */
	final int[] dataKeys = new int[]{2103,2102,2117,2125,2124,2147,2121,3616};
	
	/**
	 * Records which layout is inflated; onForeground compares it with the flag to detect a change.
	 */
	private boolean useAltLayout = false;
	private LinearLayout contentLayout;
	
	private ImageView eyeImage;
	/**
	 * Local copy of the shown flag, loaded by initCapitalShowFlag and flipped by the eye; it picks
	 * the eye icon.
	 */
	private boolean eyeOpen = true;
	private AccountInfo capitalInfo;

	/**
	 * Value views that maskAmounts covers; an id absent from the current layout is skipped because
	 * findViewById returns null.
	 */
	int[] maskedTextIds = {
			R.id.asset_total_1, 
			R.id.assetBalance_left_1, 
			R.id.fund_balance_1, 
			R.id.fund_balance_1, 
			R.id.financing_quota_1, 
			R.id.under_line_left_1, 
			R.id.market_value_1
			};
	
	public RzrqCapitalView(Context context) {
		super(context);
	}

	public RzrqCapitalView(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Account 68 is fetched before inflating, so show checks have an account;
		// initCapitalShowFlag can replace it.
		capitalInfo = AccountFactory.getAccountInfo(68);
		useAltLayout = FeatureConfig.getInstance().isAltLayoutEnabled();
		inflateContent();
	}
	
	@Override
	public void onForeground() {
	    boolean tmp = FeatureConfig.getInstance().isAltLayoutEnabled();
		// Re-inflates only when the flag changed, since inflation discards the old views along
		// with their texts.
		if (useAltLayout != tmp) {
			useAltLayout = tmp;
			inflateContent();
		}
		// Runs after any re-inflate, so new views get theme sizes and colours and the third value
		// is reset.
		applyTheme();	    	    	    
		refreshThirdValue(); 
	}

    private void inflateContent() {
		// Old children go first so only one layout is attached; bindViews then points every view
		// field at the new children.
		removeAllViews();
		contentLayout = useAltLayout ?
				(LinearLayout) LayoutInflater.from(getContext()).inflate(
						R.layout.view_account_capital_rzrq_alt, null) :
				(LinearLayout) LayoutInflater.from(getContext()).inflate(
						R.layout.view_account_capital_rzrq, null);
		// Inflating with a null root drops the root's layout params, so explicit full-width,
		// wrap-height params are supplied.
		addView(contentLayout, new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		bindViews();
    }
	
	private void bindViews() {
    	leftCard = (LinearLayout) findViewById(R.id.fund_left);
    	rightCard = (LinearLayout) findViewById(R.id.fund_right);
		
		captionOne = (TextView) findViewById(R.id.asset_total_0);
		valueOne = (TextView) findViewById(R.id.asset_total_1);
		captionTwo = (TextView)findViewById(R.id.under_line_left_0);
		valueTwo = (TextView)findViewById(R.id.under_line_left_1);
		captionThree = (TextView)findViewById(R.id.market_value_0);
		valueThree = (TextView)findViewById(R.id.market_value_1);
		captionFour = (TextView)findViewById(R.id.assetBalance_left_0);
		valueFour = (TextView)findViewById(R.id.assetBalance_left_1);
		captionFive = (TextView)findViewById(R.id.fund_balance_0);  
		valueFive = (TextView)findViewById(R.id.fund_balance_1);
		captionSix = (TextView)findViewById(R.id.financing_quota_0);
		valueSix = (TextView)findViewById(R.id.financing_quota_1);
		
		leftRow = (RelativeLayout)findViewById(R.id.left_view);
		leftRow.setOnClickListener(this);
		rightRow = (RelativeLayout)findViewById(R.id.right_view);
		rightRow.setOnClickListener(this);
		
		eyeImage = (ImageView) findViewById(R.id.capital_eye);
		// The eye starts hidden; initEyeImageView must be called to show it.
		eyeImage.setVisibility(GONE);
		eyeImage.setOnClickListener(this);

    }
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.left_view:
				openDetailPage();
				break;
			case R.id.right_view: {
				Statistics.sendEvent(1, "dryk", null, true);
				String title = getResources().getString(R.string.text_rzrq_daiyingkuide_title);
				String content = getResources().getString(R.string.text_rzrq_daiyingkuide_content);
				showConfirmDialog(title, content);
				break;
			}
			case R.id.capital_eye:
				toggleEyeState();
				break;
		}
	}

	private void openDetailPage() {
		AccountInfo info = AccountFactory.getAccountInfo(119);
		String creditAccount = "";
		if (info != null) {
			creditAccount = info.getAccount();
		}
		// The credit account of account 119, or "" when there is none, is formatted into a URL
		// template and opened in a common browser page through an action request.
		String url = String.format(StringResolver.getInstance().getString(2131824960), creditAccount);
		ActionRequest request = new ActionRequest(1, 2833);
		request.setParam(new EQParam(19, CommonBrowserLayout.createCommonBrowserEnity(getResources().getString(R.string.thirdpart_rzrq_login_title), url)));
		MiddlewareProxy.executorAction(request);

	}

	private void showConfirmDialog(String title, String content) {
		Dialog dialog = DialogBuilder.createDialog(getContext(), title, content, null, null, getResources().getString(R.string.button_ok));
		if (dialog != null) {
			// OK only dismisses; an exception from show() is logged instead of thrown.
			dialog.findViewById(R.id.ok_btn).setOnClickListener(view -> dialog.dismiss());

			try {
				dialog.show();
			} catch (Exception e) {
				Logger.logException(e);
			}
		}
	}

	
	public int OnNotifyProcess(String message) {
		return 0;
	}

	@Override
	public void onPageFinishInflate() {	}

	@Override
	public void onBackground() {
	}

	public void initCapitalShowFlag(AccountInfo info) {
		capitalInfo = info;
		// The flag is read from the manager, so a later initEyeImageView reflects the stored
		// state.
		eyeOpen = CapitalShowManager.getInstance().isCapitalShown(capitalInfo);
	}

	public void initEyeImageView() {
		// While the flag keyed "grzchide" is on, the eye stays hidden whatever eyeOpen holds.
		if (FeatureConfig.getInstance().isEnabled("grzchide")) {
			eyeImage.setVisibility(GONE);
		}
		else {
			int eyeResId = eyeOpen ? R.drawable.all_theme_eye_open_white : R.drawable.all_theme_eye_close_white;
			eyeImage.setVisibility(VISIBLE);
			eyeImage.setImageResource(ThemeManager.getDrawableRes(getContext(), eyeResId));
		}
	}

	private void toggleEyeState() {
		eyeOpen = !eyeOpen;
		// The new state is saved before redrawing, because handleCapitalViewShowEvent asks the
		// manager, not eyeOpen.
		CapitalShowManager.getInstance().setCapitalShown(capitalInfo, eyeOpen, true);
		initEyeImageView();
		String eventId = eyeOpen ? "grzcshow" : "grzchide";
		handleCapitalViewShowEvent();
		Statistics.sendEvent(1, eventId, null, true);
	}

	public void setCapitalDataTable(Map<Integer, String> data) {
		this.dataTable = data;
	}

	public void handleCapitalViewShowEvent() {
		// Shown with no map gives "--" everywhere; hidden masks amounts whether or not a map
		// exists.
		if (CapitalShowManager.getInstance().isCapitalShown(capitalInfo)) {
			if (dataTable != null) {
				applyDataMap(dataTable);
			}
			else {
				setDefaultText();
			}
		}
		else {
			maskAmounts();
		}
	}

	private void maskAmounts() {
		for (int id : maskedTextIds) {
			TextView tv = findViewById(id);
			if (tv != null && tv.getText() != null) {
				// Masked views take the eye colour; applyDataMap and setDefaultText later restore
				// text_dark_color.
				tv.setTextColor(ResourceUtil.getColor(getContext(), R.color.fund_eye_color));
				tv.setText("****");
			}
		}
	}

	
    private void applyTheme() {
    	int grayColor = ResourceUtil.getColor(getContext(), R.color.gray_666666);

    	int whiteColor = ResourceUtil.getColor(getContext(), R.color.text_dark_color);
    	int payment = ResourceUtil.getDrawableRes(getContext(), R.drawable.capital_payment_bg);
    	leftCard.setBackgroundResource(payment);
    	rightCard.setBackgroundResource(payment);
    	captionOne.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimensionHelper.INSTANCE.getPixelSize(R.dimen.font_size_22px));
    	captionOne.setTextColor(grayColor);
    	valueOne.setTextColor(whiteColor);   	
        	
        captionTwo.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimensionHelper.INSTANCE.getPixelSize(R.dimen.font_size_22px));
        captionTwo.setTextColor(grayColor);
        // Values two and three are recoloured only while they show "--", so a colour set by
        // setColoredText for a real figure survives.
        if(valueTwo.getText().toString().equals("--")){
        	valueTwo.setTextColor(whiteColor);
        }
        captionThree.setTextColor(grayColor);
        captionThree.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimensionHelper.INSTANCE.getPixelSize(R.dimen.font_size_22px));
        if(valueThree.getText().toString().equals("--")){
        	valueThree.setTextColor(whiteColor);
        }
        
        captionFour.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimensionHelper.INSTANCE.getPixelSize(R.dimen.font_size_22px));
        captionFour.setTextColor(grayColor);
    	valueFour.setTextColor(whiteColor);
    	captionFive.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimensionHelper.INSTANCE.getPixelSize(R.dimen.font_size_22px));
    	captionFive.setTextColor(grayColor);
    	valueFive.setTextColor(whiteColor);
    	captionSix.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimensionHelper.INSTANCE.getPixelSize(R.dimen.font_size_22px));
    	captionSix.setTextColor(grayColor);
    	valueSix.setTextColor(whiteColor);
    	
    	ImageView iconLeft = (ImageView) findViewById(R.id.capital_position_left); 
    	RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)iconLeft.getLayoutParams();
    	params.width = DimensionHelper.INSTANCE.getPixelSize(R.dimen.px26);
    	params.height = DimensionHelper.INSTANCE.getPixelSize(R.dimen.px26);
    	params.topMargin = DimensionHelper.INSTANCE.getPixelSize(R.dimen.px9);
    	iconLeft.setLayoutParams(params);

    	ImageView iconRight = (ImageView) findViewById(R.id.capital_position_right);
    	// The same params object goes to the right icon, so both icons share size and top margin.
    	iconRight.setLayoutParams(params);

    	int padding = DimensionHelper.INSTANCE.getPixelSize(R.dimen.px20);
    	int paddingBottom = DimensionHelper.INSTANCE.getPixelSize(R.dimen.px20);
    	leftRow.setPadding(DimensionHelper.INSTANCE.getPixelSize(R.dimen.px92), 0, padding, paddingBottom);
    	rightRow.setPadding(DimensionHelper.INSTANCE.getPixelSize(R.dimen.px92), 0, padding, paddingBottom);
    }
    
	// 提取以换行分隔的第二段数据。
	// 比如数据为：“12,465.31\n50.8亿”，提取结果为："50.8亿"
	private String extractSecondLine(String s) {
		if (s != null) {
			String[] lines = s.split("\n");
			int len = lines.length;
			if (len > 1) {
				return lines[1];
			}
		}
		// Null input or a string without a newline yields null, so the caller keeps its earlier
		// cached value.
		return null;
	}
	
	/**
	 * 逐项取出需要显示的字段并赋值给成员变量，所有字段都有值时才更新显示。
	 * @param data
	 */
	private void applyDataMap(Map<Integer, String> data) {

		if (data == null) {
			return;
		}

		// Keys 36874, 36876 and 36877 hold two-line values and only the second line is kept; the
		// dataKeys entries are used whole.
		String first = extractSecondLine(data.get(36874));
		if (first != null) {
			dataOne = first;
		}

		String second = extractSecondLine(data.get(36876));
		if (second != null) {
			dataTwo = second;
		}

		String third = extractSecondLine(data.get(36877));
		if (third != null) {
			dataThree = third;
		}

		String fourth = data.get(dataKeys[3]);
		if (fourth != null) {
			dataFour = fourth;
		}

		String fifth = data.get(dataKeys[5]);
		if (fifth != null) {
			dataFive = fifth;
		}

		// Nothing is written until all five caches are set; then dataOne goes to valueOne, dataTwo
		// to valueFour, dataThree to valueFive, dataFour to valueSix, and dataFive to valueTwo
		// with a colour from setColoredText.
		if (dataOne != null &&
				dataTwo != null &&
				dataThree != null &&
				dataFour != null &&
				dataFive != null ) {
			
			int color = ThemeManager.getColor(getContext(), R.color.text_dark_color);
			valueOne.setText(dataOne);
			valueOne.setTextColor(color);
			valueFour.setText(dataTwo);
			valueFour.setTextColor(color);
			valueFive.setText(dataThree);
			valueFive.setTextColor(color);
			valueSix.setText(dataFour);
			valueSix.setTextColor(color);

			ListUtils.setColoredText(valueTwo, dataFive, getContext());
		}

		// The third value is handled on its own and updates even when the other fields are still
		// incomplete.
		applyThirdValue(data);
	}
	
    /**
     * 重置第三项的显示，资金隐藏时遮盖金额
     */
    private void refreshThirdValue(){
        // Checks account 68 directly rather than capitalInfo; when shown, the third value is reset
        // to "--" until the next map arrives.
        AccountInfo ri = AccountFactory.getAccountInfo(68);
        if (CapitalShowManager.getInstance().isCapitalShown(ri)) {
			if (valueThree != null) {
				valueThree.setText("--");
				valueThree.setTextColor(ThemeManager.getColor(getContext(),
						R.color.text_dark_color));
			}
		} else {
			maskAmounts();
		}
    }
	
    /**
     * Only data is cleared, not views, so the next applyDataMap needs all five fields again before
     * it writes anything.
     */
    public void resetDataAndView() {
		if (dataTable != null) {
			dataTable.clear();
		}
		dataOne = null;
		dataTwo = null;
		dataThree = null;
		dataFour = null;
		dataFive = null;
	}

	/**
	 * 显示键 1000000 对应的数据
	 * 
	 * @param data
	 */
	private void applyThirdValue(Map<Integer, String> data) {
		CapitalSwitchHelper chelper = CapitalSwitchHelper.getInstance();
		// With the switch on in mode 2, the third value is forced to "--" and the map is not read.
		if (chelper.isSwitchOn(true) && chelper.getSwitchMode(true) == 2) {
			valueThree.setText("--");
			valueThree.setTextColor(ThemeManager.getColor(getContext(),
					R.color.text_dark_color));
			return;
		}
		String positionData = null;
		if (data != null) {
			// Key 1000000 supplies the third value; a missing entry shows the empty text from
			// ListUtils.
			positionData = data.get(1000000);
		}
		if (positionData != null) {
			setValueText(positionData);
		} else {
			valueThree.setText(ListUtils.getEmptyText());
			valueThree.setTextColor(ThemeManager.getColor(getContext(),
					R.color.text_dark_color));
		}
	}

	private void setValueText(String datas) {
		if (datas != null) {
			// A non-numeric string is ignored, leaving the view's previous text.
			if (NumberStringUtil.isNumber(datas)) {
				ListUtils.setColoredText(valueThree, datas,
						getContext());
			}
		}
	}
	
    public void setDefaultText(){
		int color = ThemeManager.getColor(getContext(),R.color.text_dark_color);
		valueThree.setText("--");
		valueThree.setTextColor(color);	  
		valueOne.setText("--");
		valueOne.setTextColor(color);
		valueFour.setText("--");
		valueFour.setTextColor(color);
		valueFive.setText("--");
		valueFive.setTextColor(color);
		valueSix.setText("--");
		valueSix.setTextColor(color);
		valueTwo.setText("--");
		valueTwo.setTextColor(color);
    }

	@Override
	public void onRemove() {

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
	public void parseRuntimeParam(com.evtanix.app.event.param.EQParam eqParam) {

	}
}
