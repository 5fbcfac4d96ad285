/*
 * Holds one tenant user's fields, usually read from a Graph JSON object by of(), where any missing
 * text field stays null and a missing accountEnabled counts as enabled. copy() gives a separate
 * instance with the same values. Equality and hashing look only at the principal name, ignoring
 * case.
 */
package com.ixdaria.outlook;

import org.json.JSONObject;

/**
 * A user of the tenant as Graph gives it (id, userPrincipalName, mail, mailNickname, displayName,
 * accountEnabled). Two users are equal when their principal names are, whatever the case.
 */
public class GraphUser
{
	private String id;
	private String userPrincipalName;
	private String mail;
	private String alias;
	private String displayName;
	/**
	 * Starts true, so a user built by a constructor counts as enabled until of() reads
	 * accountEnabled as false.
	 */
	private boolean enabled = true;

	public GraphUser(String userPrincipalName)
	{
		// Sets only the principal name, which is all that equals and hashCode use.
		this(null, userPrincipalName, null, null);
	}

	public GraphUser(String id, String userPrincipalName, String mail, String displayName)
	{
		this.id = id;
		this.userPrincipalName = userPrincipalName;
		this.mail = mail;
		this.displayName = displayName;
	}

	/** The user of a Graph answer. */
	public static GraphUser of(JSONObject o)
	{
		GraphUser u = new GraphUser(o.optString("id", null), o.optString("userPrincipalName", null), o.optString("mail", null),
				o.optString("displayName", null));
		// The constructors do not take these two fields, so they are set here; absent keys give
		// null and true.
		u.alias = o.optString("mailNickname", null);
		u.enabled = o.optBoolean("accountEnabled", true);
		return u;
	}

	public GraphUser copy()
	{
		GraphUser u = new GraphUser(id, userPrincipalName, mail, displayName);
		u.alias = alias;
		u.enabled = enabled;
		return u;
	}

	public String getId()
	{
		return id;
	}

	public void setId(String id)
	{
		this.id = id;
	}

	public String getUserPrincipalName()
	{
		return userPrincipalName;
	}

	public void setUserPrincipalName(String userPrincipalName)
	{
		this.userPrincipalName = userPrincipalName;
	}

	public String getMail()
	{
		return mail;
	}

	public void setMail(String mail)
	{
		this.mail = mail;
	}

	public String getAlias()
	{
		return alias;
	}

	public void setAlias(String alias)
	{
		this.alias = alias;
	}

	public String getDisplayName()
	{
		return displayName;
	}

	public boolean isEnabled()
	{
		return enabled;
	}

	@Override
	public boolean equals(Object o)
	{
		return o instanceof GraphUser && userPrincipalName != null && userPrincipalName.equalsIgnoreCase(((GraphUser) o).userPrincipalName);
	}

	@Override
	public int hashCode()
	{
		// Lowercasing first keeps the hash in step with the case-blind equals. A null name hashes
		// to 0.
		return userPrincipalName == null ? 0 : userPrincipalName.toLowerCase().hashCode();
	}
}
