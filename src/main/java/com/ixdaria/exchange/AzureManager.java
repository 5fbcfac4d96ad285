/*
 * Carries out the file manager's operations on one Azure blob container. The constructor opens the
 * account, makes the container if it is missing, sets up a PersistentCache of listings and a cloud
 * service over the container. listPath feeds the cache from blob listings, while mkdirs,
 * getOutputStream, renameTo and delete update the cache as they change blobs, so folders that hold
 * no blob live only in that cache. Writes first make the parent folders, then commit the blob when
 * the stream closes and cache the record the service reports. Moves copy the blob, poll until the
 * copy ends, then delete the source.
 */
package com.ixdaria.exchange;

import com.ixdaria.afc.util.Options;
import com.ixdaria.ani.fsutil.FileType;
import com.ixdaria.ani.fsutil.FolderIterator;
import com.ixdaria.backup.AzureConfig;
import com.ixdaria.cloud.CacheException;
import com.ixdaria.restore.BackupLogger;
import com.ixdaria.restore.CloudException2;
import com.microsoft.azure.storage.CloudStorageAccount;
import com.microsoft.azure.storage.StorageCredentialsAccountAndKey;
import com.microsoft.azure.storage.StorageUri;
import com.microsoft.azure.storage.blob.CloudBlobContainer;
import com.microsoft.azure.storage.blob.CloudBlockBlob;
import com.microsoft.azure.storage.blob.CopyStatus;
import com.microsoft.azure.storage.blob.ListBlobItem;

import java.io.File;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;

import lombok.SneakyThrows;

/**
 * A destination on Azure Blob storage: its files are the block blobs of one container, named by
 * their "/" paths. A folder is a name prefix: it is there while a blob is under it, and one made
 * by mkdirs is kept in the cache until a file is written in it. The account's blob service is
 * the config's endpoint (https://{account}.blob.core.windows.net when it has none).
 */
public class AzureManager extends AbstractFileManager
{
    /**
     * The config that the account name, key, endpoint and container name come from; getAccount and
     * getConfig both return it.
     */
    private final AzureConfig account;
    /**
     * The reference every blob call goes through, set once in the constructor.
     */
    private final CloudBlobContainer container;

    public AzureManager(AzureConfig account, File storageDir, Options options, BackupLogger logger, ExchangeListener listener) throws CloudException2
    {
        super(storageDir, options, logger, listener, new NullRootAttribute(AzureManager.class.getSimpleName()));
        pathResolver.setOwner(this);
        this.account = account;
        try
        {
            StorageCredentialsAccountAndKey key = new StorageCredentialsAccountAndKey(account.getAccountName(), account.getAccountKey());
            // With no endpoint the account uses the default HTTPS service for the account name;
            // otherwise the endpoint becomes the blob service URI, and the queue and table URIs
            // are left null.
            CloudStorageAccount storage = account.getEndpoint() == null ? new CloudStorageAccount(key, true)
                : new CloudStorageAccount(key, new StorageUri(new URI(account.getEndpoint())), null, null);
            container = storage.createCloudBlobClient().getContainerReference(account.getContainerName());
            // Any failure in this block, a malformed endpoint URI included, is rethrown as
            // CloudInitException.
            container.createIfNotExists();
        }
        catch (Exception e)
        {
            throw new CloudInitException(Log.format(Log.getTag(), buildMessage("Failed to open the container " + account.getContainerName(), e)), e);
        }
        // The cache stores AzureFileAttribute records under getCacheRoot(), and each of its
        // entries is walked with a plain CacheFolderIterator.
        cache = new PersistentCache(this, AzureFileAttribute.class, getCacheRoot())
        {
            @Override
            protected CacheFolderIterator createEntry(CacheContext context, String sPath, boolean recursive, boolean sort) throws CacheException
            {
                return new CacheFolderIterator(context, sPath, recursive, sort);
            }
        };
        setCloudService(new AzureCloudService(container, this, ""));
    }

