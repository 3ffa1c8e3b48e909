package unnamed;

import java.io.ByteArrayInputStream;

/**
 * The answer to the SMS registration's command request: its XML (cmd, num) goes to the page as a
 * struct; no answer, or one that is no XML, gives the page status 4 (it reads its own file then).
 * The stock news list (HQNewsList) reads its XML answer through it too.
 */
public class SmsConfigHandler extends ResponseHandler {

    @Override
    public void onData(byte[] data, String url) {
        BaseStruct struct = data == null ? null : XmlParser.parse(new ByteArrayInputStream(data));
        if (struct == null) {
            structHandler.changeInfoStatus(4);
        } else {
            structHandler.handleStruct(struct);
        }
    }

    @Override
    public void onError(Object error, String message) {
        structHandler.changeInfoStatus(4);
    }
}
