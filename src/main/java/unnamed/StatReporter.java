package unnamed;

public class StatReporter {
}

