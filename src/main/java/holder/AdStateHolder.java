package holder;

import adcallback.PurchaseInfo;

public class AdStateHolder {

    private boolean ready;

    private PurchaseInfo payload;

    public AdStateHolder(boolean ready, PurchaseInfo payload) {
        this.ready = ready;
        this.payload = payload;
    }

    public boolean isReady() {
        return ready;
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    public PurchaseInfo getPayload() {
        return payload;
    }
}
