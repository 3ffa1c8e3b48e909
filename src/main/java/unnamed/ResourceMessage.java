/*
 * Reads a resource answer's kind and its Base64 bytes from JSON; each of the three byte getters
 * returns the same array, not a copy.
 */
package unnamed;

import android.util.Base64;

import org.json.JSONObject;

/** A resource answer: on the wire "type": "resource", "kind" and "data" (Base64 bytes). */
public class ResourceMessage extends DataStruct implements XmlMessage {

    private byte[] buffer = new byte[0];
    private int kind;

    @Override
    protected void read(JSONObject json) {
        super.read(json);
        kind = json.optInt("kind");
        // A malformed data string makes decode throw after kind has already changed.
        buffer = Base64.decode(json.optString("data"), Base64.NO_WRAP);
    }

    public byte[] getBuffer() {
        return buffer;
    }

    @Override
    public byte[] getBytes() {
        return buffer;
    }

    @Override
    public byte[] getData() {
        return buffer;
    }

    @Override
    public int getType() {
        return kind;
    }
}
