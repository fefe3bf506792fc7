/*
 * Reads text and images from the app's assets through one shared instance, and converts dp sizes
 * to pixels with the screen density. readAsset opens the asset and hands the stream to readText,
 * which closes it. assetDrawable turns a missing asset into an unchecked IllegalStateException.
 */
package com.telveza.ads.utils.res;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads the library's assets (scripts and images) and converts sizes for the screen.
 */
public final class ResourceHelper {

    private static final ResourceHelper INSTANCE = new ResourceHelper();

    public static ResourceHelper getInstance() {
        return INSTANCE;
    }

    public String readAsset(String name, Context context) throws IOException {
        return readText(context.getAssets().open(name));
    }

    /**
     * Reads the stream to its end as UTF-8 text and closes it.
     */
    public String readText(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            // read may fill only part of the buffer, so just the first n bytes are copied; -1
            // marks the end of the stream.
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            // Decoding happens once at the end, so a multi-byte character split across two reads
            // still decodes whole.
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }

    /**
     * The pressed image while pressed, the normal one otherwise.
     */
    public Drawable createStateDrawable(Context context, String normalAsset, String pressedAsset) {
        StateListDrawable drawable = new StateListDrawable();
        // The pressed state must be added first: a StateListDrawable picks the first state that
        // matches, and the empty state set on the next line matches every state.
        drawable.addState(new int[] {android.R.attr.state_pressed}, assetDrawable(context, pressedAsset));
        drawable.addState(new int[0], assetDrawable(context, normalAsset));
        return drawable;
    }

    private Drawable assetDrawable(Context context, String name) {
        try {
            InputStream in = context.getAssets().open(name);
            try {
                return Drawable.createFromResourceStream(context.getResources(), null, in, name);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            throw new IllegalStateException("Missing asset " + name, e);
        }
    }

    public int dpToPx(Context context, int dp) {
        // Rounds to the nearest pixel: 10 dp at density 1.5 gives 15, and 3 dp gives 4.5, rounded
        // to 5.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
