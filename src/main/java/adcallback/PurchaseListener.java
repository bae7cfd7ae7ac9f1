package adcallback;

public interface PurchaseListener {
	void onPurchaseStarted(PurchaseInfo purchase);
	void onPurchaseCanceled(PurchaseInfo purchase);
	void onPurchaseComplete(PurchaseInfo purchase);
	void onPurchaseError(int errorno,String description);
	void onPurchaseRestored(PurchaseInfo purchase);
	void onPurchaseConsumed(PurchaseInfo purchase);
	void onPurchaseVerified(PurchaseInfo purchase);
	void onPurchaseUpdated(PurchaseInfo purchase);
}
