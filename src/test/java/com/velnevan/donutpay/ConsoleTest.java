package com.velnevan.donutpay;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.jupiter.api.io.TempDir;

import standin.Console;

/** Runs DonutPay in the stand-in server through console lines, as a person at the console would. */
abstract class ConsoleTest {
    /**
     * JUnit gives each test a new empty folder, so data files never carry over between tests;
     * restart keeps the same one.
     */
    @TempDir
    File folder;
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private Console console;

    /** Starts the server, with Vault and PlaceholderAPI unless told otherwise, and returns what it printed. */
    String start(boolean vault, boolean papi, String... lines) throws Exception {
        console = new Console(folder, vault, papi, new PrintStream(out, true, StandardCharsets.UTF_8));
        return run(lines);
    }

    String start(String... lines) throws Exception {
        return start(true, true, lines);
    }

    /** Stops the server and starts it again in the same folder. */
    String restart(String... lines) throws Exception {
        run("stop");
        // A restart always has Vault and PlaceholderAPI, as start(String...) turns both on.
        return start(lines);
    }

    /** Runs the lines and returns what they printed. */
    String run(String... lines) {
        for (String line : lines) {
            console.handle(line);
        }
        String printed = out.toString(StandardCharsets.UTF_8);
        // Cleared after reading, so each call returns only the lines its own commands printed.
        out.reset();
        return printed;
    }

    File data(String name) {
        return new File(folder, "plugins/DonutPay/" + name);
    }

    /** Replaces text in a file of the plug-in's data folder. */
    void edit(String name, String text, String replacement) throws IOException {
        // Every occurrence is replaced, and the file must already exist in the data folder.
        Files.writeString(data(name).toPath(), Files.readString(data(name).toPath()).replace(text, replacement));
    }
}
