/*
 * Shows an AppLovin MAX banner in a PopupWindow laid over an activity's content, at its top or
 * bottom. createAd builds the view at 320x50 dp, or 300x250 dp when largeSize is set, and installs
 * a listener that keeps the loaded and loading flags and the ad reference in step and forwards
 * events to the AdListener. load may first request an Amazon bid and hand its result or error to
 * the view as a local extra before the MAX load starts. showPopup shows only a loaded ad and
 * otherwise starts a load and returns false; hideBanner dismisses the popup and at once starts
 * loading the next ad. load and showPopup do nothing useful until createAd has made the view.
 */
package ads.banner;

import app.util.Display;
import app.util.AppContextHolder;

import app.core.StringDecryptor;
import galvoRix.AppEnvironment;

import adcallback.AdInfo;
import adcallback.AdListener;

import ads.base.BaseAdAdapter;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import com.amazon.aps.ads.model.ApsAdNetwork;
import com.amazon.device.ads.AdError;
import com.amazon.device.ads.DTBAdCallback;
import com.amazon.device.ads.DTBAdNetworkInfo;
import com.amazon.device.ads.DTBAdRequest;
import com.amazon.device.ads.DTBAdResponse;
import com.amazon.device.ads.DTBAdSize;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.sdk.AppLovinSdkUtils;

public class PopupBannerAd extends BaseAdAdapter {
    /**
     * Null until createAd runs; every load and show path checks it first.
     */
    private MaxAdView adView;
    /**
     * Built on the first showPopup whose activity is usable, then reused; its content is adView.
     */
    private PopupWindow popupWindow;
    /**
     * Set true only in onAdLoaded and cleared on load failure and in hideBanner; isReady returns
     * it and showPopup gates on it.
     */
    private boolean loaded = false;
    /**
     * True from loadAd until a load callback arrives, so load() cannot start a second request
     * meanwhile.
     */
    private boolean loading;
    /**
     * Taken from isAttached each time an ad loads, so a banner with no parent does not
     * auto-refresh.
     */
    private boolean autoRefresh;
    private boolean largeSize;
    /**
     * Latest MaxAd from onAdLoaded; cleared after display, hide, display failure and load failure.
     */
    private MaxAd ad;

    public PopupBannerAd(String adUnitId, String amazonAppId, String amazonSlotId, AdListener listener, boolean largeSize) {
        super(adUnitId, amazonAppId, amazonSlotId, listener);
        this.largeSize = largeSize;
    }

    /**
     * Does nothing without a view, and sets loading only after asking the view to load.
     */
    private void loadAd() {
        if (adView != null) {
            adView.loadAd();
            loading = true;
        }
    }

    public boolean isLargeSize() {
        return largeSize;
    }

    private boolean isAttached() {
        return adView != null && adView.getParent() != null;
    }

    /**
     * Tells the listener a request went out; product id and currency come from decrypted strings,
     * the unit id from this adapter.
     */
    private void reportBidDone() {
        if (listener != null) {
            AdInfo info = new AdInfo();
            info.setProductId(StringDecryptor.decrypt("", ""));
            info.setCurrency(StringDecryptor.decrypt("", ""));
            info.setAdUnitId(adUnitId);
            listener.onAdRequested(info);
        }
    }

    private void updateAutoRefresh() {
        if (adView != null) {
            if (autoRefresh) {
                adView.startAutoRefresh();
            } else {
                adView.stopAutoRefresh();
            }
        }
    }

    /**
     * loaded is cleared first so isReady turns false at once; the view leaves its container and a
     * new load starts before the popup is dismissed. The listener gets an empty AdInfo, not one
     * built from the shown ad.
     */
    public void hideBanner() {
        loaded = false;
        detachView(adView);
        loadAd();
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        if (listener != null) {
            AdInfo info = new AdInfo();
            listener.onAdHidden(info);
        }
    }

    @Override
    public void load() {
        // Skips when there is no view or a load is in flight.
        if (adView == null || loading) return;
        // The Amazon bid step runs only when preloading is enabled, slot ids exist and
        // AppEnvironment.isTargetKey() is true; otherwise the MAX load starts directly.
        if (preloadEnabled && hasSlotIds() && AppEnvironment.isTargetKey()) {
            // The bid uses MAX's standard banner size whatever largeSize says.
            AppLovinSdkUtils.Size size = MaxAdFormat.BANNER.getSize();
            DTBAdSize bannerSize = new DTBAdSize(size.getWidth(), size.getHeight(), amazonSlotId);
            DTBAdRequest request = new DTBAdRequest(
                    AppContextHolder.getInstance().getContext(),
                    new DTBAdNetworkInfo(ApsAdNetwork.MAX)
            );
            request.setSizes(bannerSize);
            // Both outcomes continue the same way; only the object stored under the local extra
            // key differs, the error or the response, so the MAX load always follows the bid.
            request.loadAd(new DTBAdCallback() {
                @Override
                public void onFailure(AdError adError) {
                    adView.setLocalExtraParameter(StringDecryptor.decrypt("", ""), adError);
                    loadAd();
                    reportBidDone();
                }

                @Override
                public void onSuccess(DTBAdResponse dtbAdResponse) {
                    adView.setLocalExtraParameter(StringDecryptor.decrypt("", ""), dtbAdResponse);
                    loadAd();
                    reportBidDone();
                }
            });
        } else {
            loadAd();
            reportBidDone();
        }
    }

    @Override
    public boolean isReady() {
        return loaded;
    }

