package com.ixdaria.restore;

import java.sql.SQLException;
import java.util.Iterator;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * One pending chunk fetch shared by every queue waiting for it. Once completed or failed, no
 * further waiters are accepted.
 */
public abstract class WriteTask
{

    protected ChunkOwner owner;

    private final Queue waiters = new ConcurrentLinkedQueue();

    protected volatile int pendingCount = 0;

    private Integer cachedCount = null;

    protected volatile TaskState state = TaskState.PENDING;

    public WriteTask(ChunkOwner pOwner, ChunkOfferQueue pOffer)
    {
        owner = pOwner;
        addWaiter(pOffer);
    }

    /**
     * add an response queue to this task for the progressMonitor would like to wait
     * for the completion of the data. If and only if this method returns true, the
     * progressMonitor can wait for the returned data.
     *
     * @param pOffer the progressMonitor waiting for the data proposed by this task.
     * @return true if the pOffer is successfully added to the response queue. Otherwise false.
     */
    public boolean addWaiter(ChunkOfferQueue pOffer)
    {
        synchronized (waiters)
        {
            // A waiter added after completion is refused, so the caller must not wait for data
            // that will never arrive.
            if (pOffer != null && state != TaskState.COMPLETED)
            {
                if (!waiters.contains(pOffer))
                {
                    waiters.add(pOffer);
                    // pendingCount only ever increases. It is not reduced when waiters are served
                    // or cleared.
                    pendingCount++;
                }
                // accept pOffer
                return true;
            }
            else
            {
                return false;
            }
        }
    }

    public ChunkOwner getOwner()
    {
        return owner;
    }

    public int getCount() throws DatabaseException, SQLException
    {
        synchronized (this)
        {
            if (cachedCount == null)
            {
                // The count is computed once, on the first call. Later calls reuse it even if the
                // items change.
                cachedCount = countItems();
            }
        }

        return cachedCount.intValue();
    }

    public int getRemaining() throws DatabaseException, SQLException
    {
        int count = getCount();
        // -1 means the count is unknown and is passed on unchanged.
        return count == -1 ? -1 : count - pendingCount;
    }

    protected abstract int countItems() throws DatabaseException, SQLException;

    public void complete(BufferedChunkItem pChunk, String pGroupId)
    {
        String id = owner.getId();

        // copy the data to every waiting queue
        synchronized (waiters)
        {
            for (Iterator i = waiters.iterator(); i.hasNext();)
            {
                ChunkOfferQueue offer = (ChunkOfferQueue) i.next();
                try
                {
                    BufferedChunkItem chunk = offer.getBuffer();
                    chunk.init(id, pChunk.getSize(), pChunk.getLength());
                    // Each waiter gets its own copy of the data. A failure for one waiter is
                    // reported to that waiter alone and does not stop the others.
                    System.arraycopy(pChunk.getData(), 0, chunk.getData(), 0, pChunk.getSize());

                    offer.offerBuffer(pGroupId);
                }
                catch (Throwable t)
                {
                    offer.offerChunk(new FailedChunkItem(id, owner.getLength(), t), pGroupId);
                }
            }

            waiters.clear();
            state = TaskState.COMPLETED;
        }
    }

    public void completeIfPending(String pMsg, String pGroupId)
    {
        // fail all remaining waiters
        if (pendingCount > 0)
        {
            // The check uses pendingCount, which is never reduced, so waiters already served still
            // make this call fail. fail() then only reaches waiters that remain.
            fail(new RestoreTimeoutException(pMsg), pGroupId);
        }
    }

    public void fail(Throwable pCause, String pGroupId)
    {

        FailedChunkItem chunk = new FailedChunkItem(owner.getId(), owner.getLength(), pCause);

        synchronized (waiters)
        {
            for (Iterator i = waiters.iterator(); i.hasNext();)
            {
                ChunkOfferQueue offer = (ChunkOfferQueue) i.next();
                offer.offerChunk(chunk, pGroupId);
            }

            waiters.clear();
            state = TaskState.COMPLETED;
        }
    }

}
