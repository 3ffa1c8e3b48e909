package unnamed;

public class TitleManager {
}
