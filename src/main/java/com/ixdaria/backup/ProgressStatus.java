package com.ixdaria.backup;

/**
 * The progress shown for one item: the mode of the step ("new", "upd", "del" ...), the message
 * shown, the item's time, the bytes to transfer and those processed, and the item's status.
 */
public class ProgressStatus
{
	protected final String procMode;
	protected String message = "";
	protected long modifiedTime;
	protected long totalSize;
	protected long processedSize;
	protected int status;
	private String sourceRoot;
	private String targetRoot;

	public ProgressStatus(String procMode)
	{
		this.procMode = procMode;
	}

	public void setSizes(long totalSize, long processedSize)
	{
		this.totalSize = totalSize;
		this.processedSize = processedSize;
	}

	public void setStatus(int status)
	{
		this.status = status;
	}

	public String getProcMode()
	{
		return procMode;
	}

	/** Shows paths under the source root as under the target root (e.g. a restore's new location). */
	public void setPathMapping(String sourceRoot, String targetRoot)
	{
		this.sourceRoot = sourceRoot;
		this.targetRoot = targetRoot;
	}

	/** The message shown, with a path under the source root shown under the target root. */
	public String getMessage()
	{
		// An empty source root is skipped, since indexOf("") would match at the start of every
		// message.
		if (sourceRoot == null || sourceRoot.isEmpty() || targetRoot == null)
			return message;
		int i = message.indexOf(sourceRoot);
		// Only the first match is mapped, and it is matched as plain text: with "C:\a" mapped to
		// "D:\b", "new C:\a\x.txt" shows as "new D:\b\x.txt".
		return i < 0 ? message : message.substring(0, i) + targetRoot + message.substring(i + sourceRoot.length());
	}

	public long getModifiedTime()
	{
		return modifiedTime;
	}

	public long getTotalSize()
	{
		return totalSize;
	}

	public long getProcessedSize()
	{
		return processedSize;
	}

	public int getStatus()
	{
		return status;
	}

	/** The share processed, 0 to 100; an empty item is complete. */
	public int getPercent()
	{
		// Capped at 100 when more is processed than expected. For example, 250 of 1000 bytes gives
		// 25.
		return totalSize <= 0 ? 100 : (int) Math.min(100, processedSize * 100 / totalSize);
	}

	@Override
	public String toString()
	{
		return getMessage() + " (" + getPercent() + "%)";
	}
}
