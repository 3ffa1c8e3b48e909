package unnamed;

import android.content.Context;

/** What a caught url of a web control asks for (request 65050): its function id and its query parameters. */
public class UrlParams {

    private String funcId;
    private String[] params;
    private Context context;

    public String getFuncId() {
        return funcId;
    }

    public void setFuncId(String funcId) {
        this.funcId = funcId;
    }

    public String[] getParams() {
        return params;
    }

    public void setParams(String[] params) {
        this.params = params;
    }

    public void setContext(Context context) {
        this.context = context;
    }
}
