// Stand-in for the Amazon APS SDK class DTBAdResponse: no bid server here; a bid response that carries no bid.
package com.amazon.device.ads;

public class DTBAdResponse {
    DTBAdResponse() {
    }
}
