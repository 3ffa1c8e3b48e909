package unnamed;

/** A change of the notices' state that NoticeManager's callbacks hear (1 loaded, 2 changed, 6 refreshed ...). */
public class NotifyData {

    private final int state;

    public NotifyData(int state) {
        this.state = state;
    }

    public int getState() {
        return state;
    }
}
