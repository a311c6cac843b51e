/*
 * Drives the app's money screens end to end under Robolectric, against a test server that the app
 * reaches through the express.server system property. Each test logs in a seeded account and opens
 * the safety or wallet screen from the drawer. It then taps through the UI and checks both the
 * text on screen and the server's records, read through server.operator(). Failures are simulated
 * by pointing express.server at a port that gives no answer, and the UnionPay result by the static
 * flag UPPayAssistEx.payAnswersPaid. Tests that change these put them back. The tap helpers clear
 * the recorded toasts before each click, so each wait sees only the toast raised by that click.
 */
package com.dorrirel.warehouse9.express.jobs;

import static com.dorrirel.warehouse9.express.Host.untilToast;
import static com.dorrirel.warehouse9.express.jobs.QualificationJobsTest.drawer;
import static com.dorrirel.warehouse9.express.jobs.QualificationJobsTest.row;
import static com.dorrirel.warehouse9.express.Host.text;
import static com.dorrirel.warehouse9.express.Host.untilRows;
import static com.dorrirel.warehouse9.express.Host.untilText;
import static com.dorrirel.warehouse9.express.jobs.QualificationJobsTest.untilVisible;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dorrirel.warehouse9.express.Host;
import com.dorrirel.warehouse9.express.MyApplication;
import com.dorrirel.warehouse9.express.R;
import com.dorrirel.warehouse9.express.view.activity.BindBankCardActivity;
import com.dorrirel.warehouse9.express.view.activity.DepositActivity;
import com.dorrirel.warehouse9.express.view.activity.MyBankCardActivity;
import com.dorrirel.warehouse9.express.view.activity.PayDepositActivity;
import com.dorrirel.warehouse9.express.view.activity.SafeActivity;
import com.dorrirel.warehouse9.express.view.activity.TakeCashActivity;
import com.dorrirel.warehouse9.express.view.activity.TakeCashDetailActivity;
import com.dorrirel.warehouse9.express.view.activity.WalletActivity;
import com.dorrirel.warehouse9.express.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.unionpay.UPPayAssistEx;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.util.Locale;

/** Jobs 28-33: bond, wallet, withdrawal, bank card. */
@RunWith(RobolectricTestRunner.class)
public class MoneyJobsTest extends JobTest {

    /** Job 28: bad amounts; WeChat Pay, Alipay and UnionPay come back unpaid; the balance pays with the pay password. */
    @Test
    public void paysTheBond() {
        // Account 13800000003 starts without a bond. The state label is awaited because it only
        // fills in after the server replies.
        Activity safe = safe("13800000003");
        untilText(safe, R.id.safe_cash_deposit_state, "(未交纳)");
        Host.click(safe, R.id.safe_cash_deposit);
        PayDepositActivity pay = Host.until(PayDepositActivity.class, 5000);
        untilVisible(pay.findViewById(R.id.pay_deposit_all_layout));
        // The tip must name the required bond of 100.00, which is the amount the successful
        // payment below pays.
        assertTrue(text(pay, R.id.pay_deposit_tip).contains("100.00元"));
        ListView types = pay.findViewById(R.id.pay_type_list);
        // There are four pay types. Index 0 is the balance and indexes 1 to 3 are the external
        // payers, as the loop and the choose call below use them.
        assertEquals(4, types.getAdapter().getCount());
        // An empty amount is refused before any pay type is used. The value 12.345 then fails the
        // format check because it has three decimals.
        tap(pay, R.id.confirm_pay, pay.getString(R.string.error_money_required));
        Host.type(pay, R.id.deposit_money, "12.345");
        tap(pay, R.id.confirm_pay, pay.getString(R.string.error_money_format));

        Host.type(pay, R.id.deposit_money, "100");
        // In this test environment each external payer returns a cancelled result. Every one of
        // them must end with the cancelled toast and leave the screen open.
        for (int type = 1; type <= 3; type++) { // alipay, wxpay, unionpay
            choose(types, type);
            tap(pay, R.id.confirm_pay, "支付取消");
        }
        choose(types, 0); // the balance
        // Paying from the balance opens a password dialog. The wrong password shows its error and
        // leaves the screen open, so confirm is tapped again for the right password.
        Host.click(pay, R.id.confirm_pay);
        payPassword("654321", "支付密码错误");
        Host.click(pay, R.id.confirm_pay);
        payPassword("123456", "恭喜您，支付成功");
        assertTrue(pay.isFinishing());
        untilText(safe, R.id.safe_cash_deposit_state, "(已交纳)");
        // The safety screen shows the bond with one decimal, 100.0, while the pay screen used two.
        assertEquals("100.0元", text(safe, R.id.safe_cash_deposit_number));
        JSONObject m = server.operator().memberInfo("13800000003");
        assertEquals(100.0, m.getDoubleValue("bondAmount"), 0.001);
        // Worked: this account shows 500.00 in the wallet in the other tests, so paying the 100
        // bond gives a bondAmount of 100 and leaves a balance of 400.
        assertEquals(400.0, m.getDoubleValue("balance"), 0.001);
    }

