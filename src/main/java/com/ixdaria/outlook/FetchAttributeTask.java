/*
 * Wraps a remote attribute fetch for one key as a callable task, so an executor can run it.
 */
package com.ixdaria.outlook;

class FetchAttributeTask extends AbstractCallable
{
	final BaseCloudApi api;
	final String key;

	FetchAttributeTask(BaseCloudApi api, String key)
	{
		this.api = api;
		this.key = key;
	}

	public RemoteAttributes fetch()
	{
		return api.fetchAttributes(key);
	}

	@Override
	public Object call()
	{
		return fetch();
	}

}
