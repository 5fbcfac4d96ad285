/*
 * Shares one JSch SSH session to a configured host and lends SFTP and exec channels from it to
 * many threads for reading, writing, listing, stat, mkdir, rename, removal and remote commands. A
 * fair semaphore of eight permits caps the channels in use: each borrow takes a permit, each
 * release returns it, and SFTP channels released without disconnect are pooled for reuse. When a
 * channel cannot be opened, the session is rebuilt while the other threads' permits are held. Most
 * public file operations run directly, or, when an OperationRunner is given, are wrapped in an
 * inner Operation and handed to it.
 */
package com.ixdaria.restore;

import com.jcraft.jsch.Channel;
import com.jcraft.jsch.ChannelExec;
import com.jcraft.jsch.ChannelSftp;
import com.jcraft.jsch.HostKeyRepository;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.JSchException;
import com.jcraft.jsch.ProxyHTTP;
import com.jcraft.jsch.Session;
import com.jcraft.jsch.SftpATTRS;
import com.jcraft.jsch.SftpException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Semaphore;

public class SftpStorageService implements ConcatenatedSource
{
    private static final int CHANNEL_TIMEOUT = 5 * 60 * 1000; // 5 minutes

    private static final int MAX_CHANNELS = 8;

    private static final int SESSION_TIMEOUT = 5 * 60 * 1000; // 5 minutes

    /**
     * Each borrowed channel holds one permit. disconnectAll takes all eight, so it waits until every
     * borrowed channel is returned; reconnect takes all but those its caller holds, so it waits for
     * the other threads' channels. The semaphore is fair, so a waiting reconnect is not starved by
     * new borrowers.
     */
    private final Semaphore channelPermits = new Semaphore(MAX_CHANNELS, true);

    /** The thread that took each borrowed channel. */
    private final ConcurrentHashMap<Channel, Thread> borrowers = new ConcurrentHashMap<>();

    // internal use
    private final ConnectionConfig settings;

    /**
     * Optional; when null, the public wrappers call their direct methods instead.
     */
    private final OperationRunner operationRunner;

    protected final Logger logger;

    // jsch objects
    private final JSch jsch;

    /**
     * HTTP proxy applied to each new session, or null when the settings give none.
     */
    private final ProxyHTTP proxy;

    /**
     * Volatile so a session set by reconnect is seen by other threads; null before the first
     * connect and after closeSession.
     */
    private volatile Session session = null;

    /**
     * SFTP channels returned without disconnecting, waiting for reuse; exec channels never enter
     * this pool.
     */
    private final ConcurrentLinkedQueue<ChannelSftp> idleChannels = new ConcurrentLinkedQueue<>();

    public SftpStorageService(ConnectionConfig settings, OperationRunner operationRunner, Logger logger)
    {
        this.settings = settings;
        this.operationRunner = operationRunner;
        // A null logger is replaced so later log calls need no null checks.
        this.logger = logger != null ? logger : new NoOpLogger();

        // setup jsch
        jsch = new JSch();
        // The host key check that reconnect turns on is made against this repository of the
        // configured host and key.
        jsch.setHostKeyRepository(new KnownHostsRepository(settings.getHost(), settings.getHostKey()));

        if (settings.getProxy() != null) {
            ProxyConfig proxyCfg = settings.getProxy();

            // The port is held as a string and parsed here, so a non-numeric port makes the
            // constructor throw NumberFormatException.
            proxy = new ProxyHTTP(proxyCfg.getHost(), Integer.parseInt(proxyCfg.getPort()));

            // Proxy credentials are set only for a non-empty user name; a null user name would
            // throw NullPointerException here.
            if (!proxyCfg.getUserName().isEmpty()) {
                proxy.setUserPasswd(proxyCfg.getUserName(), proxyCfg.getPassword());
            }
        } else {
            proxy = null;
        }
    }

    public String getHostKeyFingerprint()
    {
        return KnownHostsRepository.getFingerPrint(jsch, settings.getHost(), settings.getHostKey());
    }

