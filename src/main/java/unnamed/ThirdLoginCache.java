package unnamed;

public class ThirdLoginCache {
}

