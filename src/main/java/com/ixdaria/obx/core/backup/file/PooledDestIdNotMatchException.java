/*
 * Wraps a destination ID mismatch as a checked exception, localized to the connector's locale,
 * with the actual and expected IDs in the message.
 */
package com.ixdaria.obx.core.backup.file;

import com.ixdaria.restore.CloudConnector;
import com.ixdaria.restore.Messages;
import com.ixdaria.backup.DestIdMismatchCause;

public class PooledDestIdNotMatchException extends Exception
{
	public PooledDestIdNotMatchException(final CloudConnector cloudCon, final DestIdMismatchCause ex)
	{
		super(Messages.INSTANCE.getMessage("POOLED_DEST_ID_NOT_MATCH", cloudCon.getLocale(), new Object[]{ex.getActualId(), ex.getExpectedId()}), ex);
	}
}
