package unnamed;

import com.evtanix.middleware.MiddlewareProxy;

/** Builds and sends server requests (see RequestSender). */
public class RequestManager {

    private static final RequestManager INSTANCE = new RequestManager();

    public static RequestManager getInstance() {
        return INSTANCE;
    }

    /** A request of frame and page under instance id, ready to send. */
    public RequestSender createRequest(int frameId, int pageId, int instanceId, String text) {
        return RequestSender.getInstance().setFunctionId(frameId).setPageId(pageId).setRequestId(instanceId)
                .setParams(text);
    }

    /**
     * Sends text to page of frame (a frame id, or a model that has one: EqModel.getFrameId), its
     * answer to receiver; buffered keeps it for the next flush.
     */
    public static void sendRequest(Object frame, int pageId, boolean buffered, String text, Object receiver) {
        int frameId = frame instanceof EqModel ? ((EqModel) frame).getFrameId()
                : frame instanceof Number ? ((Number) frame).intValue() : 0;
        int instanceId = InstanceManager.getInstanceId(receiver);
        if (buffered) {
            RequestSender.addToBuffer(frameId, pageId, instanceId, text);
        } else {
            MiddlewareProxy.request(frameId, pageId, instanceId, text);
        }
    }
}
