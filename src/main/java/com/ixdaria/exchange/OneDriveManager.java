/*
 * Maps file-system style calls (list, read, write, mkdirs, rename, delete) onto a OneDrive storage
 * client, and keeps path-to-item-id records in a persistent cache so each call can find remote ids
 * by path. The full constructor resolves the app name from the client id, creates the token
 * provider, logs in, and only then builds the cache and the cloud service, so login must succeed
 * before any path operation. Login finds or creates the top folder (or switches to app-root mode)
 * and stores its id, which becomes the parent whenever a parent path is empty. Uploads run on a
 * separate thread fed through a pipe, while mkdirs and delete keep parent reference counts and
 * cache invalidations in step with the remote changes. Listing, stream, mkdirs, delete and
 * cache-clearing methods are synchronized on the manager; renameTo is not.
 */
package com.ixdaria.exchange;

import com.ixdaria.backup.HttpStatusException;

import com.ixdaria.restore.BackupLogger;
import com.ixdaria.restore.CloudException2;

import com.ixdaria.afc.io.ProgressInputStream;
import com.ixdaria.ani.fsutil.FileType;

import com.ixdaria.ani.fsutil.FolderIterator;
import lombok.SneakyThrows;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

public class OneDriveManager extends AbstractFileManager
{
    /**
     * Settings for this destination; getConfig returns it, and setupClient writes the current
     * access token into it.
     */
    protected CloudSession  session;

    /**
     * Set by login through createApiClient; every remote call goes through this client, so it is
     * null until login has run.
     */
    protected OneDriveClient apiClient;
    protected String  userId;
    protected String  accountId;
    /**
     * Item id of the bucket folder or app root found by login; used as the parent id whenever a
     * parent path is empty.
     */
    protected String  topDirFolderId;
    /**
     * Attribute of the top folder built by login; renameTo uses it when the target parent path is
     * empty.
     */
    protected OneDriveFileAttribute topDirAttribute;
    /**
     * Name of the top folder under the root; the value "$AppRoot" makes login use the app root
     * instead of a named folder.
     */
    protected String bucketName;
    protected String appName;
    
    protected TokenProvider tokenManager;                       // token manager instance for this cloud destination
    protected static TokenManager sharedTokenManager = null;   // static token manager instance

    /**
     * Set to false by the protected constructor and again by clearCache through resetLoggedIn.
     */
    private boolean loggedIn;

    protected OneDriveManager() {}

    /**
     * Stores only the config and, in debug mode, a new logger; it does not log in, build a cache
     * or read the bucket name.
     */
    public OneDriveManager(CloudConfig config)
    {
        super();
        session = config;
        
        if (debug)
        {
            logger = new BackupLogger();
        }
    }

    /**
     * Passes a NullRootAttribute named by appName as the root entry, hands the path resolver this
     * manager as owner, and reads the bucket name from the session; no remote call is made here.
     */
    protected OneDriveManager(CloudSession session, File file, com.ixdaria.afc.util.Options fUtil, BackupLogger logger, ExchangeListener resolver, String appName)
    {
        super(file, fUtil, logger, resolver, new NullRootAttribute(appName));
        this.pathResolver.setOwner(this);
        this.session = session;
        this.loggedIn = false;
        this.bucketName = session.getBucketName();
    }
    
    public OneDriveManager(CloudConfig config, File file, com.ixdaria.afc.util.Options fUtil, BackupLogger logger, ExchangeListener resolver) throws CloudException2
    {
        // The class's simple name is used as the root-entry name; the real app name is resolved
        // only afterwards.
        this(config, file, fUtil, logger, resolver, OneDriveManager.class.getSimpleName());
        
        // Get Application Name
        this.appName = OneDriveManager.getAppName(config.getClientId());
        logMessage("OneDriveManager.<init>", "Application name: " + appName);
        // Only the presence of a refresh token is logged; its value is masked.
        logMessage("OneDriveManager.<init>", "Refresh Token: " + (config.getRefreshToken() == null ? "null" : "******"));

        // Create Token Manager
        tokenManager = TokenManager.create(this, config);

        // Login to OneDrive Service and set cloud service based on new api client
        String result = login();   
        if ( verbose )
        {
            System.out.println(result);
        }
        // The manager is passed both as owner and as cache context; the cache lives in the
        // directory given by getCacheRoot.
        this.cache = new OneDriveFileCache(this, this, OneDriveFileAttribute.class, getCacheRoot());
        
        // Built after login so it receives the live client and the bucket name.
        setCloudService(new OneDriveCloudService(this.apiClient, this, this.bucketName));
    }

