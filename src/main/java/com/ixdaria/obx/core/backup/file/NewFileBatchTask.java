/*
 * Backs up a map of mail items with one batch export, and calls backupFile for each item the
 * downloader streams back. Items are removed from the map as each result is settled. Items that
 * need a retry, or that were left over when the loop ended early, are gathered into a new map.
 * processBatch then calls itself on that map and stops when it is empty. requeueItem limits
 * retries per item and hands each retry either to the source's own queue or to that local map.
 */
package com.ixdaria.obx.core.backup.file;

import com.ixdaria.afc.microsoft.MAPIExMessageBackupManager;
import com.ixdaria.backup.BatchDownloadResult;
import com.ixdaria.backup.BatchDownloader;
import com.ixdaria.backup.BatchExportClient;
import com.ixdaria.backup.CloudBasic;
import com.ixdaria.backup.CloudManager;
import com.ixdaria.backup.CloudManagerException;
import com.ixdaria.backup.ExchangeItem;
import com.ixdaria.backup.FilterManager;
import com.ixdaria.backup.ItemStatus;
import com.ixdaria.backup.ReplayStats;
import com.ixdaria.backup.RetryableBackupException;

import java.io.InputStream;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

public class NewFileBatchTask extends BaseFileBackup
{
	/**
	 * Keyed by item id; processBatch removes entries from this map while it works.
	 */
	private Map pendingItems;

	public NewFileBatchTask(ItemBackupSource source, Map items, CloudBasic oCB, MAPIExMessageBackupManager mapiManager, ReplayStats oRS, FilterManager filterManager, CloudClient exchangeMailRestoreHelper)
	{
		// The first key of the map supplies the file for the base task, so the map must not be
		// empty.
		super(source, ((ExchangeItem) items.get(items.keySet().toArray()[0])).getBackupFile(), oCB, mapiManager, oRS, filterManager, exchangeMailRestoreHelper);
		this.pendingItems = items;
	}

	@Override
	public void run()
	{
		if (interrupted)
		{
			return;
		}

		processBatch(pendingItems);
	}

