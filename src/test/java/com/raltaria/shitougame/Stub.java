/*
 * Routes the tests' HTTP traffic through a local StubServer by setting the JVM proxy properties,
 * or through a closed port so that every request fails. It also polls a condition while draining
 * the Robolectric main looper. The server starts once per JVM and is then reused, so each later
 * up() only points the proxy back at it.
 */
package com.raltaria.shitougame;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

import server.StubServer;

/** Test helper: the stand-in server behind the proxy setting, and waiting on the main looper. */
public final class Stub {
    private static StubServer server;

    /** Starts the stand-in once and points the JVM's proxy setting at it. */
    public static synchronized StubServer up() throws Exception {
        if (server == null) {
            server = new StubServer(0).start();
        }
        // The properties are reset on every call, not only the first, because down() may have
        // pointed them elsewhere in between.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "" + server.port());
        return server;
    }

    /** Points the proxy setting at a closed port: every request fails. */
    public static void down() {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "1");
    }

    /** Runs the main looper until the condition holds (at most 20 s). */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // Idling runs work that other threads posted to the main thread, so their callbacks
            // can land; the short sleep gives those threads time to make progress.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
