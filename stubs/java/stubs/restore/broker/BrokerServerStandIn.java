package stubs.restore.broker;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import javax.crypto.Cipher;
import stubs.restore.quote.StandInData;

/**
 * Stand-in for the broker's trading server, which can't be reached here. It listens on
 * evtanix.server.host : evtanix.server.port.broker (default 8002), which the quote stand-in hands
 * out as every branch's trading address. A session starts with the key that the library
 * (WeituoLibraryStandIn) sends with the quote session id; each request in the app's framing
 * (BrokerWire: head, CRC, Base64, AES with that key) is answered in the framing that core/lua's
 * decoders read. The password login (frame 2602) checks account and password against
 * stubs/data/restore/accounts.csv; the queries of positions and funds (page 1891), the day's
 * orders (1811) and deals (1810) are answered with StuffTables computed from that account's state;
 * limit buy (1820) and sell (1821) orders are accepted (3004 / 3006) or refused with a reason
 * (3005 / 3007: no such stock, not enough cash, not enough shares). An accepted order fills at once,
 * in full, at its limit price: cash and holdings change, and it shows in the day's orders and
 * deals. Positions are valued at the quote stand-in's price (stocks.csv). Echo packets come back.
 */
public final class BrokerServerStandIn {
    private static final DateTimeFormatter CLOCK = DateTimeFormatter.ofPattern("HH:mm:ss");
    private static final AtomicInteger CONTRACTS = new AtomicInteger(100000);
    private static Map<String, Account> accounts;
    private static ServerSocket server;

    private BrokerServerStandIn() {
    }

