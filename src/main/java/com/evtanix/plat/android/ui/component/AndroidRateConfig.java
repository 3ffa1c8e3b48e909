/*
 * A single-choice list of rate options loaded from a ConfigModel and shown through a RateAdapter.
 * On construction it reads the saved manual, automatic and selected-rate settings from the private
 * preferences file electric_setting.dat. setEqModel registers this view as a listener on the model
 * and fills the adapter, checking the saved row. Each item click writes the clicked position back
 * to the same file, so the choice is there on the next construction.
 */
package com.evtanix.plat.android.ui.component;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import unnamed.ConfigItemModel;
import unnamed.ConfigModel;
import unnamed.EqModel;
import unnamed.EqView;
import unnamed.RateAdapter;
import unnamed.TableModel;
import unnamed.TableModelListener;

public class AndroidRateConfig extends ListView implements EqView,
        AdapterView.OnItemClickListener, TableModelListener {

    private ConfigModel eqModel;

    private RateAdapter adapter;

    /**
     * These three values are loaded in getInitInfo; the defaults false, true and 0 apply when
     * nothing is stored.
     */
    public boolean isManual = false;

    public boolean isAutomatic = true;

    /**
     * Position of the checked rate row; written back on every item click.
     */
    public int rateSelect = 0;

    /**
     * Preference keys shared by the read path in getInitInfo and the write path in setInitInfo.
     */
    private static String manualKey = "ismanual";

    private static String automaticKey = "isautomatic";

    private static String rateSelectKey = "rateselect";

    public AndroidRateConfig(Context context) {
        super(context);
        init();
    }

    public AndroidRateConfig(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AndroidRateConfig(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // Preferences are read before the adapter is built, so rateSelect is ready when rates
        // load.
        getInitInfo();
        adapter = new RateAdapter(this);
        setAdapter(adapter);
        setOnItemClickListener(this);
        setChoiceMode(ListView.CHOICE_MODE_SINGLE);
    }

    private void loadRates() {
        if (eqModel != null) {
            ConfigItemModel[] rates = eqModel.getItems();
            if (rates != null) {
                int itemCount = rates.length;
                // A null or empty item array keeps the current rows.
                if (itemCount > 0) {
                    // Earlier items are removed so a new model replaces the list instead of adding
                    // to it.
                    adapter.removeAllItems();

                    for (int i = 0; i < itemCount; i++) {
                        ConfigItemModel model = rates[i];
                        adapter.addItem(model);
                    }
                    // The adapter is set again so the list picks up the new rows before the saved
                    // position is checked.
                    setAdapter(adapter);
                    setItemChecked(rateSelect, true);
                }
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

    @Override
    public EqModel getEqModel() {
        return null;
    }

    public void getInitInfo() {
        SharedPreferences preferences = getContext()
                .getSharedPreferences("electric_setting.dat", Context.MODE_PRIVATE);
        if (preferences == null) {
            return;
        }
        isManual = preferences.getBoolean(manualKey, false);
        isAutomatic = preferences.getBoolean(automaticKey, true);
        rateSelect = preferences.getInt(rateSelectKey, 0);
    }

    @Override
    public String getReqStr() {
        return null;
    }

    public boolean moveAction(MotionEvent event) {
        return false;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        rateSelect = position;
        // The position is saved at once rather than when the view goes away.
        setInitInfo(rateSelectKey, rateSelect);

    }

    @Override
    public void setDescription(String description) {
    }

    @Override
    public void setEqModel(EqModel model) {
        // Null and other model types are ignored.
        if (model == null || !(model instanceof ConfigModel))
            return;
        eqModel = (ConfigModel) model;
        eqModel.addListener(this);
        loadRates();
    }

    public void setInitInfo(String key, int value) {
        SharedPreferences preferences = getContext()
                .getSharedPreferences("electric_setting.dat", Context.MODE_PRIVATE);
        if (preferences == null) {
            return;
        }
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(key, value);
        // commit writes the change synchronously on the calling thread.
        editor.commit();
    }

    public void setInitInfo(String key, boolean value) {
        SharedPreferences preferences = getContext()
                .getSharedPreferences("electric_setting.dat", Context.MODE_PRIVATE);
        if (preferences == null) {
            return;
        }
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    @Override
    public void tableModelChanged(TableModel model) {
    }

    @Override
    public void updateModel(EqModel model) {
    }

}
