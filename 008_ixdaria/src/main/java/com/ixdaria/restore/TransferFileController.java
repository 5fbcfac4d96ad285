/*
 * Queues one transfer task per recorded change; finish then runs the queued tasks that are
 * executable, keeps only the first failure in error, and completes the sink. findByPath also
 * searches the queue by file name. reset empties the queue and clears the stored failure. Streams
 * registered by path live in a separate map that reset leaves untouched.
 */
package com.ixdaria.restore;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

public class TransferFileController
{

  public static final boolean DEBUG = "true".equalsIgnoreCase(System.getProperty("com.ixdaria.afc.cloud.cloudManager.TransferFileController.debug"));

  private final String name;
  private final Map streams = new ConcurrentHashMap();
  private final ConcurrentLinkedQueue tasks = new ConcurrentLinkedQueue();

  FailureInfo error = null;
  TransferCallback callback = null;

  public TransferFileController(String name) {
    this.name = name;
  }

  protected void finish(FileSink sink, com.ixdaria.afc.util.State state)
  {
    // With no queued tasks, finish returns before the try block, so sink.complete is not called.
    if (tasks.isEmpty()) return;

    try
    {
      for (Iterator it = tasks.iterator(); it.hasNext(); ) {
        TransferTask task = (TransferTask) it.next();
        try {
          if (task instanceof ExecutableTransferTask) {
            ((ExecutableTransferTask)task).execute();
          }
        }catch (Throwable t){
          // A non-null error keeps the first failing task's name and cause, so later failures are
          // dropped, and the loop goes on with the next task.
          if (error == null) error = new FailureInfo(task.file.getName(), t);
        }
      }
    }
    finally
    {
      sink.complete(state);
    }
  }

  protected void recordChange(CloudManager cloudManager, String baseDir, FileEntry from, FileEntry to)
  {
    if (to == null) return;

    // A null from yields a plain TransferTask for the new entry; otherwise the change task gets
    // both entries.
    tasks.add(from != null?
       new TransferChangeTask(cloudManager, baseDir, from, to):
       new TransferTask(cloudManager, baseDir, to));
  }

  public FileEntry findByPath(String path)
  {
    for (Iterator it = tasks.iterator(); it.hasNext(); )
    {
      TransferTask task = (TransferTask)it.next();
      if (task.file.getName().equals(path)) return task.file;
    }
    return null;
  }

  protected String getLabel()
  {
    return "CloudManager.TransferFileController";
  }

  public void reset()
  {
    if (DEBUG) {
      System.out.println("------------------");
      System.out.println("[" + getLabel() + ".reset] " + name);
    }

    error = null;
    tasks.clear();
  }

  /**
   * Decide whether the specified file is accepted; always true here.
   */
  protected boolean accept(CloudManager cloudManager, String baseDir, FileEntry file, FileSink sink) {
    return true;
  }

  public void putStream(String path, TransferStream stream)
  {
    streams.put(path, stream);
  }

  protected TransferStream getStream(String path) {
    return (TransferStream) streams.get(path);
  }

  public void setCallback(TransferCallback callback) {
    this.callback = callback;
  }
}
