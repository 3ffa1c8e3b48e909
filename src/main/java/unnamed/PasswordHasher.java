/*
 * Offers a static hash of a string whose body returns null for any input.
 */
package unnamed;

public class PasswordHasher {
    public static String hash(java.lang.String arg0) { return null; }
}
