/*
 * A horizontal row of buttons is built from a ButtonListModel, with the current choice tracked in
 * selectedButton. setEqModel stores the model and calls rebuildButtons. That method creates one
 * AndroidButton per item, styles each from the XML attributes read at construction, and registers
 * the bar as the model's selection listener. A click updates the button states, writes the new
 * index into the model, tells the outside listener and posts a RequestMessage with the item id on
 * the session event bus. Selection changes reported by the model go through onSelectedChange,
 * which keeps the buttons, selectedButton and the outside listener in step.
 */
package com.evtanix.plat.android.ui.component;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;

import unnamed.AppContext;
import unnamed.AppSession;
import unnamed.BindableContainer;
import unnamed.ButtonListModel;
import unnamed.EqModel;
import unnamed.EventBus;
import unnamed.RequestMessage;
import unnamed.ResourceUtil;
import unnamed.SelectionListener;
import unnamed.StyleableAttrs;

/**
 * Android平台特有按钮容器<br>
 * 使用单行按钮组，不做大小限制
 */
public class AndroidButtonBar extends LinearLayout implements BindableContainer, SelectionListener, View.OnClickListener {

	protected String description;
	protected ButtonListModel model;
	/**
	 * Buttons are held in model order, so a button's index in this list is its model item index.
	 */
	protected ArrayList buttons;
	protected AndroidButton selectedButton;
	
	// 默认都是0，没内容
	private int paddingLeft, paddingRight, paddingTop, paddingBottom;
	private ColorStateList textColor;
	// 0 : 不起作用
	private int textSize;
	// 如果为真，则所有按钮平均填充
	private boolean weighted = false;
	
	private SelectionListener selectedChangeListener;
	
	public AndroidButtonBar(Context context) {
		// When built without attributes, readAttributes never runs. The description stays null,
		// and padding, text colour, text size and weighting keep their defaults.
		super(context, null);
	}
	
