package unnamed;

/** The server's time, in seconds: the Date of the last server answer, else this machine's clock. */
public class TimeManager {

    public static int getServerTime() {
        java.util.Date date = RequestSender.serverDate;
        long millis = date != null ? date.getTime() : System.currentTimeMillis();
        return (int) (millis / 1000L);
    }
}
