/*
 * Lets processes exchange ServiceMessage objects as files in one shared folder. start atomically
 * creates the name's registration file and, when a listener was set beforehand, starts a daemon
 * thread that polls the folder every 100 ms. That thread hands each request for this name to the
 * listener method matching its name and writes the reply. send checks the target's registration,
 * writes a request and polls for its reply until a timeout, and shutdown stops the thread and
 * removes the registration.
 */
package com.ixdaria.support;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.jdom.output.XMLOutputter;

/**
 * A named end of the file channel in one folder. Each adapter registers as "NAME.srv". A client
 * writes a request as "ID@FROM@TO.req"; the server of that name answers with "ID@FROM@TO.resp",
 * which the client reads and removes. Files are written under another name first and then
 * renamed, so a reader never sees half a message.
 */
public class XmlServiceAdapter
{
    private static final long POLL_MILLIS = 100L;

    /**
     * Timeout used by the two-argument send, in milliseconds: 30 seconds, or about 300 polls of
     * 100 ms.
     */
    private static final long DEFAULT_TIMEOUT = 30000L;

    /**
     * Shared by all adapters in the process and advanced under the class lock in send, so no two
     * sends in one process get the same hex ID.
     */
    private static long sequence = System.nanoTime();

    private final String name;

    private final File dir;

    private AutoUpdateServiceListener listener;

    private File registration;

    private volatile boolean running = false;

    private Thread dispatcher;

    public XmlServiceAdapter(String name, File dir)
    {
        this.name = name;
        this.dir = dir;
    }

    public String getName()
    {
        return name;
    }

    public void setListener(AutoUpdateServiceListener listener)
    {
        this.listener = listener;
    }

    /**
     * Registers the name; with a listener set, starts answering the requests sent to it.
     */
    public void start() throws ServiceAdapterException, ServiceAlreadyRegisteredException, ServiceStartupException
    {
        if (!dir.isDirectory() && !dir.mkdirs())
            throw new ServiceAdapterException("Cannot create channel folder " + dir);
        registration = new File(dir, name + ".srv");
        try
        {
            // createNewFile is atomic and fails when the file exists, so one adapter at a time
            // holds a name, and a registration file left behind also blocks it.
            if (!registration.createNewFile())
                throw new ServiceAlreadyRegisteredException("Service " + name + " is registered in " + dir);
        }
        catch (IOException e)
        {
            throw new ServiceAdapterException("Cannot register " + name + " in " + dir + ": " + e.getMessage());
        }
        running = true;
        if (listener != null)
        {
            dispatcher = new Thread("[XmlServiceAdapter][" + name + "]")
            {
                @Override
                public void run()
                {
                    dispatchLoop();
                }
            };
            // Daemon, so the polling thread alone does not keep the JVM running.
            dispatcher.setDaemon(true);
            try
            {
                dispatcher.start();
            }
            catch (Throwable t)
            {
                // Undoes the registration so the name can be taken again after a failed start.
                running = false;
                registration.delete();
                throw new ServiceStartupException("Cannot start dispatcher of " + name + ": " + t);
            }
        }
    }

    public void shutdown()
    {
        running = false;
        if (dispatcher != null)
        {
            // The interrupt wakes the loop from its sleep, and with running already false the loop
            // exits; join waits at most two seconds for that.
            dispatcher.interrupt();
            try
            {
                dispatcher.join(2000L);
            }
            catch (InterruptedException ignore)
            {
            }
            dispatcher = null;
        }
        // Deleting the registration makes later sends to this name fail at once with
        // ServiceUnavailableException instead of waiting for a timeout.
        if (registration != null)
            registration.delete();
    }

    private void dispatchLoop()
    {
        String suffix = "@" + name + ".req";
        while (running)
        {
            File[] files = dir.listFiles();
            if (files != null)
            {
                for (File f : files)
                {
                    if (running && f.getName().endsWith(suffix))
                        answer(f);
                }
            }
            try
            {
                Thread.sleep(POLL_MILLIS);
            }
            catch (InterruptedException e)
            {
                if (!running)
                    break;
            }
        }
    }

    private void answer(File requestFile)
    {
        String base = requestFile.getName().substring(0, requestFile.getName().length() - ".req".length());
        String from = base.substring(base.indexOf('@') + 1, base.lastIndexOf('@'));
        ServiceMessage resp;
        try
        {
            ServiceMessage req = read(requestFile);
            resp = dispatch(from, req);
        }
        catch (Exception e)
        {
            // Any read or listener failure still yields a reply, unhandled and carrying the
            // exception's message, so the client is not left waiting.
            resp = new ServiceMessage("error", "unknown");
            resp.setHandled(false);
            resp.setMessage(String.valueOf(e.getMessage()));
        }
        // The request is removed before the reply is written, so the next poll does not answer it
        // twice.
        requestFile.delete();
        try
        {
            write(new File(dir, base + ".resp"), resp);
        }
        catch (IOException e)
        {
            // the client times out
        }
    }

