/*
 * Sends each file and job-record operation as an HTTP request to the account's server under
 * /obc7/file/{op}, through one RestClient built from the cache and account. Every public method
 * builds a sorted parameter map. call adds the account's username and password as headers and
 * appends the parameters as a query string. text reads the whole reply as UTF-8. download and list
 * hand back the open reply stream, the others read it, and move and delete turn the reply into a
 * boolean.
 */
package com.ixdaria.exchange;

import com.ixdaria.backup.HttpStatusException;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.TreeMap;

/**
 * The backup server's file service for one account (the web application's obc7/file/{op}, see
 * obs.obc7.FileService): files and folders under the user's home by path ("/" between names),
 * and the records of the backup jobs. The account's login goes in the X-RSW-custom-encode-*
 * headers. HTTP 507 means the user's quota is used up; 404 that the path does not exist.
 */
public class FileService
{
    private final RestClient client;
    private final ObsAccount account;

    /**
     * The RestClient is created once here and reused by every request of this service.
     */
    public FileService(FileCache cache, ObsAccount account, ProgressInfo progress)
    {
        this.client = new RestClient(cache, account);
        this.account = account;
    }

    /**
     * Returns the reply stream unread; the caller owns it and has to close it.
     */
    public InputStream download(String sPath, boolean bNoCache, Map headers) throws ObsRequestException, HttpStatusException
    {
        return call("GET", "file", param("path", sPath), headers, null);
    }

    /** The folder's entries, a line each: "D" or "F", name, size, modified time, tab-separated. */
    public InputStream list(String sPath, Map headers) throws ObsRequestException, HttpStatusException
    {
        return call("GET", "list", param("path", sPath), headers, null);
    }

    public void upload(String sPath, InputStream in, Map headers) throws ObsRequestException, HttpStatusException
    {
        // The stream goes out as the request body with content type application/octet-stream; the
        // reply text is read and discarded.
        text("PUT", "file", param("path", sPath), headers, in);
    }

    public void createDirectory(String sPath, Map headers) throws ObsRequestException, HttpStatusException
    {
        text("POST", "mkdir", param("path", sPath), headers, null);
    }

    public boolean move(String sFrom, String sTo, Map headers) throws ObsRequestException, HttpStatusException
    {
        // Both paths are encoded; the reply counts as true only when its trimmed text is "true" in
        // any letter case, so an empty reply gives false.
        Map p = param("from", sFrom);
        p.put("to", RestClient.enc(sTo));
        return Boolean.parseBoolean(text("POST", "move", p, headers, null).trim());
    }

    public boolean delete(String sPath, Map headers) throws ObsRequestException, HttpStatusException
    {
        return Boolean.parseBoolean(text("POST", "delete", param("path", sPath), headers, null).trim());
    }

    public void logStartBackup(String sBackupSetID, String sDestinationID, String sJobID, String sStartTime, boolean bIsCdp, String sMinorVersion, String sBackupJobMode, String sDatabaseNames, String sVirtualMachineNames, String sPublicFolderNames, boolean bIsSkipBackup, String sOSType, Map headers) throws ObsRequestException, HttpStatusException
    {
        Map p = job(sBackupSetID, sDestinationID, sJobID);
        p.put("startTime", RestClient.enc(sStartTime));
        // String.valueOf turns a null mode into the text null before encoding.
        p.put("mode", RestClient.enc(String.valueOf(sBackupJobMode)));
        text("POST", "startBackup", p, headers, null);
    }

    public void logEndBackup(String sBackupSetID, String sDestinationID, String sJobID, String sEndTime, boolean bIsCdp, String sMinorVersion, String sStatus, long lTotalCompressedSize, long lTotalUncompressedSize, int iTotalFileCount, Map headers) throws ObsRequestException, HttpStatusException
    {
        Map p = job(sBackupSetID, sDestinationID, sJobID);
        p.put("endTime", RestClient.enc(sEndTime));
        p.put("status", RestClient.enc(sStatus));
        // Numbers need no encoding, so size (the compressed total) and the file count go in as
        // plain decimals.
        p.put("size", String.valueOf(lTotalCompressedSize));
        p.put("files", String.valueOf(iTotalFileCount));
        text("POST", "endBackup", p, headers, null);
    }

    public void logBackupError(String sBackupSetID, String sDestinationID, String sJobID, String sMinorVersion, String sMessage, Map headers) throws ObsRequestException, HttpStatusException
    {
        Map p = job(sBackupSetID, sDestinationID, sJobID);
        p.put("message", RestClient.enc(sMessage));
        text("POST", "backupError", p, headers, null);
    }

    public void updateProgress(ProgressInfo progress, Map headers) throws ObsRequestException, HttpStatusException
    {
        Map p = job(progress.getBackupSetId(), progress.getDestinationId(), progress.getJobId());
        // The percent and completed size are numbers and go in unencoded.
        p.put("percent", String.valueOf(progress.getOverallPercent()));
        p.put("completed", String.valueOf(progress.getTotalCompletedSize()));
        text("POST", "progress", p, headers, null);
    }

    public void logBackupAction(String sBackupSetID, String sDestinationID, String sJobID, String sMinorVersion, Map headers) throws ObsRequestException, HttpStatusException
    {
        text("POST", "backupAction", job(sBackupSetID, sDestinationID, sJobID), headers, null);
    }

    private static Map param(String name, String value)
    {
        // TreeMap keeps parameters sorted by name, so the query follows alphabetical order, e.g.
        // backupJobID, backupSetID, destinationID, then endTime, files, size, status for
        // endBackup.
        Map p = new TreeMap();
        p.put(name, RestClient.enc(value));
        return p;
    }

    private static Map job(String sBackupSetID, String sDestinationID, String sJobID)
    {
        Map p = param("backupSetID", sBackupSetID);
        // String.valueOf sends a null destination id as the text null, while a null set or job id
        // reaches enc as is.
        p.put("destinationID", RestClient.enc(String.valueOf(sDestinationID)));
        p.put("backupJobID", RestClient.enc(sJobID));
        return p;
    }

    private InputStream call(String method, String op, Map param, Map headers, InputStream body) throws ObsRequestException, HttpStatusException
    {
        // Copies the caller's headers into a new map, so the login headers added below never
        // change the caller's map; a null headers map fails here.
        Map h = new TreeMap(headers);
        h.put("X-RSW-custom-encode-username", account.getUserName());
        h.put("X-RSW-custom-encode-password", account.getPassword());
        StringBuilder url = new StringBuilder(account.getServerUrl()).append("/obc7/file/").append(op);
        for (Object k : param.keySet())
        {
            // The first parameter opens the query with ? and each later one joins with &; values
            // arrive already encoded, names are appended as they are.
            url.append(url.indexOf("?") < 0 ? '?' : '&').append(k).append('=').append(param.get(k));
        }
        // Only a request with a body gets a content type; bodiless requests send none.
        return client.send(method, url.toString(), op, h, body, body == null ? null : "application/octet-stream");
    }

    private String text(String method, String op, Map param, Map headers, InputStream body) throws ObsRequestException, HttpStatusException
    {
        // try-with-resources closes the reply stream even when reading fails.
        try (InputStream in = call(method, op, param, headers, body))
        {
            return new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        }
        catch (HttpStatusException e)
        {
            // Status errors pass up unchanged instead of being wrapped as ObsRequestException.
            throw e;
        }
        catch (IOException e)
        {
            // Other read or close failures are wrapped with the operation name, e.g.
            // "[FileService.move] Failed to read the answer".
            throw new ObsRequestException("[FileService." + op + "] Failed to read the answer", e);
        }
    }
}
