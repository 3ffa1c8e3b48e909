package unnamed;

public class DateFormatUtil {
}

