/*
 * Wraps a user and a client version text; the version checks test only its leading major number.
 */
package com.ixdaria.backup;

import com.ixdaria.obx.cxp.cloud.ModuleSettings;
import com.ixdaria.obx.cxp.cloud.User;

/**
 * The user's licensed modules and the client generation the job runs as.
 */
public class ModuleProfile
{
	private final User user;
	private final String clientVersion;

	public ModuleProfile(User user, String clientVersion)
	{
		this.user = user;
		// A null version becomes empty, so both checks return false instead of throwing.
		this.clientVersion = clientVersion == null ? "" : clientVersion;
	}

	public ModuleSettings getModuleSettings()
	{
		return new ModuleSettings(user);
	}

	public boolean isVersion8Client()
	{
		// "8.1" matches, while "18.0" does not.
		return clientVersion.startsWith("8.");
	}

	public boolean isVersion4Client()
	{
		return clientVersion.startsWith("4.");
	}
}
