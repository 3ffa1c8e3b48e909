/*
 * Keeps no state: the public constructor ignores its fragment, context and list.
 */
package unnamed;

public class HeadOperationPost {
    public HeadOperationPost(com.evtanix.android.bank.melretor.fragment.HomeFragment arg0, android.content.Context arg1, java.util.List arg2) {
    }
    protected HeadOperationPost() {
    }
}
