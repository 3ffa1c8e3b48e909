package unnamed;

public class RollerAnimation {
    public RollerAnimation(com.evtanix.android.bank.melretor.activity.SignInBounsActivity arg0, android.widget.ImageView arg1, java.lang.String arg2, java.lang.String arg3, int arg4, int arg5, int arg6) {
    }
    protected RollerAnimation() {
    }
    private String duration;
    public String getDuration() { return duration; }
    public void start() { }
}
