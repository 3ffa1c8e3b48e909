/*
 * Holds no state: both constructors leave the fragment and image view unused.
 */
package unnamed;

public class MiddleOperationImageCallback {
    public MiddleOperationImageCallback(com.evtanix.android.bank.melretor.fragment.HomeFragment arg0, android.widget.ImageView arg1) {
    }
    protected MiddleOperationImageCallback() {
    }
}
