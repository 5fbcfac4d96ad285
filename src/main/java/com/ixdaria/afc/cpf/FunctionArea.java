package com.ixdaria.afc.cpf;

import com.ixdaria.afc.cxp.SettingException$InvalidValueTypeExpt;

import java.util.ArrayList;
import java.util.Collection;

/**
 * <p>
 * A FunctionArea represents a single function area item with its product, group, resource key
 * and access mode.
 * </p>
 */
public class FunctionArea extends Policy implements IAcbFunctionAreaConstant, IGroupable,
	IObmFunctionAreaConstant, IObsFunctionAreaConstant
{

	/**
	 * The product name.
	 */
	private String product;

	/**
	 * The resource group name.
	 */
	private String group;

	/**
	 * The resource key of a single function feature.
	 */
	private String resourceKey;

	/**
	 * Access mode of the function.
	 */
	private long accessMode;

	/**
	 * Enable/disable flag
	 */
	private boolean enable;

	/**
	 * Member IDs.
	 */
	private Collection members;

	/**
	 * FunctionArea Object constructor
	 */
	public FunctionArea()
	{
		// All strings are empty and the access mode is 0; this delegates to the constructor that
		// supplies a new empty member list and disabled state.
		this("", "", "", "", "", 0);
	}

	public FunctionArea(String id, String policyName, String product, String group,
						String resourceKey, long accessMode)
	{
		this(id, policyName, "", product, group, resourceKey, accessMode, new ArrayList(), false);
	}

	public FunctionArea(String id, String policyName, String policyOption, String product,
						String group, String resourceKey, long accessMode, Collection members,
						boolean enable)
	{
		this("com.ixdaria.afc.cpf.FunctionArea", id, policyName, policyOption, product, group,
			resourceKey, accessMode, members, enable);
	}

	/**
	 * Subclasses pass their own class name here; the public constructors always pass this class's
	 * name.
	 */
	protected FunctionArea(String className, String id, String policyName, String policyOption,
						   String product, String group, String resourceKey, long accessMode,
						   Collection members, boolean enable)
	{
		super(className);

		setID(id);
		setPolicyName(policyName);
		setPolicyOption(policyOption);
		setAllowMultiple(false);

		this.product = product;
		this.group = group;
		this.resourceKey = resourceKey;
		this.accessMode = accessMode;
		// The collection is stored as given, so a caller that keeps a reference to it can still
		// change it.
		this.members = members;
		this.enable = enable;
	}

	/**
	 * FunctionArea Object constructor
	 */
	public FunctionArea(String className)
	{
		// Leaves every field unset, including the ID, which stays null until setID or postRead
		// assigns it.
		super(className);
	}

	/**
	 * Read the fields from the stored setting values
	 */
	protected void postRead()
		throws SettingException$InvalidValueTypeExpt
	{
		setID(getStringValue("rsv-id"));
		setPolicyName(getStringValue("rsv-name"));
		setPolicyOption(getStringValue("rsv-option"));
		product = getStringValue("rsv-product");
		group = getStringValue("rsv-group");
		resourceKey = getStringValue("rsv-resource-key");
		// Neither the enable flag nor the members are read back here, so both keep whatever value
		// they had before the read.
		accessMode = getLongValue("rsv-access-mode");
	}

	public boolean equals(Object obj)
	{
		// Equality by ID alone ignores product, group, resource key and access mode.
		return compareTo(obj) == 0;
	}

	public int hashCode()
	{
		return getID() == null ? -1 : getID().hashCode();
	}

	/**
	 * Order by ID, null IDs first; objects of another type sort before this one
	 */
	public int compareTo(Object obj)
	{
		if (obj == null)
		{
			return 1;
		}

		try
		{
			// A subclass instance casts successfully here, so it compares by ID like any
			// FunctionArea.
			FunctionArea another = (FunctionArea) obj;

			if (getID() == null)
			{
				if (another.getID() == null)
				{
					return 0;
				}
				else
				{
					return -1;
				}
			}
			else if (another.getID() == null)
			{
				return 1;
			}

			return getID().compareTo(another.getID());
		}
		catch (ClassCastException e)
		{
			return -1;
		}
	}
}
