package unnamed;

public class FundInfoPoster {
    private com.evtanix.android.bank.manager.FundInfo fundInfo;
    private boolean pending;
    private com.evtanix.android.bank.manager.FundInfo pendingFundInfo;
    public static unnamed.FundInfoPoster getInstance() { return null; }
    public com.evtanix.android.bank.manager.FundInfo getPendingFundInfo() { return pendingFundInfo; }
    public void setFundInfo(com.evtanix.android.bank.manager.FundInfo fundInfo) { this.fundInfo = fundInfo; }
    public void setPending(boolean pending) { this.pending = pending; }
    public void setPendingFundInfo(Object pendingFundInfo) { this.pendingFundInfo = pendingFundInfo; }
}
