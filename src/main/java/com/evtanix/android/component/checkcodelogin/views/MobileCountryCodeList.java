/*
 * List view for the country-code rows; it keeps the CountryCodeAdapter given to init and logs
 * exceptions thrown during layout instead of rethrowing them. init must run before setData, which
 * writes through that adapter.
 */
package com.evtanix.android.component.checkcodelogin.views;

import android.content.Context;
import android.util.AttributeSet;

import com.evtanix.android.view.HexinAbsListView;

import java.util.ArrayList;
import java.util.List;

import unnamed.Logger;

public class MobileCountryCodeList extends HexinAbsListView{

    private MobileCountryCodeSelect.CountryCodeAdapter adapter;

    public MobileCountryCodeList(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public MobileCountryCodeList(Context context) {
        super(context);
    }

    public void init(MobileCountryCodeSelect.CountryCodeAdapter adapter) {
        this.adapter = adapter;
        setAdapter(adapter);
    }

    public MobileCountryCodeSelect.CountryCodeAdapter getAndroidSalesAdapter() {
        return adapter;
    }

    /**
     * Any exception from layout is logged and not rethrown.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        try {
            super.onLayout(changed, l, t, r, b);
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    @Override
    protected void layoutChildren() {
        try {
            super.layoutChildren();
        } catch (IllegalStateException e) {
            Logger.logException(e);
        }
    }

    /**
     * Null or empty input is ignored and the current rows stay. Otherwise the items are copied,
     * the adapter replaces its own list with them, and the adapter is set on the list again.
     */
    public void setData(List<MobileCountryCodeSelect.CountryCode> list) {
        if(list != null && list.size() > 0){
            List<MobileCountryCodeSelect.CountryCode> data = new ArrayList<>();
            data.addAll(list);
            adapter.setItems(data);
            setAdapter(adapter);

        }
    }
}
