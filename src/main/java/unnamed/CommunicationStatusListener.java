package unnamed;

/**
 * Hears the state of the app's connection to the quote server (MiddlewareProxy
 * registerCommunicationStatusChangeListener): the kind of connection and its status.
 */
public interface CommunicationStatusListener {

    /** The request socket of RequestSender. */
    int TYPE_SOCKET = 0;
    /** The server closed the connection, or it broke. */
    int STATUS_CLOSED = 1;
    /** The connection is open. */
    int STATUS_CONNECTED = 2;
    /** The server could not be reached: a request was not sent. */
    int STATUS_UNREACHABLE = 9;

    void onStatusChange(int dataRequestType, int status);

    /** The status of the connection for one request (its instance id). */
    void onStatusChange(int dataRequestType, int status, int requestId);
}
