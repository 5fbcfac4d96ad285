/*
 * Collects the details that go with a request: network and domain settings, server URL, locale,
 * administrator and contact data, OS, user and instance counts, log time, board id and ubs. Text
 * fields start out empty. The random key is read once from Config's license key parameter, and the
 * fixed version text matches the one QuotaUsage$UsageInfo writes first. The no-argument
 * constructor fills in only OS and locale from the running system; the full constructor takes
 * everything else.
 */
package com.ixdaria.rdr.core.util;

import com.ixdaria.afc.SystemInfo;
import com.ixdaria.afc.mail.AdminContact;
import com.ixdaria.rdr.core.Config;

import java.util.List;
import java.util.Locale;

public class ReqInfo$ReqInfo55Bean
{
	/**
	 * Text fields start as empty strings, so a bean built without arguments returns "" rather than
	 * null for anything not set; the full constructor can still store null.
	 */
	private String localIP = "";
	private String port = "";
	private String domainName = "";
	private String domainUser = "";
	private String serverURL = "";
	private String locale = "";
	private String adminName = "";
	private String adminEmail = "";
	private String companyName = "";
	private String contactName = "";
	private String contactEmail = "";
	private String contactPhone = "";
	private boolean mismatch = false;
	private String os = "";
	private String numOfOBMUsers = "";
	private String numOfACBUsers = "";
	/**
	 * Read from Config once, when the bean is created; no setter or constructor argument changes
	 * it.
	 */
	private String randomKey = Config.getLicenseKeyParam().getRandomKey(); 
	private String numOfInstances = "";
	private String numOfUsers = "";
	private String logTime = "";
	private String motherboardId = "";
	private String ubs = "";


	public ReqInfo$ReqInfo55Bean()
	{
		os = SystemInfo.OS_FULL_NAME;
		// On a headless JVM " (NAS)" is appended, so "Linux" becomes "Linux (NAS)".
		if( SystemInfo.IS_AWT_HEADLESS )
			os +=  " (NAS)";
		locale = getLocaleName( Locale.getDefault() );
	}


	/**
	 * Takes os exactly as given, with no headless suffix, and is the only place motherboardId is
	 * set; the random key still comes from its field initializer.
	 */
	public ReqInfo$ReqInfo55Bean( String localIP, String port, String domainName, String domainUser, String serverURL,
		Locale locale, List<AdminContact> adminContacts, String companyName, String contactName, String contactEmail,
		String contactPhone, boolean mismatch, String os, String numOfOBMUsers, String numOfACBUsers, String numOfInstances,
		String numOfUsers, String logTime, String motherBoardId, String ubs )
	{
		super();
		this.localIP = localIP;
		this.port = port;
		this.domainName = domainName;
		this.domainUser = domainUser;
		this.serverURL = serverURL;
		this.locale = getLocaleName( locale );
		// Merges the contacts into comma-joined adminName and adminEmail; a null or empty list
		// leaves both empty.
		setAdminContacts( adminContacts );
		this.companyName = companyName;
		this.contactName = contactName;
		this.contactEmail = contactEmail;
		this.contactPhone = contactPhone;
		this.mismatch = mismatch;
		this.os = os;
		this.numOfOBMUsers = numOfOBMUsers;
		this.numOfACBUsers = numOfACBUsers;
		this.numOfInstances = numOfInstances;
		this.numOfUsers = numOfUsers;
		this.logTime = logTime;
		this.motherboardId = motherBoardId;
		this.ubs = ubs;
	}


	public void setLocalIP( String localIP )
	{
		this.localIP = localIP;
	}


	public void setPort( String port )
	{
		this.port = port;
	}


	public void setDomainName( String domainName )
	{
		this.domainName = domainName;
	}


	public void setDomainUser( String domainUser )
	{
		this.domainUser = domainUser;
	}


	public void setServerURL( String serverURL )
	{
		this.serverURL = serverURL;
	}


	public void setLocale( Locale locale )
	{
		this.locale = getLocaleName( locale );
	}


