/*
 * prepareRefresh has an empty body, so calling it changes nothing.
 */
package unnamed;

public class FundDataRefresher {
    public static void prepareRefresh() { }
}
