/*
 * Loads and shows interstitial ads, either as MRAID content through MRAIDInterstitial or as plain
 * HTML in InterstitialActivity. preloadAd and requestAd share one AdLoadTask in the loader field.
 * A preload keeps its response for a later requestAd to show, and a requestAd made during a load
 * asks the task to show the ad on completion. As the MRAID listener, the adapter shows the
 * interstitial once it is loaded and handles browser opens by sending a CLICK statistic and
 * starting a viewer. The other native features are accepted and ignored.
 */
package com.telveza.ads.interstitial.adapter;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.util.Log;

import com.telveza.ads.core.ads.AdListener;
import com.telveza.ads.core.ads.AdResponse;
import com.telveza.ads.core.app.InAppBrowserActivity;
import com.telveza.ads.core.model.Ad;
import com.telveza.ads.core.model.AdBase;
import com.telveza.ads.core.model.AdParameters;
import com.telveza.ads.core.model.AdParametersBuilder;
import com.telveza.ads.core.model.Orientation;
import com.telveza.ads.core.provider.AdRequest;
import com.telveza.ads.core.provider.AdsProvider;
import com.telveza.ads.core.service.StatisticsEvent;
import com.telveza.ads.core.service.StatisticsSender;
import com.telveza.ads.interstitial.app.InterstitialActivity;
import com.telveza.ads.utils.log.Logger;

import java.util.Map;

import org.nexage.sourcekit.mraid.MRAIDInterstitial;
import org.nexage.sourcekit.mraid.MRAIDInterstitialListener;
import org.nexage.sourcekit.mraid.MRAIDNativeFeatureListener;

