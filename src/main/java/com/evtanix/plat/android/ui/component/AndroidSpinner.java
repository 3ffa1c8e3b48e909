/*
 * Binds a Spinner to a ComboModel: setEqModel fills an adapter from the model's items and selects
 * its index, and user selections are reported to the app's message dispatcher as a RequestMessage
 * with the model's id and 11. The modelPending flag is raised while a model is applied, so the
 * first selection callback after it is swallowed instead of reported. updateModel re-applies a
 * model only when it is flagged as updated.
 */
package com.evtanix.plat.android.ui.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import unnamed.AppContext;
import unnamed.AppEnvironment;
import unnamed.AppEngine;
import unnamed.ComboModel;
import unnamed.EqModel;
import unnamed.EqView;
import unnamed.RequestMessage;
import unnamed.StyleableAttrs;

public class AndroidSpinner extends Spinner implements OnItemSelectedListener, EqView {

    private ComboModel eqModel;

    /**
     * Set when a model's items are applied, so the selection callback caused by setSelection is not
     * reported as a user choice.
     */
    private boolean modelPending = false;

    /**
     * 描述信息
     */
    protected String description = "AndroidSpinner";

    public AndroidSpinner(Context context) {
        super(context);
    }

    public AndroidSpinner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public AndroidSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    /**
     * Registers this spinner as its own selection listener only when the first SPINNER attribute
     * is true; without it selections are never reported. Only the two-argument constructor reads
     * attributes.
     */
    private final void readAttributes(final Context context, final AttributeSet attrs) {
        if ((context == null) || (attrs == null)) {
            return;
        }
        TypedArray ta = context.obtainStyledAttributes(attrs, StyleableAttrs.SPINNER);
        boolean onItemSelectListen = ta.getBoolean(0, false);
        if (onItemSelectListen) {
            setOnItemSelectedListener(this);
        }
        ta.recycle();
    }

    @Override
    public int getClassType() {
        return 40;
    }

    @Override
    public String getDescription() {
        return description;
    }

    @Override
    public EqModel getEqModel() {
        return eqModel;
    }

    /**
     * The selected position as a decimal string, for example "2", or "-1" when nothing is
     * selected.
     */
    @Override
    public String getReqStr() {
        return getSelectedItemPosition() + "";
    }

    public boolean isSetModelBeforeItemSelectChange() {
        return modelPending;
    }

    /**
     * The first callback after setEqModel clears the pending flag and sends nothing; later ones
     * send a request only if a model is set.
     */
    @Override
    public void onItemSelected(AdapterView parent, View view, int position, long id) {
        EqModel model = getEqModel();
        if (isSetModelBeforeItemSelectChange()) {
            resetModelBeforeItemSelectChange();
        } else {
            if (model != null) {
                RequestMessage reqmsg = new RequestMessage(model.getId(), 11);
                AppContext.getInstance().getMessageDispatcher().sendMessage(reqmsg);
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView parent) {

    }

    public void resetModelBeforeItemSelectChange() {
        modelPending = false;
    }

    @Override
    public void setDescription(String des) {
        this.description = des;
    }

    /**
     * Models whose class type isn't 1035 are ignored and the current model stays. Otherwise the
     * model is taken, its updated flag cleared, and an adapter built with the environment's
     * context and the platform's simple spinner layouts.
     */
    @Override
    public void setEqModel(EqModel model) {
        if (model.getClassType() == 1035) {
            eqModel = (ComboModel) model;
            model.setUpdated(false);
            String[] ss = eqModel.getItems();
            // With no items, the adapter and selection stay as they were, and no callback follows.
            if (ss != null && ss.length > 0) {
                modelPending = true;
                AppEngine engine = (AppEngine) AppContext.getInstance();
                ArrayAdapter<String> adapter = new ArrayAdapter<String>(((AppEnvironment) engine
                        .getEnvironment()).getContext(), android.R.layout.simple_spinner_item, ss);
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                setAdapter(adapter);
                setSelection(eqModel.getSelectedIndex());
            }
        }

    }

    /**
     * Only ComboModel instances flagged as updated are applied; when setEqModel accepts one it
     * clears the flag, so repeating the call with the same model does nothing until it is flagged
     * again.
     */
    @Override
    public void updateModel(EqModel model) {
        if ((model instanceof ComboModel) && model.isUpdated()) {
            this.setEqModel(model);
        }

    }

}
