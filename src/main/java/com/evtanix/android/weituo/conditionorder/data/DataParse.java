/*
 * Static helpers that turn raw condition data into app objects. A list of Condition is wrapped
 * element by element into ConditionOrderData, and JSON strings are read into ExecInfoBean or
 * ExtendsBean through JsonUtils.
 */
package com.evtanix.android.weituo.conditionorder.data;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import unnamed.JsonUtils;

public class DataParse {

    /**
     * A null list gives null, while an empty list gives a new empty list.
     */
    public static List<ConditionOrderData> getParseList(List<Condition> list) {
        if (list == null) {
            return null;
        }
        return parseConditionJson(list);
    }

    public static List<ConditionOrderData> parseConditionJson(List<Condition> list) {
        if (list != null) {
            List<ConditionOrderData> conditionOrderDataArrayList = new ArrayList<>();
            // The output keeps the input's order and size. Each entry, even a null one, is passed
            // to the ConditionOrderData constructor as it is.
            for (int i = 0, size = list.size(); i < size; ++i) {
                Condition conditionOrderData = list.get(i);
                ConditionOrderData data = new ConditionOrderData(conditionOrderData);
                conditionOrderDataArrayList.add(data);
            }
            return conditionOrderDataArrayList;
        }
        return null;
    }

    public static Object parseConditionInfoJson(String json) {
        return new Object();
    }

    public static ExecInfoBean parseExecInfoJson(String json) {
        // Null or empty JSON returns null without calling the parser. The same rule holds in
        // parseExtendJson.
        if (TextUtils.isEmpty(json)) {
            return null;
        }

        return JsonUtils.fromJson(json, ExecInfoBean.class);
    }

    public static ExtendsBean parseExtendJson(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }

        return JsonUtils.fromJson(json, ExtendsBean.class);
    }
}
