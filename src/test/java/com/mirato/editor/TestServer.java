/*
 * Gives all tests one content server, built from stubs/content on first use, whose base URL
 * reaches the app through the content.server.url property. Network answers come back through the
 * Robolectric main looper, so waitFor idles that looper until a condition holds, and settle waits
 * until the Retrofit client's OkHttp dispatcher has nothing running or queued.
 */
package com.mirato.editor;

import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.function.BooleanSupplier;

import contentserver.ContentServer;

import static org.robolectric.Shadows.shadowOf;

/** Starts the content server once and points the app at it; waits on the main looper. */
public final class TestServer {
    private static ContentServer server;

    private TestServer() {
    }

    public static synchronized ContentServer get() {
        // Retrofit posts its callbacks to the main thread only on Android, which it knows by this
        // name; Robolectric, the host here, runs on a desktop JVM.
        System.setProperty("java.vm.name", "Dalvik");
        if (server == null) {
            try {
                server = new ContentServer(new File("stubs/content"), 0).start();
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            // Set only after a successful start, so a failed start leaves server null and the next
            // get tries again.
            System.setProperty("content.server.url", server.baseUrl);
        }
        return server;
    }

    /** Lets every request still running answer, so that no answer lands in the next test. */
    public static void settle() {
        okhttp3.OkHttpClient client = (okhttp3.OkHttpClient) app.network.RetrofitClient.getRetrofit().callFactory();
        // Queued calls count too: one that has not started yet would still answer later.
        waitFor(() -> client.dispatcher().runningCallsCount() == 0 && client.dispatcher().queuedCallsCount() == 0);
    }

    /** Runs the main looper until the condition holds; fails after ten seconds. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            // Idling before the check lets callbacks already posted satisfy the condition at once;
            // the sleep then gives network threads time to post more.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
