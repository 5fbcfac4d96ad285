/*
 * Plain mutable holder for three file timestamps and a size, all starting at zero.
 */
package com.ixdaria.event;

public class FileTimes
{
    public long createdTime  = 0;
    public long modifiedTime = 0;
    public long accessedTime = 0;
    public long fileSize     = 0;
}
