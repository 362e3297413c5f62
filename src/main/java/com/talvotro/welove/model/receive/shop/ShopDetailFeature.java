/*
 * Serializable value object for one feature of a shop item, with three strings: a hint, a name and
 * the values. It only stores them through plain accessors.
 */
package com.talvotro.welove.model.receive.shop;

import java.io.Serializable;

public class ShopDetailFeature implements Serializable {

	private static final long serialVersionUID = -8285402850823337820L;
	
	private String featureHint; 
	private String featureName; 
	/**
	 * One String, not a list; this class does no splitting or parsing of the values.
	 */
	private String featureValues; 
	
	
	public ShopDetailFeature() {
	
	}
	
	public String getFeatureHint() {
		return featureHint;
	}
	public void setFeatureHint(String featureHint) {
		this.featureHint = featureHint;
	}
	public String getFeatureName() {
		return featureName;
	}
	public void setFeatureName(String featureName) {
		this.featureName = featureName;
	}
	public String getFeatureValues() {
		return featureValues;
	}
	public void setFeatureValues(String featureValues) {
		this.featureValues = featureValues;
	} 

}
