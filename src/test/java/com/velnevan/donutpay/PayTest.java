/*
 * Tests paying on the console-driven test server, where each test begins with alice at 5000 and
 * bob at 100. It covers the confirm GUI's buttons and closing, /payconfirm for a used, expired or
 * offline-target payment, paying at once with confirmation off, refused requests, tab completion
 * and the paged /payhistory, checking printed lines, balances and history.yml.
 */
package com.velnevan.donutpay;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.velnevan.donutpay.managers.PaymentManager;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** /pay with its confirm GUI, /payconfirm and /payhistory. */
class PayTest extends ConsoleTest {

    /**
     * Runs before each test, so every test gets a fresh server in its own temporary folder.
     */
    @BeforeEach
    void join() throws Exception {
        start("join alice 5000", "join bob 100");
    }

    private String balances() {
        return run("alice /bal", "bob /bal");
    }

    private static final String UNCHANGED = "alice: Your balance: $5,000.00\nbob: Your balance: $100.00\n";

    @Test
    void confirmingInTheGuiPaysNotifiesAndLogs() throws Exception {
        String gui = run("alice /pay bob 1500");
        assertTrue(gui.contains("alice: opened Confirm Payment\n"
                + "alice:   slot 11 LIME_STAINED_GLASS_PANE: CONFIRM | Click to send the money.\n"
                + "alice:   slot 13 PAPER: Payment Details | Target: bob | Amount: $1.5K |  | Expires in 30 seconds!\n"
                + "alice:   slot 15 RED_STAINED_GLASS_PANE: CANCEL | Click to abort payment.\n"), gui);
        // CONFIRM pays, tells both sides in chat and action bar, closes the GUI, and still cancels
        // the click so the pane is not taken.
        assertEquals("alice: [DonutPay] You sent $1.5K to bob.\n"
                + "bob: [DonutPay] You received $1.5K from alice!\n"
                + "alice: [ACTION_BAR] You sent $1.5K to bob.\n"
                + "bob: [ACTION_BAR] You received $1.5K from alice!\n"
                + "bob: [sound] ENTITY_PLAYER_LEVELUP\n"
                + "alice: closed\n"
                + "alice: [sound] ENTITY_EXPERIENCE_ORB_PICKUP\n"
                + "alice: click 11 cancelled\n", run("alice click 11"));
        // 5000 - 1500 = 3500 and 100 + 1500 = 1600, so the whole amount moves.
        assertEquals("alice: Your balance: $3,500.00\nbob: Your balance: $1,600.00\n", balances());
        String history = Files.readString(data("history.yml").toPath());
        // One payment writes two entries: SENT for the payer and RECEIVED for the target, each
        // naming the other side.
        assertTrue(history.contains("- SENT;bob;1500.0;") && history.contains("- RECEIVED;alice;1500.0;"), history);
    }

    @Test
    void cancelButtonOrClosingCancelsAndNoClickTakesAnItem() {
        run("alice /pay bob 10");
        // Clicking the details paper only cancels the click; slot 15 is what cancels the payment.
        assertEquals("alice: click 13 cancelled\n", run("alice click 13"));
        assertTrue(run("alice click 15").contains("alice: Payment cancelled.\n"));
        run("alice /pay bob 10");
        assertEquals("alice: closed\nalice: Payment cancelled.\n", run("alice close"));
        assertEquals(UNCHANGED, balances());
    }

    @Test
    void payConfirmPaysThePendingPaymentOnce() {
        run("alice /pay bob 10");
        assertTrue(run("alice /payconfirm").contains("alice: [DonutPay] You sent $10 to bob."));
        assertEquals("alice: You have no pending payments.\n", run("alice /payconfirm"));
        // Closing cancels the first payment; the second stays pending while bob quits, so
        // confirming finds no online target.
        run("alice /pay bob 10", "alice close", "alice /pay bob 10", "quit bob");
        assertEquals("alice: That player is not online.\n", run("alice /payconfirm"));
    }