    /** Job 28: the bond tip's request fails as the screen opens → the pay types and the form still come. */
    @Test
    public void bondScreenWithoutItsTip() throws Exception {
        // Same account as paysTheBond, and it still has no bond.
        Activity safe = safe("13800000003");
        untilText(safe, R.id.safe_cash_deposit_state, "(未交纳)");
        String backend = System.getProperty("express.server");
        // ServerSocket(0) binds a free port that the system chooses.
        ServerSocket mute = new ServerSocket(0); // a network that takes the screen's first request and drops it
        System.setProperty("express.server", "http://127.0.0.1:" + mute.getLocalPort());
        Host.click(safe, R.id.safe_cash_deposit);
        PayDepositActivity pay = Host.until(PayDepositActivity.class, 5000);
        // The property is put back once the screen exists, so later requests reach the test
        // server. Only after that is the socket closed.
        System.setProperty("express.server", backend);
        mute.close();
        untilVisible(pay.findViewById(R.id.pay_deposit_all_layout));
        // The form and all four pay types must still arrive even though the tip request failed.
        assertEquals(4, ((ListView) pay.findViewById(R.id.pay_type_list)).getAdapter().getCount());
    }

    /** Job 28: a WeChat Pay reply reaches the open reply screen after a reply of another kind → it is passed on. */
    @Test
    public void weChatPayReplyAfterAnotherReply() {
        final Application app = RuntimeEnvironment.getApplication();
        // Waits up to 5000 ms for the application to create its WeChat API object before the test
        // uses it.
        Host.until(new Host.Check() {
            public boolean ok() {
                return ((MyApplication) app).getIWXAPI() != null;
            }
        }, 5000);
        IWXAPI wx = ((MyApplication) app).getIWXAPI();
        // In this environment sendReq starts an activity. Its intent is read back and retargeted
        // at WXPayEntryActivity, so the pay reply screen receives a sign-in reply.
        wx.sendReq(new SendAuth.Req()); // a sign-in reply, here sent to the pay reply screen
        Activity reply = Host.launch(WXPayEntryActivity.class,
                shadowOf(app).getNextStartedActivity().setClass(app, WXPayEntryActivity.class));
        // A reply that is not a pay reply must leave the screen open.
        assertFalse(reply.isFinishing());
        wx.sendReq(new PayReq());
        // The pay reply's intent is handed to the newest screen through newIntent, the way a
        // second reply reaches a screen that is already open. The pay reply then finishes that
        // screen.
        Host.screens.get(Host.screens.size() - 1).newIntent(shadowOf(app).getNextStartedActivity());
        assertTrue(reply.isFinishing());
    }

