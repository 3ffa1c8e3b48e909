package unnamed;

public class InstanceManager {
}
