package com.ixdaria.sharepoint;

/** An app registration of the tenant as Graph sends it. */
public class Application
{
	/**
	 * Public fields are filled by the JSON reader by their names.
	 */
	public String id;
	public String appId;
	public String displayName;
	public String description;

	public String getId()
	{
		return id;
	}
}
