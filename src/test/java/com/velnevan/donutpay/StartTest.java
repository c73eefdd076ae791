/*
 * Tests start and stop, the plug-in disabling itself without Vault, /bal for oneself and others,
 * /donutpay reload and help, and how messages are coloured and filled in, each on a fresh server.
 */
package com.velnevan.donutpay;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** Start, stop, /bal, /donutpay and how messages are coloured. */
class StartTest extends ConsoleTest {

    @Test
    void enablesWritesItsFilesAndKeepsAnEditedMessagesFile() throws Exception {
        assertTrue(start().contains("[DonutPay] INFO: DonutPay has been enabled!"));
        assertTrue(data("config.yml").isFile());
        // The edit is checked after a restart, so starting must keep an existing messages.yml
        // rather than overwrite it.
        edit("messages.yml", "Your balance:", "Money:");
        assertTrue(run("stop").contains("DonutPay has been disabled!"));
        start("join alice 5");
        assertEquals("alice: Money: $5.00\n", run("alice /bal"));
    }

    @Test
    void withoutVaultItIsDisabledAndItsCommandsDoNothing() throws Exception {
        assertTrue(start(false, true).contains("[DonutPay] SEVERE: Disabled due to no Vault dependency found!"));
        // Once disabled, its commands print nothing at all.
        assertEquals("", run("join alice 5", "alice /bal", "console /donutpay reload"));
    }

    @Test
    void balShowsOwnAndOthersBalanceAndRefusesTheRest() throws Exception {
        start("join alice 1234.5", "join bob 7");
        // /bal groups thousands and shows two decimals, as 1234.5 becomes $1,234.50.
        assertEquals("alice: Your balance: $1,234.50\n", run("alice /bal"));
        assertEquals("alice: bob's balance: $7.00\n", run("alice /bal bob"));
        assertEquals("alice: That player is not online.\n", run("alice /bal carl"));
        assertEquals("alice: Usage: /bal [player]\n", run("alice /bal bob carl"));
        assertEquals("console: This command is for players only.\n", run("console /bal"));
    }

    @Test
    void reloadRereadsMessagesForOpsAndTheConsoleOnly() throws Exception {
        start("join alice 5", "join oscar 5 op");
        edit("messages.yml", "Your balance:", "Money:");
        // Only oscar joined as op, so alice is refused and the edit stays unread until oscar
        // reloads.
        assertEquals("alice: You don't have permission to do that.\n", run("alice /donutpay reload"));
        assertEquals("oscar: DonutPay config and messages reloaded.\n", run("oscar /donutpay reload"));
        assertEquals("alice: Money: $5.00\n", run("alice /bal"));
        assertTrue(run("console /donutpay help").contains("console: /donutpay reload - Reloads config and messages"));
    }

    @Test
    void messagesAreColouredAndGetPlaceholdersOnlyWithPlaceholderApi() throws Exception {
        start();
        // The hex and & codes become colours that printing strips; %player_name% is filled in only
        // with PlaceholderAPI present.
        edit("messages.yml", "\"&7Your balance:", "\"#ff0000%player_name% &7has");
        // Drops restart's first printed line, keeping alice's.
        assertEquals("alice: alice has $5.00\n", restart("join alice 5", "alice /bal").split("\n", 2)[1]);
        run("stop");
        assertTrue(start(true, false, "join alice 5", "alice /bal").contains("alice: %player_name% has $5.00\n"));
    }
}
