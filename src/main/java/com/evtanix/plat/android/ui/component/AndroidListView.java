/*
 * A ListView driven by an EqListModel through an EqListAdapter built around this view. setEqModel
 * stores the model, tells the adapter its data changed and asks for a new layout. The static
 * getListModel and getStyleResId give outside code the stored model and the style resource id read
 * from the attributes.
 */
package com.evtanix.plat.android.ui.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ListView;

import unnamed.EqListAdapter;
import unnamed.EqListModel;
import unnamed.EqModel;
import unnamed.EqView;
import unnamed.StyleableAttrs;

public class AndroidListView extends ListView implements EqView {

    private EqListModel  listModel;
    private int styleResId;
    private EqListAdapter adapter;

    public AndroidListView(Context context) {
        super(context);
        // A list built in code gets its adapter here, because onFinishInflate only runs for lists
        // inflated from XML.
        initAdapter();
    }
    /**
     * @see android.view.View#View(Context, AttributeSet)
    **/
    public AndroidListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attribute index 0 is read as a resource id, or 0 when absent. No adapter is made here,
        // so setEqModel must wait until inflation has finished.
        TypedArray array = context.obtainStyledAttributes(attrs, StyleableAttrs.AndroidListView);
        styleResId       = array.getResourceId(0, 0);
        array.recycle();
    }

    public AndroidListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray array = context.obtainStyledAttributes(attrs, StyleableAttrs.AndroidListView);
        styleResId       = array.getResourceId(0, 0);
        array.recycle();
    }

    public static EqListModel getListModel(AndroidListView list) {
        return list.listModel;
    }
    private void initAdapter() {
        this.adapter = new EqListAdapter(this);
        this.setAdapter(adapter);
    }

    public static int getStyleResId(AndroidListView list) {
        return list.styleResId;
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
        return "";
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // For an inflated list the adapter exists only after inflation finishes, and setEqModel needs it.
        initAdapter();
    }

    @Override
    public void setDescription(String descrip) {
    }

    @Override
    public void setEqModel(EqModel model) {
        // Other model types are ignored and the old model stays.
        if (model instanceof EqListModel) {
            listModel = (EqListModel)model;
            adapter.notifyDataSetChanged();
            requestLayout();
        }
    }

    @Override
    public void updateModel(EqModel model) {
        if (model.isChanged()) {
            setEqModel(model);
        }
    }


}
