package unnamed;

/**
 * An account of type 6, which signs the profit and loss agreement under the code of its own sign
 * info (none: nothing is signed).
 */
public class SpecialAccount extends Account {

    public static class SignInfo {
        private final String code;

        public SignInfo(String code) {
            this.code = code;
        }

        public String getCode() {
            return code;
        }
    }

    private SignInfo signInfo;

    public SignInfo getSignInfo() {
        return signInfo;
    }
}
