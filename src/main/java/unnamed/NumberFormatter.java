package unnamed;

public class NumberFormatter {
}

