/*
 * Retryable body of ExchangeFolderIterator.hasNext: asks for a next folder and, only if there is
 * none, for a next item. Service errors become a RetryException whose retryable flag
 * ExchangeRetryPolicy derives from the message. Other errors become a RuntimeException naming the
 * current folder.
 */
package com.ixdaria.exchange;

import com.ixdaria.afc.util.RetryCallable;
import com.ixdaria.afc.util.RetryException;

class HasNextCall extends RetryCallable 
{
	final ExchangeFolderIterator owner;
	
	HasNextCall(ExchangeFolderIterator owner)
	{
		this.owner = owner;
	}

	@Override
	public Boolean call() throws RetryException
	{
		try
		{
			return this.owner.hasNextFolder() || this.owner.hasNextItem();
		}
		catch (ExchangeServiceException eExchange)
		{
			throw new RetryException(ExchangeRetryPolicy.isRetryable(eExchange.getMessage()), eExchange);
		}
		catch (Exception e)
		{
			throw new RuntimeException(
					"[" + ExchangeFolderIterator.class.getSimpleName() + ".hasNext] "
					+ "Failed in listing sub-folders/items from path: " + owner.currentFolder.getDisplayName() + ", "
					+ "folder ID: " + owner.currentFolder.getFolderId().getId() + ", "
					+ e.getClass().getName() + ": " + e.getMessage(), e);
		}
	}
}
