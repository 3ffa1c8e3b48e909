package unnamed;

import java.util.List;

/** Hands on the branches' details that MoniYybDetailManager read: the user's accounts, each with its branch. */
public final class MoniYybDetailRequester {

    public interface Callback {
        void onResult(List<MoniAccountInfo> result);
    }

    private MoniYybDetailRequester() {
    }
}
