package com.ixdaria.afc.cpf;

import com.ixdaria.afc.cxp.Key;
import com.ixdaria.afc.cxp.SettingException$InvalidValueTypeExpt;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * <p>
 * A Group represents a single group item with its member IDs and nested member IDs.
 * </p>
 */
public class Group extends Key implements IGroup
{
	/**
	 * The group id
	 */
	private String groupID;

	/**
	 * The group name
	 */
	private String groupName;

	/**
	 * The group member ID.
	 */
	private String memberID;

	/**
	 * The group member key.
	 */
	private String memberKey;

	/**
	 * The name of the group member's identification field.
	 */
	private String memberIDField;

	/**
	 * The maximum entries for this group; -1 when not set.
	 */
	private long maxEntries;

	/**
	 * Both lists start empty; postRead clears them in place, and the setters below replace them
	 * outright.
	 */
	private List memberIDs = new ArrayList(16);

	private List nestedMemberIDs = new ArrayList(16);

	/**
	 * Group Object constructor
	 */
	public Group()
	{
		this("group.com.ixdaria.afc.cpf.Group");
	}

	protected Group(String className)
	{
		super(className);
	}

	/**
	 * Read the fields from the stored setting values
	 */
	protected void postRead() throws SettingException$InvalidValueTypeExpt
	{
		groupID = getStringValue("rsv-id");
		groupName = getStringValue("rsv-group-name");
		memberID = getStringValue("rsv-member-id");
		memberIDField = getStringValue("rsv-member-id-field");
		memberKey = getStringValue("rsv-member-key");
		// A missing maximum falls back to -1 rather than throwing.
		maxEntries = getLongValue("opt-max-entries", -1);

		// numbered values are read until the first missing one
		memberIDs.clear();
		// This loop has no upper bound; it stops at the first index whose key cannot be read, so a
		// gap (for example when 3 is missing but 4 exists) drops every later entry.
		for (int i = 1;; i++)
		{
			// Indexes start at 1, giving "opt-member-id-value-1", "opt-member-id-value-2", and so
			// on.
			String key = "opt-member-id-value-" + Integer.toString(i);
			try
			{
				// This local shadows the memberID field, which keeps the value read from
				// "rsv-member-id".
				String memberID = getStringValue(key);
				memberIDs.add(memberID);
			}
			catch (SettingException$InvalidValueTypeExpt e)
			{
				break;
			}
		}

		nestedMemberIDs.clear();
		for (int i = 1;; i++)
		{
			String key = "opt-nested-member-id-value-" + Integer.toString(i);
			try
			{
				String memberID = getStringValue(key);
				nestedMemberIDs.add(memberID);
			}
			catch (SettingException$InvalidValueTypeExpt e)
			{
				break;
			}
		}
	}

	public boolean equals(Object obj)
	{
		return obj instanceof Group && compareTo(obj) == 0;
	}

	public int hashCode()
	{
		// A null ID hashes to -1, matching compareTo, where two null IDs compare equal.
		return groupID == null ? -1 : groupID.hashCode();
	}

	/**
	 * Order by group ID, null IDs first
	 */
	public int compareTo(Object obj)
	{
		// Unlike the Policy classes, this throws ClassCastException for a different type and
		// NullPointerException for null.
		Group another = (Group) obj;

		if (groupID == null)
		{
			return another.groupID == null ? 0 : -1;
		}

		// If this ID is set and the other is null, String.compareTo throws NullPointerException.
		return groupID.compareTo(another.groupID);
	}

	public String getGroupID()
	{
		return groupID;
	}

	public String getGroupName()
	{
		return groupName;
	}

	public void setGroupID(String groupID)
	{
		this.groupID = groupID;
	}

	public void setGroupName(String groupName)
	{
		this.groupName = groupName;
	}

	public void setMemberID(String memberID)
	{
		this.memberID = memberID;
	}

	public void setMemberKey(String memberKey)
	{
		this.memberKey = memberKey;
	}

	public void setMemberIDField(String memberIDField)
	{
		this.memberIDField = memberIDField;
	}

	public void setOptMaxEntries(long value)
	{
		this.maxEntries = value;
	}

	/**
	 * Returns the live list, so a caller's changes alter this group.
	 */
	public Collection getOptMemberIDs()
	{
		return memberIDs;
	}

	public void setOptMemberIDs(List value)
	{
		this.memberIDs = value;
	}

	public Collection getOptNestedMemberIDs()
	{
		return nestedMemberIDs;
	}

	public void setOptNestedMemberIDs(List value)
	{
		this.nestedMemberIDs = value;
	}
}
