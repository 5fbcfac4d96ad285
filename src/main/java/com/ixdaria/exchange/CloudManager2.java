/*
 * Presents one OpenStack Swift container as a file system for the file manager base: paths are
 * joined and normalized by the inherited path resolver, objects are read, written, copied and
 * deleted through CloudClient, and each change is mirrored into the persistent cache so later
 * lookups need not ask the server. The constructor signs in and makes sure the container exists
 * before the cache and the cloud service are set up, so a failed sign-in leaves no cache behind.
 * Folder operations build on mkdirs, which writes empty "name/" marker objects from the top down.
 * Server errors pass through fail, which turns an HTTP 401 into an AuthException.
 */
package com.ixdaria.exchange;

import com.ixdaria.afc.util.Options;
import com.ixdaria.ani.fsutil.FileType;
import com.ixdaria.ani.fsutil.FolderIterator;
import com.ixdaria.backup.HttpStatusException;
import com.ixdaria.backup.OpenStackConfig;
import com.ixdaria.cloud.CacheException;
import com.ixdaria.restore.BackupLogger;
import com.ixdaria.restore.CloudException2;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import lombok.SneakyThrows;

/**
 * A destination on OpenStack object storage (Swift), signed in through the identity service
 * (OpenStackCredentials): its files are the objects of one container, named by their "/" paths;
 * a folder is a name prefix, kept by an empty "name/" object once it is made.
 */
public class CloudManager2 extends AbstractFileManager
{
    private final OpenStackConfig config;
    private final OpenStackCredentials credentials;
    private final CloudClient client;
    /**
     * One Jersey client per manager, handed out by getHttpClient for the identity service calls.
     */
    private final com.sun.jersey.api.client.Client httpClient = com.sun.jersey.api.client.Client.create();

    public CloudManager2(OpenStackConfig config, File storageDir, Options options, BackupLogger logger, ExchangeListener listener) throws CloudException2
    {
        super(storageDir, options, logger, listener, new NullRootAttribute(CloudManager2.class.getSimpleName()));
        // The resolver is given its owner before any path is normalized below.
        pathResolver.setOwner(this);
        this.config = config;
        try
        {
            // Signing in comes first: the client is built on these credentials and createContainer
            // is its first call, so a bad host or password fails here.
            credentials = OpenStackCredentials.create(this, new TenantCredentials(config.getHost(), config.getPort(), config.isHttps(), config.getUserName(),
                config.getPassword(), config.getTenantId()));
            client = new CloudClient(credentials);
            client.createContainer(config.getContainerName());
        }
        catch (Exception e)
        {
            // An authentication failure keeps its own type so callers can tell a refused login
            // from other set-up errors; anything else becomes a CloudInitException carrying the
            // cause.
            if (e instanceof AuthException)
            {
                throw (AuthException) e;
            }
            throw new CloudInitException(Log.format(Log.getTag(), buildMessage("Failed to sign in to " + config.getHost(), e)), e);
        }
        // The cache is built only once the container is known to exist; its folder listings come
        // from CacheFolderIterator.
        cache = new PersistentCache(this, FileAttribute.class, getCacheRoot())
        {
            @Override
            protected CacheFolderIterator createEntry(CacheContext context, String sPath, boolean recursive, boolean sort) throws CacheException
            {
                return new CacheFolderIterator(context, sPath, recursive, sort);
            }
        };
        setCloudService(new OpenStackCloudService(client, this, config.getContainerName()));
    }

    @Override
    public OpenStackConfig getConfig()
    {
        return config;
    }

    public CloudClient getClient()
    {
        return client;
    }

    /** The container the files are kept in. */
    public String getBucketName()
    {
        return config.getContainerName();
    }

    /** The client the identity service is called with. */
    public com.sun.jersey.api.client.Client getHttpClient()
    {
        return httpClient;
    }

    /** An entry a listing of sFolder handed out. */
    public void registerFile(String sFolder, String sName)
    {
        if (verbose)
        {
            logMessage("CloudManager2.registerFile", joinPath(sFolder, sName));
        }
    }

    @Override
    @SneakyThrows
    protected FolderIterator listPath(String sParentPath, String sFolderId, boolean getSize, boolean getTime)
    {
        // The listing is driven by the parent path alone; the folder id and the size and time
        // flags are not used here.
        OpenStackFolderIterator it = OpenStackFolderIterator.create(sParentPath, false, true);
        it.setCloudManager(this);
        return it;
    }

    /**
     * Maps a server error to the exception callers get: status 401 gives an AuthException, any
     * other status or exception a plain CloudException2, both with the formatted message and the
     * cause.
     */
    private CloudException2 fail(String sMsg, Exception e)
    {
        if (e instanceof HttpStatusException && ((HttpStatusException) e).getStatusCode() == 401)
        {
            return new AuthException(Log.format(Log.getTag(), buildMessage(sMsg, e)), e);
        }
        return new CloudException2(Log.format(Log.getTag(), buildMessage(sMsg, e)), e);
    }

