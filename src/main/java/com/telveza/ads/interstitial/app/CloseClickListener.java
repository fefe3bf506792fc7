/*
 * Finishes the interstitial's activity when the close button is clicked, whatever view the click
 * comes from.
 */
package com.telveza.ads.interstitial.app;

import android.view.View;

/**
 * The close button's listener: closes the interstitial.
 */
final class CloseClickListener implements View.OnClickListener {

	final InterstitialActivity activity;

	CloseClickListener(InterstitialActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		activity.finish();
	}
}
