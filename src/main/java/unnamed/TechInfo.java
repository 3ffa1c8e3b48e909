package unnamed;

public class TechInfo {
}
