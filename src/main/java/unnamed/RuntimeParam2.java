package unnamed;

import com.evtanix.app.event.param.EQParam;

public class RuntimeParam2 extends EQParam {

    public RuntimeParam2(int type, Object value) {
        super(type, value);
    }
}
