/*
 * Wraps an index version mismatch as a checked exception, localized to the connector's language,
 * with the actual and expected versions in the message.
 */
package com.ixdaria.obx.core.backup.file;

import com.ixdaria.restore.CloudConnector;
import com.ixdaria.restore.IndexVersionMismatch;
import com.ixdaria.restore.Messages;

public class IndexVersionException extends Exception
{
	public IndexVersionException(CloudConnector cloudCon, IndexVersionMismatch iak)
	{
		super(Messages.INSTANCE.getMessage("INDEX_VERSION_INCOMPATIBLE", cloudCon.getLanguage(), new Object[]{iak.getActualVersion(), iak.getExpectedVersion()}), iak);
	}
}
