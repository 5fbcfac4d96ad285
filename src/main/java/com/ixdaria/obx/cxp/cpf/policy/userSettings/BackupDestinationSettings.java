/*
 * Holds a backup policy's destination settings as a Key tree: three stored values (enable flag,
 * application name, migrated-Amazon-cloud flag), system destinations kept as sub keys under the
 * SystemDestination name, and custom destinations as the other sub keys. Getters build fresh
 * ArrayLists by filtering sub keys by type, and setters replace the matching group of sub keys.
 * The static helpers turn a destination type plus this policy into the top directory, app name or
 * bucket name for that destination. They fall back to built-in CloudAppSetting values when the
 * policy is missing, disabled or leaves a field empty.
 */
package com.ixdaria.obx.cxp.cpf.policy.userSettings;

import com.ixdaria.afc.cxp.IMatch;
import com.ixdaria.afc.cxp.Key;
import com.ixdaria.afc.cxp.SettingException;
import com.ixdaria.afc.cxp.SettingRuntimeException;
import com.ixdaria.afc.util.CollectionUtil;
import com.ixdaria.afc.util.StringUtil;
import com.ixdaria.exchange.CloudAppSetting;
import com.ixdaria.exchange.CloudDriveManager;
import com.ixdaria.exchange.DestinationType;
import com.ixdaria.exchange.DropboxManager;
import com.ixdaria.exchange.GoogleDriveManager;
import com.ixdaria.exchange.OneDrive4BizManager;
import com.ixdaria.exchange.OneDriveManager;
import com.ixdaria.obx.cxp.cpf.policy.PolicyCriteria;
import com.ixdaria.obx.cxp.cpf.policy.PolicyCriteriaKey;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Random;

public class BackupDestinationSettings extends Key implements IMatch
{
	public BackupDestinationSettings()
	{
		// The default has an empty system list and a newly built set of 18 custom destinations
		// from getDefCustDestList.
		this(false, new ArrayList(), getDefCustDestList(), "");
	}

	public BackupDestinationSettings(boolean isEnable, ArrayList systemDestList, ArrayList customDestList, String applicationName)
	{
		this("com.ixdaria.obx.cxp.cpf.policy.userSettings.BackupDestinationSettings", isEnable, systemDestList, customDestList, applicationName);
	}

	protected BackupDestinationSettings(String key, boolean isEnable, ArrayList systemDestList, ArrayList customDestList, String applicationName)
	{
		super(key);

		// System destinations are set before custom ones; setCustomDestinationList removes every
		// sub key that is not a SystemDestination, so this order leaves the system group intact.
		// Every new object is marked as migrated Amazon cloud.
		setEnable(isEnable);
		setSystemDestinationList(systemDestList);
		setCustomDestinationList(customDestList);
		setApplicationName(applicationName);
		setIsMigratedAmazonCloud(true);
	}

	public boolean isEnable()
	{
		try
		{
			// Unlike the custom destination classes, a wrong-typed flag reads here as disabled.
			return getBooleanValue("enable");
		}
		catch (SettingException.InvalidValueTypeExpt e1)
		{
			return false;
		}
	}

	public void setEnable(boolean isEnable)
	{
		updateValue("enable", isEnable);
	}

	public ArrayList getSystemDestinationList()
	{
		Collection list = null;
		try
		{
			// Only sub keys under the SystemDestination name are read; a missing name or null
			// result gives an empty list, and entries of any other type are skipped.
			list = getSubKeys("com.ixdaria.obx.cxp.cpf.policy.userSettings.SystemDestination");
		}
		catch (SettingRuntimeException.ElementNotFoundExpt e1)
		{
			return new ArrayList();
		}

		if (list == null)
			return new ArrayList();

		ArrayList sysDestList = new ArrayList();
		for (Iterator i = list.iterator(); i.hasNext();)
		{
			Object obj = i.next();
			if (!(obj instanceof SystemDestination))
				continue;
			sysDestList.add((SystemDestination)obj);
		}

		return sysDestList;
	}

