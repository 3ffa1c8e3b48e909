package unnamed;

public class ExecutorRequest {
}
