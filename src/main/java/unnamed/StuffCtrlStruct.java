package unnamed;

/** A control answer: the content and type of each control id (see DataMessage's "ctrls"). */
public class StuffCtrlStruct extends DataMessage {

    public String getContent(int ctrlId) {
        return getCtrlContent(ctrlId);
    }

    public int getType(int ctrlId) {
        return getCtrlFlag(ctrlId);
    }
}
