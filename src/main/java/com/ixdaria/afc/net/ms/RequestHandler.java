package com.ixdaria.afc.net.ms;

import com.ixdaria.afc.dedup.DedupLogger;
import com.ixdaria.obs.core.ObsManager;
import com.ixdaria.obs.core.bfs.BfsManager;
import com.ixdaria.obs.core.bfs.RequestInfo;
import com.ixdaria.obs.core.cxp.User;
import com.ixdaria.obs.core.dbs.DbsException;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.HexFormat;

/**
 * Takes in a file a client uploads: the message's headers name the client's login (LOGIN_NAME,
 * PASSWORD), its backup set (backupSetID), the running backup job (backupJobID), the file's path
 * in the set (path) and, if given, its last-modified time (lastModified); the message's data is
 * the file. It is stored in the server's file index for that job. An updated file must have a
 * version stored by an earlier job. A file whose content is already stored (the map holds each
 * stored content's SHA-256 digest and file) is linked to that copy, and the dedup log tells so.
 * The answer's content holds the stored file's size. (The flow control is the servlet's, which
 * reads and writes the messages.)
 */
public class RequestHandler implements IConstants
{
    private final DedupLogger dedup;

    /**
     * Maps the hex SHA-256 digest of a stored content to the path of the file holding it. Handlers
     * given the same map share it, so it is only used under its own lock.
     */
    private final HashMap map;

    public RequestHandler(FlowControl flowControl, DedupLogger dedup, HashMap map)
    {
        this.dedup = dedup;
        // Without a map given, a handler finds only the contents it stored itself.
        this.map = (map == null) ? new HashMap() : map;
    }

    public Message handle(Message request, RequestInfo info) throws Exception
    {
        // A missing login header is passed on as an empty string.
        User user = ObsManager.getUserCacheManager().authenticate(header(request, "LOGIN_NAME"), header(request, "PASSWORD"));
        String setId = header(request, "backupSetID");
        String jobId = header(request, "backupJobID");
        String path = header(request, "path");
        if (user.getBackupSet(setId) == null)
        {
            throw new DbsException("[Error] Backup Set for ID='" + setId + "' not found");
        }
        BfsManager bfs = ObsManager.getBfsManager();
        // An empty path is not looked up and fails below as an invalid path.
        File target = path.isEmpty() ? null : bfs.getFile(user.getUserHome(), setId, jobId, path);
        if ((target == null) || jobId.isEmpty())
        {
            throw new IOException("[RequestHandler.handle] Invalid backup job '" + jobId + "' or path '" + path + "'");
        }
        if (info.isUpdatedFile() && !bfs.isStoredBefore(user.getUserHome(), setId, jobId, path))
        {
            throw new IOException("[RequestHandler.handle] No earlier version of '" + path + "' to update");
        }
        // The old file is removed first, since createLink fails when the target exists.
        target.getParentFile().mkdirs();
        Files.deleteIfExists(target.toPath());
        byte[] data = request.getData();
        // 64 hex characters; equal data always gives the same key.
        String digest = HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest(data));
        // The lookup and the store share one lock, so a second upload of the same content finds
        // the first one's entry.
        synchronized (map)
        {
            String copy = (String) map.get(digest);
            // An entry whose file is gone is not used; the new file is written and takes over the
            // entry.
            if ((copy != null) && new File(copy).isFile())
            {
                // A hard link shares the stored bytes and needs both paths on one file system.
                Files.createLink(target.toPath(), new File(copy).toPath());
                dedup.log("Deduplicated " + user.getName() + " " + setId + " " + path + ": same as " + copy);
            }
            else
            {
                bfs.writeFile(target, path, data);
                map.put(digest, target.getPath());
            }
        }
        String lastModified = request.getHeader("lastModified");
        if (lastModified != null)
        {
            // Milliseconds since the epoch. A non-numeric value throws NumberFormatException after
            // the file is already stored.
            target.setLastModified(Long.parseLong(lastModified));
        }
        Message response = new Message();
        // The answer carries the request's sequence so the client can pair them.
        response.setSequence(request.getSequence());
        response.setStatus(STATUS_OK);
        // For a linked file this is the shared copy's size.
        response.setContent(String.valueOf(target.length()));
        return response;
    }

    private static String header(Message msg, String name)
    {
        String value = msg.getHeader(name);
        return (value == null) ? "" : value;
    }
}
