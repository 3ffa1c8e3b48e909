/*
 * Two static methods take a view and a drawable; their empty bodies leave both untouched.
 */
package unnamed;

public class ViewBackgroundTinter {
    public static void tintBackground(android.widget.LinearLayout arg0, int arg1, android.graphics.drawable.Drawable arg2) { }
    public static void tintDrawable(android.widget.TextView arg0, android.graphics.drawable.Drawable arg1) { }
}