    /**
     * Method to get App Name from given client ID
     *
     *
     * @param   sClientId a string of client ID
     * @return  a string of App Name which is associated with the given client ID
     */
    public static String getAppName(String sClientId)
    {
        if (OneDriveSettings.ONEDRIVE_IXDARIA_CLIENT_ID.get(0).equals(sClientId))  // first app ID
        {
            return OneDriveSettings.IXDARIA_APP_NAME.get(0);
        }
        else if (OneDriveSettings.ONEDRIVE_CLOUDBACKO_CLIENT_ID.get(0).equals(sClientId))  // first app ID
        {
            return OneDriveSettings.CLOUDBACKO_APP_NAME.get(0);
        }
        else if (OneDriveSettings.ONEDRIVE_IXDARIA_CLIENT_ID.get(1).equals(sClientId))  // second app ID
        {
            return OneDriveSettings.IXDARIA_APP_NAME.get(1);
        }
        else if (OneDriveSettings.ONEDRIVE_CLOUDBACKO_CLIENT_ID.get(1).equals(sClientId))  // second app ID
        {
            return OneDriveSettings.CLOUDBACKO_APP_NAME.get(1);
        }
        else
        {
            // Reached for any id matching none of the four entries, including null, because equals
            // with null is false.
            throw new RuntimeException("[" + OneDriveManager.class.getSimpleName() + ".getAppName] Invalid sClientId: " + sClientId);
        }
    }
    
    /**
     * Overridable texts used by login for its failure and success results.
     */
    protected String getLoginFailedMessage()
    {
        return "Failed to login OneDrive";
    }

    protected String getLoginSuccessMessage()
    {
        // accountId stays null if setupClient received no user info.
        return "Login successfully, Account ID: " + this.accountId;
    }

    protected OneDriveClient createApiClient()
    {
        // The session is cast to CloudConfig, so this only works when the manager was built from a
        // CloudConfig.
        return new OneDriveClient(this.tokenManager, (CloudConfig)this.getConfig());
    }

    protected void setupClient(OneDriveClient client) throws HttpStatusException
    {
        // A null client or missing user info leaves userId and accountId at their previous values;
        // otherwise accountId becomes name + "@" + userId.
        UserInfo userInfo = client != null? client.getUserInfo(): null;
        if ( userInfo != null )
        {
            this.userId = userInfo.getUserId();
            this.accountId = userInfo.getName() + "@" + userInfo.getUserId();
        }

        // Runs whether or not user info was found, so the config always holds the token provider's
        // current access token after setup.
        this.getConfig().setAccessToken(tokenManager.getAccessToken());
    }
    
    /**
     * Creates the client, records the user, and locates the top folder: a named bucket is searched
     * page by page in the root listing, then looked up by name, then created after a 404;
     * "$AppRoot" switches the client to app-root mode instead. CloudException2 and its subtypes
     * pass through unchanged; any other exception is logged and wrapped in CloudInitException.
     */
    public String login() throws CloudInitException, CloudLoginException
    {
        String sContext = Log.getTag();
        try
        {
            this.apiClient = createApiClient();

            // setup current user Id, Account Id, etc
            this.setupClient(this.apiClient);

            StorageObject object = null;
            String sFolderId = null;
            
            // The equals call needs a non-null bucketName, which the base constructor reads from
            // the session.
            if(!bucketName.equals("$AppRoot")) { // NOT $AppRoot
                
                do
                {
                    // An empty path lists the root; sFolderId carries the page token and is null
                    // for the first page.
                    StoragePage folderPage = apiClient.listPage("", sFolderId);
                    for (StorageObject obj:folderPage.getItems())
                    {
                        if (obj.getName().equals(bucketName))
                        {
                            object = obj;
                            // This break only leaves the for loop; the check just below stops the
                            // paging loop too.
                            break;
                        }
                    }
                    
                    if (object != null)
                    {
                        break;
                    }
                    
                    // A null next-page token ends the scan with object still null if no page held
                    // the name.
                    sFolderId = folderPage.getNextPageToken();
                }
                while(sFolderId != null);
                
                if(object == null)
                {   
                    // Look up for bucket by name
                    StorageObject bucketObject = null;
                    try {
                        // A 404 leaves bucketObject null so the folder is created below; any other
                        // HTTP status aborts login with CloudLoginException.
                        bucketObject = apiClient.getFolder(bucketName);
                    }
                    catch(HttpStatusException hex) {
                        if(hex.getStatusCode() == 404)
                        {
                            // To be created
                            if(debug)
                            {
                                logMessage(sContext, "Bucket does not exist: " + bucketName + ". To be created...");
                            }
                        }
                        else
                        {
                            String sError = "Failed to get detail of bucket: " + bucketName;
                            logMessage(sContext, sError);
                            throw new CloudLoginException(Log.format(sContext, sError));
                        }
                    }
                    
                    if(bucketObject == null)
                    {
                        // Creates the folder directly under the root, identified by the empty
                        // path.
                        bucketObject = apiClient.createFolder("", bucketName);
                        
                        if(verbose)
                        {
                            logMessage(sContext, "Default bucket is created successfully, file ID: " + bucketObject.getId());
                        }
                    }
                    else if(verbose) {
                        logMessage(sContext, "Default bucket already exists under approot, file ID: " + bucketObject.getId());
                    }
                    
                    // bucketObject can only be null here if createFolder returned null.
                    if(bucketObject != null) {
                        object = bucketObject;
                    }
                    else {
                        String sError = "Failed to create new bucket under app root. Login failed.";
                        logMessage(sContext, sError);
                        throw new CloudLoginException(Log.format(sContext, sError));
                    }
                }                
            }
            else { // $AppRoot
                // enable the app root mode from now on
                this.apiClient.setAppRootEnabled(true);

                // get app root folder
                object = apiClient.getFolder("");
                
                if(object == null) {
                    String sError = "Failed to create app root. Login failed.";
                    logMessage(sContext, sError);
                    throw new CloudLoginException(Log.format(sContext, sError));                
                }
                else if(verbose) {
                    logMessage(sContext, "App Root folder is found, file ID: " + object.getId());
                }
            }

            // From now on every operation with an empty parent path uses this id as the parent.
            topDirFolderId = object.getId();

            logMessage(sContext, "sTopDirFolderId: " + topDirFolderId);
            
            if (object != null)
            {
                // The top attribute has an empty path and name, and its parent id is that of the
                // top folder's own parent.
                this.topDirAttribute = new OneDriveFileAttribute(object.getParentId(), object, "", "");
            }
            else
            {
                this.topDirAttribute = null;
            }

            // report the available space in login
            if (debug)
            {
                // An extra remote call made only in debug mode, just to log the free space.
                long available = apiClient.getStorageAvailable();
                
                logMessage(sContext, "Space available: " + available);
            }

            // Returns the success text including the account id set by setupClient.
            return this.getLoginSuccessMessage();
        }
        catch(CloudException2 e)
        {
            throw e;
        }
        catch(Exception e)
        {
            String sMessage = this.getLoginFailedMessage();
            logException(sContext, sMessage, e);
            // buildMessage adds the cause to the failure text before it is wrapped.
            throw new CloudInitException(Log.format(sContext, buildMessage(sMessage, e)), e);
        }
    }
    
