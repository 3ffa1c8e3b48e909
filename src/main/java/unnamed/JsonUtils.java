package unnamed;

public class JsonUtils {
}

