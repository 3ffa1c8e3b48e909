package unnamed;

public class WheelAdapter {
}
