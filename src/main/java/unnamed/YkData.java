package unnamed;

public class YkData {
}
