/*
 * Exports a batch of pending items in one request, streams each returned item into the backup, and
 * runs again on whatever must be retried. processItems walks the batch reader and removes each
 * item from the map once it is saved, skipped, failed or queued for retry, so anything left in the
 * map after the loop is flushed into the retry map. scheduleRetry uses the shared retryTimer to
 * decide, item by item, whether to requeue or give up. processItems then waits and recurses on the
 * retry map until a round queues nothing. isRetryable treats an error as final only when a
 * NonRetryableException lies in its cause chain.
 */
package com.ixdaria.obx.core.backup.file;

import com.ixdaria.afc.io.NonRetryableException;
import com.ixdaria.afc.util.RetryTimer;
import com.ixdaria.outlook.BatchResponseReader;
import com.ixdaria.outlook.CloudException;
import com.ixdaria.outlook.ErrorUtil;
import com.ixdaria.outlook.ExportSession;
import com.ixdaria.outlook.ItemState;
import com.ixdaria.outlook.Messages;
import com.ixdaria.outlook.OutlookItem;
import com.ixdaria.outlook.OutlookManager;
import com.ixdaria.outlook.PendingItem;
import com.ixdaria.outlook.RetryException;
import com.ixdaria.outlook.Settings;
import com.ixdaria.outlook.TaskContext;
import com.ixdaria.outlook.TokenStore;

import java.io.InputStream;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

public class BatchRetryBackup extends PathBackupTask
{
    /**
     * Looked up by each response's entry id and holding PendingItem values; processItems removes
     * entries as they are settled, so what remains is unprocessed.
     */
    private Map itemMap;
    /**
     * One timer serves the whole task, including every recursive retry round, so its expiry limits
     * the total retry time rather than the time of each round.
     */
    private RetryTimer retryTimer = new RetryTimer();
    
    public BatchRetryBackup(FileJob pJob, Map pTasks, String pTmpLoc, TokenStore pTokenStore,
                            Settings pSettings, TaskListener pReporter)
    {
        // The map must hold at least one entry; the superclass gets the item of whichever key the
        // map yields first.
        super(pJob, ((PendingItem)pTasks.get(pTasks.keySet().toArray()[0])).getItem(), pTmpLoc, 
              pTokenStore, pSettings, pReporter);
        itemMap = pTasks;
    }
    
    private ExportSession getSession()
    {
        return (ExportSession)session;
    }
    
    @Override
    public void run()
    {
        // A cancelled task does nothing, and the items in the map are left untouched.
        if (cancelled)
        {
            return;
        }
        try
        {
            processItems(itemMap);
        }
        catch (Throwable e)
        {
            // Any throwable that escapes processItems, including an InterruptedException from the
            // retry waits, is logged as a warning with the current item id and is not rethrown.
            String nestedMsg = ErrorUtil.format(e, true);
            String msg = Messages.bundle.getMessage(messageKey(3), backupSet.getLocale(), 
                                                    new Object[] { currentItemId, nestedMsg});
            logger.warn(msg);
        }
    }
    