	public void setSystemDestinationList(ArrayList sysDestList)
	{
		// A null list leaves the current system destinations untouched, while an empty list clears
		// them.
		if (sysDestList == null)
			return;

		try
		{
			// Clears the old group first so the list replaces rather than extends it; having none
			// yet is not an error.
			removeSubKeys("com.ixdaria.obx.cxp.cpf.policy.userSettings.SystemDestination");
		}
		catch (SettingRuntimeException.ElementNotFoundExpt e1)
		{
		}

		for (Iterator i = sysDestList.iterator(); i.hasNext();)
		{
			// Each element must be a SystemDestination or the cast throws ClassCastException
			// partway, after the old entries are already gone.
			SystemDestination sysDest = (SystemDestination)i.next();
			addSubKey(sysDest);
		}
	}

	public void addSystemDestination(SystemDestination sysDest)
	{
		if (sysDest == null)
			return;

		addSystemDestination(-1, sysDest);
	}

	public void addSystemDestination(int idx, SystemDestination sysDest)
	{
		if (sysDest == null)
			return;

		addSubKey(idx, sysDest);
	}

	public void removeSystemDestination(SystemDestination sysDest)
	{
		if (sysDest == null)
			return;

		try
		{
			// Removing a destination that isn't present is silently ignored.
			removeSubKey(sysDest);
		}
		catch (SettingRuntimeException.ElementNotFoundExpt elementnotfoundexpt)
		{
		}
	}

	public ArrayList getSystemDestIDList()
	{
		ArrayList idList = new ArrayList();
		ArrayList list = getSystemDestinationList();
		for (Iterator i = list.iterator(); i.hasNext();)
		{
			// IDs come out in the same order as getSystemDestinationList returns the destinations.
			idList.add(((SystemDestination)i.next()).getDestinationID());
		}

		return idList;
	}

	public ArrayList getCustomDestinationList()
	{
		Collection list = null;
		try
		{
			// Reads all sub keys, not one name, and keeps only CustomDestination instances, so
			// system destinations are filtered out by type.
			list = getSubKeys();
		}
		catch (SettingRuntimeException.ElementNotFoundExpt e1)
		{
			return new ArrayList();
		}

		if (list == null)
			return new ArrayList();

		ArrayList customDestList = new ArrayList();
		for (Iterator i = list.iterator(); i.hasNext();)
		{
			Object obj = i.next();
			if (!(obj instanceof CustomDestination))
				continue;
			customDestList.add((CustomDestination)obj);
		}

		return customDestList;
	}

	public void setCustomDestinationList(ArrayList customDestList)
	{
		if (customDestList == null)
			return;

		ArrayList customDestToRemoveList = new ArrayList();
		// Collects every sub key that isn't a SystemDestination, custom or otherwise, then removes
		// them through the collection getSubKeys returns.
		for (Iterator i = getSubKeys().iterator(); i.hasNext();)
		{
			Key key = (Key)i.next();
			if (key instanceof SystemDestination)
				continue;
			customDestToRemoveList.add(key);
		}

		getSubKeys().removeAll(customDestToRemoveList);
		for (Iterator i = customDestList.iterator(); i.hasNext();)
		{
			// Elements must be CustomDestination or the cast throws; ones that are not also
			// AbstractCloudSettings are dropped without notice.
			CustomDestination customDest = (CustomDestination)i.next();
			if (customDest instanceof AbstractCloudSettings)
				addSubKey((AbstractCloudSettings)customDest);
		}

	}

	public CustomDestination getCustomDestination(DestinationType destType)
	{
		if (destType == null)
			return null;

		Collection list = null;
		try
		{
			list = getSubKeys();
		}
		catch (SettingRuntimeException.ElementNotFoundExpt e1)
		{
			return null;
		}

		if (list == null || list.size() == 0)
			return null;

		// Matching compares the enum constant name, for example "Dropbox", with each custom
		// destination's getName(); the first match in sub key order wins.
		String destName = destType.name();
		for (Iterator i = list.iterator(); i.hasNext();)
		{
			Object obj = i.next();
			if (!(obj instanceof CustomDestination))
				continue;

			CustomDestination dest = (CustomDestination)obj;
			if (destName.equals(dest.getName()))
				return dest;
		}

		return null;
	}

