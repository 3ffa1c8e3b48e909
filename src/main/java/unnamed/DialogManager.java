package unnamed;

/** The app's update dialogs: the one download dialog that the update pages share. */
public class DialogManager {

    private static final DialogManager INSTANCE = new DialogManager();

    private final DownloadDialog downloadDialog = new DownloadDialog();

    public static DialogManager getInstance() {
        return INSTANCE;
    }

    public DownloadDialog getDownloadDialog() {
        return downloadDialog;
    }
}