    private void processItems(Map pItemMap) throws InterruptedException
    {
        // A null or empty map ends the recursion, so a retry round with no items does nothing.
        if (pItemMap == null || pItemMap.isEmpty()) return;
        OutlookManager capi = getSession().getManager();
        // Starts true and is cleared by any error with a NonRetryableException cause; once it is
        // false the loop stops, and the remaining items are reported failed instead of requeued.
        boolean retryable = true;
        // Filled by scheduleRetry with the items that get another round.
        Map retryItems = new HashMap();
        // Holds the last batch-level error, which becomes the reason given to the items flushed
        // after the loop.
        Throwable exception = null;
        BatchResponseReader reader = null;
        try
        {
            // All items are exported from the folder of whichever item the map yields first, so
            // the batch is expected to share one store. An export failure is logged and its items
            // are flushed below.
            reader = capi.exportItems(getSession().getFolderId(
                                              ((PendingItem)pItemMap.values().iterator().next()).getStoreKey()), 
                                      new LinkedList(pItemMap.values()));
        }
        catch (CloudException e)
        {
            String msg = e.getMessage();
            logger.error(msg);
            exception = e;
            retryable = isRetryable(e);
        }
        // Stops when the reader is exhausted, after a non-retryable error, or when this task or
        // the item source is cancelled; items not reached stay in the map.
        while (reader != null && retryable && !cancelled && !itemSource.isCancelled())
        {
            OutlookItem request = null;
            try
            {
                request = reader.takeNext();
                // A null from takeNext means the reader has no more responses.
                if (request == null) break;
                String itemId = request.getEntryId();
                PendingItem itemState = (PendingItem)pItemMap.get(itemId);
                // A response whose id is not in the map is only logged, and nothing is removed.
                if (itemState == null)
                {
                    String msg = localize("Failed to find item " + request.getEntryId());
                    logger.error(msg);
                    continue;
                }
                else if (request.isMissing())
                {
                    // Missing items are always reported as not backed up, but only a not-found
                    // cause also gets a notice in the log.
                    if (request.isNotFound())
                    {
                        String msg = localize(
                            "Skipping item '" + itemState.getItem().getName() + "' (" + itemId 
                                + ") , because it was not found in the store");
                        logger.notice(msg);
                    }
                    reporter.report(itemState.getItem(), false);
                    pItemMap.remove(itemId);
                    continue;
                }
                else if (request.isRetry())
                {
                    // A server-side retry leaves retryable unchanged, so the item is requeued
                    // unless the timer has expired.
                    itemState.setState(ItemState.RETRY, request.getErrorMessage());
                    scheduleRetry(itemState, retryItems, retryable);
                    pItemMap.remove(itemId);
                    continue;
                }
                else if (request.isFailed())
                {
                    String msg = localize(
                        "Failed to backup item '" + itemState.getItem().getName() + "' (" + request.getEntryId() 
                            + ") , error = " + request.getErrorMessage());
                    logger.error(msg);
                    reporter.report(itemState.getItem(), false);
                    pItemMap.remove(itemId);
                    logger.recordFailure(itemState.getItem().getPathId());
                    continue;
                }
                // Works on a copy of the item, and currentItemId is what the warning in run
                // reports if processing fails.
                currentItem = itemState.getItem().copy();
                currentItemId = currentItem.getPathId();
                boolean processItem = false;
                InputStream in = null;
                try
                {
                    in = request.openStream(
                        capi.isTokenRequired() ? capi.getToken() : null, capi.getExportFolder(), currentItem);
                    backupStream(currentItem, in);
                    // Set only after backupStream returns, so the finally block hands the item to
                    // the item source only on success, and only after its stream is closed.
                    processItem = true;
                    pItemMap.remove(itemId);
                    continue;
                }
                catch (RetryException e)
                {
                    String msg = localize(
                        "Retry to backup item '" + itemState.getItem().getName() + "' (" + request.getEntryId() 
                            + ") , error = " + ErrorUtil.format(e, true));
                    logger.notice(msg);
                    itemState.setState(ItemState.RETRY, e.getMessage());
                    // Example: a RetryException caused by a NonRetryableException makes retryable
                    // false, so scheduleRetry reports this item as failed and the loop ends after
                    // it.
                    retryable = isRetryable(e);
                    scheduleRetry(itemState, retryItems, retryable);
                    pItemMap.remove(itemId);
                    continue;
                }
                catch (Exception e)
                {
                    String msg = localize(
                        "Failed to backup item '" + itemState.getItem().getName() + "' (" + request.getEntryId() 
                            + ") , error = " + e.getMessage());
                    logger.error(msg);
                    reporter.report(itemState.getItem(), false);
                    pItemMap.remove(itemId);
                    logger.recordFailure(currentItem.getPathId());
                    // A non-retryable error ends the loop after this item, and the rest are
                    // flushed below.
                    retryable = isRetryable(e);
                    continue;
                }
                finally
                {
                    if (in != null)
                    {
                        in.close();
                    }
                    if (processItem)
                    {
                        itemSource.processItem(currentItem);
                    }
                }
            }
            catch (com.ixdaria.ani.util.ServiceException e)
            {
                exception = e;
                String msg = e.getMessage();
                logger.info(msg);
                retryable = isRetryable(e);
                break;
            }
            catch (Throwable e)
            {
                exception = e;
                String msg = e.getMessage();
                logger.info(msg);
                retryable = isRetryable(e);
                break;
            }
            finally
            {
                try
                {
                    // The response is released on every pass, whatever the outcome, including
                    // continue and break; a failure while releasing is printed and does not stop
                    // the loop.
                    if (request != null)
                    {
                        request.release();
                    }
                }
                catch (Throwable e)
                {
                    e.printStackTrace();
                }
            }
        }
        if (reader != null)
        {
            // Cancelling the reader also covers early exits, such as cancellation or a
            // non-retryable error, that leave responses unread.
            reader.cancel();
        }

        // flush unprocessed items
        if (!pItemMap.isEmpty())
        {
            Collection pendingItems = pItemMap.values();
            // Without a recorded exception, the items were simply not returned by the export, and
            // this fixed text becomes their reason.
            String nestedMsg = exception == null ? "Item is not processed by ExportExchangeItems." : exception.getMessage();
            for (Iterator it = pendingItems.iterator(); it.hasNext();)
            {
                PendingItem pItem = (PendingItem)it.next();
                pItem.setState(ItemState.RETRY, nestedMsg);
                // With retryable false, each flushed item is reported failed; otherwise it joins
                // the retry round for as long as the timer lasts.
                scheduleRetry(pItem, retryItems, retryable);
            }
        }

        if (retryItems.isEmpty()) return;

        // Retryable rounds wait as the retry timer decides. After a non-retryable error the retry
        // map can still hold items queued earlier, and those get a fixed five-second pause.
        if (retryable)
        {
            retryTimer.delay(this);
        }
        else
        // non-retryable error
        {
            Thread.sleep(5000L);
        }

        // Retry failed items
        processItems(retryItems);
    }
    
