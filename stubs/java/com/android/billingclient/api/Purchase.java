// Stand-in for Play Billing's Purchase: no store here; the stand-in never creates one. It only reads
// back the order JSON it is built from (e.g. by a test), and checks no signature.
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Purchase {

    public interface PurchaseState {
        int UNSPECIFIED_STATE = 0;
        int PURCHASED = 1;
    }

    private final String originalJson;
    private final String signature;
    private final JSONObject json;

    public Purchase(String originalJson, String signature) throws JSONException {
        this.originalJson = originalJson;
        this.signature = signature;
        this.json = new JSONObject(originalJson);
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getSignature() {
        return signature;
    }

    public String getOrderId() {
        return json.optString("orderId");
    }

    public String getPurchaseToken() {
        return json.optString("purchaseToken");
    }

    // In the order JSON a "purchaseState" of 0 means purchased; anything else, or none, is unspecified.
    public int getPurchaseState() {
        return json.optInt("purchaseState", -1) == 0 ? PurchaseState.PURCHASED : PurchaseState.UNSPECIFIED_STATE;
    }

    public boolean isAcknowledged() {
        return json.optBoolean("acknowledged");
    }

    public boolean isAutoRenewing() {
        return json.optBoolean("autoRenewing");
    }

    public List<String> getProducts() {
        return getSkus();
    }

    // "productIds" (an array) if present, else the single "productId".
    public ArrayList<String> getSkus() {
        ArrayList<String> ids = new ArrayList<>();
        JSONArray list = json.optJSONArray("productIds");
        if (list != null) {
            for (int i = 0; i < list.length(); i++) {
                ids.add(list.optString(i));
            }
        } else if (json.has("productId")) {
            ids.add(json.optString("productId"));
        }
        return ids;
    }
}
