/*
 * Its constructors are empty; the fragment argument is not kept.
 */
package unnamed;

public class RequestErrorRunnable {
    public RequestErrorRunnable(com.evtanix.android.fundtrade.fragment.SybRechargeSecondFragment arg0) {
    }
    protected RequestErrorRunnable() {
    }
}
