package unnamed;

public class ExpressionEvaluator {
    public static java.lang.String evaluate(java.lang.String arg0) { return null; }
}
