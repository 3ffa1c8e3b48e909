package unnamed;

public class PositionEntry {
}
