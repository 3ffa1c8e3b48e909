package unnamed;

/**
 * A control of the stock app's page descriptions (ui/component): it shows an EqModel, and tells
 * its class type, description and the request text that it contributes.
 */
public interface EqView {

    int getClassType();

    String getDescription();

    void setDescription(String description);

    EqModel getEqModel();

    void setEqModel(EqModel model);

    /** Takes the model again when it reports a change. */
    void updateModel(EqModel model);

    String getReqStr();
}