    public String getStoredHostKey()
    {
        HostKeyRepository repo = jsch.getHostKeyRepository();

        // Only a KnownHostsRepository holds a stored key; any other repository yields null.
        if (repo instanceof KnownHostsRepository) {
            return ((KnownHostsRepository)repo).getKey();
        }

        return null;
    }

    public String getStoredHostKeyFingerprint()
    {
        String hostKey = getStoredHostKey();

        // A null or empty stored key gives a null fingerprint instead of fingerprinting nothing.
        if (hostKey != null && !"".equals(hostKey)) {
            return KnownHostsRepository.getFingerPrint(jsch, settings.getHost(), hostKey);
        }

        return null;
    }

    public String getUserName()
    {
        // Null until the first connect and again after disconnectAll.
        return session != null ? session.getUserName() : null;
    }

    /**
     * Takes one permit, then reuses a live pooled channel or opens a new one on the current
     * session, and records the calling thread as its borrower. On success the permit stays taken
     * until releaseSftpChannel; on any failure it is returned here.
     */
    private ChannelSftp openSftpChannel() throws JSchException
    {
        try {
            channelPermits.acquire();

            try {
                ChannelSftp channelSftp = idleChannels.poll();

                // Pooled channels that have dropped are disconnected and skipped until a live one
                // is found or the pool is empty.
                while (channelSftp != null && !channelSftp.isConnected()) {
                    channelSftp.disconnect();
                    channelSftp = idleChannels.poll();
                }

                if (channelSftp != null) {
                    borrowers.put(channelSftp, Thread.currentThread());
                    return channelSftp;
                }

                // getSftpChannel makes the session before the first channel is asked for.
                channelSftp = (ChannelSftp)session.openChannel("sftp");
                channelSftp.connect(CHANNEL_TIMEOUT);

                borrowers.put(channelSftp, Thread.currentThread());
                return channelSftp;
            } catch (Throwable t) {
                // The caller gets no channel to release, so the permit must be returned here or it
                // would be lost.
                channelPermits.release();
                throw new JSchException(t.getMessage(), t);
            }
        } catch (InterruptedException e) {
            // No permit was taken when the wait is interrupted, so none is released.
            throw new JSchException(e.getMessage(), e);
        }
    }

    /**
     * Connects on first use, then tries once to get a channel; on any failure it rebuilds the
     * session and tries a second time, letting a second failure propagate to the caller.
     */
    private ChannelSftp getSftpChannel() throws JSchException
    {
        if (session == null) {
            reconnect();
        }
        try {
            return openSftpChannel();
        } catch (Throwable t) {
            logger.logException("SFtpService", "getChannelSftp", t, "Failed to get _getChannelSftp, renewing session" + t.getMessage());
            reconnect();

            return openSftpChannel();
        }
    }

    /**
     * Returns a channel from openSftpChannel: with disconnect false it goes back to the idle pool,
     * otherwise it is closed. The borrower entry and permit are cleared in finally, so they are
     * freed even if logging or disconnect throws; each borrowed channel must be released exactly
     * once, or the permit count drifts.
     */
    protected void releaseSftpChannel(ChannelSftp channelSftp, boolean disconnect)
    {
        if (channelSftp == null) {
            return;
        }

        try {
            logger.log("SFtpService.releaseChannelSftp", "Releasing ChannelSftp ...");

            if (disconnect) {
                channelSftp.disconnect();
            } else {
                idleChannels.add(channelSftp);
            }
        } finally {
            borrowers.remove(channelSftp);
            channelPermits.release();
        }
    }

    /**
     * Exec channels are always disconnected rather than pooled; the borrower entry and permit are
     * freed even if disconnect throws.
     */
    public void releaseExecChannel(ChannelExec channelExec)
    {
        if (channelExec == null) {
            return;
        }

        try {
            logger.log("SFtpService.releaseChannelExec", "Releasing ChannelExec ...");

            channelExec.disconnect();
        } finally {
            borrowers.remove(channelExec);
            channelPermits.release();
        }
    }