    public OneDriveClient getApiClient()
    {
        return apiClient;
    }
    
    public String getUserId()
    {
        return userId;
    }
    
    public String getAccountId()
    {
        return accountId;
    }
    
    /**
     * The top folder id serves as the inbox id.
     */
    @Override
    public String getInboxId()
    {
        return topDirFolderId;
    }
    
    @Override
    public PersistentCache getCache()
    {
        return cache;
    }

    /**
     * Wraps HTTP failures in CloudException2; in debug mode it also logs the message and prints
     * the stack trace.
     */
    public long getSpaceAvailable() throws CloudException2
    {
        try
        {
            long available = apiClient.getStorageAvailable();
            return available;
        }
        catch(HttpStatusException e)
        {
            String sContext = Log.getTag();
            String sMessage = e.getMessage();
            
            if (debug)
            {
                logMessage(sContext, sMessage);
                
                e.printStackTrace();
            }
            
            throw new CloudException2(Log.format(sContext, sMessage), e);
        }
    }
    
    @Override
    @SneakyThrows
    protected synchronized FolderIterator listPath(final String path, String folderId, boolean isDeleted, boolean listAll)
    {
        String sContext = Log.getTag();
        if (verbose)
        {
            logMessage(sContext, path);
        }
        
        // startTime is only read when timing is on, so it stays 0 otherwise.
        long startTime = timing? System.nanoTime(): 0;
        
        FolderIterator foi = null;
        String sPath = path;
        try
        {
            String sSharedId = null;
            // A non-empty path that is not a directory gets a file iterator opened from the path
            // alone, with no folder id and no cache lookup.
            if (!sPath.equals("") && !isDirectory(sPath))
            {
                foi = OneDriveFolderIterator.open(null, sPath);
                return foi;
            }

            // the top dir for an empty path, else the id the cache holds for the folder
            if (folderId == null) folderId = sPath.equals("") ? this.topDirFolderId : cache.get(sPath).getId();
            
            try
            {
                // Any failure while building the iterator or attaching this manager is rethrown as
                // CloudException2 naming the path.
                foi = new OneDriveFolderIterator(folderId, path, false, isDeleted, listAll);
                ((OneDriveFolderIterator)foi).setCloudManager(this);
            }
            catch(Exception e)
            {
                String sMessage = "Failed to list path: " + path;
                if (debug)
                {
                    logMessage(sContext, sMessage);
                    e.printStackTrace();
                }
                
                throw new CloudException2(Log.format(sContext, sMessage), e);
            }
            
            return foi;
        }
        finally
        {
            if (timing)
            {
                long cost = System.nanoTime() - startTime;
                
                // Nanoseconds divided by 1,000,000 give whole milliseconds; for example 2,500,000
                // ns logs as 2ms.
                logMessage(sContext, "takes " + cost / 1000000 + "ms to complete.");
            }
        }
    }

    @Override
    public CloudSession getConfig()
    {
        return session;
    }

