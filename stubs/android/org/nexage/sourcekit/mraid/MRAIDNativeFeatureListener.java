/*
 * Stand-in for the MRAID library (org.nexage.sourcekit.mraid), which no registry serves: the
 * native features an ad asks for. This stand-in only ever asks for OpenBrowser.
 */
package org.nexage.sourcekit.mraid;

public interface MRAIDNativeFeatureListener {

    void mraidNativeFeatureCallTel(String url);

    void mraidNativeFeatureCreateCalendarEvent(String eventJSON);

    void mraidNativeFeatureOpenBrowser(String url);

    void mraidNativeFeaturePlayVideo(String url);

    void mraidNativeFeatureSendSms(String url);

    void mraidNativeFeatureStorePicture(String url);
}
