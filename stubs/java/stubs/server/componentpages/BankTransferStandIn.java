/*
 * Part of the stand-in server (see stubs.server.StandInServer): the bank-to-securities page of
 * com/evtanix/android/component (WeiTuoBankToStockLayout, frame 2621 page 1826), answered from the
 * data file stubs/data/server/bank_transfer.json (system property evtanix.server.banktransfer.data:
 * each trading account's banks, their passwords and balances) and the logged-in account; transfers
 * move money from the bank's balance to the account's cash, kept in memory.
 *   page:      no reqctrl -> ctrls 116 the account's banks, one a line, 104 empty; ctrlFlags 96 and 103
 *              0x8000000 (hidden) when none of the account's banks has a password
 *   balance:   reqctrl 6015, ctrls 116 bank index, 103 bank password, 120 the account's password
 *              -> ctrls 116, 104 "bank name\nbalance\n"
 *   transfer:  reqctrl 6011, ctrls 116, 96 bank password, 97 the account's password, 98 amount
 *              -> text 3014 (the confirmation) and the transfer waits; reqctrl 6013 carries it out -> text 3000
 *   errors:    no login -> text 3026; a wrong password, a bad amount or more than the bank holds -> text 3010
 */
package stubs.server.componentpages;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import stubs.server.Market;

public final class BankTransferStandIn {

    static final int FRAME_ID = 2621;
    static final int PAGE_ID = 1826;
    static final int HIDDEN = 0x8000000;

    private static JsonObject banks;
    /** The transfer that waits for its confirmation, by account: bank index and amount. */
    private static final Map<String, double[]> PENDING = new HashMap<>();

    private BankTransferStandIn() {
    }

    /** The answer of the page's request, or null where the request is not the page's. */
    public static synchronized JsonObject answer(Market.Account account, int frameId, int pageId, String text) {
        if (frameId != FRAME_ID || pageId != PAGE_ID) {
            return null;
        }
        if (account == null) {
            return text(3026, "Please log in to the trading account first");
        }
        Map<String, String> values = new HashMap<>();
        Map<Integer, String> ctrls = new HashMap<>();
        for (String line : (text == null ? "" : text).split("\r?\n")) {
            int eq = line.indexOf('=');
            if (eq > 0) {
                values.put(line.substring(0, eq).trim(), line.substring(eq + 1).trim());
            }
        }
        for (Map.Entry<String, String> e : values.entrySet()) {
            if (e.getKey().startsWith("ctrlid_")) {
                ctrls.put(Integer.parseInt(e.getValue()), values.get("ctrlvalue_" + e.getKey().substring(7)));
            }
        }
        JsonArray list = banks().has(account.account) ? banks().getAsJsonArray(account.account) : new JsonArray();
        String reqctrl = values.get("reqctrl");
        if ("6013".equals(reqctrl)) {
            double[] pending = PENDING.remove(account.account);
            if (pending == null) {
                return text(3010, "No transfer waits for confirmation");
            }
            JsonObject bank = list.get((int) pending[0]).getAsJsonObject();
            bank.addProperty("balance", bank.get("balance").getAsDouble() - pending[1]);
            account.cash += pending[1];
            return text(3000, "Transferred " + money(pending[1]) + " from " + bank.get("name").getAsString()
                    + "; available cash " + money(account.cash - account.frozenCash));
        }
        if (!"6011".equals(reqctrl) && !"6015".equals(reqctrl)) {
            return page(list, null);
        }
        boolean transfer = "6011".equals(reqctrl);
        JsonObject bank = bank(list, ctrls.get(116));
        if (bank == null) {
            return text(3010, "Choose a bank");
        }
        String bankPassword = bank.get("password").getAsString();
        if (!bankPassword.isEmpty() && !bankPassword.equals(ctrls.get(transfer ? 96 : 103))) {
            return text(3010, "Wrong bank password");
        }
        if (!account.password.equals(ctrls.get(transfer ? 97 : 120))) {
            return text(3010, "Wrong " + (transfer ? "trading" : "fund") + " password");
        }
        double balance = bank.get("balance").getAsDouble();
        if (!transfer) {
            return page(list, bank.get("name").getAsString() + "\n" + money(balance) + "\n");
        }
        double amount;
        try {
            amount = Double.parseDouble(ctrls.get(98));
        } catch (NumberFormatException | NullPointerException e) {
            return text(3010, "Not an amount: " + ctrls.get(98));
        }
        if (amount <= 0 || amount > balance) {
            return text(3010, "The bank holds " + money(balance) + "; " + money(amount) + " cannot be transferred");
        }
        PENDING.put(account.account, new double[] {Integer.parseInt(ctrls.get(116)), amount});
        return text(3014, "Transfer " + money(amount) + " from " + bank.get("name").getAsString()
                + " to account " + account.account + "?");
    }

    private static JsonObject bank(JsonArray list, String index) {
        try {
            int i = Integer.parseInt(index);
            return i >= 0 && i < list.size() ? list.get(i).getAsJsonObject() : null;
        } catch (NumberFormatException | NullPointerException e) {
            return null;
        }
    }

    private static JsonObject page(JsonArray list, String balance) {
        StringBuilder names = new StringBuilder();
        boolean anyPassword = false;
        for (JsonElement e : list) {
            JsonObject bank = e.getAsJsonObject();
            names.append(names.length() > 0 ? "\n" : "").append(bank.get("name").getAsString());
            anyPassword |= !bank.get("password").getAsString().isEmpty();
        }
        JsonObject ctrls = new JsonObject();
        ctrls.addProperty("116", names.toString());
        ctrls.addProperty("104", balance == null ? "" : balance);
        JsonObject flags = new JsonObject();
        for (String id : new String[] {"116", "96", "97", "103", "120", "104"}) {
            flags.addProperty(id, !anyPassword && (id.equals("96") || id.equals("103")) ? HIDDEN : 0);
        }
        JsonObject json = new JsonObject();
        json.addProperty("type", "ctrl");
        json.add("ctrls", ctrls);
        json.add("ctrlFlags", flags);
        return json;
    }

    private static JsonObject text(int id, String content) {
        JsonObject json = new JsonObject();
        json.addProperty("type", "text");
        json.addProperty("id", id);
        json.addProperty("title", "Bank to securities");
        json.addProperty("content", content);
        return json;
    }

    private static String money(double value) {
        return String.format(Locale.ROOT, "%.2f", value);
    }

    private static JsonObject banks() {
        if (banks == null) {
            String path = System.getProperty("evtanix.server.banktransfer.data", "stubs/data/server/bank_transfer.json");
            try {
                banks = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8))
                        .getAsJsonObject().getAsJsonObject("banks");
            } catch (IOException e) {
                throw new IllegalStateException("bank transfer stand-in data not read", e);
            }
        }
        return banks;
    }
}
