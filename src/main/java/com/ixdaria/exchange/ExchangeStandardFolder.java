/*
 * A fixed set of standard mailbox folders, each pairing a display name with a folder class, with
 * the enum ordinal used as the stored id. Ordinal lookups share one range check, and fromOrdinal
 * throws on a bad ordinal. fromName matches the constant name together with the class and returns
 * UNKNOWN when nothing matches.
 */
package com.ixdaria.exchange;

public enum ExchangeStandardFolder implements ExchangeFolderType
{
	/**
	 * UNKNOWN holds ordinal 0, so a stored 0 maps back to it.
	 */
	UNKNOWN( "UNKOWN", FolderClass.Unknown ),
	INBOX( "Inbox", FolderClass.Mail ),
	DRAFTS( "Drafts", FolderClass.Mail ),
	SENT_ITEMS( "Sent Items", FolderClass.Mail ),
	DELETED_ITEMS( "Deleted Items", FolderClass.Mail ),
	OUTBOX( "Outbox", FolderClass.Mail ),
	JUNK_EMAIL( "Junk Email", FolderClass.Mail ),
	CONTACTS( "Contacts", FolderClass.Contact ),
	CALENDAR( "Calendar", FolderClass.Calendar ),
	TASKS( "Tasks", FolderClass.Task ),
	NOTES( "Notes", FolderClass.Note ),
	SYNC_ISSUES( "Sync Issues", FolderClass.Mail ),
	SEARCH_FOLDERS( "Search Folders", FolderClass.Mail ),
	JOURNAL( "Journals", FolderClass.Journal ),
	POST( "RSS Feeds", FolderClass.Post );

	private final String displayName;
	private final FolderClass folderClass;

	public static ExchangeStandardFolder[] getAllFolders()
	{
		// Each caller gets its own array, so changing one cannot affect later lookups.
		return values().clone();
	}

	private ExchangeStandardFolder( String pDisplayName, FolderClass pFolderClass )
	{
		displayName = pDisplayName;
		folderClass = pFolderClass;
	}

	/** The folder's display name, e.g. "Inbox". */
	public String getName()
	{
		return displayName;
	}

	/** The folder of a stored ordinal; an invalid ordinal throws. */
	public static ExchangeStandardFolder fromOrdinal( int pOrdinal )
	{
		return getAllFolders()[checkOrdinal( pOrdinal )];
	}

	@Override
	public int getOrdinal()
	{
		return ordinal();
	}

	/**
	 * Returns the argument unchanged when it is valid, which lets callers use it directly as an
	 * array index; e.g. 3 returns 3 and 15 throws.
	 */
	public static int checkOrdinal( int pOrdinal )
	{
		if ( !isValidOrdinal( pOrdinal ) )
		{
			throw new RuntimeException( "[ExchangeStandardFolder.getOrdinal] Invalid ID: " +
					pOrdinal );
		}

		return pOrdinal;
	}

	public String getFolderName()
	{
		if ( equals( "CLUTTER" ) )
			return EwsConstants.CLUTTER_FOLDER;
		else
		    return name();
	}

	public static boolean isValidOrdinal( int pOrdinal )
	{
		// There are fifteen constants, so 0 through 14 are valid: 14 is POST, and 15 or -1 are
		// rejected.
		return ( pOrdinal >= 0 ) && ( pOrdinal < getAllFolders().length );
	}

	/**
	 * The comparison uses name(), the constant name, not the display name: ("INBOX", Mail) gives
	 * INBOX, while ("Inbox", Mail) or ("INBOX", Contact) give UNKNOWN.
	 */
	public static ExchangeStandardFolder fromName(final String pFolderName, final FolderClass pFolderClass)
    {
        // An Unknown class returns at once, without scanning or logging.
        if (pFolderClass == FolderClass.Unknown)
        {
            return UNKNOWN;
        }

        for (final ExchangeStandardFolder vFolder : ExchangeStandardFolder.getAllFolders())
        {
            if (vFolder.folderClass == pFolderClass && vFolder.name().equals(pFolderName))
            {
                return vFolder;
            }
        }

		// Logged only in debug builds; the miss still yields UNKNOWN.
		if (CloudConstants.DEBUG)
        {
            String vMsg = "[ExchangeStandardFolder.parse] Standard folder name not in list: " +
                    pFolderName + ", expecting to be folder class: " + pFolderClass.name();

            System.out.println(vMsg);
        }

        return UNKNOWN;
    }
}
