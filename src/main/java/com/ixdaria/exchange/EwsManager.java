/*
 * Presents an Exchange mailbox, reached through EWS, as a path-based file system: folders act as
 * directories and items act as files. The constructor opens the service connection and reads the
 * inbox id. It then builds the attribute cache, the listener and the path-to-folder-id converter,
 * which later calls depend on. Reads run an export task through the retry controller, and writes
 * hand a piped stream to an upload task on a daemon thread. Folder creation, moves and deletes
 * call the service directly, then update the shared cache and the parent's counts. Lookups,
 * listings, user queries and public-folder queries run as retried tasks, and their failures are
 * rewrapped as CloudException2.
 */
package com.ixdaria.exchange;

import com.ixdaria.afc.util.PropertyUtil;
import com.ixdaria.afc.util.Options;
import com.ixdaria.ani.fsutil.FileType;
import com.ixdaria.ani.fsutil.FolderIterator;
import com.ixdaria.afc.util.UtilException;
import com.ixdaria.restore.BackupLogger;
import com.ixdaria.restore.CloudException2;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import lombok.SneakyThrows;

import org.apache.http.HttpHost;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;

/**
 * Uses the inherited cache, pathResolver, pathLocks, sessionFactory and the debug, verbose and
 * timing flags. Each timed method prints its elapsed time in whole milliseconds from a finally
 * block: 2,700,000 ns divided by 1,000,000 prints 2ms.
 */
public class EwsManager extends AbstractFileManager
{
   /**
    * The constructor rejects a null or empty value, so the URL built from it always has a host
    * part.
    */
   private final String host;

   private final AccessInfo account;

   /**
    * Starts as the account's user name. When listing users is denied, getUsers may replace it with
    * the primary address found in the directory, which is why it is not final.
    */
   private String userName;//current user

   /**
    * When non-empty, every request carries an impersonation header, and getEffectiveUser returns
    * this value instead of userName.
    */
   private final String impersonatedUser;

   /**
    * Unique id of the inbox, set in connect. It stays null if the non-impersonated inbox lookup
    * fails without the single-mailbox fallback. In verbose mode, delete compares root-level parent
    * ids against it.
    */
   private String inboxId;

   /**
    * Null until connect runs, so the constructor may touch it only after connect returns.
    */
   ExchangeService service;

   ExchangeHandler listener;
   /**
    * Read from configuration before connect, because connect passes it into the ExchangeService it
    * creates.
    */
   private final int timeout;

   /**
    * Runs the export, lookup, listing, user and public-folder tasks.
    */
   public final RetryController executor;

   final boolean strict;

   /**
    * listPath uses it to turn a path into a FolderId when no id is given. setRootFolder keeps its
    * root type in step with rootFolder.
    */
   private ExchangePathConverter folderIdResolver;

   /** The folder the manager's paths start from: the mailbox root, or its archive's. */
   private MailboxFolderType rootFolder = MailboxFolderType.MAILBOX_ROOT;

   /**
    * Set by searchMailboxes and by the access-denied fallback in getUsers. connect treats a single
    * NamedEntry here as proof that the fallback was taken.
    */
   private List mailboxCache;

   /** The string property (user-defined range) that keeps an item's original id across export and import. */
   static final String PROPERTY_TAG = "0x6801";

   /**
    * The order of steps matters. timeout is read first, then connect creates the service. Only
    * then can the storage dir, cache, listener and path converter be set up, because each of them
    * uses the service or the logged-in identity.
    */
   public EwsManager(String sHost, ExchangeVersion options, AccessInfo account,
                     String sImpersonatedUser, File dir, Options setting, BackupLogger diskListener, ExchangeListener replicaSession,
                     RetryController executor, boolean strict)
     throws CloudException2
   {
      // The NullCacheEntry is labelled with the simple class name "EwsManager".
      super(dir, setting, diskListener, replicaSession, new NullCacheEntry(EwsManager.class.getSimpleName()));

      if (sHost == null || "".equals(sHost))
      {
         throw new CloudException2("[EwsManager.<init>] sHost cannot be null.");
      }

      // The path resolver is told its owner before any path is normalized.
      pathResolver.setOwner(this);

      try
      {
         // The UtilException from reading the property is wrapped so that the constructor only
         // declares CloudException2.
         timeout = PropertyUtil.getInt(Defaults.TIMEOUT_MS, false);
      }
      catch (UtilException e)
      {
         throw new CloudException2(e);
      }

      this.host = sHost;

      this.account = account;
      userName = account.getUserName();
      impersonatedUser = sImpersonatedUser;
      // With a null executor, a RetryController bound to this manager is created.
      this.executor = executor != null ? executor : new RetryController(this);
      this.strict = strict;

      String url = MessageFormat.format("https://{0}/ews/Exchange.asmx", sHost);
      connect(url, options);

      if (debug)
         System.out.println("Login successfully, Account ID: " + getEffectiveUser());

      service.setStorageDir(dir);
      // The cache is created after connect, so lookups it triggers find a live service.
      cache = new ExchangeFolderFactory(this, this, ExchangeAttribute.class, getCacheRoot());

      // Events are reported under the effective user, so an impersonated session is attributed to
      // the impersonated mailbox.
      setListener(new ServiceHandler(service, getEffectiveUser()));

      folderIdResolver = new ExchangePathConverter(service);
   }

   public String getHost()
   {
      return host;
   }

   boolean isStrict()
   {
      return strict;
   }

