package unnamed;

import java.util.HashMap;
import java.util.Vector;

/** An answer of the simulated-trading service: its request type, code ("0" success), message and rows. */
public class ResponseData {

    public String reqType;
    public String code;
    public String message = "";
    public Vector<HashMap<String, String>> dataList = new Vector<>();
}
