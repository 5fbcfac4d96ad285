/*
 * Wraps a cloud task list (DirectoryItem) or a task (FileItem) as a listing entry, filling the
 * inherited path, ids, time, size, name and state from it. Every constructor funnels into the
 * private one, and copy, duplicate, asEntry and asItem each return a new CloudEntry sharing the
 * same cloud objects.
 */
package com.ixdaria.outlook;


public class CloudEntry extends ItemInfo
{
    /**
     * The task list constructor sets only this field and the task constructor only fileItem; the
     * copy constructor carries both over.
     */
    private DirectoryItem directoryItem;
    private FileItem fileItem;

    public CloudEntry()
    {
    }

    private CloudEntry(String id, String parentId, String path, EntryType type, long modifiedTime, long size, String name, ItemCategory attributes, EntryState state, DirectoryItem directoryItem, FileItem fileItem)
    {
        super(path, type, id, parentId, modifiedTime, size, name, attributes, state);
        this.directoryItem = directoryItem;
        this.fileItem = fileItem;
    }

    /**
     * Copies every inherited field and both item references; the DirectoryItem and FileItem are
     * shared, not cloned.
     */
    protected CloudEntry(CloudEntry cd)
    {
        this(cd.getId(), cd.getParentId(), cd.getPath(),
                cd.getType(), cd.getModified(), cd.getSize(), cd.getName(),
                cd.getCategory(), cd.getDeleteStatus(), cd.getDirectoryItem(), cd.getFileItem());
    }

    /**
     * A task list sits at the top level, so its parent id is empty, its time and size are -1, and
     * its path comes from the display name.
     */
    public CloudEntry(DirectoryItem directoryItem)
    {
        this(directoryItem.getId(), "", OutlookManager.toOutlookFolder(directoryItem.getDisplayName()),
                EntryType.DIRECTORY, -1, -1,
                directoryItem.getDisplayName(), null, EntryState.NORMAL,
                directoryItem, null);
    }

    /**
     * The path is derived from the task id through decodeBase64 and the decode flag; a missing
     * modified date gives -1.
     */
    public CloudEntry(String parentId, FileItem fileItem, boolean decode)
    {
        this(fileItem.getId(), parentId, decodeBase64(fileItem.getId(), decode), EntryType.FILE,
                (fileItem.getModifiedDate() != null) ? fileItem.getModifiedDate().getTime() : -1, fileSize(fileItem), fileItem.getTitle(),
                null, EntryState.CREATED, null,
                fileItem);
    }

    public static long fileSize(FileItem fileItem)
    {
        if (fileItem == null)
        {
            return -1;
        }

        // Size is a fixed 2048 bytes plus each block's size: blocks of 100 and 300 give 2448, no
        // blocks give 2048, and a null item gives -1.
        long sizeInByte = 2 * 1024;
        if (fileItem.getBlocks() != null)
        {
            for (FileBlock block : fileItem.getBlocks())
            {
                sizeInByte += block.getSize();
            }
        }

        return sizeInByte;
    }

    public CloudEntry copy()
    {
        return new CloudEntry(this);
    }

    public DirectoryItem getDirectoryItem()
    {
        return directoryItem;
    }

    public FileItem getFileItem()
    {
        return fileItem;
    }

    @Override
    public ItemInfo duplicate()
    {
        return copy();
    }

    @Override
    public Entry asEntry()
    {
        return copy();
    }

    @Override
    public Item asItem()
    {
        return copy();
    }
}
