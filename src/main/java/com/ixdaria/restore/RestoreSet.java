/*
 * Represents one backup set opened for restore. The constructor checks its inputs, opens the set's
 * cloud index for the chosen destination (migrating it first for Exchange Online sets) and wraps
 * the index in a file source. If that wrapping or the first version label fails, it closes the
 * index again. Most lookups go through the index, and the ones that check for it throw once close
 * has cleared it. Paths are resolved one segment at a time: searchByPath hands the path to a
 * resolver, which calls findRestoreFile for each segment. That method lists the parent's folder,
 * matches the name, and adjusts the entry's name, flags and exclusion before returning it.
 */
package com.ixdaria.restore;

import com.ixdaria.afc.io.IoHandle;
import com.ixdaria.afc.util.FileOps;
import com.ixdaria.afc.util.StringUtil;
import com.ixdaria.ani.util.VersionUtil;
import com.ixdaria.obx.cxp.cloud.AbstractDestination;
import com.ixdaria.obx.cxp.cloud.BackupSet;
import com.ixdaria.obx.core.backup.file.CloudIndex;
import com.ixdaria.obx.core.backup.file.IndexMode;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Collection;

public class RestoreSet extends AbstractRestoreSet
{

    public static final String enforceTempDirProperty = System.getProperty("com.ixdaria.cloudbacko.core.profile.RestoreSet.DEBUG_ENFORCE_TEMPDIR");
    /**
     * An unset or empty property leaves this null; otherwise the trimmed value replaces the
     * working dir in getSubDir. A value of only spaces passes the check and becomes an empty
     * string after trimming.
     */
    public static final String enforcedTempDir = (enforceTempDirProperty == null || "".equals(enforceTempDirProperty)) ? null : enforceTempDirProperty.trim();

    protected RestoreSetInfo backupSetInfo;

    protected boolean enabled = true;

    protected IoHandle ioHandle = null;
    protected CloudIndex remoteBdb;
    protected IndexFileSource fileSource;
    /**
     * Recomputed by every setVersionLabel call; when true, usesLegacyIndex reports legacy even if
     * the connector is not in legacy mode.
     */
    private boolean is7xVersion = false;

    /**
     * Defaults to ALL; within this class only copyTo changes it.
     */
    protected RestoreScope scope = RestoreScope.ALL;

    /**
     * Leaves every field at its default so that blankCopy and copyTo can fill it in.
     */
    protected RestoreSet()
    {
    }

    public RestoreSet(CloudConnector connector, RestoreSetInfo bis, String destId, String tempDir, RemoteOptions ro) throws IOException
    {
        if (connector == null)
        {
            throw new IllegalArgumentException("[RestoreSet] AbstractCommandInfo cannot be null.");
        }

        if (bis == null)
        {
            throw new IllegalArgumentException("[RestoreSet] BackupSetList.Info cannot be null.");
        }

        if (destId == null)
        {
            throw new IllegalArgumentException("[RestoreSet] Destination ID cannot be null.");
        }

        // initInfo must run first, because createRemoteBdb reads the backup set and destinationId
        // through the state it sets up.
        initInfo(connector, bis, destId, tempDir);

        remoteBdb = createRemoteBdb(ro);
        // If building the file source or setting the first label fails, the already opened index
        // is closed without upload. The failure is then rethrown as an IOException, wrapping any
        // other kind of Throwable.
        try
        {
            fileSource = createFileSource(remoteBdb);
            // Setting the label also decides is7xVersion from the index info for Current.
            setVersionLabel("Current");
        }
        catch (Throwable t)
        {
            // Errors while closing are swallowed, so the original failure is the one reported.
            try { close(false); } catch (Throwable t2) { }
            if (t instanceof IOException)
                throw (IOException) t;
            
            throw new IOException(t);
        }
    }

    protected void initInfo(CloudConnector connector, RestoreSetInfo bis, String destId, String tempDir)
    {
        super.init(connector, destId, tempDir);
        backupSetInfo = bis;
    }

