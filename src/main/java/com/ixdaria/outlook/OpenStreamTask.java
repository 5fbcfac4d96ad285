/*
 * Wraps opening a remote input stream for one key as a callable task run by an executor.
 */
package com.ixdaria.outlook;

import java.io.InputStream;

class OpenStreamTask extends AbstractCallable
{
	final BaseCloudApi api;
	final String key;

	OpenStreamTask(BaseCloudApi api, String key)
	{
		this.api = api;
		this.key = key;
	}

	public InputStream open()
	{
		return api.openStream(key);
	}

	@Override
	public Object call()
	{
		return open();
	}

}
