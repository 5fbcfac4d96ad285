/*
 * Writes a system log entry through the database manager and, for user change entries with email
 * requested, queues a pending email for that account.
 */
package com.ixdaria.obs.core.dbs;

import com.ixdaria.obs.core.CoreSettings;
import com.ixdaria.obs.core.dbs.admin.PendingEmail;
import com.ixdaria.obs.core.dbs.admin.SystemLog$Type;

import java.sql.SQLException;

public class SystemLogRecorder extends BaseRecorder
{
  public void recordSystemLog(String accountId, String userLoginName, String host, SystemLog$Type type, String message, boolean hasEmail) throws SQLException {
  	long lngLogId = CoreSettings.getDatabaseManager().getSystemLogManager().addSystemLog(accountId, userLoginName, host, type, message);

  	// Compares enum names, so only UserChangeLog entries with hasEmail set queue mail, and the
  	// mail refers to the log ID just returned.
  	if (SystemLog$Type.UserChangeLog.name().equals(type.name()) && hasEmail == true) {
  		PendingEmail.queue(CoreSettings.getUserManager().getUser(accountId), lngLogId);
    }
  }
}
