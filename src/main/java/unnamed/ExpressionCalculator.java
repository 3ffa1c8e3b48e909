/*
 * Offers one static calculate method, which returns null for any argument.
 */
package unnamed;

public class ExpressionCalculator {
    public static String calculate(java.lang.String arg0) { return null; }
}
