/*
 * Presents a mail server's folder and item tree as a file system, so paths can be listed, read,
 * written, created, moved and deleted. The constructor logs in once through login(), which builds
 * the ExchangeService connection and finds the inbox folder id. It then builds the persistent
 * attribute cache, the service handler and the path-to-folder-id converter around that same
 * service. Path operations normalize paths through pathResolver, read and update the shared cache
 * of ExchangeAttribute records, and call the service directly. Attribute lookups, listings,
 * downloads and user lists are run as tasks through taskRunner, and uploads hand back a piped
 * stream that a daemon thread drains.
 */
package com.ixdaria.exchange;

import com.ixdaria.restore.BackupLogger;
import com.ixdaria.restore.CloudException2;
import com.ixdaria.restore.LoginFailedException;

import com.ixdaria.afc.io.ProgressInputStream;
import com.ixdaria.afc.util.StringUtil;
import com.ixdaria.ani.fsutil.FileType;
import com.ixdaria.ani.fsutil.FolderIterator;
import com.ixdaria.afc.util.UtilException;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import lombok.SneakyThrows;

import org.apache.http.HttpHost;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;

public class ExchangeManager
    extends AbstractFileManager
    implements FileManager, ExchangeItemStore
{
    /**
     * Service response codes grouped as meaning the server is busy; static, so every instance
     * shares the same list.
     */
    static List busyErrorCodes = Arrays.asList("ErrorServerBusy", "ErrorTooManyObjectsOpened");
    /**
     * Service response codes grouped as transient server failures, shared by every instance like
     * busyErrorCodes.
     */
    static List transientErrorCodes =
        Arrays.asList("ErrorADUnavailable", "ErrorInsufficientResources", "ErrorInternalServerTransientError");
    /**
     * Access settings that supply the user name, password, proxy, account id and selected object
     * types; login() may write the account id back into it.
     */
    protected AccessInfo config;
    /**
     * Set from login(), which either returns true or throws, so once construction completes this
     * is true.
     */
    private boolean loggedIn;
    /**
     * Mailbox the manager acts on; login() replaces it with the login user name when no account is
     * selected or the configured id is null or empty.
     */
    protected String accountId;
    /**
     * Set only by login(), when impersonating and no account was selected; the config's account id
     * is then left untouched.
     */
    protected boolean deferredLogin = false;
    /**
     * Unique id of the inbox folder, found during login; delete() compares a child's parent id
     * against it when the parent path is the root.
     */
    private String inboxId;

    /**
     * Connection created by login(); setStorageDir, the cache, the handler and folderIdLookup are
     * all wired to this instance in the constructor.
     */
    ExchangeService service;
    /**
     * Reset to null on every login() so no mailbox choice carries over from an earlier session.
     */
    protected ExchangeMailbox selectedUser;
    private ExchangeMailbox cachedUser;
    ExchangeHandler handler;
    /**
     * Request timeout in milliseconds, read from properties before login() because login() passes
     * it to the ExchangeService it builds.
     */
    private final int timeout;
    /**
     * Runs the download, attribute lookup, listing and user-list tasks; the constructor uses the
     * one it is given or builds one bound to this manager.
     */
    protected RetryController taskRunner;
    /**
     * Turns a slash path into a FolderId through the live service; built last in the constructor
     * because it needs the service login() created.
     */
    protected ExchangePathConverter folderIdLookup;
    /**
     * Result of the last full mailbox search, returned as is by later searches until one forces a
     * refresh.
     */
    protected List cachedMailboxes;
    /**
     * When true, login() lists users instead of setting an impersonation header for a different
     * account id.
     */
    boolean impersonating = false;

    /**
     * Builds a non-impersonating manager with a default retry controller.
     */
    public ExchangeManager(AccessInfo config, File storageDir, com.ixdaria.afc.util.Options options,
        BackupLogger logger, ExchangeListener listener)
    {
        this(config, storageDir, options, logger, listener, false);
    }

    /**
     * Passes a null controller, which makes the full constructor build its own RetryController.
     */
    protected ExchangeManager(AccessInfo config, File storageDir, com.ixdaria.afc.util.Options options,
        BackupLogger logger, ExchangeListener listener, boolean impersonating)
    {
        this(config, storageDir, options, logger, listener, impersonating, null);
    }

    @SneakyThrows
    protected ExchangeManager(AccessInfo config, File storageDir, com.ixdaria.afc.util.Options options,
        BackupLogger logger, ExchangeListener listener, boolean impersonating, RetryController tr)
    {
        super(storageDir, options, logger, listener, new NullCacheEntry(ExchangeManager.class.getSimpleName()));

        try
        {
            // A UtilException while reading the timeout property is wrapped in CloudException2, so
            // the manager is never built without a timeout.
            timeout = com.ixdaria.afc.util.PropertyUtil.getInt(Defaults.TIMEOUT_MS, false);
        }
        catch (UtilException e)
        {
            throw new CloudException2(e);
        }

        this.taskRunner = tr == null ? new RetryController(this) : tr;
        // Binds the inherited path resolver to this manager before any path is resolved.
        pathResolver.setOwner(this);

        this.config = config;
        // A null or empty object-type list is rejected before any network call; for example a list
        // of size 0 fails the size check and throws ExchangeConfigException.
        if (config.getObjectTypes() == null || config.getObjectTypes().size() < 1)
        {
            String message = "[ExchangeManager.<init>] No Exchange object type is selected";

            if (verbose)
            {
                System.out.println(message);
            }

            throw new ExchangeConfigException(config, message);
        }

        // Starting account id; login() may overwrite it with the user name.
        accountId = config.getAccountId();

        this.impersonating = impersonating;
        // login() throws instead of returning false, so a failed login aborts construction.
        loggedIn = login();
        if (debug)
        {
            if (loggedIn)
            {
                // When impersonating, the login user name is printed, because the account id may
                // have been replaced by that name anyway.
                System.out.println("Login successfully, Account ID: " + (impersonating ? config.getUserName() : accountId));
            }
        }

        service.setStorageDir(storageDir);
        // The cache is keyed by path and stores ExchangeAttribute records under getCacheRoot();
        // this manager is passed as both of its owner arguments.
        cache = new PersistentCacheFactory(this, this, ExchangeAttribute.class, getCacheRoot());
        setHandler(new ServiceHandler(service, this, accountId));
        // Shares the service instance with the handler and the cache built above.
        folderIdLookup = new ExchangePathConverter(service);
    }

    /**
     * Builds a fresh service for the fixed web-service endpoint, caps the connection pool at 20
     * per route and 20 in total, selects the 2013 protocol version and applies any proxy, then
     * settles accountId and the inbox id. It returns true or throws: a response code of
     * ErrorImpersonateUserDenied becomes ImpersonationDeniedException, and any other
     * ExchangeServiceException becomes LoginFailedException.
     */
    @SneakyThrows
    private boolean login()
    {
        try
        {
            String username = getConfig().getUserName();
            // Each call replaces the service field, so objects that kept the previous service are
            // not updated.
            service = new ExchangeService("https://outlook.office365.com/ews/Exchange.asmx", username, getConfig().getPassword(), sessionFactory, timeout);
            ((PoolingHttpClientConnectionManager) service.getConnectionManager()).setDefaultMaxPerRoute(20);
            ((PoolingHttpClientConnectionManager) service.getConnectionManager()).setMaxTotal(20);
            // The protocol version is set before any request below is sent.
            service.setVersion(ExchangeVersion.EXCHANGE_2013);

            ProxyInfo proxyInfo = getConfig().getProxyInfo();
            if (proxyInfo != null)
            {
                // The proxy port is parsed with Integer.parseInt; a non-numeric port throws
                // NumberFormatException, which the ExchangeServiceException handler below does not
                // catch.
                service.setProxy(new HttpHost(proxyInfo.getHost(), Integer.parseInt(proxyInfo.getPort())));
                // Proxy credentials are set only when a proxy user is given; a host and port alone
                // are used without authentication.
                if (proxyInfo.getUser() != null)
                {
                    service.setCredentials(new UsernamePasswordCredentials(proxyInfo.getUser(), proxyInfo.getPassword()));
                }
            }

            // Clears per-session mailbox selections before the account is resolved again.
            selectedUser = null;
            cachedUser = null;

            // No selected account: fall back to the login user
            if (!getConfig().isUsingSelectedAccount() || (accountId == null || "".equals(accountId)))
            {
                // Both branches end with accountId equal to the user name: for example, with user
                // name U and an empty configured id, a non-impersonating login writes U into the
                // config, while an impersonating one only marks deferredLogin.
                if (impersonating)
                {
                    deferredLogin = true;
                }
                else
                {
                    getConfig().setAccountId(username);
                }

                accountId = username;
            }

            // With impersonation, the inbox id is fetched only when getUsers() returns exactly one
            // mailbox whose address equals the login name; otherwise inboxId keeps its earlier
            // value, which is null on the first login.
            if (impersonating)
            {
                try
                {
                    List mailboxes = getUsers();
                    if (mailboxes.size() == 1 && StringUtil.isEqual(((ExchangeMailbox) mailboxes.get(0)).getAddress(), username))
                    {
                        inboxId = service.getWellKnownFolder(MailboxFolderType.INBOX).getFolderId().getUniqueId();
                    }
                }
                catch (CloudException2 e)
                {
                    // This replacement exception is thrown inside the outer try, so the outer
                    // handler logs it and turns it into LoginFailedException or
                    // ImpersonationDeniedException.
                    throw new ExchangeServiceException("Incorrect username or password.", null, null);
                }
                catch (ExchangeServiceException e)
                {
                    throw new ExchangeServiceException("The caller has not assigned any of the RBAC roles requested in the management role header.", null, null);
                }
            }
            else
            {
                // When the chosen account differs from the login user, the impersonation header
                // makes every later call act on that mailbox, so the inbox looked up next is the
                // target account's inbox.
                if (!accountId.equals(username))
                {
                    service.setImpersonation(new ImpersonationHeader(accountId));
                }

                inboxId = service.getWellKnownFolder(MailboxFolderType.INBOX).getFolderId().getUniqueId();
            }
            return true;
        }
        catch (ExchangeServiceException mr)
        {
            // Only printed in verbose mode; the rethrown exception below carries the failure.
            logException(Log.getTag(), "Failed to login in ExchangeManager", mr);
            if ("ErrorImpersonateUserDenied".equals(mr.getResponseCode()))
            {
                throw new ImpersonationDeniedException(getConfig(), getConfig().getUserName(), accountId, mr);
            }

            throw new LoginFailedException(getConfig(), mr);
        }
    }

    public final String getAccountId()
    {
        return accountId;
    }

    public ExchangeHandler getHandler()
    {
        return handler;
    }

    public void setHandler(ExchangeHandler handler)
    {
        this.handler = handler;
    }

    /**
     * Passes node as the display-name filter without forcing a refresh, so once a search has been
     * cached this returns that list whatever node is.
     */
    protected List listMailboxes(String node)
    {
        return searchMailboxes(node, false);
    }

    /**
     * Returns cachedMailboxes unless forceRefresh is set or nothing is cached. Otherwise it
     * fetches every directory recipient matching "SMTP:" (an empty list if that fails), finds
     * mailboxes by display name (null becomes ""), skips membership groups, and keeps an entry
     * only when its directory record, or a per-address lookup, has recipient type MAILBOX. The new
     * list replaces the cache.
     */
    protected List searchMailboxes(String displayName, boolean forceRefresh)
    {
        if (!forceRefresh && cachedMailboxes != null)
        {
            return cachedMailboxes;
        }

        List result, rslt;
        List mailboxes = new ArrayList();
        try
        {
            // If this bulk directory search fails, every mailbox falls through to the slower
            // per-address lookup below instead of the whole search failing.
            rslt = service.searchRecipients("SMTP:", false, SearchScope.ACTIVE_DIRECTORY).getResults();
        }
        catch (ExchangeServiceException e)
        {
            rslt = new ArrayList();
        }

        // Failures from findMailboxes are not caught here and propagate to the caller.
        result = service.findMailboxes(displayName == null ? "" : displayName).getResults();

        for (Iterator it = result.iterator(); it.hasNext(); )
        {
            FolderRecord entry = (FolderRecord) it.next();
            if (verbose)
            {
                System.out.println("Display name: " + entry.getDisplayName() + ", address: " + entry.getAddress() + ", isExternalMailbox: " + entry.isExternalMailbox() +
                                   ", isMembershipGroup: " + entry.isMembershipGroup() + ", reference ID: " + entry.getReferenceId());
            }

            if (entry.isMembershipGroup())
            {
                if (verbose)
                {
                    System.out.println("[ExchangeManager.searchMailBoxes] Mailbox " + entry.getAddress() + " is skipped for it is a group mail box.");
                }

                continue;
            }

            // Linear scan of the directory list; removing the match means each directory entry
            // pairs with at most one mailbox and later scans get shorter.
            DirectoryEntry index = null;
            // check if we have a directory entry for the email
            for (int i = 0; i < rslt.size(); i++)
            {
                DirectoryEntry e = (DirectoryEntry) rslt.get(i);
                if (e.getRecipient().getPrimaryAddress().equals(entry.getAddress()))
                {
                    index = e;
                    // Removing at i and breaking at once keeps the index loop valid after the list
                    // shrinks.
                    rslt.remove(i);
                    break;
                }
            }

            // A directory match with any recipient type other than MAILBOX drops the entry without
            // a further lookup.
            if (index != null) // found in the directory
            {
                if (index.getRecipient().getRecipientType() == RecipientType.MAILBOX)
                {
                    mailboxes.add(new CacheItemAdapter(this, entry));
                }
            }
            else
            {
                if (verbose)
                {
                    System.out.println("Resolving... " + entry.getAddress());
                }

                // not in the directory list, resolve the address to check it is a mailbox
                try
                {
                    // One extra service call for each mailbox missing from the directory list; a
                    // failure here silently leaves that mailbox out.
                    List set = service.searchRecipients(entry.getAddress(), false, SearchScope.ACTIVE_DIRECTORY).getResults();
                    // Stops at the first MAILBOX result, so an address that resolves to several
                    // mailboxes is still added only once.
                    for (Iterator i = set.iterator(); i.hasNext(); )
                    {
                        if (((DirectoryEntry) i.next()).getRecipient().getRecipientType() == RecipientType.MAILBOX)
                        {
                            mailboxes.add(new CacheItemAdapter(this, entry));
                            break;
                        }
                    }
                }
                catch (ExchangeServiceException e)
                {
                }
            }
        }

        // Overwritten on every fresh search, including one filtered by a different display name.
        cachedMailboxes = mailboxes;
        return mailboxes;
    }

    public ExchangeService getService()
    {
        return service;
    }

    @Override
    protected String getInboxId()
    {
        return inboxId;
    }

    /**
     * Any exception from the converter becomes null, so callers must check for null; listPath
     * turns a null into a failure.
     */
    public FolderId resolveFolderId(String path)
    {
        try
        {
            return folderIdLookup.resolvePath(path);
        }
        catch (Exception e)
        {
            return null;
        }
    }

    /**
     * Null or empty parent and name together mean the root, which is reported as existing without
     * a server lookup.
     */
    @Override
    public boolean exists(String sParent, String sName)
        throws CloudException2
    {
        if ((sParent == null || sParent.equals("")) && (sName == null || sName.equals("")))
        {
            return true;
        }

        return super.exists(sParent, sName);
    }

    /**
     * A non-empty sFolderId is used directly and skips path resolution; otherwise sParentPath is
     * resolved to a folder id. getSize and getTime are not passed on, and the iterator is created
     * with both of its flags false. Any failure is logged and wrapped in CloudException2, and the
     * timing line prints in finally even on failure.
     */
    @Override
    @SneakyThrows
    protected FolderIterator listPath(String sParentPath, String sFolderId, boolean getSize, boolean getTime)
    {
        if (debug)
        {
            System.out.println(Log.format(sParentPath + " (" + sFolderId + ")"));
        }

        long startTime = 0;
        if (timing)
        {
            startTime = System.nanoTime();
        }

        try
        {
            FolderId id;
            if (sFolderId != null && !"".equals(sFolderId))
            {
                id = new FolderId(sFolderId);
            }
            else
            {
                id = resolveFolderId(sParentPath);

                if (id == null)
                {
                    // Thrown inside the try so the catch below wraps it with the path in the
                    // message.
                    throw new Exception("FAILED to get folderId of sPath: " + sParentPath);
                }
                else
                {
                    if (verbose)
                    {
                        System.out.println("FolderId of " + sParentPath + " is converted : " + id);
                    }
                }
            }

            return new ExchangeFolderIterator(this, id, false, false);
        }
        catch (Exception e)
        {
            String message = "Failed to list path: " + sParentPath + ". Reason: " + e.getMessage();
            logException(Log.getTag(), message, e);
            throw new CloudException2(Log.format(message), e);
        }
        finally
        {
            if (timing)
            {
                // Elapsed nanoseconds divided by 1,000,000 gives whole milliseconds; for example
                // 2,500,000 ns prints as 2ms.
                System.out.println("[" + Log.getTag() + "] takes " + (System.nanoTime() - startTime)/1000000 + "ms to complete.");
            }
        }
    }

    @Override
    public AccessInfo getConfig()
    {
        return config;
    }

    /**
     * A non-null parent must name a file; a null parent skips that check. The attribute comes from
     * the cache, else from getFileAttribute, and must be valid; a download task run through
     * taskRunner supplies the stream and its length. With progress enabled, the stream is wrapped
     * for progress reporting and buffering, and the result is handed to ObsInputStream together
     * with pathLocks.
     */
    @Override
    public InputStream openInputStream(String sParent, String sName)
        throws CloudException2
    {
        String message;
        long startTime = 0;
        if (timing)
        {
            startTime = System.nanoTime();
        }

        if (sParent != null && !isFile(sParent, sName))
        {
            // Only allow to get input stream of a file object
            message = "Target is not a file, sParent=" + sParent + ", sName=" + sName;
            logError(Log.getTag(), message);
            throw new CloudException2(Log.format(message));
        }

        String path = pathResolver.resolve(sParent, sName);
        if (debug)
        {
            System.out.println(Log.format(path));
        }

        try
        {
            // The cache is tried first so a known item needs no server lookup; a miss falls back
            // to getFileAttribute.
            ExchangeAttribute file = (ExchangeAttribute) cache.get(path);
            if (file == null)
            {
                file = (ExchangeAttribute) getFileAttribute(sParent, path);
            }

            if (file == null || !file.isValid())
            {
                message = "Failed to obtain FileAttribute, sPath: " + path + ". getInputStream() failed.";
                logError(Log.getTag(), message);
                throw new CloudException2(Log.format(message));
            }

            // Downloads by item id, so the attribute must belong to an item rather than a folder.
            ExchangeDownloadTask task = new ExchangeDownloadTask(this, file.getItemId(), path);

            DownloadResult resp;
            try
            {
                // Cancellation is rethrown unchanged, other CloudException2 failures are wrapped
                // with the path, unchecked exceptions pass through, and any other Throwable is
                // wrapped.
                resp = (DownloadResult) taskRunner.execute(Log.getTag(), task);
            }
            catch (CancelledException e)
            {
                throw e;
            }
            catch (CloudException2 e)
            {
                message = "Failed to getInputStream of file: " + path + ", " + e.getMessage();
                logException(Log.getTag(), message, e);
                throw new CloudException2(Log.format(message), e);
            }
            catch (RuntimeException e)
            {
                throw e;
            }
            catch (Throwable e)
            {
                throw new CloudException2(Log.format("Failed to getInputStream: " + e.getMessage()), e);
            }

            InputStream inputStream = resp.getStream();
            if (isProgressEnabled())
            {
                ProgressInputStream pis = new ProgressInputStream(inputStream, progressListener);
                // The buffer holds 256 * 1024 = 262,144 bytes; because it reads ahead from the
                // progress stream, reported progress can run ahead of the caller's reads by up to
                // that amount.
                inputStream = new BufferedInputStream(pis, 256*1024);
            }
            return new ObsInputStream(inputStream, pathLocks, resp.getLength());
        }
        catch (CloudException2 e)
        {
            // Rethrown as is so the failures raised above are not wrapped a second time.
            throw e;
        }
        catch (FileNotFoundException e)
        {
            // A FileNotFoundException from the lookup steps is reported with its class name and
            // wrapped in CloudException2.
            message = "Failed to getInputStream of file: " + path + ", (" + e.getClass().getCanonicalName() + ": " + e.getMessage() + ")";
            logError(Log.getTag(), message);
            if (verbose)
            {
                e.printStackTrace();
            }
            throw new CloudException2(Log.format(message), e);
        }
        finally
        {
            if (timing)
            {
                System.out.println("[" + Log.getTag() + "] takes " + (System.nanoTime() - startTime)/1000000 + "ms to complete.");
            }
        }
    }

    /**
     * Synchronized on the manager, so only one upload setup runs at a time, though each upload
     * itself continues on its own thread. An empty parent is rejected, since items cannot go into
     * the user root; the parent folder is then created if needed and must be a cached, valid
     * directory. The returned stream is fed by the caller while a daemon thread runs the upload
     * task against it.
     */
    @Override
    public synchronized OutputStream getOutputStream(String sTargetParent, String sTargetName)
        throws CloudException2
    {
        // Printed whether or not debug is set.
        System.out.println(new StringBuilder().append("ExchangeManger:").append(hashCode()).append("(").append(accountId)
            .append(")").append(".getOutputStream").append(sTargetParent).append("/").append(sTargetName).toString());

        if (sTargetParent == null || sTargetParent.equals(""))
        {
            String sMsg = "Fail to create Exchange items to user root folder, item name: " + sTargetName;
            logError(Log.getTag(), sMsg);
            throw new CloudException2(Log.format(sMsg));
        }

        String sTargetDir = pathResolver.normalize(sTargetParent);
        final String sTarget = pathResolver.resolve(sTargetDir, sTargetName);

        // Resolution can still give null or empty; the message says which one.
        if (sTarget == null || "".equals(sTarget))
        {
            String sMsg = (sTarget == null ? "null" : "empty") + " target file name";
            logError(Log.getTag(), sMsg);
            throw new CloudException2(Log.format(sMsg));
        }

        if (debug)
        {
            System.out.println(Log.format(sTarget));
        }

        long startTime = 0;
        if (timing)
        {
            startTime = System.nanoTime();
        }

        try
        {
            // make sure the parent folder exists before the upload
            mkdirs(sTargetDir);

            // mkdirs puts newly created folders into the cache, and existing ones are found
            // through the cache lookup, so a miss here means the folder could not be resolved.
            final ExchangeAttribute parent = (ExchangeAttribute) cache.get(sTargetDir);

            if (parent == null || !parent.isValid())
            {
                String msg = "Failed to get the File object from cache, sTargetDir: " + sTargetDir;
                logError(Log.getTag(), msg);
                throw new CloudException2(Log.format(msg));
            }

            // Items can only be created inside a folder; a file at the parent path is rejected.
            if (parent.getType() != FileType.DIRECTORY)
            {
                String sMsg = "Parent path is not a folder, display name: " + parent.getDisplayName() + ", name: " + parent.getName();
                throw new CloudException2(Log.format(sMsg));
            }

            // The caller writes into this stream and the upload task reads from it, so the upload
            // runs while the caller is still writing.
            final PipedOutputStream out = new PipedOutputStream(true);
            ExchangeUploadTask task = new ExchangeUploadTask(this, out, parent, sTarget, sTargetDir, sTargetName);

            // the upload runs on a background thread that reads from the returned stream
            final Thread t = new Thread(new ExchangeTaskRunnable(this, task, out));
            // A daemon thread does not keep the JVM alive if an upload is still running at exit.
            t.setDaemon(true);
            t.start();

            // Returns before the upload finishes; the timing printed in finally covers only this
            // setup.
            return out;
        }
        finally
        {
            if (timing)
            {
                System.out.println("[" + Log.getTag() + "] takes " + (System.nanoTime() - startTime)/1000000 + "ms to complete.");
            }
        }
    }

    /**
     * Returns true only when this call created the folder. It returns false when the folder
     * already exists, when the parent is not a directory, or when the server reports
     * ErrorFolderExists. An empty path returns true at once and null throws. Parents are created
     * first by recursion; for example, for "a/b/c" where only "a" exists, mkdirs("a/b") creates b
     * under a and then c is created under b.
     */
    @Override
    public boolean mkdirs(String sDir)
        throws CloudException2
    {
        final String sTag = "ExchangeManager.mkdirs";
        String sMsg = "[" + sTag + "] ";
        if (debug)
        {
            System.out.println("[" + sTag + "] " + sDir);
        }

        long startTime = 0;
        if (timing)
        {
            startTime = System.nanoTime();
        }

        if (sDir == null)
        {
            String sErrMsg = "directory cannot be null";
            logError(sTag, sErrMsg);
            sErrMsg = sMsg + sErrMsg;
            throw new CloudException2(sErrMsg);
        }

        // The root always exists, and this is also where the parent recursion stops.
        if ("".equals(sDir))
        {
            return true;
        }

        String sSep = getSeparator();
        String sDirPath = pathResolver.normalize(sDir);
        if (sDirPath == null)
        {
            sDirPath = "";
        }
        // Drops one trailing separator character so the parent and name split sees the last real
        // segment.
        if (sDirPath.endsWith(sSep))
        {
            sDirPath = sDirPath.substring(0, sDirPath.length() - 1);
        }
        String sParentPath = com.ixdaria.afc.util.PathUtil.getParent(sDirPath);
        String sName = com.ixdaria.afc.util.PathUtil.getName(sDirPath);
        if (sParentPath == null)
        {
            sParentPath = "";
        }

        FolderId xFolderId = null;
        ExchangeAttribute parentFileObject = null;
        boolean bCreated = false;
        boolean bCompleted = false;
        try
        {
            // An existing folder ends the call with false and no server write.
            if (exists(sParentPath, sName))
            {
                return false;
            }

            // The return value is ignored: false only means the parent already existed, and real
            // failures throw.
            mkdirs(sParentPath);

            parentFileObject = null;
            if (!sParentPath.equals(""))
            {
                parentFileObject = (ExchangeAttribute) cache.get(sParentPath);
                if (parentFileObject == null || !parentFileObject.isValid())
                {
                    sMsg += "Abnormal parent path not exists: " + sParentPath;
                    throw new CloudException2(sMsg);
                }

                FileType pathValue = parentFileObject.getType();
                if (pathValue != FileType.DIRECTORY)
                {
                    if (verbose)
                    {
                        sMsg += "Parent path is not directory, path: " + sParentPath;
                        System.out.println(sMsg);
                    }
                    // A non-directory parent gives false instead of an exception.
                    return false;
                }
                xFolderId = parentFileObject.getFolderId();
            }

            // decode the escaped folder name before creating the folder
            String sDecodeName = ExchangeNameEscaper.unescape(sName);
            if (verbose)
            {
                if ( (sDecodeName != null) && (!sDecodeName.equals(sName)) )
                {
                    System.out.println(sMsg + "Folder name: \"" + sName + "\" has been decoded to \"" + sDecodeName + "\"");
                }
            }

            FolderId folderId;
            if (xFolderId == null)
            {
                ExchangeFolder newFolder = new ExchangeFolder(sDecodeName, "IPF.Note");
                // Top-level folders go under the mailbox root with folder class "IPF.Note"; nested
                // folders take the folder class of their parent.
                folderId = service.createFolder(newFolder, MailboxFolderType.MAILBOX_ROOT);
            }
            else
            {
                ExchangeFolder newFolder = new ExchangeFolder(sDecodeName, parentFileObject.getFolderClass());
                folderId = service.createFolder(newFolder, xFolderId);
                // Updates the cached parent's counter for the new subfolder; renameTo and delete
                // adjust the same counter.
                parentFileObject.incrementReferenceCount();
            }
            // From here, a failure before the cache update means the server has the folder but the
            // cache does not, which the finally block handles.
            bCreated = true;

            // Since the folder has been created, add the file to the cache
            ExchangeAttribute fileObject = new ExchangeAttribute(service.getFolder(folderId));
            // The folder is read back from the server so the cached record has real metadata, not
            // just the name that was sent.
            cache.put(sDirPath, fileObject, true);
            bCompleted = true;

            return true;
        }
        catch (ExchangeServiceException mr)
        {
            String sResponseCode = mr.getResponseCode();
            // A folder that appeared between the exists check and the create gives false, the same
            // result as the early exists branch.
            if ("ErrorFolderExists".equals(sResponseCode))
            {
                logException(sTag, "Folder exists :" + sDir, mr);
                return false;
            }
            else
            {
                String sErrMsg = "Failed to mkdirs: " + sDir + ", response code: " + sResponseCode;
                logException(sTag, sErrMsg, mr);
                throw new CloudException2(sMsg + sErrMsg, mr);
            }
        }
        catch (Exception er)
        {
            String sErrMsg = "Failed to mkdirs, path: " + sDir + ", (" + er.getClass().getCanonicalName() + ": " + er.getMessage() + ")";
            logError(sTag, sErrMsg);
            throw new CloudException2(sMsg + sErrMsg, er);
        }
        finally
        {
            // If the folder was created but never cached, the parent's record is invalidated so
            // the next lookup fetches it again from the server.
            if (bCompleted == false && bCreated)
            {
                cache.invalidate(sParentPath);
            }

            if (timing)
            {
                long endTime = System.nanoTime();
                System.out.println("["+sTag+"] takes " + (endTime - startTime)/1000000 + "ms to complete.");
            }
        }
    }

    /**
     * Moves a file or an empty folder. It returns true without a server call when both paths
     * resolve to the same place, and false when the source is missing, is a non-empty folder, or
     * the target already exists. A missing target parent is created first. The source record is
     * then removed from the cache and the server move is made, and the parent counters and the
     * cache entry under the new path are updated.
     */
    @Override
    public boolean renameTo(String sFromParent, String sFromName, String sToParent, String sToName)
        throws CloudException2
    {
        long startTime = 0;
        if (timing)
        {
            startTime = System.nanoTime();
        }

        final String sTag = "ExchangeManager.renameTo";
        String sMsg = "[" + sTag + "] ";
        if (debug)
        {
            System.out.println(sMsg + "from " + joinPath(sFromParent, sFromName) + " to " + joinPath(sToParent, sToName));
        }

        FileAttribute fromFileObject;
        boolean bFromParentLock = false;

        String sFromParentPath = pathResolver.normalize(sFromParent);
        String sFromPath = pathResolver.resolve(sFromParent, sFromName);
        String sToParentPath = pathResolver.normalize(sToParent);
        String sToPath = pathResolver.resolve(sToParent, sToName);
        if (sFromParentPath == null)
        {
            sFromParentPath = "";
        }
        if (sToParentPath == null)
        {
            sToParentPath = "";
        }

        // Compared after resolution, so two spellings of the same path count as one.
        if (sToPath.equals(sFromPath))
        {
            logError(sTag, "No need to move as \"ToPath\" is the same as \"FromPath\"");
            return true;
        }

        try
        {
            fromFileObject = getFileAttribute(sFromPath);
            if (fromFileObject == null)
            {
                logError(sTag, "Source path return null in getFileAttribute()");
                return false;
            }
            else
            {
                // Anything that is not a FILE is treated as a folder, and a single listed child is
                // enough to refuse the move.
                if (fromFileObject.getType() != FileType.FILE)
                {
                    FolderIterator xFolderIterator = listDirectory(sFromPath);
                    try
                    {
                        if (xFolderIterator.hasNext())
                        {
                            logError(sTag, "Source path is a non-empty directory: " + sFromPath);
                            return false;
                        }
                    }
                    finally
                    {
                        if (xFolderIterator != null)
                        {
                            // The iterator is closed on both the early return and the normal path.
                            xFolderIterator.close();
                        }
                    }
                }
            }

            // The target's own existence is checked only when its parent already exists or is the
            // root; a newly created parent holds nothing yet.
            if (sToParentPath != null && !sToParentPath.equals("") && !exists(sToParentPath))
            {
                mkdirs(sToParentPath);
            }
            else
            {
                if (exists(sToPath))
                {
                    logError(sTag, "Target already exists, path: " + sToPath);
                    return false;
                }
            }

            // Set before the cache is changed, so any failure from here on invalidates the parent
            // records in the finally block.
            bFromParentLock = true;
            cache.remove(sFromPath);

            // Since cache of FromPath has been removed, add the renamed file back in cache
            ExchangeAttribute toFile = (ExchangeAttribute) cache.get(sToParentPath);
            if (toFile == null || !toFile.isValid())
            {
                String sErrMsg = "fail to obtain instance of ExchangeAttribute, path: " + sToParentPath;
                logError(sTag, sErrMsg);

                sMsg = sMsg + sErrMsg;
                throw new CloudException2(sMsg);
            }

            toFile.getId();
            FolderId toParentFolderId = toFile.getFolderId();

            FileAttribute fromFile = fromFileObject;
            if (fromFile instanceof ExchangeAttribute)
            {
                ExchangeAttribute exchangeFileObject = (ExchangeAttribute) fromFile;
                ExchangeAttribute toParentCacheFileObject = null;

                ExchangeAttribute fromParentCacheFileObject = (ExchangeAttribute) cache.get(sFromParentPath);

                if (exchangeFileObject.getType() == FileType.DIRECTORY)
                {
                    // The server returns the moved folder's new id, which is used below to fetch
                    // fresh metadata for the cache.
                    FolderId result = service.moveFolder(exchangeFileObject.getFolderId(), toParentFolderId);
                    toFile.incrementReferenceCount();
                    if (fromParentCacheFileObject != null)
                    {
                        fromParentCacheFileObject.decrementReferenceCount();

                        // need to use the new Folder object to get updated metadata
                        ExchangeFolder newFolderObject = service.getFolder(result);

                        toParentCacheFileObject = new ExchangeAttribute(newFolderObject);
                    }
                }
                else
                {
                    // Items move by item id; the parents' item counters are adjusted instead of
                    // the folder counters.
                    ItemMoveResult moveResult = service.moveItem(exchangeFileObject.getItemId(), toParentFolderId);
                    toFile.incrementItemCount();

                    if (fromParentCacheFileObject != null)
                    {
                        fromParentCacheFileObject.decrementItemCount();

                        List resultList = moveResult.getItems();
                        // The move must return exactly one item to build the new record from; any
                        // other count throws and is wrapped below.
                        if (resultList.size() != 1)
                        {
                            throw new CloudException2("[ExchangeManager.renameTo]");
                        }
                        toParentCacheFileObject = new ExchangeAttribute((ExchangeObjectAttribute) resultList.get(0));
                    }
                }

                if (toParentCacheFileObject != null)
                {
                    cache.put(sToPath, toParentCacheFileObject);
                    // Cleared only once the moved record is cached, so the parent invalidation in
                    // finally runs only on failure or when no record was built.
                    bFromParentLock = false;
                }
                else
                {
                    logError(sTag, "This request has not been renamed, sFromPath: " + sFromPath + ", sToPath: " + sToPath);
                }
                return toParentCacheFileObject != null;
            }
            else
            {
                throw new CloudException2("No instanceof ExchangeAttribute");
            }
        }
        catch (ExchangeServiceException e)
        {
            String sErrMsg = "Failed in renaming file, sFromParent: " + sFromParent;
            sErrMsg += ", sFromName: " + sFromName + ", sToParent: " + sToParent + ", sToName: " + sToName;
            logException(sTag, sErrMsg, e);
            if (verbose)
            {
                e.printStackTrace();
            }
            sErrMsg = sMsg + sErrMsg + ", error message: " + e.getMessage() + ", response code: " + e.getResponseCode();
            throw new CloudException2(sErrMsg, e);
        }
        catch (Exception e)
        {
            String sErrMsg = "Failed in renaming file, sFromParent: " + sFromParent;
            sErrMsg += ", sFromName: " + sFromName + ", sToParent: " + sToParent + ", sToName: " + sToName;
            sErrMsg += ", (" + e.getClass().getCanonicalName() + ": " + e.getMessage() + ")";
            logError(sTag, sErrMsg);
            if (verbose)
            {
                e.printStackTrace();
            }

            sErrMsg = sMsg + sErrMsg;
            throw new CloudException2(sErrMsg, e);
        }
        finally
        {
            // Invalidates the source parent, and the target parent too when it differs; a move
            // within one folder invalidates that folder once.
            if (bFromParentLock)
            {
                cache.invalidate(sFromParentPath);
                if (!sToParentPath.equals(sFromParentPath))
                {
                    cache.invalidate(sToParentPath);
                }
            }
            if (timing)
            {
                long endTime = System.nanoTime();
                System.out.println("[ExchangeManager.renameTo] takes " + (endTime - startTime)/1000000 + "ms to complete.");
            }
        }
    }

    /**
     * Synchronized, so deletes do not run at the same time on this manager. Null, empty or
     * separator-only paths are rejected. An existing target is locked, looked up in the cache and
     * removed from the server with a hard delete, and the parent's counter is decreased. Folders
     * are deleted only when their child count is zero. It returns false when the target is missing
     * or is a non-empty folder.
     */
    @Override
    public synchronized boolean delete(String sParent, String sName)
        throws CloudException2
    {
        long startTime = 0;
        if (timing)
        {
            startTime = System.nanoTime();
        }

        final String sTag = "ExchangeManager.delete";
        String sMsg = "[" + sTag + "] ";
        String sSep = getSeparator();

        // The path is built from the normalized parent, before a null parent is replaced by the
        // empty root path.
        String sParentPath = pathResolver.normalize(sParent);
        String sPath = pathResolver.resolve(sParentPath, sName);

        if (sParentPath == null)
        {
            sParentPath = "";
        }

        if (debug)
        {
            System.out.println(sMsg + sPath);
        }

        if (sPath == null)
        {
            String sErrMsg = " null file name.";
            logError(sTag, sErrMsg);
            sErrMsg = sMsg + sErrMsg;
            throw new CloudException2(sErrMsg);
        }

        // Refuses to delete the root, whether it is given as an empty path or as the bare
        // separator.
        if ("".equals(sPath) || sSep.equals(sPath))
        {
            String sErrMsg = " empty source file name, " + sName;
            logError(sTag, sErrMsg);
            sErrMsg = sMsg + sErrMsg;
            throw new CloudException2(sErrMsg);
        }

        ExchangeAttribute parentObject = null;

        try
        {
            if (exists(sParent, sName))
            {
                // Within the inner try blocks below, every return and throw unlocks sPath first.
                pathLocks.lock(sPath);

                ExchangeAttribute fileObject = (ExchangeAttribute) cache.get(sPath);
                if (fileObject == null || !fileObject.isValid())
                {
                    pathLocks.unlock(sPath);
                    String sErrMsg = "Abnormal failure in getting record from cache, path: " + sPath;
                    logError(sTag, sErrMsg);
                    sErrMsg = sMsg + sErrMsg;
                    throw new CloudException2(sErrMsg);
                }
                // May be null; the branches below then log and skip the counter decrease.
                parentObject = (ExchangeAttribute) cache.get(sParentPath);
                if (fileObject.getType() == FileType.DIRECTORY)
                {
                    String sFileId = fileObject.getId();
                    if (verbose)
                    {
                        // Mismatched parent Id should not happen
                        String sParentFileId;
                        // Verbose-only check that the cached parent id matches the child's
                        // recorded parent id, using the inbox id when the parent is the root.
                        if (!sParentPath.equals(""))
                        {
                            ExchangeAttribute parentCacheFileObject = (ExchangeAttribute) cache.get(sParentPath);
                            sParentFileId = parentCacheFileObject.getId();
                        }
                        else
                        {
                            // When parent is the root fileObject, parent id will be inboxId
                            sParentFileId = inboxId;
                        }

                        if (!fileObject.getParentId().equals(sParentFileId))
                        {
                            String sErrMsg = "Mismatch parent ID, File ID of cache of parent " + sParentPath + ": " + sParentFileId;
                            sErrMsg += ", parent file ID record in cache of path " + sPath + ": " + fileObject.getParentId();
                            System.out.println(sMsg + sErrMsg);
                        }
                    }

                    boolean bParentCount = false;
                    try
                    {
                        // A folder with children gives false without a server call; bParentCount
                        // stays false, so the finally block still invalidates the parent.
                        if (fileObject.getChildCount() > 0)
                        {
                            pathLocks.unlock(sPath);
                            return false;
                        }

                        // A hard delete removes the folder outright rather than moving it to a
                        // deleted-items folder.
                        service.deleteFolder(fileObject.getFolderId(), DeleteMode.HARD_DELETE);

                        bParentCount = true;
                        if (parentObject != null)
                        {
                            parentObject.decrementReferenceCount();
                        }
                        else
                        {
                            logError(sTag, "Failed to get parent's FileAttribute from cache for path: " + sParentPath + ". Skipped decrementCount()");
                        }
                        pathLocks.unlock(sPath);
                        return true;
                    }
                    catch (ExchangeServiceException mr)
                    {
                        pathLocks.unlock(sPath);
                        String sErrMsg = "failed in delete directory, path: " + sPath + ", error message: " + mr.getMessage() + ", response code: " + mr.getResponseCode();
                        logException(sTag, sErrMsg, mr);
                        sErrMsg = sMsg + sErrMsg;
                        throw new CloudException2(sErrMsg, mr);
                    }
                    catch (Exception er)
                    {
                        pathLocks.unlock(sPath);
                        String sErrMsg = "Failed to delete directory, sPath: " + sPath + ", sFileId: " + sFileId;
                        logError(sTag, sErrMsg);
                        sErrMsg = sMsg + sErrMsg + ", (" + er.getClass().getCanonicalName() + ": " + er.getMessage() + ")";
                        throw new CloudException2(sErrMsg, er);
                    }
                    finally
                    {
                        // On failure the parent record is invalidated so it is fetched again; on
                        // success only the deleted path's record is removed.
                        if (bParentCount == false)
                        {
                            // The deleting process failed. Simply invalidate the cache of parent
                            cache.invalidate(sParentPath);
                        }
                        else
                        {
                            cache.remove(sPath);
                        }
                    }
                }
                else
                {
                    // Items have no child check; any non-folder entry is deleted by item id.
                    String sFileId = fileObject.getId();
                    if (verbose)
                    {
                        String sParentFileId;
                        if (!sParentPath.equals(""))
                        {
                            ExchangeAttribute parentCacheFileObject = (ExchangeAttribute) cache.get(sParentPath);
                            sParentFileId = parentCacheFileObject.getId();
                        }
                        else
                        {
                            // When parent is the root fileObject, parent id will be inboxId
                            sParentFileId = inboxId;
                        }

                        if (!fileObject.getParentId().equals(sParentFileId))
                        {
                            String sErrMsg = "Mismatch parent ID, File ID of cache of parent " + sParentPath + ": " + sParentFileId + ", parent file ID record in cache of path " + sPath + ": " + fileObject.getParentId();
                            System.out.println(sMsg + sErrMsg);
                        }
                    }

                    boolean bParentCount = false;
                    try
                    {
                        // A hard delete, as for folders above.
                        service.deleteItem(fileObject.getItemId(), DeleteMode.HARD_DELETE);

                        bParentCount = true;
                        if (parentObject != null)
                        {
                            parentObject.decrementItemCount();
                        }
                        else
                        {
                            logError(sTag, "Failed to get parent's FileAttribute from cache for path: " + sParentPath + ". Skipped decrementCount()");
                        }
                        pathLocks.unlock(sPath);
                        return true;
                    }
                    catch (ExchangeServiceException mr)
                    {
                        pathLocks.unlock(sPath);
                        String sErrMsg = "failed in delete file, path: " + sPath + ", error message: " + mr.getMessage() + ", response code: " + mr.getResponseCode();
                        logException(sTag, sErrMsg, mr);
                        sErrMsg = sMsg + sErrMsg;
                        throw new CloudException2(sErrMsg, mr);
                    }
                    catch (Exception er)
                    {
                        pathLocks.unlock(sPath);
                        String sErrMsg = "failed in delete file, path: " + sPath + ", (" + er.getClass().getCanonicalName() + ": " + er.getMessage() + ")";
                        logError(sTag, sErrMsg);
                        sErrMsg = sMsg + sErrMsg;
                        throw new CloudException2(sErrMsg, er);
                    }
                    finally
                    {
                        // The deleting process failed. Simply invalidate the cache of parent
                        if (bParentCount == false)
                        {
                            // Invalidating the parent also covers the case where the delete
                            // succeeded on the server but the step after it threw.
                            cache.invalidate(sParentPath);
                        }
                        else
                        {
                            cache.remove(sPath);
                        }
                    }
                }
            }

            // Target does not exists
            logError(sTag, "Target path does not exists [" + sPath + "]");
            // Reached only when the target does not exist, since every path inside the exists
            // branch returns or throws.
            return false;
        }
        finally
        {
            if (timing)
            {
                long endTime = System.nanoTime();
                System.out.println("[ExchangeManager.delete] takes " + (endTime - startTime)/1000000 + "ms to complete.");
            }
        }
    }

    /**
     * Does nothing for these items; in verbose mode the path is logged as an error so the skipped
     * call can be seen.
     */
    @Override
    public synchronized void setLastModified(String sParent, String sName, long timeInMillis)
    {
        final String sTag = "ExchangeManager.setLastModified";
        String sMsg = "[" + sTag + "] ";

        // Not supported for Exchange items

        if (verbose)
        {
            logError(sTag, "Do nothing, path: " + joinPath(sParent, sName));
        }
    }

    @Override
    @SneakyThrows
    protected FileAttribute lookupFileAttribute(String parent, String name, FileType fileType, boolean makeDir, boolean useCaseSensitive)
    {
        long startTime = 0;

        if (timing)
        {
            startTime = System.nanoTime();
        }

        ExchangeItemTask task = new ExchangeItemTask(this, parent, name, fileType, makeDir, useCaseSensitive);

        try
        {
            return (FileAttribute) taskRunner.execute(Log.getTag(), task);
        }
        catch (CloudException2 e)
        {
            String msg = "Failed to getFileAttribute of file: " + parent + "/" + name + ": " + e.getMessage();
            logException(Log.getTag(), msg, e);
            throw new CloudException2(Log.format(msg), e);
        }
        catch (RuntimeException e)
        {
            throw e;
        }
        catch (Throwable e)
        {
            throw new CloudException2(Log.format("Failed to getFileAttribute: " + e.getMessage()), e);
        }
        finally
        {
            if (timing)
            {
                System.out.println("[" + Log.getTag() + "] takes " + (System.nanoTime() - startTime)/1000000 + "ms to complete.");
            }
        }
    }

    /**
     * Synchronized only while the listing task runs; the returned iterator is used after the lock
     * is released. Failures are wrapped the same way as in lookupFileAttribute, with the path in
     * the message.
     */
    @Override
    @SneakyThrows
    public synchronized FolderIterator listChildren(String path, boolean onlyFiles, boolean useCaseSensitive, boolean getSize)
    {
        long startTime = 0;

        if (timing)
        {
            startTime = System.nanoTime();
        }

        ExchangeListTask task = new ExchangeListTask(this, path, onlyFiles, useCaseSensitive, getSize);

        try
        {
            return (FolderIterator) taskRunner.execute(Log.getTag(), task);
        }
        catch (CloudException2 e)
        {
            String msg = "Failed to list: " + path + ": " + e.getMessage();
            logException(Log.getTag(), msg, e);
            throw new CloudException2(Log.format(msg), e);
        }
        catch (RuntimeException e)
        {
            throw e;
        }
        catch (Throwable e)
        {
            throw new CloudException2(Log.format("Failed to list: " + e.getMessage()), e);
        }
        finally
        {
            if (timing)
            {
                System.out.println("[" + Log.getTag() + "] takes " + (System.nanoTime() - startTime)/1000000 + "ms to complete.");
            }
        }
    }

    /**
     * Runs the user-list task through taskRunner. UnauthorizedException and unchecked exceptions
     * pass through unchanged, while other CloudException2 failures are logged and rewrapped.
     * login() turns a CloudException2 from here into an incorrect-credentials error.
     */
    public List getUsers()
        throws CloudException2
    {
        long startTime = 0;

        if (timing)
        {
            startTime = System.nanoTime();
        }

        ExchangeUserListTask task = new ExchangeUserListTask(this);
        try
        {
            return (List) taskRunner.execute(Log.getTag(), task);
        }
        catch (UnauthorizedException e)
        {
            throw e;
        }
        catch (CloudException2 e)
        {
            String msg = "Failed to getUsers: " + e.getMessage();
            logException(Log.getTag(), msg, e);
            throw new CloudException2(Log.format(msg), e);
        }
        catch (RuntimeException e)
        {
            throw e;
        }
        catch (Throwable e)
        {
            throw new CloudException2(Log.format("Failed to getUsers: " + e.getMessage()), e);
        }
        finally
        {
            if (timing)
            {
                System.out.println("[" + Log.getTag() + "] takes " + (System.nanoTime() - startTime)/1000000 + "ms to complete.");
            }
        }

    }

    /**
     * Prints nothing unless verbose is set; in verbose mode it prints the tag, message, exception
     * message and server response code, then the stack trace.
     */
    public void logException(String tag, String msg, ExchangeServiceException e)
    {
        if (verbose)
        {
            final StringBuilder message = new StringBuilder(com.ixdaria.afc.util.LogUtil.getLogPrefix());
            message.append(" [").append(tag).append("] ");
            if (msg != null)
            {
                message.append(msg).append(" ");
            }
            message.append(e.getMessage());
            message.append(", Response code: \"").append(e.getResponseCode()).append("\"");
            System.out.println(message.toString());
            e.printStackTrace();
        }
    }
}
