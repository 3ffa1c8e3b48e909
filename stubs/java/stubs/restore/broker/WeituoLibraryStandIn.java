package stubs.restore.broker;

import com.evtanix.restore.core.lua.BrokerProtocolOwnership;
import java.io.DataInputStream;
import java.io.IOException;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.function.Consumer;

/**
 * Stand-in for the maker's native trading library libweituo.so, which can't be had here: the part
 * that core/lua/MasterModuleBridge hands to it. It keeps the password login's host configuration,
 * holds the session's 16-byte request key, opens the broker TCP session to the branch address of
 * the login packet's route (its broker nature: ip and port, which the quote stand-in answers from
 * stubs/data/restore/brokers.csv), agrees the key with the broker (BrokerServerStandIn) by sending
 * it first with the quote session id, sends the login packet and each business request and hands
 * back the reply of the same packet id, and keeps the heartbeat that BrokerProtocolOwnership
 * describes (an echo packet of its type, size and sequence offset, every 80 s; no echo back by the
 * next one ends the session). What happens goes out as the library's log lines, which
 * BrokerNativeLogParser reads.
 */
public final class WeituoLibraryStandIn {
    private static final Map<String, String> HOST = new HashMap<>();
    private static byte[] key;
    private static Session session;
    private static volatile Consumer<byte[]> logListener = line -> { };

    private WeituoLibraryStandIn() {
    }

    public static void setLogListener(Consumer<byte[]> listener) {
        logListener = listener;
    }

    /** A new login's host configuration; it comes with a new request key for its session. */
    public static synchronized void configureHost(Map<String, String> configuration) {
        HOST.clear();
        HOST.putAll(configuration);
        key = new byte[16];
        new SecureRandom().nextBytes(key);
    }

    /** A copy of the session's request key. */
    public static synchronized byte[] requestKey() {
        if (key == null) {
            throw new IllegalStateException("券商登录配置尚未设置");
        }
        return key.clone();
    }

    /** The broker account of the host configuration. */
    public static synchronized String account() {
        return HOST.get("brokerAccount");
    }

    /** Opens the broker session of the login packet's route, sends the packet and returns its reply. */
    public static byte[] login(byte[] packet, int packetId, long timeoutMillis)
            throws IOException, TimeoutException, InterruptedException {
        Session opened;
        synchronized (WeituoLibraryStandIn.class) {
            close();
            String sessionId = HOST.getOrDefault("quoteSessionId", "");
            String nature = BrokerWire.loginFields(BrokerWire.openRequest(packet, key, sessionId)).getOrDefault(17, "");
            String ip = BrokerWire.jsonValue(nature, "ip");
            String port = BrokerWire.jsonValue(nature, "port");
            if (ip == null || port == null) {
                throw new IOException("券商营业部地址缺失");
            }
            opened = new Session(ip, Integer.parseInt(port.trim()), key, sessionId);
            session = opened;
        }
        log("CXiaDanUser::Login: " + account());
        return opened.exchange(packet, packetId, timeoutMillis);
    }

    /** Sends a business request over the open session and returns the reply of [packetId]. */
    public static byte[] request(byte[] packet, int packetId, long timeoutMillis)
            throws IOException, TimeoutException, InterruptedException {
        Session current;
        synchronized (WeituoLibraryStandIn.class) {
            current = session;
        }
        if (current == null) {
            throw new IOException("券商交易连接未建立");
        }
        return current.exchange(packet, packetId, timeoutMillis);
    }

    /** Ends the session (logout, a new login, a refused login). */
    public static synchronized void close() {
        if (session != null) {
            session.close();
            session = null;
        }
    }

    private static void log(String line) {
        logListener.accept(line.getBytes(StandardCharsets.UTF_8));
    }

    /** One broker TCP session: a reader that hands out replies by packet id, and the heartbeat. */
    private static final class Session {
        private final Socket socket;
        private final Map<Integer, CompletableFuture<byte[]>> waiting = new ConcurrentHashMap<>();
        private volatile boolean closed;
        private volatile int echoPending = -1;
        private volatile long echoSentAt;

