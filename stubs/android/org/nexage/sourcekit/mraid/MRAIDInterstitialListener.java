/*
 * Stand-in for the MRAID library (org.nexage.sourcekit.mraid), which no registry serves: what an
 * MRAIDInterstitial tells its owner.
 */
package org.nexage.sourcekit.mraid;

public interface MRAIDInterstitialListener {

    void mraidInterstitialLoaded(MRAIDInterstitial interstitial);

    void mraidInterstitialShow(MRAIDInterstitial interstitial);

    void mraidInterstitialHide(MRAIDInterstitial interstitial);
}
