package adcallback;

public class AdInfo {
	private String sku;
	private String productId;
	private String purchaseId;
	private String orderId;
	private String description;
	private String title;
	private String currency;
	private double amount ;
	private boolean sandbox = false;
	private String signature;
	
	public String getCurrency() {
		return currency;
	}
	public String getProductId() {
		return productId;
	}
	public String getSku() {
		return sku;
	}
	public double getAmount() {
		return amount;
	}
	
	public String getPurchaseId() {
		return purchaseId;
	}
	
	public String getOrderId() {
		return orderId;
	}
	
	public boolean getSandbox() {
		return sandbox;
	}
	
	public String getTitle(){
		return title;
	}
	
	public void setSandbox(boolean sandbox) {
		this.sandbox = sandbox;
	}
	public String getDescription() {
		return description;
	}
	public void setCurrency(String currency) {
		this.currency = currency;
	}
	public void setSku(String sku) {
		this.sku = sku;
	}
	public void setProductId(String productId) {
		this.productId = productId;
	}
	public void setPurchaseId(String purchaseId) {
		this.purchaseId = purchaseId;
	}
	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getSignature() {
		return signature;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public void setSignature(String signature) {
		this.signature = signature;
	}
	public void setAmount(double amount) {
		this.amount = amount;
	}

}
