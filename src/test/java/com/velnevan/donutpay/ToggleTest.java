/*
 * Tests that /paytoggle and /payconfirmtoggle change a player's settings, that both outlast a
 * restart, and what each does for the console.
 */
package com.velnevan.donutpay;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** /paytoggle and /payconfirmtoggle, kept per player across restarts. */
class ToggleTest extends ConsoleTest {

    @Test
    void payToggleRefusesPaymentsToThePlayerAcrossRestarts() throws Exception {
        start("join alice 5", "join bob 50");
        // The first toggle turns accepting off, since payments start enabled.
        assertEquals("alice: You are no longer accepting payments.\n", run("alice /paytoggle"));
        restart("join alice 5", "join bob 50");
        // After the restart bob is refused and keeps his $50.
        assertEquals("bob: alice is not accepting payments.\n", run("bob /pay alice 10"));
        assertEquals("bob: Your balance: $50.00\n", run("bob /bal"));
        assertEquals("alice: You are now accepting payments.\n", run("alice /paytoggle"));
        // Back on, bob's payment opens his confirm GUI, as his confirmation is still on.
        assertTrue(run("bob /pay alice 10").contains("opened Confirm Payment"));
    }

    @Test
    void payConfirmToggleFlipsOrSetsTheConfirmStepAcrossRestarts() throws Exception {
        start("join alice 5", "join bob 50");
        // With no argument each call flips the setting; on and off set it, and any other word gets
        // the usage text.
        assertEquals("bob: Payment confirmations disabled.\n", run("bob /payconfirmtoggle"));
        assertEquals("bob: Payment confirmations enabled.\n", run("bob /payconfirmtoggle"));
        assertEquals("bob: Usage: /payconfirmtoggle [on|off]\n", run("bob /payconfirmtoggle maybe"));
        assertEquals("bob: Payment confirmations disabled.\n", run("bob /payconfirmtoggle off"));
        restart("join alice 5", "join bob 50");
        String paid = run("bob /pay alice 10");
        assertFalse(paid.contains("opened"));
        assertTrue(paid.contains("bob: [DonutPay] You sent $10 to alice."));
        assertEquals("bob: Payment confirmations enabled.\n", run("bob /payconfirmtoggle on"));
    }

    @Test
    void togglesAreForPlayersOnly() throws Exception {
        start();
        assertEquals("console: This command is for players only.\n", run("console /paytoggle"));
        // Unlike /paytoggle, this command prints nothing for the console.
        assertEquals("", run("console /payconfirmtoggle"));
    }
}
