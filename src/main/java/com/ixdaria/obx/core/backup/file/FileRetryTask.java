/*
 * Re-exports a batch of file-session Outlook items and writes each returned stream to a backup
 * target, working in recursive rounds. A round does nothing if the task is cancelled or stopped.
 * Its read loop ends early once an error with a ConnectionException cause clears the retryable
 * flag. Pending and retried items go into the next round's map, and the retry timer's expiry ends
 * retrying only while retryable is true.
 */
package com.ixdaria.obx.core.backup.file;

import com.ixdaria.outlook.BackupConfig;
import com.ixdaria.outlook.CloudException;
import com.ixdaria.outlook.ExceptionFormatter;
import com.ixdaria.outlook.FileItem;
import com.ixdaria.outlook.FileSession;
import com.ixdaria.outlook.ItemState;
import com.ixdaria.outlook.Language;
import com.ixdaria.outlook.Messages;
import com.ixdaria.outlook.OutlookItem;
import com.ixdaria.outlook.OutlookManager;
import com.ixdaria.outlook.BatchResponseReader;
import com.ixdaria.outlook.TaskContext;
import com.ixdaria.outlook.TransientException;

import java.io.InputStream;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

public class FileRetryTask extends AbstractBackupTask
{
	private Map items;
	/**
	 * A timer built with the no-argument constructor, shared by every round for both the expiry
	 * test and the pause.
	 */
	private com.ixdaria.afc.util.RetryTimer retryTimer = new com.ixdaria.afc.util.RetryTimer();

	public FileRetryTask(FileJob job, Map items, BackupConfig config, Language lang, FileSession session)
	{
		// The map must be non-empty, since the first key's FileItem supplies the base class's item
		// info and toArray()[0] throws otherwise.
		super(job, ((FileItem) items.get(items.keySet().toArray()[0])).getItemInfo(), config, lang, session);
		this.items = items;
	}

	private FileSession getSession()
	{
		return (FileSession) connector;
	}

	@Override
	public void run()
	{
		if (cancelled)
			return;

		try
		{
			processItems(items);
		}
		catch (Throwable x)
		{
			String error = ExceptionFormatter.format(x, true);
			String msg = Messages.INSTANCE.getMessage(getMessageId(1), LocaleSettings.current(), new Object[] { targetName, error });
			log.fatal(msg);
		}
	}

