/*
 * Callbacks for an ad's lifecycle events; every event passes an AdInfo except a failed load, which
 * passes an error number and a description.
 */
package adcallback;

public interface AdListener {
	void onUserRewarded(AdInfo purchase);
	void onAdDisplayed(AdInfo purchase);
	void onAdRequested(AdInfo purchase);
	void onAdLoadFailed(int errorno,String description);
	void onAdHidden(AdInfo purchase);
	void onAdClicked(AdInfo purchase);
	void onAdRevenuePaid(AdInfo purchase);
	void onAdLoaded(AdInfo purchase);
}
