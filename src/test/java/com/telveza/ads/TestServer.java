package com.telveza.ads;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.rules.ExternalResource;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import stubs.server.AdServer;

/** Starts the stand-in ad server on the port of ads_server_url, on a data folder of the test's own. */
public final class TestServer extends ExternalResource {

    public static final String OPTIONS = "{\"enabled\":true,\"selection\":\"RANDOM\",\"refresh\":30,\"retry\":10,\"style\":0,\"ads\":[%s]}";

    private File folder;
    private AdServer server;

    @Override
    protected void before() throws IOException {
        folder = Files.createTempDirectory("ads").toFile();
        server = AdServer.start(8089, folder);
    }

    @Override
    protected void after() {
        server.stop();
    }

    public static String ad(String id, String network) {
        return "{\"id\":\"" + id + "\",\"network\":\"" + network + "\",\"delay\":5,\"regs\":[\"r1\",\"r2\"]}";
    }

    public void write(String name, String text) throws IOException {
        Files.write(new File(folder, name).toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    public List<Map<String, String>> stats() {
        return server.stats();
    }

    /** Runs the main looper until the condition holds, as the background threads finish. */
    public static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
