/*
 * Robolectric tests of InterstitialActivity and InAppBrowserActivity, each built from an intent
 * like the ones the adapter sends. The first test checks the ad's web view, its script bridge, the
 * impression stat sent when the page finishes, and the close button. The second checks that the
 * browser loads its url.
 */
package com.telveza.ads.interstitial.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.Gravity;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.telveza.ads.TestServer;
import com.telveza.ads.core.app.InAppBrowserActivity;
import com.telveza.ads.core.model.Ad;
import com.telveza.ads.core.model.AdParametersBuilder;
import com.telveza.ads.core.model.Orientation;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class InterstitialActivityTest {

    @Rule
    public final TestServer server = new TestServer();

    /**
     * The first child of the content view is the layout root. In InterstitialActivity its child 0
     * is the web view and child 1 the close button.
     */
    private static ViewGroup root(android.app.Activity activity) {
        return (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    @Test
    public void showsTheAdFullScreenWithItsBridgeAndCloseButton() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InterstitialActivity.class)
                .putExtra("ad_data", "<html>ad</html>")
                .putExtra("ad", new Ad("mobfox", Collections.singletonList("r1")))
                .putExtra("params", new AdParametersBuilder().setOrientation(Orientation.LANDSCAPE).build());
        InterstitialActivity activity = Robolectric.buildActivity(InterstitialActivity.class, intent).setup().get();
        ShadowWebView webView = shadowOf((WebView) root(activity).getChildAt(0));
        assertEquals("<html>ad</html>", webView.getLastLoadDataWithBaseURL().data);
        // After the ad data, a javascript: url that defines window.mraid is loaded, and the bridge
        // is registered under the name AdBridge.
        assertTrue(webView.getLastLoadedUrl().startsWith("javascript:") && webView.getLastLoadedUrl().contains("window.mraid"));
        assertTrue(webView.getJavascriptInterface("AdBridge") instanceof MraidBridge);

        // onPageFinished is called by hand. The impression goes out then, with the orientation
        // taken from the parameters.
        webView.getWebViewClient().onPageFinished((WebView) root(activity).getChildAt(0), null);
        assertEquals("IMPRESSION landscape mobfox interstitial r1", server.awaitStat(0, "event", "orientation", "network", "request_type", "reg1"));

        FrameLayout.LayoutParams close = (FrameLayout.LayoutParams) root(activity).getChildAt(1).getLayoutParams();
        // 24 dp in pixels, rounded as ResourceHelper.dpToPx does: 24 at density 1.0, 48 at 2.0.
        int size = Math.round(24 * activity.getResources().getDisplayMetrics().density);
        assertEquals(size, close.width);
        assertEquals(Gravity.RIGHT | Gravity.TOP, close.gravity);
        // Back is ignored, so only the close button finishes the activity.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        root(activity).getChildAt(1).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theInAppBrowserShowsTheUrl() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InAppBrowserActivity.class).putExtra("url", "http://localhost/offer");
        InAppBrowserActivity activity = Robolectric.buildActivity(InAppBrowserActivity.class, intent).setup().get();
        WebView webView = (WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("http://localhost/offer", shadowOf(webView).getLastLoadedUrl());
    }
}
