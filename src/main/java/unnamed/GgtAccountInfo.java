package unnamed;

/**
 * A stock account that may trade Hong Kong stocks through the connect channels: the Shanghai
 * (沪港通) and Shenzhen (深港通) channels are enabled one by one.
 */
public class GgtAccountInfo extends AccountInfo {

    private boolean shEnabled;
    private boolean szEnabled;

    public GgtAccountInfo(String qsId, String account, boolean shEnabled, boolean szEnabled) {
        super(qsId, account);
        this.shEnabled = shEnabled;
        this.szEnabled = szEnabled;
    }

    public boolean isGgtEnabled() {
        return shEnabled || szEnabled;
    }

    public boolean isShEnabled() {
        return shEnabled;
    }

    public boolean isSzEnabled() {
        return szEnabled;
    }
}
