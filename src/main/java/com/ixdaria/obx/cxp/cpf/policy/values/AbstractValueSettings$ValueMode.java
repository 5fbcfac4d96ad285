package com.ixdaria.obx.cxp.cpf.policy.values;

/**
 * How a policy value meets the user's own: OVERRIDE replaces it.
 */
public enum AbstractValueSettings$ValueMode
{
	/**
	 * The stored name is the same text as the constant name.
	 */
	OVERRIDE("OVERRIDE");

	private final String name;

	private AbstractValueSettings$ValueMode(String name)
	{
		this.name = name;
	}

	public String getName()
	{
		return name;
	}
}
