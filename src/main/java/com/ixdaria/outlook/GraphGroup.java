package com.ixdaria.outlook;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A group of the tenant as Graph gives it (id, displayName, mail, visibility,
 * resourceProvisioningOptions: "Team" for a team's group).
 */
public class GraphGroup
{
	private String id;
	private String displayName;
	private String mail;
	private String visibility;
	private List provisioningOptions = new ArrayList();

	public GraphGroup(String id, String displayName, String mail, String visibility)
	{
		this.id = id;
		this.displayName = displayName;
		this.mail = mail;
		this.visibility = visibility;
	}

	/** The group of a Graph answer. */
	public static GraphGroup of(JSONObject o)
	{
		// Missing fields become null; a missing options array leaves the list empty.
		GraphGroup g = new GraphGroup(o.optString("id", null), o.optString("displayName", null), o.optString("mail", null), o.optString("visibility", null));
		JSONArray options = o.optJSONArray("resourceProvisioningOptions");
		for (int i = 0; options != null && i < options.length(); i++)
		{
			g.provisioningOptions.add(options.getString(i));
		}
		return g;
	}

	public GraphGroup copy()
	{
		GraphGroup g = new GraphGroup(id, displayName, mail, visibility);
		// A new list, so adding to the copy's options leaves the original's unchanged.
		g.provisioningOptions = new ArrayList(provisioningOptions);
		return g;
	}

	public String getId()
	{
		return id;
	}

	public void setId(String id)
	{
		this.id = id;
	}

	public String getDisplayName()
	{
		return displayName;
	}

	public void setDisplayName(String displayName)
	{
		this.displayName = displayName;
	}

	public String getMail()
	{
		return mail;
	}

	public void setMail(String mail)
	{
		this.mail = mail;
	}

	/** A group is public unless Graph marks it private. */
	public boolean isPublic()
	{
		// Null, "public" or any value but "Private" (in any case) counts as public.
		return !"Private".equalsIgnoreCase(visibility);
	}

	public List getProvisioningOptions()
	{
		// The live list: changes to it change the group.
		return provisioningOptions;
	}
}