    /** Job 29: the bond is topped up in the payment dialog; UnionPay answers unpaid, then (set by the test) paid. */
    @Test
    public void topsUpTheBond() {
        // Account 13800000001 already holds a bond of 200.
        Activity safe = safe("13800000001");
        Host.connected(); // the push after the payment reaches only a connected app
        untilText(safe, R.id.safe_cash_deposit_number, "200.0元");
        Host.click(safe, R.id.safe_cash_deposit);
        final DepositActivity deposit = Host.until(DepositActivity.class, 5000);
        untilVisible(deposit.findViewById(R.id.deposit_all_layout));
        // The amount field shows the current bond with two decimals, 200.00, unlike the 200.0 on
        // the safety screen.
        assertEquals("200.00", text(deposit, R.id.deposit_money));
        assertTrue(text(deposit, R.id.deposit_tip).startsWith("保证金用于"));
        // An empty amount and 5. (a point with no decimals after it) are both refused before the
        // payment dialog opens.
        tap(deposit, R.id.deposit_comfirm_pay, deposit.getString(R.string.error_money_required));
        Host.type(deposit, R.id.deposit_money_add, "5.");
        tap(deposit, R.id.deposit_comfirm_pay, deposit.getString(R.string.error_money_format));

        Host.type(deposit, R.id.deposit_money_add, "50");
        Host.click(deposit, R.id.deposit_comfirm_pay);
        Host.until(new Host.Check() {
            public boolean ok() {
                // Requiring confirm_pay_money keeps an earlier dialog from being taken for the
                // payment dialog.
                return Host.dialog() != null && Host.dialog().isShowing()
                        && Host.dialog().findViewById(R.id.confirm_pay_money) != null;
            }
        }, 5000);
        final Dialog dialog = Host.dialog();
        // The dialog shows only the top-up amount of 50.00, not the new total.
        assertEquals("50.00元", ((TextView) dialog.findViewById(R.id.confirm_pay_money)).getText().toString());
        ListView types = dialog.findViewById(R.id.pay_type_list);
        choose(types, 3); // UnionPay: the plug-in answers cancelled
        tap(dialog.findViewById(R.id.confirm_pay), "支付取消");
        // The pay number of the cancelled attempt is kept. The wait below can then tell when the
        // second attempt has created a new pay number.
        final String cancelled = server.operator().lastPayNo("13800000001");
        UPPayAssistEx.payAnswersPaid = true; // this time it answers paid, and the provider tells the server
        try {
            Host.click(dialog.findViewById(R.id.confirm_pay));
            Host.until(new Host.Check() {
                public boolean ok() {
                    return !cancelled.equals(server.operator().lastPayNo("13800000001"));
                }
            }, 5000);
            // payNotify plays the provider's notice for the newest pay number. The dialog only
            // closes after the app's repeated checks see the payment as paid, which is why this
            // wait allows 10000 ms.
            server.operator().payNotify(server.operator().lastPayNo("13800000001"));
            Host.until(new Host.Check() { // the app asks the server until it is paid
                public boolean ok() {
                    return !dialog.isShowing();
                }
            }, 10000);
        } finally {
            // The flag is static, so it is reset in finally. Otherwise later tests would get paid
            // answers from UnionPay.
            UPPayAssistEx.payAnswersPaid = false;
        }
        // Worked: the 200 already held plus the 50 topped up gives a bondAmount of 250.
        assertEquals(250.0, server.operator().memberInfo("13800000001").getDoubleValue("bondAmount"), 0.001);
        untilText(deposit, R.id.deposit_money, "250.00"); // after the server's message push
    }

    /** Job 30: balance and transactions, ten a page, the next page by the load-more row. */
    @Test
    public void showsWalletAndTransactions() {
        // Eight tips of 1.5 add 12.00, which raises the seeded 356.50 balance seen in
        // withdrawsCash to 368.50.
        for (int i = 0; i < 8; i++) server.operator().tip("13800000001", 1.5);
        Activity main = Host.loginAs("13800000001", "123456");
        drawer(main, 1);
        WalletActivity wallet = Host.until(WalletActivity.class, 5000);
        untilText(wallet, R.id.balance, "368.50");
        final ListView list = wallet.findViewById(R.id.wallet_list);
        Host.until(new Host.Check() {
            public boolean ok() {
                // The 11 rows are the first page of ten transactions plus the load-more row.
                return list.getAdapter().getCount() == 11;
            }
        }, 5000);
        View first = row(list, 0);
        // Row 0 holds one of the tips just added.
        assertEquals("+1.50", text(first, R.id.item_wallet_money));
        assertEquals("来自 客户小费", text(first, R.id.item_wallet_from));
        Host.click(row(list, 10).findViewById(R.id.wallet_load_more_layout));
        Host.until(new Host.Check() {
            public boolean ok() {
                // With 12 rows, and rows 10 and 11 both being transactions, the second page held
                // two items and the load-more row is gone.
                return list.getAdapter().getCount() == 12;
            }
        }, 5000);
        View shop = row(list, 10);
        assertEquals("订单M20240001收入", text(shop, R.id.item_wallet_title));
        assertEquals("来自 老街小面馆", text(shop, R.id.item_wallet_from));
        View cash = row(list, 11);
        assertEquals(wallet.getString(R.string.took_cash), text(cash, R.id.item_wallet_title));
        assertEquals("-100.00", text(cash, R.id.item_wallet_take_cash));
    }

