package unnamed;

import com.evtanix.middleware.MiddlewareProxy;

/** Builds and sends server requests (see RequestSender). */
public class RequestManager {

    private static final RequestManager INSTANCE = new RequestManager();

    private static final Subscriber SUBSCRIBER = new Subscriber();

    /** Whether send() sends the kept requests now, or leaves them for the next flush. */
    private volatile boolean immediate;

    public static RequestManager getInstance() {
        return INSTANCE;
    }

    public static Subscriber getSubscriber() {
        return SUBSCRIBER;
    }

    public RequestManager setImmediate(boolean immediate) {
        this.immediate = immediate;
        return this;
    }

    /** Sends the requests that the pages have kept, when immediate; else the next flush takes them. */
    public void send() {
        if (immediate) {
            RequestSender.flush();
        }
    }

    /** The real-time subscriptions (MiddlewareProxy.addSubscribeRequestToBuff). */
    public static final class Subscriber {

        private Subscriber() {
        }

        /** Stops the subscription of frame and page under instance id. */
        public void unsubscribe(int frameId, int pageId, int instanceId) {
            MiddlewareProxy.unSubscribe(frameId, pageId, instanceId);
        }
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
