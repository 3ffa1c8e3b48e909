package unnamed;

public class PositionUtils {
}

