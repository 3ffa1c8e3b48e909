package unnamed;

/**
 * An account's asset-analysis service: the account (accountId, secondaryId) and its extra request
 * parameter, its type, whether it is opened (status "1"), synced (syncStatus "1") and to be
 * refreshed (needRefresh "1").
 */
public class ZcfxState {

    public String accountId;
    public String secondaryId;
    public String extraParam;
    public String type;
    public String status;
    public String syncStatus;
    public String needRefresh;
}
