package unnamed;

/** An answer of the newer simulated-trading pages: the service's answer (code, message, rows) under their name. */
public class ProtocolResult extends ResponseData {
}
