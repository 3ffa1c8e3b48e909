package unnamed;

public class FunctionManager {
}
