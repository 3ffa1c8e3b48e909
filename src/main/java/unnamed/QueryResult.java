package unnamed;

public class QueryResult {
}
