package unnamed;

public class SimCardUtils {
}