	private void processItems(Map items) throws InterruptedException
	{
		// Checking cancellation here means a stopped task makes no further export requests and its
		// recursion ends.
		if (items == null || items.isEmpty() || cancelled || control.isStopped())
			return;
		
		// export the items
		OutlookManager om = getSession().getManager();
		BatchResponseReader reader = null;
		// Becomes false when an error's cause chain holds a ConnectionException; it then ends the
		// read loop, makes retryOrGiveUp skip the expiry check, and picks the five-second sleep.
		boolean retryable = true;
		Map retryItems = new HashMap();
		Throwable error = null;
		try
		{
			// Only the first item's key is resolved, and the whole batch is exported under it.
			reader = om.getExportItems(getSession().resolve(((FileItem) items.values().iterator().next()).getKey()), new LinkedList(items.values()));
		}
		catch (CloudException x)
		{
			String msg = x.getMessage();
			log.error(msg);
			error = x;
			retryable = isRetryable(x);
		}

		// retryable is tested before each result, so after a connection error the current item is
		// finished and the rest stay pending.
		for (; reader != null && retryable && !cancelled && !control.isStopped();)
		{
			// get next item
			OutlookItem result = null;
			try
			{
				result = reader.takeNext();
				if (result == null)
					break;

				// find all retry info for this item
				String itemID = result.getEntryId();
				FileItem retry = (FileItem) items.get(itemID);
				// Unknown ids are logged and skipped; the finally block still releases the result.
				if (retry == null)
				{
					String msg = localize("Failed to find item " + result.getEntryId());
					log.error(msg);
					continue;
				}

				if (result.isSkipped())
				{
					// item was skipped
					if (result.isNotFound())
					{
						String msg = localize("Skipping item '" + retry.getItemInfo().getDisplayName() + "' (" + itemID + ") , because it was not found in the store");
						log.warn(msg);
					}
					tracker.markItem(retry.getItemInfo(), false);
					items.remove(itemID);
					continue;
				}
				else if (result.needsRetry())
				{
					// item needs retry
					retry.setState(ItemState.RETRY, result.getReason());
					retryOrGiveUp(retry, retryItems, retryable);
					items.remove(itemID);
					continue;
				}
				else if (result.isFailed())
				{
					// item failed
					String msg = localize("Failed to backup item '" + retry.getItemInfo().getDisplayName() + "' (" + result.getEntryId() + ") , error = " + result.getReason());
					log.error(msg);
					tracker.markItem(retry.getItemInfo(), false);
					items.remove(itemID);
					log.recordFailure(retry.getItemInfo().getName());
					continue;
				}

				// backup the item
				target = retry.getItemInfo().createTarget();
				targetName = target.getName();
				boolean done = false;
				InputStream input = null;
				try
				{
					input = result.openStream(om.isEncrypted() ? om.getEncryptionKey() : null, om.getOptions(), target);
					backupItem(target, input);
					done = true;
					items.remove(itemID);
				}
				catch (TransientException tex)
				{
					String msg = localize("Retry to backup item '" + retry.getItemInfo().getDisplayName() + "' (" + result.getEntryId() + ") , error = " + ExceptionFormatter.format(tex, true));
					log.warn(msg);
					retry.setState(ItemState.RETRY, tex.getMessage());
					// The transient error's cause sets retryable before the item is queued, so a
					// connection-related failure is queued without the expiry check.
					retryable = isRetryable(tex);
					retryOrGiveUp(retry, retryItems, retryable);
					items.remove(itemID);
				}
				catch (Exception x)
				{
					String msg = localize("Failed to backup item '" + retry.getItemInfo().getDisplayName() + "' (" + result.getEntryId() + ") , error = " + x.getMessage());
					log.error(msg);
					tracker.markItem(retry.getItemInfo(), false);
					items.remove(itemID);
					log.recordFailure(target.getName());
					// The item itself is recorded as failed, but a connection cause still stops
					// the loop for the remaining items.
					retryable = isRetryable(x);
				}
				finally
				{
					if (input != null)
					{
						input.close();
					}
				}
				
				if (done)
					control.release(target);
			}
			catch (com.ixdaria.ani.util.AniException x)
			{
				log.info(x.getMessage());
				error = x;
				retryable = isRetryable(x);
				break;
			}
			catch (Throwable x)
			{
				String msg = x.getMessage();
				log.info(msg);
				error = x;
				retryable = isRetryable(x);
				break;
			}
			finally
			{
				try
				{
					if (result != null)
					{
						result.release();
					}
				}
				catch (Throwable x)
				{
					if (debug)
						x.printStackTrace();
				}
			}
		}
		
		if (reader != null)
		{
			// The reader is cancelled, not closed, whether the loop finished or broke off early.
			reader.cancel();
		}

		// queue any items that were not processed for retry
		if (!items.isEmpty())
		{
			Collection retries = items.values();
			// The fixed reason covers a round that ended without an error, such as the reader
			// running out or a stop.
			String reason = error == null ? "Item is not processed by ExportExchangeItems." : error.getMessage();
			for (Iterator iter = retries.iterator(); iter.hasNext();)
			{
				FileItem info = (FileItem) iter.next();
				info.setState(ItemState.RETRY, reason);
				// Passing retryable here means items left over after a connection error are queued
				// again even when the timer has expired.
				retryOrGiveUp(info, retryItems, retryable);
			}
		}

		// check if there are any retry items
		if (retryItems.isEmpty())
			return;

		// process them
		if (retryable)
			retryTimer.waitFor(this);
		else
			Thread.sleep(5000);
		
		// A new call starts with retryable true again; the rounds end when retryItems comes back
		// empty or the top check sees cancellation or a stop.
		processItems(retryItems);
	}

	private void retryOrGiveUp(FileItem item, Map retries, boolean retryable)
	{
		String displayName = "'" + item.getItemInfo().getDisplayName() + "' (" + item.getId() + ")";
		// Giving up needs both a retryable error and an expired timer; elapsed time of 90000 ms
		// prints 90000 / 1000 / 60 = 1 minute.
		if (retryable && retryTimer.isExpired())
		{
			// give up retrying
			long elapsed = retryTimer.getElapsedTime();
			String msg = localize("Give up retry backup item " + displayName + " , reason = " + item.getReason() + ", after retrying for " + (elapsed / 1000 / 60) + " minutes");
			log.error(msg);
			tracker.markItem(item.getItemInfo(), false);
			log.recordFailure(item.getItemInfo().getName());
		}
		else
		{
			// retry again
			String msg = localize("Will retry backup item '" + displayName + " , reason = " + item.getReason());
			log.info(msg);
			item.reset();
			item.increment();
			retries.put(item.getId(), item);
		}
	}

	private boolean isRetryable(Throwable x)
	{
		// True unless TaskContext.hasCause finds a ConnectionException for x.
		return !TaskContext.hasCause(x, com.ixdaria.afc.io.ConnectionException.class);
	}
}