    @Override
    public InputStream openInputStream(String sParent, String sName) throws CloudException2
    {
        String sPath = joinPath(sParent, sName);
        // A missing path or a folder is refused before any download is tried.
        if (!isFile(sParent, sName))
        {
            throw new CloudException2(Log.format(Log.getTag(), "Not a file: " + sPath));
        }
        try
        {
            return client.download(getBucketName(), sPath);
        }
        catch (HttpStatusException e)
        {
            throw fail("Failed to read " + sPath, e);
        }
    }

    /** The object is sent from a pipe while the caller writes; closing the stream waits for it to be stored. */
    @Override
    public OutputStream getOutputStream(String sParent, String sName) throws CloudException2
    {
        final String sDir = pathResolver.normalize(sParent);
        final String sPath = joinPath(sDir, sName);
        // The parent folders are made before the pipe opens, so the upload thread only has to
        // store the object.
        mkdirs(sDir);
        final PipedOutputStream out = new PipedOutputStream(true);
        Thread upload = new Thread(() -> {
            InputStream in = out.getInputStream();
            try
            {
                client.upload(getBucketName(), sPath, in);
                // After the upload the stored object is read back so the cache gets the server's
                // own modification time and size.
                StorageObject o = client.getObject(getBucketName(), sPath);
                cache.put(sPath, new FileAttribute(sName, FileType.FILE, o.getLastModified().getTime(), o.getSize(), 0));
            }
            catch (Exception e)
            {
                // The error is parked on the pipe so the writer sees it instead of it ending with
                // the thread.
                out.setError(fail("Failed to write " + sPath, e));
            }
            finally
            {
                try
                {
                    in.close();
                }
                catch (IOException e)
                {
                    // the upload's outcome is already handed back
                }
            }
        }, "CloudManager2.getOutputStream: " + sPath);
        // As a daemon thread, an unfinished upload does not keep the JVM alive.
        upload.setDaemon(true);
        upload.start();
        return out;
    }

    /** Makes the folder sDir (an empty "sDir/" object) and those above it that are not there. */
    @Override
    public boolean mkdirs(String sDir) throws CloudException2
    {
        String sPath = pathResolver.normalize(sDir);
        // Returns false for the root and for a path already present, which also ends the
        // recursion. For "a/b/c" with nothing there, it recurses to "a/b", then "a", then "" and
        // writes "a/", "a/b/" and "a/b/c/" in that order.
        if ("".equals(sPath) || exists(sPath))
        {
            return false;
        }
        int i = sPath.lastIndexOf('/');
        mkdirs(i < 0 ? "" : sPath.substring(0, i));
        try
        {
            client.upload(getBucketName(), sPath + "/", InputStream.nullInputStream());
        }
        catch (HttpStatusException e)
        {
            throw fail("Failed to make " + sPath, e);
        }
        // For a top-level name i is -1, so substring(i + 1) is the whole path.
        cache.put(sPath, new FileAttribute(sPath.substring(i + 1), FileType.DIRECTORY, 0L, 0L, 0), true);
        return true;
    }

    /** Copies a file's object to its new name and deletes the old one; a folder with entries is not moved. */
    @Override
    public boolean renameTo(String sFromParent, String sFromName, String sToParent, String sToName) throws CloudException2
    {
        String sFrom = joinPath(sFromParent, sFromName);
        String sTo = joinPath(sToParent, sToName);
        FileAttribute fa = getFileAttribute(sFromParent, sFromName);
        // Refused with false when the source is missing, the target name is taken, or the source
        // is a folder that still has entries, since only its marker object would move.
        if (fa == null || exists(sTo) || (fa.getType() == FileType.DIRECTORY && hasEntries(sFrom)))
        {
            return false;
        }
        mkdirs(sToParent);
        try
        {
            if (fa.getType() == FileType.DIRECTORY)
            {
                mkdirs(sTo);
                // A folder move is a new marker at the target and the old marker removed; an empty
                // folder has nothing else to carry over.
                client.delete(getBucketName(), sFrom + "/");
            }
            else
            {
                // Swift has no rename: copy then delete, so a failure between the two can leave
                // the object under both names.
                client.copy(getBucketName(), sFrom, sTo);
                client.delete(getBucketName(), sFrom);
                cache.put(sTo, new FileAttribute(sToName, fa));
            }
            cache.remove(sFrom);
            return true;
        }
        catch (HttpStatusException e)
        {
            // After a failure the cached state of the source folder may no longer match the
            // server, so it is dropped and read again.
            cache.invalidate(pathResolver.normalize(sFromParent));
            throw fail("Failed to move " + sFrom + " to " + sTo, e);
        }
    }

    /** Deletes a file's object, or an empty folder's; a folder with entries is not deleted. */
    @Override
    public boolean delete(String sParent, String sName) throws CloudException2
    {
        String sPath = joinPath(sParent, sName);
        FileAttribute fa = getFileAttribute(sParent, sName);
        if (fa == null || (fa.getType() == FileType.DIRECTORY && hasEntries(sPath)))
        {
            return false;
        }
        try
        {
            client.delete(getBucketName(), fa.getType() == FileType.DIRECTORY ? sPath + "/" : sPath);
        }
        catch (HttpStatusException e)
        {
            // A 404 means the object is already gone, which counts as deleted.
            if (e.getStatusCode() != 404)
            {
                throw fail("Failed to delete " + sPath, e);
            }
        }
        cache.remove(sPath);
        return true;
    }
}
