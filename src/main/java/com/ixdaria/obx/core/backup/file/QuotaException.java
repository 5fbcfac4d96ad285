package com.ixdaria.obx.core.backup.file;

import com.ixdaria.restore.CloudConnector;
import com.ixdaria.restore.QuotaExceededException;

/**
 * The destination's quota ran out while the remote index was opened.
 */
public class QuotaException extends BdbException
{
	public QuotaException(CloudConnector connector, QuotaExceededException cause)
	{
		// The connector is not kept; message and cause come from the quota error.
		super(cause.getMessage(), cause);
	}
}
