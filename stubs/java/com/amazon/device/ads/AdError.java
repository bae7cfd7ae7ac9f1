// Stand-in for the Amazon APS SDK class AdError: no bid server here; why a bid request failed.
package com.amazon.device.ads;

public class AdError {
    private final String message;

    AdError(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return message;
    }
}
