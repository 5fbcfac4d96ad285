package com.ixdaria.outlook;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

/**
 * Lets the executor run the post of one item to an import session as a task. The body is read
 * from the start of the marked source on each run, so a retried post sends it whole again.
 */
class ImportMessageSupplier extends AbstractCallable
{
	final OutlookService service;
	final ByteArrayInputStream source;
	final String importUrl;
	final String folderId;
	final InputStream body;

	ImportMessageSupplier(OutlookService service, ByteArrayInputStream source, String importUrl, String folderId, InputStream body)
	{
		this.service = service;
		this.source = source;
		this.importUrl = importUrl;
		this.folderId = folderId;
		this.body = body;
	}

	@Override
	public Object get()
	{
		// Rewinds the source to its mark (the start unless the mark was moved), so that each retry
		// posts from the beginning.
		source.reset();
		return service.postImportMessage(importUrl, folderId, body);
	}
}
