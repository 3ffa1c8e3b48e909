/*
 * Quotes, books and auction curves here follow a fixed sine wave around the stock's previous
 * close. They are not built from trades or orders, so the same sequence of requests always yields
 * the same prices.
 */
package stubs.restore.quote;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.CRC32;

/**
 * Stand-in for the TCP quote server that core/lua/QuoteLoginBootstrap connects to (port setting
 * evtanix.server.port.quote, default 9528), which can't be reached here. Frames are FDFD frames
 * (four 0xfd bytes, eight hex digits of length, a zero byte). It enrols a device with a passport
 * (signed with CRC-32), logs a passport in and opens its quote session, then answers the quote
 * pages of that session: quote (1269, 1273) and five-level book (1211) as StuffTables, opening and
 * closing call auctions (4028, 4029) as curves, and pushes the subscribed quotes every second; the
 * host pages of the broker login (RSA key, phone code and login, broker directory) are HostAnswers'. GMS
 * packets of core/network/QuoteClient are answered by GmsAnswers. All values come from stubs/data/restore/stocks.csv and the stock's current tick (StandInData).
 */
public final class QuoteServerStandIn {
    private static final int PAGE_QUOTE = 1269;
    private static final int PAGE_FRAME_SEED = 1273;
    private static final int PAGE_FIVE_RANGE = 1211;
    private static final int PAGE_OPENING_AUCTION = 4028;
    private static final int PAGE_CLOSING_AUCTION = 4029;
    private static final int DETAIL_FRAME_ID = 2267;
    private static final int SECURED = 0xff03;
    private static final byte[] MAGIC = {(byte) 0xfd, (byte) 0xfd, (byte) 0xfd, (byte) 0xfd};
    /** Host user ids whose phone is bound, by the host phone binding. */
    static final Set<String> BOUND_USERS = ConcurrentHashMap.newKeySet();
    private static ServerSocket server;

    private QuoteServerStandIn() {
    }

