/*
 * Wraps a path as a file object whose queries are forwarded to a FileSystemObject built on first
 * use. The flag given to the constructor decides whether that object is resolved through links.
 * Every forwarding method, setEncryptedContent included, goes through getDelegate, so the object
 * is created once and then reused.
 */
package com.ixdaria.obx.core.backup.file;

import com.ixdaria.afc.util.PathUtil;
import com.ixdaria.ani.util.FileSystemObject;
import com.ixdaria.backup.AbstractFileObject;
import com.ixdaria.backup.FileAttribute;

public class LinkResolvingFile extends AbstractFileObject
{
    protected boolean followLinks;
    private FileSystemObject delegate = null;

    public LinkResolvingFile(String s, boolean followLinks, FileAttribute fileAttribute)
    {
        super(s, fileAttribute);

        this.followLinks = followLinks;
    }

    public String getFilePermission()
    {
        return getDelegate().getFilePermission();
    }

    public long getActualFileSize()
    {
        return getDelegate().getActualFileSize();
    }

    public String getCanonicalPath()
    {
        return getDelegate().getCanonicalPath();
    }

    public boolean isNamedPipe()
    {
        return getDelegate().isNamedPipe();
    }

    public boolean isSocket()
    {
        return getDelegate().isSocket();
    }

    public boolean isBlockDev()
    {
        return getDelegate().isBlockDev();
    }

    public boolean isCharDev()
    {
        return getDelegate().isCharDev();
    }

    public byte getLinkType()
    {
        return getDelegate().getLinkType();
    }

    public String FileSystemObjectTargetPath()
    {
        return getDelegate().FileSystemObjectTargetPath();
    }

    public void setEncryptedContent(String encryptedContent)
    {
        getDelegate().setEncryptedContent(encryptedContent);
    }

    @Override
    public FileSystemObject getDelegate()
    {
        // The delegate is created lazily from the inherited path and cached, so a later change to
        // followLinks has no effect once any forwarding method has run.
        if (delegate == null)
        {
            delegate = PathUtil.getFileObject(path, followLinks);
        }
        return delegate;
    }
}
