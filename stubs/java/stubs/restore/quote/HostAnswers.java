package stubs.restore.quote;

import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import javax.crypto.Cipher;

/**
 * The host pages that the quote session of the broker login asks for (core/lua
 * HostPhoneBindingProtocol, BrokerRouteDirectoryProtocol, BrokerYybNatureProtocol): the host RSA
 * key (2026), a phone verification code (1101: the code is "sent" by printing it, as the SMS of
 * this machine, and kept for the phone), the phone login with that code (1001: binds the phone to
 * the session's host user, whose identity becomes AUTHENTICATED), the broker directory (2019) and
 * a broker branch's trading address (3850), both from stubs/data/restore/brokers.csv (the port
 * setting evtanix.server.port.broker, the broker stand-in's, stands before the file's port).
 */
public final class HostAnswers {
    static final int PAGE_RSA_KEY = 2026;
    static final int PAGE_PHONE_CODE = 1101;
    static final int PAGE_PHONE_LOGIN = 1001;
    static final int PAGE_BROKER_DIRECTORY = 2019;
    static final int PAGE_BROKER_NATURE = 3850;
    private static final int XML = 9;
    private static final int BINARY = 6;
    private static final int JSON = 11;
    private static final Charset GBK = Charset.forName("GBK");
    private static final KeyPair RSA = rsa();
    private static final String RSA_VERSION = "1";
    /** The last code sent to each phone. */
    private static final Map<String, String> CODES = new ConcurrentHashMap<>();

    private HostAnswers() {
    }

    /** The answer's resource type and body. */
    record Answer(int type, byte[] body) {
    }

    /** The last verification code that the stand-in sent to [phone], or null. */
    public static String sentCode(String phone) {
        return CODES.get(phone);
    }

    static boolean handles(int pageId) {
        return pageId == PAGE_RSA_KEY || pageId == PAGE_PHONE_CODE || pageId == PAGE_PHONE_LOGIN
                || pageId == PAGE_BROKER_DIRECTORY || pageId == PAGE_BROKER_NATURE;
    }

    static Answer answer(int pageId, Map<String, String> lines, QuoteServerStandIn.Host host) {
        switch (pageId) {
            case PAGE_RSA_KEY:
                String pem = "-----BEGIN PUBLIC KEY-----\n"
                        + Base64.getMimeEncoder().encodeToString(RSA.getPublic().getEncoded())
                        + "\n-----END PUBLIC KEY-----";
                return new Answer(JSON, ("{\"AuthPubRSAVer\":\"" + RSA_VERSION + "\",\"AuthPubRSAKey\":\""
                        + pem.replace("\r", "").replace("\n", "\\n") + "\"}").getBytes(StandardCharsets.UTF_8));
            case PAGE_PHONE_CODE:
                return new Answer(XML, phoneCode(lines.getOrDefault("url", "")).getBytes(GBK));
            case PAGE_PHONE_LOGIN:
                return new Answer(BINARY, phoneLogin(lines, host).getBytes(StandardCharsets.UTF_8));
            case PAGE_BROKER_DIRECTORY:
                return new Answer(XML, directory(lines.getOrDefault("yyblist", "")).getBytes(GBK));
            default:
                return new Answer(JSON, nature(lines.getOrDefault("yybinfo", "")).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static String phoneCode(String url) {
        String phone = null;
        for (String pair : url.substring(url.indexOf('?') + 1).split("&")) {
            if (pair.startsWith("mobile=")) {
                phone = decrypt(URLDecoder.decode(pair.substring(7), StandardCharsets.UTF_8));
            }
        }
        if (phone == null || !phone.matches("[0-9]{5,32}")) {
            return "<ret code=\"-1\" msg=\"手机号不正确\"/>";
        }
        String code = String.format("%06d", new SecureRandom().nextInt(1_000_000));
        CODES.put(phone, code);
        System.out.println("[quote stand-in] SMS to " + phone + ": verification code " + code);
        return "<ret code=\"0\" msg=\"验证码已发送\"/>";
    }

    private static String phoneLogin(Map<String, String> lines, QuoteServerStandIn.Host host) {
        String phone = decrypt(lines.getOrDefault("ctrlvalue_0", ""));
        String code = decrypt(lines.getOrDefault("ctrlvalue_1", ""));
        if (phone == null || code == null || !code.equals(CODES.get(phone))) {
            return "error=验证码错误\r\n";
        }
        CODES.remove(phone);
        QuoteServerStandIn.BOUND_USERS.add(host.userId);
        return QuoteServerStandIn.sessionLines(host);
    }

    /** Items of the directory for each broker id of "#27#!#". */
    private static String directory(String list) {
        StringBuilder xml = new StringBuilder("<wlh_query_yyb><ret code=\"0\" msg=\"\"/>");
        for (String[] b : StandInData.brokers()) {
            if (list.contains("#" + b[1] + "#")) {
                xml.append("<item wtid=\"").append(b[0]).append("\" qsid=\"").append(b[1])
                        .append("\" dtkltype=\"").append(b[2]).append("\" zztype=\"").append(b[3])
                        .append("\" getzb=\"").append(b[4]).append("\" name=\"").append(b[5]).append("\"/>");
            }
        }
        return xml.append("</wlh_query_yyb>").toString();
    }

    /** The trading address of the branch "wtid_qsid;": this machine and the broker stand-in's port. */
    private static String nature(String info) {
        String key = info.split(";")[0].trim();
        StringBuilder json = new StringBuilder("{\"data\":{");
        for (String[] b : StandInData.brokers()) {
            if (key.equals(b[0] + "_" + b[1])) {
                json.append('"').append(key).append("\":{\"wtid\":\"").append(b[0]).append("\",\"qsid\":\"").append(b[1])
                        .append("\",\"name\":\"").append(b[5]).append("\",\"ip\":\"")
                        .append(System.getProperty("evtanix.server.host", "127.0.0.1")).append("\",\"port\":\"")
                        .append(System.getProperty("evtanix.server.port.broker", b[6])).append("\"}");
            }
        }
        return json.append("}}").toString();
    }

    private static String decrypt(String base64) {
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, RSA.getPrivate());
            return new String(cipher.doFinal(Base64.getDecoder().decode(base64)), GBK);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            return null;
        }
    }

    private static KeyPair rsa() {
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(2048);
            return generator.generateKeyPair();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