    @Override
    public synchronized InputStream openInputStream(String sParent, String sFileName) throws CloudException2
    {
        String sContext = Log.getTag();
        
        long startTime = timing? System.nanoTime(): 0;
        
        // A null parent skips the is-file check.
        if (sParent != null && !isFile(sParent, sFileName))
        {
            String sMessage = "Target is not a file, sParent=" + sParent + ", sName=" + sFileName;
            logMessage(sContext, sMessage);
            throw new CloudException2(Log.format(sContext, sMessage));
        }

        String sFullname = pathResolver.resolve(sParent, sFileName);
        if (verbose)
        {
            logMessage(sContext, sFullname);
        }
        
        InputStream in = null;
        
        try
        {
            OneDriveFileAttribute cachedObject = null;
            
            if (cachedObject == null)
            {
                // The cache is tried first; getFileAttribute is only asked when this record is
                // missing or invalid.
                cachedObject = (OneDriveFileAttribute) cache.get(sFullname);
            }
            
            if (cachedObject == null || !cachedObject.isValid())
            {
                // Obtain the attribute when the cache has no valid record
                cachedObject = (OneDriveFileAttribute) getFileAttribute(sParent, sFileName);
            }
            
            // Still missing or invalid after the fallback means there is no item id to download.
            if (cachedObject == null || !cachedObject.isValid())
            {
                String sMessage = "Failed to obtain FileAttribute, sPath: " + sFullname + ". getInputStream() failed.";
                logMessage(sContext, sMessage);
                throw new CloudException2(Log.format(sContext, sMessage));
            }
            
            String fileId = cachedObject.getId();

            in = apiClient.openDownload(fileId);

            // With progress on, the raw stream reports progress and is then buffered with 0x40000
            // bytes (256 KiB); in every case the outermost wrapper is an ObsInputStream given the
            // shared path locks.
            if (isProgressEnabled())
            {
                in = new ProgressInputStream(in, progressListener);
                in = new BufferedInputStream(in, 0x40000);
            }
            
            in = new ObsInputStream(in, pathLocks);
        }
        catch (Exception e)
        {
            // The catch also takes the CloudException2 thrown above, so that failure reaches the
            // caller wrapped a second time, with the path added.
            String sMessage = "Failed to getInputStream of file: " + sFullname;
            logException(sContext, sMessage, e);
            throw new CloudException2(Log.format(sContext, buildMessage(sMessage, e)), e);
        }
        finally
        {
            if (timing)
            {
                long cost = System.nanoTime() - startTime;
                
                logMessage(sContext, "Takes " + cost / 1000000 + "ms to complete.");
            }
        }

        return in;
    }

    @Override
    public synchronized OutputStream getOutputStream(String sTargetPathName, String sTargetFileName) throws CloudException2
    {
        // Passes -1 as the timestamp.
        return this.createOutputStream(sTargetPathName, sTargetFileName, -1);
    }