    @Test
    void aPaymentConfirmedAfterThirtySecondsHasExpired() throws Exception {
        run("alice /pay bob 10");
        // Backdates the only pending payment's private timestamp by 31 seconds, past the 30-second
        // limit, instead of waiting.
        Field pending = PaymentManager.class.getDeclaredField("pendingPayments");
        pending.setAccessible(true);
        Object payment = ((Map<?, ?>) pending.get(DonutPay.getInstance().getPaymentManager())).values().iterator().next();
        Field timestamp = payment.getClass().getDeclaredField("timestamp");
        timestamp.setAccessible(true);
        timestamp.setLong(payment, System.currentTimeMillis() - 31_000);
        assertEquals("alice: Your pending payment has expired!\n", run("alice /payconfirm"));
        assertEquals(UNCHANGED, balances());
    }

    @Test
    void withConfirmationOffInTheConfigPaysAtOnceAfterReload() throws Exception {
        // The config change takes effect only after the reload on the next line.
        edit("config.yml", "enabled: true", "enabled: false");
        run("console /donutpay reload");
        assertFalse(run("alice /pay bob 10").contains("opened"));
        assertEquals("alice: Your balance: $4,990.00\nbob: Your balance: $110.00\n", balances());
    }

    @Test
    void payRefusesBadRequestsAndMovesNothing() {
        // With bob's confirmation off, a payment of 101 against his 100 is refused outright.
        run("bob /payconfirmtoggle off");
        assertEquals("bob: You don't have enough money.\n", run("bob /pay alice 101"));
        assertEquals("alice: Usage: /pay <player> <amount>\n", run("alice /pay bob"));
        assertEquals("alice: That player is not online.\n", run("alice /pay carl 10"));
        assertEquals("alice: Please enter an amount above 0.\n", run("alice /pay bob ten"));
        assertEquals("alice: Please enter an amount above 0.\n", run("alice /pay bob 0"));
        assertEquals("console: This command is for players only.\n", run("console /pay bob 10"));
        assertEquals(UNCHANGED, balances());
    }

    @Test
    void tabCompletesOnlineNamesForTheFirstArgument() {
        run("join Ben 0");
        // Prefix matching ignores case, so "b" finds bob and Ben, in the order they joined.
        assertEquals("alice: tab [bob, Ben]\n", run("alice tab /pay b"));
        assertEquals("alice: tab []\n", run("alice tab /pay bob 1"));
    }

    @Test
    void payHistoryPagesNewestFirstAndKeepsTheLimit() throws Exception {
        assertEquals("bob: You have no payment history yet.\n", run("bob /payhistory"));
        // 18 slots and a limit of 10 make the history span two pages; both apply from the reload
        // below.
        edit("config.yml", "size: 54", "size: 18");
        edit("config.yml", "history-limit: 45", "history-limit: 10");
        run("console /donutpay reload", "alice /payconfirmtoggle off");
        // Payments of 1 to 11: the limit drops the oldest, leaving 11 down to 2 in bob's history.
        for (int amount = 1; amount <= 11; amount++) {
            run("alice /pay bob " + amount);
        }
        // A restart checks that the history is read back from history.yml.
        restart("join alice 0", "join bob 0");
        String page1 = run("bob /payhistory");
        // Newest first, nine entries per page: slot 0 holds 11, slot 8 holds 3, and slot 17 has
        // Next Page.
        assertTrue(page1.startsWith("bob: opened Transaction History (Page 1)\n"
                + "bob:   slot 0 MAP: Payment Received |  | From: alice | Amount: +$11.00 | Date: "), page1);
        assertTrue(page1.contains("slot 8 MAP: Payment Received |  | From: alice | Amount: +$3.00"), page1);
        assertTrue(page1.endsWith("bob:   slot 17 ARROW: Next Page\n"), page1);
        String page2 = run("bob click 17");
        assertTrue(page2.contains("bob: opened Transaction History (Page 2)\nbob:   slot 0 MAP: Payment Received |  | From: alice | Amount: +$2.00"), page2);
        // Page 2 holds only the payment of 2, with Previous Page in slot 9.
        assertFalse(page2.contains("slot 1 "), page2);
        assertTrue(page2.endsWith("bob:   slot 9 ARROW: Previous Page\nbob: click 17 cancelled\n"), page2);
        assertTrue(run("bob click 9").contains("opened Transaction History (Page 1)"));
        // Page 7 is past the end and opens the last page, 2.
        assertTrue(run("bob /payhistory 7").contains("opened Transaction History (Page 2)"));
        assertEquals("bob: Invalid page number.\n", run("bob /payhistory two"));
    }
}
