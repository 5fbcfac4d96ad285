/*
 * Reads pass straight through until setContentLength frames the body; from then on read follows
 * one of three paths: chunked, known length, or unknown length read until the peer closes. finish
 * runs once, at the body's end, and hands the socket back to the pool or closes it. close before
 * that end aborts, dropping the socket as broken. setChunked must be called before
 * setContentLength, because setContentLength sets the starting remaining count from the chunked
 * flag.
 */
package com.ixdaria.http;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

/**
 * The response stream of one request. Until setContentLength is called it passes bytes through
 * (the client reads the header); after that it ends the body at the content length or the last
 * chunk, and then gives a kept-alive socket back to the pool or closes it.
 */
public class KeepAliveStream extends InputStream
{
    private final Socket socket;
    private final InputStream in;
    private final OutputStream out;
    private final SocketPool pool;

    private boolean framed = false;
    private boolean chunked = false;
    private boolean keepAlive = true;
    /**
     * -1 means no length is known; if the body is not chunked either, it runs until the peer
     * closes.
     */
    private int contentLength = -1;
    /**
     * The bytes left in the current chunk, or in the whole body when it is not chunked.
     */
    private long remaining = 0;
    private boolean eof = false;

    public KeepAliveStream(Socket socket, InputStream in, OutputStream out, SocketPool pool)
    {
        this.socket = socket;
        this.in = in;
        this.out = out;
        this.pool = pool;
    }

    public void setChunked(boolean chunked)
    {
        this.chunked = chunked;
    }

    public void setContentLength(int contentLength)
    {
        this.contentLength = contentLength;
        // For a chunked body, 0 makes the first read fetch a chunk size. For a 10-byte plain body,
        // remaining starts at 10.
        this.remaining = chunked ? 0 : contentLength;
        this.framed = true;
    }

    public void setKeepAlive(boolean keepAlive)
    {
        this.keepAlive = keepAlive;
    }

    public int getLength()
    {
        return contentLength;
    }

    @Override
    public int read() throws IOException
    {
        byte[] b = new byte[1];
        // Masking turns a byte into the range 0..255, so a 0xFF byte is not mistaken for the -1
        // end signal.
        return (read(b, 0, 1) <= 0) ? -1 : (b[0] & 0xff);
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException
    {
        if (!framed)
            return in.read(b, off, len);
        if (eof)
            return -1;
        if (len == 0)
            return 0;
        if (chunked)
        {
            if (remaining == 0)
            {
                // At a chunk boundary the next size line is read; a line "1a;x=y" gives 26.
                remaining = readChunkSize();
                if (remaining == 0)
                {
                    // trailer lines up to the empty line
                    String line;
                    while ((line = readLine()) != null && !line.isEmpty())
                        ;
                    // The stream ended before the empty line that closes the trailer, so the
                    // socket is not reused.
                    if (line == null)
                        keepAlive = false;
                    finish();
                    return -1;
                }
            }
            // The read is capped at the chunk's remaining bytes so that the next size line is
            // never taken as data.
            int n = in.read(b, off, (int) Math.min(len, remaining));
            if (n < 0)
                throw new IOException("[KeepAliveStream] connection closed inside a chunk");
            remaining -= n;
            if (remaining == 0)
                readLine(); // CRLF after the chunk data
            return n;
        }
        // With no length and no chunking, finish closes the socket, because its test needs chunked
        // or a length of zero or more.
        if (contentLength < 0)
        {
            int n = in.read(b, off, len);
            if (n < 0)
                finish();
            return n;
        }
        // A body of length 0 ends on the first read.
        if (remaining == 0)
        {
            finish();
            return -1;
        }
        int n = in.read(b, off, (int) Math.min(len, remaining));
        // With a length of 100 and 40 bytes read, the message says "after 40 of 100 bytes".
        if (n < 0)
            throw new IOException("[KeepAliveStream] connection closed after " + (contentLength - remaining) + " of " + contentLength + " bytes");
        remaining -= n;
        if (remaining == 0)
            finish();
        return n;
    }

    private long readChunkSize() throws IOException
    {
        String line = readLine();
        if (line == null)
            throw new IOException("[KeepAliveStream] connection closed before a chunk size");
        // Chunk extensions after ';' are dropped before the hexadecimal size is parsed.
        int semi = line.indexOf(';');
        if (semi >= 0)
            line = line.substring(0, semi);
        try
        {
            return Long.parseLong(line.trim(), 16);
        }
        catch (NumberFormatException e)
        {
            throw new IOException("[KeepAliveStream] bad chunk size '" + line + "'");
        }
    }

    private String readLine() throws IOException
    {
        StringBuilder sb = new StringBuilder();
        int c;
        // Reading one byte at a time leaves every byte after the line in the stream, and null is
        // returned only when the stream ends before any byte.
        while ((c = in.read()) != -1)
        {
            if (c == '\n')
                break;
            if (c != '\r')
                sb.append((char) c);
        }
        if (c == -1 && sb.length() == 0)
            return null;
        return sb.toString();
    }

    @Override
    public int available() throws IOException
    {
        if (!framed || eof)
            return framed ? 0 : in.available();
        int a = in.available();
        // The count is capped at remaining so callers are not told of bytes that belong to the
        // next chunk's size line or the next response.
        return chunked ? (int) Math.min(a, remaining) : (contentLength < 0 ? a : (int) Math.min(a, remaining));
    }

    /**
     * The body was read to its end: a kept-alive socket with a known end goes back to the pool.
     */
    private void finish()
    {
        eof = true;
        if (keepAlive && (chunked || contentLength >= 0))
            pool.checkIn(socket);
        else
            closeAll(socket, in, out);
    }

    /**
     * A body not read to its end leaves the connection in an unknown state, so it is closed.
     */
    @Override
    public void close() throws IOException
    {
        // After finish, close does nothing, so the socket is not released twice.
        if (!eof)
            abort();
    }

    public void abort()
    {
        eof = true;
        closeAll(socket, in, out);
        // Passing true removes the socket from the idle lists and closes it.
        pool.release(socket, true);
    }

    public static void closeAll(Socket socket, InputStream in, OutputStream out)
    {
        // Each close has its own try, so a failure in one does not skip the others.
        try
        {
            if (in != null)
                in.close();
        }
        catch (IOException ignore)
        {
        }
        try
        {
            if (out != null)
                out.close();
        }
        catch (IOException ignore)
        {
        }
        try
        {
            if (socket != null)
                socket.close();
        }
        catch (IOException ignore)
        {
        }
    }
}
