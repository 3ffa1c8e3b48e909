/*
 * Keeps nothing: the constructor takes an activity but stores no reference.
 */
package unnamed;

public class ContextHolder {
    public ContextHolder(android.support.v4.app.FragmentActivity activity) {
    }
}
