/*
 * Holds the details of one ad event: network, product id, several placement and ad-unit ids,
 * currency, revenue, a sandbox flag and a signature. The setters fill it and the getters read it
 * back, with no checks. A field that was never set keeps its Java default.
 */
package adcallback;

public class AdInfo {
	private String network;
	private String productId;
	private String placement;
	private String adPlacement;
	private String adUnitId;
	private String networkPlacement;
	private String currency;
	/**
	 * Stays 0.0 until setRevenue is called, so a missing revenue cannot be told apart from a zero
	 * one.
	 */
	private double revenue ;
	/**
	 * False unless setSandbox(true) is called.
	 */
	private boolean sandbox = false;
	private String signature;
	
	public String getCurrency() {
		return currency;
	}
	public String getProductId() {
		return productId;
	}
	public String getNetwork() {
		return network;
	}
	public double getRevenue() {
		return revenue;
	}
	
	public String getPlacement() {
		return placement;
	}
	
	public String getAdPlacement() {
		return adPlacement;
	}
	
	/**
	 * Boolean getter named with "get" rather than "is"; code that reflects over bean properties
	 * must look for this form.
	 */
	public boolean getSandbox() {
		return sandbox;
	}
	
	public String getNetworkPlacement(){
		return networkPlacement;
	}
	
	public void setSandbox(boolean sandbox) {
		this.sandbox = sandbox;
	}
	public String getAdUnitId() {
		return adUnitId;
	}
	public void setCurrency(String currency) {
		this.currency = currency;
	}
	public void setNetwork(String network) {
		this.network = network;
	}
	public void setProductId(String productId) {
		this.productId = productId;
	}
	public void setPlacement(String placement) {
		this.placement = placement;
	}
	public void setAdPlacement(String adPlacement) {
		this.adPlacement = adPlacement;
	}
	public void setNetworkPlacement(String networkPlacement) {
		this.networkPlacement = networkPlacement;
	}
	public String getSignature() {
		return signature;
	}
	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}
	public void setSignature(String signature) {
		this.signature = signature;
	}
	public void setRevenue(double revenue) {
		this.revenue = revenue;
	}

}