    /** Job 30: a load-more that fails keeps the load-more row, and the next tap brings the next page. */
    @Test
    public void loadsTheNextPageAfterAFailedLoadMore() {
        for (int i = 0; i < 8; i++) server.operator().tip("13800000001", 1.5);
        // Same setup as the test above: eight tips and a balance of 368.50.
        WalletActivity wallet = wallet("13800000001", "368.50");
        ListView list = wallet.findViewById(R.id.wallet_list);
        untilRows(list, 11);
        String address = System.getProperty("express.server");
        // Nothing listens on local port 1, so the connection is refused at once.
        System.setProperty("express.server", "http://127.0.0.1:1"); // no server there: the request fails
        try {
            // Row 10 must still be the load-more row after the failure, because it is tapped again
            // below.
            tap(row(list, 10).findViewById(R.id.wallet_load_more_layout), "网络连接失败，请检查网络");
        } finally {
            // The property is restored in finally, so a failed wait does not leave later requests
            // pointing at the dead port.
            System.setProperty("express.server", address);
        }
        Host.click(row(list, 10).findViewById(R.id.wallet_load_more_layout));
        untilRows(list, 12);
        assertEquals("-100.00", text(row(list, 11), R.id.item_wallet_take_cash));
    }

    /** Job 31: the amount checks, a withdrawal to the detail screen, then the pending one refuses another. */
    @Test
    public void withdrawsCash() {
        // No tips are added here, so the balance is the seeded 356.50.
        WalletActivity wallet = wallet("13800000001", "356.50");
        Host.connected(); // the push after the withdrawal reaches only a connected app
        Host.click(wallet, R.id.take_cash);
        TakeCashActivity take = Host.until(TakeCashActivity.class, 5000);
        // The withdrawal screen shows the bound card with its last four digits.
        assertEquals("中国工商银行(3445)", text(take, R.id.bank_name));
        // Each pair is an amount and the toast it must produce: empty, three decimals, zero, and
        // one cent above the 356.50 balance.
        String[][] bad = {{"", "提现金额不能为空"}, {"1.234", "提现金额格式错误"}, {"0", "提现金额不能为零"},
                {"356.51", "提现金额不能超过余额"}};
        for (String[] b : bad) {
            Host.type(take, R.id.cash_amount, b[0]);
            tap(take, R.id.take_cash, b[1]);
        }
        Host.click(take, R.id.all_takecash);
        // The all-balance button fills in 356.5, without the trailing zero.
        assertEquals("356.5", text(take, R.id.cash_amount));
        Host.type(take, R.id.cash_amount, "100");
        Host.click(take, R.id.take_cash);
        TakeCashDetailActivity detail = Host.until(TakeCashDetailActivity.class, 5000);
        assertEquals("中国工商银行  (3445)", text(detail, R.id.cash_detail_card));
        assertEquals("￥ 100.00", text(detail, R.id.cash_detail_money));
        // A valid amount opens the detail screen and finishes the withdrawal screen.
        assertTrue(take.isFinishing());
        // Worked: 356.50 minus 100 leaves 256.5 on the server, and this is checked before the
        // wallet screen has updated.
        assertEquals(256.5, server.operator().memberInfo("13800000001").getDoubleValue("balance"), 0.001);
        Host.click(detail, R.id.cash_detail_finish);
        // Closing the detail screen returns to the same wallet instance, not a new one.
        assertTrue(Host.until(WalletActivity.class, 5000) == wallet);
        untilText(wallet, R.id.balance, "256.50"); // reloaded on the server's message push, from the first page
        final ListView list = wallet.findViewById(R.id.wallet_list);
        Host.until(new Host.Check() {
            public boolean ok() {
                // After the reload, the first page holds five transactions, with the withdrawal at
                // row 0.
                return list.getAdapter().getCount() == 5;
            }
        }, 5000);
        assertEquals("-100.00", text(row(list, 0), R.id.item_wallet_take_cash));
        // While the withdrawal is pending, a second tap on withdraw is refused with a toast.
        tap(wallet, R.id.take_cash, "已有提现订单，请等待提现完成后重试");
    }

