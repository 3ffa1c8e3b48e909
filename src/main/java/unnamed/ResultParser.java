package unnamed;

public class ResultParser {
}
