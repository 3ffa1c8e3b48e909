package unnamed;

import com.evtanix.android.component.WeituoLogin;

/** Shows the server's text answer to the trading login (WeituoLogin) in its dialog, on the UI thread. */
public class ShowStuffTextTask implements Runnable {

    private final WeituoLogin login;
    private final String title;
    private final String content;

    public ShowStuffTextTask(WeituoLogin login, String title, String content) {
        this.login = login;
        this.title = title;
        this.content = content;
    }

    @Override
    public void run() {
        login.showDialog(title, content);
    }
}