    public static synchronized void start() throws IOException {
        if (server != null) {
            return;
        }
        String host = System.getProperty("evtanix.server.host", "127.0.0.1");
        try {
            server = new ServerSocket(Integer.getInteger("evtanix.server.port.quote", 9528), 50, InetAddress.getByName(host));
        } catch (java.net.BindException e) {
            // The port is taken by another process: a free one, and the setting points at it.
            server = new ServerSocket(0, 50, InetAddress.getByName(host));
            System.setProperty("evtanix.server.port.quote", String.valueOf(server.getLocalPort()));
        }
        Thread acceptor = new Thread(() -> {
            while (true) {
                try {
                    Socket socket = server.accept();
                    Thread session = new Thread(() -> serve(socket), "quote-stand-in-session");
                    session.setDaemon(true);
                    session.start();
                } catch (IOException e) {
                    return;
                }
            }
        }, "quote-stand-in");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    /** The host user of one connection, once its passport has logged in. */
    static final class Host {
        String userId;
        String passport;
    }

    /** One connection: the bootstrap frame, then the quote and host pages of its session. */
    private static void serve(Socket socket) {
        Map<String, Boolean> subscribed = new ConcurrentHashMap<>();
        Host host = new Host();
        Thread pusher = null;
        try (Socket s = socket) {
            DataInputStream in = new DataInputStream(s.getInputStream());
            OutputStream out = s.getOutputStream();
            while (true) {
                ByteBuffer packet = readFrame(in);
                if (packet == null) {
                    return;
                }
                int headLength = packet.getShort(0) & 0xffff;
                if (headLength == 26) {
                    if (!bootstrap(packet, out, host)) {
                        return;
                    }
                    continue;
                }
                if (headLength != 76) {
                    write(out, GmsAnswers.answer(packet));
                    continue;
                }
                if (pusher == null) {
                    pusher = startPusher(out, subscribed);
                }
                page(packet, out, subscribed, host);
            }
        } catch (IOException | RuntimeException e) {
            // The client went away or sent a malformed frame: the connection ends.
        } finally {
            if (pusher != null) {
                pusher.interrupt();
            }
        }
    }

    private static boolean bootstrap(ByteBuffer packet, OutputStream out, Host host) throws IOException {
        int packetId = packet.getInt(2);
        boolean secured = (packet.getShort(24) & 0xffff) == SECURED;
        byte[] body = new byte[packet.getInt(12)];
        packet.position(26);
        packet.get(body);
        Map<String, String> values = keyValues(secured ? Base64.getDecoder().decode(body) : body, "\r\n");
        String passport = values.get("passport");
        StringBuilder reply = new StringBuilder();
        if (passport == null) {
            String userId = String.valueOf(100000 + Math.abs(values.getOrDefault("deviceid", "").hashCode() % 900000));
            String unsigned = "userid=" + userId + ";deviceid=" + values.getOrDefault("deviceid", "");
            reply.append("passport=").append(unsigned).append(";sign=").append(crc(unsigned)).append("\r\n");
            reply.append("identity=TEMPORARY\r\n");
        } else {
            Map<String, String> fields = keyValues(passport.getBytes(StandardCharsets.US_ASCII), ";");
            String unsigned = passport.substring(0, Math.max(0, passport.lastIndexOf(";sign=")));
            if (!crc(unsigned).equals(fields.get("sign"))) {
                reply.append("error=通行证无效\r\n");
            } else {
                host.userId = fields.get("userid");
                host.passport = passport;
                reply.append(sessionLines(host));
            }
        }
        byte[] text = reply.toString().getBytes(StandardCharsets.UTF_8);
        byte[] replyBody = secured ? Base64.getEncoder().encode(text) : text;
        ByteBuffer head = ByteBuffer.allocate(26 + replyBody.length).order(ByteOrder.LITTLE_ENDIAN)
                .putShort((short) 26).putInt(packetId).putInt(0).putShort((short) 0).putInt(replyBody.length)
                .putInt(1).putInt(0).putShort((short) (secured ? SECURED : 0));
        head.put(replyBody);
        write(out, head.array());
        return passport != null;
    }

    /** A new quote session of the host user: its key, session id, passport, account and identity. */
    static String sessionLines(Host host) {
        return "connectionkeyid=" + Math.abs(host.userId.hashCode() % 1000) + "\r\n"
                + "sessionid=" + UUID.randomUUID().toString().replace("-", "") + "\r\n"
                + "passport=" + host.passport + "\r\n"
                + "account=mx_" + host.userId + "\r\n"
                + "userid=" + host.userId + "\r\n"
                + "passwordmd5=" + crc("host" + host.userId) + "\r\n"
                + "identity=" + (BOUND_USERS.contains(host.userId) ? "AUTHENTICATED" : "TEMPORARY") + "\r\n";
    }

    private static void page(ByteBuffer packet, OutputStream out, Map<String, Boolean> subscribed, Host host) throws IOException {
        int packetId = packet.getInt(2);
        int frameId = packet.getInt(16);
        byte[] encoded = new byte[packet.getInt(12)];
        packet.position(packet.getShort(0) & 0xffff);
        packet.get(encoded);
        String text = new String(Base64.getDecoder().decode(encoded), StandardCharsets.UTF_8);
        Map<String, String> lines = new LinkedHashMap<>();
        for (String line : text.split("\r\n")) {
            int eq = line.indexOf('=');
            if (eq > 0) {
                lines.putIfAbsent(line.substring(0, eq), line.substring(eq + 1));
            }
        }
        int pageId = Integer.parseInt(text.replaceAll("(?s).*\\[\\d+\\]\r\nid=(\\d+).*", "$1"));
        if (HostAnswers.handles(pageId) && host.userId != null) {
            HostAnswers.Answer answer = HostAnswers.answer(pageId, lines, host);
            write(out, response(packetId, frameId, answer.type(), 0, answer.body()));
            return;
        }
        String code = lines.getOrDefault("stockcode", "");
        StandInData.Stock stock = StandInData.stock(code);
        byte[] body = new byte[0];
        int result = -1;
        if (stock != null) {
            if (pageId == PAGE_QUOTE || pageId == PAGE_FRAME_SEED) {
                body = quoteTable(stock, StandInData.tick(stock));
                subscribed.put(code, Boolean.TRUE);
                result = 0;
            } else if (pageId == PAGE_FIVE_RANGE) {
                body = fiveRangeTable(stock, StandInData.tick(stock));
                result = 0;
            } else if (pageId == PAGE_OPENING_AUCTION || pageId == PAGE_CLOSING_AUCTION) {
                body = auctionCurve(stock, pageId == PAGE_OPENING_AUCTION);
                result = 0;
            }
        }
        write(out, response(packetId, frameId, 0, result, body));
    }

    private static Thread startPusher(OutputStream out, Map<String, Boolean> subscribed) {
        Thread pusher = new Thread(() -> {
            try {
                while (true) {
                    // Pushes go out every second at any hour, including outside trading sessions
                    // and on weekends, where a live feed would fall silent.
                    Thread.sleep(1000);
                    for (String code : subscribed.keySet()) {
                        StandInData.Stock stock = StandInData.stock(code);
                        write(out, response(0, DETAIL_FRAME_ID, 0, 0, quoteTable(stock, StandInData.tick(stock))));
                    }
                }
            } catch (InterruptedException | IOException e) {
                // The session ended.
            }
        }, "quote-stand-in-push");
        pusher.setDaemon(true);
        pusher.start();
        return pusher;
    }

    /** A page's answer; the low four bits of [type] name the body's resource type. */
    private static byte[] response(int packetId, int frameId, int type, int result, byte[] body) {
        byte[] encoded = Base64.getEncoder().encode(body);
        return ByteBuffer.allocate(32 + encoded.length).order(ByteOrder.LITTLE_ENDIAN)
                .putShort((short) 32).putInt(packetId).putInt(type).putShort((short) 0).putInt(encoded.length)
                .putInt(frameId).putInt(0).putShort((short) SECURED).putShort((short) 0).putInt(result)
                .put(encoded).array();
    }

    private static byte[] quoteTable(StandInData.Stock s, StandInData.Tick t) {
        Map<Integer, String> cells = new LinkedHashMap<>();
        cells.put(4, s.code);
        cells.put(55, s.name);
        cells.put(10, money(t.price));
        cells.put(7, money(t.open));
        cells.put(6, money(s.prevClose));
        cells.put(8, money(t.high));
        cells.put(9, money(t.low));
        cells.put(13, String.valueOf(t.volume / 100)); // lots of 100 shares (手), as the app's quote reads them
        cells.put(19, money(t.volume * t.average));
        // The trading status is always the fixed text 交易中, so no halted or closed state is ever
        // reported.
        cells.put(34393, "交易中");
        cells.put(36103, s.code.startsWith("6") ? "SH" : "SZ");
        return stuffTable(cells);
    }

    private static byte[] fiveRangeTable(StandInData.Stock s, StandInData.Tick t) {
        Map<Integer, String> cells = new LinkedHashMap<>();
        cells.put(4, s.code);
        // Each book level sits exactly one cent further from the last price than the one before.
        // Its volume is a fixed step plus the tick count, not the orders actually resting at that
        // price.
        int[] bid = {24, 26, 28, 150, 154};
        int[] ask = {30, 32, 34, 152, 156};
        for (int i = 0; i < 5; i++) {
            cells.put(bid[i], money(t.price - 0.01 * (i + 1)));
            cells.put(bid[i] + 1, String.valueOf(100L * (i + 1) + t.tick));
            cells.put(ask[i], money(t.price + 0.01 * (i + 1)));
            cells.put(ask[i] + 1, String.valueOf(100L * (5 - i) + t.tick));
        }
        return stuffTable(cells);
    }

    /** A one-row "tb1.0" StuffTable whose cells are 20-character UTF-16 strings. */
    private static byte[] stuffTable(Map<Integer, String> cells) {
        int width = 40;
        ByteBuffer b = ByteBuffer.allocate(24 + cells.size() * (4 + width + 1) + 2).order(ByteOrder.LITTLE_ENDIAN);
        b.put("tb1.0\0".getBytes(StandardCharsets.US_ASCII)).putInt(1).putInt(0).putInt(0)
                .putShort((short) 0).putShort((short) 0).putShort((short) cells.size());
        for (int field : cells.keySet()) {
            b.putShort((short) field).put((byte) width).put((byte) 0);
        }
        b.putShort((short) 0);
        for (String value : cells.values()) {
            byte[] text = value.getBytes(StandardCharsets.UTF_16LE);
            byte[] cell = new byte[width];
            System.arraycopy(text, 0, cell, 0, Math.min(width, text.length));
            b.put(cell).put((byte) 0);
        }
        return b.array();
    }

    /**
     * A "cv2.0" curve of one point a minute (09:15-09:25 opening, 14:57-15:00 closing), in a raw
     * Snappy block: time, indicative price, state, matched volume, unmatched buy and sell.
     */
    private static byte[] auctionCurve(StandInData.Stock s, boolean opening) {
        int start = opening ? 9 * 60 + 15 : 14 * 60 + 57;
        int points = opening ? 11 : 4;
        long midnight = LocalDate.now().atStartOfDay(ZoneId.of("Asia/Shanghai")).toEpochSecond();
        int[][] fields = {{0x2000 | 1}, {0x1000 | 10}, {0x3000 | 12}, {0x2000 | 49}, {0x2000 | 27}, {0x2000 | 33}};
        int rowWidth = 4 + 4 + 2 + 4 + 4 + 4;
        int headerEnd = 6 + 4 + 4 + 4 + 2 + 2 + 2 + fields.length * 4 + 2 + 3 * 6;
        ByteBuffer b = ByteBuffer.allocate(headerEnd + points * rowWidth).order(ByteOrder.LITTLE_ENDIAN);
        b.put("cv2.0\0".getBytes(StandardCharsets.US_ASCII)).putInt(points).putInt(0).putInt(0)
                .putShort((short) headerEnd).putShort((short) rowWidth).putShort((short) fields.length);
        for (int[] field : fields) {
            b.putShort((short) field[0]).put((byte) 0).put((byte) 0);
        }
        double high = s.prevClose;
        double low = s.prevClose;
        double[] prices = new double[points];
        for (int i = 0; i < points; i++) {
            prices[i] = Math.round(s.prevClose * (1 + StandInData.wave(s, i + (opening ? 0 : 100)) / 2) * 100) / 100.0;
            high = Math.max(high, prices[i]);
            low = Math.min(low, prices[i]);
        }
        b.putShort((short) 3);
        b.putShort((short) (0x1000 | 6)).putInt(hxLong(s.prevClose));
        b.putShort((short) (0x1000 | 8)).putInt(hxLong(high));
        b.putShort((short) (0x1000 | 9)).putInt(hxLong(low));
        for (int i = 0; i < points; i++) {
            // Matched volume and the unmatched buy and sell sizes grow by a fixed amount each
            // minute, not from the orders in the auction.
            b.putInt((int) (midnight + (start + i) * 60L)).putInt(hxLong(prices[i])).putShort((short) 0)
                    .putInt(1000 * (i + 1)).putInt(500 + 37 * i).putInt(300 + 23 * i);
        }
        return snappyLiterals(b.array());
    }

    /** Price with two decimals: mantissa, exponent 2, bit 31 for division. */
    private static int hxLong(double price) {
        return (int) (0x80000000L | (2L << 28) | Math.round(price * 100));
    }

    private static byte[] snappyLiterals(byte[] data) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int length = data.length;
        while (length >= 0x80) {
            out.write((length & 0x7f) | 0x80);
            length >>>= 7;
        }
        out.write(length);
        for (int pos = 0; pos < data.length; pos += 60) {
            int chunk = Math.min(60, data.length - pos);
            out.write((chunk - 1) << 2);
            out.write(data, pos, chunk);
        }
        return out.toByteArray();
    }