    public AzureConfig getAccount()
    {
        return account;
    }

    @Override
    public AzureConfig getConfig()
    {
        return account;
    }

    /** The record of the blob or folder sPath, as the blob service has it; null if there is none. */
    public FileAttribute loadFileAttribute(String sPath) throws CloudException2
    {
        return cloudService.getFileAttribute(sPath);
    }

    private CloudBlockBlob blob(String sPath) throws CloudException2
    {
        try
        {
            // Only builds a reference and sends no request, so a missing blob is not an error
            // here; a name the client library refuses is wrapped as CloudException2.
            return container.getBlockBlobReference(sPath);
        }
        catch (Exception e)
        {
            throw new CloudException2(Log.format(Log.getTag(), buildMessage("Invalid blob name: " + sPath, e)), e);
        }
    }

    @Override
    @SneakyThrows
    protected FolderIterator listPath(String sParentPath, String sFolderId, boolean getSize, boolean getTime)
    {
        // The top level lists the container itself; any other folder is listed through a directory
        // reference that ends in the separator, so "a" matches "a/x" but not "ab/x".
        Iterable<ListBlobItem> items = "".equals(sParentPath) ? container.listBlobs() : container.getDirectoryReference(sParentPath + getSeparator()).listBlobs();
        AzureFolderIterator it = AzureFolderIterator.create(sParentPath, true, false, false, items);
        it.setCloudManager(this);
        return it;
    }

    @Override
    public InputStream openInputStream(String sParent, String sName) throws CloudException2
    {
        String sPath = joinPath(sParent, sName);
        // The record is checked first, so a folder or a missing path fails with "Not a file"
        // before any blob is opened.
        if (!isFile(sParent, sName))
        {
            throw new CloudException2(Log.format(Log.getTag(), "Not a file: " + sPath));
        }
        try
        {
            return blob(sPath).openInputStream();
        }
        catch (Exception e)
        {
            throw new CloudException2(Log.format(Log.getTag(), buildMessage("Failed to read " + sPath, e)), e);
        }
    }

    /** The blob is committed when the stream is closed; its record is cached then. */
    @Override
    public OutputStream getOutputStream(String sParent, String sName) throws CloudException2
    {
        final String sDir = pathResolver.normalize(sParent);
        final String sPath = joinPath(sDir, sName);
        // The parent folders are cached first, so the folder is listed even before the blob is
        // committed.
        mkdirs(sDir);
        final CloudBlockBlob b = blob(sPath);
        try
        {
            return new FilterOutputStream(b.openOutputStream())
            {
                @Override
                public void write(byte[] data, int off, int len) throws IOException
                {
                    // FilterOutputStream would otherwise write an array one byte at a time; this
                    // override passes whole arrays to the blob stream.
                    out.write(data, off, len);
                }

                @Override
                public void close() throws IOException
                {
                    // Closing the blob stream is what uploads and commits the blob; only after
                    // that can the service report its time and length.
                    super.close();
                    try
                    {
                        // If reading the properties fails, the blob is already stored but not
                        // cached, and close throws IOException.
                        b.downloadAttributes();
                    }
                    catch (Exception e)
                    {
                        throw new IOException(e.getMessage(), e);
                    }
                    // The cached record takes the service's last-modified time in milliseconds and
                    // the stored length, with permissions 0.
                    cache.put(sPath, new FileAttribute(sName, FileType.FILE, b.getProperties().getLastModified().getTime(), b.getProperties().getLength(), 0));
                }
            };
        }
        catch (Exception e)
        {
            throw new CloudException2(Log.format(Log.getTag(), buildMessage("Failed to write " + sPath, e)), e);
        }
    }

