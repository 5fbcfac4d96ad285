/*
 * An index session for a backup job that keeps a link to its CloudBackup, so statistics updates
 * from the base session go to that backup's progress record. Every other constructor argument
 * passes straight to IndexSession.
 */
package com.ixdaria.exchange;

import java.io.File;

class BackupIndexSession extends IndexSession
{
  final CloudBackup cloudBackup;

  BackupIndexSession(CloudBackup paramCloudBackup, String paramString1, String paramString2, String paramString3, boolean paramBoolean1, File paramFile, String paramString4, SearchCriteria paramSearchCriteria, DestinationMap paramDestinationMap, IndexHandler paramIndexHandler, int paramInt, boolean paramBoolean2, boolean paramBoolean3)
    throws DestinationException, IndexInitException, IndexOpenException, IndexStateException
  {
    super(paramString1, paramString2, paramString3, paramBoolean1, paramFile, paramString4, paramSearchCriteria, paramDestinationMap, paramIndexHandler, paramInt, paramBoolean2, paramBoolean3);
    this.cloudBackup = paramCloudBackup;
  }

  /**
   * Returns at once when the backup's session has statistics off. Otherwise it records the two
   * sizes and the count as data-area figures labelled "backup", with zeros for the three
   * retention-area values.
   */
  @Override
  protected void updateStatistics(long paramLong1, long paramLong2, int paramInt)
    throws ServerSyncException
  {
    if (!this.cloudBackup.session.isStatisticsEnabled())
      return;
    this.cloudBackup.saveStatistics("backup", paramLong1, paramLong2, paramInt, 0L, 0L, 0L);
  }
}
