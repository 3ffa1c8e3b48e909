package unnamed;

import com.evtanix.app.event.param.EQParam;

/** A page parameter, EQParam under another name that pages take it by (see Component). */
public class RuntimeParam2 extends EQParam {

    /** The parameter that this one stands for, when it was made from another name's one. */
    private EQParam source;

    public RuntimeParam2(int type, Object value) {
        super(type, value);
    }

    /** The parameter as a RuntimeParam2: itself when it is one, else one that reads through to it. */
    public static RuntimeParam2 from(EQParam param) {
        if (param == null || param instanceof RuntimeParam2) {
            return (RuntimeParam2) param;
        }
        RuntimeParam2 runtimeParam = new RuntimeParam2(param.getValueType(), param.getValue());
        runtimeParam.source = param;
        return runtimeParam;
    }

    @Override
    public Object getExtraValue(String key) {
        Object value = super.getExtraValue(key);
        return value == null && source != null ? source.getExtraValue(key) : value;
    }

    public Object getData() {
        return getValue();
    }
}
