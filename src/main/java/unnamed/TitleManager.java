package unnamed;

/** Makes the TitleStruct that a page of a kind starts from. */
public class TitleManager {

    private static final TitleManager INSTANCE = new TitleManager();

    public static TitleManager getInstance() {
        return INSTANCE;
    }

    /** A title bar with the back button and no title yet; kind and flags are the page's. */
    public TitleStruct createTitleStruct(int kind, int flags) {
        TitleStruct struct = new TitleStruct();
        struct.setShowBack(true);
        return struct;
    }

    public TitleStruct createTitle(int kind, int flags) {
        return createTitleStruct(kind, flags);
    }

    public TitleStruct getTitleStruct(int kind, int flags) {
        return createTitleStruct(kind, flags);
    }
}
