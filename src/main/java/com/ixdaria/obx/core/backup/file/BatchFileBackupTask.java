package com.ixdaria.obx.core.backup.file;

import com.ixdaria.afc.microsoft.MAPIExMessageBackupManager;
import com.ixdaria.ani.util.TerminatedException;
import com.ixdaria.backup.BackupCryptoManager;
import com.ixdaria.backup.BackupItem;
import com.ixdaria.backup.ExchangeItemExporter;
import com.ixdaria.backup.CloudBasic;
import com.ixdaria.backup.CloudManagerException;
import com.ixdaria.backup.CloudManager;
import com.ixdaria.backup.ExportedItem;
import com.ixdaria.backup.ItemStatus;
import com.ixdaria.backup.RetryableException;
import com.ixdaria.backup.ItemExport;
import com.ixdaria.backup.ReplayStats;

import java.io.InputStream;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

/**
 * The &lt; {@link BatchFileBackupTask}&gt; class represents a multi item file backup task. It represents a backup task
 * for items of a batch backup job and it manages any retry that needs to be performed if any of the batch item fail to
 * backup.
 */
public class BatchFileBackupTask extends BackupToLocalTask
// ===========================================================================
{
	/**
	 * A map contain the file to be backup.
	 */
	private Map items;

	/**
	 * The &lt; {@link BatchFileBackupTask}&gt; constructor.
	 *
	 * @param bjs  - the backup source.
	 * @param m    - the map of {@link BackupItem} object represents items to be backup.
	 * @param dest - the destination.
	 * @param ValidationMethod
	 * @param amsem
	 * @param rs   - reply stats
	 * @param abcm
	 * @param bmi  - The backup manager
	 */
	public BatchFileBackupTask(ItemBackupSource bjs, Map m, String dest, CloudBasic ValidationMethod, MAPIExMessageBackupManager amsem, ReplayStats rs, BackupCryptoManager abcm, AbstractCloudBackupMgr bmi)
	// -----------------------------------------------------------------------
	{
		// The first key from the map's own key order picks the file handed to the parent
		// constructor; an empty map throws here before items is set.
		super(bjs, ( (BackupItem) m.get(m.keySet().toArray()[0]) ).getBackupFile(), dest, ValidationMethod, amsem, rs, abcm, bmi);

		items = m;
	}

	public void run()
	// -----------------------------------------------------------------------
	{
		if (stopped) return;

		processItems(items);
	}

	private void processItems(Map map)
	// -----------------------------------------------------------------------
	{
		if (map == null || map.size() == 0) return;
		Map mdata = new HashMap();

		Throwable th = null;
		ItemExport exportExchangeItems = null;
		try
		{
			// The whole batch is exported in one call; if the export cannot start, every item
			// is requeued for retry with the error message.
			exportExchangeItems = ( (ExchangeItemExporter) taskManager).export(new LinkedList(map.values()));
		}
		catch (CloudManagerException cme)
		{
			String exErrMsg = cme.getMessage();
			reporter.logError(exErrMsg);
			for (Iterator it = map.values().iterator(); it.hasNext();)
			{
				BackupItem qd = (BackupItem) it.next();

				qd.setStatus(ItemStatus.RETRY, exErrMsg); // mark for retry with the root cause

				requeueItem(qd, mdata);
			}
			processItems(mdata);
			return;
		}

		CloudManager ucsm = taskManager.getCloudManager();

		// Each pass takes one exported item; a null item ends the loop through the break below,
		// and so does any other throwable.
		while (!stopped && !fileIndex.isClosed())
		{
			ExportedItem bcd = null;

			try
			{
				bcd = exportExchangeItems.nextItem();

				if (bcd != null)
				{
					BackupItem qd = (BackupItem) map.get(bcd.getId());

					// An exported id with no matching entry is only logged, and the loop moves on
					// to the next exported item.
					if (qd == null)
					{
						String errMsg = formatMessage("Failed to find item " + bcd.getId());
						reporter.logError(errMsg);
						continue;
					}

					if (bcd.isSkipped())
					{
						if (bcd.isMissing())
						{
							String errMsg = formatMessage("Skipping item '" + qd.getBackupFile().getPath() + "' (" + bcd.getId() + ") , because it was not found in the store");
							reporter.logInfo(errMsg);
						}
						resultTracker.markDone(qd.getBackupFile(), false);

						// Every handled item is removed from the map, so whatever is left after
						// the loop is what the export never returned.
						map.remove(bcd.getId());
						continue;
					}
					else if (bcd.isRetry())
					{
						qd.setStatus(ItemStatus.RETRY, bcd.getError()); // mark for retry with the root cause

						requeueItem(qd, mdata);

						map.remove(bcd.getId());
						continue;
					}
					else if (bcd.isFailed())
					{
						String errMsg = formatMessage("Failed to backup item '" + qd.getBackupFile().getPath() + "' (" + bcd.getId() + ") , error = " + bcd.getError());
						reporter.logError(errMsg);

						resultTracker.markDone(qd.getBackupFile(), false);

						map.remove(bcd.getId());

						// The file of the failed item qd is the one removed.
						reporter.removeIncompleteFile(qd.getBackupFile().getSourcePath()); // removed the uncompleted backup file if necessary
						continue;
					}
					else
					{
						// A copy is backed up, so changes made during the backup do not reach the
						// BackupItem kept for retries.
						currentFile = qd.getBackupFile().copy();

						currentPath = currentFile.getSourcePath();

						try
						{
							// The key is passed only when the cloud manager reports encryption;
							// the algorithm is passed either way.
							InputStream is = bcd.openStream(ucsm.isEncrypted() ? ucsm.getEncryptionKey() : null, ucsm.getEncryptionAlgorithm());

							backupFile(currentFile, is);

							map.remove(bcd.getId());
						}
						catch (RetryableException ex)
						{
							String errMsg = formatMessage("Retry to backup item '" + qd.getBackupFile().getPath() + "' (" + bcd.getId() + ") , error = " + ex.getMessage());
							reporter.logWarning(errMsg);

							qd.setStatus(ItemStatus.RETRY, ex.getMessage()); // mark for retry with the root cause

							requeueItem(qd, mdata);

							map.remove(bcd.getId());
						}
						catch (Exception e)
						{
							String errMsg = formatMessage("Failed to backup item '" + qd.getBackupFile().getPath() + "' (" + bcd.getId() + ") , error = " + e.getMessage());
							reporter.logError(errMsg);

							resultTracker.markDone(qd.getBackupFile(), false);

							map.remove(bcd.getId());

							reporter.removeIncompleteFile(currentFile.getSourcePath()); // removed the uncompleted backup file if necessary
						}
						continue;
					}
				}
				break;
			}
			catch (TerminatedException te)
			{
				th = te;
				reporter.logWarning(te.getMessage());
				break;
			}
			catch (Throwable t)
			{
				th = t;
				String exErrMsg = t.getMessage();
				reporter.logError(exErrMsg);
				break;
			}
			finally
			{
				try
				{
					if (bcd != null) bcd.close();
				}
				catch (Throwable th1)
				{
					th1.printStackTrace();
				}
			}
		}

		// Items the export never reached, whether from a null item, termination or an error, are
		// requeued with the terminating error's message, or a fixed text if there was none.
		if (!map.isEmpty())
		{
			Collection t = map.values();

			String errMsg = th == null ? "Item is not processed by ExportExchangeItems." : th.getMessage();
			for (Iterator it = t.iterator(); it.hasNext();)
			{
				BackupItem qd = (BackupItem) it.next();

				qd.setStatus(ItemStatus.RETRY, errMsg); // mark for retry with the root cause

				requeueItem(qd, mdata); // only requeue item that are not skipped
			}
		}

		// recursively process the retry
		processItems(mdata);
	}

	/**
	 * An item that may still retry has its count raised and its status reset before it is queued;
	 * otherwise it is finished as failed and its incomplete file is removed.
	 */
	private void requeueItem(BackupItem qd, Map mdata)
	// -----------------------------------------------------------------------
	{
		if (qd.canRetry())
		{
			qd.incrementRetryCount();

			qd.resetStatus();

			ItemBackupSource ibs = (ItemBackupSource) backupSource;

			// When the source has its own retry queue the item goes there, and this task does not
			// retry it itself.
			if (ibs.hasRetryQueue())
			{
				ibs.addRetryItem(qd);
			}
			else
			{
				mdata.put(qd.getId(), qd);
			}
		}
		else
		{
			String errMsg = formatMessage(qd.getStatusMessage() + " After " + qd.getRetryCount() + " retries");
			reporter.logError(errMsg);

			resultTracker.markDone(qd.getBackupFile(), false);

			reporter.removeIncompleteFile(qd.getBackupFile().getSourcePath());
		}
	}
}
