package com.ixdaria.event;

/**
 * Outcome of a backup job, from the mildest to the most severe. The two interrupted states are
 * final.
 */
public enum JobStatus
{
	/**
	 * Order is severity: JobStatusHolder compares ordinals, so reordering changes which changes
	 * are allowed.
	 */
	COMPLETED, COMPLETED_WITH_WARNING, COMPLETED_WITH_ERROR, INTERRUPTED, INTERRUPTED_WITH_ERROR;

	public boolean isInterrupted()
	{
		return this == INTERRUPTED || this == INTERRUPTED_WITH_ERROR;
	}
}
