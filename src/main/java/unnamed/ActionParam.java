package unnamed;

import com.evtanix.app.event.param.EQParam;

public class ActionParam extends EQParam {

    public ActionParam(int type, Object value) {
        super(type, value);
    }
}
