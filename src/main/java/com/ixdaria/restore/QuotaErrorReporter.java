/*
 * Turns a cloud quota exception into a stop event on the backup logger, choosing the log code and
 * message by the exception's type; with no logger it does nothing.
 */
package com.ixdaria.restore;

import java.util.Locale;

public class QuotaErrorReporter
{
    public static void reportQuotaError(BackupLogger pLogger, CloudException2 pCx, Locale pLocale)
    {
        if (pLogger == null)
        {
            return;
        }

        StringBuffer quotaMsg = new StringBuffer();
        String logCode = "BS_STOP_BY_QUOTA_EXCEEDED";

        // shared storage quota exceeded
        if (pCx instanceof CloudResponseException &&
            !(pCx instanceof CloudRequestException))
        {
            logCode = "BS_STOP_BY_GROUP_QUOTA_EXCEEDED";
            quotaMsg.append(Messages.catalog.getMessage("CLOUD_SHARED_STORAGE_QUOTA_EXCEEDED", pLocale));
        }
        // daily upload limit
        else if (pCx instanceof CloudErrorException)
        {
            CloudErrorException errorEx = (CloudErrorException)pCx;
            quotaMsg.append(errorEx.getMessage());
            quotaMsg.append(" (possibly exceeded the daily upload limit)");
        }
        else if (pCx instanceof CloudNamedException)
        {
            CloudNamedException quotaEx = (CloudNamedException)pCx;
            quotaMsg.append(Messages.catalog.getMessage("CLOUD_STORAGE_QUOTA_EXCEEDED", pLocale));
            String quota0 = "";
            String quota1 = "";
            if (quotaEx != null)
            {
                quota0 = quotaEx.getUsedQuota();
                quota1 = quotaEx.getTotalQuota();
            }
            // Usage figures are added only when both are non-empty, as " (used / total)" after the
            // catalog message.
            if (!"".equals(quota0) && !"".equals(quota1))
            {
                quotaMsg.append(" (").append(quota0).append(" / ").append(quota1).append(")");
            }
        }
        pLogger.logStopEvent(new QuotaStopEvent(quotaMsg.toString(), logCode));
    }
}
