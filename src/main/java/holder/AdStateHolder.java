/*
 * Mutable pair of a readiness flag and an AdInfo payload; only the flag has a setter, so the
 * payload stays as the constructor set it.
 */
package holder;

import adcallback.AdInfo;

public class AdStateHolder {

    private boolean ready;

    private AdInfo payload;

    public AdStateHolder(boolean ready, AdInfo payload) {
        this.ready = ready;
        this.payload = payload;
    }

    public boolean isReady() {
        return ready;
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    public AdInfo getPayload() {
        return payload;
    }
}