   /**
    * Connects to the service and reads the inbox; throws if the impersonation
    * is denied or the connection fails.
    */
   @SneakyThrows
   private void connect(String sConnectUrl, ExchangeVersion options)
   {
      // @SneakyThrows lets the checked exceptions rethrown below leave this method without a
      // throws clause.
      try
      {
         // This local shadows the field of the same name and is read from the config, which is the
         // same account object the field came from.
         String userName = getConfig().getUserName();
         // The pool settings that follow allow up to 20 connections in total and 20 per route.
         service = new ExchangeService(sConnectUrl, userName, getConfig().getPassword(), sessionFactory, timeout);
         ((PoolingHttpClientConnectionManager)service.getConnectionManager()).setDefaultMaxPerRoute(20);
         ((PoolingHttpClientConnectionManager)service.getConnectionManager()).setMaxTotal(20);
         service.setVersion(options);

         // The port is held as a string. A non-numeric port makes parseInt throw, which the final
         // catch turns into an ExchangeConnectException.
         ProxyInfo proxy = getConfig().getProxyInfo();
         if (proxy != null)
         {
            service.setProxy(new HttpHost(proxy.getHost(), Integer.parseInt(proxy.getPort())));
            if (proxy.getUser() != null)
            {
               service.setCredentials(new UsernamePasswordCredentials(proxy.getUser(), proxy.getPassword()));
            }
         }

         if (impersonatedUser != null && !"".equals(impersonatedUser))
         {
            try
            {
               // The header is set before the inbox is fetched, so the fetch targets the
               // impersonated mailbox. A refused impersonation therefore surfaces on this first
               // call.
               service.setImpersonation(new ImpersonationHeader(impersonatedUser));
               ExchangeFolder inbox = service.getWellKnownFolder(MailboxFolderType.INBOX);
               inboxId = inbox.getFolderId().getUniqueId();
            }
            catch (ExchangeServiceException e)
            {
               // Only the denial code becomes ImpersonationDeniedException; any other service
               // error reaches the outer catches below.
               if ("ErrorImpersonateUserDenied".equals(e.getResponseCode()))
               {
                  throw new ImpersonationDeniedException(getConfig(), getConfig().getUserName(), impersonatedUser, e);
               }
               else
               {
                  throw e;
               }
            }
         }
         else
         {
            // getUsers returns normally with a one-entry list when access is denied. It throws
            // CloudException2 on other failures, which the outer catch converts.
            getUsers();
            // A failed inbox lookup is ignored here and inboxId stays null. The exception is
            // raised only when the account fell back to its own address and still has no inbox.
            try
            {
               ExchangeFolder inbox = service.getWellKnownFolder(MailboxFolderType.INBOX);
               inboxId = inbox.getFolderId().getUniqueId();
            }
            catch (Throwable e)
            {
               if (mailboxCache != null && mailboxCache.size() == 1 && mailboxCache.get(0) instanceof NamedEntry)
               {
                  // This RuntimeException reaches the final catch and is wrapped in an
                  // ExchangeConnectException.
                  throw new RuntimeException("Your account does not have a mailbox and the rights to get mailboxes.", e);
               }
            }
         }
      }
      catch(ImpersonationDeniedException e)
      {
         throw e;
      }
      catch (CloudException2 e)
      {
         // The CloudException2 is replaced by a connect exception that keeps only the original
         // cause, if there is one.
         CloudException2 miwe = new ExchangeConnectException(getConfig(), impersonatedUser);
         Throwable cause = e.getCause();
         if (cause != null)
         {
            miwe.initCause(cause);
         }
         throw miwe;
      }
      catch (Throwable E)
      {
         throw new ExchangeConnectException(getConfig(), impersonatedUser, E);
      }
   }

   final String getEffectiveUser()
   {
      // An empty impersonated user counts as absent, just as it does in connect.
      return impersonatedUser != null && !"".equals(impersonatedUser) ? impersonatedUser : userName;
   }

   public ExchangeHandler getListener()
   {
      return listener;
   }

   public void setListener(ExchangeHandler listener)
   {
      this.listener = listener;
   }

   /** Paths start from the folder of the type (e.g. the archive mailbox's root, ARCHIVE_ROOT). */
   public void setRootFolder(MailboxFolderType type)
   {
      rootFolder = type;
      folderIdResolver.setRootType(type);
   }

   public ExchangeFolder getFolder(FolderId sFolderID)
   {
      // A null id, or one with a null or empty unique id, means the root folder of the current
      // root type.
      if (sFolderID == null || sFolderID.getUniqueId() == null || "".equals(sFolderID.getUniqueId()))
         sFolderID = new MailboxRootFolder(rootFolder);

      try
      {
         // Any ExchangeServiceException is swallowed, so callers receive null both for a missing
         // folder and for a failed request.
         return service.getFolder(sFolderID);
      }
      catch(ExchangeServiceException e)
      {
      }

      return null;
   }

   final List listMailboxes(String domainName)
   {
      // Passes discover=false, so the first result is reused for every later call, whatever domain
      // is asked for.
      return searchMailboxes(domainName, false);
   }