    /**
     * Opens the set's index in basic mode for the destination whose ID was given, with an empty
     * target folder and table root. Throws a RuntimeException when the set or the destination is
     * missing.
     */
    protected CloudIndex createRemoteBdb(RemoteOptions ro) throws IOException
    {
        BackupSet set = getBackupSet2();
        if (set == null)
            throw new RuntimeException("[RestoreSet.createRemoteBDB] BackupSet cannot be null.");

        AbstractDestination destination = set.getDestinationSettings().getDestination(destinationId);
        if (destination == null)
            throw new RuntimeException("[RestoreSet.createRemoteBDB] Cannot find the destination specified. ID: " + destinationId);

        String targetFolder = "";
        String tableRoot = "";
        BackupLogger logger = new BackupLogger();
        CloudIndex bdb = connector.openIndex(set, destination, targetFolder, "", tableRoot, logger, ro, IndexMode.BASIC, false, false);
        // Exchange Online indexes are checked for migration and reopened in migrated form when
        // needed. If checking or migrating fails, the index opened first is passed to
        // uploadIndexDefault(false) and an IOException carrying the cause is thrown.
        if (Office365QuotaUtil.isExchangeOnlineType(set.getType()))
        {
            try
            {
                String indexFolder = connector.getIndexFolder(set, destination);
                if (connector.needsMigration(bdb, logger, indexFolder, false))
                    bdb = connector.openIndexMigrated(null, null, set, destination, targetFolder, "", tableRoot, logger, ro, new EventMulticaster(), indexFolder, IndexMode.BASIC, false, false, false, false, true);
            }
            catch (Exception e)
            {
                bdb.uploadIndexDefault(false);
                throw new IOException("Failed to migrate Microsoft 365 Exchange Online index before restore. Reason = " + e.getMessage(), e);
            }
        }
        return bdb;
    }

    public void close() throws IOException
    {
        close(false);
    }

    /**
     * The finally block clears the index and file source even when the upload throws, so later
     * calls to getCloudBasic and similar methods fail fast. A second close does nothing, because
     * remoteBdb is already null.
     */
    public void close(boolean upload) throws IOException
    {
        try
        {
            if (remoteBdb != null) remoteBdb.uploadIndexDefault(upload);
        }
        finally
        {
            remoteBdb = null;
            fileSource = null;
        }
    }

    protected IndexFileSource createFileSource(CloudIndex remoteBdb)
    {
        return new IndexFileSource(remoteBdb);
    }

    public CloudIndex getRemoteBdb()
    {
        return remoteBdb;
    }

    /**
     * Throws instead of returning null once the set is closed; getBackupFiles and findRestoreFile
     * depend on this.
     */
    public CloudBFS getCloudBasic()
    {
        if (remoteBdb == null)
            throw new RuntimeException("[RestoreSet.getCloudBasic] RemoteBDB is null");

        return remoteBdb.getLocalIndex();
    }

    public BackupJob getDest2Cloud()
    {
        if (remoteBdb == null)
            throw new RuntimeException("[RestoreSet.getDest2Cloud] RemoteBDB is null");

        return remoteBdb.getDestinationList();
    }

    public String getDestinationType()
    {
        if (remoteBdb == null)
            throw new RuntimeException("[RestoreSet.getDestinationType] RemoteBDB is null");

        return remoteBdb.getDestinationType();
    }

    public FileEntryIterator getBackupFiles(String folderPath, String fileName, long logicalID)
    {
        CloudBFS cloudBasic = getCloudBasic();
        if (cloudBasic == null)
            throw new RuntimeException("[RestoreSet.getBackupFiles] CloudBasic is null");

        return cloudBasic.getBackupFiles(folderPath, fileName, logicalID);
    }

    public IndexFileSource getFileSource()
    {
        return fileSource;
    }

    @Override
    public String getDescription()
    {
        return backupSetInfo.getName();
    }

    @Override
    public final String getBackupSetId()
    {
        return backupSetInfo.getId();
    }

    @Override
    public void setVersionLabel(String version) throws ChunkException
    {
        super.setVersionLabel(version);

        EntryInfo entryInfo = remoteBdb.getLocalIndex().getInfo(version);        
        String ver = entryInfo != null ? entryInfo.getVersion():"";

        // The flag needs compat mode, a non-null version from the index info and a 7.x match; it
        // is reset on every label change.
        this.is7xVersion = connector.isCompatMode() && ver != null && VersionUtil.matchesVersion(ver, "7.x", false, true);
    }

