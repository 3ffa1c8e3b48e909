package unnamed;

import java.util.HashMap;

/** Takes the SMS payment's settings (title, content, pay type: TejiBuyDescriptionDialog.dataIDS) of a paid list (DBXGTable). */
public interface PayRequestListener {

    void receiveSMSPayConfigData(HashMap param);
}