    /** Caches the folder sDir and those above it that are not there (the blob service keeps no folders). */
    @Override
    public boolean mkdirs(String sDir) throws CloudException2
    {
        String sPath = pathResolver.normalize(sDir);
        // The root and any path already known stop the recursion and return false; for example,
        // mkdirs("a/b/c") with only "a" present caches "a/b" and then "a/b/c", and returns true.
        if ("".equals(sPath) || exists(sPath))
        {
            return false;
        }
        // For a top-level name i is -1, so the parent is the root and the name is the whole path.
        int i = sPath.lastIndexOf('/');
        mkdirs(i < 0 ? "" : sPath.substring(0, i));
        cache.put(sPath, new FileAttribute(sPath.substring(i + 1), FileType.DIRECTORY, 0L, 0L, 0), true);
        return true;
    }

    /** Copies a file's blob to its new name and deletes the old one; a folder with entries is not moved. */
    @Override
    public boolean renameTo(String sFromParent, String sFromName, String sToParent, String sToName) throws CloudException2
    {
        String sFrom = joinPath(sFromParent, sFromName);
        String sTo = joinPath(sToParent, sToName);
        FileAttribute fa = getFileAttribute(sFromParent, sFromName);
        // Nothing is moved when the source is missing or the target already exists; both cases
        // return false rather than throwing.
        if (fa == null || exists(sTo))
        {
            return false;
        }
        // A folder has no blob. An empty one is moved by dropping its cache entry and making the
        // target folder; one with entries returns false and is left untouched.
        if (fa.getType() == FileType.DIRECTORY)
        {
            if (hasEntries(sFrom))
            {
                return false;
            }
            cache.remove(sFrom);
            mkdirs(sTo);
            return true;
        }
        mkdirs(sToParent);
        try
        {
            CloudBlockBlob to = blob(sTo);
            // The service copies on its side and may finish later, so the copy state is read again
            // every 100 ms while it is PENDING, blocking the calling thread.
            to.startCopy(blob(sFrom));
            to.downloadAttributes();
            while (to.getCopyState().getStatus() == CopyStatus.PENDING)
            {
                Thread.sleep(100);
                to.downloadAttributes();
            }
            // Any end state other than SUCCESS is thrown and handled by the catch below, before
            // the source is deleted.
            if (to.getCopyState().getStatus() != CopyStatus.SUCCESS)
            {
                throw new IOException("Copy " + to.getCopyState().getStatus() + ": " + to.getCopyState().getStatusDescription());
            }
            // The source blob is deleted only after the copy has succeeded, so a failed move
            // leaves the original in place.
            blob(sFrom).delete();
            cache.remove(sFrom);
            // The new record takes the last segment of the normalized target ("x/y/z.txt" gives
            // "z.txt") and is built from the source's record.
            cache.put(sTo, new FileAttribute(pathResolver.normalize(sTo).substring(pathResolver.normalize(sTo).lastIndexOf('/') + 1), fa));
            return true;
        }
        catch (Exception e)
        {
            // On any failure the source folder's cached listing is dropped, so it is read again
            // from the service.
            cache.invalidate(pathResolver.normalize(sFromParent));
            throw new CloudException2(Log.format(Log.getTag(), buildMessage("Failed to move " + sFrom + " to " + sTo, e)), e);
        }
    }

    /** Deletes a file's blob, or an empty folder; a folder with entries is not deleted. */
    @Override
    public boolean delete(String sParent, String sName) throws CloudException2
    {
        String sPath = joinPath(sParent, sName);
        FileAttribute fa = getFileAttribute(sParent, sName);
        if (fa == null)
        {
            return false;
        }
        if (fa.getType() == FileType.DIRECTORY)
        {
            if (hasEntries(sPath))
            {
                return false;
            }
            // An empty folder exists only in the cache, so removing its entry deletes it.
            cache.remove(sPath);
            return true;
        }
        try
        {
            // deleteIfExists lets a blob that is already gone count as deleted; the method returns
            // true either way.
            blob(sPath).deleteIfExists();
            cache.remove(sPath);
            return true;
        }
        catch (Exception e)
        {
            throw new CloudException2(Log.format(Log.getTag(), buildMessage("Failed to delete " + sPath, e)), e);
        }
    }
}