    @Override
    public String getSetType()
    {
        return backupSetInfo.getType();
    }

    public RestoreScope getScope()
    {
        return scope;
    }

    @Override
    public boolean equals(Object o)
    {
        // Compares the inherited state first, then each of its own fields with null-safe equality;
        // scope is not part of the comparison.
        if (!(o instanceof RestoreSet)) return false;

        if (!super.equals(o)) return false;

        RestoreSet rs = (RestoreSet) o;
        return ((backupSetInfo == null) ? (rs.backupSetInfo == null) : backupSetInfo.equals(rs.backupSetInfo))
                && ((remoteBdb == null) ? (rs.remoteBdb == null) : remoteBdb.equals(rs.remoteBdb))
                && ((fileSource == null) ? (rs.fileSource == null) : fileSource.equals(rs.fileSource))
                && enabled == rs.enabled
                && ((ioHandle == null) ? (rs.ioHandle == null) : ioHandle.equals(rs.ioHandle))
                && is7xVersion == rs.is7xVersion;
    }

    /**
     * Copies this set's state into a new empty instance.
     */
    public RestoreSet blankCopy()
    {
        return copyTo(new RestoreSet());
    }

    public RestoreSet cloneFrom(AbstractRestoreSet rs)
    {
        // Copies this set's state into rs and returns rs, so the argument is the target and not
        // the source; any argument that is not a RestoreSet is rejected.
        if (!(rs instanceof RestoreSet)) throw new RuntimeException("[RestoreSet.clone] rs is not an instance of RestoreSet.");
        
        return copyTo((RestoreSet) rs);
    }

    public RestoreSet copyTo(RestoreSet rs)
    {
        // A null target yields blankCopy, which calls back with a new instance, so this recursion
        // stops after one step.
        if (rs == null) return blankCopy();

        super.copyTo(rs);

        // Set info and the IO handle are copied per instance. The index and file source are
        // shared, so both sets refer to the same index object.
        rs.backupSetInfo = (RestoreSetInfo) backupSetInfo.clone();
        rs.remoteBdb = this.remoteBdb;
        rs.fileSource = this.fileSource;
        rs.enabled = this.enabled;
        rs.ioHandle = (this.ioHandle != null) ? this.ioHandle.copy():null;
        rs.is7xVersion = this.is7xVersion;
        rs.scope = this.scope;
        return rs;
    }

    public String getSourceName()
    {
        return backupSetInfo.getApplicationVersion();
    }

    public String getSourceId()
    {
        return backupSetInfo.getExchangeMailMode();
    }

    @Override
    public File getSubDir(String subdir)
    {
        File dir = getWorkingDir();
        // When the enforced temp dir is set, it replaces the working dir as the base for every
        // sub-directory.
        if (enforcedTempDir != null) dir = new File(enforcedTempDir);

        return super.resolveRestoreDir(dir, subdir);
    }

    /**
     * Returns true when the directory already exists, or was created and then exists. Any
     * exception during creation gives false instead of propagating.
     */
    public static boolean ensureDirectory(File dir)
    {
        if (!FileOps.exists(dir))
        {
            try
            {
                FileOps.mkdirs(dir);

                return FileOps.exists(dir);
            }
            catch (Exception e)
            {
                return false;
            }
        }
        else
        {
            return true;
        }
    }

    /**
     * Tests writability by writing one byte to Test.tmp inside the directory and deleting it; an
     * existing Test.tmp there is overwritten and removed. Only an IOException is mapped to false.
     */
    public static boolean isWritable(File dir)
    {
        if (!ensureDirectory(dir)) return false;

        File file = new File(dir, "Test.tmp");
        try
        {
            OutputStream os = new java.io.FileOutputStream(file);
            try
            {
                os.write(1);
            }
            finally
            {
                os.close();
                file.delete();
            }

            return true;
        }
        catch (IOException ioe)
        {
            return false;
        }
    }

    /**
     * True when the connector runs in legacy mode or the current version label is a 7.x version in
     * compat mode.
     */
    public boolean usesLegacyIndex()
    {
    	return connector.isLegacyMode() || is7xVersion;
    }

