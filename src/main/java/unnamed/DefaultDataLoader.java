package unnamed;

import android.content.Context;

/**
 * A news list's loader over HTTP: the answer's XML goes to the handler as a struct (handleStruct),
 * no answer or no XML as status 4 (changeInfoStatus), as SmsConfigHandler reads it.
 */
public class DefaultDataLoader implements DataLoader {

    @Override
    public void load(Context context, String url, StructHandler handler) {
        RequestHelper requester = new RequestHelper(context, "DefaultDataLoader");
        requester.setStructHandler(handler);
        requester.request(url, new SmsConfigHandler(), null);
    }
}
