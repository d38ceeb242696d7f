/*
 * Robolectric tests that walk the bank-card and withdrawal screens against the server started by
 * ServerTestBase, seeding and checking its store directly. Each test makes an account and logs in,
 * then moves between activities with next(), hands results back with result(), and uses waitFor()
 * before asserting on anything that depends on a server reply. What the screens show is checked
 * against server.store, so each test proves both sides of every step.
 */
package com.app.android.mingcol.wejoin.part.wallet;

import static com.app.android.mingcol.wejoin.Screens.result;
import static com.app.android.mingcol.wejoin.Screens.rows;
import static com.app.android.mingcol.wejoin.Screens.scrollToEnd;
import static com.app.android.mingcol.wejoin.Screens.tapDialog;
import static com.app.android.mingcol.wejoin.Screens.tapRow;
import static com.app.android.mingcol.wejoin.Screens.text;
import static com.app.android.mingcol.wejoin.Screens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.app.android.mingcol.ServerTestBase;
import com.app.android.mingcol.wejoin.R;
import com.app.android.mingcol.wejoin.helper.ActivitySelect;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import appserver.Store;

public class WalletTest extends ServerTestBase {

    /**
     * Eleven digits starting with 1, the only form Accounts.telephone accepts, so the phone passes
     * the server's check.
     */
    private static final String PHONE = "13800000001";

    /** A card of this account on the server, as adding it from ActivityAppendCard leaves it. */
    private Store.Card card(Store.Account account, String bankId, String number) {
        Store.Card card = new Store.Card();
        card.id = server.store.nextId();
        card.bankId = bankId;
        card.holder = "张三";
        card.number = number;
        // Written straight into the account's holdings, so the bank list loads it without going
        // through ActivityAppendCard; the withdrawal test relies on bank id "5" being shown as
        // 招商银行.
        server.store.holdings(account).cards.add(card);
        return card;
    }

