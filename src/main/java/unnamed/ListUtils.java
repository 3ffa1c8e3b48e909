package unnamed;

public class ListUtils {
}

