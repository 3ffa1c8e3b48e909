/*
 * Holds no state or behaviour; each constructor has an empty body.
 */
package unnamed;

public class CommunityDownloadTask {
    public CommunityDownloadTask(com.evtanix.android.bank.melretor.fragment.HomeFragment arg0) {
    }
    protected CommunityDownloadTask() {
    }
}
