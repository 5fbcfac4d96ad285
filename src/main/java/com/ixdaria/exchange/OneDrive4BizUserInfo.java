/*
 * Adapts an account profile to the UserInfo interface, keeping the storage client alongside it.
 */
package com.ixdaria.exchange;

/**
 * User name and domain of OneDrive4Biz
 * <p>
 * <b>@see </b>{@link UserInfo}<br>
 */
class OneDrive4BizUserInfo implements UserInfo
{
	final OneDrive4BizStorageService storage;
	final AccountResponse profile;

	OneDrive4BizUserInfo(OneDrive4BizStorageService storage, AccountResponse profile)
	{
		super();
		this.storage = storage;
		this.profile = profile;
	}

	@Override
	public String getName()
	{
		return profile.getName();
	}

	@Override
	public String getDomain()
	{
		String domain = profile.getDomain();
		// A null domain stays null; otherwise whitespace around it is removed.
		return domain != null ? domain.trim() : null;
	}

}
