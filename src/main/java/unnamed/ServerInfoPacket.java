package unnamed;

/** The server's answer about a connection (ServerInfoManager.requestInfo): its packet id and text bytes. */
public class ServerInfoPacket extends DataStruct {

    private final int packetId;
    private final byte[] data;

    public ServerInfoPacket(int packetId, byte[] data) {
        this.packetId = packetId;
        this.data = data;
    }

    public int getPacketId() {
        return packetId;
    }

    public byte[] getData() {
        return data;
    }
}
