package unnamed;

/** The last answer of the my-orders list (MyOrderListPage), as the server sent it. */
public class ConditionCache {

    private static final ConditionCache INSTANCE = new ConditionCache();

    private String lastAnswer;

    public static ConditionCache getInstance() {
        return INSTANCE;
    }

    public void save(String answer) {
        lastAnswer = answer;
    }
}
