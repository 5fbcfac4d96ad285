package com.ixdaria.outlook;

import java.util.concurrent.Callable;
import java.util.function.Supplier;

/**
 * One deferred API call that an Executor runs. A call overrides either call() or get().
 */
public abstract class AbstractCallable implements Callable<Object>, Supplier<Object>
{
	@Override
	public Object call() throws Exception
	{
		// A subclass that overrides only get() also runs through call(). One that overrides
		// neither fails when run.
		return get();
	}

	@Override
	public Object get()
	{
		throw new UnsupportedOperationException(getClass().getName() + " overrides neither call() nor get()");
	}
}
