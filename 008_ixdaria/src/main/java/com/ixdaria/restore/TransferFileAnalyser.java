/*
 * Collects, per key, the transfer entry found for each regular file whose joined path the sink
 * accepts, and marks itself dirty on any file added or removed notice. reset clears the flag and
 * the collected entries, along with the inherited state.
 */
package com.ixdaria.restore;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class TransferFileAnalyser extends TransferFileController
{
  private boolean dirty = false;
  private Map entries = new ConcurrentHashMap(); 

  public TransferFileAnalyser(String name) {
    super(name);
  }

  @Override
  protected String getLabel()
  {
    return "CloudManager.TransferFileAnalyser";
  }

  @Override
  public void reset()
  {
    super.reset();
    dirty = false;
    entries.clear();
  }

  /**
   * Record the transfer entry of the specified file if the sink accepts its path.
   *
   * @return True if the file needs no transfer entry.
   */
  @Override
  protected boolean accept(CloudManager cloudManager, String baseDir, FileEntry file, FileSink sink)
  {
    // Non-file types return true at once, without a lookup.
    if (!file.getType().isFile()) return true;

    TransferEntry dest = TransferEntryFinder.find(cloudManager, baseDir, file);

    if (dest != null && sink.acceptPath(cloudManager.joinPath(baseDir, dest.path), false)) {
      entries.put(dest.key, dest);
    }

    return dest == null;
  }

  protected void onFileAdded(String baseDir, FileEntry file) {
    dirty = true;
  }

  protected void onFileRemoved(String baseDir, FileEntry file) {
    dirty = true;
  }

  protected void onLog(String msg) {}
}
