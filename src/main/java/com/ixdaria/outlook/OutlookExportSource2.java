/*
 * Lists one level of a mailbox for export. addChildren first loads the messages of a concrete
 * folder through a MessageSource, then lists that folder's child folders from the mail API as
 * OutlookEntry directories. At the mailbox root it also adds fixed Notes, Calendar, Contacts and,
 * region permitting, Tasks entries unless the settings are mail-only. Each new list request is
 * served by a copy of this source built from its current fields.
 */
package com.ixdaria.outlook;

import java.sql.SQLException;
import java.util.Map;

public class OutlookExportSource2 extends OutlookAttributeIterator
{
    public OutlookExportSource2( String folderId, String folderName, String parentPath, MailManager context )
    {
        // OutlookEntry.class is passed as the output class; all remaining settings come from the
        // shorter superclass constructor.
        super( folderId, folderName, parentPath, context, OutlookEntry.class );
    }

    private OutlookExportSource2( MailManager context, String folderId, String folderName, String parentPath, Class outputClass, boolean ignoreSubentries, boolean recurse, ListOptions listOptions, ListRequest request, boolean ignoreHidden, String deltaToken, boolean contentUpdate )
    {
        super( folderId, folderName, parentPath, context, outputClass, ignoreSubentries, recurse, listOptions, request, ignoreHidden, deltaToken, contentUpdate );
    }

    protected OutlookExportSource2 copyWith( ListRequest request )
    {
        // Inherited fields are passed by position, so their order here must match the private
        // constructor's parameters; only the request differs from this source.
        return new OutlookExportSource2( getContext(), parentId, parentPath, criteria, entryClass, recursive, flatten, options, request, cacheEnabled, deltaToken, resync );
    }

    public MailManager getContext()
    {
        // A ClassCastException results if the inherited context holds anything other than a
        // MailManager.
        return (MailManager)taskContext;
    }

    /**
     * Messages are read only for a concrete folder; folders are always listed.
     */
    @Override
    protected void addChildren()
        throws CloudException, SQLException
    {
        try
        {
            if( ( parentId != null ) && ( !parentId.isEmpty() ) )
            {
                readMessages();
            }

            addRootItems();
        }
        catch( CloudApiException e )
        {
            // API failures are rethrown as CloudException with the same message and the original
            // as cause, so callers see only the declared exception types.
            throw new CloudException( e.getMessage(), e );
        }
    }

    private void readMessages()
        throws CloudApiException, SQLException
    {
        MailManager context = getContext();
        load( new MessageSource( this, context ) );
    }

    private void addRootItems()
    {
        MailManager context = getContext();
        CloudProvider mailApi = context.getMailApi();

        // A null or empty folder id means the mailbox root.
        boolean rootQuery = ( parentId == null ) || ( parentId.isEmpty() );

        Map<String, String> folderNames = rootQuery ? mailApi.getFolderNames()
            : null;
        // For a root query the null or empty parentId is passed unchanged to listFolder.
        FileDetailsIterator folders = mailApi.listFolder( parentId );
        while( folders.hasNext() )
        {
            FileDetails folder = (FileDetails)folders.next();
            if( folderNames != null )
            {
                // At root, names are looked up by each folder's parent id and may be null when
                // absent.
                folder.setName( folderNames.get( folder.getId() ) );
            }

            // The result is a directory entry whose path is the converted folder name and whose
            // display name is the raw name, which at root may be null after the lookup above.
            OutlookEntry item = new OutlookEntry( folder );
            prepareEntry( item );
            options.add( item );
        }

        // Fixed category folders appear only at root and when not in mail-only mode; Tasks is left
        // out for the China region.
        if( ( rootQuery ) && ( !context.getSettings().isMailOnly() ) )
        {
            options.add( new OutlookEntry( "Notes", EntryType.DIRECTORY, "Notes", FolderCategory.NOTES ) );
            options.add( new OutlookEntry( "Calendar", EntryType.DIRECTORY, "Calendar", FolderCategory.CALENDAR ) );
            options.add( new OutlookEntry( "Contacts", EntryType.DIRECTORY, "Contacts", FolderCategory.CONTACTS ) );
            if( context.getSettings().getRegion() != CloudRegion.CHINA )
            {
                options.add( new OutlookEntry( "Tasks", EntryType.DIRECTORY, "Tasks", FolderCategory.TASKS ) );
            }
        }
    }

    public OutlookEntry copyItem( OutlookEntry item )
    {
        // The copy has the same fields, but its folder and message objects are shared with the
        // original rather than duplicated.
        return item.copy();
    }

    @Override
    public Entry copyNode( Entry entry )
    {
        // Any entry that is not an OutlookEntry fails this cast with a ClassCastException.
        return copyItem( (OutlookEntry)entry );
    }

    public TaskContext getTaskContext()
    {
        return getContext();
    }

    /**
     * Each request gets a fresh source with the same settings.
     */
    @Override
    protected ListResult newNode( ListRequest request )
    {
        return copyWith( request );
    }
}
