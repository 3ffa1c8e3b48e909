package unnamed;

public class UserBehaviorRecorder {
}

