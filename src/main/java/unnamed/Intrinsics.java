package unnamed;

/**
 * The null checks that Kotlin puts into the code it compiles, as the quick-setting holders (written
 * from Kotlin) call them: a null parameter or a null value where one was promised stops with the
 * name of what was null.
 */
public final class Intrinsics {

    private Intrinsics() {
    }

    public static void checkParameterIsNotNull(Object value, String name) {
        if (value == null) {
            throw new IllegalArgumentException("Parameter specified as non-null is null: " + name);
        }
    }

    public static void checkExpressionValueIsNotNull(Object value, String expression) {
        if (value == null) {
            throw new IllegalStateException(expression + " must not be null");
        }
    }

    /** A value that the code promised is there is null. */
    public static void throwNpe() {
        throw new NullPointerException();
    }
}
