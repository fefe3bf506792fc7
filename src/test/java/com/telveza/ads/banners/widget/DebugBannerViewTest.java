/*
 * Robolectric tests of DebugBannerView against the test ad server. Each test writes the options
 * file the server answers with, loads a banner in a fresh activity with a chosen battery state,
 * and waits on the main looper for the views the banner adds. They check that selection ALL shows
 * every listed ad and another selection shows one, that a low battery holds each ad back by its
 * delay, that a disabled answer or no answer retries after a minute, and what destroy drops.
 */
package com.telveza.ads.banners.widget;

import static com.telveza.ads.TestServer.OPTIONS;
import static com.telveza.ads.TestServer.ad;
import static com.telveza.ads.TestServer.assertLoadStartsAfter;
import static com.telveza.ads.TestServer.await;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telveza.ads.TestServer;
import com.telveza.ads.core.model.AdParametersBuilder;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class DebugBannerViewTest {

    @Rule
    public final TestServer server = new TestServer();

    /**
     * The answer is written before the banner asks for it. The battery intent goes straight to
     * updateBatteryState, so no broadcast is needed. After one idle of the main looper, loadTask
     * must already be set.
     */
    private DebugBannerView load(String options, boolean batteryLow) throws Exception {
        server.write("options.json", options);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DebugBannerView banner = new DebugBannerView(activity, null);
        banner.updateBatteryState(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_BATTERY_LOW, batteryLow));
        banner.loadAd(new AdParametersBuilder().build());
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(banner.loadTask);
        return banner;
    }

    private static void awaitShown(final DebugBannerView banner, final int count) throws Exception {
        // Needs exactly count children with the last one visible, so an ad that has been added but
        // is still hidden does not count.
        await(() -> banner.getChildCount() == count && banner.getChildAt(count - 1).getVisibility() == View.VISIBLE);
    }

    @Test
    public void showsEveryAdOfTheResponseWithModeAll() throws Exception {
        // Selection becomes ALL. The third ad names a network the banner does not know, and it is
        // expected as a centred TextView reading the network and the id.
        DebugBannerView banner = load(String.format(OPTIONS.replace("RANDOM", "ALL"), ad("d1", "admob") + "," + ad("d2", "admob") + "," + ad("d3", "nonet")), false);
        awaitShown(banner, 3);
        assertEquals(View.VISIBLE, banner.getChildAt(0).getVisibility());
        assertEquals(View.VISIBLE, banner.getChildAt(1).getVisibility());
        assertEquals("nonet d3", ((TextView) banner.getChildAt(2)).getText().toString());
        assertEquals(RelativeLayout.TRUE, ((RelativeLayout.LayoutParams) banner.getChildAt(2).getLayoutParams()).getRule(RelativeLayout.CENTER_HORIZONTAL));
    }

    @Test
    public void showsOnlyTheSelectedAdWithAnyOtherMode() throws Exception {
        DebugBannerView banner = load(String.format(OPTIONS, ad("d4", "admob") + "," + ad("d5", "mobfox")), false);
        awaitShown(banner, 1);
    }

    @Test
    public void onALowBatteryEachAdLoadsAfterItsDelay() throws Exception {
        DebugBannerView banner = load(String.format(OPTIONS, ad("d6", "admob")), true);
        // Waits for the load task to end. ad() gives each ad a delay of 5 s, so nothing shows at
        // 4900 ms and the ad appears 100 ms later.
        await(() -> banner.loadTask == null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4900));
        assertEquals(0, banner.getChildCount());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        awaitShown(banner, 1);
    }

    @Test
    public void aRefusalOrNoAnswerRetriesAfterAMinute() throws Exception {
        // The first pass answers with enabled set to false; the second stops the server, so the
        // request gets no answer.
        for (boolean answer : new boolean[] {true, false}) {
            if (!answer) {
                server.after();
            }
            final DebugBannerView banner = load(String.format(OPTIONS.replace("true", "false"), ad("d7", "admob")), false);
            await(() -> banner.loadTask == null);
            assertLoadStartsAfter(60000, () -> banner.loadTask);
            banner.destroy();
        }
    }

    @Test
    public void destroyDropsTheLoadsAndTheViews() throws Exception {
        DebugBannerView banner = load(String.format(OPTIONS, ad("d8", "admob")), true);
        // Waits until the banner's handler holds a message with what-code 0xf2d, so destroy is
        // tested with a message pending. Two minutes of looper time afterwards must add no views
        // and leave no such message.
        await(() -> banner.handler.hasMessages(0xf2d));
        banner.destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
        assertEquals(0, banner.getChildCount());
        assertNull(banner.loadTask);
        assertFalse(banner.handler.hasMessages(0xf2d));
    }

    @Test(expected = IllegalStateException.class)
    public void loadAdTwiceThrows() throws Exception {
        // A second loadAd on a banner that has already loaded must throw.
        load(String.format(OPTIONS, ad("d9", "admob")), false).loadAd(new AdParametersBuilder().build());
    }
}
