/*
 * Part of the stand-in server (see stubs.server.StandInServer), for the stock app's login pages: the
 * country and area codes of the phone login's area page (MobileCountryCodeSelect: frame and page
 * 2027). The answer is a resource, GBK text of one JSON object: "AuthCountryCode", the list as XML
 * items (chinese_country, pinyin, country_code, popular) read from stubs/data/server/country_codes.xml
 * (system property evtanix.server.countrycodes), and "AuthCountryCodeMd5", the MD5 of that list in hex.
 */
package stubs.server.plat;

import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Base64;
import java.util.Locale;

import stubs.server.StandInServer;

public final class CountryCodeStandIn {

    static final int COUNTRY_CODES = 2027;

    private CountryCodeStandIn() {
    }

    /** The answer to the area page's request, or null for any other page. */
    public static JsonObject answer(int frameId, int pageId) {
        if (frameId != COUNTRY_CODES || pageId != COUNTRY_CODES) {
            return null;
        }
        try {
            String list = new String(Files.readAllBytes(Paths.get(System.getProperty("evtanix.server.countrycodes",
                    "stubs/data/server/country_codes.xml"))), StandardCharsets.UTF_8);
            JsonObject body = new JsonObject();
            body.addProperty("AuthCountryCode", list);
            body.addProperty("AuthCountryCodeMd5", StandInServer.md5(list).toLowerCase(Locale.ROOT));
            JsonObject json = new JsonObject();
            json.addProperty("type", "resource");
            json.addProperty("data", Base64.getEncoder().encodeToString(body.toString().getBytes(Charset.forName("GBK"))));
            return json;
        } catch (IOException e) {
            throw new IllegalStateException("country codes not read", e);
        }
    }
}
