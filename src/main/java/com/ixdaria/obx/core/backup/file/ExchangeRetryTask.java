/*
 * Re-exports a batch of Exchange items through the connector and writes each returned stream to a
 * backup target, working in rounds. Each round exports the pending items, reads the results one by
 * one, and marks each one done, skipped, failed or retried. Items the reader never reached are
 * retried as well. Retried items fill a fresh map, which becomes the next round's input after a
 * pause, until the shared retry timer expires and retryOrGiveUp records the rest as failures.
 */
package com.ixdaria.obx.core.backup.file;

import com.ixdaria.outlook.BackupConfig;
import com.ixdaria.outlook.CloudException;
import com.ixdaria.outlook.ExceptionFormatter;
import com.ixdaria.outlook.ExchangeExporter;
import com.ixdaria.outlook.Language;
import com.ixdaria.outlook.ItemResult;
import com.ixdaria.outlook.ItemState;
import com.ixdaria.outlook.Messages;
import com.ixdaria.outlook.ResultReader;
import com.ixdaria.outlook.RetryItem;
import com.ixdaria.outlook.TaskContext;
import com.ixdaria.outlook.TransientException;

import java.io.InputStream;
import java.net.SocketException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

public class ExchangeRetryTask extends AbstractBackupTask
{
	/**
	 * One timer serves every round, so the expiry test in retryOrGiveUp and the wait before each
	 * new round share its state.
	 */
	com.ixdaria.afc.util.RetryTimer retryTimer = new com.ixdaria.afc.util.RetryTimer(com.ixdaria.afc.util.RetryTimer.DEFAULT_TIMEOUT, 2, 1);

	private Map items;

