package unnamed;

public class StatUtils {
}

