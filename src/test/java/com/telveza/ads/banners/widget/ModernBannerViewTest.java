package com.telveza.ads.banners.widget;

import static com.telveza.ads.TestServer.ad;
import static com.telveza.ads.TestServer.await;
import static org.junit.Assert.assertEquals;

import android.view.View;

import com.telveza.ads.TestServer;
import com.telveza.ads.example.ExampleActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ModernBannerViewTest {

    @Rule
    public final TestServer server = new TestServer();

    @Test
    public void showsTheSelectedAdAndSendsItsImpression() throws Exception {
        server.write("options.json", String.format(TestServer.OPTIONS, ad("a1", "admob")));
        final ModernBannerView banner = Robolectric.buildActivity(ExampleActivity.class).setup().get().banner;
        await(() -> banner.getChildCount() == 1 && banner.getChildAt(0).getVisibility() == View.VISIBLE);
        await(() -> server.stats().size() == 1);
        Map<String, String> stat = server.stats().get(0);
        assertEquals("IMPRESSION", stat.get("event"));
        assertEquals("admob", stat.get("network"));
        assertEquals("r2", stat.get("reg2"));
        assertEquals(30000, banner.refreshDelay);
    }
}