    /**
     * Takes a permit and opens an exec channel on the current session, setting the command when
     * one is given and connecting only when asked, so a caller can attach streams first. A failure
     * returns the permit and is wrapped as JSchException.
     */
    private ChannelExec openExecChannel(String cmd, boolean connect) throws JSchException
    {
        try {
            channelPermits.acquire();

            try {
                ChannelExec channelExec = (ChannelExec)session.openChannel("exec");

                if (cmd != null) {
                    channelExec.setCommand(cmd);
                }

                if (connect) {
                    channelExec.connect(CHANNEL_TIMEOUT);
                }

                borrowers.put(channelExec, Thread.currentThread());
                return channelExec;
            } catch (Throwable t) {
                channelPermits.release();
                throw new JSchException(t.getMessage(), t);
            }
        } catch (InterruptedException e) {
            throw new JSchException(e.getMessage(), e);
        }
    }

    /**
     * Returns an already connected channel that the caller must hand back through
     * releaseExecChannel; unlike getExecChannel it neither connects nor renews the session first.
     */
    public ChannelExec openExecChannel(String cmd) throws JSchException
    {
        return openExecChannel(cmd, true);
    }

    /**
     * Same connect-then-retry-once pattern as getSftpChannel, for exec channels.
     */
    public ChannelExec getExecChannel(String cmd, boolean connect) throws JSchException
    {
        if (session == null) {
            reconnect();
        }
        try {
            return openExecChannel(cmd, connect);
        } catch (Throwable t) {
            logger.logException("SFtpService", "getChannelExec", t, "Failed to get _getChannelExec, renewing session" + t.getMessage());
            reconnect();

            return openExecChannel(cmd, connect);
        }
    }

    /**
     * Runs cmd and returns all of its standard output as text, with the collected standard error
     * appended when asked. The channel is taken unconnected so the streams are attached before
     * connect, and it is always released in finally. JSch and I/O failures are logged with the
     * command and rethrown as CloudRemoteException.
     */
    public String execCommand(String cmd, boolean collectStdErr) throws CloudRemoteException
    {
        ChannelExec channelExec = null;

        try {
            channelExec = getExecChannel(cmd, false);

            ErrorStreamCollector stderr = null;

            if (collectStdErr) {
                stderr = new ErrorStreamCollector(this);
                channelExec.setErrStream(stderr);
            }

            InputStream in = channelExec.getInputStream();
            // The input stream is taken before connect, the order JSch expects for reading command
            // output.
            channelExec.connect(CHANNEL_TIMEOUT);

            try {
                byte[] buf = new byte[1024];
                StringBuffer sb = new StringBuffer(buf.length);
                int i;

                // Reads until the remote side closes the stream; each chunk is decoded with the
                // platform default charset.
                while ((i = in.read(buf)) != -1) {
                    sb.append(new String(buf, 0, i));
                }

                String ret = sb.toString();

                if (stderr != null) {
                    // Standard error comes after all of standard output, not interleaved with it.
                    ret += stderr.toString();
                }

                return ret;
            } finally {
                in.close();
            }
        } catch (JSchException e) {
            logger.logException("SFtpService", "exec", e, cmd);
            throw new CloudRemoteException("[SFtpService.exec][JSchException] " + e.getMessage(), e);
        } catch (IOException e) {
            logger.logException("SFtpService", "exec", e, cmd);
            throw new CloudRemoteException("[SFtpService.exec][IOException] " + e.getMessage(), e);
        } finally {
            if (channelExec != null) {
                releaseExecChannel(channelExec);
            }
        }
    }

    /**
     * On success the channel goes with the returned stream and is not released here; only when
     * opening fails is it released, disconnected.
     */
    private InputStream openInputStream(String path) throws JSchException
    {
        ChannelSftp channelSftp = getSftpChannel();

        try {
            return new RemoteInputStream(this, channelSftp.get(path), path, channelSftp);
        } catch (Throwable t) {
            releaseSftpChannel(channelSftp, true);
            throw new JSchException("SftpService._getInputStream", t);
        }
    }

