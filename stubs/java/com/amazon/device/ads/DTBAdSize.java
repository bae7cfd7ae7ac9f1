// Stand-in for the Amazon APS SDK class DTBAdSize: no bid server here; the slot a bid is asked for.
package com.amazon.device.ads;

public class DTBAdSize {
    private final String slotUuid;

    public DTBAdSize(int width, int height, String slotUuid) {
        this.slotUuid = slotUuid;
    }

    String getSlotUuid() {
        return slotUuid;
    }

    public static class DTBInterstitialAdSize extends DTBAdSize {
        public DTBInterstitialAdSize(String slotUuid) {
            super(0, 0, slotUuid);
        }
    }

    public static class DTBVideo extends DTBAdSize {
        public DTBVideo(int width, int height, String slotUuid) {
            super(width, height, slotUuid);
        }
    }
}
