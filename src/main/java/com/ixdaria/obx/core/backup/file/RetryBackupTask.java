/*
 * Backs up a batch of exported items, keyed by id, and retries the ones that fail transiently
 * until a retry timer runs out. processItems asks the exporter for a stream of results and handles
 * each result by skipping, failing, requeueing or streaming it into the backup. It removes each
 * handled id from the current map. Items still left, plus requeued ones, form a new map that is
 * processed again after a wait, recursively, until none remain.
 */
package com.ixdaria.obx.core.backup.file;

import com.ixdaria.restore.DebugLog;
import com.ixdaria.restore.MessageSource;
import com.ixdaria.restore.ExportItem;
import com.ixdaria.restore.ItemExporter;
import com.ixdaria.restore.BackupIndex;
import com.ixdaria.restore.BackupOutput;
import com.ixdaria.restore.ExportException;
import com.ixdaria.restore.ExportContext;
import com.ixdaria.restore.RetryableExportException;
import com.ixdaria.restore.ExportResult;
import com.ixdaria.restore.ItemStatus;
import com.ixdaria.restore.ExportIterator;

import java.io.InputStream;
import java.net.SocketException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

public class RetryBackupTask extends BackupUploadTask
{
	/**
	 * Export items keyed by id; processItems removes entries as their results are handled.
	 */
	private Map items;

	/**
	 * Shared across every retry round, so its expiry bounds the total retry time rather than the
	 * time of each round.
	 */
	com.ixdaria.afc.util.RetryTimer retryTimer = new com.ixdaria.afc.util.RetryTimer();

	public RetryBackupTask(ExchangeBackupContext context, Map items, String algorithm, BackupIndex index, BackupOutput out, BackupListener listener)
	{
		// The items map must hold at least one entry. The first key's item becomes the task's
		// item, and an empty map makes toArray()[0] throw.
		super(context, ((ExportItem)items.get(items.keySet().toArray()[0])).getItem(), algorithm, index, out, listener);
		this.items = items;
	}

	public void run()
	{
		if (stopped)
			return;

		try
		{
			processItems(items);
		}
		catch (Throwable t)
		{
			String debugMsg = DebugLog.formatStackTrace(t, true);
			String error = MessageSource.instance.getMessage(getMessageKey(3), 
					   							 	  session.getLocale(), new Object[] {currentGuid, debugMsg});
	    	listener.onTaskError(error);
		}
	}

