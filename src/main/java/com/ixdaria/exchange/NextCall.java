/*
 * Retryable body of ExchangeFolderIterator.next: returns the next folder, else the next item, else
 * null after marking the owner finished. Both checks may fetch a fresh page, so next works without
 * a preceding hasNext. Service errors become a RetryException flagged by ExchangeRetryPolicy from
 * the error message.
 */
package com.ixdaria.exchange;

import com.ixdaria.afc.util.RetryCallable;
import com.ixdaria.afc.util.RetryException;

import java.io.UnsupportedEncodingException;

class NextCall extends RetryCallable 
{
	final ExchangeFolderIterator owner;
	
	NextCall(ExchangeFolderIterator owner)
	{
		this.owner = owner;
	}

	@Override
	public ExchangeAttribute call() throws RetryException
	{
		try
		{
			if(owner.hasNextFolder())
			{
				return this.owner.nextFolder();
			}
			else if(owner.hasNextItem())
			{
				return this.owner.nextItem();
			}
			else
			{
				// Setting finished here makes later hasNext and next calls return at once without
				// paging.
				owner.finished = true;
				return null;
			}
		}
		catch (ExchangeServiceException eExchange)
		{
			throw new RetryException(ExchangeRetryPolicy.isRetryable(eExchange.getMessage()), eExchange);
		}
		catch (UnsupportedEncodingException eUe)
		{
			String sMsg = "[" + ExchangeFolderIterator.class.getSimpleName() + ".next] Failed to return " +
					ExchangeAttribute.class.getSimpleName() + ": " + eUe.getMessage();
			throw new RuntimeException(sMsg, eUe);
		}
	}
}
