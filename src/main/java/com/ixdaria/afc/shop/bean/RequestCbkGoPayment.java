/*
 * Payment request sent under the operation name "SendPayment". The full constructor fills the
 * shared shop fields through the base class, then stores the package, the plan and the storage
 * choice as named values. Each getter reads its value by key and returns the default ("" or false)
 * both when the value is absent and when the stored value has the wrong type. Contact person,
 * email and company go through the one-argument updateValue. The package, plan and storage setters
 * pass a flag that is false during construction and true from the public setters. Billing
 * addresses are kept as sub-keys of the request.
 */
package com.ixdaria.afc.shop.bean;

import com.ixdaria.afc.shop.AbstractShopReqApi;

import java.util.List;

public class RequestCbkGoPayment extends AbstractShopReqApi
{
	// ----------------------------------------------------------------------------------------

	/**
	 * Class constructor.
	 */
	public RequestCbkGoPayment()
	{
		super("com.ixdaria.afc.shop.bean.RequestCbkGoPayment", "SendPayment");
	}

	public RequestCbkGoPayment(String shopToken, String agentDomain, String deviceId, String ipAddr,
			String lang, byte[] shopSecret, long provQuota, long offServerQuota, String selPackage, String selPlan, boolean useCloud)
	{
		super("com.ixdaria.afc.shop.bean.RequestCbkGoPayment", "SendPayment", shopToken, agentDomain, deviceId, ipAddr,
				lang, shopSecret, provQuota, offServerQuota);
		// The false flag appears only in this constructor; the same values set later through the
		// public setters pass true instead.
		setPackage(selPackage, false);
		setPlan(selPlan, false);
		setStorage(useCloud, false);
	}
	
	public String getPackage()
	{
		try
		{
			// A stored value of the wrong type is caught below and reported as empty, so a caller
			// cannot tell it apart from a package that was never set.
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
	 * Asks getSubKeys for RequestBillingAddress, the same class that addBillingAddress accepts.
	 */
	public List getBillingAddresses()
	{
		return getSubKeys(RequestBillingAddress.class);
	}
	
	public void addBillingAddress(RequestBillingAddress address)
	{
		addSubKey(address);
	}
}
