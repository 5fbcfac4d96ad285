/*
 * Extends ItemInfo with the folder details or mail message an entry was built from. The
 * constructors fill the ItemInfo fields from a folder or a message. copy, duplicate, asEntry and
 * asItem all create new OutlookEntry objects that share the same folder and message references, so
 * those survive copying.
 */
package com.ixdaria.outlook;

import java.util.List;

public class OutlookEntry extends ItemInfo
{
    private FileDetails folder;

    private MailMessage message;

    public OutlookEntry()
    {
    }

    private OutlookEntry( String parentId, String id, String path, EntryType type, long modified, long size, String name, ItemCategory category, EntryState deleteStatus, FileDetails folder, MailMessage message )
    {
        super( path, type, id, parentId, modified, size, name, category, deleteStatus );
        this.folder = folder;
        this.message = message;
    }

    protected OutlookEntry( OutlookEntry ref )
    {
        this( ref.getParentId(), ref.getId(), ref.getPath(), ref.getType(), ref.getModified(), ref.getSize(), ref.getName(), ref.getCategory(), ref.getDeleteStatus(), ref.getFolder(), ref.getMailMessage() );
    }

    /**
     * The folder's path becomes the entry id and its parent id is kept. Size and modified time are
     * -1, and the category comes from the folder type with the Mail type.
     */
    public OutlookEntry( FileDetails folder )
    {
        // The folder name is kept as the display name while its converted form becomes the path.
        this( folder.getParentId(), folder.getPath(), OutlookManager.toOutlookFolder( folder.getName() ), EntryType.DIRECTORY, -1, -1, folder.getName(), FolderCategory.forFolder( folder.getFolderType(), MailType.Mail ), EntryState.NORMAL, folder, null );
    }

    /**
     * The message's folder id becomes the parent id and its path the id; the category stays null,
     * and deleteStatusOf marks deleted messages.
     */
    public OutlookEntry( MailMessage message, boolean usePosixNames )
    {
        // The path is decoded from the message id; the received date gives the modified time, or -1
        // when absent.
        this( message.getFolderId(), message.getPath(), decodeBase64( message.getPath(), usePosixNames ), EntryType.FILE, ( message.getReceivedDate() != null ) ? message.getReceivedDate().getTime() : -1, estimateSize( message ), message.getName(), null, deleteStatusOf( message ), null, message );
    }

    /**
     * Used for fixed folders with no source object, so folder and message stay null.
     */
    protected OutlookEntry( String folderName, EntryType type, String name, ItemCategory category )
    {
        // Notes folders get "notes" as id, all others an empty one.
        super( folderName, type, category == FolderCategory.NOTES ? "notes" : "", "", -1, -1, name, category, EntryState.NORMAL );
    }

    /**
     * Estimates the size as 8 KiB plus every block size; for example, blocks of 1000 and 500 bytes
     * give 8192 + 1500 = 9692. A null message gives -1, and a null block list gives 8192.
     */
    public static long estimateSize( MailMessage msg )
    {
        if( msg == null ) return -1;

        long size = 8l * 1024;

        if( msg.getBlocks() != null )
        {
            for( FileBlock block : (List<FileBlock>)msg.getBlocks() )
            {
                size += block.getSize();
            }
        }

        return size;
    }

    public OutlookEntry copy()
    {
        return new OutlookEntry( this );
    }

    public FileDetails getFolder()
    {
        return folder;
    }

    public MailMessage getMailMessage()
    {
        return message;
    }

    /**
     * Overridden so copies made through ItemInfo methods keep the folder and message.
     */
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
