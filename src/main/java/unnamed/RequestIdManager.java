package unnamed;

/** The request instance ids (RequestIdPool) under the bind-mobile dialog's names. */
public final class RequestIdManager {

    private RequestIdManager() {
    }

    public static int obtainId(Object receiver) {
        return RequestIdPool.acquire(receiver);
    }

    public static void releaseId(int id) {
        RequestIdPool.release(id);
    }
}