    /**
     * Validates the target, creates missing parent folders, picks the parent item id, and returns
     * the write end of a pipe while a new thread runs OneDriveUploadTask on the other end. The
     * upload proceeds after this method returns, so its errors do not surface from this call.
     */
    public synchronized OutputStream createOutputStream(String sTargetPathName, String sTargetFileName, long tmstamp) throws CloudException2
    {
        String sContext = Log.getTag();
    
        long startTime = timing? System.nanoTime(): 0;
        
        String sTargetDir = pathResolver.normalize(sTargetPathName);
        // A null directory becomes the empty string, which stands for the top folder.
        if (sTargetDir == null)
        {
            sTargetDir = "";
        }
        
        // resolve returning null or an empty string means there is no file name, and both cases
        // throw.
        String sTargetPath = pathResolver.resolve(sTargetDir, sTargetFileName);
        if (sTargetPath == null)
        {
            String sMessage = "Null target file name.";
            logMessage(sContext, sMessage);
            throw new CloudException2(Log.format(sContext, sMessage));
        }
        
        if ("".equals(sTargetPath))
        {
            String sMessage = "Empty target file name.";
            logMessage(sContext, sMessage);
            throw new CloudException2(Log.format(sContext, sMessage));
        }
      
        if (verbose)
        {
            logMessage(sContext, sTargetPath);
        }
        
        try
        {
            // Create target directory if it does not exist
            if (!sTargetDir.equals("") && !exists(sTargetDir))
            {
                // Creates every missing ancestor; it must run before the cache lookup below, which
                // needs a valid record for the directory.
                mkdirs(sTargetDir);
            }
    
            OneDriveFileAttribute cachedObject = null;

            if (!sTargetDir.equals(""))
            {
                // mkdirs or an earlier listing must have left a valid record for the directory,
                // otherwise the upload cannot get a parent id.
                cachedObject = (OneDriveFileAttribute) cache.get(sTargetDir);
                
                if (cachedObject == null || !cachedObject.isValid())
                {
                    String sMessage = "Failed to get the File object from cache, sTargetDir: " + sTargetDir;
                    logMessage(sContext, sMessage);
                    throw new CloudException2(Log.format(sContext, sMessage));
                }
            }

            // For example, target "a/b.txt" uses the id cached for "a", while "b.txt" with an
            // empty directory uses the top folder id.
            String toParentFolderId = (cachedObject == null)? topDirFolderId: cachedObject.getId();
            if (toParentFolderId == null || toParentFolderId.length() == 0) throw new CloudException2(Log.format(sContext, "Invalid parent file id."));
            
            // Create pipe so that bytes written to OutputStream will be forwarded into InputStream,
            // where the InputStream is read by different thread to upload file to OneDrive.
            PipedOutputStream fos = new PipedOutputStream(true);
            
            // The task receives the pipe, the parent id, the bare file name, the timestamp (-1
            // when called from getOutputStream) and the full path.
            OneDriveUploadTask uploadTask = new OneDriveUploadTask(this, fos, sContext, toParentFolderId, sTargetFileName, tmstamp, sTargetPath);

            // The thread is named by the log context and the target path.
            Thread uploadThread = new Thread(uploadTask, sContext + ": " + sTargetPath);
            uploadThread.start();

            return fos;
        }
        finally
        {
            if (timing)
            {
                long cost = System.nanoTime() - startTime;
                
                // Unlike the other timed methods, this one prints the timing to standard output
                // instead of calling logMessage.
                System.out.println(Log.format(sContext, "Takes " + cost / 1000000 + "ms to complete."));
            }
        }
    }
    @Override
    public synchronized boolean mkdirs(String sPath) throws CloudException2
    {
        String sContext = Log.getTag();
        if (verbose)
        {
            logMessage(sContext, sPath);
        }
        
        long startTime = timing? System.nanoTime(): 0;
        
        if (sPath == null)
        {
            String sMessage = "Directory cannot be null.";
            logMessage(sContext, sMessage);
            throw new CloudException2(Log.format(sContext, sMessage));
        }
        
        // The empty path is the top folder, which login already guaranteed.
        if ("".equals(sPath))
        {
            return true;
        }
        
        String sSeparator = getSeparator();
        
        String sFullPath = pathResolver.normalize(sPath);
        
        sFullPath = sFullPath != null?sFullPath:"";
        
        // Strips one trailing separator, so "a/b/" becomes "a/b" before it is split into parent
        // "a" and name "b".
        if (sFullPath.endsWith(sSeparator))
        {
            sFullPath = sFullPath.substring(0, sFullPath.length() - 1);
        }
        
        String sParent = com.ixdaria.afc.util.PathUtil.getParent(sFullPath);
        String sFolderName = com.ixdaria.afc.util.PathUtil.getName(sFullPath);
        // A path with no parent, such as "b", gets the empty parent and so is created under the
        // top folder.
        sParent = sParent != null? sParent: "";
    
        try
        {
            // Check whether path is already there in cloud
            if (exists(sParent, sFolderName))
            {
                // An existing path returns false, and the recursion also stops at the first
                // existing ancestor.
                return false;
            }

            // Create parent path
            mkdirs(sParent);

            OneDriveFileAttribute attribute = null;
            
            String sMessage;
    
            // For example, for "a/b/c" with only "a" present, the recursive call creates "a/b"
            // first, then "c" is created under the id just cached for "a/b".
            String sParentFileId = "";
            if (!sParent.equals(""))
            {  
                attribute = (OneDriveFileAttribute) cache.get(sParent);
                if (attribute != null && attribute.isValid())
                {
                    // A parent that exists but is not a directory yields false and nothing is
                    // created.
                    if (attribute.getType() != FileType.DIRECTORY)
                    {
                        if (debug)
                        {
                            logMessage(sContext, "Parent path is not directory, path: " + attribute.getPath());
                        }
                        
                        return false;
                    }
                    
                    sParentFileId = attribute.getId();
                }
                else
                {
                    // This shall not happen after mkdirs(sParent) is executed
                    sMessage = "Abnormal parent path not exists: " + sParent;
                    // After the recursive mkdirs the parent record must be valid, so its absence
                    // is reported as an error.
                    throw new CloudException2(Log.format(sContext, sMessage));
                }
            }
            else    // Being the top directory
            {
                // An empty parent uses the top folder id, and attribute stays null, so no
                // reference count is increased.
                sParentFileId = topDirFolderId;
            }

            // Create the directory on cloud
            StorageObject entry = apiClient.createSubFolder(sParentFileId, sFolderName);
            
            // Increase reference count of parent path
            if (attribute != null)
            {
                // The parent's reference count follows its known children; delete decrements it
                // and uses a positive count to decide whether to recheck a folder's contents.
                attribute.incrementReferenceCount();
            }
            
            // The new record stores the parent id, the remote entry, the full path and the folder
            // name.
            attribute = new OneDriveFileAttribute(sParentFileId, entry, sFullPath, sFolderName);
            
            cache.put(sFullPath, attribute, true);
            return true;
        }
        catch (ObsAccessException oex)
        {
            // Rethrown unchanged so that a quota error raised in a nested mkdirs call is not
            // wrapped again at each level.
            throw oex;
        }
        catch (Exception e)
        {
            String sMessage = "Failed to mkdirs, path: " + sPath;
            logException(sContext, sMessage, e);
      
            // for quota exceed, convert it to OBS Exception
            if (e instanceof HttpStatusException &&
                ((HttpStatusException)e).getStatusCode() == 507 &&
                ((HttpStatusException)e).getErrorCode().equals("resource_quota_exceeded"))
            {
                // Only HTTP 507 with error code resource_quota_exceeded becomes
                // ObsAccessException; all other failures become CloudException2.
                throw new ObsAccessException(this.getServiceType().name(), "OneDrive quota exceeded", e);
            }
          
            throw new CloudException2(Log.format(sContext, buildMessage(sMessage, e)), e);
        }
        finally
        {
            if (timing)
            {
                long cost = System.nanoTime() - startTime;
                logMessage(sContext, "Takes " + cost / 1000000 + "ms to complete.");
            }
        }
    }

