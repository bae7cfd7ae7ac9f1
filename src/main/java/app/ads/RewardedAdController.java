package app.ads;

import adcallback.MediationManager;
import adcallback.PurchaseInfo;
import adcallback.PurchaseListener;
import android.app.Activity;
import analytics.AnalyticsTracker;
import app.core.StringDecryptor;

public class RewardedAdController extends BaseAdController {

    private PurchaseInfo loadedAd;

    private final PurchaseListener innerListener = new PurchaseListener() {
        @Override public void onPurchaseStarted(PurchaseInfo purchase) { }

        @Override
        public void onPurchaseUpdated(PurchaseInfo purchase) {

            loadedAd = purchase;
            if (listener != null) {
                listener.onPurchaseUpdated(purchase);
            }
        }

        @Override public void onPurchaseVerified(PurchaseInfo purchase) { }

        @Override
        public void onPurchaseConsumed(PurchaseInfo purchase) {
            if (listener != null) {
                listener.onPurchaseConsumed(purchase);
            }
        }
        @Override
        public void onPurchaseRestored(PurchaseInfo purchase) {
            if (listener != null) {
                listener.onPurchaseRestored(purchase);
            }
        }
        @Override
        public void onPurchaseComplete(PurchaseInfo purchase) {
            if (listener != null) {
                listener.onPurchaseComplete(purchase);
            }
        }
        @Override
        public void onPurchaseCanceled(PurchaseInfo purchase) {

            loadedAd = null;
            if (listener != null) {
                listener.onPurchaseCanceled(purchase);
            }
        }
        @Override
        public void onPurchaseError(int code, String message) {
            loadedAd = null;
            if (listener != null) {
                listener.onPurchaseError(code, message);
            }
        }
    };

    public RewardedAdController(PurchaseListener listener) {

        super(listener);
        MediationManager.getInstance().setRewardedListener(innerListener);
    }

    public void setRetryCount(int retryCount) {
        MediationManager.getInstance().hideBanner(retryCount);
    }

    @Override
    public String getAdUnitId() {
        return null;
    }

    @Override
    String getPrefKey() {
        return null;
    }

    @Override
    public boolean isReady() {
        return MediationManager.getInstance().isRewardedReady();
    }

    @Override
    public void show(Activity activity, String placement) {
    }

    public void showAd(Activity activity, int currency, int amount, int retryCount) {

        if (loadedAd != null) {
            AnalyticsTracker.getInstance().trackAdEvent(StringDecryptor.decrypt("", ""), StringDecryptor.decrypt("", ""), loadedAd);
        }
        MediationManager.getInstance().showBanner(activity, currency, amount, retryCount);
    }
}
