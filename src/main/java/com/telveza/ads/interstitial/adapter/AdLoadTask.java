/*
 * Loads one interstitial response for the adapter's request and uses the showWhenReady flag to
 * choose between showing it at once and keeping it for a later requestAd. The adapter can flip the
 * flag after start and reads the kept response through getLoadedAd. The task clears adapter.loader
 * when it fails or when it shows the ad itself.
 */
package com.telveza.ads.interstitial.adapter;

import android.content.Context;

import com.telveza.ads.core.ads.AdLoader;
import com.telveza.ads.core.ads.AdResponse;
import com.telveza.ads.core.model.Ad;
import com.telveza.ads.core.model.AdParameters;
import com.telveza.ads.utils.BackgroundTask;
import com.telveza.ads.utils.log.Logger;

final class AdLoadTask extends BackgroundTask {

	final InterstitialAdapter adapter;
	private final Ad ad;
	private final Context context;
	private final AdParameters params;
	private AdResponse loadedAd;
	/**
	 * False means a preload, where onCompleted only stores the response. The adapter may set it to
	 * true while the load runs, so onCompleted and onFailed act on the value current at
	 * completion.
	 */
	private boolean showWhenReady = false;

	public AdLoadTask(InterstitialAdapter adapter, Context context, Ad ad,
			AdParameters params) {
		super();
		this.adapter = adapter;
		// Keeps the application context rather than the caller's, so the task holds no reference
		// to an Activity.
		this.context = context.getApplicationContext();
		this.ad = ad;
		this.params = params;
	}

	public final AdResponse getLoadedAd() {
		return loadedAd;
	}

	@Override
	protected final void onFailed(Exception error) {

		Logger.debug("Interstitial", "AdecoAdapter onFailed");
		if (adapter.getListener() != null) {

			// The flag picks the failure callback: a requested show reports onAdFailed, a preload
			// reports onPreloadFailed.
			if (showWhenReady) {
				adapter.getListener().onAdFailed(adapter);
			} else {
				adapter.getListener().onPreloadFailed();
			}
		}
		// Clearing the loader lets the next preloadAd or requestAd start a new task.
		adapter.loader = null;
	}

	@Override
	protected final void onCompleted(Object obj) {
		AdResponse result = (AdResponse) obj;

		Logger.debug("Interstitial", "AdecoAdapter onCompleted");

		if (showWhenReady) {

			if (adapter.getListener() != null) {
				Logger.debug("Interstitial", "AdecoAdapter notify ad received");
				adapter.getListener().onAdReceived(adapter);
			}

			adapter.showAd(result);
			adapter.loader = null;

		} else {

			if (adapter.getListener() != null) {
				Logger.debug("Interstitial", "AdecoAdapter notify ad ready");
				adapter.getListener().onAdReady();
			}

			// loader is left set on this path so that requestAd finds this response and shows it
			// without loading again.
			loadedAd = result;
		}
	}

	public final void setShowWhenReady(boolean showWhenReady) {
		this.showWhenReady = showWhenReady;
	}

	@Override
	protected final Object doInBackground() {

		// onCompleted casts its argument to AdResponse, which matches what this load returns.
		return AdLoader.getInstance(context).load(ad, params,
				"interstitial");
	}
}
