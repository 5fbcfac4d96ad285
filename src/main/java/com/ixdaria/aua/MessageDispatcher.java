package com.ixdaria.aua;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * The append-once message file (messages.txt in the work folder) where the update engine leaves
 * its news for the client, one line each, until the client takes them.
 */
public class MessageDispatcher {

  private final File file;

  public MessageDispatcher(File workDir) {
    this.file = new File(workDir, "messages.txt");
  }

  public void writeUpdateInfo(AutoUpdateInfo info) throws IOException {
    StringBuilder sb = new StringBuilder("UPDATE ").append(info.getProduct()).append(' ').append(info.getVersion(true));
    sb.append(" arch=").append(info.getArch()).append(" release-note=").append(info.getReleaseNote());
    // Only this one download entry is used; each path adds a space-separated url= pair.
    String[] urls = info.getDownloadInfo().getUrls();
    for (int i = 0; i < urls.length; i++) {
      sb.append(" url=").append(urls[i]);
    }
    writeMessage(sb.toString());
  }

  public void writeMessage(String message) throws IOException {
    // The result is not checked; if the folder is still missing, the FileWriter throws.
    file.getParentFile().mkdirs();
    // Opened in append mode, so lines the client has not taken yet are kept.
    FileWriter w = new FileWriter(file, true);
    try {
      w.write(message + System.lineSeparator());
    } finally {
      w.close();
    }
  }

  public boolean hasPendingMessage() throws IOException {
    // An empty file counts as no message.
    return file.exists() && file.length() > 0;
  }

  /** The client has taken the messages: the file goes; true when none is left. */
  public boolean acknowledge() {
    // A file already gone counts as acknowledged; false only when the delete fails.
    return !file.exists() || file.delete();
  }
}
