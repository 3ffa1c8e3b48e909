package unnamed;

import java.util.List;

/**
 * The data server's asset-analysis requests: the user, the accounts (their ids and secondary ids,
 * comma-joined in the same order), the function code, the accounts' extra parameter and the type.
 */
public class QueryBuilder {

    private static final QueryBuilder INSTANCE = new QueryBuilder();

    public static QueryBuilder getInstance() {
        return INSTANCE;
    }

    public String buildQuery(String userId, List<String> ids, List<String> secondaryIds, String function,
            String extra, String type) {
        return "userid=" + userId + "\nfunc=" + function + "\naccounts=" + android.text.TextUtils.join(",", ids)
                + "\nsecondary=" + android.text.TextUtils.join(",", secondaryIds) + "\nextra=" + (extra == null ? "" : extra)
                + "\ntype=" + type;
    }
}
