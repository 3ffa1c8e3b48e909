package com.evtanix.android.component.fenshitab.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.component.hangqing.HQDataModel;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

/**
 * A row of a Hong Kong or US stock list (layouts hkus_single_stock_listview_item and
 * us_single_stock_listview_item): the market's icon, the stock's name and code, its price and change.
 * Its tag is its holder.
 */
public class HkUsSingleStockItemView extends LinearLayout {

    public HkUsSingleStockItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        setTag(new ViewHolder(this));
    }

    public static class ViewHolder {

        public final ImageView iconView;
        private final TextView name;
        private final TextView code;
        private final TextView price;
        private final TextView change;

        ViewHolder(HkUsSingleStockItemView view) {
            iconView = (ImageView) view.findViewById(R.id.stock_market_icon);
            name = (TextView) view.findViewById(R.id.stock_name);
            code = (TextView) view.findViewById(R.id.stock_code);
            price = (TextView) view.findViewById(R.id.stock_price);
            change = (TextView) view.findViewById(R.id.stock_change);
        }

        /**
         * Shows the model's row: the name and code under 55 and 4, or under 35354 and 35350 for a list
         * that carries them there (the Hong Kong page's second group); 10 the price, 34818 the change.
         */
        public void bindData(HQDataModel model, int row, Context context, boolean secondIds) {
            name.setText(model.getValueById(row, secondIds ? 35354 : 55));
            name.setTextColor(ThemeManager.getColor(context, R.color.text_dark_color));
            code.setText(model.getValueById(row, secondIds ? 35350 : 4));
            int color = HexinUtils.getTransformedColor(model.getColorById(row, 34818), context);
            price.setText(model.getValueById(row, 10));
            price.setTextColor(color);
            change.setText(model.getValueById(row, 34818));
            change.setTextColor(color);
        }
    }
}
