package stubs.restore.broker;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * What the two broker stand-ins (WeituoLibraryStandIn, BrokerServerStandIn) share: their TCP
 * frames (a big-endian length, then the packet) and the app's request framing, which core/lua's
 * encoders write (PasswordLoginPacketEncoder, ReadOnlyBrokerQueryEncoder, BrokerOrderEncoder): a
 * 76-byte little-endian head, the body AES-encrypted with the session key, then Base64-encoded,
 * with a CRC-32 of the app info, "TONG", the encrypted body and the quote session id at offset 28.
 */
final class BrokerWire {
    static final int HEAD_LENGTH = 76;
    static final int LOGIN_TYPE = 0x70011188;
    static final int BUSINESS_TYPE = 0x71010000;
    private static final byte[] APP_INFO = "G037.09.177.1.32TONG".getBytes(StandardCharsets.US_ASCII);

    private BrokerWire() {
    }

    static void write(OutputStream out, byte[] packet) throws IOException {
        synchronized (out) {
            DataOutputStream data = new DataOutputStream(out);
            data.writeInt(packet.length);
            data.write(packet);
            data.flush();
        }
    }

    /** The next frame, or null at the end of the stream. */
    static byte[] read(DataInputStream in) throws IOException {
        int length;
        try {
            length = in.readInt();
        } catch (EOFException e) {
            return null;
        }
        if (length < 0 || length > 1 << 20) {
            throw new IOException("broker frame length " + length);
        }
        byte[] packet = new byte[length];
        in.readFully(packet);
        return packet;
    }

    static ByteBuffer le(byte[] packet) {
        return ByteBuffer.wrap(packet).order(ByteOrder.LITTLE_ENDIAN);
    }

    /** The request's plain body: the head checked, Base64 and the CRC against [sessionId], then AES with [key]. */
    static byte[] openRequest(byte[] packet, byte[] key, String sessionId) {
        ByteBuffer head = le(packet);
        if (packet.length <= HEAD_LENGTH || (head.getShort(0) & 0xffff) != HEAD_LENGTH
                || head.getInt(12) != packet.length - HEAD_LENGTH) {
            throw new IllegalArgumentException("请求报文头不完整");
        }
        byte[] encrypted = Base64.getDecoder().decode(Arrays.copyOfRange(packet, HEAD_LENGTH, packet.length));
        byte[] session = (sessionId.isEmpty() ? "0" : sessionId).getBytes(StandardCharsets.UTF_8);
        if (crc(APP_INFO, encrypted, session) != head.getInt(28)) {
            throw new IllegalArgumentException("请求报文校验失败");
        }
        return aes(Cipher.DECRYPT_MODE, key, encrypted);
    }

    static int crc(byte[]... parts) {
        CRC32 crc = new CRC32();
        for (byte[] part : parts) {
            crc.update(part);
        }
        return (int) crc.getValue();
    }

    /** AES/ECB without padding: the data is zero-padded to whole blocks first. */
    static byte[] aes(int mode, byte[] key, byte[] data) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
            cipher.init(mode, new SecretKeySpec(key, "AES"));
            byte[] padded = new byte[(data.length + 15) / 16 * 16];
            System.arraycopy(data, 0, padded, 0, data.length);
            return cipher.doFinal(padded);
        } catch (GeneralSecurityException e) {
            throw new IllegalArgumentException("AES 失败", e);
        }
    }

    /** The login packet's fields: a count and version byte, then tag, little-endian u16 length, UTF-8 value. */
    static Map<Integer, String> loginFields(byte[] plain) {
        Map<Integer, String> fields = new HashMap<>();
        ByteBuffer in = le(plain);
        int count = in.get() & 0xff;
        in.get();
        for (int i = 0; i < count && in.remaining() >= 3; i++) {
            int tag = in.get() & 0xff;
            byte[] value = new byte[in.getShort() & 0xffff];
            in.get(value);
            fields.put(tag, new String(value, StandardCharsets.UTF_8));
        }
        return fields;
    }

    /** A string value of a flat JSON object ("ip":"127.0.0.1"), or null. */
    static String jsonValue(String json, String name) {
        Matcher m = Pattern.compile("\"" + name + "\"\\s*:\\s*\"?([^\",}]*)").matcher(json);
        return m.find() ? m.group(1) : null;
    }
}
