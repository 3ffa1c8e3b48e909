/*
 * Takes the home fragment and an ImageView, keeping neither, so it has no state.
 */
package unnamed;

public class HighThemeImageCallback {
    public HighThemeImageCallback(com.evtanix.android.bank.melretor.fragment.HomeFragment arg0, android.widget.ImageView arg1) {
    }
    protected HighThemeImageCallback() {
    }
}
