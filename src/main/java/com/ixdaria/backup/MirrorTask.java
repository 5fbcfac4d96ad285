/*
 * Holds what one file copy needs: where the file lies on each side, how each side compresses and
 * encrypts it, the key, and whether to copy by block. run makes one transferFile call on the
 * owning manager and adds the byte count it returns to the mirror context's running total.
 */
package com.ixdaria.backup;

/**
 * Copies one file of a mirror from the source manager to the destination manager in the
 * background; the bytes count in the mirror's total, a failure goes to the job's watchers.
 */
public class MirrorTask implements Runnable
{
	private final CloudManager owner;
	private final MirrorContext context;
	private final String srcParent;
	private final CloudEntry srcEntry;
	private final boolean srcCompressed;
	private final boolean srcEncrypted;
	private final String destParent;
	private final CloudEntry destEntry;
	private final boolean destCompress;
	private final boolean destEncrypt;
	private final String key;
	private final boolean byBlock;

	public MirrorTask(CloudManager owner, MirrorContext context, String srcParent, CloudEntry srcEntry, boolean srcCompressed,
			boolean srcEncrypted, String destParent, CloudEntry destEntry, boolean destCompress, boolean destEncrypt, String key,
			boolean byBlock)
	{
		this.owner = owner;
		this.context = context;
		this.srcParent = srcParent;
		this.srcEntry = srcEntry;
		this.srcCompressed = srcCompressed;
		this.srcEncrypted = srcEncrypted;
		this.destParent = destParent;
		this.destEntry = destEntry;
		this.destCompress = destCompress;
		this.destEncrypt = destEncrypt;
		this.key = key;
		this.byBlock = byBlock;
	}

	public void run()
	{
		try
		{
			// The source and destination managers come from the context, not from fields of the
			// task.
			context.addBytes(owner.transferFile(context.getSource(), srcParent, srcEntry, srcCompressed, srcEncrypted,
					context.getDestination(), destParent, destEntry, destCompress, destEncrypt, key, byBlock));
		}
		catch (Exception e)
		{
			// Any exception is handed to the owner's logger with this task instead of escaping the
			// running thread; a failed copy adds no bytes.
			owner.getLogger().taskFailed(this, e);
		}
	}

	@Override
	public String toString()
	{
		return "MirrorTask(" + srcParent + "/" + srcEntry.getName() + ")";
	}
}
