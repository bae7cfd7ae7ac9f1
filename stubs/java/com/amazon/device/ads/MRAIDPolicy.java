// Stand-in for the Amazon APS SDK enum MRAIDPolicy: no bid server here; the policy passed to AdRegistration.
package com.amazon.device.ads;

public enum MRAIDPolicy {
    CUSTOM
}
