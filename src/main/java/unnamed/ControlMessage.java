package unnamed;

/**
 * A control answer as the option pages read it: the content and the type (flag) of each control
 * id. The server's control answer (StuffCtrlStruct) is this message under another name.
 */
public interface ControlMessage {

    /** The control's text, or null where the answer has no such control. */
    String getCtrlContent(int ctrlId);

    /** The control's type flags (0x8000000: the control is hidden). */
    int getCtrlType(int ctrlId);

    default String getContent(int ctrlId) {
        return getCtrlContent(ctrlId);
    }

    default int getIntValue(int ctrlId) {
        return getCtrlType(ctrlId);
    }

    default String getStringValue(int ctrlId) {
        return getCtrlContent(ctrlId);
    }
}