    @Test
    public void cardIsAddedWithABankFromTheListAndDeletedAfterConfirming() throws Exception {
        Store.Account account = account(PHONE, "book2019");
        logIn(PHONE);
        ActivityBank bank = open(ActivityBank.class, new Intent());
        // Waiting until the loading view hides means the card list has loaded before the append
        // button is tapped.
        waitFor(() -> !bank.findViewById(R.id.BaseLoading).isShown());
        bank.findViewById(R.id.generalAppend).performClick();

        ActivityAppendCard append = next(bank, ActivityAppendCard.class);
        type(append, R.id.appendHolder, "张三");
        type(append, R.id.appendCardCode, "6225880112345678");
        // Holder and number are filled but no bank is chosen yet, so this first attempt must stop
        // at the snackbar asking for a bank.
        click(append, "添加银行卡");
        assertEquals(append.getString(R.string.bank_append_bank_name_select), snackbar(append));
        click(append, "请选择银行");
        ActivitySelect select = next(append, ActivitySelect.class);
        waitFor(() -> rows(select, R.id.selectList).contains("招商银行"));
        tapRow(select, R.id.selectList, "招商银行");
        result(select, append);
        assertEquals("招商银行", text(append, R.id.appendCardName));
        click(append, "添加银行卡");
        waitFor(append::isFinishing);
        // The server keeps the full number; only the list below masks it.
        assertEquals("6225880112345678", server.store.holdings(account).cards.get(0).number);

        result(append, bank);
        // Only the last four digits stay visible: 6225880112345678 shows as "****  ****  ****
        // 5678".
        waitFor(() -> rows(bank, R.id.generalList).contains("****  ****  ****  5678"));
        assertTrue(rows(bank, R.id.generalList).contains("招商银行"));
        ListView list = bank.findViewById(R.id.generalList);
        // getView with a null convertView builds a fresh row for position 0, whose delete button
        // opens the confirmation.
        list.getAdapter().getView(0, null, list).findViewById(R.id.bankCardDel).performClick();
        assertTrue(dialogText().contains("确认移除卡号为：5678的银行卡吗？"));
        tapDialog("取消");
        // Cancelling must leave the card on the server, so the same delete is tried again and
        // confirmed.
        assertEquals(1, server.store.holdings(account).cards.size());
        list.getAdapter().getView(0, null, list).findViewById(R.id.bankCardDel).performClick();
        tapDialog("确定");
        // Both sides must empty: the card is gone from the store and the list has been reloaded.
        waitFor(() -> server.store.holdings(account).cards.isEmpty() && rows(bank, R.id.generalList).isEmpty());
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withdrawalToAChosenCardIsListedWithItsDetailAndMoreThanTheBalanceIsRefused() throws Exception {
        Store.Account account = account(PHONE, "book2019");
        account.balance = "100.00";
        card(account, "5", "6225880112345678");
        logIn(PHONE);
        // As the account info reload (customer_info) stores it.
        accountInfo().edit().putString("account_balance", account.balance).commit();
        ActivityWallet wallet = open(ActivityWallet.class, new Intent());
        assertEquals("100.00", text(wallet, R.id.walletBalance));
        click(wallet, "提现");

        ActivityWithdraw withdraw = next(wallet, ActivityWithdraw.class);
        click(withdraw, "请选择银行卡");
        ActivityBank bank = next(withdraw, ActivityBank.class);
        waitFor(() -> rows(bank, R.id.generalList).contains("5678"));
        tapRow(bank, R.id.generalList, "招商银行");
        result(bank, withdraw);
        assertEquals("招商银行", text(withdraw, R.id.withdrawType));
        assertEquals("5678", text(withdraw, R.id.withdrawTypeHint));
        type(withdraw, R.id.withdrawSum, "120");
        click(withdraw, "提现");
        // 120 is more than the balance of 100.00, so the dialog names the most that can be
        // withdrawn and the screen stays open.
        waitFor(() -> dialogText().contains("余额不足，最多可提现100.00元"));
        assertFalse(withdraw.isFinishing());
        assertEquals("100.00", account.balance);
        type(withdraw, R.id.withdrawSum, "30.5");
        click(withdraw, "提现");
        waitFor(withdraw::isFinishing);
        // 100.00 minus 30.5 leaves 69.50, kept as text with two decimals.
        assertEquals("69.50", account.balance);
        // Ten settled withdrawals, 1.00 to 10.00 with remarks 第1笔 to 第10笔, are added after the new
        // one; 第10笔 only shows up after a load-more.
        for (int i = 1; i <= 10; i++) {
            Store.Withdrawal earlier = new Store.Withdrawal();
            earlier.total = i + ".00";
            earlier.status = "已到账";
            earlier.remarks = "第" + i + "笔";
            server.store.holdings(account).withdrawals.add(earlier);
        }

        click(wallet, "提现记录");
        ActivityWRecord record = next(wallet, ActivityWRecord.class);
        waitFor(() -> rows(record, R.id.generalList).contains("¥30.50"));
        // The new withdrawal is the only one still 审核中; the added ones are 已到账.
        assertTrue(rows(record, R.id.generalList).contains("审核中"));
        tapRow(record, R.id.generalList, "¥30.50");
        ActivityWDetail detail = next(record, ActivityWDetail.class);
        assertEquals("¥30.50", text(detail, R.id.wDetailSum));
        assertEquals("招商银行", text(detail, R.id.wDetailAccount));
        // The detail shows the whole card number, unlike the masked list.
        assertEquals("6225880112345678", text(detail, R.id.wDetailNumber));
        assertEquals("审核中", text(detail, R.id.wDetailStatus));

        // A row recycled for another record shows that record's remark.
        ListView list = record.findViewById(R.id.generalList);
        // Row 0's view is passed as convertView, so the adapter must rebind it to row 1, whose
        // remark is 第1笔.
        assertTrue(texts(list.getAdapter().getView(1, list.getAdapter().getView(0, null, list), list)).contains("第1笔"));
        // Page 2 fails once; the next load-more asks for it again.
        failOnce("my_balance_redemption_list");
        scrollToEnd(record, R.id.generalList);
        // The failed page shows the server-busy dialog.
        waitFor(() -> dialogText().contains("服务器繁忙"));
        // Tapping the load-more footer asks for the same page again and succeeds.
        click(record, "点击加载更多");
        waitFor(() -> rows(record, R.id.generalList).contains("第10笔"));
    }
}
