package unnamed;

/** The common type of the server's structs (table, text, controls, resource). */
public abstract class DataStruct extends BaseMessage {
}
