/*
 * Backs up a batch of items obtained through the export service and keeps retrying those that do
 * not finish. backupItems exports every item in one call, then walks the result set: each result
 * is matched to its item by id, and the item is skipped, failed, scheduled for retry, or streamed
 * into the backup and added to the index. Each item leaves the working map once it is handled, so
 * anything still there when the walk ends is also put into the retry map. The method then waits
 * and calls itself on the retry map until the map is empty, with RetryPolicy deciding when items
 * are given up.
 */
package com.ixdaria.obx.core.backup.file;

import com.ixdaria.afc.util.RetryPolicy;
import com.ixdaria.restore.DebugLog;
import com.ixdaria.restore.MessageSource;
import com.ixdaria.restore.ExportItem;
import com.ixdaria.restore.ExportManager;
import com.ixdaria.restore.BackupIndex;
import com.ixdaria.restore.BackupListener;
import com.ixdaria.restore.StoreException;
import com.ixdaria.restore.ExportSettings;
import com.ixdaria.restore.RetryException;
import com.ixdaria.restore.ExportResult;
import com.ixdaria.restore.ItemStatus;
import com.ixdaria.restore.ExportResultSet;

import java.io.InputStream;
import java.net.SocketException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

public class RetryBackupTask2 extends BackupTask
{
	/**
	 * Maps item id to ExportItem; backupItems removes entries as they are handled.
	 */
	private Map items;
	/**
	 * One instance serves every retry round of this task, so its limit and elapsed time cover the
	 * whole retry sequence.
	 */
	RetryPolicy retryPolicy = new RetryPolicy();

	public RetryBackupTask2(ExportBackupContext context, Map items, BackupIndex backupIndex, BackupListener listener, BackupOption option)
	{
		// The map must not be empty, because the first key's item becomes the task's current item
		// and toArray()[0] throws on an empty array.
		super(context, ((ExportItem) items.get(items.keySet().toArray()[0])).getItem(), backupIndex, listener, option);
		this.items = items;
	}

	@Override
	public void run()
	{
		try
		{
			if (stopped)
			{
				return;
			}
			else
			{
				backupItems(items);
			}
		}
		catch(Throwable e)
		{
			String sMessage = DebugLog.getStackTrace(e, true);
			sMessage = MessageSource.INSTANCE.getMessage(getMessageKey(1), profile.getLocale(),
					new Object[] { currentPath, sMessage });
			
			reporter.severe(sMessage);
		}
	}
	
