/*
 * Holds a static jump method that takes an object and context and does nothing.
 */
package unnamed;

public class ActionJumper {
    public static void jump(java.lang.Object arg0, android.content.Context arg1) { }
}
