/*
 * Part of the stand-in server (see stubs.server.StandInServer): the bank transfers of the trading
 * pages of com/evtanix/android/weituo/component (part weituo-component), from the logged-in
 * account's banks in the data file stubs/data/server/weituo_banks.json (system property
 * evtanix.server.banks.data); balances move in memory between a bank and the account's cash:
 *   transfer page: frame 2621 page 1826 (bank to stock), no reqctrl
 *                  -> ctrls 116 the bank names, one a line; 96, 97, 103, 120 (the password and
 *                  amount rows: all shown)
 *   bank to stock: reqctrl 6011, ctrls 116 bank index, 96 trade password, 97 bank password,
 *                  98 amount -> the bank's balance less the amount goes to the cash
 *   balance:       reqctrl 6015, ctrls 116 bank index, 103 bank password, 120 trade password
 *                  -> the bank's balance
 * A wrong password or an amount beyond the balance is refused (code 3010,
 * the page clears its inputs); done, code 3004.
 * The option account's transfer page (StockOptionYinHangToYanShengLayout, frame 3612) sends no bank
 * index: the account's first bank is its option bank.
 *   page:     page 22080 -> ctrls 36701 the bank's name, 36702 / 36703 / 36706 / 36707 (the
 *             password rows: shown)
 *   transfer: page 22081, reqctrl 5113, ctrls 34317 bank password, 34318 trade password, 34315
 *             amount -> text 3014, the question; page 22082 (yes) -> the amount goes from the
 *             bank to the cash, text 3004
 *   balance:  page 22083, reqctrl 5114, ctrls 34317, 34318 -> ctrl 36704 "name\nbalance\n"
 * A wrong password or an amount beyond the balance: text 3010; 22082 with no transfer asked: 3010.
 */
package stubs.server.weituocomponent;

import stubs.server.StandInServer;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

import stubs.server.Market;

public final class BankTransferStandIn {

    private static JsonObject banks;

    /** The transfers that wait for the user's yes, by account. */
    private static final Map<String, Double> ASKED = new HashMap<>();

    private BankTransferStandIn() {
    }

    private static JsonObject optionTransfer(Market.Account account, int pageId, String text) {
        if (account == null) {
            return StandInServer.text(3000, "银证转账", "请先登录期权账户");
        }
        JsonArray accountBanks = banks().getAsJsonArray(account.account);
        if (accountBanks == null || accountBanks.size() == 0) {
            return StandInServer.text(3010, "银证转账", "该账户未绑定银行");
        }
        JsonObject bank = accountBanks.get(0).getAsJsonObject();
        double balance = bank.get("balance").getAsDouble();
        if (pageId == 22080) {
            JsonObject ctrls = new JsonObject();
            ctrls.addProperty("36701", bank.get("name").getAsString());
            for (String shown : new String[] { "36702", "36703", "36706", "36707" }) {
                ctrls.addProperty(shown, "0");
            }
            JsonObject json = new JsonObject();
            json.addProperty("type", "ctrl");
            json.add("ctrls", ctrls);
            return json;
        }
        if (pageId == 22082) {
            Double amount = ASKED.remove(account.account);
            if (amount == null || amount > balance) {
                return StandInServer.text(3010, "银证转账", "没有待确认的转账");
            }
            bank.addProperty("balance", balance - amount);
            account.cash += amount;
            return StandInServer.text(3004, "银证转账", "已转入" + StandInServer.money(amount) + "元到资金账户");
        }
        Map<Integer, String> ctrls = new StandInServer.Params(text).ctrls;
        if (!account.password.equals(ctrls.getOrDefault(34318, "")) || !bank.get("password").getAsString().equals(ctrls.getOrDefault(34317, ""))) {
            return StandInServer.text(3010, "银证转账", "密码错误");
        }
        if (pageId == 22083) {
            JsonObject answer = new JsonObject();
            answer.addProperty("36704", bank.get("name").getAsString() + "\n" + StandInServer.money(balance) + "\n");
            JsonObject json = new JsonObject();
            json.addProperty("type", "ctrl");
            json.add("ctrls", answer);
            return json;
        }
        double amount;
        try {
            amount = Double.parseDouble(ctrls.getOrDefault(34315, "").trim());
        } catch (NumberFormatException e) {
            return StandInServer.text(3010, "银证转账", "请输入正确的金额");
        }
        if (amount <= 0 || amount > balance) {
            return StandInServer.text(3010, "银证转账", "转账金额超过银行余额");
        }
        ASKED.put(account.account, amount);
        return StandInServer.text(3014, "银证转账", "确定从" + bank.get("name").getAsString() + "转入" + StandInServer.money(amount) + "元吗？");
    }

