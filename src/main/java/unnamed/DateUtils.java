package unnamed;

public class DateUtils {
}

