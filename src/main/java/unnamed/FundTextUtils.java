package unnamed;

public class FundTextUtils {
}

