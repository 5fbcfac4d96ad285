/*
 * Plain mutable holder for a file's offset, flags, length and checksum, all starting at zero.
 */
package com.ixdaria.event;

public class FileInfo
{
    public long offset = 0;
    
    public int  flags  = 0;
    
    public long length = 0;
    
    public long checksum = 0;
}
