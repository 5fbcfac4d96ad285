/*
 * Holds a policy's cloud backup sources as the sub keys of a Key tree, next to a stored enable
 * flag. getCloudSourceList filters the sub keys to CloudSource instances, and setCloudSourceList
 * replaces them wholesale. Lookups match a DestinationType name against each source's name. As a
 * PolicyItem it validates its key name, and as an IMatch it answers the ENABLE criterion.
 */
package com.ixdaria.obx.cxp.cpf.policy.userSettings;

import com.ixdaria.afc.cxp.IMatch;
import com.ixdaria.afc.cxp.Key;
import com.ixdaria.afc.cxp.SettingException;
import com.ixdaria.afc.cxp.SettingRuntimeException;
import com.ixdaria.afc.util.CollectionUtil;
import com.ixdaria.exchange.DestinationType;
import com.ixdaria.obx.cxp.cpf.PolicyItem;
import com.ixdaria.obx.cxp.cpf.policy.PolicyCriteria;
import com.ixdaria.obx.cxp.cpf.policy.PolicyCriteriaKey;

import java.util.ArrayList;
import java.util.Collection;

public class CloudBackupSourceSettings extends Key implements IMatch, PolicyItem {

	public CloudBackupSourceSettings() {
		// A new object is disabled and has no sources.
		this(false, new ArrayList());
	}

	public CloudBackupSourceSettings(boolean isEnable, ArrayList cloudSourceList) {
		super("com.ixdaria.obx.cxp.cpf.policy.userSettings.CloudBackupSourceSettings");

		setEnable(isEnable);
		setCloudSourceList(cloudSourceList);
	}

	public boolean isEnable() {
		try {
			return getBooleanValue("enable");
		} catch (SettingException.InvalidValueTypeExpt e1) {
			return false;
		}
	}

	public void setEnable(boolean isEnable) {
		updateValue("enable", isEnable);
	}

	public ArrayList getCloudSourceList() {
		Collection list = null;
		try {
			// Non-CloudSource sub keys are skipped; a missing or null sub key collection yields an
			// empty list.
			list = getSubKeys();
		} catch (SettingRuntimeException.ElementNotFoundExpt e1) {
			return new ArrayList();
		}

		if (list == null) {
			return new ArrayList();
		}

		ArrayList cloudSourceList = new ArrayList();
		for (Object obj : list) {
			if (!(obj instanceof CloudSource)) {
				continue;
			}

			CloudSource cloudSource = (CloudSource) obj;
			cloudSourceList.add(cloudSource);
		}

		return cloudSourceList;
	}

	public void setCloudSourceList(ArrayList cloudSourceList) {
		if (cloudSourceList == null) {
			return;
		}

		// Every sub key is removed, not only cloud sources, before the new list is added; a null
		// list instead leaves everything as is.
		removeAllSubKeys();

		for (Object obj : cloudSourceList) {
			// Each element must be a CloudSource or the cast throws after the old keys are already
			// cleared; sources that aren't AbstractCloudSettings are skipped.
			CloudSource cloudSource = (CloudSource) obj;
			if (cloudSource instanceof AbstractCloudSettings) {
				addSubKey((AbstractCloudSettings) cloudSource);
			}
		}

	}

	public CloudSource getCloudSource(DestinationType destType) {
		if (destType == null) {
			return null;
		}

		Collection list = null;
		try {
			list = getSubKeys();
		} catch (SettingRuntimeException.ElementNotFoundExpt e1) {
			return null;
		}

		if (list == null || list.size() == 0) {
			return null;
		}

		String destName = destType.name();
		for (Object obj : list) {
			if (!(obj instanceof CloudSource)) {
				continue;
			}

			CloudSource source = (CloudSource) obj;
			// The first source whose name equals the enum constant's name is returned.
			if (destName.equals(source.getName())) {
				return source;
			}
		}

		return null;
	}

	public boolean isCloudSourceEnabled(DestinationType destType) {
		if (destType == null) {
			return false;
		}

		CloudSource cloudSource = getCloudSource(destType);

		// A source counts as enabled just by being present; no enable flag on the source is
		// checked here.
		return (cloudSource != null);
	}

	@Override
	public void validate() throws SettingException {
		String preferredNamespace = "com.ixdaria.obx.cxp.cpf.policy.userSettings.CloudBackupSourceSettings";
		// Fails with SettingException when the key name differs from the one the public
		// constructor sets.
		if (!getKeyName().equals(preferredNamespace)) {
			throw new SettingException("Namespace must be " + preferredNamespace);
		}
	}

	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("Cloud Backup Source Settings: ");
		sb.append("Enable = ").append(isEnable());
		sb.append(", Cloud Source List = [").append(CollectionUtil.format(getCloudSourceList())).append("]");

		return sb.toString();
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof CloudBackupSourceSettings)) {
			return false;
		}

		CloudBackupSourceSettings o = (CloudBackupSourceSettings) obj;

		if (isEnable() != o.isEnable()) {
			return false;
		}

		if (!CollectionUtil.isEqual(getCloudSourceList(), o.getCloudSourceList())) {
			return false;
		}

		return true;
	}

	@Override
	public CloudBackupSourceSettings clone() {
		return clone(new CloudBackupSourceSettings());
	}

	public CloudBackupSourceSettings clone(CloudBackupSourceSettings obj) {
		if (obj == null) {
			return clone();
		}

		super.clone(obj);

		return obj;
	}

	@Override
	public boolean isMatch(IMatch.Criteria criteria) {
		if (!(criteria instanceof PolicyCriteria)) {
			return false;
		}

		PolicyCriteria policyCriteria = (PolicyCriteria) criteria;
		// Only the ENABLE criterion can match, by comparing the flag's PolicyCriteria.toValue form
		// with the criterion value.
		if (PolicyCriteriaKey.ENABLE.getKey().equals(policyCriteria.getKey())) {
			return PolicyCriteria.toValue(isEnable()).equals(policyCriteria.getValue());
		}

		return false;
	}
}