    /**
     * Runs directly without a runner, otherwise through the runner under a named operation; the
     * other public wrappers follow the same pattern, except setModifiedTime.
     */
    public InputStream getInputStream(String path) throws JSchException
    {
        if (operationRunner == null) {
            return openInputStream(path);
        } else {
            return (InputStream)operationRunner.execute("SFtpService.getInputStream", new InputStreamOperation(path));
        }
    }

    protected OutputStream openOutputStream(String path) throws JSchException
    {
        ChannelSftp channelSftp = getSftpChannel();

        try {
            // OVERWRITE mode replaces any existing file at path.
            return new RemoteOutputStream(this, channelSftp.put(path, ChannelSftp.OVERWRITE), path, channelSftp);
        } catch (Throwable t) {
            releaseSftpChannel(channelSftp, true);
            throw new JSchException("SftpService._getOutputStream", t);
        }
    }

    public OutputStream getOutputStream(String path) throws JSchException
    {
        if (operationRunner == null) {
            return openOutputStream(path);
        } else {
            return (OutputStream)operationRunner.execute("SFtpService.getOutputStream", new OutputStreamOperation(path));
        }
    }

    /**
     * Lists path; a missing path yields an empty list instead of an error, and the channel is then
     * kept for reuse. Any other SftpException or JSchException is rethrown.
     */
    private java.util.Vector listDirectory(String path) throws JSchException, SftpException
    {
        ChannelSftp channelSftp = null;
        // Stays true unless the call ends normally or with no-such-file, so a channel that hit any
        // other error is closed on release rather than pooled.
        boolean disconnect = true;

        try {
            channelSftp = getSftpChannel();
            java.util.Vector files = channelSftp.ls(path);
            disconnect = false;

            return files;
        } catch (JSchException e) {
            throw e;
        } catch (SftpException e) {
            // No-such-file is recognized either by its status code or by the message text.
            if (e.id == ChannelSftp.SSH_FX_NO_SUCH_FILE || e.getMessage().equals("No such file")) {
                // No such file => an empty file list
                disconnect = false;
                return new java.util.Vector();
            } else {
                throw e;
            }
        } finally {
            if (channelSftp != null) {
                releaseSftpChannel(channelSftp, disconnect);
            }
        }
    }

    public java.util.Vector listFiles(String path) throws JSchException, SftpException
    {
        if (operationRunner == null) {
            return listDirectory(path);
        } else {
            return (java.util.Vector)operationRunner.execute("SFtpService.ls", new ListOperation(path));
        }
    }

    /**
     * Stats path without following links. With recursive set, a link is resolved with realpath and
     * the returned path is stat'ed in turn, so the entry carries the final path and its
     * attributes; a null stat anywhere on the way yields null.
     */
    private RemoteEntry lstatEntry(ChannelSftp channelSftp, String path, boolean recursive) throws SftpException
    {
        SftpATTRS attrs = channelSftp.lstat(path);

        if (attrs == null) {
            return null;
        }

        if (recursive && attrs.isLink()) {
            // follow link
            String physicalPath = channelSftp.realpath(path);
            RemoteEntry entry = lstatEntry(channelSftp, physicalPath, true);

            if (entry == null) {
                logger.log("SFtpService._lstat", "Failed to obtain real attribute of link: " + path + ", which pointed to " + physicalPath);
            }

            return entry;
        } else {
            return new RemoteEntry(this, path, attrs);
        }
    }

    /**
     * Attributes of path, following links when recursive; a missing path gives null and keeps the
     * channel for reuse.
     */
    final SftpATTRS lstatAttributes(String path, boolean recursive) throws JSchException, SftpException
    {
        ChannelSftp channelSftp = null;
        boolean disconnect = true;

        try {
            channelSftp = getSftpChannel();
            RemoteEntry entry = lstatEntry(channelSftp, path, recursive);
            disconnect = false;

            return entry != null ? entry.attrs : null;
        } catch (JSchException e) {
            throw e;
        } catch (SftpException e) {
            if (e.id == ChannelSftp.SSH_FX_NO_SUCH_FILE || e.getMessage().equals("No such file")) {
                // No such file => null
                disconnect = false;
                return null;
            } else {
                throw e;
            }
        } finally {
            if (channelSftp != null) {
                releaseSftpChannel(channelSftp, disconnect);
            }
        }
    }

