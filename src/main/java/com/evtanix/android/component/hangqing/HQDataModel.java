package com.evtanix.android.component.hangqing;

/**
 * A quote table as the market pages keep it: rows of cell texts and colours, [row][column], under
 * the column ids ids; totalSize is the length of the whole list where the table is a part of it.
 */
public class HQDataModel {

    public int[] ids;
    public int rows;
    public int cols;
    public String[][] values;
    public int[][] colors;
    public int totalSize;

    /** The index of the column of data id, or -1. */
    private int column(int id) {
        if (ids != null) {
            for (int i = 0; i < ids.length; i++) {
                if (ids[i] == id) {
                    return i;
                }
            }
        }
        return -1;
    }

    /** The text of row's cell in the column of data id; null where there is none. */
    public String getValueById(int row, int id) {
        int column = column(id);
        if (values == null || row < 0 || row >= values.length || values[row] == null || column < 0
                || column >= values[row].length) {
            return null;
        }
        return values[row][column];
    }

    /** The colour of row's cell in the column of data id; 0 where there is none. */
    public int getColorById(int row, int id) {
        int column = column(id);
        if (colors == null || row < 0 || row >= colors.length || colors[row] == null || column < 0
                || column >= colors[row].length) {
            return 0;
        }
        return colors[row][column];
    }
}
