/*
 * Callbacks by which the agent answers messages on its channel. Every method takes the sender's
 * channel name and the request message and returns the reply message. Nineteen methods are named
 * poll and four requestManual, and all share that one shape, so they differ only in which message
 * each answers.
 */
package com.ixdaria.support;

/**
 * The agent's answers on its channel; each gets the sender's channel name and the request, and
 * returns the reply.
 */
public interface AutoUpdateServiceListener
{
    ServiceMessage pollShutdown(String ch, ServiceMessage req);

    ServiceMessage pollUpdateAvailable(String ch, ServiceMessage req);

    ServiceMessage pollCriticalUpdate(String ch, ServiceMessage req);

    ServiceMessage pollDownloadRequired(String ch, ServiceMessage req);

    ServiceMessage pollInstallRequired(String ch, ServiceMessage req);

    ServiceMessage pollOriginalVersion(String ch, ServiceMessage req);

    ServiceMessage pollCurrentVersion(String ch, ServiceMessage req);

    ServiceMessage pollDownloadProgress(String ch, ServiceMessage req);

    ServiceMessage pollInstallProgress(String ch, ServiceMessage req);

    ServiceMessage pollDownloadResult(String ch, ServiceMessage req);

    ServiceMessage pollInstallResult(String ch, ServiceMessage req);

    ServiceMessage pollMessageAcknowledgement(String ch, ServiceMessage req);

    ServiceMessage pollConfigFileUpdated(String ch, ServiceMessage req);

    ServiceMessage pollProductRegistered(String ch, ServiceMessage req);

    ServiceMessage pollDownloadPaused(String ch, ServiceMessage req);

    ServiceMessage pollInstallPaused(String ch, ServiceMessage req);

    ServiceMessage pollProductActive(String ch, ServiceMessage req);

    ServiceMessage pollDownloadPending(String ch, ServiceMessage req);

    ServiceMessage pollInstallPending(String ch, ServiceMessage req);

    ServiceMessage requestManualDownload(String ch, ServiceMessage req);

    ServiceMessage requestManualInstall(String ch, ServiceMessage req);

    ServiceMessage requestManualUpgrade(String ch, ServiceMessage req);

    ServiceMessage requestManualDowngrade(String ch, ServiceMessage req);
}
