/*
 * A row view for a stock-selection result that fills three TextViews from a ResultTableModel: a
 * name, a code and one value that depends on the current sort. setEqModel stores the model only
 * once the layout has child views. It then writes columns 55 and 4 to the left and center texts.
 * computeValues chooses the right-hand text and color from the shared select-stock state's sort
 * type and sort result. The chosen text and color are kept in fields, so a sort type that no
 * switch case handles leaves the values set by the previous call.
 */
package com.evtanix.plat.android.ui.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.plat.android.R;

import unnamed.AppContext;
import unnamed.EqModel;
import unnamed.ResultItemView;
import unnamed.ResultTableModel;
import unnamed.SortColumns;

public class AndroidSelectStockResultTableItem extends LinearLayout implements ResultItemView {

    private ResultTableModel model;
    protected String description = "AndroidSelectStockResultTableItem";

    private int color;
    private String text;

    public AndroidSelectStockResultTableItem(Context context) {
        super(context);
    }

    public AndroidSelectStockResultTableItem(Context context, AttributeSet attr) {
        super(context, attr);
    }

    /**
     * For sort types 1 and 2, SortColumns picks the column and the color follows the sign of the
     * value. For type 3 the model supplies both the text and the color. Types 4, 10, 11 and 12
     * always read column 10. When SortColumns returns 0, neither the text nor the color is
     * changed.
     */
    private void computeValues() {

        int cmdType = AppContext.getInstance().getSelectStockState().getSortType();
        int result = AppContext.getInstance().getSelectStockState().getSortResult();
        int ret = 0;
        switch (cmdType) {
            case 1:
            case 2:
                ret = SortColumns.getColumn(cmdType, result);
                if (ret != 0) {
                    text = model.getValue(ret);
                    String value = text;
                    if (value != null) {

                        // "--" marks a value with no number and is shown in opaque white.
                        if ("--".equals(value)) {
                            color = 0xFFFFFFFF;
                        } else {
                            float val = 0.0f;
                            // A trailing percent sign is dropped before parsing. For example,
                            // "-1.25%" parses as -1.25 and gives opaque green (0xFF00FF00), "3"
                            // gives opaque red (0xFFFF0000), and "0.00" falls inside the
                            // ±0.0000001 band and stays white.
                            if (value.endsWith("%")) {
                                val = Float.parseFloat(value.split("%")[0]);
                            } else {
                                val = Float.parseFloat(value);
                            }
                            if (val > 0.0000001f) {
                                color = 0xFFFF0000;
                            } else if (val < -0.0000001f) {
                                color = 0xFF00FF00;
                            } else {
                                color = 0xFFFFFFFF;
                            }
                        }
                    }
                }
                break;
            case 3:
                ret = SortColumns.getColumn(cmdType, result);
                if (ret != 0) {

                    color = model.getColor(ret);
                    text = model.getValue(ret);
                }
                break;

            case 4:
            case 10:
            case 11:
            case 12:
                color = model.getColor(10);
                text = model.getValue(10);
                break;
        }
    }

    @Override
    public int getClassType() {
        return 0;
    }

    @Override
    public View getClickView() {
        return null;
    }

    @Override
    public String getDescription() {
        return description;
    }

    @Override
    public EqModel getEqModel() {
        return model;
    }

    @Override
    public String getReqStr() {
        return "";
    }

    @Override
    public void setDescription(String description) {
        this.description = description;
    }

    @Override
    public void setEqModel(EqModel model2) {

        if (!(model2 instanceof ResultTableModel)) {
            return;
        }
        // Returns before storing the model when nothing is inflated yet, because the findViewById
        // lookups below need the child views.
        if (getChildCount() <= 0) {
            return;
        }

        model = (ResultTableModel) model2;

        TextView tvStockName = (TextView) findViewById(R.id.select_stock_left);
        tvStockName.setText(model.getValue(55));
        TextView tvStockCode = (TextView) findViewById(R.id.select_stock_center);
        tvStockCode.setText(model.getValue(4));

        computeValues();
        if (color == 0xFFFFFFFF) {
            color = 0xFFFFFFFF;
        }
        TextView tvValue = (TextView) findViewById(R.id.select_stock_right);

        setTextAndColor(tvValue, text, color);
    }

    private void setTextAndColor(TextView tv, String text, int color) {
        // A missing TextView is skipped, so the text and color are not applied anywhere.
        if (tv != null) {
            tv.setText(text);
            tv.setTextColor(color);
        }
    }

    public void updateModel(EqModel model) {
        // A model without data is ignored and the row keeps what it already shows.
        if (model.hasData())
            setEqModel(model);
    }
}
