/*
 * Wraps a remote entry lookup for one key as a callable task; a CloudApiException propagates from
 * call.
 */
package com.ixdaria.outlook;

class LookupEntryTask extends AbstractCallable
{
	final BaseCloudApi api;
	final String key;

	LookupEntryTask(BaseCloudApi api, String key)
	{
		this.api = api;
		this.key = key;
	}

	public RemoteEntry lookup() throws CloudApiException
	{
		return api.lookupEntry(key);
	}

	@Override
	public Object call() throws CloudApiException
	{
		return lookup();
	}

}