        Session(String host, int port, byte[] key, String sessionId) throws IOException {
            log("CWtGwService::OnSessionConnect " + host + ":" + port);
            socket = new Socket(host, port);
            DataInputStream in = new DataInputStream(socket.getInputStream());
            byte[] id = sessionId.getBytes(StandardCharsets.UTF_8);
            byte[] hello = new byte[16 + id.length];
            System.arraycopy(key, 0, hello, 0, 16);
            System.arraycopy(id, 0, hello, 16, id.length);
            BrokerWire.write(socket.getOutputStream(), hello);
            if (BrokerWire.read(in) == null) {
                socket.close();
                throw new IOException("券商握手失败");
            }
            log("SERVER_SESSION_STATUS_HANDSHAKED");
            daemon("weituo-reader", () -> readReplies(in));
            daemon("weituo-echo", this::heartbeat);
        }

        byte[] exchange(byte[] packet, int packetId, long timeoutMillis)
                throws IOException, TimeoutException, InterruptedException {
            CompletableFuture<byte[]> reply = new CompletableFuture<>();
            waiting.put(packetId, reply);
            try {
                BrokerWire.write(socket.getOutputStream(), packet);
                return reply.get(timeoutMillis, TimeUnit.MILLISECONDS);
            } catch (ExecutionException e) {
                throw new IOException(e.getCause().getMessage(), e.getCause());
            } finally {
                waiting.remove(packetId);
            }
        }

        private void readReplies(DataInputStream in) {
            try {
                byte[] packet;
                while ((packet = BrokerWire.read(in)) != null) {
                    if (BrokerWire.le(packet).getShort(0) == BrokerProtocolOwnership.SEND_ECHO_HEAD_LENGTH_SIGNED) {
                        if (BrokerWire.le(packet).getInt(BrokerProtocolOwnership.SEND_ECHO_SEQUENCE_OFFSET) == echoPending) {
                            echoPending = -1;
                            log("WtServer - echo time: " + (System.currentTimeMillis() - echoSentAt) + " ms");
                        }
                        continue;
                    }
                    CompletableFuture<byte[]> reply = waiting.get(BrokerWire.le(packet).getInt(2));
                    if (reply != null) {
                        reply.complete(packet);
                    }
                }
            } catch (IOException e) {
                // The connection ended.
            }
            if (!closed) {
                close();
                log("wt server disconnected");
            }
        }

        private void heartbeat() {
            try {
                for (int sequence = 1; !closed; sequence++) {
                    byte[] echo = new byte[BrokerProtocolOwnership.SEND_ECHO_PACKET_BYTES];
                    BrokerWire.le(echo).putShort(0, (short) BrokerProtocolOwnership.SEND_ECHO_HEAD_LENGTH_SIGNED)
                            .putInt(6, BrokerProtocolOwnership.SEND_ECHO_TYPE)
                            .putInt(BrokerProtocolOwnership.SEND_ECHO_SEQUENCE_OFFSET, sequence);
                    echoPending = sequence;
                    echoSentAt = System.currentTimeMillis();
                    BrokerWire.write(socket.getOutputStream(), echo);
                    log("CWTServerSessionInfo::SendEcho " + sequence);
                    Thread.sleep(BrokerProtocolOwnership.OBSERVED_HEARTBEAT_INTERVAL_MILLIS);
                    if (echoPending == sequence && !closed) {
                        close();
                        log("WtServer - no echo response, disconnected");
                    }
                }
            } catch (IOException | InterruptedException e) {
                // The session ended.
            }
        }

        void close() {
            closed = true;
            waiting.values().forEach(reply -> reply.completeExceptionally(new IOException("券商交易连接已断开")));
            try {
                socket.close();
            } catch (IOException e) {
                // Already closed.
            }
        }

        private static void daemon(String name, Runnable body) {
            Thread thread = new Thread(body, name);
            thread.setDaemon(true);
            thread.start();
        }
    }
}
