package unnamed;

public class TimerTask2 {
}

