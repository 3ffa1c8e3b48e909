package unnamed;

import com.evtanix.app.event.param.EQParam;

/**
 * A page parameter, EQParam under the name that most pages take it by (see Component). Some
 * callers pass it as the stock that a search picked (stockCode, jyfs).
 */
public class RuntimeParam extends EQParam {

    /** The code of the stock that a search or a list picked. */
    public String stockCode;
    /** That stock's trading type, as the server gives it. */
    public String jyfs;

    /** The parameter that this one stands for, when it was made from another name's one. */
    private EQParam source;
    private boolean usedForAll;

    public RuntimeParam(int type, Object value) {
        super(type, value);
    }

    /** The parameter as a RuntimeParam: itself when it is one, else one that reads through to it. */
    public static RuntimeParam from(EQParam param) {
        if (param == null || param instanceof RuntimeParam) {
            return (RuntimeParam) param;
        }
        RuntimeParam runtimeParam = new RuntimeParam(param.getValueType(), param.getValue());
        runtimeParam.source = param;
        return runtimeParam;
    }

    @Override
    public Object getExtraValue(String key) {
        Object value = super.getExtraValue(key);
        return value == null && source != null ? source.getExtraValue(key) : value;
    }

    /** The parameter goes to every component of the page, not only to its root view. */
    public void prepare() {
        usedForAll = true;
    }

    public boolean isUsedForAll() {
        return usedForAll;
    }

    public int getType() {
        return getValueType();
    }

    public Object getData() {
        return getValue();
    }

    public void putExtra(String key, String value) {
        putExtraKeyValue(key, value);
    }

    public Object getExtra(String key) {
        return getExtraValue(key);
    }

    public Object getParam(String key) {
        return getExtraValue(key);
    }
}
