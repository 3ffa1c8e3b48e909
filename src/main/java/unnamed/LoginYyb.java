package unnamed;

/** The broker branch that a trade account logs in with (Account.getLoginYyb): its name, and whether it offers simulated trading. */
public class LoginYyb {

    public String yybName;
    public boolean moniEnabled;
}
