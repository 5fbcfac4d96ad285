/*
 * Fetches one item's MIME content through the manager's service for the retry executor; a busy
 * response code asks for another attempt, any other service error fails the attempt with the
 * item's path in the message.
 */
package com.ixdaria.exchange;

/**
 * Downloads one item (its MIME content) through the manager's service on the retry executor.
 */
class ExchangeDownloadTask extends com.ixdaria.afc.util.RetryableCallable
{
	final ExchangeManager manager;
	final ItemId itemId;
	final String path;

	ExchangeDownloadTask(ExchangeManager manager, ItemId itemId, String path)
	{
		this.manager = manager;
		this.itemId = itemId;
		this.path = path;
	}

	@Override
	public DownloadResult call() throws TaskAttemptException, RetryableTaskException
	{
		try
		{
			return manager.service.download(itemId);
		}
		catch (ExchangeServiceException e)
		{
			if (ExchangeManager.busyErrorCodes.contains(e.getResponseCode()))
			{
				throw new RetryableTaskException(Log.format("Retry: " + path + ", exception: " + e), e);
			}
			throw new TaskAttemptException(Log.format("Failed to download " + path + ": " + e), e);
		}
	}
}
