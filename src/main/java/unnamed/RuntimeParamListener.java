package unnamed;

import com.evtanix.app.event.param.EQParam;

/** Takes the page's parameter (the stock that the page opens with) as the page takes it (Component). */
public interface RuntimeParamListener {

    void parseRuntimeParam(EQParam param);
}
