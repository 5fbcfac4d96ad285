/*
 * Drains a PipeOutputStream into the cloud: bytes written to the pipe are read through a
 * ChunkedWriter and become a new task, after which the cache entry under cacheKey is updated.
 * TaskManager.getOutputStream starts it on its own thread and hands the pipe to the caller, so
 * failures reach the writer only through outputStream.setError.
 */
package com.ixdaria.outlook;

import java.io.IOException;

class OutputStreamTask
    implements Runnable
{
    final TaskManager taskManager;
    final com.ixdaria.afc.io.PipeOutputStream outputStream;
    final String filePath;
    final String cacheKey;
    final String fileName;
    
    OutputStreamTask(TaskManager manager, com.ixdaria.afc.io.PipeOutputStream aPos, String sFilePath, String sCacheKey, String taskName)
    {
        taskManager = manager;
        outputStream = aPos;
        filePath = sFilePath;
        cacheKey = sCacheKey;
        fileName = taskName;
    }

    @Override
    public void run()
    {
        final String methodName = "TaskManager.getOutputStream$Runnable.run()";

        ChunkedWriter cw = new ChunkedWriter(outputStream.getInputStream());
        try
        {
            FileItem file;
            // In native mode filePath is a task list id and the created task comes back whole;
            // otherwise the upload returns only an id, so the cached entry is built from an item
            // holding just that id.
            if (taskManager.cloudConfig.isNativeTaskMode())
            {
                file = taskManager.taskRepository.createTask(filePath, cw); // sFilePath is task list id
                
            }
            else
            {
                String fileId = taskManager.taskRepository.uploadTask(taskManager.pathUtil.getAccessToken(), filePath, cw).getId(); // sFilePath is parent id
            
                file = new FileItem().withId(fileId);
            }

            CloudEntry attrib = new CloudEntry(filePath, file, !taskManager.cloudConfig.isNativeTaskMode());
            taskManager.cache.update(cacheKey, attrib);
            
        }
        catch (Throwable e)
        {
            String message = "Failed to get OutputStream of file: " + fileName;
            taskManager.logError(methodName, message, e);
            outputStream.setError(new IOException(message + ". Reason=" + e.getMessage(), e));
            
        }
        finally
        {
            try
            {
                // finish runs on success and failure alike; any error it raises is also reported
                // to the pipe, wrapped as IOException when needed.
                cw.finish();
            }
            catch (IOException e)
            {
                outputStream.setError(e);
            }
            catch (Throwable e)
            {
                outputStream.setError(new IOException(e.getMessage(), e));
            }
        }
    }
}
