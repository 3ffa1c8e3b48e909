package com.evtanix.android.component;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import unnamed.ResultItem;

/** The entries of the paid stock pick's order dialog (DBXGTable), one of which is chosen. */
public class OrderList extends ListView {

    private final List<ResultItem> items = new ArrayList<>();

    public OrderList(Context context) {
        super(context);
        setChoiceMode(CHOICE_MODE_SINGLE);
    }

    public void setData(Vector data) {
        items.clear();
        List<String> texts = new ArrayList<>();
        for (Object item : data) {
            items.add((ResultItem) item);
            texts.add(((ResultItem) item).getText());
        }
        setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_single_choice, texts));
        if (!items.isEmpty()) {
            setItemChecked(0, true);
        }
    }

    /** The entry chosen; null in an empty list. */
    public ResultItem getSelectedItem() {
        int position = getCheckedItemPosition();
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }
}