	public boolean isCustomDestEnabled(DestinationType destType)
	{
		if (destType == null)
			return false;

		CustomDestination custDest = getCustomDestination(destType);

		// A destination type with no matching entry counts as disabled, just like one whose own
		// flag is off.
		return custDest != null && custDest.isEnable();
	}

	public String getApplicationName()
	{
		try
		{
			return getStringValue("application-name");
		}
		catch (SettingException.InvalidValueTypeExpt e1)
		{
			// When the stored value has the wrong type, the application name falls back to the
			// first value of IXDARIA_APP_NAME.
			return CloudAppSetting.IXDARIA_APP_NAME.getValue(0);
		}
	}

	public void setApplicationName(String applicationName)
	{
		updateValue("application-name", applicationName);
	}

	public boolean isMigratedAmazonCloud()
	{
		try
		{
			return getBooleanValue("is-migrated-amazon-cloud");
		}
		catch (SettingException.InvalidValueTypeExpt e1)
		{
			return false;
		}
	}

	public void setIsMigratedAmazonCloud(boolean migratedAmazonCloud)
	{
		updateValue("is-migrated-amazon-cloud", migratedAmazonCloud);
	}

	public String toString()
	{
		StringBuffer sb = new StringBuffer();
		sb.append("Backup Destination Settings: ");
		sb.append("Enable = ").append(isEnable());
		sb.append(", System Destination List = [").append(CollectionUtil.format(getSystemDestinationList())).append("]");
		sb.append(", Custom Destination List = [").append(CollectionUtil.format(getCustomDestinationList())).append("]");
		sb.append(", Application Name = ").append(getApplicationName());
		sb.append(", Is Migrated Amazon Cloud = ").append(isMigratedAmazonCloud());

		return sb.toString();
	}

	public boolean equals(Object obj)
	{
		if (!(obj instanceof BackupDestinationSettings))
			return false;

		BackupDestinationSettings o = (BackupDestinationSettings)obj;

		// Compares the same five values that toString prints, with both destination lists checked
		// through CollectionUtil.isEqual.
		if (isEnable() != o.isEnable())
			return false;

		if (!CollectionUtil.isEqual(getSystemDestinationList(), o.getSystemDestinationList()))
			return false;
		if (!CollectionUtil.isEqual(getCustomDestinationList(), o.getCustomDestinationList()))
			return false;
		if (!StringUtil.isEqual(getApplicationName(), o.getApplicationName()))
			return false;
		if (isMigratedAmazonCloud() != o.isMigratedAmazonCloud())
			return false;

		return true;
	}

	public BackupDestinationSettings clone()
	{
		// The blank target comes from the default constructor, so it starts with the default
		// custom destinations before super.clone receives it.
		return clone(new BackupDestinationSettings());
	}

	public BackupDestinationSettings clone(BackupDestinationSettings obj)
	{
		if (obj == null)
			return clone();

		super.clone(obj);

		return obj;
	}

	public boolean isMatch(IMatch.Criteria criteria)
	{
		if (!(criteria instanceof PolicyCriteria))
			return false;

		PolicyCriteria policyCriteria = (PolicyCriteria)criteria;
		// Only the ENABLE criterion is supported: the flag is turned into the criterion's value
		// form by PolicyCriteria.toValue and compared with equals; any other key or criteria type
		// never matches.
		if (PolicyCriteriaKey.ENABLE.getKey().equals(policyCriteria.getKey()))
			return PolicyCriteria.toValue(isEnable()).equals(policyCriteria.getValue());

		return false;
	}

