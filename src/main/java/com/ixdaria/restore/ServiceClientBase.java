package com.ixdaria.restore;

/**
 * A client of one of the backup server's web services, with the client's settings (its proxy).
 */
public class ServiceClientBase
{
	protected final ServiceProvider serviceProvider;

	protected final ClientSettings settings;

	/**
	 * Both are kept as given; subclasses use them through the protected fields.
	 */
	public ServiceClientBase(ServiceProvider serviceProvider, ClientSettings settings)
	{
		this.serviceProvider = serviceProvider;
		this.settings = settings;
	}
}
