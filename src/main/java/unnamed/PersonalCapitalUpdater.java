/*
 * Holds a capital view with its received field values and their matching colours, and on run hands
 * all three to the view's static update method, so the update can be posted to another thread's
 * queue.
 */
package unnamed;

import com.evtanix.android.component.WeiTuoChichangPersonalCapital;

/** Shows the capital fields that WeiTuoChichangPersonalCapital received, on the UI thread. */
public class PersonalCapitalUpdater implements Runnable {

    private final WeiTuoChichangPersonalCapital capital;
    private final String[][] values;
    private final int[][] colors;

    public PersonalCapitalUpdater(WeiTuoChichangPersonalCapital capital, String[][] values, int[][] colors) {
        this.capital = capital;
        this.values = values;
        this.colors = colors;
    }

    @Override
    public void run() {
        WeiTuoChichangPersonalCapital.accessUpdateValues(capital, values, colors);
    }
}
