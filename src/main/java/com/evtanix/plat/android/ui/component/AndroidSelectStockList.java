/*
 * A list view that shows the items of a ConfigListModel through a ConfigAdapter and turns a tap on
 * a row into two dispatched request messages. Every constructor runs init, which installs the
 * adapter and makes the list its own item-click listener. setEqModel accepts only a
 * ConfigListModel, registers this view on it and then fills the adapter from the model's items. A
 * click reads the tapped row's ConfigItemModel and sends a type 1 message followed by a type 7
 * message carrying that item's id. Both messages are addressed by the list model's id, so
 * setEqModel has to run before the first click.
 */
package com.evtanix.plat.android.ui.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import unnamed.AppContext;
import unnamed.ConfigAdapter;
import unnamed.ConfigItemModel;
import unnamed.ConfigListModel;
import unnamed.EqModel;
import unnamed.EqView;
import unnamed.RequestMessage;
import unnamed.TableModel;
import unnamed.TableModelListener;

public class AndroidSelectStockList extends ListView implements EqView, AdapterView.OnItemClickListener, TableModelListener {

    private ConfigAdapter adapter;
    private ConfigListModel eqModel;

    public AndroidSelectStockList(Context context) {
        super(context);
        init();
    }

    public AndroidSelectStockList(Context context, AttributeSet atts) {
        super(context, atts);
        init();
    }

    public AndroidSelectStockList(Context context, AttributeSet atts, int defStyle) {
        super(context, atts, defStyle);
        init();
    }

    /**
     * Runs from every constructor, so the adapter exists before setEqModel or loadItems touch it.
     */
    private void init() {
        adapter = new ConfigAdapter();
        setAdapter(adapter);
        setOnItemClickListener(this);
    }

    /**
     * Rebuilds the adapter from the model's current items. When the model returns an empty array,
     * clear is skipped and the rows already shown stay in place.
     */
    private void loadItems() {
        if (eqModel != null) {
            ConfigItemModel[] configs = eqModel.getItems();
            int size = configs.length;
            if (size > 0) {
                adapter.clear();
                for (int i = 0; i < size; i++) {
                    ConfigItemModel model = configs[i];
                    adapter.add(model);
                }
                // Setting the same adapter again makes the list rebind its rows from the refilled
                // adapter.
                this.setAdapter(adapter);
            }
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

    public EqModel getEqModel() {
        return eqModel;
    }

    @Override
    public String getReqStr() {
        return null;
    }

    public boolean moveAction(MotionEvent event) {
        return false;
    }

    @Override
    public void onItemClick(AdapterView adapterView, View view, int i, long l) {

        // Only rows drawn as AndroidConfigItem react to a tap. The type 1 message always goes out
        // before the type 7 message, which carries the clicked item's id boxed as an Integer.
        if (view instanceof AndroidConfigItem) {
            AndroidConfigItem configView = (AndroidConfigItem) view;
            ConfigItemModel configItem = (ConfigItemModel) (configView.getEqModel());

            RequestMessage msg = new RequestMessage(eqModel.getId(), 1);
            AppContext.getInstance().getMessageDispatcher().dispatch(msg);
            RequestMessage request = new RequestMessage(eqModel.getId(), 7, Integer.valueOf(configItem.getId()));
            AppContext.getInstance().getMessageDispatcher().dispatch(request);
        }
    }

    @Override
    public void setDescription(String s) {

    }

    public void setEqModel(final EqModel model) {

        // A null model or any other model type is ignored, so the previous model and rows are
        // kept.
        if (model != null && (model instanceof ConfigListModel)) {
            eqModel = (ConfigListModel) model;
            eqModel.setView(this);
            loadItems();
        }
    }

    @Override
    public void tableModelChanged(TableModel model) {
    }

    @Override
    public void updateModel(EqModel model) {
    }
}
