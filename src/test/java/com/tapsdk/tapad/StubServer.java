/*
 * Runs the stub server in a child JVM and lets tests block until it prints a line holding given
 * parts. The constructor returns only after the server reports it is listening. Output is read on
 * its own thread into lines, which await scans but never consumes, so one printed line can satisfy
 * many calls.
 */
package com.tapsdk.tapad;

import static org.junit.Assert.fail;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Starts stubs/AdServer.java as the README does, on a free port, points the SDK at it and records
 * the lines it prints.
 */
final class StubServer {
    final Process process;
    final List<String> lines = new CopyOnWriteArrayList<>();

    StubServer() throws Exception {
        int port;
        // Binding port 0 lets the OS pick a free port, which is released again before the child
        // binds it.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        // This uses the running JRE's launcher on a source file with a relative path, so the
        // working directory must be the repo root. Stderr is merged, so server errors also land in
        // lines.
        process = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/AdServer.java",
                String.valueOf(port)).redirectErrorStream(true).start();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(
                    new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8))) {
                // The CopyOnWriteArrayList lets await iterate over lines while this thread appends
                // to it.
                for (String line; (line = in.readLine()) != null; ) lines.add(line);
            } catch (Exception ignored) {
            }
        });
        // As a daemon, the reader never keeps the test JVM alive.
        reader.setDaemon(true);
        reader.start();
        // mainApiUrl is static, so every later SDK request in this JVM goes to this server until
        // it is changed.
        NetworkConstants.mainApiUrl = "http://localhost:" + port;
        await("listening on " + port);
    }

    /** The first printed line holding every part, waiting up to 30 s for it. */
    String await(String... parts) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            for (String line : lines) {
                if (containsAll(line, parts)) return line;
            }
        }
        // fail throws, so the null return is never reached.
        fail("stand-in server never printed " + String.join(" ", parts) + "; it printed " + lines);
        return null;
    }

    long count(String... parts) {
        return lines.stream().filter(line -> containsAll(line, parts)).count();
    }

    private static boolean containsAll(String line, String[] parts) {
        for (String part : parts) {
            if (!line.contains(part)) return false;
        }
        return true;
    }

    void stop() {
        process.destroy();
    }
}
