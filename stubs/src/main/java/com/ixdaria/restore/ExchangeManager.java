package com.ixdaria.restore;

import com.ixdaria.afc.util.ConcurrencyManager;
import com.ixdaria.backup.CloudConfig;

import java.io.File;

/**
 * Stand-in for Exchange, which cannot be reached here.
 */
public class ExchangeManager extends UnreachableStorageManager
{
	public ExchangeManager(CloudConfig config, File rootDir, ConcurrencyManager concurrencyManager, CloudLogger logger, com.ixdaria.afc.io.CloudRegistry cloudRegistry)
	{
		super(config, "Exchange", rootDir, concurrencyManager, logger, cloudRegistry);
	}

	/**
	 * An Exchange item's name as stored, with its escapes undone.
	 */
	public static String decodeName(String name)
	{
		return unescapeName(name);
	}
}
