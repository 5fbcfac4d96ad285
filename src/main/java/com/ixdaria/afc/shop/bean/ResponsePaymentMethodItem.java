/*
 * A Key node for one payment method that stores a credit-card flag under is-credit-card-payment
 * and a display name under name, and also holds ResponseItem sub-keys through the base Key
 * methods.
 */
package com.ixdaria.afc.shop.bean;

import com.ixdaria.afc.cxp.Key;
import com.ixdaria.afc.cxp.SettingException$InvalidValueTypeExpt;

import java.util.List;

public class ResponsePaymentMethodItem extends Key 
{
	public ResponsePaymentMethodItem()
	{
		super("com.ixdaria.afc.shop.bean.ResponsePaymentMethodItem", false, true);
	}
	
	public ResponsePaymentMethodItem(boolean isCreditCardPayment, String displayName)
	{
		// Calls the no-argument constructor first so that the key name is set before the two
		// values are stored.
		this();
		setIsCreditCardPayment(isCreditCardPayment);
		setDisplayName(displayName);
	}

	public boolean isCreditCardPayment() {
		boolean creditCardPayment;
		try {
			creditCardPayment = getBooleanValue("is-credit-card-payment");
		} catch (SettingException$InvalidValueTypeExpt e) {
			// A stored value of the wrong type reads as false instead of throwing.
			creditCardPayment = false;
		}
		return creditCardPayment;
	}
	
	public void setIsCreditCardPayment(boolean isCreditCardPayment) {
		updateValue("is-credit-card-payment", isCreditCardPayment);
	}
	
	public String getDisplayName() {
		String value;
		try {
			value = getStringValue("name");
		} catch (SettingException$InvalidValueTypeExpt e) {
			// A stored value that is not a string falls back to an empty name instead of throwing.
			value = "";
		}
		return value;
	}

	public void setDisplayName(String displayName) {
		updateValue("name", displayName);
	}
	
	public List<ResponseItem> getResponseItems()
	{
		return getSubKeys(ResponseItem.class);		
	}

	public void addResponseItem(ResponseItem item) 
	{
		addSubKey(item);		
	}
}
