package unnamed;

public class RecommendItem {
}
