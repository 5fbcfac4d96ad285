/*
 * Reads an input once through consume() and keeps its bytes so the stream can be read again from
 * its start or its mark. While the total stays within memoryLimit, the bytes sit in the inherited
 * ByteArrayInputStream buffer. Otherwise they go to a temp file that is read back through a
 * RandomAccessFile. Every read-side method checks raf: null means the superclass's in-memory path,
 * and non-null means the file path driven by length, position and markPosition.
 */
package com.ixdaria.afc.io;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;

/**
 * A stream that holds a copy of what it consumed so that it can be read again from its start (or
 * its mark): in memory up to the given size, beyond that in a temp file in the given folder,
 * deleted on close.
 */
public class CachedInputStream extends ByteArrayInputStream
{
    /**
     * Byte count that the consumed total may reach before consume() switches to a temp file.
     */
    private final int memoryLimit;

    private final File tempDir;

    private File file;

    private RandomAccessFile raf;

    /**
     * length, position and markPosition are used only in file mode, where they stand in for count,
     * pos and mark.
     */
    private long length;

    private long position;

    private long markPosition;

    public CachedInputStream( int memoryLimit, File tempDir )
    {
        // An empty buffer makes any read before consume() return end of stream.
        super( new byte[0] );
        this.memoryLimit = memoryLimit;
        this.tempDir     = tempDir;
    }

    /**
     * Reads the input to its end and keeps it; the stream then reads it from the start.
     */
    public void consume( InputStream in ) throws IOException
    {
        ByteArrayOutputStream mem = new ByteArrayOutputStream();
        OutputStream out = mem;
        byte[] b = new byte[65536];
        long total = 0;
        try
        {
            for ( int n; ( n = in.read( b ) ) != -1; )
            {
                // Example with memoryLimit 100000 and full 65536-byte reads: after the first read,
                // total is 65536 and stays in memory. On the second read, 131072 exceeds the
                // limit, so the 65536 bytes held so far are copied into the new file and the
                // current block follows them.
                if ( file == null && total + n > memoryLimit )
                {
                    file = File.createTempFile( "cached", ".tmp", tempDir );
                    out  = new FileOutputStream( file );
                    mem.writeTo( out );
                }
                out.write( b, 0, n );
                total += n;
            }
        }
        finally
        {
            // Closing here releases the file handle even when reading fails; the in-memory stream
            // needs no close.
            if ( out != mem )
                out.close();
        }
        length = total;
        position = markPosition = 0;
        if ( file == null )
        {
            // In memory mode, the superclass fields are set directly so its own read, skip, mark
            // and reset work on the kept bytes.
            buf   = mem.toByteArray();
            count = buf.length;
            pos   = mark = 0;
        }
        else
            raf = new RandomAccessFile( file, "r" );
    }

    @Override
    public synchronized int read()
    {
        if ( raf == null )
            return super.read();
        byte[] one = new byte[1];
        return read( one, 0, 1 ) == -1 ? -1 : one[0] & 0xff;
    }

    @Override
    public synchronized int read( byte[] b, int off, int len )
    {
        if ( raf == null )
            return super.read( b, off, len );
        if ( position >= length )
            return -1;
        try
        {
            // Seeks each time because skip and reset move position without touching the file
            // pointer.
            raf.seek( position );
            int n = raf.read( b, off, ( int ) Math.min( len, length - position ) );
            if ( n > 0 )
                position += n;
            return n;
        }
        catch ( IOException e )
        {
            throw new java.io.UncheckedIOException( e );
        }
    }

    @Override
    public synchronized byte[] readAllBytes()
    {
        if ( raf == null )
            return super.readAllBytes();
        ByteArrayOutputStream out = new ByteArrayOutputStream( available() );
        byte[] b = new byte[65536];
        for ( int n; ( n = read( b, 0, b.length ) ) > 0; )
            out.write( b, 0, n );
        return out.toByteArray();
    }

    @Override
    public int readNBytes( byte[] b, int off, int len )
    {
        if ( raf == null )
            return super.readNBytes( b, off, len );
        // Maps end of stream to 0, which is what readNBytes returns there.
        int n = read( b, off, len );
        return n == -1 ? 0 : n;
    }

    @Override
    public synchronized long transferTo( OutputStream out ) throws IOException
    {
        if ( raf == null )
            return super.transferTo( out );
        byte[] b = new byte[65536];
        long total = 0;
        for ( int n; ( n = read( b, 0, b.length ) ) > 0; total += n )
            out.write( b, 0, n );
        return total;
    }

    @Override
    public synchronized long skip( long n )
    {
        if ( raf == null )
            return super.skip( n );
        // Clamps the skip to the bytes left; a negative n skips nothing.
        long k = Math.max( 0, Math.min( n, length - position ) );
        position += k;
        return k;
    }

    @Override
    public synchronized int available()
    {
        // The file can hold more than an int's range, so the count is capped.
        return raf == null ? super.available() : ( int ) Math.min( Integer.MAX_VALUE, length - position );
    }

    @Override
    public void mark( int readAheadLimit )
    {
        // The whole content is kept, so readAheadLimit does not matter in file mode.
        if ( raf == null )
            super.mark( readAheadLimit );
        else
            markPosition = position;
    }

    @Override
    public synchronized void reset()
    {
        if ( raf == null )
            super.reset();
        else
            position = markPosition;
    }

    @Override
    public void close() throws IOException
    {
        // Only file mode has anything to release; closing again does nothing because both fields
        // are nulled.
        if ( raf != null )
        {
            raf.close();
            raf = null;
        }
        if ( file != null )
        {
            file.delete();
            file = null;
        }
    }
}
