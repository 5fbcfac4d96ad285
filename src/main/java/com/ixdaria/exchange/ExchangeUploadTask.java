/*
 * Uploads one item read from a stream pipe into the folder named by fileInfo. It then reads the
 * created item back to store it in the manager's cache and, when a handler is set, to record the
 * mapping from the uploaded path to the original name. The input is wrapped for monitoring and
 * optional progress reporting, and the finally block releases the wrapper and closes the stream on
 * every outcome. Service errors with a busy code become RetryableTaskException, while other
 * service errors become TaskAttemptException.
 */
package com.ixdaria.exchange;

import com.ixdaria.restore.CloudException2;

import com.ixdaria.afc.io.ProgressInputStream;

import java.io.InputStream;

class ExchangeUploadTask extends com.ixdaria.afc.util.RetryableCallable
{
	final ExchangeManager manager;
	final StreamPipe source;
	final ExchangeAttribute fileInfo;
	final String originalPath;
	final String parentPath;
	final String originalName;
	/**
	 * Remains empty until the created item has been read back. A mapping failure raised before
	 * that point therefore logs an empty path.
	 */
	private String uploadedPath = "";
	private InputStream inputStream;
	private StreamWrapper wrapper;

	ExchangeUploadTask(ExchangeManager manager, StreamPipe source, ExchangeAttribute fileInfo,
					   String originalPath, String parentPath, String originalName)
	{
		this.manager = manager;
		this.source = source;
		this.fileInfo = fileInfo;
		this.originalPath = originalPath;
		this.parentPath = parentPath;
		this.originalName = originalName;
	}

	@Override
	public Boolean call() throws TaskAttemptException, RetryableTaskException, CloudException2
	{
		try
		{
			// The pipe's stream is first wrapped with the manager's monitor. Progress reporting is
			// layered on top only when the manager has it enabled.
			inputStream = new ObsInputStream(source.getInputStream(), manager.getMonitor());

			if (manager.isProgressEnabled())
			{
				inputStream = new ProgressInputStream(inputStream, manager.getProgressListener());
			}

			wrapper = new StreamWrapper(inputStream);
			CreateItemRequest bodyType = new CreateItemRequest(wrapper, fileInfo.getFolderId());
			CreateItemResponse response = manager.service.createItem(bodyType);
			ExchangeObjectAttribute itemInfo = null;
			// A failed read-back is only logged, and the parent path's cache entry is invalidated
			// so a later lookup reloads it. The upload still returns true, but the folder's item
			// count is not incremented.
			try
			{
				itemInfo = manager.service.getItem(response.getItemId());
			}
			catch (ExchangeServiceException e)
			{
				String errorMsg = "Failed to locate item after uploaded of item, original path: " + originalPath;
				manager.logMessage("ExchangeManager.getOutputStream$Runnable.run()", errorMsg);
				manager.cache.invalidate(parentPath);
			}

			if (itemInfo != null)
			{
				ExchangeAttribute newFileInfo = new ExchangeAttribute(itemInfo);
				// The cache key joins the parent path with the name taken from the fetched item,
				// not with originalName.
				uploadedPath = manager.joinPath(parentPath, newFileInfo.getName());
				manager.cache.put(uploadedPath, newFileInfo);

				if (manager.handler!= null)
				{
					// In multi-account mode the recorded path is accountId + separator +
					// uploadedPath. Otherwise it is uploadedPath alone.
					String accPath = manager.getConfig().isMultiAccount() ? manager.accountId + manager.getSeparator() + uploadedPath : uploadedPath;
					manager.handler.addEntry(new PathRecord(accPath), new NameRecord(originalName));
				}

				fileInfo.incrementItemCount();
			}
		}
		catch (BackupFileException e)
		{
			String errorMsg = "Failed to add file name mapping of: " + uploadedPath + ", original file name: " + originalName + ", " + e.getMessage();
			manager.logMessage("ExchangeManager.getOutputStream$Runnable.run()", errorMsg);

			if (CloudFileSystem.debugMode)
			{
				e.printStackTrace();
			}
		}
		catch (ExchangeServiceException ese)
		{
			// Only response codes in busyErrorCodes are marked retryable. All other service codes
			// become a TaskAttemptException.
			if (ExchangeManager.busyErrorCodes.contains(ese.getResponseCode()))
			{
				throw new RetryableTaskException(Log.format("Retry: " + this.getTaskName() + ", exception: " + ese), ese);
			}
			else
			{
				throw new TaskAttemptException(Log.format("Retry: " + this.getTaskName() + ", exception: " + ese), ese);
			}
		}
		catch (RuntimeException e)
		{
			throw e;
		}
		catch (Throwable t)
		{
			// Any remaining checked failure, for example from reading the pipe, becomes a
			// CloudException2.
			throw new CloudException2(Log.format(t.getMessage()), t);
		}
		finally
		{
			// The wrapper is released before the underlying stream is closed. Errors here are
			// ignored so that they cannot replace an exception already propagating from the try
			// block.
			try
			{
				if (wrapper != null)
				{
					wrapper.release();
				}

				if (inputStream != null)
				{
					inputStream.close();
				}
			}
			catch (Exception e)
			{
				// Ignore
			}
		}

		// Reached after a successful upload, after a failed read-back, and after a caught mapping
		// failure.
		return true;
	}
}
