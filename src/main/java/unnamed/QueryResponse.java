package unnamed;

public class QueryResponse {
}
