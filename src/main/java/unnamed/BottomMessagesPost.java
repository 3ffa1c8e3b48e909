/*
 * Constructors take a HomeFragment, a Context and a List, or nothing, and keep none.
 */
package unnamed;

public class BottomMessagesPost {
    public BottomMessagesPost(com.evtanix.android.bank.melretor.fragment.HomeFragment arg0, android.content.Context arg1, java.util.List arg2) {
    }
    protected BottomMessagesPost() {
    }
}
