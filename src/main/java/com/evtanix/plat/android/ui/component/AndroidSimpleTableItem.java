/*
 * Renders one table cell from a ResultTableModel: a shortened name, a price line, and a value line
 * with a sign, a background and an optional icon. setEqModel does all the drawing, and updateModel
 * passes it only models that report themselves valid. The clickEnabled flag is read from a styled
 * attribute in init. It decides whether the background view is the click target and gets a rise,
 * fall or neutral drawable, or whether the value and sign texts take the model's color instead.
 * The priceSwitch flag picks whether the value line shows the third-line field or the field held
 * in currentSortId.
 */
package com.evtanix.plat.android.ui.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.plat.android.R;

import unnamed.AppContext;
import unnamed.ResultItemView;
import unnamed.ResultTableModel;
import unnamed.EqModel;
import unnamed.InputValidator;
import unnamed.StyleableAttrs;
import unnamed.ResourceUtil;

/**
 * a simple cell
 */

public class AndroidSimpleTableItem extends RelativeLayout implements ResultItemView {
    /**
     * Both constructors start this at 34821, which hasSign accepts, so by default a switched value
     * is formatted with a sign.
     */
    private int currentSortId;
    private int firstLineDefaultId;
    /**
     * The second and third line ids stay 0 until their setters are called, so they must be set
     * before the first setEqModel.
     */
    private int secondLineDefaultId;
    private int thirdLineDefaultId;
    protected String description;
    /**
     * Starts true in the constructors, then init may replace it with the attribute value, using
     * true as the fallback.
     */
    private boolean clickEnabled;
    private boolean priceSwitch;
    private ResultTableModel eqModel;

    public AndroidSimpleTableItem(Context context) {
        super(context);
        this.description = "AndroidSimpleTableItem";
        this.priceSwitch = false;
        this.currentSortId = 34821;
        this.firstLineDefaultId = 55;
        this.clickEnabled = true;
        // The fields above must be assigned before init, because init uses clickEnabled as the
        // attribute default; with null attrs that default is what is kept.
        init(context, null);
    }

