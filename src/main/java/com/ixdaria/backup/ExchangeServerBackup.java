package com.ixdaria.backup;

/**
 * The backup stream of a "Microsoft Exchange Server" backup set, for the set's Exchange version.
 */
public class ExchangeServerBackup extends WrappedBackupStream
{
	private final String applicationVersion;

	/**
	 * applicationVersion is the set's Exchange version and is kept alongside the wrapped raw
	 * stream.
	 */
	public ExchangeServerBackup(RawBackupStream raw, String applicationVersion)
	{
		super(raw);
		this.applicationVersion = applicationVersion;
	}
}