    /**
     * Either gives up, reporting the item as failed and recording its path id, or resets the
     * item's state, raises its retry count and puts it in retryItems under its item id.
     */
    private void scheduleRetry(PendingItem pendingItem, Map retryItems, boolean pRetryable)
    {
        String itemName = "'" + pendingItem.getItem().getName() + "' (" + pendingItem.getItemId() + ")";
        // Once the timer has expired, a retryable item is reported as failed instead of
        // rescheduled. An item marked non-retryable is always reported as failed.
        if (!pRetryable || retryTimer.isExpired())
        {
            // Elapsed time is logged in whole minutes; for example, 150000 ms gives 150000 / 1000
            // / 60 = 2.
            long elapsedTime = retryTimer.getElapsedTime();
            String msg = localize(
                "Give up retry backup item " + itemName + " , reason = " + pendingItem.getReason() + ", after retrying for " 
                    + (elapsedTime / 1000 / 60) + " minutes");
            logger.error(msg);
            reporter.report(pendingItem.getItem(), false);
            logger.recordFailure(pendingItem.getItem().getPathId());
        }
        else
        {
            String msg = localize("Will retry backup item '" + itemName + " , reason = " + pendingItem.getReason());
            logger.info(msg);

            // Clears the retry state the caller set before the item is requeued; the reason has
            // already been logged above.
            pendingItem.resetState();
            pendingItem.incrementRetry();
            retryItems.put(pendingItem.getItemId(), pendingItem);
        }
    }
    
    private boolean isRetryable(Throwable e)
    {
        // Retry unless the error was caused by a NonRetryableException
        return !TaskContext.hasCause(e, NonRetryableException.class);
    }
}