    public SftpATTRS getAttributes(String path, boolean recursive) throws JSchException, SftpException
    {
        if (operationRunner == null) {
            return lstatAttributes(path, recursive);
        } else {
            return (SftpATTRS)operationRunner.execute("SFtpService.mkdir", new AttributesOperation(path, recursive));
        }
    }

    /**
     * Returns false when path is already a directory and true after creating it and seeing it with
     * lstat. A path that exists but is not a directory goes on to mkdir. A generic server failure
     * (SSH_FX_FAILURE) also yields false, but leaves disconnect set, so the channel is closed;
     * other SFTP errors propagate.
     */
    final boolean mkdirIfAbsent(String path) throws JSchException, SftpException, IOException
    {
        ChannelSftp channelSftp = null;
        boolean disconnect = true;

        try {
            channelSftp = getSftpChannel();

            // 1. check if the folder already exists
            try {
                SftpATTRS attrs = channelSftp.lstat(path);

                if (attrs != null && attrs.isDir()) {
                    disconnect = false;
                    return false;
                }
            } catch (SftpException ce) {
                // path doesn't exists, do nothing
            }

            // 2. create path;
            channelSftp.mkdir(path);

            // 3. test again
            if (channelSftp.lstat(path) == null) {
                throw new CloudException2("[SFtpService._mkdir] Failed to mkdir '" + path + "'");
            } else {
                disconnect = false;
                return true;
            }
        } catch (JSchException e) {
            throw e;
        } catch (SftpException e) {
            boolean yes = e.id == ChannelSftp.SSH_FX_FAILURE;

            if (yes) {
                return false;
            } else {
                throw e;
            }
        } catch (IOException e) {
            throw e;
        } finally {
            if (channelSftp != null) {
                releaseSftpChannel(channelSftp, disconnect);
            }
        }
    }

    public boolean mkdir(String path) throws JSchException, SftpException, IOException
    {
        if (operationRunner == null) {
            return mkdirIfAbsent(path);
        } else {
            return (Boolean)operationRunner.execute("SFtpService.mkdir", new MkdirOperation(path));
        }
    }

    /**
     * Follows links via lstatEntry, then asks the server for the canonical form of the final path;
     * a missing path or a dangling link gives null.
     */
    final String resolveRealPath(String path) throws JSchException, SftpException
    {
        ChannelSftp channelSftp = null;
        boolean disconnect = true;

        try {
            channelSftp = getSftpChannel();

            RemoteEntry entry = lstatEntry(channelSftp, path, true);
            disconnect = false;

            return entry != null ? channelSftp.realpath(entry.path) : null;
        } catch (JSchException e) {
            throw e;
        } catch (SftpException e) {
            // Unlike the listing and stat methods, a no-such-file error here leaves disconnect
            // set, so the channel is closed rather than pooled.
            if (e.id == ChannelSftp.SSH_FX_NO_SUCH_FILE || e.getMessage().equals("No such file")) {
                // No such file => null
                return null;
            } else {
                throw e;
            }
        } finally {
            if (channelSftp != null) {
                releaseSftpChannel(channelSftp, disconnect);
            }
        }
    }

    public String getRealPath(String path) throws JSchException, SftpException
    {
        if (operationRunner == null) {
            return resolveRealPath(path);
        } else {
            return (String)operationRunner.execute("SFtpService.realpath", new RealPathOperation(path));
        }
    }

