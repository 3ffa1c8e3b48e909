package unnamed;

/**
 * An HTTP answer's handler that hands what it reads to the page of its request (the RequestHelper's
 * struct handler, set when the request goes out).
 */
public abstract class ResponseHandler implements ResponseListener {

    protected StructHandler structHandler;

    void setStructHandler(StructHandler structHandler) {
        this.structHandler = structHandler;
    }
}
