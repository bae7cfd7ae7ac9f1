// Stand-in for the Amazon APS SDK class DTBAdRequest: no bid server here; answers on the main looper after a
// short delay with a response carrying no bid, or fails when no slot id was given.
package com.amazon.device.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class DTBAdRequest {
    private static final long DELAY_MS = 100;

    private DTBAdSize[] sizes = new DTBAdSize[0];

    public DTBAdRequest(Context context, DTBAdNetworkInfo networkInfo) {
    }

    public void setSizes(DTBAdSize... sizes) {
        this.sizes = sizes;
    }

    public void loadAd(final DTBAdCallback callback) {
        final boolean hasSlots = hasSlots();
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            if (hasSlots) {
                callback.onSuccess(new DTBAdResponse());
            } else {
                callback.onFailure(new AdError("no slot id"));
            }
        }, DELAY_MS);
    }

    private boolean hasSlots() {
        if (sizes == null || sizes.length == 0) return false;
        for (DTBAdSize size : sizes) {
            if (size == null || TextUtils.isEmpty(size.getSlotUuid())) return false;
        }
        return true;
    }
}
