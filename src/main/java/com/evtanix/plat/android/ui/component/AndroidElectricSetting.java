/*
 * List of electric settings built from a ConfigModel that shows only its first and fourth config
 * items, in multiple-choice mode. Tapping the first row flips an automatic flag stored in the
 * electric_setting.dat SharedPreferences file; tapping the second row sends a request for the
 * model's page carrying the item's id. Stored flags are read in initSettings before the adapter is
 * built, and the first row's check state is set from isAutomatic each time the items are
 * refreshed. tableModelChanged and updateModel do nothing, so model changes show only when
 * setEqModel is called again.
 */
package com.evtanix.plat.android.ui.component;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import unnamed.AppContext;
import unnamed.AppSession;
import unnamed.ConfigItemModel;
import unnamed.ConfigModel;
import unnamed.ElectricSettingAdapter;
import unnamed.EqModel;
import unnamed.EqView;
import unnamed.RequestMessage;
import unnamed.TableModel;
import unnamed.TableModelListener;

public class AndroidElectricSetting extends ListView implements AdapterView.OnItemClickListener, EqView, TableModelListener {
    private ConfigModel model;
    private ElectricSettingAdapter adapter;   
    /**
     * Both flags are loaded by getInitInfo; only isAutomatic is also changed by tapping the first
     * row.
     */
    public boolean isManual = false; //手动定义类型
    public boolean isAutomatic = true; //自动定义类型
      
    /**
     * Keys inside electric_setting.dat.
     */
    private static String manualKey = "ismanual";    
	private static String automaticKey = "isautomatic";	
	
    /**
     * Static access to the private model for code outside this class.
     */
    public static ConfigModel getModelOf(AndroidElectricSetting setting) {
        return setting.model;
    }

    public AndroidElectricSetting(Context context) {
        super(context);
        initSettings();
    }

    public AndroidElectricSetting(Context context, AttributeSet attr) {
        super(context, attr);
        initSettings();
    }

    public AndroidElectricSetting(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
        initSettings();
    }
    
    /**
     * Preferences are read first so isAutomatic is ready when refreshItems checks row 0.
     */
    private void initSettings() {
    	getInitInfo();
        adapter = new ElectricSettingAdapter(this);
        this.setAdapter(adapter);
        this.setOnItemClickListener(this);
        // Multiple choice makes the ListView keep and toggle a checked state per row on each tap,
        // which Checkable rows can display.
        this.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);//设置多选
    }

    private void refreshItems() {
        if (model != null) {
			ConfigItemModel[] items = model.getItems();
			//仅显示第1项和第4项配置
			ConfigItemModel[] backField = {items[0],items[3]};
			ConfigItemModel[] settingItems = backField;
            if (settingItems != null) {
                int len = settingItems.length;
                if (len > 0) {
                	adapter.clearItems();// clear adapter
                    for (int i = 0; i < len; ++i) {
                        ConfigItemModel item = settingItems[i];
                        adapter.addItem(item);
                    }
                    this.setAdapter(adapter);
                    // Row 0's check is set from the stored flag after the adapter is set again.
                    this.setItemChecked(0, isAutomatic);
                }
            }
        }
    }
    
    /*
     * EqView Interface
     */
    
    @Override
    public int getClassType() {
        return 0;
    }
    
    @Override
    public EqModel getEqModel() {
        return null;
    }
    
    @Override
    public String getDescription() {
        return null;
    }

    @Override
    public void setEqModel(EqModel model) {
        if (model != null) {
            if (model instanceof ConfigModel) {
                this.model = (ConfigModel) model;
                // Registers this list as the model's table listener; tableModelChanged does
                // nothing.
                this.model.setTableModelListener(this);
                refreshItems();
            }
        }
    }

	@Override
	public String getReqStr() {
		return null;
	}

	public boolean moveAction(MotionEvent event) {
		return false;
	}

	@Override
	public void setDescription(String description) {
        
    }

    /*
     * TableModelListener Interface
     */
    @Override
    public void tableModelChanged(TableModel model) {
    }

    @Override
    public void updateModel(EqModel model) {

    }
    
    /*
     * OnItemClickListener Interface
     */
	@Override
	public void onItemClick(AdapterView parent, View view, int position,long id) {
		//处理配置项的点击事件
		switch (position) {
		case 0:
			// Flips the flag and saves it; in multiple-choice mode the ListView also toggles row
			// 0's check on this tap, keeping the two in step.
			isAutomatic = !isAutomatic;
			this.setInitInfo(automaticKey, isAutomatic);
			break;
		case 1:
			// The request is only sent when the tapped row is an AndroidElectricSettingItem; its
			// item id is passed as an Integer.
			if(view instanceof AndroidElectricSettingItem){				
					ConfigItemModel itemModel = (ConfigItemModel) ((AndroidElectricSettingItem) view).getEqModel();
					RequestMessage requestMsg = new RequestMessage(model.getPageId(), 1,
							Integer.valueOf(itemModel.getId()));					
					AppSession session = AppContext.getSession();
					session.getRequester().sendRequest(requestMsg);
			}
			break;
		}
	}	
	
	public void getInitInfo(){
		 // A private preferences file; absent keys give false for manual and true for automatic.
		 SharedPreferences sharedPreferences = this.getContext().getSharedPreferences("electric_setting.dat", Context.MODE_PRIVATE);
		 if(sharedPreferences != null ){
			isManual = sharedPreferences.getBoolean(manualKey, false);
			isAutomatic = sharedPreferences.getBoolean(automaticKey, true);
		}
	}
	
	public void setInitInfo(String key, int value){
		SharedPreferences sharedPreferences = this.getContext().getSharedPreferences("electric_setting.dat", Context.MODE_PRIVATE);
		if(sharedPreferences != null ){
			SharedPreferences.Editor editor = sharedPreferences.edit();				
			editor.putInt(key, value);
			// commit writes synchronously and returns once the value is stored.
			editor.commit();
		}
	}
	
	public void setInitInfo(String key, boolean value){
		SharedPreferences sharedPreferences = this.getContext().getSharedPreferences("electric_setting.dat", Context.MODE_PRIVATE);
		if(sharedPreferences != null ){
			SharedPreferences.Editor editor = sharedPreferences.edit();				
			editor.putBoolean(key, value);
			// Same private file and synchronous commit as the int overload.
			editor.commit();
		}
	}
	
}