	public static String getTopDir(boolean isIxdariaApp, DestinationType destType, String bucketNameSuffix, String bucketNamePrefix, String containersSuffix, String localDeviceName, BackupDestinationSettings policyDest)
	{
		// The policy's custom destination is consulted only when the policy is present and
		// enabled, otherwise defaults apply; the app name, in contrast, comes from the policy even
		// when it is disabled.
		CustomDestination customDest = (policyDest != null && policyDest.isEnable()) ? policyDest.getCustomDestination(destType) : null;
		String appName = getAppName(isIxdariaApp, policyDest);

		// Drive services take the app name their manager gives for the app key or client ID.
		// Bucket-based stores get a built bucket name, while FTP, SFTP and SCP use the app name
		// itself. Rackspace appends the container suffix, and AWS-compatible, OpenStack and local
		// devices use the device name. Any other type, or null, gives null.
		if (DestinationType.Dropbox == destType)
			return DropboxManager.getAppName(getAppKey(isIxdariaApp, customDest));
		else if (DestinationType.GDrive == destType)
			return GoogleDriveManager.getAppName(getClientID(isIxdariaApp, destType, customDest));
		else if (DestinationType.CloudDrive == destType)
			return CloudDriveManager.getAppName(getClientID(isIxdariaApp, destType, customDest));
		else if (DestinationType.OneDrive == destType)
			return OneDriveManager.getAppName(getClientID(isIxdariaApp, destType, customDest));
		else if (DestinationType.OneDrive4Biz == destType)
			return OneDrive4BizManager.getAppName(getClientID(isIxdariaApp, destType, customDest));
		else if (DestinationType.S3 == destType || DestinationType.GCS == destType || DestinationType.Azure == destType || DestinationType.CTYun == destType || DestinationType.Aliyun == destType)
			return getCloudBucketName(bucketNamePrefix, bucketNameSuffix, appName);
		else if (DestinationType.FTP == destType || DestinationType.SFTP == destType || DestinationType.SCP == destType)
			return appName;
		else if (DestinationType.Rackspace == destType)
		{
			// For example appName "MyApp" with suffix "Data" gives "myapp-data".
			return (appName + "-" + containersSuffix).toLowerCase();
		}
		else if (DestinationType.AWSCompatible == destType || DestinationType.OpenStack == destType || DestinationType.Local == destType)
		{
			return localDeviceName;
		}

		return null;
	}

	private static String getAppKey(boolean isIxdariaApp, CustomDestination customDest)
	{
		String appKey = null;
		// A missing or non-Dropbox destination, or one with a null or empty key, falls back to the
		// default key for the app variant.
		if (customDest == null || !(customDest instanceof DropboxDestination))
			return getDefAppKey(isIxdariaApp);

		DropboxDestination dropboxDest = (DropboxDestination)customDest;
		appKey = dropboxDest.getApplicationKey();

		return (appKey == null || "".equals(appKey)) ? getDefAppKey(isIxdariaApp) : appKey;
	}

	private static String getDefAppKey(boolean isIxdariaApp)
	{
		return isIxdariaApp ? CloudAppSetting.DROPBOX_IXDARIA_APP_KEY.getValue(0) : CloudAppSetting.DROPBOX_CLOUDBACKO_APP_KEY.getValue(0);
	}

	private static String getClientID(boolean isIxdariaApp, DestinationType destType, CustomDestination customDest)
	{
		if (destType == null)
			return "";

		if (customDest == null)
			return getDefClientID(isIxdariaApp, destType);

		String clientID = null;
		// Only the four drive destination types carry a client ID; any other custom destination
		// leaves clientID null and so takes the default.
		if (customDest instanceof GoogleDriveDestination)
			clientID = ((GoogleDriveDestination)customDest).getClientID();
		else if (customDest instanceof OneDrive4BizDestination)
			clientID = ((OneDrive4BizDestination)customDest).getClientID();
		else if (customDest instanceof OneDriveDestination)
			clientID = ((OneDriveDestination)customDest).getClientID();
		else if (customDest instanceof AmazonCloudDriveDestination)
			clientID = ((AmazonCloudDriveDestination)customDest).getClientID();

		return (clientID == null || "".equals(clientID)) ? getDefClientID(isIxdariaApp, destType) : clientID;
	}

