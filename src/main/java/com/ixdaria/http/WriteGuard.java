package com.ixdaria.http;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Closes a request stream whose writing has not ended within the time limit, so a stalled peer
 * cannot block the writer for ever; cancel ends the watch.
 */
public class WriteGuard extends TimerTask
{
    /**
     * A daemon thread, so a pending guard never keeps the JVM alive. One timer runs every guard,
     * so run must not block.
     */
    private static final Timer timer = new Timer("[Http.WriteGuard]", true);

    private final OutputStream stream;

    private final String owner;

    private WriteGuard(OutputStream stream, String owner)
    {
        this.stream = stream;
        this.owner = owner;
    }

    public static WriteGuard start(OutputStream stream, String owner, int timeoutMillis)
    {
        WriteGuard guard = new WriteGuard(stream, owner);
        // A timeout of zero or less fires after 1 ms; Timer.schedule rejects negative delays.
        timer.schedule(guard, Math.max(1, timeoutMillis));
        return guard;
    }

    @Override
    public void run()
    {
        if (HttpTransport.debug)
            System.out.println(LogUtil.getLogPrefix() + "[" + owner + ".WriteGuard] write timed out, closing stream");
        if (stream != null)
        {
            try
            {
                stream.close();
            }
            catch (IOException ignore)
            {
            }
        }
    }
}
