package unnamed;

import com.evtanix.app.event.param.EQParam;

/** A page's runtime parameter of type 30: the id of what the page is asked to do (SalesEmpty). */
public class ParamValue extends EQParam {

    private final int id;

    public ParamValue(int id) {
        super(30, id);
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
