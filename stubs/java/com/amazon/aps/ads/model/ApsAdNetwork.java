// Stand-in for the Amazon APS SDK enum ApsAdNetwork: no bid server here; names the mediation network of a bid request.
package com.amazon.aps.ads.model;

public enum ApsAdNetwork {
    MAX
}
