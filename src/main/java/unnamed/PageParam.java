package unnamed;

/** A page parameter (what it is, EQParam.PARAM_TYPE_..., and its value) under another name: see ActionParam. */
public class PageParam extends ActionParam {

    public PageParam(int type, Object value) {
        super(type, value);
    }
}
