package com.evtanix.plugininterface;

/**
 * One holding of a trading account as the holdings lists show it: the server's texts (chicang
 * holding, keyong available, chenben cost, xianjia price, shizhi market value, yingkui profit,
 * yingkuibi its rate, dryk / drykB today's profit and its rate, cangwei position share ...), the
 * values before the last quote (old...), and the numbers that the profit calculation works with
 * (cal...).
 */
public class StockListModel {

    /**
     * The data ids of getData's columns, in its order (the holdings table's ids, DataRequestManager):
     * name, code, holding, available, cost, price, market value, today's profit and its rate,
     * position share, days held, market, profit rate, profit.
     */
    public static final int[] COLUMN_IDS = {2103, 2102, 2117, 2121, 2122, 2124, 2125, 2150, 2151, 2152, 2153, 2108,
            3616, 2147};
    public static final int COLUMN_COUNT = COLUMN_IDS.length;

    public String stockCode;
    public String stockname;
    public String marketId;
    public String tradeMarket;
    public String shareHolderAccount;
    public String chicang;
    public String keyong;
    public String chenben;
    public String xianjia;
    public String shizhi;
    public String yingkui;
    public String yingkuibi;
    public String dryk;
    public String drykB;
    public String cangwei;
    public String holdeDays;
    public String zrzc;
    public String needRefresh;
    /** 1 where the app may compute the profit itself from quotes. */
    public int surportcal;

    public String oldshijia;
    public String oldshizhi;
    public String oldyingkui;
    public String oldyingkuibi;

    public double calChenben;
    public double calChicang;
    public double calShizhi;
    public double calOldshijia;
    public double calOldshizhi;
    public double calOldyingkui;

    protected int defaultColor;

    public void setDryk(String dryk) {
        this.dryk = dryk;
    }

    public void setDrykBi(String drykB) {
        this.drykB = drykB;
    }

    /** The colour (a colour resource) of the columns that have none of their own. */
    public void setDefaultColor(int color) {
        this.defaultColor = color;
    }

    /** The row's texts, a column each of COLUMN_IDS. */
    public String[] getData() {
        return new String[]{stockname, stockCode, chicang, keyong, chenben, xianjia, shizhi, dryk, drykB, cangwei,
                holdeDays, marketId, yingkuibi, yingkui};
    }

    /** The colour of each of getData's columns. */
    public int[] getDataColorList() {
        int[] colors = new int[COLUMN_COUNT];
        java.util.Arrays.fill(colors, defaultColor);
        return colors;
    }
}