    /** Job 31: an empty wallet refuses a withdrawal. */
    @Test
    public void refusesWithdrawalWithoutBalance() {
        // Account 13800000002 has a zero balance and no transactions, so the empty-list view must
        // show.
        WalletActivity wallet = wallet("13800000002", "0.00");
        untilVisible(wallet.findViewById(R.id.wallet_no_info));
        tap(wallet, R.id.take_cash, "对不起，您没有可提现的余额");
    }

    /** Job 31: where the decimal separator is a comma, the balance shown still lets a withdrawal start. */
    @Test
    public void withdrawsWhereTheDecimalSeparatorIsAComma() {
        Locale locale = Locale.getDefault();
        // In Locale.GERMANY the decimal separator is a comma, so the balance may read 500,00. The
        // check below therefore only looks at the leading digits.
        Locale.setDefault(Locale.GERMANY);
        try {
            drawer(Host.loginAs("13800000003", "123456"), 1);
            final WalletActivity wallet = Host.until(WalletActivity.class, 5000);
            Host.until(new Host.Check() {
                public boolean ok() {
                    return text(wallet, R.id.balance).startsWith("500");
                }
            }, 5000);
            // This account has no card. A withdrawal that gets past the balance check therefore
            // stops at the no-card toast.
            tap(wallet, R.id.take_cash, "您未绑定银行卡，请先绑定银行卡");
        } finally {
            // The default locale is process-wide, so it is restored in finally to keep later tests
            // unaffected.
            Locale.setDefault(locale);
        }
    }

    /** Jobs 31 and 32: a withdrawal without a card leads to binding one; bank, card number and mobile are checked. */
    @Test
    public void bindsABankCard() {
        WalletActivity wallet = wallet("13800000003", "500.00");
        // Cleared so that Host.toast() below reads the toast raised by this tap.
        ShadowToast.reset();
        Host.click(wallet, R.id.take_cash);
        BindBankCardActivity bind = Host.until(BindBankCardActivity.class, 5000);
        assertEquals("您未绑定银行卡，请先绑定银行卡", Host.toast());
        final View loading = bind.findViewById(R.id.loading_layout);
        Host.until(new Host.Check() { // the banks have come: the loading overlay is gone
            public boolean ok() {
                return loading.getVisibility() != View.VISIBLE;
            }
        }, 5000);
        tap(bind, R.id.next_text, "请选择银行");
        Host.click(bind, R.id.bank_name);
        ListView banks = Host.dialog().findViewById(R.id.dialog_bank_list);
        // Each row of the bank dialog must carry a drawable in its logo view.
        for (int i = 0; i < banks.getAdapter().getCount(); i++) { // each supported bank shows its logo
            assertTrue(((ImageView) row(banks, i).findViewById(R.id.supported_bank_image)).getDrawable() != null);
        }
        // Picks position 2, the third bank in the dialog; position and id are passed as the same
        // number.
        banks.performItemClick(row(banks, 2), 2, 2);
        Host.idle();
        assertEquals("中国建设银行", text(bind, R.id.bank_name));
        // Each row is a card number, a mobile number and the expected toast. The last row leaves a
        // valid 19-digit card number in its field, so only the mobile number is typed after the
        // loop.
        String[][] bad = {{"", "", "请输入银行卡号"}, {"6217000010", "", "银行卡号格式错误"},
                {"6217000010001234567", "", "请输入手机号"}, {"6217000010001234567", "1380000", "手机号格式错误"}};
        for (String[] b : bad) {
            Host.type(bind, R.id.put_bankcard_edit, b[0]);
            Host.type(bind, R.id.put_phonenum_edit, b[1]);
            tap(bind, R.id.next_text, b[2]);
        }
        Host.type(bind, R.id.put_phonenum_edit, "13800000003");
        Host.click(bind, R.id.next_text);
        MyBankCardActivity cards = Host.until(MyBankCardActivity.class, 5000);
        // A successful bind opens the card list and finishes the bind screen.
        assertTrue(bind.isFinishing());
        final ListView list = cards.findViewById(R.id.show_listview);
        Host.until(new Host.Check() {
            public boolean ok() {
                return list.getAdapter() != null && list.getAdapter().getCount() == 1;
            }
        }, 5000);
        assertEquals("中国建设银行", text(row(list, 0), R.id.bank_name));
        // Of 6217000010001234567, only the last four digits 4567 are shown.
        assertEquals("**** **** **** 4567", text(row(list, 0), R.id.card_number));
    }

