/*
 * A ListView that lists the items of a ConfigModel and turns a tap on an item into a
 * RequestMessage for the UI manager. setEqModel stores the model and calls reloadItems, which
 * refills the shared ConfigAdapter from the model's items. onItemClick reads the tapped row's item
 * model and builds the request from its id. Most of the other EqView methods return fixed values
 * or do nothing.
 */
package com.evtanix.plat.android.ui.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import unnamed.AppContext;
import unnamed.ConfigAdapter;
import unnamed.ConfigItemModel;
import unnamed.ConfigModel;
import unnamed.EqModel;
import unnamed.EqView;
import unnamed.RequestMessage;

public class AndroidConfigPage
        extends ListView implements AdapterView.OnItemClickListener, EqView {

    private ConfigAdapter adapter;
    private ConfigModel configModel;

    public AndroidConfigPage(Context context) {
        super(context);
        initView();
    }

    public AndroidConfigPage(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public AndroidConfigPage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    /**
     * All three constructors call this, so the adapter and the click listener exist whichever
     * constructor the layout inflater uses.
     */
    private void initView() {
        adapter = new ConfigAdapter();
        setAdapter(adapter);

        setOnItemClickListener(this);
    }

    /**
     * Rows come only from here, so any row in the adapter implies configModel was already set when
     * it was clicked.
     */
    private void reloadItems() {
        if (configModel == null) {
            return;
        }

        ConfigItemModel[] items = configModel.getItems();
        final int length = items.length;
        // An item array of length zero leaves the old rows in place instead of clearing them.
        if (length > 0) {
            adapter.clearItems();

            ConfigItemModel itemModel = null;
            for (int i = 0; i < length; i++) {
                itemModel = items[i];
                adapter.addItem(itemModel);
            }
            // The same adapter instance is set again so the list rebuilds its rows from the
            // refreshed contents.
            setAdapter(adapter);
        }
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
        return configModel;
    }

    @Override
    public String getReqStr() {
        return null;
    }

    @Override
    public void onItemClick(AdapterView av, View view, int pos, long id) {
        // Clicks on rows whose view is not an AndroidConfigItem are ignored.
        if (view instanceof AndroidConfigItem) {
            AndroidConfigItem cfgItem = (AndroidConfigItem) view;
            ConfigItemModel itemModel = (ConfigItemModel) cfgItem.getEqModel();
            int reqId = itemModel.getItemId();
            RequestMessage request = null;
            // ids above 65000 open a page directly, others are passed as a parameter of the current page
            if (reqId > 65000) {
                // For example, id 65001 gives RequestMessage(65001, 1), while id 12 gives
                // RequestMessage(pageId, 1, 12) with the current page's id.
                request = new RequestMessage(reqId, 1);
            } else {
                request = new RequestMessage(configModel.getPageId(), 1, itemModel.getItemId());
            }
            AppContext.getInstance().getUiManager().dispatch(request);
        }
    }

    @Override
    public void setDescription(String desc) {
    }

    @Override
    public void setEqModel(EqModel eqModel) {
        // A null or non-ConfigModel argument is ignored and keeps the previous model and rows.
        if (eqModel != null && (eqModel instanceof ConfigModel)) {
            this.configModel = (ConfigModel) eqModel;
            reloadItems();
        }
    }

    @Override
    public void updateModel(EqModel eqModel) {
    }

}
