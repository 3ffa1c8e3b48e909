/*
 * Three static response codes; each stays null until something assigns it.
 */
package unnamed;

public class ResponseCode {
    public static Object CODE_BANK_FAILURE;
    public static Object CODE_FAILURE;
    public static Object CODE_SUCCESS;
}
