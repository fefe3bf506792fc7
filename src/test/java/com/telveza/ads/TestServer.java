package com.telveza.ads;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.telveza.ads.core.provider.AdsProvider;

import org.junit.rules.ExternalResource;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.locks.LockSupport;

import stubs.server.AdServer;

/** Starts the stand-in ad server on the port of ads_server_url, on a data folder of the test's own. */
public final class TestServer extends ExternalResource {

    /**
     * %s takes the comma-separated ads built by ad(). "true" appears only as enabled, so tests
     * replace it to turn ads off.
     */
    public static final String OPTIONS = "{\"enabled\":true,\"selection\":\"RANDOM\",\"refresh\":30,\"retry\":10,\"style\":0,\"ads\":[%s]}";

    private File folder;
    private AdServer server;

    @Override
    protected void before() throws IOException {
        // A fresh folder per test, so options written by one test never reach another.
        folder = Files.createTempDirectory("ads").toFile();
        server = AdServer.start(8089, folder);
    }

    /**
     * Public so a test can stop the server early and see how the code behaves when it gets no
     * answer.
     */
    @Override
    public void after() {
        server.stop();
    }

    public static String ad(String id, String network) {
        // The id and network go in unescaped, so they must hold no quote or backslash. Every ad
        // gets delay 5 and regs r1 and r2.
        return "{\"id\":\"" + id + "\",\"network\":\"" + network + "\",\"delay\":5,\"regs\":[\"r1\",\"r2\"]}";
    }

    public void write(String name, String text) throws IOException {
        Files.write(new File(folder, name).toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    public List<Map<String, String>> stats() {
        return server.stats();
    }

    /** Waits for the stat of that index to arrive; the values of its keys, joined by spaces. */
    public String awaitStat(final int index, String... keys) throws Exception {
        await(() -> stats().size() > index);
        StringBuilder values = new StringBuilder();
        for (String key : keys) {
            values.append(values.length() == 0 ? "" : " ").append(stats().get(index).get(key));
        }
        return values.toString();
    }

    /**
     * Runs the main looper until the condition holds, as the background threads finish. It parks
     * rather than sleeps: Robolectric moves its clock on a sleep.
     */
    public static void await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; !condition.call(); i++) {
            // 1000 rounds of 10 ms give about 10 s before the test fails.
            if (i == 1000) {
                fail("timed out");
            }
            LockSupport.parkNanos(10000000);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * The load starts after the delay, within 200 ms: a load may finish while the activity is set
     * up, which moves Robolectric's clock by some 130 ms. Holding AdsProvider's lock keeps the load
     * that starts from finishing unseen.
     */
    public static void assertLoadStartsAfter(long delay, Callable<Object> loadTask) throws Exception {
        synchronized (AdsProvider.class) {
            // For delay 30000, there must be no load at 29800 ms and one by 30000 ms.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(delay - 200));
            assertNull(loadTask.call());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            assertNotNull(loadTask.call());
        }
    }
}