    /** Job 33: the bound card, masked; deleting it offers to bind another. */
    @Test
    public void viewsAndDeletesTheBankCard() {
        Activity safe = safe("13800000001");
        // Account 13800000001 starts with a bound card.
        untilText(safe, R.id.safe_authen_card, safe.getString(R.string.bound));
        Host.click(safe, R.id.bind_bankcard);
        MyBankCardActivity cards = Host.until(MyBankCardActivity.class, 5000);
        final ListView list = cards.findViewById(R.id.show_listview);
        Host.until(new Host.Check() {
            public boolean ok() {
                return list.getAdapter() != null && list.getAdapter().getCount() == 1;
            }
        }, 5000);
        assertEquals("中国工商银行", text(row(list, 0), R.id.bank_name));
        assertEquals("**** **** **** 3445", text(row(list, 0), R.id.card_number));
        // The edit button is found by its text, by searching the window's whole view tree with
        // withText.
        Host.click(withText(cards.getWindow().getDecorView(), cards.getString(R.string.editor)));
        Host.click(cards, R.id.delete_text);
        Host.until(new Host.Check() {
            public boolean ok() {
                return Host.dialog() != null && Host.dialog().isShowing();
            }
        }, 5000);
        // After the deletion a dialog offers to bind another card.
        assertEquals(cards.getString(R.string.binding_bank),
                ((TextView) Host.dialog().findViewById(R.id.dialog_error_text)).getText().toString());
        // The safety screen already shows that no card is bound while the dialog is still open.
        assertEquals(safe.getString(R.string.not_bound), text(safe, R.id.safe_authen_card));
        Host.click(Host.dialog().findViewById(R.id.dialog_button_right));
        // The dialog's right button opens the bind screen and finishes the card list.
        assertTrue(Host.until(BindBankCardActivity.class, 5000) != null);
        assertTrue(cards.isFinishing());
    }

    // ---- the user's steps

    private static Activity safe(String mobile) {
        // Logs in with the shared test password and opens drawer item 2, the safety screen.
        Activity main = Host.loginAs(mobile, "123456");
        drawer(main, 2);
        return Host.until(SafeActivity.class, 5000);
    }

    /**
     * Drawer item 1 opens the wallet. Waiting for the expected balance text means the screen's
     * data has arrived before the caller acts.
     */
    private static WalletActivity wallet(String mobile, String balance) {
        drawer(Host.loginAs(mobile, "123456"), 1);
        WalletActivity wallet = Host.until(WalletActivity.class, 5000);
        untilText(wallet, R.id.balance, balance);
        return wallet;
    }

    /**
     * Selects pay type i by clicking the layout inside its row rather than by an item click on the
     * list.
     */
    private static void choose(ListView types, int i) {
        Host.click(row(types, i).findViewById(R.id.pay_type_layout));
    }

    /** Types the pay password into the dialog the balance payment opens, confirms, and waits for the toast. */
    private static void payPassword(String password, String toast) {
        // Waits for a dialog that has a password field, so an earlier dialog returned by
        // Host.dialog() is not used.
        Host.until(new Host.Check() {
            public boolean ok() {
                return Host.dialog() != null && Host.dialog().isShowing()
                        && Host.dialog().findViewById(R.id.dialog_content_edit) != null;
            }
        }, 5000);
        Dialog d = Host.dialog();
        ((TextView) d.findViewById(R.id.dialog_content_edit)).setText(password);
        // Reset just before the confirm, so that untilToast matches this attempt's toast and not
        // the one from the previous wrong password.
        ShadowToast.reset();
        Host.click(d.findViewById(R.id.dialog_button_ok));
        untilToast(toast);
    }

    private static void tap(Activity a, int id, String toast) {
        tap(a.findViewById(id), toast);
    }

    /**
     * Reset before the click, so a toast with the same text from an earlier step cannot satisfy
     * the wait.
     */
    private static void tap(View v, String toast) {
        ShadowToast.reset();
        Host.click(v);
        untilToast(toast);
    }

    /**
     * Depth-first search from v for a TextView whose text equals text. It returns the first match
     * in child order, or null when nothing matches.
     */
    private static View withText(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = withText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