    /**
     * Turns the page number in from into an item offset. A negative from gives -1; from 0 and 1
     * both give page start 0; a negative number gives offset 0. For example, from 3 with number 20
     * becomes 2 × 20 = 40.
     */
    private FileListResult listFiles(int from, int number, String type, String source, FileIndex fileIndex, String path, EntryFilter filter)
    {
        if (filter == null) filter = new EntryFilter();

        int offset;
        if (from < 0)
            offset = -1;
        else
        {
            if (from > 0) from--;

            if (number < 0)
                offset = 0;
            else
                offset = (from * number);
        }

        FileListResult result;
        // Source ALL lists across every backup job using the version label, with ignoreKey set
        // only for DIR listings; any other source lists within one job by type.
        if ("ALL".equals(source))
        {
            boolean ignoreKey = false;
            if ("DIR".equals(type))
                ignoreKey = true;

            if (GlobalFlags.debug) System.out.println(System.currentTimeMillis() + " [RestoreSet.getListFilesResult] Listing files in " + path + " from all backup jobs");

            result = fileIndex.list(path, filter, offset, number, "", ignoreKey, "", this.getVersionLabel(), false);

            if (GlobalFlags.debug) System.out.println(System.currentTimeMillis() + " [RestoreSet.getListFilesResult] Finished listing files in " + path + " from all backup jobs");
        }
        else
        {
            if (GlobalFlags.debug) System.out.println(System.currentTimeMillis() + " [RestoreSet.getListFilesResult] Listing files in " + path + " from backup job");

            result = fileIndex.list(this.getVersionLabel(), path, filter, offset, number, type);

            if (GlobalFlags.debug) System.out.println(System.currentTimeMillis() + " [RestoreSet.getListFilesResult] Finished listing files in " + path + " from backup job");
        }

        return result;
    }

    /**
     * Copies the parent's data into the file and then renames it. With a non-empty basePath, the
     * new name is basePathWithTimestamp, plus the set type's suffix unless it already ends with
     * it, plus the file's name, and the old entry path is kept as the original path.
     */
    private void adjustRestoreFile(FileEntry file, FileEntry parent, String basePath, String basePathWithTimestamp, String searchFolder, String previousFolder, FileIndex fileIndex)
    {
        file.copyFrom(parent);

        String prefix = file.getEntryPath();
        String previousBP = "";
        String suffix = file.getSuffix(getSetType());
        if (!"".equals(basePath))
        {
            String temp = basePathWithTimestamp;
            if (!basePathWithTimestamp.endsWith(suffix))
                temp += suffix;

            prefix = temp + file.getName();
            file.setOriginalPath(file.getEntryPath());
        }

        file.setName(prefix);

        // The change flags collapse to one code, checked in the order CD, C, D, I, F, so a
        // copy-and-delete file never receives plain C or D.
        if (file.hasChangeFlags())
        {
            if (file.isCopyAndDelete())
                file.setFlags("CD");
            else if (file.isCopy())
                file.setFlags("C");
            else if (file.isDelete())
                file.setFlags("D");
            else if (file.isInsert())
                file.setFlags("I");
            else if (file.isFull())
                file.setFlags("F");
        }

        file.setExcluded(!fileIndex.accepts(file));

        // User search from file
        if (searchFolder != null && !"".equals(searchFolder))
        {
            // The entry path is rewritten by replacing searchFolder with previousFolder, and the
            // unrewritten path is kept as the previous path.
            String path = file.getEntryPath();
            String remainingPath = StringUtil.replace(path, searchFolder, previousFolder, 1);

            file.setName(remainingPath);
            file.setPreviousPath(path);
        }
    }

