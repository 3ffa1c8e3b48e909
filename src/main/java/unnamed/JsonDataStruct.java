package unnamed;

import org.json.JSONObject;

/** A JSON answer of the data server: on the wire "type": "json" and "data", the JSON text. */
public class JsonDataStruct extends DataStruct {

    private String jsonData = "";

    @Override
    protected void read(JSONObject json) {
        super.read(json);
        jsonData = json.optString("data");
    }

    public String getJsonData() {
        return jsonData;
    }
}
