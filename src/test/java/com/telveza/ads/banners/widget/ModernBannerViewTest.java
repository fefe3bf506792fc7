/*
 * Robolectric tests of ModernBannerView, mostly through ExampleActivity, which creates the banner
 * and loads it in onCreate. The banner field is set by load or newBanner and destroyed after every
 * test. A test that needs a bare banner makes it with newBanner and calls loadAd itself. The tests
 * cover the shown ad with its impression and click stats, clamping of the server's delays, retries
 * after a failed, empty or missing answer, postponing on a hidden window or low battery, forced
 * ads, location, and destroy.
 */
package com.telveza.ads.banners.widget;

import static com.telveza.ads.TestServer.OPTIONS;
import static com.telveza.ads.TestServer.ad;
import static com.telveza.ads.TestServer.assertLoadStartsAfter;
import static com.telveza.ads.TestServer.await;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.BatteryManager;
import android.os.Looper;
import android.view.View;
import android.widget.RelativeLayout;

import com.telveza.ads.TestServer;
import com.telveza.ads.core.model.AdConfig;
import com.telveza.ads.core.model.AdParametersBuilder;
import com.telveza.ads.example.ExampleActivity;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class ModernBannerViewTest {

    @Rule
    public final TestServer server = new TestServer();

    private ModernBannerView banner;

    /**
     * Runs after every test, so each path must leave banner set. Tests that already destroyed
     * their banner rely on a second destroy not throwing.
     */
    @After
    public void destroy() {
        banner.destroy();
    }

    /**
     * The answer must be written first, since ExampleActivity loads its banner during setup.
     */
    private void load(String options) throws Exception {
        server.write("options.json", options);
        banner = Robolectric.buildActivity(ExampleActivity.class).setup().get().banner;
    }

    private ModernBannerView newBanner() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        banner = new ModernBannerView(activity, null);
        activity.setContentView(banner);
        return banner;
    }

    /**
     * Only the child at that index must be visible; earlier children may stay hidden.
     */
    private void awaitShown(final int child) throws Exception {
        await(() -> banner.getChildCount() > child && banner.getChildAt(child).getVisibility() == View.VISIBLE);
    }

    @Test
    public void showsTheSelectedAdAndSendsItsImpressionAndClick() throws Exception {
        load(String.format(OPTIONS, ad("m1", "admob")));
        awaitShown(0);
        assertEquals(RelativeLayout.TRUE, ((RelativeLayout.LayoutParams) banner.getChildAt(0).getLayoutParams()).getRule(RelativeLayout.CENTER_HORIZONTAL));
        String[] keys = {"event", "network", "request_type", "reg1", "reg2", "orientation"};
        // Values come in the order of keys. The stat reports the orientation as unknown for these
        // default parameters.
        assertEquals("IMPRESSION admob mma r1 r2 unknown", server.awaitStat(0, keys));
        banner.getChildAt(0).performClick();
        assertEquals("CLICK admob mma r1 r2 unknown", server.awaitStat(1, keys));
    }

    @Test
    public void clampsTheServerDelaysAndRefreshesAfterTheRefreshDelay() throws Exception {
        // refresh 0 s and retry 900 s lie outside what the banner takes: the refresh is raised to
        // 1000 ms and the retry is cut from 900000 ms to 300000 ms.
        load("{\"enabled\":true,\"selection\":\"RANDOM\",\"refresh\":0,\"retry\":900,\"style\":-16776961,\"ads\":[" + ad("m2", "mobfox") + "]}");
        awaitShown(0);
        assertEquals(1000, banner.refreshDelay);
        assertEquals(300000, banner.retryDelay);
        assertLoadStartsAfter(1000, () -> banner.loadTask);
    }

    @Test
    public void anUnknownNetworkFailsAndIsPassedOverOnTheRetry() throws Exception {
        load(String.format(OPTIONS.replace("RANDOM", "ALL"), ad("u3", "nonet") + "," + ad("m3", "adiquity")));
        // The first ad names a network the banner does not know, so it fails. The retry follows
        // the answer's 10 s retry delay, and it then shows the adiquity ad at index 1 while index
        // 0 stays invisible.
        await(() -> banner.failed);
        assertLoadStartsAfter(10000, () -> banner.loadTask);
        awaitShown(1);
        assertEquals(View.INVISIBLE, banner.getChildAt(0).getVisibility());
    }

    @Test
    public void noAdAndNoAnswerLoadNothingAndRetry() throws Exception {
        // The three answers in turn are enabled false, enabled with an empty ad list, and no
        // answer from a stopped server. Each must leave the banner empty and start the next load
        // after 30 s.
        String[] answers = {String.format(OPTIONS.replace("true", "false"), ad("m4", "admob")), String.format(OPTIONS, ""), null};
        for (String options : answers) {
            if (options == null) {
                server.after();
            } else {
                server.write("options.json", options);
            }
            banner = newBanner();
            banner.loadAd(new AdParametersBuilder().build());
            await(() -> banner.loadTask == null);
            assertEquals(0, banner.getChildCount());
            assertLoadStartsAfter(30000, () -> banner.loadTask);
            banner.destroy();
        }
    }

    @Test
    public void aHiddenWindowOrALowBatteryPostponesTheRefresh() throws Exception {
        load(String.format(OPTIONS, ad("m5", "admob")));
        awaitShown(0);
        // With the window hidden, the answer's 30 s refresh delay passes without a new load.
        banner.dispatchWindowVisibilityChanged(View.GONE);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertNull(banner.loadTask);
        banner.dispatchWindowVisibilityChanged(View.VISIBLE);
        // A low battery, sent as a broadcast to the banner's context, also holds the refresh back
        // while the window is visible.
        banner.getContext().sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_BATTERY_LOW, true));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertNull(banner.loadTask);
        banner.getContext().sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_BATTERY_LOW, false));
        // Once the battery is no longer low, the next load is expected 30 s after this point.
        assertLoadStartsAfter(30000, () -> banner.loadTask);
    }

    @Test
    public void aForcedAdSkipsThePolicyAndTheSelector() throws Exception {
        // The answer disables ads and lists none, so only the forced ad can be shown.
        server.write("options.json", String.format(OPTIONS.replace("true", "false"), ""));
        newBanner().setForcedAd(new AdConfig("f6", "admob", 0, Collections.singletonList("r1")));
        // setStretched(true) makes the ad view match the banner's width, as the assertion below
        // checks.
        banner.loadAd(new AdParametersBuilder().setStretched(true).build());
        awaitShown(0);
        assertEquals(RelativeLayout.LayoutParams.MATCH_PARENT, banner.getChildAt(0).getLayoutParams().width);
        // For a forced ad, both delays are expected at 15000 ms rather than those of the answer.
        assertEquals(15000, banner.refreshDelay);
        assertEquals(15000, banner.retryDelay);
    }

    @Test
    public void takesTheLastKnownLocationWhenTheParametersHaveNone() throws Exception {
        server.write("options.json", String.format(OPTIONS, ad("m7", "admob")));
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(52.5);
        location.setLongitude(13.4);
        newBanner();
        // The location is simulated before loadAd, so the banner finds it as the last known
        // location and sends its latitude and longitude in the stat.
        shadowOf((LocationManager) banner.getContext().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
        banner.loadAd(new AdParametersBuilder().build());
        assertEquals("52.5 13.4", server.awaitStat(0, "lat", "lon"));
    }

    @Test(expected = IllegalStateException.class)
    public void loadAdTwiceThrows() throws Exception {
        load(String.format(OPTIONS, ad("m8", "admob")));
        banner.loadAd(new AdParametersBuilder().build());
    }

    @Test
    public void destroyStopsLoadingAndReleasesTheAdapters() throws Exception {
        load(String.format(OPTIONS, ad("m9", "admob")));
        awaitShown(0);
        // Keeps the ad view so it can be clicked after destroy has removed it.
        View adView = banner.getChildAt(0);
        banner.destroy();
        assertEquals(0, banner.getChildCount());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertNull(banner.loadTask);
        adView.performClick(); // released: the click reaches no listener, whose parameters are gone
    }
}