   /**
    * Searches mailboxes by domain. The result is cached and reused unless discover is set.
    */
   private List searchMailboxes(String domain, boolean discover)
   {
      // The cached list is returned without checking the domain it was built for.
      if (!discover && mailboxCache != null)
         return mailboxCache;

      // A null domain is sent as an empty string.
      SearchResults mailboxSearchResult = service.findMailboxes(domain != null ? domain : "");
      List mailboxes = mailboxSearchResult.getResults();
      List entries = new ArrayList();
      // With no mailbox results the empty list is cached, so later non-discover calls return an
      // empty list.
      if (mailboxes != null && !mailboxes.isEmpty())
      {
         List users;
         try
         {
            // A single directory query collects recipients to match against. If it fails, the list
            // is empty and each mailbox falls back to a lookup by its own address.
            users = service.searchRecipients("SMTP:", false, SearchScope.ACTIVE_DIRECTORY).getResults();
         }
         catch(ExchangeServiceException e)
         {
            users = new ArrayList();
         }

         // Loops over getResults again rather than over the list checked above.
         for (FolderRecord mailbox : (List<FolderRecord>)mailboxSearchResult.getResults())
         {
            if (verbose)
            {
               System.out.println(
                  "Display name: " + mailbox.getDisplayName()
                  + ", address: " + mailbox.getAddress()
                  + ", isExternalMailbox: " + mailbox.isExternalMailbox()
                  + ", isMembershipGroup: " + mailbox.isMembershipGroup()
                  + ", reference ID: " + mailbox.getReferenceId());
            }

            // Group and external mailboxes are never added.
            if (mailbox.isMembershipGroup() || mailbox.isExternalMailbox())
            {
               if (verbose)
               {
                  System.out.println("[EwsManager.searchMailboxes] "
                     + "Mailbox " + mailbox.getAddress()
                     + " is skipped for isMembershipGroup or isExternalMailbox.");
               }
               continue;
            }
            DirectoryEntry exists = null;
            // Linear match on the primary address. The matched entry is removed, so each directory
            // entry matches at most one mailbox and later scans get shorter.
            for(int i = 0; i < users.size(); i ++)
            {
               DirectoryEntry item = (DirectoryEntry)users.get(i);
               Recipient shared = item.getRecipient();
               if (shared.getPrimaryAddress().equals(mailbox.getAddress()))
               {
                  exists = item;
                  users.remove(i);
                  break;
               }
            }
            // A matched mailbox is kept only if its recipient type is MAILBOX. Other types are
            // dropped without the per-address lookup below.
            if (exists != null)
            {
               if (exists.getRecipient().getRecipientType() == RecipientType.MAILBOX)
               {
                  entries.add(new FolderInfoEntry(mailbox));
               }
               continue;
            }

            if (verbose)
            {
               System.out.println("Resolving... " + mailbox.getAddress());
            }

            // Per-address fallback: the first MAILBOX result adds the mailbox once. A failed
            // search drops the mailbox silently.
            try
            {
               for (DirectoryEntry user : (List<DirectoryEntry>)service.searchRecipients(mailbox.getAddress(), false, SearchScope.ACTIVE_DIRECTORY).getResults())
               {
                  Recipient shared = user.getRecipient();
                  if (shared.getRecipientType() == RecipientType.MAILBOX)
                  {
                     entries.add(new FolderInfoEntry(mailbox));
                     break;
                  }
               }
            }
            catch(ExchangeServiceException e)
            {
            }
         }
      }

      // The result is cached even when discover is set, so a discover call refreshes what later
      // calls reuse.
      return mailboxCache = entries;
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

   @Override
   public boolean exists(String path, String sub) throws CloudException2
   {
      //Mailboxes are list as folder entries in root folder
      if ((path == null || path.equals("")) && (sub == null || sub.equals("")))
      {
         return true;
      }
      else
      {
         return super.exists(path, sub);
      }
   }

   @Override
   @SneakyThrows
   protected FolderIterator listPath(String sPath, String sId, boolean recursive, boolean includeMe)
   {
      if (debug)
         System.out.println(Log.format(sPath + " (" + sId + ")"));

      long start = timing ? System.nanoTime() : 0l;
      try
      {
         FolderId folderId;
         if (sId != null && !"".equals(sId))
         {
            folderId = new FolderId(sId);
         }
         else
         {
            folderId = folderIdResolver.resolvePath(sPath);
            if (folderId == null)
            {
               // A path the converter cannot resolve fails here, and the catch below wraps it with
               // the path.
               throw new Exception("FAILED to get folderId of sPath: " + sPath);
            }
            if (verbose)
            {
               System.out.println("FolderId of " + sPath + " is converted : " + folderId);
            }
         }

         // The iterator is created with both of its flags set to false.
         return new ExchangeFolderIterator(service, getConfig(), folderId, false, false);
      }
      catch (Throwable ex)
      {
         // Every failure, including the one thrown above, leaves as a CloudException2 carrying the
         // path and the cause's message.
         String msg = "Failed to list path: " + sPath + ". Reason: " + ex.getMessage();
         throw new CloudException2(Log.format(msg), ex);
      }
      finally
      {
         if (timing)
         {
            long end = System.nanoTime();
            System.out.println("[" + Log.getTag() + "] takes " + (end - start)/1000000 + "ms to complete.");
         }
      }
   }

   @Override
   public AccessInfo getConfig()
   {
      return account;
   }
   /**
    * Checks the attribute, exports the item through the retry controller, then returns a stream
    * that carries the result's length and the shared pathLocks.
    */
   public InputStream getInputStream2(PersistentCache path, String sPath, ExchangeAttribute ea)
     throws CloudException2
   {
      long start = timing ? System.nanoTime() : 0l;
      try
      {
         // A null or invalid attribute means the path could not be resolved.
         if (ea == null || !ea.isValid())
         {
            String msg = "Failed to obtain FileAttribute, sPath: " + sPath + ". getInputStream() failed.";
            logError(Log.getTag(), msg);
            throw new CloudException2(Log.format(msg));
         }

         // Folders have no ItemId, so a null here means the path names a directory.
         ItemId itemId = ea.getItemId();
         if (itemId == null)
         {
            String msg = "Target is not a file, path:" + sPath;
            logError(Log.getTag(), msg);
            throw new CloudException2(Log.format(msg));
         }

         ExportItemsTask task = new ExportItemsTask(this, itemId, ea.getItem(), path, sPath);
         DownloadResult result;
         try
         {
            // The export runs under the retry controller, so failures that reach the catches below
            // are the ones left after its handling.
            result = (DownloadResult)executor.execute(Log.getTag(), task);
         }
         catch (ExchangeServiceException e)
         {
            String msg = "Failed to getInputStream: " + e.getMessage() + "; sPath: " + sPath;
            // ErrorItemNotFound becomes ItemNotFoundException, so callers can tell a vanished item
            // apart from other failures.
            if ("ErrorItemNotFound".equals(e.getResponseCode()))
            {
               throw new ItemNotFoundException(msg + "; response code: " + e.getResponseCode(), e);
            }
            else
            {
               throw new CloudException2(Log.format(msg), e);
            }
         }
         catch (Throwable ex)
         {
            String msg = "Failed to getInputStream: " + ex.getMessage() + "; sPath: " + sPath;
            throw new CloudException2(Log.format(msg), ex);
         }

         InputStream wrapped = result.getStream();
         // The progress wrapper is buffered with 256 * 1024 = 262,144 bytes.
         if (isProgressEnabled())
         {
            com.ixdaria.afc.io.ProgressInputStream tis = new com.ixdaria.afc.io.ProgressInputStream(wrapped, progressListener);
            wrapped = new BufferedInputStream(tis, 256 * 1024);
         }
         return new ObsInputStream(wrapped, pathLocks, result.getLength());
      }
      catch (CloudException2 ex)
      {
         // CloudException2 passes through untouched, so messages built above are not wrapped
         // twice.
         throw ex;
      }
      catch (FileNotFoundException ex)
      {
         // A FileNotFoundException from the try is logged with its class name and then wrapped.
         String msg = "Failed to getInputStream of file: " + sPath + ", (" + ex.getClass().getSimpleName() + ": " + ex.getMessage() + ")";
         logException(Log.getTag(), msg, ex);
         throw new CloudException2(Log.format(msg), ex);
      }
      finally
      {
         if (timing)
         {
            long end = System.nanoTime();
            System.out.println("[" + Log.getTag() + "] takes " + (end - start)/1000000 + "ms to complete.");
         }
      }
   }

   @Override
   public InputStream openInputStream(String sPath, String sName) throws CloudException2
   {
      // A null sPath skips the file-type check.
      if (sPath != null && !isFile(sPath, sName))
      {
         String msg = "Target is not a file, sParent=" + sPath + ", sName="+sName;
         logError(Log.getTag(), msg);
         throw new CloudException2(Log.format(msg));
      }

      String fullPath = joinPath(sPath, sName);

      if (debug)
         System.out.println(Log.format(fullPath));

      // The cache is tried first, and getFileAttribute is called only on a miss.
      ExchangeAttribute ea = (ExchangeAttribute)cache.get(fullPath);
      if (ea == null)
      {
         ea = (ExchangeAttribute)getFileAttribute(sPath, sName);
      }

      return getInputStream2(cache, fullPath, ea);
   }

   /**
    * Synchronized, so only one upload is set up at a time. It returns as soon as the upload thread
    * starts, and the data written by the caller feeds the UploadFileTask through the pipe.
    */
   public synchronized OutputStream createOutputStream(PersistentCache path, String sPath,
                                                       ExchangeAttribute ea, String sName,
                                                       OutputOptions options)
     throws CloudException2
   {
      long start = timing ? System.nanoTime() : 0l;
      try
      {
         // The attribute is that of the parent folder: it must exist and be a directory.
         if (ea == null || !ea.isValid())//sPath not exists
         {
            String msg = "Failed to get the File object from cache, sTargetDir: " + sPath;
            logError(Log.getTag(), msg);
            throw new CloudException2(Log.format(msg));
         }
         else if (ea.getType() != FileType.DIRECTORY)
         {
            String msg = "Parent path is not a folder, display name: " + ea.getDisplayName() + ", name: " + ea.getName();
            throw new CloudException2(Log.format(msg));
         }

         PipedOutputStream output = new PipedOutputStream(true);
         UploadFileTask task = new UploadFileTask(this, output, ea, sPath, sName, path, options);
         // A daemon thread does not keep the JVM alive, so a process that exits while the caller
         // is still writing ends the upload.
         Thread thread = new Thread(new TaskRunner(this, task, output));
         thread.setDaemon(true);
         thread.start();

         return output;
      }
      finally
      {
         if (timing)
         {
            long end = System.nanoTime();
            System.out.println("[" + Log.getTag() + "] takes " + (end - start)/1000000 + "ms to complete.");
         }
      }
   }

   @Override
   public OutputStream getOutputStream(String path, String name) throws CloudException2
   {
      // Null options mean no item class and no parent options are applied.
      return getOutputStream(path, name, (OutputOptions)null);
   }

   /**
    * Creates an Exchange item; the parent path must be a folder.
    */
   public OutputStream getOutputStream(String path, String name, OutputOptions options)
     throws CloudException2
   {
      if (debug)
      {
         System.out.println(new StringBuilder().
                            append("EwsManger:").append(hashCode())
                            .append("(").append(getEffectiveUser()).append(")")
                            .append(".getOutputStream").append(path).append("/").append(name).toString()
         );
      }

      /* Items cannot be created in the root folder. */
      if (path == null || path.equals(""))
      {
         String msg = "Fail to create Exchange items to user root folder, item name: " + name;
         logError(Log.getTag(), msg);
         throw new CloudException2(Log.format(msg));
      }

      // The parent is normalized before joining, so the cache key matches the one mkdirs stores.
      String parentPath = pathResolver.normalize(path);
      String fullPath = joinPath(parentPath, name);

      if (fullPath == null || "".equals(fullPath))
      {
         // The message says "null" or "empty", so the two cases can be told apart in logs.
         String msg = (fullPath == null ? "null" : "empty") +" target file name";
         logError(Log.getTag(), msg);
         throw new CloudException2(Log.format(msg));
      }

      if (debug)
         System.out.println(Log.format(fullPath));

      // make sure the parent folder exists
      mkdirs(parentPath, options != null ? options.getParentOptions() : null);

      // The parent attribute is read after mkdirs, so a folder created there is already cached.
      return createOutputStream(cache, parentPath, (ExchangeAttribute)cache.get(parentPath), name, options);
   }

   @Override
   public boolean mkdirs(String path) throws CloudException2
   {
      // Null options make new folders take their item class from their parent, or "IPF.Note" at
      // the root.
      return mkdirs(path, (OutputOptions)null);
   }
   /**
    * Makes the directory with the decoded folder name, creating the missing parents first.
    */
   public boolean mkdirs(String path, OutputOptions options)
     throws CloudException2
   {
      final String TS = "[EwsManager.mkdirs] ";
      String sTs = "EwsManager.mkdirs";

      if (debug)
         System.out.println(TS + path);

      long start = timing ? System.nanoTime() : 0l;

      // Null is an error, but the empty path is the root, which always exists.
      if (path == null)
      {
         String errmsg = "Directory cannot be null.";
         logError(sTs, errmsg);
         throw new CloudException2(TS + errmsg);
      }
      else if ("".equals(path))
      {
         return true;
      }

      String root = getSeparator();
      String fullPath = pathResolver.normalize(path);

      if (fullPath == null)
      {
         fullPath = "";
      }

      // Strips one trailing separator, so "a/b/" becomes "a/b".
      if (fullPath.endsWith(root))
      {
         fullPath = fullPath.substring(0, fullPath.length() - 1);
      }

      // "a/b" splits into parent "a" and target "b". "b" has no '/', so its parent is null, which
      // becomes "" below.
      String parentPath = fullPath.lastIndexOf('/') < 0 ? null : fullPath.substring(0, fullPath.lastIndexOf('/'));
      String targetDir = fullPath.substring(fullPath.lastIndexOf('/') + 1);

      // the path has no parent
      if (parentPath == null)
      {
         parentPath = "";
      }

      boolean mkdirSucc = false;
      boolean cacheUpdated = false;

      try
      {
         // An existing target gives false with no service call, so true means a folder was
         // actually created.
         if (exists(parentPath, targetDir))
         {
            return false;
         }

         // The result is ignored; the cache lookup below is what decides whether the parent can be
         // used.
         mkdirs(parentPath, options != null ? options.getParentOptions() : null);

         ExchangeAttribute parentFa = null;

         FolderId parentId = null;
         // An empty parent leaves parentId null, so the folder is created under rootFolder.
         if (!parentPath.equals(""))
         {
            parentFa = (ExchangeAttribute)cache.get(parentPath);

            if (parentFa != null && parentFa.isValid())
            {
               if (parentFa.getType() != FileType.DIRECTORY)
               {
                  throw new CloudException2(TS + "Parent path is not directory, path: " + parentPath);
               }
            }
            else
            {
               // The parent should have been cached by the recursive call above, so a miss here is
               // reported as abnormal.
               throw new CloudException2(TS + "Abnormal parent path not exists: " + parentPath);
            }

            parentId = parentFa.getFolderId();
         }

         // The path segment is stored escaped; the decoded form is what Exchange receives as the
         // display name.
         String decodedName = ExchangeNameEscaper.unescape(targetDir);
         if (verbose && decodedName != null && !decodedName.equals(targetDir))
         {
            System.out.println(TS + "Folder name: \"" + targetDir + "\" has been decoded to \"" +  decodedName + "\"");
         }

         FolderId folderid;
         String itemClass = (options != null ? options.getItemClass() : null);
         // An empty item class is treated as null.
         if ("".equals(itemClass))
         {
            itemClass = null;
         }

         // With an item class set in options, that class is used, even if it is null. Otherwise a
         // root folder gets "IPF.Note" and a child folder inherits its parent's class.
         boolean setItemClass = (options != null && options.isItemClassSet());
         if (parentId == null)
         {
            folderid = service.createFolder(new ExchangeFolder(decodedName, (setItemClass ? itemClass : "IPF.Note")), rootFolder);
         }
         else
         {
            folderid = service.createFolder(new ExchangeFolder(decodedName, (setItemClass ? itemClass : parentFa.getItemClass())), parentId);
            // The parent's reference count goes up for the new child; delete lowers it when a
            // folder is removed.
            parentFa.incrementReferenceCount();
         }
         // Set right after creation so the finally block can tell a folder made on the server but
         // not cached.
         mkdirSucc = true;

         // The folder is fetched again so the cached attribute reflects what the server stored.
         ExchangeFolder _folder = service.getFolder(folderid);
         ExchangeAttribute fa = new ExchangeAttribute(_folder);

         cache.put(fullPath, fa, true);
         cacheUpdated = true;

         return true;
      }
      catch (ExchangeServiceException e)
      {
         // A folder created between the exists check and createFolder lands here and is treated as
         // already present.
         if ("ErrorFolderExists".equals(e.getResponseCode()))
         {
            logException(sTs, "Folder exists :" + path, e);

            //folder exists
            return false;
         }
         else
         {
            String errmsg = "Failed to mkdirs: " + path + ", response code: " + e.getResponseCode();
            logException(sTs, errmsg, e);

            throw new CloudException2(TS + errmsg, e);
         }
      }
      catch (Exception e)
      {
         String errmsg = "Failed to mkdirs, path: " + path + ", (" + e.getClass().getSimpleName() + ": " + e.getMessage() + ")";
         logException(sTs, errmsg, e);

         throw new CloudException2(TS + errmsg, e);
      }
      finally
      {
         // Created but not cached: the parent's entry is invalidated so the next lookup fetches it
         // again.
         if (!cacheUpdated && mkdirSucc)
         {
            cache.invalidate(parentPath);
         }

         if (timing)
         {
            long end = System.nanoTime();
            System.out.println(TS + "takes " + (end - start)/1000000 + "ms to complete.");
         }
      }
   }

   @Override
   public boolean renameTo(String sFromParent, String sFromName, String sToParent, String sToName)
     throws CloudException2
   {
      long start = timing ? System.nanoTime() : 0l;

      final String TS = "EwsManager.renameTo";
      String LES = "[" + TS + "] ";

      if (debug)
         System.out.println(LES + "from " + joinPath(sFromParent, sFromName) + " to " + joinPath(sToParent, sToName));

      boolean invalidateParentCache = false;

      String sFromParentPath = pathResolver.normalize(sFromParent);
      String sFromPath = joinPath(sFromParent, sFromName);

      String sToParentPath = pathResolver.normalize(sToParent);
      String sToPath = joinPath(sToParent, sToName);

      if (sFromParentPath == null)
      {
         sFromParentPath = "";
      }
      if (sToParentPath == null)
      {
         sToParentPath = "";
      }

      // Identical paths count as success, but the call is still logged as an error.
      if (sToPath.equals(sFromPath))
      {
         logError(TS, "No need to move as \"ToPath\" is the same as \"FromPath\"");
         return true;
      }

      try
      {
         FileAttribute fromFa = getFileAttribute(sFromPath);
         if (fromFa == null)
         {
            logError("EwsManager.renameTo", "Source path return null in getFileAttribute()");
            return false;
         }
         else if (fromFa.getType() != FileType.FILE)
         {
            // A directory is moved only when empty; listing it costs a service call.
            if (listDirectory(sFromPath).hasNext())
            {
               logError(TS, "Source path is a non-empty directory: " + sFromPath);
               return false;
            }
         }

         // The target existence check runs only when the target parent already exists or is the
         // root. A parent just created by mkdirs is not checked.
         if (sToParentPath != null && !sToParentPath.equals("") && !exists(sToParentPath))
         {
            mkdirs(sToParentPath);//Create the target path if not exists
         }
         else if (exists(sToPath))
         {
            logError(TS, "Target already exists, path: " + sToPath);
            return false;
         }

         // Set before the cache entry is removed, so every failure from here on invalidates both
         // parents in the finally block.
         invalidateParentCache = true;
         cache.remove(sFromPath);

         // The destination must be a cached, valid folder, because its FolderId is the move
         // target.
         ExchangeAttribute toPathFa = (ExchangeAttribute)cache.get(sToParentPath);

         if (toPathFa == null || !toPathFa.isValid())
         {
            String errmsg = "fail to obtain instance of ExchangeAttribute, path: " + sToParentPath;
            logError(TS, errmsg);
            LES += errmsg;
            throw new CloudException2(LES);
         }

         toPathFa.getId();
         FolderId destinationFolderId = toPathFa.getFolderId();

         if (!(fromFa instanceof ExchangeAttribute))
         {
            throw new CloudException2("No instanceof ExchangeAttribute");
         }

         ExchangeAttribute exchangeAttribute = (ExchangeAttribute)fromFa;

         //Move request
         ExchangeAttribute moveFa = null;
         // May be null, in which case the counts and the new attribute below are skipped.
         ExchangeAttribute fromParentFileAttribute = (ExchangeAttribute)cache.get(sFromParentPath);

         if (exchangeAttribute.getType() == FileType.DIRECTORY)
         {
            // Move folder
            FolderId fromFolderId = exchangeAttribute.getFolderId();
            // The folder's new id comes back from the service and is used to fetch the moved
            // folder.
            FolderId folderId = service.moveFolder(fromFolderId, destinationFolderId);

            // Reference counts follow the folder: up at the destination, down at the source.
            toPathFa.incrementReferenceCount();
            if (fromParentFileAttribute != null)
            {
               fromParentFileAttribute.decrementReferenceCount();

               // The moved folder is fetched only when the source parent's attribute was found.
               // Otherwise moveFa stays null and the call returns false even though the
               // server-side move succeeded.
               ExchangeFolder _folder = service.getFolder(folderId);
               moveFa = new ExchangeAttribute(_folder);
            }
         }
         else
         {
            //move file
            ItemId fromItemId = exchangeAttribute.getItemId();
            // The item's new identity is taken from the move result, not from fromItemId.
            ItemMoveResult moveItemsAttribute = service.moveItem(fromItemId, destinationFolderId);

            // Invalidates the destination's parent: for sToParentPath "a/b" that is "a", and for
            // "b" it is "".
            cache.invalidate(sToParentPath.lastIndexOf('/') < 0 ? "" : sToParentPath.substring(0, sToParentPath.lastIndexOf('/')));
            if (fromParentFileAttribute != null)
            {
               fromParentFileAttribute.decrementItemCount();

               List items = moveItemsAttribute.getItems();
               // Exactly one moved item is expected. Any other count throws, and the finally block
               // invalidates both parents.
               if (items.size() == 1)
               {
                  moveFa = new ExchangeAttribute((ExchangeObjectAttribute)items.get(0));
               }
               else
               {
                  throw new CloudException2(
                    "[" + TS + "]"
                  );
               }
            }
         }

         if (moveFa != null)
         {
            // The new entry replaces the one removed above, and clearing the flag keeps the
            // finally block from invalidating parents that are still correct.
            cache.put(sToPath, moveFa);//sFromPath removed
            invalidateParentCache = false;
         }
         else
         {
            logError(TS, "This request has not been renamed, sFromPath: " + sFromPath + ", sToPath: " + sToPath);
         }

         return moveFa != null;
      }
      catch (ExchangeServiceException e)
      {
         String match = "Failed in renaming file, sFromParent: " + sFromParent + ", sFromName: " + sFromName
           + ", sToParent: " + sToParent + ", sToName: " + sToName;

         // The service response code is appended so the failure can be matched to Exchange's
         // error.
         logException(TS, match, e);

         LES += match + ", error message: " + e.getMessage() + ", response code: " + e.getResponseCode();
         throw new CloudException2(LES, e);
      }
      catch (Exception e)
      {
         String match = "Failed in renaming file, sFromParent: " + sFromParent + ", sFromName: " + sFromName
           + ", sToParent: " + sToParent + ", sToName: " + sToName
           + ", (" + e.getClass().getSimpleName() + ": " + e.getMessage() + ")";

         logException(TS, match, e);

         LES += match;
         throw new CloudException2(LES, e);
      }
      finally
      {
         if (invalidateParentCache)
         {
            // The parent is invalidated once when source and target share it, twice otherwise.
            cache.invalidate(sFromParentPath);
            if (!sToParentPath.equals(sFromParentPath))
            {
               cache.invalidate(sToParentPath);
            }
         }

         if (timing)
         {
            long end = System.nanoTime();
            System.out.println("[" + TS + "] takes " + (end - start)/1000000 + "ms to complete.");
         }
      }
   }

   @Override
   public synchronized boolean delete(String sParent, String sName)
     throws CloudException2
   {
      long start = timing ? System.nanoTime() : 0l;

      String TS = "EwsManager.delete";
      String LES = "[" + TS + "] ";

      String root = getSeparator();

      String pathName;
      String parentPath = pathResolver.normalize(sParent);
      pathName = joinPath(parentPath, sName);

      // Null becomes "", the root, so the verbose check below compares against inboxId.
      if (parentPath == null)
         parentPath = "";

      if (debug)
         System.out.println(LES + pathName);

      if(pathName == null)
      {
         String match = " null file name.";
         logError(TS, match);
         LES += match;
         throw new CloudException2(LES);
      }
      else if ("".equals(pathName) || root.equals(pathName))
      {
         String match = " empty source file name, " + sName;
         logError(TS, match);
         LES += match;
         throw new CloudException2(LES);
      }
      try
      {
         // A missing target returns false before any lock is taken.
         if (! exists(sParent, sName))
         {
            logError(TS, "Target path does not exists [" + pathName + "]");
            return false;
         }

         // mark the path as being deleted; unmarked again when the delete ends
         pathLocks.lock(pathName);

         ExchangeAttribute fa = (ExchangeAttribute)cache.get(pathName);
         // Each exit from here on unlocks the path before returning or throwing.
         if (fa == null || !fa.isValid())
         {
            pathLocks.unlock(pathName);
            String match = "Abnormal failure in getting record from cache, path: " + pathName;
            logError(TS, match);
            LES += match;
            throw new CloudException2(LES);
         }
         // May be null; it is used only to adjust the parent's counts.
         ExchangeAttribute pfa = (ExchangeAttribute)cache.get(parentPath);

         boolean isdir = fa.getType() == FileType.DIRECTORY;
         boolean del = false;

         if (!isdir)
         {
            fa.getId();
            // Diagnostic only: the parent id stored in the cached entry is compared with the
            // parent's id, or with inboxId at the root, and a mismatch is printed without stopping
            // the delete.
            if (verbose)
            {
               if (!parentPath.equals(""))
               {
                  //Actual parent info
                  ExchangeAttribute pfileattribute = (ExchangeAttribute)cache.get(parentPath);
                  String parentFileId = pfileattribute.getId();

                  //Parent Id recorded in cache
                  String parentId = fa.getParentId();

                  if(!parentId.equals(parentFileId))
                  {
                     System.out.println(LES + "Mismatch parent ID"
                                        + ", File ID of cache of parent " + parentPath + ": " + parentFileId
                                        + ", parent file ID record in cache of path " + pathName + ": " + parentId);
                  }
               }
               else
               {
                  //Actual parent info
                  String inboxFolderId = inboxId;

                  //Parent Id recorded in cache
                  String parentId = fa.getParentId();

                  if(!parentId.equals(inboxFolderId))
                  {
                     System.out.println(LES + "Mismatch parent ID"
                                        + ", File ID of cache of parent " + parentPath + ": " + inboxId
                                        + ", parent file ID record in cache of path " + pathName + ": " + parentId);
                  }
               }
            }

            try
            {
               ItemId delItemId = fa.getItemId();
               // HARD_DELETE removes the item without moving it to a deleted-items folder.
               service.deleteItem(delItemId, DeleteMode.HARD_DELETE);
               del = true;

               if (pfa != null)
               {
                  // The parent's item count drops by one, mirroring decrementItemCount on the
                  // source parent in renameTo.
                  pfa.decrementItemCount();
               }
               else
               {
                  logError(TS, "Failed to get parent's FileAttribute from cache for path: " + parentPath + ". Skipped decrementCount()");
               }
            }
            catch (ExchangeServiceException e)
            {
               pathLocks.unlock(pathName);
               String errmsg = "failed in delete file, path: " + pathName
                 + ", error message: " + e.getMessage()
                 + ", response code: " + e.getResponseCode();

               logException(TS, errmsg, e);

               LES += errmsg;
               throw new CloudException2(LES, e);
            }
            catch (Exception e)
            {
               pathLocks.unlock(pathName);
               String errmsg = "failed in delete file, path: " + pathName
                 + ", (" + e.getClass().getSimpleName() + ": " + e.getMessage() + ")";

               logException(TS, errmsg, e);

               LES += errmsg;
               throw new CloudException2(LES, e);
            }
            finally
            {
               // Runs on success and on failure: the deleted entry is dropped, or the parent is
               // invalidated so its listing is fetched again.
               if (!del)
               {
                  cache.invalidate(parentPath);
               }
               else
               {
                  cache.remove(pathName);
               }
            }

            pathLocks.unlock(pathName);
            return del;
         }
         else
         {
            fa.getId();

            // The same diagnostic as in the file branch, applied to folders.
            if (verbose)
            {
               if (!parentPath.equals(""))
               {
                  //Actual parent info
                  ExchangeAttribute pfileattribute = (ExchangeAttribute)cache.get(parentPath);
                  String parentFileId = pfileattribute.getId();

                  //Parent Id recorded in cache
                  String parentId = fa.getParentId();

                  if(!parentId.equals(parentFileId))
                  {
                     System.out.println(LES + "Mismatch parent ID"
                                        + ", File ID of cache of parent " + parentPath + ": " + parentFileId
                                        + ", parent file ID record in cache of path " + pathName + ": " + parentId);
                  }
               }
               else
               {
                  //Actual parent info
                  String inboxFolderId = inboxId;

                  //Parent Id recorded in cache
                  String parentId = fa.getParentId();

                  if(!parentId.equals(inboxFolderId))
                  {
                     System.out.println(LES + "Mismatch parent ID"
                                        + ", File ID of cache of parent " + parentPath + ": " + inboxId
                                        + ", parent file ID record in cache of path " + pathName + ": " + parentId);
                  }
               }
            }

            try
            {
               // a non-empty folder is not deleted
               if (fa.getChildCount() > 0)
               {
                  pathLocks.unlock(pathName);
                  // Returns false rather than throwing, and the finally block then invalidates the
                  // parent.
                  return false;
               }

               FolderId delFolderId = fa.getFolderId();
               // The finally block runs after the unlock and return below, so the cache entry is
               // removed before the caller sees true.
               service.deleteFolder(delFolderId, DeleteMode.HARD_DELETE);
               del = true;

               if (pfa != null)
               {
                  // Undoes the incrementReferenceCount done by mkdirs and by folder moves.
                  pfa.decrementReferenceCount();
               }
               else
               {
                  logError(TS, "Failed to get parent's FileAttribute from cache for path: " + parentPath + ". Skipped decrementCount()");
               }

               pathLocks.unlock(pathName);
               return true;
            }
            catch (ExchangeServiceException e)
            {
               pathLocks.unlock(pathName);
               String errmsg = "failed in delete directory, path: " + pathName
                 + ", error message: " + e.getMessage()
                 + ", response code: " + e.getResponseCode();

               logException(TS, errmsg, e);

               LES += errmsg;
               throw new CloudException2(LES, e);
            }
            catch (Exception ex)
            {
               pathLocks.unlock(pathName);
               // The message includes the folder's id, read again from the cached attribute.
               String errmsg = "Failed to delete directory, sPath: " + pathName + ", sFileId: " + fa.getId();

               logException(TS, errmsg, ex);

               LES += errmsg + ", (" + ex.getClass().getSimpleName() + ": " + ex.getMessage() + ")";
               throw new CloudException2(LES, ex);
            }
            finally
            {
               if (!del)
               {
                  cache.invalidate(parentPath);
               }
               else
               {
                  cache.remove(pathName);
               }
            }
         }
      }
      finally
      {
         if (timing)
         {
            long end = System.nanoTime();
            System.out.println("[" + TS + "] takes " + (end - start)/1000000 + "ms to complete.");
         }
      }
   }

   @Override
   public synchronized void setLastModified(String path, String sName, long lastModified)
   {
      String TS = "EwsManager.setLastModified";
      String LES = "[" + TS + "] ";

      //Not Supported yet
      logError(TS, "Do nothing, path: " + joinPath(path, sName));
   }

   @Override
   @SneakyThrows
   protected FileAttribute lookupFileAttribute(String sPath, String sName, FileType type,
    boolean force, boolean includeMe)
   {
      long start = timing ? System.nanoTime() : 0l;
      FolderTask task = new FolderTask(this, sPath, sName, type, force, includeMe);
      try
      {
         return (FileAttribute)executor.execute(Log.getTag(), task);
      }
      catch (Throwable ex)
      {
         throw new CloudException2(Log.format("Failed to getFileAttribute: " + ex.getMessage()
                                               + "; sParent: " + sPath + "; sName: " + sName), ex);
      }
      finally
      {
         if (timing)
         {
            long end = System.nanoTime();
            System.out.println("[" + Log.getTag() + "] takes " + (end - start)/1000000 + "ms to complete.");
         }
      }
   }

   @Override
   @SneakyThrows
   public synchronized FolderIterator listChildren(String path, boolean recursive,
                                                  boolean includeMe, boolean includePath)
   {
      long start = timing ? System.nanoTime() : 0l;
      FolderIteratorTask task = new FolderIteratorTask(this, path, recursive, includeMe, includePath);
      try
      {
         return (FolderIterator) executor.execute(Log.getTag(), task);
      }
      catch (Throwable ex)
      {
         throw new CloudException2(Log.format("Failed to list: " + ex.getMessage() + "; sPath: " + path), ex);
      }
      finally
      {
         if (timing)
         {
            long end = System.nanoTime();
            System.out.println("[" + Log.getTag() + "] takes " + (end - start)/1000000 + "ms to complete.");
         }
      }
   }

   /**
    * Lists the users. When access is denied, only the account's own address is returned.
    * @return List
    * @throws CloudException2
    */
   public List getUsers() throws CloudException2
   {
      long start = timing ? System.nanoTime() : 0l;

      FoldersListTask task = new FoldersListTask(this);
      try
      {
         // On success the list is returned without touching mailboxCache.
         return (List)executor.execute(Log.getTag(), task);
      }
      catch (ExchangeServiceException e)
      {
         // Only an access denial falls back to a list holding just the account's own address;
         // every other failure throws.
         if ("ErrorAccessDenied".equals(e.getResponseCode()))
         {
            try
            {
               // The first directory match's primary address replaces userName. Any failure,
               // including an empty result, leaves userName as it was.
               String sImpersonatedUser = ((DirectoryEntry)service.searchRecipients(userName, false, SearchScope.ACTIVE_DIRECTORY).getResults().get(0)).getRecipient().getPrimaryAddress();
               if (sImpersonatedUser != null && !"".equals(sImpersonatedUser))
               {
                  userName = sImpersonatedUser;
               }
            }
            catch (Throwable t)
            {

            }

            String address = userName;
            NamedEntry mb = new FolderPathEntry(this, address);
            // The one-element list is also cached, which is what connect checks for. Arrays.asList
            // gives a fixed-size list that callers cannot add to.
            return mailboxCache = Arrays.asList(mb);
         }
         else
         {
            throw new CloudException2(Log.format("Failed to getUsers: " + e.getMessage()), e);
         }
      }
      catch (Throwable ex)
      {
         throw new CloudException2(Log.format("Failed to getUsers: " + ex.getMessage()), ex);
      }
      finally
      {
         if (timing)
         {
            long end = System.nanoTime();
            System.out.println("[" + Log.getTag() + "] takes " + (end - start)/1000000 + "ms to complete.");
         }
      }
   }

   public ExchangeFolder getPublicFolderRoot() throws CloudException2
   {
      long start = timing ? System.nanoTime() : 0l;

      PublicFoldersRootTask task = new PublicFoldersRootTask(this);
      try
      {
         // The public-folder root is fetched through the retry controller like the other tasks.
         return (ExchangeFolder)executor.execute(Log.getTag(), task);
      }
      catch (ExchangeServiceException e)
      {
         String msg = "Failed to getPublicFolderRoot: " + e.getMessage();
         // A missing root becomes PublicFolderNotFoundException, so callers can treat an account
         // without public folders separately.
         if ("ErrorItemNotFound".equals(e.getResponseCode()))
         {
            throw new PublicFolderNotFoundException(Log.format(msg + "; response code: " + e.getResponseCode()), e);
         }
         else
         {
            throw new CloudException2(Log.format(msg), e);
         }
      }
      catch (Throwable ex)
      {
         throw new CloudException2(Log.format("Failed to getPublicFolderRoot: " + ex.getMessage()), ex);
      }
      finally
      {
         if (timing)
         {
            long end = System.nanoTime();
            System.out.println("[" + Log.getTag() + "] takes " + (end - start)/1000000 + "ms to complete.");
         }
      }
   }

   ExchangeObjectAttribute resolveItem(ItemId itemId)
   {
      // Both the unique id and the change key must be non-empty. Otherwise null is returned
      // without a service call.
      if (itemId != null && itemId.getUniqueId() != null && !"".equals(itemId.getUniqueId())
          && itemId.getChangeKey() != null && !"".equals(itemId.getChangeKey()))
      {
         // The item is fetched together with the tagged property, so getPropertyValue can read it
         // afterwards.
         return service.getItem(itemId, PROPERTY_TAG);
      }
      else
      {
         return null;
      }
   }

   public static String getPropertyValue(ExchangeObjectAttribute item)
   {
      // Returns null both for a null item and for an item without the property.
      if (item != null)
      {
         String property = item.getExtendedProperty(PROPERTY_TAG);
         if (property != null)
         {
            return property;
         }
      }

      return null;
   }

   ExchangeObjectAttribute resolveItemByProperty(ItemId itemId, String value)
   {
      // Same id check as resolveItem, because the update needs both parts of the id.
      if (itemId != null && itemId.getUniqueId() != null && !"".equals(itemId.getUniqueId())
          && itemId.getChangeKey() != null && !"".equals(itemId.getChangeKey()))
      {
         // Writes the value, then reads the item back through resolveItem with the id the update
         // returned. The result is null if that id lacks a unique id or change key.
         return resolveItem(service.updateItem(itemId, PROPERTY_TAG, value));
      }
      else
      {
         return null;
      }
   }

   protected boolean isDebug()
   {
      // Returns the verbose flag, not debug.
      return verbose;
   }
}
