/*
 * Turns delta download and generation events into log lines through a shared BackupFileHelper,
 * formatting each line with the helper before writing it. The methods are synchronized per
 * listener. Generation progress also moves the helper's transferred-size counters.
 */
package com.ixdaria.exchange;

class DeltaProgressListener extends ProgressListenerBase
{
  final BackupFileHelper helper;

  DeltaProgressListener(BackupFileHelper paramBackupFileHelper)
  {
    this.helper = paramBackupFileHelper;
  }

  @Override
  public synchronized void onDebug(ListenerEvent paramListenerEvent)
  {
    String str = paramListenerEvent.toString();
    str = this.helper.formatMessage(str);
    this.helper.logWriter.writeDebug(str);
  }

  @Override
  public synchronized void onDownloadDeltaStart(ListenerEvent paramListenerEvent)
  {
    String str = MessageBundle.messages.getMessage("DB_DOWNLOAD_DELTA_INFO_START", this.helper.session.getLocale(), new Object[] { paramListenerEvent.toString() });
    str = this.helper.formatMessage(str);
    this.helper.logWriter.writeLine(str);
  }

  @Override
  public synchronized void onDownloadDeltaEnd(ListenerEvent paramListenerEvent)
  {
    String str = paramListenerEvent.toString();
    str = MessageBundle.messages.getMessage("DB_DOWNLOAD_DELTA_INFO_END", this.helper.session.getLocale()) + " (" + str + ")";
    str = this.helper.formatMessage(str);
    this.helper.logWriter.writeLine(str);
  }

  /**
   * The event value must be an Object array with an Integer percent at 0 and a detail at 1. The
   * bytes implied by that percent of totalSize are compared with transferredSize, and only the
   * difference goes to sizeCounter. Example: totalSize 1000, transferred 200 and 50% give 500, so
   * 300 is added and transferredSize becomes 500.
   */
  @Override
  public synchronized void onGenerateDeltaProgress(ListenerEvent paramListenerEvent)
  {
    Object[] arrayOfObject = (Object[])paramListenerEvent.getValue();
    String str = arrayOfObject[1].toString();
    str = MessageBundle.messages.getMessage("DB_GENERATE_DELTA_PERCENT", this.helper.session.getLocale(), new Object[] { arrayOfObject[0] }) + " (" + str + ")";
    str = this.helper.formatMessage(str);
    this.helper.logWriter.writeLine(str);
    int j = ((Integer)arrayOfObject[0]).intValue();
    this.helper.progress.jobId = j;
    this.helper.logWriter.setProgress(this.helper.progress);
    long l1 = this.helper.totalSize * j / 100L;
    long l2 = l1 - this.helper.transferredSize;
    this.helper.sizeCounter.add(l2);
    this.helper.transferredSize = l1;
  }
}