    /**
     * Renames on the server; any error propagates, and the channel is then disconnected instead of
     * pooled.
     */
    private void renameFile(String oldFilePath, String newFilePath) throws JSchException, SftpException
    {
        ChannelSftp channelSftp = null;
        boolean disconnect = true;

        try {
            channelSftp = getSftpChannel();
            channelSftp.rename(oldFilePath, newFilePath);
            disconnect = false;
        } catch (JSchException e) {
            throw e;
        } catch (SftpException e) {
            throw e;
        } finally {
            if (channelSftp != null) {
                releaseSftpChannel(channelSftp, disconnect);
            }
        }
    }

    public void rename(String oldFilePath, String newFilePath) throws JSchException, SftpException
    {
        if (operationRunner == null) {
            renameFile(oldFilePath, newFilePath);
        } else {
            operationRunner.execute("SFtpService.rename", new RenameOperation(oldFilePath, newFilePath));
        }
    }

    /**
     * Deletes one file, with the same channel handling as renameFile.
     */
    final void removeFile(String path) throws JSchException, SftpException
    {
        ChannelSftp channelSftp = null;
        boolean disconnect = true;

        try {
            channelSftp = getSftpChannel();
            channelSftp.rm(path);
            disconnect = false;
        } catch (JSchException e) {
            throw e;
        } catch (SftpException e) {
            throw e;
        } finally {
            if (channelSftp != null) {
                releaseSftpChannel(channelSftp, disconnect);
            }
        }
    }

    public void remove(String path) throws JSchException, SftpException
    {
        if (operationRunner == null) {
            removeFile(path);
        } else {
            operationRunner.execute("SFtpService.rm", new RemoveFileOperation(path));
        }
    }

    /**
     * Always runs directly, never through the OperationRunner. time is in milliseconds and is sent
     * as whole seconds in an int, so 1500 ms becomes 1.
     */
    public void setModifiedTime(String path, long time) throws JSchException, SftpException
    {
        ChannelSftp channelSftp = null;
        boolean disconnect = true;

        try {
            channelSftp = getSftpChannel();
            channelSftp.setMtime(path, (int)(time / 1000));
            disconnect = false;
        } finally {
            if (channelSftp != null) {
                releaseSftpChannel(channelSftp, disconnect);
            }
        }
    }

    /**
     * Removes one directory, with the same channel handling as renameFile.
     */
    final void removeDirectory(String path) throws JSchException, SftpException
    {
        ChannelSftp channelSftp = null;
        boolean disconnect = true;

        try {
            channelSftp = getSftpChannel();
            channelSftp.rmdir(path);
            disconnect = false;
        } catch (JSchException e) {
            throw e;
        } catch (SftpException e) {
            throw e;
        } finally {
            if (channelSftp != null) {
                releaseSftpChannel(channelSftp, disconnect);
            }
        }
    }

    public void removeDir(String path) throws JSchException, SftpException
    {
        if (operationRunner == null) {
            removeDirectory(path);
        } else {
            operationRunner.execute("SFtpService.rmdir", new RemoveDirOperation(path));
        }
    }

    /**
     * If the wait for all permits is interrupted, nothing is closed and the method returns
     * quietly. A thread that still holds a channel must not call it, since it would wait for its
     * own permit forever.
     */
    public void disconnectAll()
    {
        try {
            channelPermits.acquire(MAX_CHANNELS);

            try {
                closeSession();
            } finally {
                channelPermits.release(MAX_CHANNELS);
            }
        } catch (InterruptedException ie) {
            // do nothing
        }
    }

    /**
     * Must be called while holding all permits but the caller's own. Errors while disconnecting are
     * ignored, so the session is always left null.
     */
    private void closeSession()
    {
        try {
            ChannelSftp channelSftp;
            // Idle channels are closed before the session they belong to, leaving the pool empty.
            while ((channelSftp = idleChannels.poll()) != null) {
                try {
                    channelSftp.disconnect();
                } catch (Throwable t) {
                    // do nothing
                }
            }

            // A null session makes this throw, and the catch ignores it, so closing an already
            // closed service just leaves session null.
            session.disconnect();
        } catch (Throwable t) {
            // do nothing
        }

        session = null;
    }