	/**
	 * Each drive type has one client ID per app variant, chosen by isIxdariaApp; other types get
	 * an empty string.
	 */
	private static String getDefClientID(boolean isIxdariaApp, DestinationType destType)
	{
		if (DestinationType.GDrive == destType)
			return isIxdariaApp ? CloudAppSetting.GDRIVE_IXDARIA_CLIENT_ID.getValue(0) : CloudAppSetting.GDRIVE_CLOUDBACKO_CLIENT_ID.getValue(0);
		else if (DestinationType.OneDrive == destType)
			return isIxdariaApp ? CloudAppSetting.ONEDRIVE_IXDARIA_CLIENT_ID.getValue(0) : CloudAppSetting.ONEDRIVE_CLOUDBACKO_CLIENT_ID.getValue(0);
		else if (DestinationType.OneDrive4Biz == destType)
			return isIxdariaApp ? CloudAppSetting.ONEDRIVE4BIZ_IXDARIA_CLIENT_ID.getValue(0) : CloudAppSetting.ONEDRIVE4BIZ_CLOUDBACKO_CLIENT_ID.getValue(0);
		else if (DestinationType.CloudDrive == destType)
			return isIxdariaApp ? CloudAppSetting.CLOUDDRIVE_IXDARIA_CLIENT_ID.getValue(0) : CloudAppSetting.CLOUDDRIVE_CLOUDBACKO_CLIENT_ID.getValue(0);
		else
			return "";
	}

	public static String getAppName(boolean isIxdariaApp, BackupDestinationSettings policyDest)
	{
		String appName = (policyDest == null) ? "" : policyDest.getApplicationName();
		// A null policy or an empty name falls back to the built-in application name for the Ixdaria
		// or CloudBacko variant.
		return (appName == null || "".equals(appName)) ? (isIxdariaApp ? CloudAppSetting.IXDARIA_APP_NAME.getValue(0) : CloudAppSetting.CLOUDBACKO_APP_NAME.getValue(0)) : appName;
	}

	public static String getCloudBucketName(String bucketNamePrefix, String bucketNameSuffix, String appName)
	{
		bucketNamePrefix = (bucketNamePrefix != null) ? bucketNamePrefix.trim() : null;
		// A prefix that is null or blank after trimming is replaced by a generated ID. Example:
		// prefix " bk ", suffix "eu", appName "MyApp" gives "MyApp-bk-eu", then "myapp-bk-eu";
		// with no prefix and no suffix it is "MyApp-" plus genUserID(), lowercased.
		String bucket = (bucketNamePrefix == null || "".equals(bucketNamePrefix)) ? genUserID(appName) : appName + "-" + bucketNamePrefix;

		bucketNameSuffix = (bucketNameSuffix != null) ? bucketNameSuffix.trim() : null;
		bucket = (bucketNameSuffix == null || "".equals(bucketNameSuffix)) ? bucket : bucket + "-" + bucketNameSuffix;

		return bucket.toLowerCase();
	}

	private static String genUserID(String appName)
	{
		return appName + "-" + genUserID();
	}

	public static String genUserID()
	{
		Random rand = new Random();
		// Builds two uppercase hex digits from a random 0-255 value, zero-padded below 16,
		// followed by the current millisecond time without its first two digits. Example: random
		// 10 and time 1234567890123 give "0A" + "34567890123" = "0A34567890123".
		int suffix = rand.nextInt(256);
		String timeCode = Long.toString(System.currentTimeMillis());

		StringBuffer sb = new StringBuffer();
		if (suffix < 16)
			sb.append("0");
		sb.append(Integer.toHexString(suffix).toUpperCase());
		sb.append(timeCode.substring(2, timeCode.length()));
		return sb.toString();
	}

	public static ArrayList getDefCustDestList()
	{
		// Each call builds new instances, so lists from different calls share no destination
		// objects; the list holds 18 destinations in this order.
		ArrayList list = new ArrayList();
		list.add(new LocalDestination());
		list.add(new AliyunDestination());
		list.add(new AmazonCloudDriveDestination());
		list.add(new AmazonS3Destination());
		list.add(new AWSCompatibleDestination());
		list.add(new CTYunDestination());
		list.add(new DropboxDestination());
		list.add(new FtpDestination());
		list.add(new GoogleCloudStorageDestination());
		list.add(new GoogleDriveDestination());
		list.add(new ObsDestination());
		list.add(new OneDrive4BizDestination());
		list.add(new OneDriveDestination());
		list.add(new OpenStackDestination());
		list.add(new RackspaceDestination());
		list.add(new SftpDestination());
		list.add(new WindowsAzureDestination());
		list.add(new PooledDestination());
		return list;
	}
}
