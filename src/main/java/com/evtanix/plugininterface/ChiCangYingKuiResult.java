package com.evtanix.plugininterface;

/**
 * The holdings' profit that a calculation gives (RzrqCalculateUtil.calculateHoldingProfit): the
 * day's profit (jryk), the holdings' profit, their total cost in RMB, and whether the holdings
 * could be updated.
 */
public class ChiCangYingKuiResult {

    public final double jryk;
    public final double chicangyk;
    public final double totalChenben;
    public final boolean success;

    public ChiCangYingKuiResult(double jryk, double chicangyk, double totalChenben, boolean success) {
        this.jryk = jryk;
        this.chicangyk = chicangyk;
        this.totalChenben = totalChenben;
        this.success = success;
    }
}
