package com.ixdaria.cloud;

/**
 * Whether a VM's changed block tracking can be verified, and if not, why.
 */
public class CbtStatus
{
	private final boolean verifiable;

	private final String reason;

	/**
	 * The reason is kept as given, null included, whether or not the status is verifiable.
	 */
	public CbtStatus(boolean verifiable, String reason)
	{
		this.verifiable = verifiable;
		this.reason = reason;
	}

	public boolean isVerifiable()
	{
		return verifiable;
	}

	public String getReason()
	{
		return reason;
	}
}