    private ServiceMessage dispatch(String ch, ServiceMessage req)
    {
        // The listener is read once, and the sender's name is passed to it as ch.
        AutoUpdateServiceListener l = listener;
        String n = req.getName();
        if ("shutdown".equals(n)) return l.pollShutdown(ch, req);
        if ("update-available".equals(n)) return l.pollUpdateAvailable(ch, req);
        if ("critical-update".equals(n)) return l.pollCriticalUpdate(ch, req);
        if ("download-required".equals(n)) return l.pollDownloadRequired(ch, req);
        if ("install-required".equals(n)) return l.pollInstallRequired(ch, req);
        if ("original-version".equals(n)) return l.pollOriginalVersion(ch, req);
        if ("current-version".equals(n)) return l.pollCurrentVersion(ch, req);
        if ("download-progress".equals(n)) return l.pollDownloadProgress(ch, req);
        if ("install-progress".equals(n)) return l.pollInstallProgress(ch, req);
        if ("download-result".equals(n)) return l.pollDownloadResult(ch, req);
        if ("install-result".equals(n)) return l.pollInstallResult(ch, req);
        if ("message-acknowledgement".equals(n)) return l.pollMessageAcknowledgement(ch, req);
        if ("config-file-updated".equals(n)) return l.pollConfigFileUpdated(ch, req);
        if ("product-registered".equals(n)) return l.pollProductRegistered(ch, req);
        if ("download-paused".equals(n)) return l.pollDownloadPaused(ch, req);
        if ("install-paused".equals(n)) return l.pollInstallPaused(ch, req);
        if ("product-active".equals(n)) return l.pollProductActive(ch, req);
        if ("download-pending".equals(n)) return l.pollDownloadPending(ch, req);
        if ("install-pending".equals(n)) return l.pollInstallPending(ch, req);
        if ("manual-download".equals(n)) return l.requestManualDownload(ch, req);
        if ("manual-install".equals(n)) return l.requestManualInstall(ch, req);
        if ("manual-upgrade".equals(n)) return l.requestManualUpgrade(ch, req);
        if ("manual-downgrade".equals(n)) return l.requestManualDowngrade(ch, req);
        // An unknown name gets an unhandled reply of the same type and name instead of an
        // exception.
        ServiceMessage resp = new ServiceMessage(req.getType(), n);
        resp.setHandled(false);
        resp.setMessage("Unknown request " + n);
        return resp;
    }

    /**
     * Sends the request to the named service and waits for its reply.
     */
    public ServiceMessage send(String service, ServiceMessage req, long timeoutMillis) throws ServiceUnavailableException
    {
        // Without the target's registration file nothing would answer, so the call fails at once
        // rather than waiting out the timeout.
        if (!new File(dir, service + ".srv").exists())
            throw new ServiceUnavailableException("Service " + service + " is not running");
        String base;
        synchronized (XmlServiceAdapter.class)
        {
            base = Long.toHexString(sequence++) + "@" + name + "@" + service;
        }
        File respFile = new File(dir, base + ".resp");
        try
        {
            write(new File(dir, base + ".req"), req);
        }
        catch (IOException e)
        {
            throw new ServiceUnavailableException("Cannot send to " + service + ": " + e.getMessage());
        }
        long end = System.currentTimeMillis() + timeoutMillis;
        while (System.currentTimeMillis() < end)
        {
            if (respFile.exists())
            {
                try
                {
                    // write renames a finished temporary file into place, so once the .resp name
                    // exists it holds the whole reply.
                    return read(respFile);
                }
                catch (Exception e)
                {
                    throw new ServiceUnavailableException("Bad reply from " + service + ": " + e.getMessage());
                }
                finally
                {
                    respFile.delete();
                }
            }
            try
            {
                Thread.sleep(POLL_MILLIS);
            }
            catch (InterruptedException e)
            {
                // An interrupt ends the wait early and is reported like a timeout.
                break;
            }
        }
        // A request no server has taken yet is withdrawn, so it is not answered after the caller
        // gave up.
        new File(dir, base + ".req").delete();
        throw new ServiceUnavailableException("No reply from " + service + " for " + req.getName());
    }

    public ServiceMessage send(String service, ServiceMessage req) throws ServiceUnavailableException
    {
        return send(service, req, DEFAULT_TIMEOUT);
    }

    /**
     * Asks the named server to shut down; true when it agreed.
     */
    public boolean pollShutdown(String service) throws ServiceUnavailableException
    {
        ServiceMessage resp = send(service, new ServiceMessage("poll", "shutdown"));
        return Boolean.parseBoolean(resp.getResult());
    }

    private static ServiceMessage read(File f) throws Exception
    {
        return ServiceMessage.fromElement(new SAXBuilder().build(f).getRootElement());
    }

    private void write(File target, ServiceMessage m) throws IOException
    {
        // The temporary name ends in .tmp, so neither the dispatch loop's suffix test nor send's
        // exists check matches a file still being written.
        File tmp = new File(dir, target.getName() + ".tmp");
        OutputStream out = new FileOutputStream(tmp);
        try
        {
            new XMLOutputter().output(new Document(m.toElement()), out);
        }
        finally
        {
            out.close();
        }
        // The rename publishes the finished file. On failure the temporary file is removed and an
        // IOException reports it.
        if (!tmp.renameTo(target))
        {
            tmp.delete();
            throw new IOException("Cannot write " + target);
        }
    }
}
