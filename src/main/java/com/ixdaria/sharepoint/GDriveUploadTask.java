/*
 * Runs one upload to Google Drive on its own thread. The constructor wraps the pipe's input stream
 * so the manager's transfer listener sees the bytes; run then uploads them under the remote form
 * of the file name, caches a new attribute for the result under cacheKey, and on any failure
 * reports a StorageException to the pipe through setError instead of throwing. Drive rate-limit
 * and storage-quota reasons in a 403 become dedicated exceptions. Whatever happens, the stream is
 * closed, the manager is called again, and the outcome is logged with the count of upload tasks.
 */
package com.ixdaria.sharepoint;

import com.ixdaria.afc.util.Stopwatch;
import com.google.api.client.googleapis.json.GoogleJsonError;
import com.google.api.client.googleapis.json.GoogleJsonError.ErrorInfo;
import com.google.api.client.googleapis.json.GoogleJsonResponseException;

import java.io.InputStream;
import java.util.List;

class GDriveUploadTask implements Runnable
{
  /**
   * Passed to the uploader as its target and stored as the parent id of the cached attribute.
   */
  final String fileId;

  final String fileName;

  final String path;

  final com.ixdaria.afc.io.UploadPipe callback;

  final String cacheKey;

  private InputStream outputStream = null;

  private GDriveManager managerRef = null;

  final GDriveManager manager;


  GDriveUploadTask(GDriveManager googleDriveManager, com.ixdaria.afc.io.UploadPipe callback,
                 String fileId, String fileName, String path, String cacheKey)
  {
    super();
    this.manager = googleDriveManager;
    this.callback = callback;

    this.fileId = fileId;
    this.fileName = fileName;
    this.path = path;
    this.cacheKey = cacheKey;
    // This stream is what the uploader reads; it must exist before run starts.
    outputStream = new UploadInputStream(callback.getInputStream(), googleDriveManager.transferListener);
    managerRef = googleDriveManager;
  }


  @Override
  public void run()
  {
    boolean bDone = false;
    try
    {
      GDriveManager.access$200(managerRef, this);
      com.google.api.services.drive.model.File targetFile = null;
      int nCounter = 0;
      StorageException timeException = null;
      Stopwatch timeBreak = new Stopwatch();
      // Ends after the first successful upload, because every caught response error is rethrown
      // out of the loop.
      while (!bDone && nCounter < 4)
      {
        try
        {
          targetFile = manager.uploader.upload(fileId, GDriveManager.toRemoteName(fileName), outputStream);
          // The local name, not the remote one, goes into the cached attribute.
          GDriveFileAttribute newFile = new GDriveFileAttribute(fileId, targetFile, path, fileName);
          manager.fileCache.put(cacheKey, newFile);
          bDone = true;
        }
        catch (GoogleJsonResponseException e)
        {
          if (e.getStatusCode() == 401 || e.getStatusCode() == 403 || e.getStatusCode() == 500 || e.getStatusCode() == 503)
          {
            // Only a 403 is checked for reasons: "storageQuotaExceeded" gives
            // QuotaExceededException, while 401, 500, 503, other 403 reasons and all other codes
            // reach the rethrow below.
            boolean bMinRate = e.getStatusCode() == 403;
            if (bMinRate)
            {
              List<ErrorInfo> errList = e.getDetails().getErrors();
              for (int i = 0; (errList != null) && (i < errList.size()); i++)
              {
                ErrorInfo error = errList.get(i);
                String reason = error.getReason();
                if ("userRateLimitExceeded".equals(reason))
                {
                  String message = error.getMessage();
                  nCounter = 4;
                  throw new RateLimitException(CloudType.GDrive.name(), message, e);
                }
                else if ("storageQuotaExceeded".equals(reason))
                {
                  String message = error.getMessage();
                  nCounter = 4;
                  throw new QuotaExceededException(CloudType.GDrive.name(), message, e);
                }
              }
            }
          }
          throw e;
        }
      }
    }
    catch (StorageException se)
    {
      // Debug mode adds logging and a stack trace when the cause is a Drive response error; the
      // original exception goes to the pipe unchanged either way.
      if (manager.isDebug())
      {
        Throwable ex = se.getCause();
        if (ex instanceof GoogleJsonResponseException)
        {
          GoogleJsonResponseException ejre = (GoogleJsonResponseException) ex;
          String sOps = "Failed to obtain OutputStream from Google Drive, path: " + path;
          manager.logError("GDriveManager.getOutputStream$Runnable.run()", sOps, ejre);
          sOps = sOps + sOps;
          sOps = sOps + " (HTTP code " + ejre.getStatusCode() + ": " + ejre.getStatusMessage() + ")";
          sOps = sOps + " Json message: " + ((ejre.getDetails() == null) ? "null" : ejre.getDetails().getMessage());
          ejre.printStackTrace();
        }
      }
      callback.setError(se);
      return;
    }
    catch (GoogleJsonResponseException ejre)
    {
      String sOps = "Failed to obtain OutputStream from Google Drive, path: " + path;
      manager.logError("GDriveManager.getOutputStream$Runnable.run()", sOps, ejre);
      GoogleJsonError ger = ejre.getDetails();
      sOps = sOps + " (HTTP code " + ejre.getStatusCode() + ": " + ejre.getStatusMessage() + ")";
      sOps = sOps + " Json message: " + ((ger == null) ? "null" : ger.getMessage());
      // Wraps the response error with its HTTP status code and status text plus the JSON error
      // message, or "null" when the body has no details.
      StorageException se = new StorageException("[GDriveManager.getOutputStream$Runnable.run()] " + sOps, ejre);
      callback.setError(se);
      return;
    }
    catch (Throwable t)
    {
      // Any other failure is wrapped with the exception's simple class name and message so the
      // pipe's reader sees the cause.
      String sOps = "Failed to obtain OutputStream from Google Drive, path: " + path + ", (" + t.getClass().getSimpleName() + ": " + t.getMessage() + ")";
      manager.logError("GDriveManager.getOutputStream$Runnable.run()", sOps, t);
      StorageException se = new StorageException("[GDriveManager.getOutputStream$Runnable.run()] " + sOps, t);
      callback.setError(se);
      return;
    }
    finally
    {
      try
      {
        // Close errors are ignored so they cannot replace the result already reported.
        outputStream.close();
      }
      catch (Exception exne)
      {
      }
      finally
      {
        // In an inner finally, so it runs even if closing the stream fails.
        GDriveManager.access$500(managerRef, this);
      }
      // bDone is true only after the upload and cache update both finished.
      manager.logInfo("GDriveManager.getOutputStream$Runnable.run()", "Upload path: " + path + (bDone ? " successfully," : " with error!") + " still " + manager.uploadTasks.size() + " upload tasks are running.");
    }
  }
}
