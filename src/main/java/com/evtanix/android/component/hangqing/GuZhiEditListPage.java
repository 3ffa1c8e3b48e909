/*
 * A ListView page that rebuilds its rows each time it comes to the foreground. It shows one row
 * per stock from StockListManager and drops its adapter when the page is removed.
 */
package com.evtanix.android.component.hangqing;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.R;

import java.util.ArrayList;

import unnamed.ComponentPage;
import unnamed.StockInfo;
import unnamed.StockListManager;

/** The edit list of the valuation indices: the user's indices by name, refreshed on foreground. */
public class GuZhiEditListPage extends ListView implements ComponentPage {

    public GuZhiEditListPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDefaultBackground() {
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
    }

    @Override
    public void onForeground() {
        ArrayList<String> names = new ArrayList<String>();
        for (StockInfo info : StockListManager.getInstance().getStockList()) {
            // A stock without a name is listed by its code.
            names.add(info.name != null ? info.name : info.code);
        }
        // A new adapter is built on each foreground, so the rows always reflect the current stock
        // list.
        setAdapter(new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_1, names));
    }

    @Override
    public void onRemove() {
        // Clearing the adapter releases the row list when the page goes away.
        setAdapter(null);
    }
}
