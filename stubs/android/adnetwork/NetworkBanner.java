/*
 * Stand-in for the ad networks' banner SDKs (mobfox, adiquity, admob), which no registry serves:
 * one plain banner view, given the network's name and the ad's id, that draws a placeholder naming
 * the network. load() reports received, or failed for an empty id, on the main looper; a click is
 * reported as a click.
 */
package adnetwork;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public class NetworkBanner extends TextView implements View.OnClickListener {

    private final String adId;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private NetworkBannerListener listener;

    public NetworkBanner(Context context, String network, String adId) {
        super(context);
        this.adId = adId;
        setText(network + " ad");
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setBackgroundColor(Color.rgb(0x1e, 0x5a, 0x9c));
        setMinimumHeight(Math.round(50 * context.getResources().getDisplayMetrics().density));
        setOnClickListener(this);
    }

    public void setListener(NetworkBannerListener listener) {
        this.listener = listener;
    }

    public void load() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (adId == null || adId.isEmpty()) {
                    listener.onBannerFailed();
                } else {
                    listener.onBannerReceived();
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        if (listener != null) {
            listener.onBannerClicked();
        }
    }
}
