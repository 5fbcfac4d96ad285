/*
 * A Runnable that uploads everything written to a pipe by reading the pipe's input side through a
 * ChunkedWriter. Afterwards it records the new file in the manager's cache. Any failure is stored
 * on the pipe as an IOException so the writer sees it. The writer is finished in every case.
 */
package com.ixdaria.outlook;


import java.io.IOException;

class ContactUploadTask implements Runnable
{
	final ContactManager manager;
	final com.ixdaria.afc.io.PipeOutputStream output;
	final String parentId;
	final String path;
	final String fileName;

	ContactUploadTask(ContactManager manager, com.ixdaria.afc.io.PipeOutputStream output, String parentId, String path, String fileName)
	{
		this.manager = manager;
		this.output = output;
		this.parentId = parentId;
		this.path = path;
		this.fileName = fileName;
	}

	@Override
	public void run()
	{
		String methodName = "ContactManager.getOutputStream$Runnable.run()";

  	ChunkedWriter write = new ChunkedWriter(output.getInputStream());

		try
		{
			FileRecord fileRecord = null;
			// File mode uploads under the given parent id. Contact mode falls back to the API's
			// default parent when the id is null or empty.
			if (manager.config.isFileMode())
				fileRecord = manager.cloudApi.uploadFile(parentId, write);
			else
			{
				String pId = parentId;
				if (pId == null || pId.isEmpty())
					pId = manager.cloudApi.getDefaultParentId();
				String id = manager.cloudApi.uploadContact(manager.session.getAccessToken(), pId, write).getId();
				// The record carries only the id and parent, so the cached file has no date and a
				// modified time of -1.
				fileRecord = new FileRecord().setId(id).setParentId(pId);
			}

			// The cache is updated under the path given to the constructor.
			manager.cache.update(path, new ContactFile(fileRecord, !manager.config.isFileMode()));
		}
		catch (Throwable t)
		{
			String message = "Failed to get OutputStream of file: " + fileName;
			manager.logError(methodName, message, t);
			output.setError(new IOException(message + ". Reason=" + t.getMessage(), t));
		}
		finally
		{
			// finish runs even after a failure, and its own errors are also stored on the pipe.
			try
			{
				write.finish();
			}
			catch (IOException io)
			{
				output.setError(io);
			}
			catch (Throwable t)
			{
				output.setError(new IOException(t.getMessage(), t));
			}
		}
	}

}