	private void processItems(Map items) throws InterruptedException
	{
		if (items == null || items.size() == 0)
			return;

		boolean shouldRetry = true;
		Map newItems = new HashMap();
		Throwable backupError = null;

		ExportIterator backupIterator = null;
		try
		{
			// The exporter receives a new list of the values, so removing entries from items
			// during the loop does not change what was handed over.
			backupIterator = ((ItemExporter) source).export(new LinkedList(items.values()));
		}
		catch (ExportException e)
		{
			String error = e.getMessage();
			listener.logError(error);
			backupError = e;
		}

		ExportContext backupResult = ((ItemExporter) source).getContext();

		// The loop ends on a null result, on stop, on interruption of the backup index, or on any
		// error escaping the per-result handling.
		while (backupIterator != null && !stopped && !backupDb.isInterrupted())
		{
  		    ExportResult r = null;
  		    InputStream attIn = null;
			try
			{
				r = backupIterator.next();

				if (r == null)
					break;

				ExportItem item = (ExportItem) items.get(r.getItemId());

				if (item == null)
				{
					String error = formatLog("Failed to find item " + r.getItemId());
					listener.logError(error);
					continue;
				}

				// Results are checked in the order skipped, retry, failed; anything else is a
				// success to be streamed.
				if (r.isSkipped())
				{
					if (r.isNotFound())
					{
						String error = formatLog("Skipping item '" + item.getItem().getName() + "' (" + r.getItemId() + ") , because it was not found in the store");
						listener.logWarning(error);
					}
					itemTracker.finishItem(item.getItem(), false);
					items.remove(r.getItemId());
				}
				else if (r.isRetry())
				{
					item.setStatus(ItemStatus.RETRY, r.getErrorMessage());
					requeueItem(item, newItems);
					items.remove(r.getItemId());
				}
				else if (r.isFailed())
				{
					String error = formatLog("Failed to backup item '" + item.getItem().getName() + "' (" + r.getItemId() + ") , error = " + r.getErrorMessage());
					listener.logError(error);
					itemTracker.finishItem(item.getItem(), false);
					items.remove(r.getItemId());
					listener.onItemFailed(item.getItem().getGuid());
				}
				else
				{
					currentFile = item.getItem().toBackupFile();
					currentGuid = currentFile.getGuid();
					boolean commited = false;
					try
					{
						// The key is passed only when the export context reports encryption;
						// otherwise it is null, and the algorithm is still supplied.
						attIn = r.openStream(backupResult.isEncrypted() ? backupResult.getEncryptKey() : null, backupResult.getEncryptAlgorithm(), currentFile);
						backupStream(currentFile, attIn);
						commited = true;
						items.remove(r.getItemId());
					}
					catch (RetryableExportException e)
					{
						String error = formatLog("Retry to backup item '" + item.getItem().getName() + "' (" + r.getItemId() + ") , error = " + e.getMessage());
						listener.logWarning(error);
						item.setStatus(ItemStatus.RETRY, e.getMessage());
						requeueItem(item, newItems);
						items.remove(r.getItemId());
						// A socket-caused error switches the next round from the retry timer to a
						// fixed 5 s sleep.
						shouldRetry = !ExportContext.hasCause(e, SocketException.class);
					}
					catch (Exception e)
					{
						String error = formatLog("Failed to backup item '" + item.getItem().getName() + "' (" + r.getItemId() + ") , error = " + e.getMessage());
						listener.logError(error);
						itemTracker.finishItem(item.getItem(), false);
						items.remove(r.getItemId());
						listener.onItemFailed(currentFile.getGuid());
						shouldRetry = !ExportContext.hasCause(e, SocketException.class);
					}
					finally
					{
						if (attIn != null)
							attIn.close();
					}
					// Commit runs only after the stream has been closed in finally, and only when
					// backupStream returned normally.
					if (commited)
					{
						backupDb.commit(currentFile);
					}
				}
			}
			catch (com.ixdaria.ani.util.NativeException ie)
			{
				backupError = ie;
				String error = ie.getMessage();
				listener.logInfo(error);
				shouldRetry = !ExportContext.hasCause(ie, SocketException.class);
				break;
			}
			catch (Throwable t)
			{
				backupError = t;
				String error = t.getMessage();
				listener.logInfo(error);
				shouldRetry = !ExportContext.hasCause(t, SocketException.class);
				break;
			}
			finally
			{
				// Each result is released even after break or continue; release failures are
				// printed and swallowed.
				try { if (r != null) r.release();
				} catch (Throwable tt) { tt.printStackTrace(); }
			}
		}

		if (backupIterator != null)
			backupIterator.close();

		// Ids the exporter never answered, or that were left over after an early break, are
		// requeued with the error that stopped the loop or with a default message.
		if (!items.isEmpty())
		{
			Collection c = items.values();
			String message = (backupError == null ? "Item is not processed by ExportExchangeItems." : 
												    backupError.getMessage());
			Iterator i = c.iterator();
			while (i.hasNext())
			{
				ExportItem item = (ExportItem) i.next();
				item.setStatus(ItemStatus.RETRY, message);
				requeueItem(item, newItems);
			}
		}

		if (newItems.isEmpty())
			return;

		// Recursion ends once a round requeues nothing. Once the timer has expired, requeueItem
		// drops items instead of adding them, so each round either shrinks the set or uses up
		// retry time.
		if (shouldRetry)
		{
			retryTimer.await(this);
		}
		else
		{
			Thread.sleep(5000);
		}
		processItems(newItems);
	}

	/**
	 * Before expiry the item is reset, its retry count is raised and it is added to the next
	 * round's map. After expiry it is finished as failed and reported, with the elapsed time shown
	 * in whole minutes: for example, 754000 ms gives 12.
	 */
	private void requeueItem(ExportItem item, Map items)
	{
		String itemInfo = "'" + item.getItem().getName() + "' (" + item.getId() + ")";

		if (!retryTimer.isExpired())
		{
			String resubmitItemMsg = formatLog("Will retry backup item '" + itemInfo + " , reason = " + 
										item.getStatusMessage());
			listener.logInfo(resubmitItemMsg);
			item.resetStatus();
			item.incrementRetries();
			items.put(item.getId(), item);
		}
		else
		{
			long gaveUpTime = retryTimer.getElapsedTime();
			String errorMsg = formatLog("Give up retry backup item " + itemInfo + " , reason = " + item.getStatusMessage() + 
									 ", after retrying for " + gaveUpTime / 1000 / 60 + " minutes");
			listener.logError(errorMsg);
			itemTracker.finishItem(item.getItem(), false);
			listener.onItemFailed(item.getItem().getGuid());
		}
	}
}
