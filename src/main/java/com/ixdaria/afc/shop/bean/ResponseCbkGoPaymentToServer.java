/*
 * Holds a payment reply as named values in the base response's settings: package, plan, a
 * cloud-storage flag, amount, contact fields and billing-address sub keys, beside the response
 * code, text and quotas. Each getter reads one key with a default and returns that default when
 * the stored value has the wrong type, so reads do not throw for a mistyped value. Package, plan,
 * storage and amount have a public setter that passes true to the three-argument update and a
 * private one that takes the flag, which the full constructor sets to false. The contact setters
 * call the two-argument update instead.
 */
package com.ixdaria.afc.shop.bean;

import com.ixdaria.afc.shop.AbstractShopRespApi;

import java.util.List;

public class ResponseCbkGoPaymentToServer extends AbstractShopRespApi
{
	// ----------------------------------------------------------------------------------------

	/**
	 * Class constructor.
	 */
	public ResponseCbkGoPaymentToServer()
	{
		// Only the class path is passed, so every value reads as its default until it is set.
		super("com.ixdaria.afc.shop.bean.ResponseCbkGoPaymentToServer");
	}

	public ResponseCbkGoPaymentToServer(String response, String responseTxt, long provQuota, long offServerQuota, 
			String selPackage, String selPlan, boolean useCloud, String payment)
	{
		// The response code, message and quotas go to the base response; the package fields are
		// filled in afterwards without the content update.
		super("com.ixdaria.afc.shop.bean.ResponseCbkGoPaymentToServer", response, responseTxt, provQuota, offServerQuota);
		setPackage(selPackage, false);
		setPlan(selPlan, false);
		setStorage(useCloud, false);
		// The amount is kept as a string, so it is stored as given, with no number parsing.
		setAmount(payment, false);
	}
	
	/**
	 * Uses the same key as the payment request, so a package read there and here names the same
	 * setting.
	 */
	public String getPackage()
	{
		try
		{
			return getStringValue("subscription-package", "");
		}
		catch (com.ixdaria.afc.cxp.SettingException$InvalidValueTypeExpt s)
		{
			return "";
		}
	}
	
	public void setPackage(String selPackage)
	{
		setPackage(selPackage, true);
	}
	
	private void setPackage(String selPackage, boolean updContent)
	{
		updateValue("subscription-package", selPackage, updContent);
	}
	
	public String getPlan()
	{
		try
		{
			return getStringValue("subscription-plan", "");
		}
		catch (com.ixdaria.afc.cxp.SettingException$InvalidValueTypeExpt s)
		{
			return "";
		}
	}
	
	public void setPlan(String selPlan)
	{
		setPlan(selPlan, true);
	}

	private void setPlan(String selPlan, boolean updContent)
	{
		updateValue("subscription-plan", selPlan, updContent);
	}
	
	/**
	 * A missing or non-boolean flag reads as false, which is the same result as an explicit false.
	 */
	public boolean hasStorage()
	{
		try
		{
			return getBooleanValue("subscription-with-storage", false);
		}
		catch (com.ixdaria.afc.cxp.SettingException$InvalidValueTypeExpt s)
		{
			return false;
		}
	}
	
	public void setStorage(boolean useCloud)
	{
		setStorage(useCloud, true);
	}

	private void setStorage(boolean useCloud, boolean updContent)
	{
		updateValue("subscription-with-storage", useCloud, updContent);
	}
	
	/**
	 * A missing or mistyped amount reads as an empty string.
	 */
	public String getAmount()
	{
		try
		{
			return getStringValue("subscription-amount", "");
		}
		catch (com.ixdaria.afc.cxp.SettingException$InvalidValueTypeExpt s)
		{
			return "";
		}
	}
	
	public void setAmount(String amount)
	{
		setAmount(amount, true);
	}
	
	private void setAmount(String amount, boolean updContent)
	{
		updateValue("subscription-amount", amount, updContent);
	}
	
	/**
	 * Stored under the plain key "name"; a missing or mistyped value gives an empty string.
	 */
	public String getContactPerson()
	{
		try
		{
			return getStringValue("name", "");
		}
		catch (com.ixdaria.afc.cxp.SettingException$InvalidValueTypeExpt s)
		{
			return "";
		}
	}
	
	/**
	 * No content flag is chosen here, unlike the package, plan, storage and amount setters.
	 */
	public void setContactPerson(String name)
	{
		updateValue("name", name);
	}
	
	public String getEmail()
	{
		try
		{
			return getStringValue("email", "");
		}
		catch (com.ixdaria.afc.cxp.SettingException$InvalidValueTypeExpt s)
		{
			return "";
		}
	}
	
	public void setEmail(String email)
	{
		updateValue("email", email);
	}
	
	public String getCompanyName()
	{
		try
		{
			return getStringValue("company-name", "");
		}
		catch (com.ixdaria.afc.cxp.SettingException$InvalidValueTypeExpt s)
		{
			return "";
		}
	}
	
	public void setCompanyName(String company)
	{
		updateValue("company-name", company);
	}
	
	/**
	 * Billing addresses are read as request billing address sub keys, the same class the payment
	 * request uses.
	 */
	public List getBillingAddresses()
	{
		return getSubKeys(RequestBillingAddress.class);
	}
	
	/**
	 * The address is added as a sub key and is then returned by getBillingAddresses.
	 */
	public void addBillingAddress(RequestBillingAddress address)
	{
		addSubKey(address);
	}
}
