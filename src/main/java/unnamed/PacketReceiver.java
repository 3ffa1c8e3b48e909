package unnamed;

/**
 * A page or control that sends requests and takes the server's answers under its instance id
 * (RequestSender.deliver): DataReceiver under the name that the stock app's pages give it.
 */
public interface PacketReceiver extends DataReceiver {
}
