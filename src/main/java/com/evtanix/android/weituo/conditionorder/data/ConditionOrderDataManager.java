/*
 * Keeps one list of ConditionOrderData per list type in a single shared instance, each list
 * created on first use. Lists are changed in place, so a caller holding a list from
 * getConditionList sees later refreshes, deletes and updates. findConditionOrder searches every
 * list.
 */
package com.evtanix.android.weituo.conditionorder.data;

import android.text.TextUtils;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

/**
 * The orders of the my-orders lists, by list type (1 watching, 2 executed, 3 ended): a refresh
 * replaces a list, a load-more adds to it, an operation deletes or updates one order.
 */
public class ConditionOrderDataManager {

    private static final ConditionOrderDataManager INSTANCE = new ConditionOrderDataManager();

    private final SparseArray<List<ConditionOrderData>> lists = new SparseArray<>();

    public static ConditionOrderDataManager getInstance() {
        return INSTANCE;
    }

    public List<ConditionOrderData> getConditionList(int listType) {
        List<ConditionOrderData> list = lists.get(listType);
        if (list == null) {
            // A missing type gets an empty list that is stored, so later calls all work on the
            // same list object.
            list = new ArrayList<>();
            lists.put(listType, list);
        }
        return list;
    }

    public void setConditionOrderData(int listType, boolean forLoadMore, List<Condition> conditions) {
        List<ConditionOrderData> list = getConditionList(listType);
        // A refresh clears first; load-more appends, so an order sent in two pages appears twice.
        if (!forLoadMore) {
            list.clear();
        }
        // Each entry, even a null one, becomes a row, since ConditionOrderData swaps null for an
        // empty Condition.
        for (Condition condition : conditions) {
            list.add(new ConditionOrderData(condition));
        }
    }

    public void deleteConditionOrder(String conditionNo, int listType) {
        List<ConditionOrderData> list = getConditionList(listType);
        // Walks backwards so a removal does not skip the next row; every row with the number is
        // removed.
        for (int i = list.size() - 1; i >= 0; i--) {
            if (TextUtils.equals(list.get(i).getConditionNo(), conditionNo)) {
                list.remove(i);
            }
        }
    }

    public void updateConditionOrder(ConditionOrderData data, int listType) {
        List<ConditionOrderData> list = getConditionList(listType);
        for (int i = 0; i < list.size(); i++) {
            // Every row with the same number is replaced by the same data object; nothing is added
            // when none matches.
            if (TextUtils.equals(list.get(i).getConditionNo(), data.getConditionNo())) {
                list.set(i, data);
            }
        }
    }

    /** The order of a list with the number, or null. */
    public ConditionOrderData findConditionOrder(String conditionNo) {
        // Lists are searched in ascending type order, and the first match wins when an order is in
        // more than one list.
        for (int i = 0; i < lists.size(); i++) {
            for (ConditionOrderData data : lists.valueAt(i)) {
                if (TextUtils.equals(data.getConditionNo(), conditionNo)) {
                    return data;
                }
            }
        }
        return null;
    }
}