public final class InterstitialAdapter extends BaseInterstitialAdapter implements
		MRAIDInterstitialListener, MRAIDNativeFeatureListener {

	private MRAIDInterstitial mraidInterstitial;

	/**
	 * Package-private so AdLoadTask can clear it. Null means no load is pending or held.
	 */
	AdLoadTask loader;

	void showAd(AdResponse loadedAd) {
		Logger.debug("Interstitial", "AdecoAdapter show");

		String adData = (String) loadedAd.getExtras().get(
				AdsProvider.EXTRA_AD_DATA);
		try {

			// Ad data containing the substring "mraid" anywhere takes the MRAID path; anything
			// else is treated as plain HTML.
			if (adData.contains("mraid")) {
				String[] features = { "calendar", "inlineVideo", "sms",
						"storePicture", "tel" };

				// Passing this twice registers the adapter as both the interstitial listener and
				// the native-feature listener; display happens later, in mraidInterstitialLoaded.
				mraidInterstitial = new MRAIDInterstitial(getContext(), null, adData,
						features, this, this);

			} else {

				// The template centers the ad content both ways on a full-screen page with zoom
				// disabled.
				String template = "<html><head><meta name=\"viewport\" content=\"width=device-width, height=device-height, initial-scale=1.0, user-scalable=no\"/><style type=\"text/css\">.parent {width: 100%;height: 100%;display: table;text-align: center;} .parent > .child {display: table-cell;vertical-align: middle;} html, body {width: 100%;height: 100%;text-align: center;align-items: center;display: flex;justify-content: center;}</style></head><body><div class=\"parent\"><div class=\"child\">";
				String end = "</div></div></body></html>";

				// Removes inline "display:none;" rules with at most one whitespace after the
				// colon, so "display: none;" is removed but "display:  none;" is not. Also removes
				// self-closing img tags whose alt is "close", before the result is wrapped in
				// template and end.
				String content = adData.replaceAll("display:\\s?none;", "")
						.replaceAll("<img[^>]*alt=\"close\"[^>]*/>", "");
				Intent intent = new Intent(getContext(), InterstitialActivity.class);
				// InterstitialActivity reads these three extras back under the same keys.
				intent.putExtra("ad_data", template + content + end);
				intent.putExtra("ad", getRequest().getAd());
				intent.putExtra("params", getRequest().getParameters());
				getContext().startActivity(intent);
			}
		} catch (Exception ex) {
			// Any exception from either path, including building the MRAID view or starting the
			// activity, is reported as a show failure.
			notifyShowFailed();
		}
	}

	@Override
	public final void preloadAd() {
		Logger.debug("Interstitial", "AdecoAdapter preloadAd");
		// A load that is already pending or held is reused, so repeated preloads start no second
		// task.
		if (loader == null) {
			loader = new AdLoadTask(this, getContext(), getAd(), getRequest().getParameters());
			loader.setShowWhenReady(false);
			loader.start();
		}

	}

	@Override
	public final void configureInterstitial(Activity activity,
			AdRequest<Ad> adRequest, AdListener<Ad> callback) {
		Logger.debug("Interstitial", "AdecoAdapter configureInterstial");

		// Only an UNKNOWN orientation is replaced. A landscape device yields LANDSCAPE, a portrait
		// or square one yields PORTRAIT, and any other configuration value leaves UNKNOWN.
		if (adRequest.getParameters().getOrientation() == Orientation.UNKNOWN) {
			Orientation orientation = Orientation.UNKNOWN;
			int deviceOrientation = activity.getResources().getConfiguration().orientation;
			if (deviceOrientation == Configuration.ORIENTATION_LANDSCAPE) {
				orientation = Orientation.LANDSCAPE;
			} else if (deviceOrientation == Configuration.ORIENTATION_PORTRAIT
					|| deviceOrientation == Configuration.ORIENTATION_SQUARE) {
				orientation = Orientation.PORTRAIT;
			}
			AdParameters params = new AdParametersBuilder(adRequest.getParameters()).setOrientation(
					orientation).build();
			// The superclass receives this rebuilt request rather than the caller's.
			adRequest = new AdRequest<Ad>(adRequest.getAd(), params);
		}
		super.configureInterstitial(activity, adRequest, callback);
	}

	@Override
	public final void release(AdListener<Ad> callback) {
		super.release(callback);
		// Drops any pending or held load so that a later preload starts afresh.
		if (loader != null) {
			loader.cancel();
			loader = null;
		}

	}

	@Override
	public final void requestAd() {
		Logger.debug("Interstitial", "AdecoAdapter request");

		if (loader != null) {
			// A finished preload: the kept response is shown and the task dropped, so the next
			// request loads anew.
			if (loader.getLoadedAd() != null) {

				showAd(loader.getLoadedAd());
				loader = null;

			} else {
				// Still loading: the task will show the ad itself in onCompleted and report
				// onAdReceived.
				loader.setShowWhenReady(true);
			}
		} else {
			loader = new AdLoadTask(this, getContext(), getAd(), getRequest().getParameters());
			loader.setShowWhenReady(true);
			loader.start();
		}
	}

	@Override
	public final void mraidInterstitialHide(MRAIDInterstitial interstitial) {
		// Releases the reference once hidden; showAd creates a new instance for the next MRAID ad.
		mraidInterstitial = null;
	}

	@Override
	public final void mraidInterstitialLoaded(MRAIDInterstitial interstitial) {
		// Shows the content as soon as it has loaded, using the instance created in showAd.
		mraidInterstitial.show();
	}

	@Override
	public final void mraidInterstitialShow(MRAIDInterstitial interstitial) {

	}

	@Override
	public final void mraidNativeFeatureCallTel(String url) {

	}

	@Override
	public final void mraidNativeFeatureCreateCalendarEvent(String eventJSON) {

	}

	@Override
	public final void mraidNativeFeatureOpenBrowser(String url) {
		try {

			// Adds the same network, request_type and numbered reg keys as
			// InterstitialActivity.addTrackingParams. Regs are numbered from 1, so ["a", "b"]
			// gives reg1=a and reg2=b.
			Map<String, String> params = getRequest().getParameters().toParams();
			AdBase ad = getAd();
			if (ad != null && params != null) {
				params.put("network", ad.getNetwork());
				params.put("request_type", "interstitial");
				int i = 1;
				for (String reg : ad.getRegs()) {
					params.put("reg" + i, reg);
					i++;
				}
			}

			StatisticsSender.getInstance(getContext()).send(StatisticsEvent.CLICK,
					params);

			// A url beginning with "market" is handed to the system with ACTION_VIEW; any other
			// url opens in InAppBrowserActivity.
			if (url.startsWith("market")) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(url));
				getContext().startActivity(intent);
			} else {

				Intent intent = new Intent(getContext(), InAppBrowserActivity.class);
				intent.putExtra("url", url);
				intent.putExtra("ad", getAd());
				// NEW_TASK allows the start from a context that is not an Activity.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				getContext().startActivity(intent);
			}

		} catch (Exception e) {
			// Failures in tracking or launching are only logged and never thrown to the MRAID
			// caller.
			Logger.error("AdWebClient", Log.getStackTraceString(e));
		}

	}

	@Override
	public final void mraidNativeFeaturePlayVideo(String url) {
	}

	@Override
	public final void mraidNativeFeatureSendSms(String url) {
	}

	@Override
	public final void mraidNativeFeatureStorePicture(String url) {

	}
}