	public AndroidButtonBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		readAttributes(context, attrs);
	}
	
	private int resolveBackground(String s) {
		// -1 means the name was not valid. Callers apply the result only when it is above 0.
		int skinRes = -1;
		if (ResourceUtil.isValid(s)) {
			skinRes = ResourceUtil.getResourceId(s, ResourceUtil.DRAWABLE_TYPE);
		}
		
		return skinRes;
	}
	
	private void rebuildButtons() {
		if (model == null) {
			return;
		}

		final int buttonsLen = model.getCount();
		// If the model has no items, or has as many items as there are child views, the existing
		// buttons stay as they are.
		if (buttonsLen == 0 || buttonsLen == getChildCount()) {
			return;
		}
		if (getChildCount() > 0) {
			// 先清除再重加
			removeAllViews();
		}

		buttons = new ArrayList(buttonsLen);

		// 创建子按钮
		final int selected = model.getSelectedIndex();
		for (int i = 0; i < buttonsLen; i++) {
			final String text = model.getItemText(i);
			int btnSkin = resolveBackground(model.getItemBackground(i));

			AndroidButton button = new AndroidButton(getContext());
			button.setSingleLine();
			button.setText(text);
			
			// The initially selected item is announced as a change from -1, so the outside
			// listener learns the starting selection. This only reaches the listener if
			// setSelectedChangeListener was called before the model was set.
			if (i == selected) {
				selectedButton = button;
				button.setSelected(true);
				// 向上通知: 改变于未知 > 0
				notifySelectedChange(-1, i);
			} else {
				button.setSelected(false);
			}
			if (btnSkin > 0) {
				button.setBackgroundResource(btnSkin);
			}
			if (textColor != null) {
				button.setTextColor(textColor);
			}
			if (textSize > 0) {
				button.setTextSize(textSize);
			}
			button.setOnClickListener(this);
			
			// buttons按钮必须指定padding，而不是为自己指定
			button.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
			buttons.add(button);
			
			// 是否填充
			if (weighted) {
				// Zero width with weight 1 gives every button an equal share of the bar's width.
				addView(button, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
			} else {
				addView(button);
			}
		}
		
		// 将按钮容器作为监听器，使按钮容器与其按钮的选择状态一致
		model.addSelectionListener(this);
	}
	
	private final void notifySelectedChange(int from, int to) {
		if (selectedChangeListener != null) {
			selectedChangeListener.onSelectedChange(from, to);
		}
	}
	
	private final void readAttributes(Context context, AttributeSet attrs) {
		description = "AndroidButtonBar";

		if (context == null || attrs == null) {
			return;
		}
		
		TypedArray ta = context.obtainStyledAttributes(attrs, StyleableAttrs.BUTTON_BAR);
		
		// [注意] 属性未定义时，返回默认值，尽量避免返回空
		
		// item_padding
		int ipadding = ta.getDimensionPixelSize(0, -1);
		// A uniform item padding at index 0 overrides the four single sides. Its default of -1
		// marks it as unset.
		if (ipadding >= 0) {
			setItemPadding(ipadding, ipadding, ipadding, ipadding);
		} else {
			paddingLeft = ta.getDimensionPixelSize(1, 0);
			paddingTop = ta.getDimensionPixelSize(3, 0);
			paddingRight = ta.getDimensionPixelSize(2, 0);
			paddingBottom = ta.getDimensionPixelSize(4, 0);
		}
		
		// buttons weighted
		weighted = ta.getBoolean(7, false);
		
		// text color
		textColor = ta.getColorStateList(5);
		
		// text size
		textSize = ta.getDimensionPixelSize(6, 0);
		
		// The TypedArray must be recycled once all values have been read from it.
		ta.recycle();
	}
	
	public int getClassType() {
		return 27;
	}

	public String getDescription() {
		return description;
	}

	public ButtonListModel getEqModel() {
		return model;
	}

	public String getReqStr() {
		return "";
	}

	// /CHECKSTYLE:OFF
	public void onClick(View v) {
		// -1 stands for no earlier selection, matching the value rebuildButtons uses.
		int from = -1;
		if (selectedButton != null) {
			from = buttons.indexOf(selectedButton);
			selectedButton.setSelected(false);
		}
		AndroidButton button = (AndroidButton) v;
		button.setSelected(true);
		// selectedButton is set before the model changes. If the model reports the change back
		// through onSelectedChange, the guard there finds the same button and sends no second
		// notification.
		selectedButton = button;
		
		int to = buttons.indexOf(button);
		// 改变消息通道中的参数
		model.setSelectedIndex(to);
		// 向外抛出改变消息
		notifySelectedChange(from, to);
		
		int mid = model.getItemId(to);
		AppSession session = AppContext.getSession();
		if (session != null) {
			EventBus bus = session.getEventBus();
			if (bus != null) {
				// The posted request carries the item id taken from the model, together with the
				// constant 1.
				bus.post(new RequestMessage(mid, 1));
			}
		}
	}

	// /CHECKSTYLE:ON

	public void onSelectedChange(int from, int to) {
		if (buttons == null || buttons.isEmpty()) {
			return;
		}
		// to must be a valid button index, or the list lookup throws.
		AndroidButton toButton = (AndroidButton) buttons.get(to);
		if (selectedButton != toButton) {
			if (selectedButton != null) {
				selectedButton.setSelected(false);
			}
			notifySelectedChange(from, to);
			toButton.setSelected(true);
			selectedButton = toButton;
		}
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setEqModel(EqModel eqModel) {
		if (eqModel instanceof ButtonListModel) {
			model = (ButtonListModel) eqModel;
			rebuildButtons();
			// 将按钮容器作为监听器，使按钮容器与其按钮的选择状态一致
			model.bindView(this);
		}
	}
	
	public void setItemPadding(int left, int top, int right, int bottom) {
		paddingLeft = left;
		paddingTop = top;
		paddingRight = right;
		paddingBottom = bottom;
	}
	
	/**
	 * 设置选择改变监听者
	 */
	public void setSelectedChangeListener(SelectionListener listener) {
		selectedChangeListener = listener;
	}
	
	/**
	 * 设置当前选中的按钮
	 */
	public void setSelectedItem(int index) {
		// Only the button states change here. Neither the model nor the outside listener is told.
		if (buttons == null || index < 0 || index >= buttons.size()) {
			return;
		}
		if (selectedButton != null) {
			selectedButton.setSelected(false);
		}
		
		AndroidButton toButton = (AndroidButton) buttons.get(index);
		toButton.setSelected(true);
		selectedButton = toButton;
	}
	
	public void updateModel(EqModel model) {
		if (model.isUpdated()) {
			setEqModel(model);
		}
	}
}
