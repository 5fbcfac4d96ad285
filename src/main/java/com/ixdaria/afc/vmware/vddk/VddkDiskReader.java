/*
 * Presents a VM disk, opened read-only through VddkLibHelper, as a seekable byte stream. Every
 * read path ends in read(byte[], int, int), which loops over readBuffered. readBuffered copies
 * from a cached run of sectors, or first fetches up to 256 sectors starting at the sector that
 * holds the current position. seek only moves position, and the cache is dropped lazily when the
 * next read finds the position outside it. close disconnects the disk once.
 */
package com.ixdaria.afc.vmware.vddk;

import com.ixdaria.afc.io.SeekableInputStream;
import com.ixdaria.restore.ErrorUtil;

import java.io.IOException;

public class VddkDiskReader extends SeekableInputStream
{
    private VddkLib vddkLib;
    
    private String vmMoid;
    
    private String diskPath;
    
    private VddkDiskHandle diskHandle = null;
    
    private VddkRetryPolicy retryPolicy;
    
    private boolean closed;
    
    private long totalSize;
    
    private long position;
    
    private byte[] buffer = null; // current buffered data
    
    private long bufferPosition; // stream position of the buffered data
    
    /**
     * The disk is connected before any field is set. If connecting fails, the exception leaves the
     * constructor and no reader is returned.
     */
    public VddkDiskReader( VddkLib _vddkLib, String _vmMoid, String _diskPath, long _totalSize, VddkRetryPolicy _retryPolicy ) throws VddkException
    {
        this.diskHandle = VddkLibHelper.connectDisk( _vddkLib, _vmMoid, _diskPath, true );
        if( diskHandle == null || diskHandle.getHandleValue() <= 0 )
        {
            throw new VddkException( ErrorUtil.withReason( "Fail to create VDDK stream writer", "vddkDiskManagerHandle is not valid" ) );
        }
        
        this.vddkLib = _vddkLib;
        this.vmMoid = _vmMoid;
        this.diskPath = _diskPath;
        this.retryPolicy = _retryPolicy;
        this.closed = false;
        this.totalSize = _totalSize;
        
        position = 0;
        buffer = null;
        bufferPosition = 0;
    }
    
    @Override
    public void seek( long offset )
    {
        // There is no bounds check. An offset at or past totalSize makes the next read return -1.
        // The buffer is kept until readBuffered sees that position lies outside it.
        position = offset;
    }
    
    @Override
    public int read() throws IOException
    {
        byte[] b = new byte[1];
        int nbyte = read( b, 0, 1 );
        // Masking maps a byte such as 0xFF to 255 instead of -1, so real data is never mistaken
        // for end of stream.
        return ( nbyte >= 0 ) ? ( b[0] & 0x000000ff ) : -1;
    }
    
    @Override
    public int read( byte b[] ) throws IOException
    {
        return read( b, 0, b.length );
    }
    
    @Override
    public int read( byte b[], int off, int len ) throws IOException
    {
        // A null array, an offset outside the array, a zero or overlong length, and a position at
        // or past totalSize all return -1, the same value as end of stream.
        if( b == null )
        {
            return -1;
        }
        else if( off < 0 || off >= b.length )
        {
            return -1;
        }
        else if( len <= 0 || len + off > b.length )
        {
            return -1;
        }
        else if( position >= totalSize )
        {
            return -1;
        }
        int nread = 0;
        // Each pass copies what one buffered run can give and advances position, so the next pass
        // may fetch a new run. For example, if the buffer ends 72 bytes after position, a 300-byte
        // read copies 72 bytes, then fetches a new run for the remaining 228. The loop also stops
        // at totalSize, so fewer bytes than requested can be returned.
        while( len > 0 && position < totalSize )
        {
            int nb = readBuffered( b, off + nread, len );
            nread += nb;
            len -= nb;
            position += nb;
        }
        return nread;
    }
    
    /**
     * @param b
     * @param off
     * @param len
     * @return number of bytes filled in given array <code>b</code> after each read operation
     * @throws IOException
     */
    private int readBuffered( byte[] b, int off, int len ) throws IOException
    {
        int count;
        // The buffer is valid only for positions in [bufferPosition, bufferPosition +
        // buffer.length).
        if( buffer != null && ( position < bufferPosition || position >= ( bufferPosition + buffer.length ) ) )
        {
            // discard buffered data when current position is not within the buffer
            buffer = null;
        }
        try
        {
            if( buffer != null )
            {
                // The cast is safe because the check above guarantees that position lies inside
                // the buffer.
                int index = ( int )( position - bufferPosition );
                count = buffer.length - index;
                if( len < count )
                {
                    count = len;
                }
                System.arraycopy( buffer, index, b, off, count );
            }
            else
            {
                // The disk is read from the sector that holds the position, and bufferPosition is
                // set to that sector start.
                long alignedOffset = vddkLib.alignToSectorStart( position );
                // The request is capped at 256, or at remaining when that is smaller near the end
                // of the disk.
                long remaining = vddkLib.alignToSectorStart( totalSize ) - alignedOffset;
                // read at most 256 sectors at a time
                long sectorsToRead = 256L;
                if( remaining < 256L )
                {
                    sectorsToRead = remaining;
                }
                // Retries follow retryPolicy inside readSector. If the read still fails, buffer
                // stays null and bufferPosition is unchanged, because both are assigned only after
                // a successful fetch.
                buffer = VddkLibHelper.readSector( vddkLib, diskHandle, alignedOffset, sectorsToRead, retryPolicy );
                bufferPosition = alignedOffset;
                int index = ( int )( position - bufferPosition );
                count = buffer.length - index;
                if( count >= len )
                {
                    count = len;
                }
                System.arraycopy( buffer, index, b, off, count );
            }
        }
        catch( Throwable t )
        {
            String errmsg = "Fail to read by VDDK stream reader";
            errmsg = ErrorUtil.withCause( errmsg, t );
            // Any failure, including one from the copy, becomes an IOException. The message
            // carries the three offsets, and it is logged through the library only at log level 1
            // or higher.
            errmsg += " (Current Pos: " + position + " , Buffered Pos: " + bufferPosition + " , Total Size: " + totalSize + ")";
            if( VddkLibHelper.supportsLevel( vddkLib, 1 ) )
            {
                VddkLibHelper.logMessage( vddkLib, errmsg );
            }
            throw new IOException( errmsg );
        }
        return count;
    }
    
    @Override
    public synchronized void close() throws IOException
    {
        // closed is set before disconnecting, so a failed disconnect is not attempted again by a
        // later close call.
        if( closed )
        {
            return;
        }
        closed = true;
        try
        {
            VddkLibHelper.disconnectDisk( vddkLib, vmMoid, diskPath );
        }
        catch( Throwable t )
        {
            throw new IOException( t );
        }
    }
}
