/*
 * Menu panel whose item list changes with the login state of the account session. After inflation
 * it registers with the session as an observer and unregisters in onRemoved; a name change is
 * forwarded as an empty message to its RefreshHandler. setEqModel caches the model's first item
 * array. It then gives the model a copy with a login hint at index 2 when there is no session or
 * the session is anonymous, or else a copy with the user name at index 1, and pushes the model to
 * the list view.
 */
package com.evtanix.plat.android.ui.component;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.evtanix.plat.android.R;

import unnamed.AccountSession;
import unnamed.AppContext;
import unnamed.ConfigHintItem;
import unnamed.Component;
import unnamed.EqModel;
import unnamed.EqView;
import unnamed.MenuModel;
import unnamed.ModelObserver;
import unnamed.RefreshHandler;

public class AndroidZhuanQu extends LinearLayout implements EqView,
		Component, ModelObserver {

	private MenuModel model;

	private AndroidCustomShowTypeList itemList;

	private Handler handler;

	private ConfigHintItem[] items = null;
	private ConfigHintItem[] noLoginItems = null;

	/**
	 * Static accessor for the model field, which getEqModel does not expose.
	 */
	public static MenuModel getModel(AndroidZhuanQu zhuanQu) {
		return zhuanQu.model;
	}

	public AndroidZhuanQu(Context context) {
		super(context);
	}

	public AndroidZhuanQu(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	protected void onFinishInflate() {
		super.onFinishInflate();
		initView();
	}

	/**
	 * The listener is registered only if a session exists at inflation time; the handler is
	 * created here, before onNameChanged can post to it.
	 */
	private void initView() {
		itemList = (AndroidCustomShowTypeList) findViewById(R.id.wodezhuanqu_item_list);
		
		AccountSession session = AppContext.getInstance().getRuntimeData().getAccountSession();
		if (session != null) {
			session.addListener(this);
		}
		
		handler = new RefreshHandler(this);
	}



	public int getClassType() {
		return 0;
	}

	public String getDescription() {
		return null;
	}

	public void setDescription(String description) {

	}

	public String getReqStr() {
		return null;
	}

	public void onBackground() {

	}

	public void onForeground() {

	}

	public void setEqModel(EqModel model) {
		if (model instanceof MenuModel) {
			this.model = (MenuModel) model;
			if (this.model.getItems() != null) {
				// Only the first item array is kept, and never altered: the clone copies the array,
				// so the item objects are still shared with the model; the rows that change take new
				// objects in copies of it.
				items = (items == null ? this.model.getItems().clone()
						: items);
				AccountSession session = AppContext.getInstance()
						.getRuntimeData().getAccountSession();
				// Requires at least three items. The hint copy is built only once and then reused,
				// and the show type is set to 1 only on that first build.
				if (session == null || session.isAnonymous()) {
					// 未登录时第三项显示登录提示
					if (noLoginItems == null) {
						noLoginItems = items.clone();
						ConfigHintItem loginItem = new ConfigHintItem();
						loginItem.setId(noLoginItems[2].getId());
						loginItem.setText("请先登录");
						noLoginItems[2] = loginItem;
						this.model.setShowType(1);
					}
					this.model.setItems(noLoginItems);
				} else if (session != null && !session.isAnonymous()) {
					String uname = session
							.getUserName();
					// A fresh copy is made on each logged-in call, so the cached array keeps its
					// original row 1. The name row keeps row 1's id, takes its hint as value and
					// its url as action, and shows the user name; with fewer than two items or no
					// name, the copy is used unchanged.
					ConfigHintItem[] userItems = items.clone();
					if(uname != null)
					{
						if(items.length > 1 )
						{
							ConfigHintItem nameItem = new ConfigHintItem();
							nameItem.setId(items[1].getId());
							nameItem.setValue(items[1].getHint());
							nameItem.setAction(items[1].getUrl());
							nameItem.setText(uname);
							userItems[1] = nameItem;
						}
					}
					this.model.setItems(userItems);
				}
				// Runs after either branch, refreshing the list from the model's new items.
				itemList.updateModel(this.model);
			}
		}
	}

	public void onActivity() {

	}

	public void updateModel(EqModel model) {

	}

	public void onRemoved() {
		
		AccountSession session = AppContext.getInstance().getRuntimeData().getAccountSession();
		if (session != null) {
			session.removeListener(this);
		}

	}

	public boolean isMultiable() {
		return false;
	}

	public EqModel getEqModel() {
		return null;
	}

	public String getUserLicense() {
		return "AndroidZhuanQu";
	}

	public void onNameChanged(String o, String n) {
		
		// Only posts message 0; the old and new names are not used here.
		handler.sendEmptyMessage(0);
	}

	public void onSidChanged(String o, String n) {
		
	}

}
