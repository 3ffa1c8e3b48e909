package unnamed;

public class CapitalSwitchHelper {
}