    @Override
    public boolean renameTo(String sFromParent, String sFromName, String sToParent, String sToName) throws CloudException2
    {
        String sContext = Log.getTag();
    
        long startTime = timing? System.nanoTime(): 0;
    
        if (verbose)
        {
            logMessage(sContext, "From " + joinPath(sFromParent, sFromName) + " to " + joinPath(sToParent, sToName));
        }

        boolean hasChanged = false;
        
        String sFromParentPathName = pathResolver.normalize(sFromParent);
        String sFromFullPathName = pathResolver.resolve(sFromParent, sFromName);

        String sToParentPathName = pathResolver.normalize(sToParent);
        String sToFullPathName = pathResolver.resolve(sToParent, sToName);
    
        // Null parents become the empty string so that the comparisons and invalidations below
        // work on the top folder.
        if (sFromParentPathName == null) sFromParentPathName = "";
        if (sToParentPathName == null) sToParentPathName = "";
        
        // Equal full paths return true without any remote call.
        if (sToFullPathName.equals(sFromFullPathName))
        {
            String sMessage = "No need to move as \"ToPath\" is the same as \"FromPath\".";
            logMessage(sContext, sMessage);
            return true;
        }
        
        try
        {
            // Check file/folder under source path --- Start
            FileAttribute attribute = getFileAttribute(sFromFullPathName);
            // A missing source returns false and leaves the cache untouched.
            if (attribute == null)
            {
                String sMessage = "Source path return null in getFileAttribute()";
                logMessage(sContext, sMessage);
                return false;
            }
        
            String sMessage;
    
            // Every type other than FILE is treated as a folder, and only the first listing entry
            // is needed to find it non-empty.
            if (attribute.getType() != FileType.FILE)
            {
                // Check whether folder is empty
                FolderIterator fi = listFolder(sFromFullPathName);
                boolean hasContent = false;
                if (fi.hasNext())
                {
                    hasContent = true;
                }
        
                if (hasContent)
                {
                    sMessage = "Source path is a non-empty directory: " + sFromFullPathName;
                    logMessage(sContext, sMessage);
                    return false;
                }
            }
            // Check file/folder under source path --- End

            // Check file/folder under target path --- Start
            if (!sToParentPathName.equals("") && !exists(sToParentPathName))
            {
                // Create target path if it does not exist
                mkdirs(sToParentPathName);
            }
            else
            {
                // Reached when the target parent is the top folder or already exists; a parent
                // just created by mkdirs is not checked for the target.
                if (exists(sToFullPathName))
                {
                    sMessage = "Target already exists, path: " + sToFullPathName;
                    logMessage(sContext, sMessage);
                    return false;
                }
            }
            // Check file/folder under target path --- End
            
            // Clear invalid cache object
            hasChanged = true;
            
            // hasChanged stays true until the move succeeds, so the finally block invalidates the
            // parent listings if anything below throws or the move returns no result.
            cache.remove(sFromFullPathName);
            
            // Get cloud file id of the destination path
            OneDriveFileAttribute toParentAttribute = sToParentPathName.equals("") ? topDirAttribute : (OneDriveFileAttribute) cache.get(sToParentPathName);

            // An empty target parent uses the top attribute from login; any other parent needs a
            // valid cache record to supply its id.
            if (toParentAttribute == null || !toParentAttribute.isValid())
            {
                sMessage = "fail to obtain instance of OneDriveFileAttribute, path: " + sToParentPathName;
                logMessage(sContext, sMessage);
                throw new CloudException2(Log.format(sContext, sMessage));
            }
            
            String sToParentFileId = toParentAttribute.getId();
            String sFromFileId = null;

            // Get cloud file id of the source path
            if (attribute instanceof OneDriveFileAttribute)
            {
                sFromFileId = ((OneDriveFileAttribute)attribute).getId();
            }
            else
            {
                // Only an OneDriveFileAttribute carries the remote id that the move needs.
                throw new CloudException2(Log.format(sContext, "No instanceof OneDriveFileAttribute."));
            }

            // Move and rename file/folder to destination path
            StorageObject result = null;
            // The same name uses a plain move, and a different name uses move-and-rename; for
            // example a/x.txt to b/y.txt renames, while a/x.txt to b/x.txt only moves.
            if (!sToName.equals(sFromName))
            {
                result = apiClient.moveAndRename(sFromFileId, sToParentFileId, sToName);
            }
            else
            {
                result = apiClient.move(sFromFileId, sToParentFileId);
            }

            if (result != null)
            {
                // Cache the new record
                OneDriveFileAttribute newAttribute = new OneDriveFileAttribute(result.getParentId(), result, sToFullPathName, sToName);
                // The new record takes its parent id from the server's result, not from the parent
                // attribute.
                cache.put(sToFullPathName, newAttribute);
                hasChanged = false;
            }
            else
            {
                logMessage(sContext, "This request has not been renamed, sFromPath: " + sFromFullPathName + ", sToPath: " + sToFullPathName);
            }

            // A null result returns false with hasChanged still true, so both parent listings are
            // invalidated.
            return result != null;
        }
        catch(Exception e)
        {
            String sMessage = "Failed in renaming file, sFromParent: " + sFromParent + ", sFromName: " + sFromName
                            + ", sToParent: " + sToParent + ", sToName: " + sToName;
            logException(sContext, sMessage, e);
            throw new CloudException2(Log.format(sContext, buildMessage(sMessage, e)), e);
        }
        finally
        {
            // Runs only after a failure or a null result; the target parent is invalidated
            // separately only when it differs from the source parent.
            if (hasChanged)
            {
                // Clear invalid cache object
                cache.invalidate(sFromParentPathName);
                
                if (!sToParentPathName.equals(sFromParentPathName))
                {
                    cache.invalidate(sToParentPathName);
                }
            }
            
            if (timing)
            {
                long cost = System.nanoTime() - startTime;
                logMessage(sContext, "Takes " + cost / 1000000 + "ms to complete.");
            }
        }
    }

