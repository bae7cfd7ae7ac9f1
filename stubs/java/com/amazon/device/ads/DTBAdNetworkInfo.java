// Stand-in for the Amazon APS SDK class DTBAdNetworkInfo: no bid server here; the network a bid request is for.
package com.amazon.device.ads;

import com.amazon.aps.ads.model.ApsAdNetwork;

public class DTBAdNetworkInfo {
    private final ApsAdNetwork network;

    public DTBAdNetworkInfo(ApsAdNetwork network) {
        this.network = network;
    }
}
