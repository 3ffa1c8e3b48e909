/*
 * Shows push notification settings as a list whose rows come from a PushSettingModel handed in
 * through setEqModel. The first row's check state mirrors an on/off flag kept in the
 * "push_setting.dat" preferences, which is read when the view is built. Clicking that row flips
 * the flag, writes it back, and then starts or stops push through PushManager.
 */
package com.evtanix.plat.android.ui.component;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.evtanix.plat.android.ConnectionChangeReceiver;

import unnamed.EqComponent;
import unnamed.EqModel;
import unnamed.PushSettingModel;
import unnamed.PushItem;
import unnamed.PushSettingAdapter;
import unnamed.PushManager;

/**
 * 推送设置.
 */
public class AndroidPushSetting extends ListView implements
	EqComponent, AdapterView.OnItemClickListener{
	
	/**
	 * Preference key for the on/off flag, shared by loadSetting and saveSetting.
	 */
	public static final String OPEN_PUSH = "open_push";
	private PushSettingModel mModel;
	private PushSettingAdapter mAdapter;
	/**
	 * Starts as true and stays true when no stored value exists.
	 */
	private boolean mIsOpen;

	
	public AndroidPushSetting(Context context) {
		super(context);
		initView();
	}
	
	public AndroidPushSetting(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}
	
	public AndroidPushSetting(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}
	
	private final void initView(){
		mIsOpen = true;
		mAdapter = new PushSettingAdapter(this);
		setAdapter(mAdapter);
		setOnItemClickListener(this);
		setChoiceMode(CHOICE_MODE_MULTIPLE);
		// The flag is loaded before any model arrives, so loadItems can check row 0 with the
		// stored value.
		loadSetting();
	}

	@Override
	public int getClassType() {
		return 0;
	}

	@Override
	public String getDescription() {
		return null;
	}

	@Override
	public EqModel getEqModel() {
		return null;
	}

	@Override
	public String getReqStr() {
		return null;
	}

	@Override
	public void setDescription(String description) {
	}

	@Override
	public void setEqModel(EqModel model) {
		// Models of any other type are ignored and the current rows are kept.
		if (model instanceof PushSettingModel) {
			mModel = (PushSettingModel) model;
			loadItems();
		}
	}

	@Override
	public void updateModel(EqModel model) {
	}
	
	private void loadItems() {
		if (mModel == null) {
			return;
		}
		PushItem[] items = mModel.getItems();
		// A null or empty item array leaves the existing rows in place instead of clearing them.
		if (items == null || items.length == 0) {
			return;
		}
		mAdapter.clear(mAdapter);
		for (int i = 0; i < items.length; i++)
			mAdapter.add(mAdapter, items[i]);
		// Only row 0 is tied to the flag; the check state of the other rows is not set here.
		setItemChecked(0, mIsOpen);
	}
	
	private void loadSetting() {
		SharedPreferences setting = getContext().getSharedPreferences("push_setting.dat", Context.MODE_PRIVATE);
		if (setting == null) {
			return;
		}
		// A missing key yields true, so push counts as on until the user turns it off.
		mIsOpen = setting.getBoolean(OPEN_PUSH, true);
	}
	
	private void saveSetting() {
		SharedPreferences setting = getContext().getSharedPreferences("push_setting.dat", Context.MODE_PRIVATE);
		if (setting == null) {
			return;
		}
		SharedPreferences.Editor editor = setting.edit();
		editor.putBoolean(OPEN_PUSH, mIsOpen);
		// commit writes synchronously, so the flag is stored before applyPushState runs.
		editor.commit();
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// Only a click on the first row whose view is an AndroidPushSettingItem toggles the flag;
		// clicks on other rows do nothing.
		if (position == 0 && view instanceof AndroidPushSettingItem) {
			mIsOpen = !mIsOpen;
			saveSetting();
			applyPushState();
		}
	}

	private void applyPushState() {
		if (mIsOpen)
			enablePush();
		else
			disablePush();
	}
	
	private void enablePush() {
		Context context = this.getContext();
		PushManager.getInstance().start(context);
	}
	
	private void disablePush() {
		PushManager.getInstance().stop();
		// Besides stopping the push manager, this also switches off ConnectionChangeReceiver.
		ConnectionChangeReceiver.setEnabled(getContext(), false);
	}
}
