/*
 * Read-only view of a user account: its backup sets, identity, host limit and per-module enable
 * flags and quotas. Jackson stores the concrete class name under "class" and writes "type" first,
 * so implementations deserialize back to their own class.
 */
package com.ixdaria.obx.cxp;

import com.ixdaria.obx.cxp.cloud.ModuleSettings;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

import java.util.List;

@JsonPropertyOrder({ "type" })
@JsonTypeInfo(use = JsonTypeInfo.Id.CLASS, include = JsonTypeInfo.As.PROPERTY, property = "class")
public interface IUser
{
	// The wildcard element type lets callers read entries as IBackupSet. It does not let them add
	// to the returned list.
	public List<? extends IBackupSet> getBackupSetList();

	public String getClientType();

	public String getID();

	public String getName();

	public String getType();

	public boolean isHostLimitEnabled();

	public int getHostCount(String sPlatform);

	public int getHostLimitCount();

	public boolean isMSExchangeMailboxBackupEnabled();

	public long getMSExMailboxQuota();

	public boolean isMSHyperVBackupEnabled();

	public String getMSHyperVVMQuotaType();

	public long getMSHyperVVMQuota();

	public boolean isVMwareBackupEnabled();

	public String getVMwareVMQuotaType();

	public long getVMwareVMQuota();

	public boolean isNasClientEnabled();

	public boolean isQnapEnabled();

	public boolean isMobileEnabled();

	public long getMobileQuota();

	public boolean isOffice365MailEnabled();

	public long getOffice365MailQuota();

	public boolean isGoogleWorkspaceEnabled();

	public long getGoogleWorkspaceQuota();

	public boolean isOpenDirectEnabled();

	public long getOpenDirectQuota();

	public boolean isMobileV2Enabled();

	public boolean isDeduplicationEnabled();

	public ModuleSettings getModuleSettings();
}
