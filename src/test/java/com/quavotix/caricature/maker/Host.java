package com.quavotix.caricature.maker;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;


import java.util.function.BooleanSupplier;

import standin.StandInServer;

/**
 * Test helpers: the stand-in server on a free port, and waiting for work that ends on the main
 * thread (AsyncTask results, Task listeners, posted runnables).
 */
public final class Host {
    private static HttpServer server;

    /**
     * The base address of the stand-in server, started once for all tests.
     */
    public static synchronized String standIn() throws Exception {
        if (server == null) {
            server = StandInServer.start(0);
        }
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /**
     * Lets queued main-thread work and background tasks run for the given time.
     */
    public static void settle(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
