package unnamed;

public class ClearanceType {
}
