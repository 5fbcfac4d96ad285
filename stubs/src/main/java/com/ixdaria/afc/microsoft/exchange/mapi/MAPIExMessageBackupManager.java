package com.ixdaria.afc.microsoft.exchange.mapi;

import com.ixdaria.afc.microsoft.MAPIResourceHolder;
import com.ixdaria.afc.microsoft.MSExchangePSManager;
import com.ixdaria.afc.microsoft.PtrObject;
import com.ixdaria.afc.microsoft.SessionController;
import com.ixdaria.exchange.ExchangeFolder;
import com.ixdaria.exchange.ExchangeObjectAttribute;
import com.ixdaria.exchange.ExchangeService;
import com.ixdaria.exchange.FolderId;
import com.ixdaria.exchange.FolderPage;
import com.ixdaria.exchange.FolderRecord;
import com.ixdaria.exchange.ImpersonationHeader;
import com.ixdaria.exchange.ItemPage;
import com.ixdaria.exchange.MailboxFolderType;
import com.ixdaria.exchange.MailboxRootFolder;
import com.ixdaria.exchange.PagingCursor;
import com.ixdaria.exchange.PagingMode;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * STAND-IN for the MAPI library's message backup manager (a native Windows library). It reaches
 * the Exchange server over Exchange Web Services instead (the project's ExchangeService, with the
 * administrator's credentials and impersonation of each mailbox): it lists the server's mailboxes,
 * all in one database, and exports a mailbox's messages as MIME files, one folder per mailbox
 * folder. The server has no public folders, inactive databases, or deleted or disconnected
 * mailboxes here: those lists stay empty. The session is set up by the project's SessionController
 * (MAPI profile, logon, stores) over this manager's native calls, which keep the MAPI profiles of
 * this computer in memory and log on by opening the EWS connection; the Exchange management shell
 * is the MSExchangePSManager stand-in. It is the MAPI session (backup.VmSession) that the older
 * Exchange mail command reads through: begin and end start and stop it.
 */
public class MAPIExMessageBackupManager implements com.ixdaria.backup.VmSession
{
    /** The database every mailbox of the server is in. */
    public static final String DATABASE = "Mailbox Database";

    private static final int PAGE_SIZE = 100;

    /** The retries of a failed MAPI call and the wait (ms) before each. */
    public static int retryCount = 3;

    public static long retryInterval = 5000L;

    /** The flags of a MAPI logon (extended, no dialog: nothing to choose over EWS). */
    public static int logonFlags = 0;

    /** The MAPI profiles of this computer: profile name to the mailbox and server it opens. */
    private static final Map profiles = new HashMap();

    /** Set: a profile through an RPC over HTTP proxy does not require SSL. */
    public boolean proxySSLDisabled;

    private SessionController session;

    private MSExchangePSManager psManager;

    private final Map handles = new HashMap();

    private long nextHandle;

    private final String url;

    private final String userName;

    private final String password;

    /** The databases selected for backup; none selected: no database filter. */
    private final List selectedDatabases;

    private final ArrayList collectedMailboxes = new ArrayList();

    private ExchangeService service;

    private MapiListener listener;

    public MAPIExMessageBackupManager(String url, String userName, String password, List selectedDatabases)
    {
        this.url = url;
        this.userName = userName;
        this.password = password;
        this.selectedDatabases = selectedDatabases;
    }

    /** Starts COM for the MAPI session: over EWS there is no COM, nothing to start. */
    public void createCOM()
    {
    }

    /** Ends COM for the MAPI session (see createCOM). */
    public void destroyCOM()
    {
    }

    /** A trace line of the MAPI layer: where it comes from and what happened. */
    public static void trace(String where, String text)
    {
        System.out.println("[" + where + "] " + text);
    }

    public void setListener(MapiListener listener)
    {
        this.listener = listener;
    }

    /** Opens the session to the server: the user's MAPI profile (made when missing), logon and stores. */
    public synchronized void start() throws MapiException
    {
        if (session == null)
        {
            session = new SessionController(false);
        }
        psManager = new MSExchangePSManager(new ExchangeService(url, userName, password, "MSExchangePSManager", 60000));
        session.connect(this, psManager, userName, localHost(), URI.create(url).getHost(), "", userName);
    }

    /** Begins the session a backup reads through: start, whose failure is thrown unchecked with its message. */
    public void begin()
    {
        try
        {
            start();
        }
        catch (MapiException e)
        {
            throw new IllegalStateException(e.getMessage(), e);
        }
    }

    /** Ends what begin started. */
    public void end()
    {
        try
        {
            stop();
        }
        catch (MapiException e)
        {
            throw new IllegalStateException(e.getMessage(), e);
        }
    }

    public synchronized void stop() throws MapiException
    {
        if (session != null)
        {
            session.stopReloader();
            session.resetSession(this, psManager);
        }
        service = null;
    }

    private static String localHost()
    {
        try
        {
            return InetAddress.getLocalHost().getHostName();
        }
        catch (IOException e)
        {
            return "localhost";
        }
    }

    public boolean isProfileExist(String profileName)
    {
        synchronized (profiles)
        {
            return profiles.containsKey(profileName);
        }
    }

    /** Makes the MAPI profile that opens the mailbox on the server (through the proxy, when named). */
    public void createProfileWithIProfAdmin(String profileName, String mailbox, String server, String proxyServer, boolean proxySSLRequired) throws MapiException
    {
        if (mailbox == null || mailbox.length() == 0 || server == null || server.length() == 0)
        {
            throw new MapiException("Cannot create MAPI profile '" + profileName + "': no mailbox or server");
        }
        synchronized (profiles)
        {
            // Profiles made here live only in this map and are lost when the process ends. MAPI
            // keeps its profiles in the Windows registry, where they outlast the process.
            profiles.put(profileName, mailbox + "@" + server);
        }
    }

    public void deleteProfile(String profileName)
    {
        synchronized (profiles)
        {
            profiles.remove(profileName);
        }
    }

    /** Logs on with the profile: the connection to the server, refused for a wrong account. */
    public synchronized MAPIResourceHolder logonSession(String profileName, int flags) throws MapiException
    {
        if (!isProfileExist(profileName))
        {
            throw new MapiException("[MAPIExMessageBackupManager.logonSession] No MAPI profile '" + profileName + "'");
        }
        ExchangeService s = new ExchangeService(url, userName, password, "MAPIExMessageBackupManager", 60000);
        try
        {
            s.findMailboxes("");
        }
        catch (RuntimeException e)
        {
            throw new MapiException("[MAPIExMessageBackupManager.logonSession] " + e.getMessage(), e);
        }
        service = s;
        return handle();
    }

    private MAPIResourceHolder handle()
    {
        PtrObject p = new PtrObject(this, ++nextHandle);
        handles.put(p.getPtr(), p);
        return new MAPIResourceHolder(this, p);
    }

    public String getServerDN(long sessionHandle)
    {
        return "/o=Exchange/cn=Configuration/cn=Servers/cn=" + getServerName(sessionHandle);
    }

    public boolean shouldUseServerName()
    {
        return true;
    }

    public String getServerName(long sessionHandle)
    {
        return URI.create(url).getHost();
    }

    public synchronized MAPIResourceHolder getExchangePrivateStore(long sessionHandle)
    {
        return handle();
    }

    public synchronized MAPIResourceHolder getExchangePublicStore(long sessionHandle)
    {
        return handle();
    }

    /** Closes the users' mailboxes opened through the session: over EWS none stays open. */
    public void closeAllCachedMailboxes() throws MapiException
    {
    }

    public synchronized void releaseStore(long handle) throws MapiException
    {
        handles.remove(handle);
    }

    /** Logs the session off. */
    public synchronized void releaseResources(long sessionHandle) throws MapiException
    {
        handles.remove(sessionHandle);
        service = null;
    }

    /** Restarts the MAPI subsystem: no MAPI process runs here, so only the connection is dropped. */
    public synchronized boolean reloadMAPI(int retryCount, int pid)
    {
        service = null;
        return true;
    }

    /** The image name of the process the MAPI utility runs as. */
    public static String getProcessName(String utility)
    {
        return utility;
    }

    public static String getErrorMessage(Throwable t)
    {
        return t == null ? null : t.getMessage();
    }

    /** Forgets what the session collected. */
    public synchronized void release()
    {
        collectedMailboxes.clear();
    }

    /** The server's mailboxes; they are kept as the collected mailboxes. */
    public synchronized ArrayList listMailboxes() throws MapiException
    {
        ArrayList mailboxes = new ArrayList();
        try
        {
            service().setImpersonation(null);
            for (Iterator it = service().findMailboxes("").getResults().iterator(); it.hasNext();)
            {
                FolderRecord r = (FolderRecord) it.next();
                if (!r.isExternalMailbox() && !r.isMembershipGroup())
                {
                    mailboxes.add(new MapiMailbox(r.getAddress(), r.getDisplayName(), DATABASE));
                }
            }
        }
        catch (RuntimeException e)
        {
            throw new MapiException("[MAPIExMessageBackupManager.listMailboxes] " + e.getMessage(), e);
        }
        collectedMailboxes.clear();
        collectedMailboxes.addAll(mailboxes);
        return mailboxes;
    }

    /**
     * Writes the messages of the mailbox (of its folder at folderPath, "/"-separated display
     * names, and below; null: the whole mailbox) as files DIR/FOLDER PATH/ITEM.eml, ITEM the
     * message's id with the characters a file name can't hold replaced; itemName not null: only
     * the message of that file name. Returns the files written. Stops when the listener reports
     * the backup cancelled.
     */
    public synchronized List exportMessages(String mailbox, String folderPath, String itemName, File dir) throws MapiException
    {
        List files = new ArrayList();
        try
        {
            service().setImpersonation(new ImpersonationHeader(mailbox));
            log("Export mailbox " + mailbox + (folderPath == null ? "" : "/" + folderPath));
            exportFolder(new MailboxRootFolder(MailboxFolderType.MAILBOX_ROOT), "", folderPath, itemName, dir, files);
        }
        catch (RuntimeException | IOException e)
        {
            throw new MapiException("[MAPIExMessageBackupManager.exportMessages] " + mailbox + ": " + e.getMessage(), e);
        }
        finally
        {
            service().setImpersonation(null);
        }
        return files;
    }

    private void exportFolder(FolderId folder, String path, String folderPath, String itemName, File dir, List files) throws IOException
    {
        boolean inside = folderPath == null || path.equals(folderPath) || path.startsWith(folderPath + "/");
        if (inside && path.length() > 0)
        {
            PagingCursor paging = new PagingCursor(0, PagingMode.BEGINNING, PAGE_SIZE);
            for (ItemPage page = null; page == null || !page.isLastPage();)
            {
                page = service().findItems(folder, paging);
                for (Iterator it = page.getItems().iterator(); it.hasNext() && !isCancelled();)
                {
                    ExchangeObjectAttribute item = (ExchangeObjectAttribute) it.next();
                    String name = item.getItemId().getId().replaceAll("[^A-Za-z0-9._-]", "_") + ".eml";
                    if (itemName == null || itemName.equals(name))
                    {
                        File file = new File(new File(dir, path), name);
                        file.getParentFile().mkdirs();
                        try (InputStream in = service().download(item.getItemId()).getStream())
                        {
                            Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
                        }
                        files.add(file);
                    }
                }
                paging.setOffset(paging.getOffset() + page.getItems().size());
            }
        }
        PagingCursor paging = new PagingCursor(0, PagingMode.BEGINNING, PAGE_SIZE);
        for (FolderPage page = null; (page == null || !page.isLastPage()) && !isCancelled();)
        {
            page = service().findFolders(folder, null, paging);
            for (Iterator it = page.getFolders().iterator(); it.hasNext();)
            {
                ExchangeFolder f = (ExchangeFolder) it.next();
                String child = path.length() == 0 ? f.getDisplayName() : path + "/" + f.getDisplayName();
                if (folderPath == null || child.equals(folderPath) || child.startsWith(folderPath + "/") || folderPath.startsWith(child + "/"))
                {
                    exportFolder(f.getFolderId(), child, folderPath, itemName, dir, files);
                }
            }
            paging.setOffset(paging.getOffset() + page.getFolders().size());
        }
    }

    private ExchangeService service()
    {
        if (service == null)
        {
            throw new IllegalStateException("The MAPI session is not started");
        }
        return service;
    }

    private boolean isCancelled()
    {
        return listener != null && listener.isCancelled();
    }

    private void log(String message)
    {
        if (listener != null)
        {
            listener.logMessage(message);
        }
    }

    public ArrayList getCollectedMailboxes()
    {
        return new ArrayList(collectedMailboxes);
    }

    public ArrayList getCollectedDisconnectedMailboxes()
    {
        return new ArrayList();
    }

    public ArrayList getNonBksvDatabases()
    {
        return new ArrayList();
    }

    public ArrayList getDeletedMailboxes()
    {
        return new ArrayList();
    }

    public ArrayList getDisconnectedMailboxes()
    {
        return new ArrayList();
    }

    public ArrayList getPublicFolders()
    {
        return new ArrayList();
    }

    public ArrayList getRemovedPublicFolders()
    {
        return new ArrayList();
    }

    public boolean isDatabaseFilterEnabled()
    {
        return !selectedDatabases.isEmpty();
    }

    public boolean isDatabaseSelected(String database)
    {
        return selectedDatabases.contains(database);
    }
}
