/*
 * Base for direct writers such as StreamWriter; it adds no behavior of its own to
 * DirectWriterBase.
 */
package com.ixdaria.restore;

public abstract class SequentialWriterBase extends DirectWriterBase
{
	protected SequentialWriterBase(RestoreHandler owner, RestoreSourceContext task)
	{
		super(owner, task);
	}

}
