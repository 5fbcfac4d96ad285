package com.ixdaria.outlook;

/**
 * One area of a user's account that a cloud-source job backs up (e.g. the user's mail or drive):
 * the job's file source.
 */
public class UserArea
{
	private final String user;
	private final String area;

	/**
	 * Neither value is checked, so null passes through to the getters.
	 */
	public UserArea(String user, String area)
	{
		this.user = user;
		this.area = area;
	}

	public String getUser()
	{
		return user;
	}

	public String getArea()
	{
		return area;
	}
}
