package com.ixdaria.aua;

/**
 * The outcome of a task. Completed and failed tasks are recorded in the store; a task whose item
 * already exists at the destination is only marked as seen.
 */
public enum TaskStatus
{
	/**
	 * Stored by ordinal, so reordering or inserting constants changes what stored rows mean.
	 */
	COMPLETED, FAILED, EXISTS_IN_DEST;

	public static TaskStatus fromOrdinal(int ordinal)
	{
		// An ordinal out of range throws ArrayIndexOutOfBoundsException.
		return values()[ordinal];
	}

	public static boolean isPersistable(TaskStatus status)
	{
		return status == COMPLETED || status == FAILED;
	}
}