	public void setCompanyName( String companyName )
	{
		this.companyName = companyName;
	}


	public void setContactName( String contactName )
	{
		this.contactName = contactName;
	}


	public void setContactEmail( String contactEmail )
	{
		this.contactEmail = contactEmail;
	}


	public void setContactPhone( String contactPhone )
	{
		this.contactPhone = contactPhone;
	}


	public String getLocalIP()
	{
		return localIP;
	}


	public String getPort()
	{
		return port;
	}


	public String getDomainName()
	{
		return domainName;
	}


	public String getDomainUser()
	{
		return domainUser;
	}


	public String getServerURL()
	{
		return serverURL;
	}


	public String getLocale()
	{
		return locale;
	}


	public String getAdminEmail()
	{
		return adminEmail;
	}


	public String getAdminName()
	{
		return adminName;
	}


	public String getCompanyName()
	{
		return companyName;
	}


	public String getContactName()
	{
		return contactName;
	}


	public String getContactEmail()
	{
		return contactEmail;
	}


	public String getContactPhone()
	{
		return contactPhone;
	}


	/**
	 * Returns the locale's country name in English: Locale.US gives "United States", while a
	 * locale with no country, such as Locale.ENGLISH, gives "". A null locale throws
	 * NullPointerException.
	 */
	public String getLocaleName( Locale locale )
	{
		return locale.getDisplayCountry( Locale.ENGLISH );
	}


	/**
	 * Joins each contact's name and address with commas, in list order, so contacts named A and B
	 * give "A,B". A null or empty list returns without touching earlier values, while any other
	 * list replaces them.
	 */
	public void setAdminContacts( List<AdminContact> adminContacts )
	{
		if( adminContacts == null || adminContacts.size() == 0 )
			return;

		adminName = "";
		adminEmail = "";

		for( AdminContact contact: adminContacts )
		{
			// A comma is added only after non-empty text, so names "" and "B" give "B" rather than
			// ",B", and the names and addresses can then hold different numbers of entries.
			if( adminName.length() > 0 )
				adminName += ",";
			if( adminEmail.length() > 0 )
				adminEmail += ",";
			// A null name or address is appended as the text "null", through Java string
			// concatenation.
			adminName += contact.getName();
			adminEmail += contact.getAddress();
		}
	}


	public void setMismatch( boolean mismatch )
	{
		this.mismatch = mismatch;
	}


	public boolean getMismatch()
	{
		return this.mismatch;
	}


	public void setOS( String os )
	{
		this.os = os;
	}


	public String getOS()
	{
		return os;
	}


	/**
	 * Counts are kept as text and never checked for number format.
	 */
	public void setNumOfOBMUsers( String numOfOBMUsers )
	{
		this.numOfOBMUsers = numOfOBMUsers;
	}


	public String getNumOfOBMUsers()
	{
		return numOfOBMUsers;
	}


	public void setNumOfACBUsers( String numOfACBUsers )
	{
		this.numOfACBUsers = numOfACBUsers;
	}


	public String getNumOfACBUsers()
	{
		return numOfACBUsers;
	}


	/**
	 * Fixed text with no setter, the same text that QuotaUsage$UsageInfo.write puts first.
	 */
	public String getVersion()
	{
		return "10.1.0.26";
	}


	public String getRandomKey()
	{
		return randomKey;
	}


	public void setNumOfInstances( String numOfInstances )
	{
		this.numOfInstances = numOfInstances;
	}


	public String getNumOfInstances()
	{
		return this.numOfInstances;
	}


	public void setNumOfUsers( String numOfUsers )
	{
		this.numOfUsers = numOfUsers;
	}


	public String getNumOfUsers()
	{
		return this.numOfUsers;
	}


	public void setLogTime( String logTime )
	{
		this.logTime = logTime;
	}


	public String getLogTime()
	{
		return this.logTime;
	}


	public String getMotherboardId()
	{
		return motherboardId;
	}


	public void setUBS( String ubs )
	{
		this.ubs = ubs;
	}


	public String getUBS()
	{
		return this.ubs;
	}

}
