package unnamed;

public class ResourceManager {
}