	/**
	 * Retry rounds recurse, so each round adds one stack frame until no item is scheduled again.
	 */
	private void backupItems(Map map) throws InterruptedException
	{
		if ((map == null) || (map.size() == 0))
		{
			return;
		}

		ExportResultSet result = null;
		
		ExportManager osMgr = (ExportManager) service;
		
		boolean retry = true;
		
		// Items to resend in the next round, keyed by item id like the input map.
		Map retryMap = new HashMap();
		
		// Holds the last batch-level failure; its message becomes the retry reason for items the
		// result set never reached.
		Throwable tiRetry = null;

		try
		{
			// The whole batch is exported at once. On StoreException the error is reported and the
			// batch is scheduled for retry below.
			result = osMgr.export(new LinkedList(map.values()));
		}
		catch(StoreException e)
		{
			String sMessage = e.getMessage();

			reporter.error(sMessage);
			
			tiRetry = e;
		}

		ExportSettings fileSpec = osMgr.getSettings();
		
		while (true)
		{
			// A failed export leaves result null, so the loop exits at once and every item in the
			// map is retried below.
			if (result == null || stopped || backupIndex.isClosed())
			{
				break;
			}
			
			ExportResult fileCollector = null;

			try
			{
				fileCollector = result.next();

				if (fileCollector != null)
				{
					ExportItem item = (ExportItem) map.get(fileCollector.getItemId());

					if (item == null)
					{
						String sMessage = formatMessage("Failed to find item " + fileCollector.getItemId());
						reporter.error(sMessage);
					}
					else
					{
						// A skipped item counts as not backed up; only a not-found skip also logs
						// a warning.
						if (fileCollector.isSkipped())
						{
							if (fileCollector.isNotFound())
							{
								String sMessage = formatMessage("Skipping item '" + item.getItem().getDisplayName() + "' (" + fileCollector.getItemId() + ") , because it was not found in the store");
								reporter.warn(sMessage);
							}

							statistics.record(item.getItem(), false);
							map.remove(fileCollector.getItemId());
						}
						else
						{
							if (fileCollector.isRetry())
							{
								item.setStatus(ItemStatus.RETRY, fileCollector.getError());
								scheduleRetry(item, retryMap);
								map.remove(fileCollector.getItemId());
							}
							else if (fileCollector.isFailed())
							{
								String sMessage = formatMessage("Failed to backup item '" + item.getItem().getDisplayName() + "' (" + fileCollector.getItemId() + ") , error = " + fileCollector.getError());
								reporter.error(sMessage);
								statistics.record(item.getItem(), false);
								map.remove(fileCollector.getItemId());
								reporter.addFailedFile(item.getItem().getRemotePath());
							}
							else
							{
								// A copy is backed up so the item kept in the map is not altered
								// if it has to be retried.
								currentItem = item.getItem().copy();
								currentPath = currentItem.getRemotePath();
								
								InputStream is = null;
								boolean isItemMarkForDeletion = false;
								
								try
								{
									is = fileCollector.openStream(fileSpec.isFilterEnabled() ? fileSpec.getFilter() : null, fileSpec.getFormat(), currentItem);
									
									backup(currentItem, is);
									// Only a backup that completed without an exception is added
									// to the index, after the stream has been closed.
									isItemMarkForDeletion = true;
									map.remove(fileCollector.getItemId());
								}
								catch(RetryException e)
								{
									String sMessage = formatMessage("Retry to backup item '" + item.getItem().getDisplayName() + "' (" + fileCollector.getItemId() + ") , error = " + DebugLog.getStackTrace(e, true));
									reporter.warn(sMessage);
									item.setStatus(ItemStatus.RETRY, e.getMessage());
									scheduleRetry(item, retryMap);
									map.remove(fileCollector.getItemId());

									// A retry or failure caused by a SocketException clears the
									// retry flag, which later picks the fixed 5-second pause
									// instead of the policy wait; the flag reflects the latest
									// such failure.
									retry = !ExportSettings.isCausedBy(e, SocketException.class);
								}
								catch(Exception e)
								{
									String sMessage = formatMessage("Failed to backup item '" + item.getItem().getDisplayName() + "' (" + fileCollector.getItemId() + ") , error = " + e.getMessage());
									reporter.error(sMessage);
									statistics.record(item.getItem(), false);
									map.remove(fileCollector.getItemId());
									reporter.addFailedFile(currentItem.getRemotePath());
									
									retry = !ExportSettings.isCausedBy(e, SocketException.class);
								}
								finally
								{
									if (is != null)
									{
										is.close();
									}
								}

								if (isItemMarkForDeletion)
								{
									backupIndex.add(currentItem);
								}
							}
						}
					}
				}
				else
				{
					break;
				}
			}
			catch(com.ixdaria.ani.util.NetworkException e)
			{
				// A network or other error ends the walk; items not yet reached stay in the map
				// and are retried with this error's message.
				tiRetry = e;

				String sMessage = e.getMessage();

				reporter.info(sMessage);

				retry = !ExportSettings.isCausedBy(e, SocketException.class);

				break;
			}
			catch(Throwable e)
			{
				tiRetry = e;
				String sMessage = e.getMessage();
				reporter.info(sMessage);

				retry = !ExportSettings.isCausedBy(e, SocketException.class);

				break;
			}
			finally
			{
				// Each result is closed even when processing threw, and close errors are printed
				// only in debug mode.
				try
				{
					if (fileCollector != null)
					{
						fileCollector.close();
					}
				}
				catch(Throwable tiClose)
				{
					if (debug)
					{
						tiClose.printStackTrace();
					}
				}
			}
		}

		if (result != null)
		{
			result.close();
		}
		
		// Items still in the map were never matched to a result, for example after a stop or an
		// early error, so they are retried rather than lost.
		if (!map.isEmpty())
		{
			Collection tempList = map.values();

			String sMessage = "Item is not processed by ExportExchangeItems.";
			if (tiRetry != null)
			{
				sMessage = tiRetry.getMessage();
			}

			Iterator iter = tempList.iterator();

			while (iter.hasNext())
			{
				ExportItem item = (ExportItem) iter.next();
				item.setStatus(ItemStatus.RETRY, sMessage);
				scheduleRetry(item, retryMap);
			}
		}

		if (retryMap.isEmpty())
		{
			return;
		}
		else
		{
			// With retry true the policy decides how long to wait; after a socket failure a fixed
			// 5000 ms sleep is used instead.
			if (retry)
			{
				retryPolicy.waitForRetry(this);
			}
			else
			{
				Thread.sleep(5000);
			}

			backupItems(retryMap);
		}
	}
	
	/**
	 * Below the policy limit the item's retry count is raised, its result is reset and it is put
	 * into the retry map. At the limit it is reported as failed with the elapsed time in whole
	 * minutes: 150000 ms gives 150000 / 1000 / 60 = 2.
	 */
	private void scheduleRetry(ExportItem item, Map map)
	{
		String sItemInfo = "'" + item.getItem().getDisplayName() + "' (" + item.getId() + ")";
		
		if (retryPolicy.isLimitReached() == false) // FALSE: not reach retryLimit
		{
			String sMessage = formatMessage("Will retry backup item '" + sItemInfo + " , reason = " + item.getReason());
			reporter.info(sMessage);

			item.increaseRetryCount();
			item.resetResult();
			map.put(item.getId(), item);
		}
		else
		{
			long interval = retryPolicy.getElapsedTime();

			String sMessage = formatMessage("Give up retry backup item " + sItemInfo + " , reason = " + item.getReason() + ", after retrying for "
							+ interval / 1000 / 60
							+ " minutes");
			reporter.error(sMessage);
			statistics.record(item.getItem(), false);
			reporter.addFailedFile(item.getItem().getRemotePath());
		}
	}
}