	private void processBatch(Map items)
	{
		// This is the base case that ends the recursive retry passes.
		if (items == null || items.size() == 0)
		{
			return;
		}

		// Create a new map to store the items that are not processed by ExportExchangeItems
		HashMap unProcessedItems = new HashMap();
		// The cast assumes the cloud client can export in batches.
		BatchExportClient cloudCloudManager = (BatchExportClient) cloudClient;
		BatchDownloader batchMailDownloader = null;
		try
		{
			// A single export request covers all items. If it fails, the whole batch is reported
			// once and every item is requeued for retry with the error message.
			batchMailDownloader = cloudCloudManager.exportItems(new LinkedList(items.values()));
		}
		catch (CloudManagerException e)
		{
			// When the export request fails, every item gets the same message and is requeued or
			// failed in requeueItem, and then the new map is processed.
			String sTmpFtpErrMsg = e.getMessage();
			reporter.error(sTmpFtpErrMsg);
			Iterator iterator = items.values().iterator();
			while (iterator.hasNext())
			{
				ExchangeItem fb = (ExchangeItem) iterator.next();
				fb.setStatus(ItemStatus.RETRY, sTmpFtpErrMsg);
				requeueItem(fb, unProcessedItems);
			}
			processBatch(unProcessedItems);
			return;
		}

		Throwable throwable = null;
		CloudManager oCM = cloudClient.getCloudManager();

		// The loop runs until the downloader returns null, or the task is interrupted or
		// cancelled.
		while (!interrupted && !backupManager.isCancelled())
		{
			BatchDownloadResult batchDownloadResult = null;
			try
			{
				batchDownloadResult = batchMailDownloader.next();
				if (batchDownloadResult == null)
					break;
				// Results whose id is not in the map are reported and skipped without changing the
				// map.
				ExchangeItem fb = (ExchangeItem) items.get(batchDownloadResult.getItemId());
				if (fb == null)
				{
					String message = formatMessage("Failed to find item " + batchDownloadResult.getItemId());
					reporter.error(message);
					continue;
				}

				if (batchDownloadResult.isSkipped())
				{
					if (batchDownloadResult.isNotFound())
					{
						// item not found
						String message = formatMessage("Skipping item '" + fb.getBackupFile().getDisplayName() + "' (" + batchDownloadResult.getItemId() + ") , because it was not found in the store");
						reporter.warn(message);
					}

					// Skipped items count as done (processed, not backed up); only not-found
					// results also warn.
					fileTracker.markProcessed(fb.getBackupFile(), false);
					items.remove(batchDownloadResult.getItemId());
				}
				else if (batchDownloadResult.isRetry())
				{
					fb.setStatus(ItemStatus.RETRY, batchDownloadResult.getError());
					requeueItem(fb, unProcessedItems);
					items.remove(batchDownloadResult.getItemId());
				}
				else if (batchDownloadResult.isFailed())
				{
					String message = formatMessage("Failed to backup item '" + fb.getBackupFile().getDisplayName() + "' (" + batchDownloadResult.getItemId() + ") , error = " + batchDownloadResult.getError());
					reporter.error(message);

					fileTracker.markProcessed(fb.getBackupFile(), false);
					items.remove(batchDownloadResult.getItemId());
					reporter.markFailed(fb.getBackupFile().getRemotePath());
				}
				else
				{
					// Backup the export exchange item
					currentFile = fb.getBackupFile().copy();
					currentPath = currentFile.getRemotePath();
					try
					{
						InputStream in = batchDownloadResult.openStream(oCM.isProxyEnabled() ? oCM.getProxySettings() : null, oCM.getConnectionSettings());
						backupFile(currentFile, in);
						// The item leaves the map once backupFile returns; backupFile handles most
						// of its own errors, so those items also count as done.
						items.remove(batchDownloadResult.getItemId());
					}
					catch (RetryableBackupException ex)
					{
						String message = formatMessage("Retry to backup item '" + fb.getBackupFile().getDisplayName() + "' (" + batchDownloadResult.getItemId() + ") , error = " + ex.getMessage());
						reporter.debug(message);
						fb.setStatus(ItemStatus.RETRY, ex.getMessage());
						requeueItem(fb, unProcessedItems);
						items.remove(batchDownloadResult.getItemId());
					}
					catch (Exception e)
					{
						String message = formatMessage("Failed to backup item '" + fb.getBackupFile().getDisplayName() + "' (" + batchDownloadResult.getItemId() + ") , error = " + e.getMessage());
						reporter.error(message);

						fileTracker.markProcessed(fb.getBackupFile(), false);
						items.remove(batchDownloadResult.getItemId());
						reporter.markFailed(currentFile.getRemotePath());
					}
				}
			}
			catch (com.ixdaria.ani.util.CancelledException ex)
			{
				// A cancel is logged at debug level and any other Throwable as an error. Both end
				// the loop, and all remaining items are then retried with that exception's
				// message.
				throwable = ex;
				String message = throwable.getMessage();
				reporter.debug(message);
				break;
			}
			catch (Throwable e)
			{
				throwable = e;
				String message = throwable.getMessage();
				reporter.error(message);
				break;
			}
			finally
			{
				try
				{
					// Each result is closed whatever happened; a failure to close only prints a
					// stack trace.
					if (batchDownloadResult != null)
						batchDownloadResult.close();
				}
				catch (Throwable t)
				{
					t.printStackTrace();
				}
			}
		}

		if (!items.isEmpty())
		{
			// For those items that were not processed by ExportExchangeItems, add it to unProcessedItems map for retry
			Collection leftOverItems = items.values();
			// Items with no result get a fixed message when the loop ended normally.
			String errorMessage = (throwable == null) ? "Item is not processed by ExportExchangeItems." : throwable.getMessage();
			Iterator iterator = leftOverItems.iterator();
			while (iterator.hasNext())
			{
				ExchangeItem fb = (ExchangeItem) iterator.next();
				fb.setStatus(ItemStatus.RETRY, errorMessage);
				requeueItem(fb, unProcessedItems);
			}
		}

		// Backup the items that were not processed in the previous loop
		processBatch(unProcessedItems);
	}

	private void requeueItem(ExchangeItem savedItem, Map unProcessedItems)
	{
		// With retries left, the count is incremented and the status reset. The item then goes
		// back to the source queue when the source allows it, and otherwise into the map for the
		// next pass.
		if (savedItem.canRetry())
		{
			savedItem.incrementRetry();
			savedItem.resetStatus();
			ItemBackupSource oItemBackupSource = (ItemBackupSource) source;
			if (oItemBackupSource.canRequeue())
			{
				oItemBackupSource.requeue(savedItem);
			}
			else
			{
				unProcessedItems.put(savedItem.getId(), savedItem);
			}
		}
		else
		{
			// The message is the last status text plus the count, for example "... After 3
			// retries", and the item is marked failed.
			String message = formatMessage(savedItem.getStatusMessage() + " After " + savedItem.getRetryCount() + " retries");
			reporter.error(message);
			fileTracker.markProcessed(savedItem.getBackupFile(), false);
			reporter.markFailed(savedItem.getBackupFile().getRemotePath());
		}
	}
}
