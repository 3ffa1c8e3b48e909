package unnamed;

/**
 * The server that the user picked or typed in the switch-server view: its name, address, port,
 * whether it is a VIP server, and its type and index in the server list.
 */
public class SwitchServerInfo {

    public final String name;
    public final String ip;
    public final int port;
    public final boolean vip;
    public final int type;
    public final int index;

    public SwitchServerInfo(String name, String ip, int port, boolean vip, int type, int index) {
        this.name = name;
        this.ip = ip;
        this.port = port;
        this.vip = vip;
        this.type = type;
        this.index = index;
    }
}
