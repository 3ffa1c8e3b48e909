package unnamed;

import java.io.DataOutputStream;
import java.io.OutputStream;

/** Writes the trading login's packet (WeituoLogin): bytes, and lengths as two big-endian bytes. */
public class DataWriter extends DataOutputStream {

    public DataWriter(OutputStream out) {
        super(out);
    }
}
