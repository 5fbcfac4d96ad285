package com.ixdaria.cloudbacko.core.profile;

import com.ixdaria.obx.cxp.cloud.ProxySettings;

import java.io.File;

/**
 * The profile of a home user, who signs on to the CBF server with a CBF user ID and password
 * (LogonCmd) and keeps the profile there (SetProfileForUserCmd, GetProfileCmd). The commands go
 * through the proxy of these settings.
 */
public class HomeUserProfile extends UserProfile
{
	private final String cbfUserId;
	private final String cbfPassword;
	private final ProxySettings proxySettings;

	/**
	 * Only the file reaches UserProfile. Server address, user and sets stay unset, since load
	 * builds a plain UserProfile.
	 */
	public HomeUserProfile(File file, String cbfUserId, String cbfPassword, ProxySettings proxySettings)
	{
		super(file);
		this.cbfUserId = cbfUserId;
		this.cbfPassword = cbfPassword;
		this.proxySettings = proxySettings;
	}

	public String getCbfUserId()
	{
		return cbfUserId;
	}

	public String getCbfPassword()
	{
		return cbfPassword;
	}

	public ProxySettings getProxySettings()
	{
		return proxySettings;
	}
}
