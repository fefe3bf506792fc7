/*
 * Stand-in for the ad networks' banner SDKs (mobfox, adiquity, admob), which no registry serves:
 * what the banner view tells its listener.
 */
package adnetwork;

public interface NetworkBannerListener {

    void onBannerReceived();

    void onBannerFailed();

    void onBannerClicked();
}
