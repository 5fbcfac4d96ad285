/*
 * Wraps removal of one remote entry by key as a callable task whose result is Void.
 */
package com.ixdaria.outlook;

class RemoveTask extends AbstractCallable
{
	final BaseCloudApi api;
	final String key;

	RemoveTask(BaseCloudApi api, String key)
	{
		this.api = api;
		this.key = key;
	}

	public Void remove()
	{
		return api.removeEntry(key);
	}

	@Override
	public Object call()
	{
		return remove();
	}

}