    @Override
    protected void createAd() {
        // Bound to the inherited activity field; dpToPx scales by screen density, e.g. 320 dp at
        // density 2 gives 640 px.
        adView = new MaxAdView(adUnitId, activity);
        int width = AppLovinSdkUtils.dpToPx(AppContextHolder.getInstance().getContext(), 320);
        int height = AppLovinSdkUtils.dpToPx(AppContextHolder.getInstance().getContext(), 50);
        if (largeSize) {
            width = AppLovinSdkUtils.dpToPx(AppContextHolder.getInstance().getContext(), 300);
            height = AppLovinSdkUtils.dpToPx(AppContextHolder.getInstance().getContext(), 250);
        }
        // showPopup reads these params back to size the popup, so the popup matches the chosen
        // banner size.
        adView.setLayoutParams(new FrameLayout.LayoutParams(width, height));
        MaxAdViewAdListener adViewListener = new MaxAdViewAdListener() {
            @Override
            public void onAdLoaded(MaxAd ad) {
                loaded = true;
                PopupBannerAd.this.ad = ad;
                loading = false;
                // Resets the inherited retry counter after a success.
                retryCount = 0;
                autoRefresh = isAttached();
                updateAutoRefresh();
                if (listener != null) {
                    listener.onAdLoaded(buildParamsWithFlag(ad, false));
                }
            }

            @Override
            public void onAdLoadFailed(String unitId, MaxError error) {
                loaded = false;
                PopupBannerAd.this.ad = null;
                loading = false;
                // Clears state and schedules the inherited retry before the listener hears of the
                // failure.
                scheduleRetry();
                if (listener != null) {
                    listener.onAdLoadFailed(error.getCode(), error.getMessage());
                }
            }

            @Override
            public void onAdClicked(MaxAd ad) {
                if (listener != null) {
                    listener.onAdClicked(buildParamsWithFlag(ad, false));
                }
            }

            @Override
            public void onAdDisplayed(MaxAd ad) {
                if (listener != null) {
                    listener.onAdDisplayed(buildParamsWithFlag(ad, false));
                }
                PopupBannerAd.this.ad = null;
            }

            @Override
            public void onAdHidden(MaxAd ad) {
                if (listener != null) {
                    listener.onAdHidden(buildParamsWithFlag(ad, false));
                }
                PopupBannerAd.this.ad = null;
            }

            @Override
            public void onAdExpanded(MaxAd ad) {
            }

            @Override
            public void onAdCollapsed(MaxAd ad) {
            }

            @Override
            public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                PopupBannerAd.this.ad = null;
            }
        };
        adView.setListener(adViewListener);
    }

    /**
     * position 1 puts the popup at the bottom and any other value at the top. Returns true only
     * when this call showed the popup.
     */
    public boolean showPopup(Activity activity, int position, int pxOffset) {
        // An unloaded banner is never shown: a load starts and the caller must call again once it
        // succeeds.
        if (!loaded) {
            load();
            return false;
        }
        if (adView != null) {
            // A showing popup would lose its view to detachView: dismiss it, then show it again below
            if (popupWindow != null && popupWindow.isShowing()) popupWindow.dismiss();
            detachView(adView);
            ViewGroup.LayoutParams lp = adView.getLayoutParams();
            int width = lp.width;
            int height = lp.height;
            // Screen height is index 1 of Display.getScreenSize() and is the upper bound for the
            // offset.
            int screenHeight = Display.getScreenSize()[1];
            // The stored activity is replaced when it is missing or finishing, or when the passed
            // one has a different hashCode.
            if (this.activity == null || this.activity.isFinishing()) {
                this.activity = activity;
            }
            if (this.activity != null && activity != null) {
                if (this.activity.hashCode() != activity.hashCode()) {
                    this.activity = activity;
                }
            }
            // createPopup returns null for a finishing activity, so a later call tries again.
            if (popupWindow == null) {
                popupWindow = createPopup(adView, width, height);
            }
            if (popupWindow != null && !popupWindow.isShowing()) {
                // Anchored to android.R.id.content of the current activity, so a reused popup
                // follows whichever activity was chosen above.
                ViewGroup decor = this.activity.getWindow().findViewById(android.R.id.content);
                int gravity = position == 1 ? Gravity.BOTTOM : Gravity.TOP;
                // E.g. an offset of -20 gives 0, and 5000 on a 2400 px screen gives 2400.
                int y = clampOffset(screenHeight, pxOffset);
                popupWindow.showAtLocation(decor, gravity, 0, y);
                return true;
            }
        }
        return false;
    }

    /**
     * Also stores the popup in the field itself. It takes no focus and has a transparent
     * background, so key input stays with the activity and only the banner is drawn.
     */
    private PopupWindow createPopup(ViewGroup view, int width, int height) {
        if (activity == null || activity.isFinishing()) {
            return null;
        }
        popupWindow = new PopupWindow(AppContextHolder.getInstance().getContext());
        popupWindow.setFocusable(false);
        popupWindow.setOutsideTouchable(false);
        popupWindow.setWidth(width);
        popupWindow.setHeight(height);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setContentView(view);
        return popupWindow;
    }

    /**
     * Removes the view from whatever parent holds it so it can be placed again; a view with no
     * parent is left alone.
     */
    private void detachView(MaxAdView view) {
        if (view != null && view.getParent() != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            int index = parent.indexOfChild(view);
            if (index != -1) {
                parent.removeViewAt(index);
            }
        }
    }

    // Keeps the vertical offset within 0..screenHeight.
    private int clampOffset(int screenHeight, int offset) {
        if (offset < 0) {
            return 0;
        }
        if (offset > screenHeight) {
            return screenHeight;
        }
        return offset;
    }
}
