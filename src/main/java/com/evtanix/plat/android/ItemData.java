/*
 * Holds one list row's cell texts and colors, each read by column index. The arrays are stored as
 * passed. A null array or an out-of-range index falls back to "--" for text and Color.BLUE for
 * color.
 */
package com.evtanix.plat.android;

import android.graphics.Color;

import java.util.Arrays;

public class ItemData {
    private String[] rowData;
    private int[] colData;


    public void setRowData(String[] value) {
        rowData = value;
    }

    public void setColorData(int[] value) {
        colData = value;
    }

    public String getData(int index) {
        if (rowData == null || index < 0 || index >= rowData.length)
            return "--";
        return rowData[index];
    }

    public int getColor(int index) {
        if (colData == null || index < 0 || index >= colData.length)
            return Color.BLUE;
        return colData[index];

    }

    @Override
    public String toString() {
        return "ItemData{" +
                "rowData=" + Arrays.toString(rowData) +
                ", colData=" + Arrays.toString(colData) +
                '}';
    }
}
