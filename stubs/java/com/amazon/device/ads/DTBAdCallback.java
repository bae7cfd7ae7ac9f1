// Stand-in for the Amazon APS SDK interface DTBAdCallback: no bid server here; the answer to a bid request.
package com.amazon.device.ads;

public interface DTBAdCallback {
    void onFailure(AdError error);

    void onSuccess(DTBAdResponse response);
}
