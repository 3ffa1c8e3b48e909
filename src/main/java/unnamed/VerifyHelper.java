package unnamed;

public class VerifyHelper {
}

