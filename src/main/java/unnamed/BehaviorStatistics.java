package unnamed;

public class BehaviorStatistics {
}

