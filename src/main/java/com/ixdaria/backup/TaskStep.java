package com.ixdaria.backup;

/**
 * A named step of an index task, as its status shows it.
 */
public class TaskStep
{
	private final String description;

	public TaskStep(String description)
	{
		this.description = description;
	}

	@Override
	public String toString()
	{
		// The description is exactly what the status shows for this step.
		return description;
	}
}
