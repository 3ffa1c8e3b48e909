package unnamed;

public class StatisticsReporter {
}

