package com.ixdaria.outlook;

/**
 * The log settings of a manager: the name it logs under, whether its debug lines are written,
 * and the owner name its lines are prefixed with (none when null).
 */
public abstract class BaseContext
{
	private final String name;

	/**
	 * The name is fixed here; subclasses decide isEnabled and getOwnerName.
	 */
	protected BaseContext(String name)
	{
		this.name = name;
	}

	public String getName()
	{
		return name;
	}

	/** Whether the manager's debug lines are written. */
	public abstract boolean isEnabled();

	/** The owner its log lines are prefixed with; null for none. */
	public abstract String getOwnerName();
}
