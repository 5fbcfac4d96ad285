package com.ixdaria.sharepoint;

public class ListItemWrapper
extends RestoreResult
{
	protected int index;
	protected boolean flagged;
	/** Whether the entity is updated even where the decision keeps what exists (nothing sets it yet). */
	protected boolean force;
	
	protected ListItemWrapper(RestoreResult result)
	{
		this(result, null, 0);
	}
	
	/**
	 * A non-null target replaces the result's target item and marks the wrapper as flagged.
	 */
	protected ListItemWrapper(RestoreResult result, SpObject target, int index)
	{
		super(result);

		if (target != null)
		{
			this.target.item = target;
			this.flagged = true;
		}
		else
		{
			this.flagged = false;
		}
		
		this.index = index;
	}
}
