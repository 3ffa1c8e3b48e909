package unnamed;

public class CbasReporter {
}

