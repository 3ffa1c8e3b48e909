package unnamed;

public class ActivityInitHelper {
    public static void init(com.evtanix.android.bank.melretor.activity.FundManagerActivity arg0) { }
}
