/*
 * Activity that makes a ModernBannerView its whole content and starts the banner's load in
 * onCreate. It builds an InterstitialAdapter only when showInterstitial is called. onDestroy
 * destroys the banner and releases the interstitial if one was made. The activity is its own
 * listener and ignores every callback.
 */
package com.telveza.ads.example;

import android.app.Activity;
import android.os.Bundle;

import com.telveza.ads.banners.widget.ModernBannerView;
import com.telveza.ads.core.ads.AdListener;
import com.telveza.ads.core.model.Ad;
import com.telveza.ads.core.model.AdParametersBuilder;
import com.telveza.ads.core.provider.AdRequest;
import com.telveza.ads.core.provider.AdSource;
import com.telveza.ads.interstitial.adapter.InterstitialAdapter;

import java.util.Arrays;

/** The README's example: a refreshing banner, and an interstitial for the app to show when it likes. */
public class ExampleActivity extends Activity implements AdListener<Ad> {

    public ModernBannerView banner;
    public InterstitialAdapter interstitial;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        banner = new ModernBannerView(this, null);
        setContentView(banner);
        banner.loadAd(new AdParametersBuilder().build());
    }

    public void showInterstitial() {
        interstitial = new InterstitialAdapter();
        Ad ad = new Ad("admob", Arrays.asList("r1", "r2"));
        // The request carries an admob ad with regs r1 and r2 and default parameters; requestAd
        // then loads and shows it.
        interstitial.configureInterstitial(this, new AdRequest<Ad>(ad, new AdParametersBuilder().build()), this);
        interstitial.requestAd();
    }

    @Override
    protected void onDestroy() {
        banner.destroy();
        // interstitial stays null until showInterstitial has run.
        if (interstitial != null) {
            interstitial.release(this);
        }
        super.onDestroy();
    }

    @Override
    public void onAdReceived(AdSource<Ad> adapter) {
    }

    @Override
    public void onAdFailed(AdSource<Ad> adapter) {
    }

    @Override
    public void onAdReady() {
    }

    @Override
    public void onPreloadFailed() {
    }
}
