/*
 * Holds the activity, request and app listener shared by interstitial adapters.
 * configureInterstitial must run first, because getAd reads the stored request and getContext
 * returns the stored activity. release clears only the listener, so later outcomes reported
 * through notifyShowFailed are dropped while the request and activity stay.
 */
package com.telveza.ads.interstitial.adapter;

import android.app.Activity;
import android.content.Context;

import com.telveza.ads.core.ads.AdListener;
import com.telveza.ads.core.model.Ad;
import com.telveza.ads.core.provider.AdRequest;
import com.telveza.ads.core.provider.AdSource;

/**
 * An interstitial adapter keeps the activity, the request and the app's listener that
 * configureInterstitial gives it.
 */
public abstract class BaseInterstitialAdapter implements AdSource<Ad> {

	private Activity activity;
	private AdRequest<Ad> request;
	private AdListener<Ad> listener;

	/**
	 * This replaces any earlier configuration, including a listener that release had cleared.
	 */
	public void configureInterstitial(Activity activity, AdRequest<Ad> adRequest, AdListener<Ad> callback) {
		this.activity = activity;
		this.request = adRequest;
		this.listener = callback;
	}

	/**
	 * The listener is no longer told anything.
	 */
	public void release(AdListener<Ad> callback) {
		// The argument is not compared with the stored listener, so any call clears it.
		listener = null;
	}

	public abstract void preloadAd();

	public abstract void requestAd();

	public Context getContext() {
		return activity;
	}

	public AdRequest<Ad> getRequest() {
		return request;
	}

	@Override
	public Ad getAd() {
		return request.getAd();
	}

	public AdListener<Ad> getListener() {
		return listener;
	}

	/**
	 * Reports through onAdFailed with this adapter as the source, and only while a listener is
	 * set.
	 */
	protected void notifyShowFailed() {
		if (listener != null) {
			listener.onAdFailed(this);
		}
	}
}