    public static synchronized JsonObject answer(Market.Account account, int frameId, int pageId, String text) {
        if (frameId == 3612 && pageId >= 22080 && pageId <= 22083) {
            return optionTransfer(account, pageId, text);
        }
        if (frameId != 2621 || pageId != 1826) {
            return null;
        }
        if (account == null) {
            return StandInServer.text(3010, "银证转账", "请先登录交易账户");
        }
        JsonArray accountBanks = banks().getAsJsonArray(account.account);
        if (accountBanks == null || accountBanks.size() == 0) {
            return StandInServer.text(3010, "银证转账", "该账户未绑定银行");
        }
        StandInServer.Params params = new StandInServer.Params(text);
        Map<String, String> values = params.values;
        Map<Integer, String> ctrls = params.ctrls;
        String reqctrl = values.get("reqctrl");
        if (reqctrl == null) {
            return page(accountBanks);
        }
        JsonObject bank;
        try {
            bank = accountBanks.get(Integer.parseInt(ctrls.getOrDefault(116, "0").trim())).getAsJsonObject();
        } catch (RuntimeException e) {
            return StandInServer.text(3010, "银证转账", "没有这家银行");
        }
        boolean balanceQuery = "6015".equals(reqctrl);
        String tradePassword = ctrls.getOrDefault(balanceQuery ? 120 : 96, "");
        String bankPassword = ctrls.getOrDefault(balanceQuery ? 103 : 97, "");
        if (!account.password.equals(tradePassword) || !bank.get("password").getAsString().equals(bankPassword)) {
            return StandInServer.text(3010, "银证转账", "密码错误");
        }
        double balance = bank.get("balance").getAsDouble();
        if (balanceQuery) {
            return StandInServer.text(3004, "银行余额", bank.get("name").getAsString() + "余额：" + StandInServer.money(balance) + "元");
        }
        double amount;
        try {
            amount = Double.parseDouble(ctrls.getOrDefault(98, "").trim());
        } catch (NumberFormatException e) {
            return StandInServer.text(3010, "银证转账", "请输入正确的金额");
        }
        if (amount <= 0 || amount > balance) {
            return StandInServer.text(3010, "银证转账", "转账金额超过银行余额");
        }
        bank.addProperty("balance", balance - amount);
        account.cash += amount;
        return StandInServer.text(3004, "银证转账", "已转入" + StandInServer.money(amount) + "元到资金账户");
    }

    private static JsonObject page(JsonArray accountBanks) {
        StringBuilder names = new StringBuilder();
        for (JsonElement bank : accountBanks) {
            names.append(names.length() == 0 ? "" : "\n").append(bank.getAsJsonObject().get("name").getAsString());
        }
        JsonObject ctrls = new JsonObject();
        ctrls.addProperty("116", names.toString());
        for (String shown : new String[] { "96", "97", "103", "120" }) {
            ctrls.addProperty(shown, "0");
        }
        JsonObject table = new JsonObject();
        table.addProperty("type", "table");
        table.add("columns", new JsonArray());
        table.add("rows", new JsonArray());
        table.add("colors", new JsonArray());
        table.add("ctrls", ctrls);
        return table;
    }

    private static JsonObject banks() {
        if (banks == null) {
            try {
                String path = System.getProperty("evtanix.server.banks.data", "stubs/data/server/weituo_banks.json");
                banks = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8))
                        .getAsJsonObject();
            } catch (IOException e) {
                throw new IllegalStateException("bank stand-in data not read", e);
            }
        }
        return banks;
    }
}
