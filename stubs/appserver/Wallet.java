/*
 * Part of the stand-in server (see AppServer): the wallet. The banks it knows (banks, from
 * Store.banks), each account's bank cards (my_bank_cards, my_bank_card_insert,
 * my_bank_card_delete) and withdrawals (my_balance_redemption takes the sum off Account.balance,
 * files a withdrawal record and a balance entry; my_balance_redemption_list lists the records).
 */
package appserver;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class Wallet {

    static void install(AppServer server) {
        Store store = server.store;

        server.on("banks", call -> {
            store.account(call.optional("token"));
            List<Map<String, Object>> banks = new ArrayList<>();
            for (Store.Item bank : store.banks) {
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("id", bank.id);
                row.put("name", bank.name);
                row.put("image", bank.image);
                banks.add(row);
            }
            return banks;
        });

        server.on("my_bank_cards", call -> {
            List<Map<String, Object>> cards = new ArrayList<>();
            for (Store.Card card : store.holdings(store.account(call.optional("token"))).cards) {
                Store.Item bank = Store.Item.byId(store.banks, card.bankId);
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("id", card.id);
                row.put("bank_name", bank.name);
                // The app shows it after "****  ****  ****  ": the last four digits.
                row.put("number", last4(card.number));
                row.put("bank_image", bank.image);
                cards.add(row);
            }
            return cards;
        });

        server.on("my_bank_card_insert", call -> {
            Store.Holdings holdings = store.holdings(store.account(call.optional("token")));
            String holder = call.optional("name").trim();
            String number = call.optional("number").replace(" ", "");
            if (holder.isEmpty()) {
                throw Refusal.rule("请输入持卡人姓名");
            }
            if (Store.Item.byId(store.banks, call.optional("bank_id")) == null) {
                throw Refusal.rule("请选择银行");
            }
            if (!number.matches("\\d{12,19}")) {
                throw Refusal.rule("银行卡号格式错误");
            }
            for (Store.Card card : holdings.cards) {
                if (card.number.equals(number)) {
                    throw Refusal.rule("该银行卡已添加");
                }
            }
            Store.Card card = new Store.Card();
            card.id = store.nextId();
            card.bankId = call.optional("bank_id");
            card.holder = holder;
            card.number = number;
            holdings.cards.add(0, card);
            return null;
        });

        server.on("my_bank_card_delete", call -> {
            Store.Holdings holdings = store.holdings(store.account(call.optional("token")));
            if (!holdings.cards.removeIf(card -> card.id.equals(call.optional("id")))) {
                throw Refusal.rule("银行卡不存在");
            }
            return null;
        });

        server.on("my_balance_redemption", call -> {
            Store.Account account = store.account(call.optional("token"));
            Store.Holdings holdings = store.holdings(account);
            BigDecimal total;
            try {
                total = new BigDecimal(call.optional("total").trim());
            } catch (NumberFormatException e) {
                throw Refusal.rule("请输入正确的提现金额");
            }
            if (total.signum() <= 0 || total.scale() > 2) {
                throw Refusal.rule("请输入正确的提现金额");
            }
            Store.Card card = null;
            for (Store.Card each : holdings.cards) {
                if (each.id.equals(call.optional("card"))) {
                    card = each;
                }
            }
            if (card == null) {
                throw Refusal.rule("请选择提现银行卡");
            }
            BigDecimal balance = new BigDecimal(account.balance);
            if (total.compareTo(balance) > 0) {
                throw Refusal.rule("余额不足，最多可提现" + balance.setScale(2) + "元");
            }
            account.balance = balance.subtract(total).setScale(2).toPlainString();
            Store.Withdrawal withdrawal = new Store.Withdrawal();
            withdrawal.id = store.nextId();
            withdrawal.total = total.setScale(2).toPlainString();
            withdrawal.bankName = Store.Item.byId(store.banks, card.bankId).name;
            withdrawal.number = card.number;
            withdrawal.status = "审核中";
            withdrawal.code = "TX" + withdrawal.id;
            withdrawal.date = Profile.now();
            holdings.withdrawals.add(0, withdrawal);
            Store.Entry entry = new Store.Entry();
            entry.id = store.nextId();
            entry.date = withdrawal.date;
            entry.description = "提现到" + withdrawal.bankName + "（尾号" + last4(card.number) + "）";
            entry.total = withdrawal.total;
            entry.type = 2;
            holdings.balances.add(0, entry);
            return null;
        });

        server.on("my_balance_redemption_list", call -> Profile.page(
                store.holdings(store.account(call.optional("token"))).withdrawals, call, withdrawal -> {
                    Map<String, Object> row = new LinkedHashMap<>();
                    row.put("total", withdrawal.total);
                    row.put("name", withdrawal.bankName);
                    row.put("number", withdrawal.number);
                    row.put("status", withdrawal.status);
                    row.put("code", withdrawal.code);
                    row.put("remarks", withdrawal.remarks);
                    row.put("date", withdrawal.date);
                    return row;
                }));
    }

    private static String last4(String number) {
        return number.substring(Math.max(0, number.length() - 4));
    }
}