    /**
     * Runs with all permits held but those of the caller's own channels, which it does not use
     * meanwhile, so no channel is in use while the session is swapped. The host key must match the
     * KnownHostsRepository set in the constructor, since strict checking is on.
     */
    private void reconnect() throws JSchException
    {
        // Counts the channels this thread has borrowed, whose permits cannot come free while it
        // waits, and asks only for the rest. A thread holding two channels takes six permits,
        // which with its own two make all eight.
        int permits = MAX_CHANNELS - (int)borrowers.values().stream().filter(t -> t == Thread.currentThread()).count();
        try {
            channelPermits.acquire(permits);

            try {
                // The old session and pooled channels are closed first, so none of them is handed
                // out on the new session.
                closeSession();

                // establishing connection and session
                session = jsch.getSession(settings.getUserName(), settings.getHost(), settings.getPort());

                if (proxy != null) {
                    session.setProxy(proxy);
                }

                session.setConfig("StrictHostKeyChecking", "yes");
                session.setPassword(settings.getPassword());

                // introducing threaded heartbeats to keep the connection alive
                session.setServerAliveInterval(30 * 1000);
                // Daemon threads so the session's background thread does not keep the JVM running.
                session.setDaemonThread(true);

                // make connection
                session.connect(SESSION_TIMEOUT);
            } finally {
                channelPermits.release(permits);
            }
        } catch (InterruptedException e) {
            throw new JSchException(e.getMessage(), e);
        }
    }

    /**
     * Each inner operation captures the arguments of one public call and, when the runner runs it,
     * calls the matching direct method on this service.
     */
    private class MkdirOperation extends Operation<Boolean>
    {
        private final String path;

        MkdirOperation(String path)
        {
            this.path = path;
        }

        @Override
        public Boolean run() throws Exception
        {
            return mkdirIfAbsent(path);
        }
    }

    private class AttributesOperation extends Operation<SftpATTRS>
    {
        private final String path;

        private final boolean recursive;

        AttributesOperation(String path, boolean recursive)
        {
            this.path = path;
            this.recursive = recursive;
        }

        @Override
        public SftpATTRS run() throws Exception
        {
            return lstatAttributes(path, recursive);
        }
    }

    private class ListOperation extends Operation<java.util.Vector>
    {
        private final String path;

        ListOperation(String path)
        {
            this.path = path;
        }

        @Override
        public java.util.Vector run() throws Exception
        {
            return listDirectory(path);
        }
    }

    private class OutputStreamOperation extends Operation<OutputStream>
    {
        private final String path;

        OutputStreamOperation(String path)
        {
            this.path = path;
        }

        @Override
        public OutputStream run() throws Exception
        {
            return openOutputStream(path);
        }
    }

    private class InputStreamOperation extends Operation<InputStream>
    {
        private final String path;

        InputStreamOperation(String path)
        {
            this.path = path;
        }

        @Override
        public InputStream run() throws Exception
        {
            return openInputStream(path);
        }
    }

    private class RealPathOperation extends Operation<String>
    {
        private final String path;

        RealPathOperation(String path)
        {
            this.path = path;
        }

        @Override
        public String run() throws Exception
        {
            return resolveRealPath(path);
        }
    }

    private class RenameOperation extends Operation<Void>
    {
        private final String oldFilePath;

        private final String newFilePath;

        RenameOperation(String oldFilePath, String newFilePath)
        {
            this.oldFilePath = oldFilePath;
            this.newFilePath = newFilePath;
        }

        @Override
        public Void run() throws Exception
        {
            renameFile(oldFilePath, newFilePath);
            return null;
        }
    }

    private class RemoveFileOperation extends Operation<Void>
    {
        private final String path;

        RemoveFileOperation(String path)
        {
            this.path = path;
        }

        @Override
        public Void run() throws Exception
        {
            removeFile(path);
            return null;
        }
    }

    private class RemoveDirOperation extends Operation<Void>
    {
        private final String path;

        RemoveDirOperation(String path)
        {
            this.path = path;
        }

        @Override
        public Void run() throws Exception
        {
            removeDirectory(path);
            return null;
        }
    }
}