    private static ByteBuffer readFrame(DataInputStream in) throws IOException {
        byte[] header = new byte[13];
        try {
            in.readFully(header);
        } catch (java.io.EOFException e) {
            return null;
        }
        for (int i = 0; i < 4; i++) {
            if (header[i] != MAGIC[i]) {
                throw new IOException("not an FDFD frame");
            }
        }
        byte[] packet = new byte[Integer.parseInt(new String(header, 4, 8, StandardCharsets.US_ASCII), 16)];
        in.readFully(packet);
        return ByteBuffer.wrap(packet).order(ByteOrder.LITTLE_ENDIAN);
    }

    static void write(OutputStream out, byte[] packet) throws IOException {
        byte[] length = String.format("%08x", packet.length).getBytes(StandardCharsets.US_ASCII);
        synchronized (out) {
            out.write(MAGIC);
            out.write(length);
            out.write(0);
            out.write(packet);
            out.flush();
        }
    }

    private static Map<String, String> keyValues(byte[] text, String separator) {
        Map<String, String> values = new LinkedHashMap<>();
        for (String line : new String(text, StandardCharsets.UTF_8).split(separator)) {
            int eq = line.indexOf('=');
            if (eq > 0) {
                values.put(line.substring(0, eq), line.substring(eq + 1));
            }
        }
        return values;
    }

    private static String crc(String text) {
        CRC32 crc = new CRC32();
        crc.update(text.getBytes(StandardCharsets.UTF_8));
        return Long.toHexString(crc.getValue());
    }

    private static String money(double value) {
        return String.format(java.util.Locale.US, "%.2f", value);
    }
}