    public static synchronized void start() throws IOException {
        if (server != null) {
            return;
        }
        accounts = accounts();
        String host = System.getProperty("evtanix.server.host", "127.0.0.1");
        try {
            server = new ServerSocket(Integer.getInteger("evtanix.server.port.broker", 8002), 50, InetAddress.getByName(host));
        } catch (java.net.BindException e) {
            // The port is taken by another process: a free one, and the setting points at it.
            server = new ServerSocket(0, 50, InetAddress.getByName(host));
        }
        System.setProperty("evtanix.server.port.broker", String.valueOf(server.getLocalPort()));
        Thread acceptor = new Thread(() -> {
            while (true) {
                try {
                    Socket socket = server.accept();
                    Thread session = new Thread(() -> serve(socket), "broker-stand-in-session");
                    session.setDaemon(true);
                    session.start();
                } catch (IOException e) {
                    return;
                }
            }
        }, "broker-stand-in");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    /** One holding: shares and cost price. */
    private static final class Holding {
        long shares;
        BigDecimal cost;
    }

    /** One account's state: password, cash, holdings, and the day's orders and deals (rows of text). */
    private static final class Account {
        String id;
        String password;
        BigDecimal cash;
        final Map<String, Holding> holdings = new LinkedHashMap<>();
        final List<String[]> orders = new ArrayList<>();
        final List<String[]> deals = new ArrayList<>();
    }

    private static void serve(Socket socket) {
        try (Socket s = socket) {
            DataInputStream in = new DataInputStream(s.getInputStream());
            OutputStream out = s.getOutputStream();
            byte[] hello = BrokerWire.read(in);
            if (hello == null || hello.length < 16) {
                return;
            }
            byte[] key = Arrays.copyOf(hello, 16);
            String sessionId = new String(hello, 16, hello.length - 16, StandardCharsets.UTF_8);
            BrokerWire.write(out, new byte[0]);
            Account account = null;
            byte[] packet;
            while ((packet = BrokerWire.read(in)) != null) {
                ByteBuffer head = BrokerWire.le(packet);
                if (head.getShort(0) == -3) {
                    BrokerWire.write(out, packet);
                    continue;
                }
                int packetId = head.getInt(2);
                byte[] plain;
                try {
                    plain = BrokerWire.openRequest(packet, key, sessionId);
                } catch (IllegalArgumentException e) {
                    BrokerWire.write(out, login(packetId, key, text("请求失败", e.getMessage(), 0, -1)));
                    continue;
                }
                if (head.getInt(6) == BrokerWire.LOGIN_TYPE) {
                    Map<Integer, String> fields = BrokerWire.loginFields(plain);
                    Account found = accounts.get(fields.getOrDefault(2, ""));
                    String refusal = found == null ? "客户号不存在"
                            : found.password.equals(fields.get(3)) ? null : "交易密码错误";
                    account = refusal == null ? found : null;
                    // A signed-in account's answer is the session's DES key (resource type 4); a refusal is a text.
                    BrokerWire.write(out, refusal == null ? login(packetId, key, new byte[] {4}, ones())
                            : login(packetId, key, text("登录失败", refusal, 0, -1)));
                } else {
                    BrokerWire.write(out, business(packetId, plain, account, key));
                }
            }
        } catch (IOException | RuntimeException e) {
            // The client went away or sent a malformed frame: the connection ends.
        }
    }

    private static byte[] ones() {
        byte[] key = new byte[16];
        Arrays.fill(key, (byte) 1);
        return key;
    }

    /** A business request's answer: 0 a StuffTable, 1 a text. */
    private static byte[] business(int packetId, byte[] plain, Account account, byte[] key) {
        Map<String, String> frame = new HashMap<>();
        Map<String, String> page = new HashMap<>();
        Map<String, String> target = frame;
        for (String line : new String(plain, StandardCharsets.UTF_8).replace("\0", "").split("\r?\n")) {
            int eq = line.indexOf('=');
            if (line.startsWith("[")) {
                target = line.equals("[frame]") ? frame : page;
            } else if (eq > 0) {
                target.put(line.substring(0, eq), line.substring(eq + 1));
            }
        }
        int instance = Integer.parseInt(frame.getOrDefault("reqPage", "0"));
        int frameId = Integer.parseInt(frame.getOrDefault("id", "0"));
        Map<String, String> controls = new HashMap<>();
        for (int i = 0; page.containsKey("ctrlid_" + i); i++) {
            controls.put(page.get("ctrlid_" + i), page.getOrDefault("ctrlvalue_" + i, ""));
        }
        byte[][] answer;
        if (account == null || !account.id.equals(frame.get("wtaccount"))) {
            answer = text("提示", "请先登录交易账户", 0, -1);
        } else {
            synchronized (account) {
                switch (page.getOrDefault("id", "")) {
                    case "1891": answer = positions(account); break;
                    case "1811": answer = table("当日委托", ORDER_COLUMNS, account.orders, null); break;
                    case "1810": answer = table("当日成交", DEAL_COLUMNS, account.deals, null); break;
                    case "1820": answer = order(account, true, controls); break;
                    case "1821": answer = order(account, false, controls); break;
                    default: answer = text("提示", "暂不支持该业务（页面 " + page.get("id") + "）", 0, -1);
                }
            }
        }
        byte[] body = BrokerWire.aes(Cipher.ENCRYPT_MODE, key, answer[1]);
        return ByteBuffer.allocate(26 + body.length).order(ByteOrder.LITTLE_ENDIAN)
                .putShort((short) 26).putInt(packetId).putInt(answer[0][0]).putShort((short) instance)
                .putInt(body.length).putInt(frameId).putInt(0).putShort((short) 0xff00).put(body).array();
    }

    /** The login's answer: a 32-byte head (AES transport, result code), the AES body in Base64. */
    private static byte[] login(int packetId, byte[] key, byte[]... answer) {
        byte[] body = Base64.getEncoder().encode(BrokerWire.aes(Cipher.ENCRYPT_MODE, key, answer[1]));
        return ByteBuffer.allocate(32 + body.length).order(ByteOrder.LITTLE_ENDIAN)
                .putShort((short) 32).putInt(packetId).putInt(0x70000000 | answer[0][0]).putShort((short) 0xff03)
                .putInt(body.length).putInt(2602).putInt(0).putShort((short) 0xff03).putShort((short) 0)
                .putInt(answer[0][0] == 4 ? 0 : -1).put(body).array();
    }

    /** A text resource (type 1): title, content, then the tip id and the return code. */
    private static byte[][] text(String title, String content, int id, int returnCode) {
        ByteBuffer b = ByteBuffer.allocate(16 + 2 * (title.length() + content.length())).order(ByteOrder.LITTLE_ENDIAN);
        utf16(b, title);
        utf16(b, content);
        b.putShort((short) 0).putInt(id).putShort((short) 0).putInt(returnCode);
        return new byte[][] {{1}, b.array()};
    }

    private static void utf16(ByteBuffer b, String value) {
        b.putShort((short) value.length()).put(value.getBytes(StandardCharsets.UTF_16LE));
    }

    private static final String[] POSITION_COLUMNS =
            {"证券代码", "证券名称", "股票余额", "可用数量", "成本价", "当前价", "参考市值", "参考盈亏", "盈亏比例"};
    private static final String[] ORDER_COLUMNS =
            {"委托时间", "证券代码", "证券名称", "操作", "委托价格", "委托数量", "成交数量", "成交均价", "委托状态", "合同编号"};
    private static final String[] DEAL_COLUMNS =
            {"成交时间", "证券代码", "证券名称", "操作", "成交价格", "成交数量", "成交金额", "合同编号"};

    /** The holdings at the quote's price, with the account's funds in the table's extra fields. */
    private static byte[][] positions(Account account) {
        List<String[]> rows = new ArrayList<>();
        BigDecimal marketValue = BigDecimal.ZERO;
        BigDecimal profit = BigDecimal.ZERO;
        for (Map.Entry<String, Holding> entry : account.holdings.entrySet()) {
            StandInData.Stock stock = StandInData.stock(entry.getKey());
            Holding h = entry.getValue();
            BigDecimal price = stock == null ? h.cost : BigDecimal.valueOf(StandInData.tick(stock).price);
            BigDecimal shares = BigDecimal.valueOf(h.shares);
            BigDecimal value = price.multiply(shares);
            BigDecimal gain = price.subtract(h.cost).multiply(shares);
            marketValue = marketValue.add(value);
            profit = profit.add(gain);
            rows.add(new String[] {entry.getKey(), stock == null ? "" : stock.name, String.valueOf(h.shares),
                    String.valueOf(h.shares), money(h.cost), money(price), money(value), money(gain),
                    money(gain.multiply(BigDecimal.valueOf(100)).divide(h.cost.multiply(shares), 2, RoundingMode.HALF_UP)) + "%"});
        }
        Map<Integer, String> funds = new LinkedHashMap<>();
        funds.put(36622, money(account.cash));
        funds.put(36623, money(account.cash));
        funds.put(36624, "0.00");
        funds.put(36625, money(account.cash));
        funds.put(36626, money(marketValue));
        funds.put(36627, "0.00");
        funds.put(36628, money(account.cash.add(marketValue)));
        funds.put(36629, money(profit));
        funds.put(36630, money(account.cash));
        return table("资金股份", POSITION_COLUMNS, rows, funds);
    }

    /** A limit order of the account: checked, then filled in full at its price. */
    private static byte[][] order(Account account, boolean buy, Map<String, String> controls) {
        String code = controls.getOrDefault("2102", "");
        StandInData.Stock stock = StandInData.stock(code);
        long shares = Long.parseLong(controls.getOrDefault(buy ? "36615" : "36621", "0"));
        BigDecimal price = new BigDecimal(controls.getOrDefault("2127", "0"));
        BigDecimal amount = price.multiply(BigDecimal.valueOf(shares));
        Holding holding = account.holdings.get(code);
        String refusal = stock == null ? "证券代码不存在"
                : buy && account.cash.compareTo(amount) < 0 ? "可用资金不足"
                : !buy && (holding == null || holding.shares < shares) ? "可用股份不足" : null;
        if (refusal != null) {
            return text("委托失败", refusal, buy ? 3005 : 3007, -1);
        }
        if (buy) {
            if (holding == null) {
                holding = new Holding();
                holding.cost = BigDecimal.ZERO;
                account.holdings.put(code, holding);
            }
            BigDecimal paid = holding.cost.multiply(BigDecimal.valueOf(holding.shares)).add(amount);
            holding.shares += shares;
            holding.cost = paid.divide(BigDecimal.valueOf(holding.shares), 3, RoundingMode.HALF_UP);
            account.cash = account.cash.subtract(amount);
        } else {
            holding.shares -= shares;
            if (holding.shares == 0) {
                account.holdings.remove(code);
            }
            account.cash = account.cash.add(amount);
        }
        String contract = String.valueOf(CONTRACTS.incrementAndGet());
        String clock = ZonedDateTime.now(ZoneId.of("Asia/Shanghai")).format(CLOCK);
        String side = buy ? "买入" : "卖出";
        account.orders.add(new String[] {clock, code, stock.name, side, money(price), String.valueOf(shares),
                String.valueOf(shares), money(price), "已成", contract});
        account.deals.add(new String[] {clock, code, stock.name, side, money(price), String.valueOf(shares), money(amount), contract});
        return text("委托成功", "委托已提交，合同编号：" + contract, buy ? 3004 : 3006, 0);
    }

    /**
     * A StuffTable (resource type 0) as BrokerStuffTableDecoder reads it: head, text columns of 20
     * UTF-16 characters, title, column names and [extra] string fields, then the rows' cells.
     */
    private static byte[][] table(String title, String[] columns, List<String[]> rows, Map<Integer, String> extra) {
        int width = 40;
        ByteBuffer b = ByteBuffer.allocate(8192 + rows.size() * columns.length * (width + 1)).order(ByteOrder.LITTLE_ENDIAN);
        b.put("tb1.0\0".getBytes(StandardCharsets.US_ASCII)).putInt(rows.size()).putInt(0).putInt(0)
                .putShort((short) 0).putShort((short) 0).putShort((short) columns.length);
        for (int i = 0; i < columns.length; i++) {
            b.putShort((short) (2100 + i)).put((byte) width).put((byte) 0);
        }
        utf16(b, title);
        for (String column : columns) {
            utf16(b, column);
        }
        Map<Integer, String> fields = extra == null ? Map.of() : extra;
        b.putShort((short) fields.size());
        fields.forEach((id, value) -> {
            b.putShort((short) (int) id);
            utf16(b, value);
        });
        b.putShort(18, (short) b.position());
        for (String[] row : rows) {
            for (String cell : row) {
                byte[] text = Arrays.copyOf(cell.getBytes(StandardCharsets.UTF_16LE), width);
                b.put(text).put((byte) 0);
            }
        }
        return new byte[][] {{0}, Arrays.copyOf(b.array(), b.position())};
    }

    private static String money(BigDecimal value) {
        return value.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    private static Map<String, Account> accounts() throws IOException {
        Map<String, Account> result = new HashMap<>();
        for (String line : Files.readAllLines(StandInData.DIR.resolve("accounts.csv"), StandardCharsets.UTF_8)) {
            if (line.isBlank() || line.startsWith("#")) {
                continue;
            }
            String[] f = line.split(",");
            Account account = new Account();
            account.id = f[0];
            account.password = f[1];
            account.cash = new BigDecimal(f[2]);
            for (String item : f.length > 3 ? f[3].split(";") : new String[0]) {
                String[] h = item.split(":");
                Holding holding = new Holding();
                holding.shares = Long.parseLong(h[1]);
                holding.cost = new BigDecimal(h[2]);
                account.holdings.put(h[0], holding);
            }
            result.put(account.id, account);
        }
        return result;
    }
}
