/*
 * Robolectric tests of InterstitialAdapter against the server's interstitial.html. Each adapter
 * gets a fresh Activity and shares a listener that records callback names in order. The tests
 * check that a loaded ad starts InterstitialActivity with cleaned HTML, the ad and the parameters.
 * They also cover how an unknown orientation is filled in, preloading versus requesting, failures
 * and release, the MRAID dialog path, and opening links.
 */
package com.telveza.ads.interstitial.adapter;

import static com.telveza.ads.TestServer.await;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.telveza.ads.TestServer;
import com.telveza.ads.core.ads.AdListener;
import com.telveza.ads.core.ads.AdResponse;
import com.telveza.ads.core.app.InAppBrowserActivity;
import com.telveza.ads.core.model.Ad;
import com.telveza.ads.core.model.AdParameters;
import com.telveza.ads.core.model.AdParametersBuilder;
import com.telveza.ads.core.model.Orientation;
import com.telveza.ads.core.provider.AdRequest;
import com.telveza.ads.core.provider.AdSource;
import com.telveza.ads.example.ExampleActivity;
import com.telveza.ads.interstitial.app.InterstitialActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.locks.LockSupport;

@RunWith(RobolectricTestRunner.class)
public class InterstitialAdapterTest {

    @Rule
    public final TestServer server = new TestServer();

    /**
     * Shared by every adapter a test makes, so a test that makes several counts their callbacks
     * together.
     */
    private final List<String> calls = new ArrayList<String>();

    private final AdListener<Ad> listener = new AdListener<Ad>() {
        public void onAdReceived(AdSource<Ad> adapter) { calls.add("received"); }
        public void onAdFailed(AdSource<Ad> adapter) { calls.add("failed"); }
        public void onAdReady() { calls.add("ready"); }
        public void onPreloadFailed() { calls.add("preloadFailed"); }
    };

    /**
     * Reset by each call of adapter, so it holds the activity of the last adapter made;
     * awaitStarted watches this one.
     */
    private Activity activity;

    private InterstitialAdapter adapter(Orientation orientation) {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        InterstitialAdapter adapter = new InterstitialAdapter();
        AdParameters parameters = new AdParametersBuilder().setOrientation(orientation).build();
        adapter.configureInterstitial(activity, new AdRequest<Ad>(new Ad("admob", Arrays.asList("r1", "r2")), parameters), listener);
        return adapter;
    }

