/*
 * Text view that acts as a drop-down. Tapping it toggles a full-size popup, anchored below the
 * view, that holds a single-choice list; callers supply the list's adapter and item-click
 * listener. The popup and list are built only in onFinishInflate, so the view must come from a
 * layout before setAdapter, setOnItemSelectedListener or showPop are used. Each tap first hides
 * the soft keyboard of an optional linked edit text, and opening the popup can post a statistics
 * event.
 */
package com.evtanix.android.fundtrade.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import unnamed.ResourceIds;
import unnamed.StatisticsUtils;
import unnamed.StringUtils;

/**
 * 模仿spinner效果：实现一个spinner效果的view<br>
 */
public class ConvertFundSpinner extends TextView{
	
	/**
	 * Set through setPostInfo. showPop reports postInfo only when postType equals
	 * trade_buy_chongzhi_.
	 */
	private String postInfo, postType;

	public void setPostInfo(String postInfo, String postType) {
		this.postInfo = postInfo;
		this.postType = postType;
	}

	/** 弹出按钮选择项 */
	private ListView listView;
	/** 弹出框 */
	private PopupWindow popupWindow;
	/** 选择框中显示的项种类 */
	private BaseAdapter listAdapter;
	
	private AdapterView.OnItemClickListener itemClickListener;
	
	private Context context;
	
	private EditText keyBoardEditText;

	public ConvertFundSpinner(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public ConvertFundSpinner(Context context) {
		super(context);
		this.context = context;
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		LinearLayout view = (LinearLayout) LayoutInflater.from(context).inflate(ResourceIds.Layout2.ft_spinner_content, null);
		listView = (ListView) view.findViewById(ResourceIds.Id.spinner_content);
		listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		// The popup gets a background, here an empty bitmap, together with the focusable and
		// outside-touchable flags. These let outside touches and the back key dismiss it.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setTouchable(true);
		
		// The popup's content fills the window, so a tap on its root view outside the list closes
		// it.
		view.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dissmissPop();
			}
		});
		
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			    // The keyboard of the linked field, if one was set, is hidden on every tap,
			    // whether the popup is opening or closing.
			    if(keyBoardEditText != null){
			        StringUtils.hideSoftInput(context, keyBoardEditText);
			    }
				if (popupWindow.isShowing()) {
					dissmissPop();
				} else {
					showPop();
				}
			}
		});
		
		popupWindow.update();
	}
	
	/** 设置默认值 */
	public void setHint(String str) {
		// A null or empty hint is ignored, and the current text stays.
		if (!TextUtils.isEmpty(str)) {
			setText(str);
		}
	}
	
	public void setKeyBoardEditText(EditText text){
	    this.keyBoardEditText = text;
	}
	
	/** 设置list中显示项的内容 */
	public void setAdapter(BaseAdapter adapter) {
		// A null adapter here, or a null listener below, is ignored, so the previous one stays in
		// effect.
		if (adapter != null) {
			listAdapter = adapter;
			listView.setAdapter(listAdapter);
		}
	}
	
	/** 设置选项点击事件 */
	public void setOnItemSelectedListener(AdapterView.OnItemClickListener listener) {
		if (listener != null) {
			itemClickListener = listener;
			listView.setOnItemClickListener(itemClickListener);
		}
	}
	
	/** 更改下拉框中选中的内容显示 */
	public void changeSelectedViewContent(String selectedContent) {
		setText(selectedContent);
	}
	
	
	/** 让pop息掉 */
	public void dissmissPop() {
		// Does nothing when the popup is not showing.
		if (popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
	}

	/** 显示pop */
	public void showPop() {
		popupWindow.showAsDropDown(this);
		// 上报统计日志
		if (postType != null && "trade_buy_chongzhi_".equals(postType)) {
			StatisticsUtils.postStatistics(getContext(), postInfo);
		}
	}
}
