package unnamed;

public class TextUtil {
}

