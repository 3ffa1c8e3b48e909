package unnamed;

public class YingkuiManager {
}
