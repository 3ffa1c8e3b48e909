package unnamed;

public class StatHelper {
}