    /**
     * Returns the first listed backup file whose name equals fileName, after adjusting and
     * normalizing it, or null when none qualifies.
     */
    public FileEntry findRestoreFile(String fileName, FileEntry parent, int from, int number, String type, String basePath, String source, String owner, String deletedFolder, boolean isLastItemInPath)
    {
        CloudBFS cbas = getCloudBasic();
        String previousFolder = parent != null ? parent.getParentPath() : "";
        String searchFolder = parent != null ? parent.getEntryPath() : "";
        // Lists the parent's parent path when it has one, otherwise the parent's own entry path,
        // and with no parent an empty path.
        String path = previousFolder != null && !"".equals(previousFolder) ? previousFolder : searchFolder;

        FileListResult fileList = listFiles(from, number, type, source, cbas, path, null);

        Collection entries = fileList.getEntries();

        if (GlobalFlags.debug) System.out.println(System.currentTimeMillis() + " [RestoreSet.getRestoreFile] Getting RestoreFile for " + path);

        for (Object o: entries)
        {
            if (!(o instanceof BackupFile)) continue;

            FileEntry file = new FileEntry((BackupFile) o);

            if (!StringUtil.isEqual(file.getName(), fileName)) continue;
            // Outside the last segment of an ALL search, a name match alone is accepted. On that
            // segment, owner, container and file type must also equal owner, deletedFolder and
            // type, with the file type compared as a string.
            if (!("ALL".equals(source) && isLastItemInPath) || (StringUtil.isEqual(file.getOwner(), owner) && StringUtil.isEqual(file.getContainer(), deletedFolder) && StringUtil.isEqual(String.valueOf(file.getFileType()), type)))
            {
                // Arguments map by position: the listed path serves as basePathWithTimestamp, the
                // parent's parent path as searchFolder and the parent's entry path as
                // previousFolder.
                adjustRestoreFile(file, parent, basePath, path, previousFolder, searchFolder, cbas);
                normalizeRestoreFile(file);

                if (GlobalFlags.debug) System.out.println(System.currentTimeMillis() + " [RestoreSet.getRestoreFile] Finished getting RestoreFile for " + path);

                return file;
            }
        }

        return null;
    }

    /**
     * Changes only OneDrive, personal site, group site and Teams chat room entries. For OneDrive
     * it also sets the folder two parent levels above the entry's parent path as the index owner
     * name, ignoring any error there.
     */
    public void normalizeRestoreFile(FileEntry file)
    {
        String entryType = file.getEntryType();
        if (Office365SetType.ONEDRIVE.name().equals(entryType) ||
            Office365SetType.PERSONAL_SITE.name().equals(entryType) ||
            Office365SetType.GROUP_SITE.name().equals(entryType) ||
            Office365SetType.TEAMS_CHAT_ROOM.name().equals(entryType))
        {
            resetRestorePath(file);
            if (Office365SetType.ONEDRIVE.name().equals(entryType))
            {
                try
                {
                    String path = file.getParentPath();
                    String folder = path != null && !"".equals(path) ? FileOps.getParent(FileOps.getParent(path)) : null;

                    if (folder != null && !"".equals(folder))
                        this.getRemoteBdb().setOwnerName(folder);
                }
                catch (Throwable t)
                {
                    // ignore;
                }
            }
        }
    }


    /**
     * Files with a null or blank previous path are left alone; otherwise the status is reset to 0
     * and the previous path is set again to its current value.
     */
    private void resetRestorePath(FileEntry file)
    {
        String previousPath = file.getPreviousPath();
        if (previousPath == null || "".equals(previousPath.trim())) return;

        file.setStatus((byte) 0);
        file.setPreviousPath(previousPath);
    }

    /**
     * Passes an empty source, so the extra checks on the last segment never apply, and each
     * segment is listed within one job.
     */
    public FileEntry findByPath(String entryPath)
    {
        return searchByPath(entryPath, "", null, null, null);
    }

    /**
     * Through the resolver, deletedTab becomes findRestoreFile's source and fileType becomes its
     * type. Each segment is listed from offset 0 with number -1, and the empty basePath leaves
     * names unprefixed.
     */
    public FileEntry searchByPath(String entryPath, String deletedTab, String owner, String deletedFolder, String fileType)
    {
        RestoreFileResolver resolver = new RestoreFileResolver();
        FileEntry file = resolver.resolvePath(this, entryPath, deletedTab, owner, deletedFolder, fileType);

        return file;
    }

    public SetMode getSetMode()
    {
        return SetMode.RESTORE;
    }

    @Override
    public AbstractRestoreSet copyTo(AbstractRestoreSet rs)
    {
        // Delegates to cloneFrom, so this set's state is written into rs.
        return cloneFrom(rs);
    }

    @Override
    public AbstractRestoreSet newInstance()
    {
        // Returns a copy of this set rather than an empty instance.
        return blankCopy();
    }

    @Override
    public Object clone()
    {
        // Produces a fresh copy through blankCopy rather than through Object.clone.
        return this.blankCopy();
    }

}
