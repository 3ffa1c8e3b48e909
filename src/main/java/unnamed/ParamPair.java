package unnamed;

import com.evtanix.app.event.param.EQGotoParam;

/**
 * A page parameter under the name that the stock app's pages give it: its type and its value, the
 * frame that it is meant for, and whether every component of the page takes it (prepare).
 */
public class ParamPair extends EQGotoParam {

    /** The frame (page) id that the parameter is meant for (the pages write it under either name). */
    public int frameId;
    public int pageId;
    public int functionId;
    public int targetId;

    public ParamPair(int type, Object value) {
        super(type, value);
    }

    /** Every component of the page that opens takes the parameter (the stock of a stock page). */
    public void prepare() {
        setUsedForAll();
    }

    public void markDefault() {
        setUsedForAll();
    }

    public void setRequestFlag() {
        setUsedForAll();
    }

    public void enableFlip() {
        setUsedForAll();
    }

    public void apply() {
        setUsedForAll();
    }
}
