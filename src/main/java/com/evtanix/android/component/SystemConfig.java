/*
 * Shows a settings list whose rows are chosen once, at construction, from a stored integer
 * setting, and turns each tapped row into an app action. Each constructor calls init, which builds
 * a ConfigAdapter, loads one of two fixed item arrays according to "system_config_modify", and
 * registers the view as its own click listener. onItemClick finds the tapped ConfigItem and
 * dispatches on its itemId, and for two of the ids it reads the same setting again. The Component
 * callbacks do nothing, and OnNotifyProcess always returns 0.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import unnamed.ActionRequest;
import unnamed.AppCore;
import unnamed.Component;
import unnamed.ConfigAdapter;
import unnamed.ConfigItem;
import unnamed.FrameOperation;
import unnamed.LoginHelper;
import unnamed.RuntimeParam;

/**
 * 系统设置页面
 */
public class SystemConfig extends ListView implements 
AdapterView.OnItemClickListener, Component{
    
    /**
     * Display styles passed to each ConfigItem: title-label rows head a group, and double-line
     * rows carry a title and a subtitle. The single-line style is not used by either array below.
     */
    public static final int ITEM_SHOW_TYPE_TITLELABEL = 0;
    public static final int ITEM_SHOW_TYPE_SINGLELINE = 1;
    public static final int ITEM_SHOW_TYPE_DOUBLELINE = 2;
    private ConfigAdapter adapter ;
    /**
     * Full item list, used when the setting is 0. Title-label rows have itemId -1, which matches
     * no case in onItemClick, so tapping them does nothing. The eight action rows carry itemIds 0
     * to 7, but not in list order, because onItemClick dispatches by itemId rather than by
     * position.
     */
    private final ConfigItem[] menuItems = new ConfigItem[]{
            new ConfigItem(this,"系统设置", "",-1,ITEM_SHOW_TYPE_TITLELABEL), 
            new ConfigItem(this,"省电设置", "节约电量让您手机更耐用",0,ITEM_SHOW_TYPE_DOUBLELINE),
            new ConfigItem(this,"PUSH设置", "设置管理推送信息",4,ITEM_SHOW_TYPE_DOUBLELINE),
            new ConfigItem(this,"切换帐号", "更换其他帐号登录",6,ITEM_SHOW_TYPE_DOUBLELINE),
            new ConfigItem(this,"帮助", "",-1,ITEM_SHOW_TYPE_TITLELABEL),
            new ConfigItem(this,"产品介绍", "介绍如何更好地使用软件",1,ITEM_SHOW_TYPE_DOUBLELINE),
            new ConfigItem(this,"免责条款", "软件使用的前提条件",2,ITEM_SHOW_TYPE_DOUBLELINE),
            new ConfigItem(this,"关于", "乐股通信息包括客服电话",3,ITEM_SHOW_TYPE_DOUBLELINE),
            new ConfigItem(this,"检查更新", "检查程序有无最新版本",5,ITEM_SHOW_TYPE_DOUBLELINE),
            new ConfigItem(this,"软件分享", "把乐股通推荐给好友",7,ITEM_SHOW_TYPE_DOUBLELINE)
        };
    /**
     * Shorter list, used when the setting is 10000: five action rows and no title labels. They
     * reuse itemIds 0, 1, 2, 3 and 5, so they reach the same onItemClick cases.
     */
    private final ConfigItem[] legacyItems = new ConfigItem[]{
            new ConfigItem(this,"省电设置", "节约电量让您手机更耐用",0,ITEM_SHOW_TYPE_DOUBLELINE),
            new ConfigItem(this,"产品介绍", "介绍如何更好地使用软件",1,ITEM_SHOW_TYPE_DOUBLELINE),
            new ConfigItem(this,"免责条款", "软件使用的前提条件",2,ITEM_SHOW_TYPE_DOUBLELINE),
            new ConfigItem(this,"关于", "软件信息",3,ITEM_SHOW_TYPE_DOUBLELINE),
            new ConfigItem(this,"检查更新", "检查程序有无最新版本",5,ITEM_SHOW_TYPE_DOUBLELINE)
        };
    
    /**
     * Every constructor ends in init. The item arrays are field initializers, so they are already
     * built by the time init picks one.
     */
    public SystemConfig(Context context) {
        super(context);
        init();
    }

    public SystemConfig(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SystemConfig(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }
    
    private void init(){
        adapter = new ConfigAdapter(this);
        // Read on each construction, with 0 as the default. Only 0 and 10000 call setItems; any
        // other stored value leaves setItems uncalled.
        int systemConfigModifyType = AppCore.getConfig().getInt("system_config_modify", 0);
        switch(systemConfigModifyType){
            case 0:adapter.setItems(java.util.Arrays.asList(menuItems));break;
            case 10000:adapter.setItems(java.util.Arrays.asList(legacyItems));break;
        }
        setAdapter(adapter);
        setOnItemClickListener(this);
    }
    
    public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
        // The item is type-checked, so a non-ConfigItem from the adapter is ignored instead of
        // causing a ClassCastException.
        Object item = adapter.getItem(position);
        ConfigItem configItem = null;
        if(item instanceof ConfigItem){
            configItem = (ConfigItem)item;
        }
        if(configItem != null){
            int systemConfigModifyType = -1;
            switch(configItem.itemId){
                // Ids 0, 1, 4 and 7 each run one fixed FrameOperation, whatever the setting holds.
                case 0:AppCore.executeAction(new FrameOperation(1, 0x8ec, false));break;
                case 1:AppCore.executeAction(new FrameOperation(1, 0x7d8, false));break;
                case 2:
                    // Ids 2 and 3 read the setting again to pick the frame for the list in use.
                    // For example, with the setting at 10000 a tap on itemId 3 runs
                    // FrameOperation(1, 0x80c, false), at 0 it runs FrameOperation(1, 0x7da,
                    // false), and any other value runs nothing.
                    systemConfigModifyType = AppCore.getConfig().getInt("system_config_modify", 0);
                    switch(systemConfigModifyType){
                        case 0:AppCore.executeAction(new FrameOperation(1, 0x7db, false));break;
                        case 10000:AppCore.executeAction(new FrameOperation(1, 0x80d, false));break;
                    }
                    break;
                case 3:
                    systemConfigModifyType = AppCore.getConfig().getInt("system_config_modify", 0);
                    switch(systemConfigModifyType){
                        case 0:AppCore.executeAction(new FrameOperation(1, 0x7da, false));break;
                        case 10000:AppCore.executeAction(new FrameOperation(1, 0x80c, false));break;
                    }
                    break;
                case 4:AppCore.executeAction(new FrameOperation(1, 0xb54, false));break;
                // Id 5 starts a version check through LoginHelper instead of opening a frame. Id 6
                // sends an ActionRequest rather than a FrameOperation.
                case 5:LoginHelper.getInstance().checkVersion(false);break;
                case 6:AppCore.executeAction(new ActionRequest(1, 0,  false));break;
                case 7:AppCore.executeAction(new FrameOperation(1, 0x8b6, false));break;
            }
        }
    }
    
    /**
     * Ignores the message and always returns 0. Each Component callback below has an empty body.
     */
    public int OnNotifyProcess(String message) {
        return 0;
    }

    /* 实现Component接口 */
    @Override
    public void lock() {
        
    }

    @Override
    public void onActivity() {
        
    }

    @Override
    public void onBackground() {
        
    }

    @Override
    public void onForeground() {
        
    }

    @Override
    public void onPageFinishInflate() {
        
    }

    @Override
    public void onRemove() {
        
    }

    @Override
    public void parseRuntimeParam(RuntimeParam param) {
        
    }

    @Override
    public void unlock() {
        
    }
}
