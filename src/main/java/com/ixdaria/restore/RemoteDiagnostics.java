package com.ixdaria.restore;

/**
 * The lines a utility job logs for diagnosis: the header naming the client (computer, version,
 * operating system and Java), and the start and end of the job in its log.
 */
public class RemoteDiagnostics
{
    public static String getHeader(JobContext ctx)
    {
        // Gives "Client: <host>, version: <version>, OS: <name> <os version>, Java: <java
        // version>".
        return "Client: " + ctx.getHostName() + ", version: " + ctx.getVersionInfo().getVersion() + ", OS: " + System.getProperty("os.name")
            + " " + System.getProperty("os.version") + ", Java: " + System.getProperty("java.version");
    }

    public static String getFooter()
    {
        return "----------------------------------------------------------------------";
    }

    public static void logStart(JobContext ctx, String jobType, String setId, String destId, String emailId, String timestamp, String build,
        Object server, CheckLog log, Object job, String failureMessage)
    {
        // The job type is the log category, so each job type writes its own file. The line reads
        // "Start <set>/<dest> at <timestamp> (build <build>)".
        ctx.getRemoteLogger().log("RemoteDiagnostics.logStart", jobType, "Start " + setId + "/" + destId + " at " + timestamp + " (build " + build + ")");
    }

    public static void logEnd(JobContext ctx, String jobType, String setId, String destId, String emailId, String timestamp, String build,
        Object server, long uploaded, long downloaded, int status, CheckLog log, Object job, String failureMessage)
    {
        // Goes to the same file as logStart, with "End" in front.
        ctx.getRemoteLogger().log("RemoteDiagnostics.logEnd", jobType, "End " + setId + "/" + destId + " at " + timestamp + " (build " + build + ")");
    }
}
