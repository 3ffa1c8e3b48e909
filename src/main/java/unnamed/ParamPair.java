package unnamed;

import com.evtanix.app.event.param.EQParam;

/** A page parameter under the name that the stock app's pages give it: its type and its value. */
public class ParamPair extends EQParam {

    public ParamPair(int type, Object value) {
        super(type, value);
    }
}
