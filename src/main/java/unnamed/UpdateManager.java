package unnamed;

public class UpdateManager {
}
