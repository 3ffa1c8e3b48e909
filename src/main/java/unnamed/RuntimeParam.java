package unnamed;

import com.evtanix.app.event.param.EQParam;

public class RuntimeParam extends EQParam {

    public RuntimeParam(int type, Object value) {
        super(type, value);
    }
}
