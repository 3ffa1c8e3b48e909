package unnamed;

public class InstanceIdManager {
}
