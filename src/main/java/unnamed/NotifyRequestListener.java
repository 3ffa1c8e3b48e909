package unnamed;

/** Told when an input control's text was changed by the user. */
public interface NotifyRequestListener {

    void onNotifyRequest();
}