    /**
     * getNextStartedActivity takes the intent off the queue, so a later call waits for a later
     * start.
     */
    private Intent awaitStarted() throws Exception {
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void showsTheLoadedAdInInterstitialActivity() throws Exception {
        server.write("interstitial.html", "<p style=\"display:none;\">Sale</p><img src=\"x.png\" alt=\"close\" /><br/>Now");
        ExampleActivity example = Robolectric.buildActivity(ExampleActivity.class).setup().get();
        example.showInterstitial();
        activity = example;
        Intent intent = awaitStarted();
        assertEquals(InterstitialActivity.class.getName(), intent.getComponent().getClassName());
        String data = intent.getStringExtra("ad_data");
        // The expected cleaning: display:none is removed from the style, the img whose alt is
        // close is dropped, other markup stays, and the result begins with an html tag.
        assertTrue(data.startsWith("<html>") && data.contains("<p style=\"\">Sale</p>") && !data.contains("close") && data.contains("<br/>Now"));
        assertEquals("admob", ((Ad) intent.getSerializableExtra("ad")).getNetwork());
        // The example gave no orientation, and the activity runs in portrait under the default
        // qualifiers.
        assertEquals(Orientation.PORTRAIT, ((AdParameters) intent.getSerializableExtra("params")).getOrientation());
    }

    @Test
    @Config(qualifiers = "land")
    public void anUnknownOrientationTakesTheActivitysAndAKnownOneStays() {
        // The land qualifier makes the activity landscape, so UNKNOWN becomes LANDSCAPE while an
        // explicit PORTRAIT is kept.
        assertEquals(Orientation.LANDSCAPE, adapter(Orientation.UNKNOWN).getRequest().getParameters().getOrientation());
        assertEquals(Orientation.PORTRAIT, adapter(Orientation.PORTRAIT).getRequest().getParameters().getOrientation());
    }

    @Test
    public void aPreloadedAdIsShownOnRequestWithoutLoadingAgain() throws Exception {
        server.write("interstitial.html", "first");
        InterstitialAdapter adapter = adapter(Orientation.PORTRAIT);
        adapter.preloadAd();
        await(() -> calls.contains("ready"));
        // Changing the file after ready shows that requestAd uses the preloaded ad; calls must
        // then hold only ready, with no received.
        server.write("interstitial.html", "second");
        adapter.requestAd();
        assertTrue(awaitStarted().getStringExtra("ad_data").contains("first"));
        assertEquals(Arrays.asList("ready"), calls);
    }

    @Test
    public void aRequestDuringAPreloadShowsItWhenItCompletes() throws Exception {
        server.write("interstitial.html", "ad");
        InterstitialAdapter adapter = adapter(Orientation.PORTRAIT);
        adapter.preloadAd();
        // requestAd comes while the preload is still running. The ad is shown when that load ends,
        // and the listener hears received, not ready.
        adapter.requestAd();
        awaitStarted();
        assertEquals(Arrays.asList("received"), calls);
    }

    @Test
    public void failedLoadsTellTheirModeAndReleaseCancels() throws Exception {
        // No interstitial.html is written, so both loads fail: the preload reports preloadFailed
        // and the request reports failed, in either order.
        adapter(Orientation.PORTRAIT).preloadAd();
        adapter(Orientation.PORTRAIT).requestAd();
        await(() -> calls.size() == 2);
        assertTrue(calls.containsAll(Arrays.asList("preloadFailed", "failed")));
        InterstitialAdapter released = adapter(Orientation.PORTRAIT);
        released.preloadAd();
        // Release comes right after preloadAd. The 300 ms park gives the background load time to
        // end before the looper runs, and no callback may arrive after release.
        released.release(listener);
        LockSupport.parkNanos(300000000L);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, calls.size());
        assertNull(released.loader);
    }

    @Test
    public void anMraidAdIsShownByTheMraidInterstitial() throws Exception {
        // A script loading mraid.js sends the ad to a dialog instead of InterstitialActivity, so
        // no activity is started.
        server.write("interstitial.html", "<script src=\"mraid.js\"></script>ad");
        adapter(Orientation.PORTRAIT).requestAd();
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(activity).peekNextStartedActivity());
    }

    @Test
    public void aResponseWithoutAdDataFails() {
        // An empty AdResponse has no ad data; failed is reported within showAd itself, since
        // nothing is awaited.
        adapter(Orientation.PORTRAIT).showAd(new AdResponse());
        assertEquals(Arrays.asList("failed"), calls);
    }

    @Test
    public void anOpenedLinkSendsAClickAndOpensInTheBrowserOrTheMarket() throws Exception {
        InterstitialAdapter adapter = adapter(Orientation.PORTRAIT);
        // An http link opens InAppBrowserActivity in a new task with the link as the url extra,
        // and sends a click stat.
        adapter.mraidNativeFeatureOpenBrowser("http://localhost/offer");
        Intent browser = awaitStarted();
        assertEquals(InAppBrowserActivity.class.getName(), browser.getComponent().getClassName());
        assertEquals("http://localhost/offer", browser.getStringExtra("url"));
        assertTrue((browser.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertEquals("CLICK interstitial admob r1 r2", server.awaitStat(0, "event", "request_type", "network", "reg1", "reg2"));
        // A market link is opened with ACTION_VIEW and the link as data, not in the in-app
        // browser.
        adapter.mraidNativeFeatureOpenBrowser("market://details?id=x");
        Intent market = awaitStarted();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=x", market.getDataString());
        assertFalse(market.hasExtra("url"));
    }
}
