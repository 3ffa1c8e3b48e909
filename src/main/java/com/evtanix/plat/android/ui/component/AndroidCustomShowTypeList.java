/*
 * Lists a MenuModel's ConfigHintItem entries through a ShowTypeAdapter and turns taps into
 * RequestMessages sent through the session's requester. setEqModel stores a MenuModel and copies
 * its items into the adapter; updateModel first builds a fresh adapter and then does the same. The
 * adapter's view type for the tapped row decides the action: title and title-with-description rows
 * send a controller or page request, URL rows send the URL, and other types do nothing. It can
 * also wire sign-in and register buttons found in another view to a ButtonClickListener bound to
 * this list.
 */
package com.evtanix.plat.android.ui.component;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.evtanix.plat.android.R;

import unnamed.AppContext;
import unnamed.AppSession;
import unnamed.ButtonClickListener;
import unnamed.ConfigHintItem;
import unnamed.EqModel;
import unnamed.EqView;
import unnamed.InputValidator;
import unnamed.MenuModel;
import unnamed.RequestMessage;
import unnamed.ShowTypeAdapter;

/**
 * 自定义的changelistview列表
 */
public class AndroidCustomShowTypeList extends ListView implements
        AdapterView.OnItemClickListener, EqView {
    /**
     * Set only through setEqModel; onItemClick reads its page id for title rows with low
     * controller ids.
     */
    protected MenuModel model;

    protected ShowTypeAdapter adapter;
    private int adapterType;

    // 显示类型为title直接显示
    public static final int ITEM_SHOW_TYPE_TITLE = 1;
    // 显示类型为url时跳转到相应网页
    public static final int ITEM_SHOW_TYPE_URL = 2;
    // 显示类型为url_cache
    public static final int ITEM_SHOW_TYPE_CACHE_URL = 3;
    // 显示类型为title_des
    public static final int ITEM_SHOW_TYPE_TITLE_DES = 4;

    // 显示类型为title带标签类型
    public static final int ITEM_SHOW_TYPE_TITLELABEL = 0;

    // 显示类型为title显示转区类型
    public static final int ITEM_SHOW_TYPE_ZHUANQU = 5;

    public AndroidCustomShowTypeList(Context context) {
        super(context);
        initAdapter();
    }

    public AndroidCustomShowTypeList(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAdapter();
    }

    public AndroidCustomShowTypeList(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
        initAdapter();
    }

    /**
     * Run by each constructor and by updateModel; it replaces the adapter and registers this list
     * as the item click listener, so rows held by a previous adapter are dropped.
     */
    private void initAdapter() {
        adapter = new ShowTypeAdapter(this);
        this.setAdapter(adapter);
        this.setOnItemClickListener(this);
    }

    /**
     * Buttons not found in rootView are skipped; both buttons share one listener instance.
     */
    private void bindButtons(View rootView) {
        ButtonClickListener mButtonListener = new ButtonClickListener(this);
        AndroidButton signInButton = (AndroidButton) rootView
                .findViewById(R.id.btn_signin);
        if (signInButton != null) {
            signInButton.setOnClickListener(mButtonListener);
        }
        AndroidButton registerButton = (AndroidButton) rootView
                .findViewById(R.id.btn_register);
        if (registerButton != null) {
            registerButton.setOnClickListener(mButtonListener);
        }
    }

    public static void bindViewButtons(AndroidCustomShowTypeList bussinesLvw,
            View rootView) {
        // Static entry point to the private binding for callers outside this class.
        bussinesLvw.bindButtons(rootView);
    }

    /**
     * The adapter is cleared only when the model has at least one item, so an empty item array
     * leaves the earlier rows in place.
     */
    private void refreshItems() {
        if (model != null) {
            ConfigHintItem[] setItems = model.getItems();
            int len = setItems.length;
            if (len > 0) {
                adapter.clearItems();// clear adapter
                for (int i = 0; i < len; ++i) {
                    ConfigHintItem item = setItems[i];
                    adapter.addItem(item);
                }
            }
        }
    }

    public int getAdapterType() {
        return adapterType;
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
    public void onItemClick(AdapterView parent, View view, int position, long id) {

        // View types are matched against the ITEM_SHOW_TYPE constants; title-label, cache-URL and
        // transfer-area rows fall through with no action.
        int viewType = adapter.getItemViewType(position);
        if (viewType == ITEM_SHOW_TYPE_TITLE
                || viewType == ITEM_SHOW_TYPE_TITLE_DES) {

            ConfigHintItem sItem = (ConfigHintItem) adapter
                    .getItem(position);
            int controllerId = sItem.getControllerId();
            System.out.println("controllerId:"+controllerId);
            RequestMessage msg = null;
            // Ids of 65000 and above are sent as their own request id without parameters; lower
            // ids go as the parameter of the current page's request, e.g. id 12 becomes
            // RequestMessage(pageId, 1, 12).
            if(controllerId >= 65000){
                msg = new RequestMessage(controllerId, 1);
            } else {
                Object params = Integer.valueOf(controllerId);
                msg = new RequestMessage(model.getPageId(), 1, params);
            }
            AppSession session = AppContext.getSession();
            session.getRequester().sendRequest(msg);
        } else if (viewType == ITEM_SHOW_TYPE_URL) {
            Log.d("LOAD_WEBVIEW_SPEED_TEST", "clicked");
            ConfigHintItem sItem = (ConfigHintItem) adapter
                    .getItem(position);
            // A null URL is replaced by an empty string so the request always carries a string.
            String url = InputValidator.defaultIfNull(sItem.getUrl(), "");
            int controllerId = sItem.getControllerId();
            System.out.println("URL:" + url);
            RequestMessage msg = new RequestMessage(
                    controllerId, 1, url);
            AppContext.getSession().getRequester().sendRequest(msg);
            Log.d("LOAD_WEBVIEW_SPEED_TEST", "clicked finished");
        }
    }

    public void setAdapterType(int adapterType) {
        this.adapterType = adapterType;
    }

    @Override
    public void setDescription(String description) {
    }

    @Override
    public void setEqModel(EqModel model) {
        // Null and non-MenuModel values are ignored, leaving the current model and rows.
        if (model != null) {
            if (model instanceof MenuModel) {
                this.model = (MenuModel) model;
                refreshItems();
            }
        }
    }

    @Override
    public void updateModel(EqModel model) {
        if (model != null) {
            if (model instanceof MenuModel) {
                // A fresh adapter means the rows are rebuilt from scratch, even when the new
                // model's items are empty and refreshItems would not clear them.
                initAdapter();
                setEqModel(model);
            }
        }
    }

}