    @Override
    public synchronized boolean delete(String sPathName, String sFileName) throws CloudException2
    {
        String sContext = Log.getTag();
    
        long startTime = timing? System.nanoTime(): 0;
      
        String sSeparator = getSeparator();
        String sParentPathName = pathResolver.normalize(sPathName);
        String sFullPathName = pathResolver.resolve(sParentPathName, sFileName);
      
        if (sParentPathName == null)
        {
            sParentPathName = "";
        }

        if (verbose)
        {
            logMessage(sContext, sFullPathName);
        }
        
        if (sFullPathName == null)
        {
            String sMessage = "Null file name.";
            logMessage(sContext, sMessage);
            throw new CloudException2(Log.format(sContext, sMessage));
        }

        // The top folder itself, given as an empty path or a lone separator, is never deleted;
        // those paths fall through to the exception at the end.
        if (!"".equals(sFullPathName) && !sSeparator.equals(sFullPathName))
        {
            try
            {
                // Check existence of the target
                if (!exists(sPathName, sFileName))
                {
                    // Missing targets return false before any lock is taken.
                    logMessage(sContext, "Target path does not exists [" + sFullPathName + "]");
                    return false;
                }

                // Lock the file name while the cache record and the remote target are checked and deleted
                pathLocks.lock(sFullPathName);

                // The lock is released explicitly before each throw or early return below, and
                // once at the end of each branch.
                OneDriveFileAttribute cachedObject = (OneDriveFileAttribute) cache.get(sFullPathName);
                if (cachedObject == null || !cachedObject.isValid())
                {
                    pathLocks.unlock(sFullPathName);
                    
                    String sMessage = "Abnormal failure in getting record from cache, path: " + sFullPathName;
                    logMessage(sContext, sMessage);

                    throw new CloudException2(Log.format(sContext, sMessage));
                }

                // Check parent's cache record
                OneDriveFileAttribute parentObject = (OneDriveFileAttribute) cache.get(sParentPathName);
                
                boolean isCacheInvalidated = false;

                boolean isDirectory = (cachedObject.getType() == FileType.DIRECTORY);
                if (!isDirectory)   // Target is a file
                {
                    String sFileId = cachedObject.getId();

                    // Only in debug mode is the cached parent id compared with the parent's
                    // current id, and a mismatch is only logged.
                    if (debug)
                    {
                        String sParentFileId = null;
                        
                        if (!sParentPathName.equals(""))
                        {
                            sParentFileId = ((OneDriveFileAttribute)cache.get(sParentPathName)).getId();
                        }
                        else
                        {
                            sParentFileId = topDirFolderId;
                        }
                        
                        if (!cachedObject.getParentId().equals(sParentFileId))
                        {
                            logMessage(sContext, "Mismatch parent ID, File ID of cache of parent " + sParentPathName + ": " + sParentFileId
                                    + ", parent file ID record in cache of path " + sFullPathName + ": " + cachedObject.getParentId());
                        }
                    }

                    // result stays false unless the remote delete succeeds.
                    boolean result = false;
                    try
                    {
                        apiClient.deleteItem(sFileId);
                        result = true;
                        isCacheInvalidated = true;
                        
                        if (parentObject != null)
                        {
                            parentObject.decrementReferenceCount();
                        }
                        else
                        {
                            logMessage(sContext, "Failed to get parent's FileAttribute from cache for path: " + sParentPathName + ". Skipped decrementCount()");
                        }
                    }
                    catch (Exception e)
                    {
                        // A remote 404 is treated as already gone: the method logs it and returns
                        // false instead of throwing, and the finally below invalidates the parent
                        // listing.
                        if(e instanceof HttpStatusException
                        && ((HttpStatusException)e).getStatusCode()==404)
                        {
                            logException(sContext, "Target path does not exist [" + sFullPathName + "]", e);
                            result = false;
                        }
                        else {
                            pathLocks.unlock(sFullPathName);

                            String sMessage = "Failed in delete file, path: " + sFullPathName;
                            logException(sContext, sMessage, e);
                            
                            throw new CloudException2(Log.format(sContext, buildMessage(sMessage, e)), e);
                        }
                    }
                    finally
                    {
                        // After a successful delete only the target's record is dropped; otherwise
                        // the parent listing is invalidated so it is reloaded from the server.
                        if (!isCacheInvalidated)
                        {
                            cache.invalidate(sParentPathName);
                        }
                        else
                        {
                            cache.remove(sFullPathName);
                        }
                    }

                    pathLocks.unlock(sFullPathName);
                    return result;
                }
                else    // Target is a folder
                {
                    String sFileId = cachedObject.getId();

                    if (debug)
                    {
                        String sParentFileId = null;
                        
                        if (!sParentPathName.equals(""))
                        {
                            sParentFileId = ((OneDriveFileAttribute)cache.get(sParentPathName)).getId();
                        }
                        else
                        {
                            sParentFileId = topDirFolderId;
                        }

                        if (!cachedObject.getParentId().equals(sParentFileId))
                        {
                            logMessage(sContext, "Mismatch parent ID, File ID of cache of parent " + sParentPathName + ": " + sParentFileId
                                    + ", parent file ID record in cache of path " + sFullPathName + ": " + cachedObject.getParentId());
                        }
                    }

                    // Set only when the server confirms children, so the finally block then leaves
                    // the cache unchanged.
                    boolean isFolderNonEmpty = false;

                    boolean result = false;
                    try
                    {
                        // If folder is checked to be non-empty in cache, but its actual file list is being checked to ensure correctness
                        if (cachedObject.getReferenceCount() > 0)
                        {
                            // Log the non-empty folder from cache file record
                            logMessage(sContext, "Cache record shows the folder [" + sFullPathName + "] is non-empty: " + cachedObject.getReferenceCount());
                            
                            // A positive cached count triggers a remote check of the child count;
                            // a count of zero goes straight to the delete without asking.
                            StorageObject onedriveFolder = apiClient.getFolder(sFileId);
                            
                            // For example, a cached count of 2 and a remote child count of 0 means
                            // the cached count is stale, so the delete proceeds.
                            if (onedriveFolder.getChildCount() > 0)
                            {
                                pathLocks.unlock(sFullPathName);
                                logMessage(sContext, "Target directory is non-empty, path: " + sFullPathName);
                                
                                isFolderNonEmpty = true;
                                return false;
                            }
                            else
                            {
                                logMessage(sContext, "Folder " + sFullPathName + " has been re-confirmed to be empty. Proceed deleting...");
                            }
                        }

                        // Only an empty folder gets here, judged either by the cached count or by
                        // the remote recheck.
                        apiClient.deleteItem(sFileId);
                        result = true;
                        isCacheInvalidated = true;
                        
                        if (parentObject != null)
                        {
                            parentObject.decrementReferenceCount();
                        }
                        else
                        {
                            logMessage(sContext, "Failed to get parent's FileAttribute from cache for path: " + sParentPathName + ". Skipped decrementCount()");
                        }
                    }
                    catch (Exception e)
                    {
                        if(e instanceof HttpStatusException
                        && ((HttpStatusException)e).getStatusCode()==404)
                        {
                            logException(sContext, "Target path does not exist [" + sFullPathName + "]", e);
                            result = false;
                        }
                        else {
                            pathLocks.unlock(sFullPathName);

                            String sMessage = "Failed to delete directory, sPath: " + sFullPathName + ", sFileId: " + cachedObject.getId();
                            logException(sContext, sMessage, e);
                            
                            throw new CloudException2(Log.format(sContext, buildMessage(sMessage, e)), e);
                        }
                    }
                    finally
                    {
                        // A folder found non-empty keeps both its own record and the parent
                        // listing.
                        if (!isFolderNonEmpty)
                        {
                            if (!isCacheInvalidated)
                            {
                                cache.invalidate(sParentPathName);
                            }
                            else
                            {
                                cache.remove(sFullPathName);
                            }
                        }
                    }

                    pathLocks.unlock(sFullPathName);
                    return result;
                }
            }
            finally
            {
                if (timing)
                {
                    long cost = System.nanoTime() - startTime;
                    
                    logMessage(sContext, "Takes " + cost / 1000000 + "ms to complete.");
                }
            }
        }

        // Reached only for an empty or separator-only full path.
        String sMessage = "Empty source file name, " + sFileName;
        logMessage(sContext, sMessage);

        // Throw exception
        throw new CloudException2(Log.format(sContext, sMessage));
    }

    @Override
    public synchronized void clearCache()
    {
        super.clearCache();
        resetLoggedIn();
        
        // The cache is null when the manager was built without the full constructor.
        if (this.cache != null)
        {
            this.cache.clear();
        }
    }
    
    private void resetLoggedIn()
    {
        this.loggedIn = false;
    }
    
    /**
     * Used to label the quota exception thrown by mkdirs.
     */
    protected DestinationType getServiceType()
    {
      return DestinationType.OneDrive;
    }
}