	public ExchangeRetryTask(ExchangeJob job, Map items, BackupConfig config, Language lang, TaskListener listener)
	{
		// The map must not be empty: the first key's RetryItem supplies the item info for the base
		// class, and toArray()[0] throws on an empty map.
		super(job, ((RetryItem) items.get(items.keySet().toArray()[0])).getItemInfo(), config, lang, listener);
		this.items = items;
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
			// Any Throwable, including an InterruptedException from the pauses between rounds,
			// ends the task with a single fatal log entry naming targetName.
			String error = ExceptionFormatter.format(x, true);
			String msg = Messages.INSTANCE.getMessage(getMessageId(1), LocaleSettings.current(), new Object[] { targetName, error });
			log.fatal(msg);
		}
	}

	private void processItems(Map items) throws InterruptedException
	{
		if (items == null || items.size() == 0)
			return;

		// export the items
		ResultReader reader = null;
		// Chooses the pause before the next round: the retry timer's wait, or a fixed five-second
		// sleep when the latest error had a SocketException in its cause chain; the last
		// assignment in the round wins.
		boolean wait = true;
		// Items to send again, keyed by id; this map becomes the argument of the recursive call.
		Map retryItems = new HashMap();
		Throwable error = null;
		try
		{
			// If the export request fails, every item in this round is queued for retry below.
			reader = ((ExchangeExporter) connector).export(new LinkedList(items.values()));
		}
		catch (CloudException x)
		{
			String msg = x.getMessage();
			log.error(msg);
			error = x;
		}

		TaskContext context = ((ExchangeExporter) connector).getContext();
		for (; reader != null && !cancelled && !control.isStopped();)
		{
			// get next item
			ItemResult result = null;
			try
			{
				result = reader.takeNext();
				if (result == null)
					break;

				// find all retry info for this item
				RetryItem retry = (RetryItem) items.get(result.getItemId());
				// A result whose id is not in this round's map is logged and skipped; the finally
				// block still releases it.
				if (retry == null)
				{
					String msg = localize("Failed to find item " + result.getItemId());
					log.error(msg);
					continue;
				}

				if (result.isSkipped())
				{
					// item was skipped
					if (result.isNotFound())
					{
						String msg = localize("Skipping item '" + retry.getItemInfo().getDisplayName() + "' (" + result.getItemId()
											  + ") , because it was not found in the store");
						log.warn(msg);
					}
					// Skipped items are marked on the tracker and dropped from the round rather
					// than retried.
					tracker.markItem(retry.getItemInfo(), false);
					items.remove(result.getItemId());
					continue;
				}
				else if (result.needsRetry())
				{
					// item needs retry
					retry.setState(ItemState.RETRY, result.getReason());
					retryOrGiveUp(retry, retryItems);
					items.remove(result.getItemId());
					continue;
				}
				else if (result.isFailed())
				{
					// item failed
					String msg = localize("Failed to backup item '" + retry.getItemInfo().getDisplayName() + "' (" + result.getItemId() + ") , error = "
										  + result.getReason());
					log.error(msg);
					tracker.markItem(retry.getItemInfo(), false);
					items.remove(result.getItemId());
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
					// The key is passed only for an encrypted context; otherwise null is passed.
					input = result.openStream(context.isEncrypted() ? context.getKey() : null, context.getOptions(), target);
					backupItem(target, input);
					done = true;
					items.remove(result.getItemId());
				}
				catch (TransientException tex)
				{
					String msg = localize("Retry to backup item '" + retry.getItemInfo().getDisplayName() + "' (" + result.getItemId() + ") , error = "
										  + ExceptionFormatter.format(tex, true));
					log.warn(msg);
					retry.setState(ItemState.RETRY, tex.getMessage());
					retryOrGiveUp(retry, retryItems);
					items.remove(result.getItemId());
					wait = !TaskContext.hasCause(tex, SocketException.class);
				}
				catch (Exception x)
				{
					String msg = localize("Failed to backup item '" + retry.getItemInfo().getDisplayName() + "' (" + result.getItemId() + ") , error = "
										  + x.getMessage());
					log.error(msg);
					tracker.markItem(retry.getItemInfo(), false);
					items.remove(result.getItemId());
					log.recordFailure(target.getName());
					wait = !TaskContext.hasCause(x, SocketException.class);
				}
				finally
				{
					if (input != null)
						input.close();
				}

				// release the target after a successful backup
				if (done)
					control.release(target);
			}
			catch (com.ixdaria.ani.util.AniException x)
			{
				// An error outside the per-item handling stops the round, and its message becomes
				// the retry reason for every item still pending.
				log.info(x.getMessage());
				error = x;
				wait = !TaskContext.hasCause(x, SocketException.class);
				break;
			}
			catch (Throwable x)
			{
				String msg = x.getMessage();
				log.info(msg);
				error = x;
				wait = !TaskContext.hasCause(x, SocketException.class);
				break;
			}
			finally
			{
				try
				{
					// Runs for every result taken, including each continue path; release failures
					// are swallowed unless debug is set.
					if (result != null)
						result.release();
				}
				catch (Throwable x)
				{
					if (debug)
						x.printStackTrace();
				}
			}
		}

		if (reader != null)
			reader.close();

		// queue any items that were not processed for retry
		if (!items.isEmpty())
		{
			Collection retries = items.values();
			// The fixed reason covers a round that ended without an error, such as the reader
			// running out early or the task being stopped.
			String reason = error == null ? "Item is not processed by ExportExchangeItems." : error.getMessage();
			for (Iterator iter = retries.iterator(); iter.hasNext();)
			{
				RetryItem info = (RetryItem) iter.next();
				info.setState(ItemState.RETRY, reason);
				retryOrGiveUp(info, retryItems);
			}
		}

		// check if there are any retry items
		if (retryItems.isEmpty())
			return;

		// process them
		if (wait)
			retryTimer.waitFor(this);
		else
			Thread.sleep(5000);

		// Each round is a new call, so the stack grows by one frame per round; once retryTimer has
		// expired, retryOrGiveUp adds nothing, retryItems stays empty and the calls unwind.
		processItems(retryItems);
	}

	private void retryOrGiveUp(RetryItem item, Map retries)
	{
		String displayName = "'" + item.getItemInfo().getDisplayName() + "' (" + item.getId() + ")";
		if (!retryTimer.isExpired())
		{
			String msg = localize("Will retry backup item '" + displayName + " , reason = " + item.getReason());
			log.info(msg);
			item.reset();
			item.increment();
			// While the timer has not expired, the item goes into the next round's map under its
			// id, and a duplicate id replaces the earlier entry.
			retries.put(item.getId(), item);
		}
		else
		{
			// Elapsed milliseconds become whole minutes by integer division: 150000 ms gives
			// 150000 / 1000 / 60 = 2, not 2.5.
			long elapsed = retryTimer.getElapsedTime();
			String msg = localize("Give up retry backup item " + displayName + " , reason = " + item.getReason() + ", after retrying for " + (elapsed
																																			   / 1000
																																			   / 60) + " minutes");
			log.error(msg);
			tracker.markItem(item.getItemInfo(), false);
			log.recordFailure(item.getItemInfo().getName());
		}
	}
}