    public AndroidSimpleTableItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.description = "AndroidSimpleTableItem";
        this.priceSwitch = false;
        this.currentSortId = 34821;
        this.firstLineDefaultId = 55;
        this.clickEnabled = true;
        init(context, attrs);
    }

    private void setClickEnabled(boolean enabled) {
        this.clickEnabled = enabled;
    }

    /**
     * Strips a trailing percent sign and parses the rest, so "2.5%" gives 2.5 and the raise
     * drawable. A value within 1e-07 of zero keeps the neutral drawable, and null or unparseable
     * text throws inside the try and also falls back to neutral.
     */
    public static int bgDrawable(String str) {
        int drawable = R.drawable.data_normal_bac;
        try {
            if (str != null && str.endsWith("%")) {
                str = str.split("%")[0];
            }
            float val = Float.parseFloat(str);
            if (val > 1e-07F) {
                drawable = R.drawable.data_raise_unsign_bac;
            } else if (val < -1e-07F) {
                drawable = R.drawable.data_fall_unsign_bac;
            }
        } catch (Throwable throwable) {
        }
        return drawable;
    }

    public static int getDrawable(int key, String val) {
        int drawable = R.drawable.data_normal_bac;
        // Only ids in the hasSign set get a value-dependent background; any other id stays neutral
        // whatever its value.
        if (hasSign(key)) {
            drawable = bgDrawable(val);
        }
        return drawable;
    }

    public static boolean hasSign(int id) {
        // Every operator here is ||, so the grouping parentheses do not change the result: true
        // for exactly these 18 ids.
        return (id == 48)
                || (id == 49)
                || ((id == 34311) || (id == 34818))
                || ((id == 34821)
                || (id == 34387))
                || ((id == 34313)
                || (id == 34370))
                || ((id == 34371)
                || (id == 34372))
                || ((id == 3240)
                || (id == 3241))
                || ((id == 3243)
                || (id == 3244)
                || (id == 34379))
                || (id == 34376)
                || ((id == 550043)
                || (id == 3252));
    }

    public void changePrice(boolean priceSwitch) {
        // Only stores the flag; the display changes on the next setEqModel.
        this.priceSwitch = priceSwitch;
    }

    @Override
    public int getClassType() {
        return 23;
    }

    @Override
    public View getClickView() {
        // Returns null when clicking is disabled.
        if (this.clickEnabled) {
            return findViewById(R.id.view_simple_table_item_background);
        }
        return null;
    }

    @Override
    public String getDescription() {
        return this.description;
    }

    @Override
    public EqModel getEqModel() {
        return this.eqModel;
    }

    public int getFirstLineDefaultId() {
        return this.firstLineDefaultId;
    }

    public boolean getPriceSwitch() {
        return this.priceSwitch;
    }

    @Override
    public String getReqStr() {
        return "";
    }

    public int getSecondLineDefaultId() {
        return this.secondLineDefaultId;
    }

    public int getThirdLineDefaultId() {
        return this.thirdLineDefaultId;
    }

    public void init(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, StyleableAttrs.simpleTableItemAttrs);
        setClickEnabled(typedArray.getBoolean(0, this.clickEnabled));
        // The TypedArray must be recycled once index 0 has been read.
        typedArray.recycle();
    }

    public void setCurrentSortId(int sortId) {
        // Read only while priceSwitch is true.
        this.currentSortId = sortId;
    }

    @Override
    public void setDescription(String description) {
        this.description = description;
    }

    @Override
    public void setEqModel(EqModel model) {
        // A null model, a model that is not a ResultTableModel, or a call before the layout has
        // children is ignored, and the previous eqModel and texts stay.
        if ((model != null) && ((model instanceof ResultTableModel)) && (getChildCount() > 0)) {
            this.eqModel = ((ResultTableModel) model);
            TextView nameView = (TextView) findViewById(R.id.view_simple_table_item_name);
            String name = this.eqModel.getValue(getFirstLineDefaultId());
            if (name != null) {
                // Spaces are removed before the length check, so "AB CDEFG" becomes "ABCDEFG",
                // which has 7 characters and shows as "ABCDE..".
                name = name.replaceAll(" ", "");
            }
            // long names are cut to five characters
            nameView.setText((name != null) && (name.length() > 5) ? name.substring(0, 5) + ".." : name);

            TextView priceView = (TextView) findViewById(R.id.view_simple_table_item_price);
            priceView.setTextColor(this.eqModel.getColor(getSecondLineDefaultId()));
            priceView.setText(this.eqModel.getValue(getSecondLineDefaultId()));
            String sign = "";
            // formatWithSign writes the formatted value into this buffer, and its return value
            // becomes the text for signView.
            StringBuffer valueBuffer = new StringBuffer();
            String rawValue;
            int valueId;
            String valueText;
            // With the switch off, the third-line field is always formatted with a sign. With it
            // on, the currentSortId field is formatted only if hasSign accepts it; otherwise the
            // raw text shows and sign stays "".
            if (!getPriceSwitch()) {
                rawValue = this.eqModel.getValue(getThirdLineDefaultId());
                sign = InputValidator.formatWithSign(rawValue, valueBuffer);
                valueText = valueBuffer.toString();
                valueId = getThirdLineDefaultId();
            } else {
                rawValue = this.eqModel.getValue(this.currentSortId);
                if (hasSign(this.currentSortId)) {
                    sign = InputValidator.formatWithSign(rawValue, valueBuffer);
                    valueText = valueBuffer.toString();
                } else {
                    valueText = rawValue;
                }
                // valueId drives both the text color and the background choice below.
                valueId = this.currentSortId;
            }

            TextView valueView = (TextView) findViewById(R.id.view_simple_table_item_switch0);
            // When clicking is enabled, rise or fall is shown by the background rather than by
            // text color.
            if (!this.clickEnabled) {
                valueView.setTextColor(this.eqModel.getColor(valueId));
            }
            valueView.setText(valueText == null ? "--" : valueText);
            TextView signView = (TextView) findViewById(R.id.view_simple_table_item_sign0);
            if (!this.clickEnabled) {
                signView.setTextColor(this.eqModel.getColor(valueId));
            }
            signView.setText(sign == null ? "" : sign);
            if (this.clickEnabled) {
                // The background is chosen from rawValue, not the formatted text, so bgDrawable
                // parses the model's own string.
                findViewById(R.id.view_simple_table_item_background).setBackgroundDrawable(getContext().getResources().getDrawable(getDrawable(valueId, rawValue)));
            }

            String iconFlag = this.eqModel.getValue(34338);
            ImageView iconView = (ImageView) findViewById(R.id.view_simple_table_item_icon);
            // 8 and 0 are View.GONE and View.VISIBLE; the icon is hidden when this field is
            // missing or "--".
            if ((iconFlag == null) || (iconFlag.equals("--"))) {
                iconView.setVisibility(8);
            } else {
                String code = this.eqModel.getValue(4);
                // The lookup order is "stock_icon_" plus the raw code, then "stock_icon_" plus the
                // stock manager's code, then ResourceUtil.defaultResId.
                int defaultIcon = ResourceUtil.getResourceId("stock_icon_" + AppContext.getInstance().getStockManager().getCode(code), ResourceUtil.defaultResId);
                iconView.setImageResource(ResourceUtil.getResourceId("stock_icon_" + code, defaultIcon));
                iconView.setVisibility(0);
            }

        }
    }

    public void setFirstLineDefaultId(int id) {
        this.firstLineDefaultId = id;
    }

    public void setSecondLineDefaultId(int id) {
        this.secondLineDefaultId = id;
    }

    public void setThirdLineDefaultId(int id) {
        this.thirdLineDefaultId = id;
    }

    @Override
    public void updateModel(EqModel model) {
        // An invalid model leaves the cell showing its previous content.
        if (model.isValid()) {
            setEqModel(model);
        }
    }
}
