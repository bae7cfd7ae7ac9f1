package app.ads;

import adcallback.MediationManager;
import adcallback.PurchaseInfo;
import adcallback.PurchaseListener;
import android.app.Activity;
import analytics.AnalyticsTracker;
import app.core.StringDecryptor;
import app.util.Prefs;

public class AppOpenAdController extends BaseAdController {

    private PurchaseInfo loadedAd;

    private final PurchaseListener innerListener = new PurchaseListener() {

        @Override
        public void onPurchaseStarted(PurchaseInfo purchase) {
            if (listener != null) {
                listener.onPurchaseStarted(purchase);
            }
        }

        @Override
        public void onPurchaseUpdated(PurchaseInfo purchase) {
            if (listener != null) {
                listener.onPurchaseUpdated(purchase);
            }
            loadedAd = purchase;
        }

        @Override
        public void onPurchaseVerified(PurchaseInfo purchase) {
            if (listener != null) {
                listener.onPurchaseVerified(purchase);
            }
        }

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
            if (listener != null) {
                listener.onPurchaseCanceled(purchase);
            }

            loadedAd = null;
            incrementAttempts();
        }

        @Override
        public void onPurchaseError(int code, String message) {
            loadedAd = null;
        }
    };

    public AppOpenAdController(PurchaseListener listener) {
        super(listener);
        MediationManager.getInstance().setAppOpenListener(innerListener);
    }

    @Override
    public String getAdUnitId() {
        return StringDecryptor.decrypt("", "");
    }

    @Override
    String getPrefKey() {
        return StringDecryptor.decrypt("", "");
    }

    public void resetAttempts() {
        attempts = 0;
        Prefs.putInt2(getPrefKey(), attempts);
    }

    @Override
    public boolean isReady() {
        return !isLimitReached() && MediationManager.getInstance().isAppOpenReady();
    }

    @Override
    public void show(Activity activity, String placement) {

        if (loadedAd != null) {
            AnalyticsTracker.getInstance().trackAdEvent(StringDecryptor.decrypt("", ""), StringDecryptor.decrypt("", ""), loadedAd);
        }
        MediationManager.getInstance().showAppOpenAd(activity, placement);
    }
}
