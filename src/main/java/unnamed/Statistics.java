package unnamed;

public class Statistics {
}

