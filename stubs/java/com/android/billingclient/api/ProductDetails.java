// Stand-in for Play Billing's ProductDetails: no store here; one product of billing-catalog.json.
// A product that lists subscription offers has no one-time offer; any other the reverse. Its type is
// the catalog's, which the app compares with its own (hidden) type names.
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads every field straight from its catalog entry, so a missing key gives an empty string or 0
 * instead of an error. Offers and pricing phases are built as new lists on each call.
 */
public final class ProductDetails {
    private final JSONObject entry;

    ProductDetails(JSONObject entry) {
        this.entry = entry;
    }

    public String getProductId() {
        return entry.optString("productId");
    }

    public String getProductType() {
        return entry.optString("type");
    }

    public OneTimePurchaseOfferDetails getOneTimePurchaseOfferDetails() {
        return isSubscription() ? null : new OneTimePurchaseOfferDetails(entry);
    }

    public List<SubscriptionOfferDetails> getSubscriptionOfferDetails() {
        if (!isSubscription()) {
            return null;
        }
        List<SubscriptionOfferDetails> offers = new ArrayList<>();
        JSONArray list = entry.optJSONArray("subscriptionOfferDetails");
        for (int i = 0; list != null && i < list.length(); i++) {
            offers.add(new SubscriptionOfferDetails(list.optJSONObject(i)));
        }
        return offers;
    }

    /**
     * Decided by whether the key exists, not by the type field, so an entry whose offer list is
     * empty still counts as a subscription.
     */
    private boolean isSubscription() {
        return entry.has("subscriptionOfferDetails");
    }

    public static final class OneTimePurchaseOfferDetails {
        private final JSONObject entry;

        OneTimePurchaseOfferDetails(JSONObject entry) {
            this.entry = entry;
        }

        public String getFormattedPrice() {
            return entry.optString("price");
        }

        public long getPriceAmountMicros() {
            return entry.optLong("priceAmountMicros");
        }

        public String getPriceCurrencyCode() {
            return entry.optString("priceCurrencyCode");
        }
    }

    public static final class SubscriptionOfferDetails {
        private final JSONObject offer;

        SubscriptionOfferDetails(JSONObject offer) {
            this.offer = offer != null ? offer : new JSONObject();
        }

        public String getBasePlanId() {
            return offer.optString("basePlanId");
        }

        // A base plan's own offer has no offer id: null.
        public String getOfferId() {
            return offer.has("offerId") ? offer.optString("offerId") : null;
        }

        public String getOfferToken() {
            return offer.optString("offerToken");
        }

        public PricingPhases getPricingPhases() {
            return new PricingPhases(offer.optJSONArray("pricingPhases"));
        }
    }

    public static final class PricingPhases {
        private final List<PricingPhase> phases = new ArrayList<>();

        PricingPhases(JSONArray list) {
            for (int i = 0; list != null && i < list.length(); i++) {
                phases.add(new PricingPhase(list.optJSONObject(i)));
            }
        }

        public List<PricingPhase> getPricingPhaseList() {
            return phases;
        }
    }

    public static final class PricingPhase {
        private final JSONObject phase;

        PricingPhase(JSONObject phase) {
            this.phase = phase != null ? phase : new JSONObject();
        }

        public String getFormattedPrice() {
            return phase.optString("price");
        }

        public long getPriceAmountMicros() {
            return phase.optLong("priceAmountMicros");
        }

        public String getPriceCurrencyCode() {
            return phase.optString("priceCurrencyCode");
        }
    }
}
