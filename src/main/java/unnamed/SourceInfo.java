package unnamed;

public class SourceInfo {
}
