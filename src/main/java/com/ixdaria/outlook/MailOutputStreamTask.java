package com.ixdaria.outlook;

import com.ixdaria.afc.io.PipeOutputStream;

import java.io.IOException;

/**
 * Runs on the worker thread and uploads everything written to the pipe as one message, then
 * records it in the cache.
 */
class MailOutputStreamTask implements Runnable {

	final PipeOutputStream outputStream;
	final String parentId;
	final String cachePath;
	final String fileName;
	final MailManager mailManager;

	MailOutputStreamTask(MailManager mailManager,
						 PipeOutputStream outputStream,
						 String parentId,
						 String cachePath,
						 String fileName) {

		this.mailManager = mailManager;
		this.outputStream = outputStream;
		this.parentId = parentId;
		this.cachePath = cachePath;
		this.fileName = fileName;
	}

	@Override
	public void run() {

		final String METHODNAME = "MailManager.getOutputStream$Runnable.run()";

		// Read the data written to the pipe through its input side
		final ChunkedWriter cis = new ChunkedWriter(this.outputStream.getInputStream());

		try {
			final MailMessage createdMessage;

			if (this.mailManager.settings.isDirectMode()) {
				createdMessage = this.mailManager.mailApi.createMessage(parentId, cis);
			}
			else {
				// In import mode only the id is returned, so the message entry is built from the
				// id, with the file name as its name.
				final String messageId = this.mailManager.mailApi.importMessage(this.mailManager.session.getAccessToken(), parentId, cis).getId();
				createdMessage = new MailMessage().withId(messageId).withName(fileName);

			}

			// update cache!
			this.mailManager.cache.update(this.cachePath, new OutlookEntry(createdMessage, !this.mailManager.settings.isDirectMode()));
		}
		catch (Throwable t) {
			final String errmsg = "Failed to get OutputStream of file: " + this.fileName;
			this.mailManager.logError(METHODNAME, errmsg, t);
			// The error is passed to the writer side so that writes or close on the pipe fail
			// instead of being lost.
			this.outputStream.setError(new IOException(errmsg + ". Reason=" + t.getMessage(), t));
		}
		finally {
			try {
				// Closing the read side always happens, so a writer blocked on a full pipe is
				// released even after a failure.
				cis.finish();
			}
			catch (IOException e) {
				this.outputStream.setError(e);
			}
			catch (Throwable t) {
				this.outputStream.setError(new IOException(t.getMessage(), t));
			}
		}
	}
}
