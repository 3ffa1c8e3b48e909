/*
 * A RelativeLayout row that fills its child TextViews from a ListItemModel. Value i goes to the
 * child tagged "ctrl_" plus i, which is colored with colors[i].
 */
package com.evtanix.plat.android.ui.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import unnamed.EqModel;
import unnamed.EqView;
import unnamed.ListItemModel;

public class AndroidListViewItem extends RelativeLayout implements EqView {

    public AndroidListViewItem(Context context) {
        this(context, null);
    }
    /**
     * @see android.view.View#View(Context, AttributeSet)
    **/
    public AndroidListViewItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AndroidListViewItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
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
    public void setDescription(String s) {
    }

    @Override
    public void setEqModel(EqModel eqmodel) {
        if (eqmodel != null && eqmodel instanceof ListItemModel) {
            ListItemModel item = (ListItemModel)eqmodel;
            String[] values   = item.getValues();
            int[]    colors   = item.getColors();
            TextView curView  = null;
            // colors must be at least as long as values, and each tagged child must be a TextView.
            // The loop stops at the first index with no tagged child and leaves later ones
            // unchanged. Example: three values with children ctrl_0 and ctrl_1 set two views and
            // then return.
            if (values != null && values.length > 0) {
                for (int i=0; i<values.length; i++) {
                    curView = (TextView)findViewWithTag("ctrl_"+i);
                    if (curView == null) {
                        return;
                    }
                    curView.setText(values[i]);
                    curView.setTextColor(colors[i]);
                }
            }
        }
    }
    @Override
    public void updateModel(EqModel model) {
        // Only a model flagged as changed is written into the child views.
        if (model.isChanged()) {
            this.setEqModel(model);
        }
    }


}
