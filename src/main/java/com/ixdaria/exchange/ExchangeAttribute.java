/*
 * Builds a file-attribute record for an Exchange folder or item, stores it in a fixed binary field
 * order, and rebuilds the item's record from JSON when it is asked for. Folders come from an
 * ExchangeFolder, whose folder class sets the item type and, for standard folders, a fixed name.
 * Items come from an ExchangeObjectAttribute and are named by their URL-encoded id. writeTo turns
 * the held item into JSON only when it needs to, and getItem turns that JSON back into an object
 * of the class named in itemClassName, or else of the class looked up from the item class string.
 * equals tries ids first, then type-specific fields, then item contents through per-type
 * comparators.
 */
package com.ixdaria.exchange;

import com.ixdaria.restore.CloudException2;

import com.ixdaria.afc.util.ByteUtil;
import com.ixdaria.afc.util.StringUtil;
import com.ixdaria.ani.fsutil.FileType;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * An Exchange folder or item stored as a file attribute. DIRECTORY entries are folders and FILE
 * entries are items. The fields survive a round trip through writeTo and parseBytes.
 */
public class ExchangeAttribute extends FileAttribute implements ExchangeStore
{
	/**
	 * Maps a folder's item type to the folder class string that getMessageClassName returns.
	 * MailByDefault shares the "IPF.Note" value with Mail.
	 */
	private static Map<ExchangeItemType, String> messageClassMap      = new HashMap<ExchangeItemType, String>();
	/**
	 * Maps an exact item class string to the record class that getItem uses to parse itemJson. It
	 * is only used when itemClassName is missing or cannot be loaded.
	 */
	private static Map<String, Class<?>>         itemClassMap;
	private static final Map<ExchangeItemType, String> unmodifiableMessageClassMap;
	private static final Map<String, Class<?>>         unmodifiableItemClassMap;
	/**
	 * Fallback keys for item classes with an extra suffix. getItem scans them in this order and
	 * takes the first prefix the item class starts with, so each entry must also be a key of
	 * itemClassMap.
	 */
	private static final String[] ITEM_CLASS_PREFIXES;

	/**
	 * One comparator per record type. equals picks one of them by the runtime classes of both
	 * items.
	 */
	private static final DefaultAttributeComparator defaultAttributeComparator;
	private static final MeetingRequestComparator meetingRequestComparator;
	private static final MessageComparator messageComparator;
	private static final CalendarComparator calendarComparator;
	private static final ContactComparator contactComparator;
	private static final DistListComparator distListComparator;
	private static final TaskComparator taskComparator;
	private static final JournalComparator journalComparator;
	private static final NoteComparator noteComparator;
	/**
	 * Orders attributes by the plain string order of their sortKey.
	 */
	public static final Comparator COMPARATOR;

	private String id;
	private String parentId;
	private ExchangeItemType itemType;
	private String itemClass;
	private String displayName;
	private String changeKey;
	private String parentChangeKey;
	private ExchangeStandardFolder standardFolder;
	/**
	 * Counts read from the folder when it was built. They never fall below zero through the
	 * decrement methods, and together with itemCount they give getChildCount.
	 */
	private int referenceCount;
	private int itemCount;
	private boolean hasAttachments = false;

	// helper fields for sorting
	private String sortKey = null;

	/**
	 * Fully qualified name of the item's record class, which getItem loads with Class.forName.
	 */
	private String itemClassName = null;
	/**
	 * JSON form of item. writeTo fills it and getItem clears it after parsing, so at any time the
	 * item may exist as an object, as JSON, or as both.
	 */
	private String itemJson      = null;

	// For Json <-> Object attribute conversion
	private ExchangeObjectAttribute item = null;

	/**
	 * Initializes the static maps.
	 */
	static
	{
		// Post folders map to a Note-based folder class, not one of their own.
		messageClassMap.put(ExchangeItemType.Mail,      "IPF.Note");
		messageClassMap.put(ExchangeItemType.Contact,   "IPF.Contact");
		messageClassMap.put(ExchangeItemType.Calendar,  "IPF.Appointment");
		messageClassMap.put(ExchangeItemType.Task,      "IPF.Task");
		messageClassMap.put(ExchangeItemType.Note,      "IPF.StickyNote");
		messageClassMap.put(ExchangeItemType.Journal,   "IPF.Journal");
		messageClassMap.put(ExchangeItemType.Post,      "IPF.Note.OutlookHomepage");
		messageClassMap.put(ExchangeItemType.MailByDefault, "IPF.Note");
		
		itemClassMap = new HashMap<String, Class<?>>();
		itemClassMap.put("IPM.Appointment",              ExchangeCalendarAttribute.class);
		itemClassMap.put("IPM.Contact",                  ExchangeContactAttribute.class);
		itemClassMap.put("IPM.DistList",                 ExchangeDistListAttribute.class);
		itemClassMap.put("IPM.Note",                     ExchangeMessageAttribute.class);
		itemClassMap.put("IPM.Task",                     ExchangeTaskAttribute.class);
		itemClassMap.put("IPM.StickyNote",               ExchangeNoteAttribute.class);
		itemClassMap.put("IPM.Activity",                 ExchangeActivityAttribute.class);
		itemClassMap.put("IPM.Post",                     ExchangeNoteAttribute.class);
		itemClassMap.put("REPORT.IPM.Note.DR",           ExchangeMessageAttribute.class);
		itemClassMap.put("REPORT.IPM.Note.NDR",          ExchangeMessageAttribute.class);
		itemClassMap.put("REPORT.IPM.Note.IPNRN",        ExchangeMessageAttribute.class);
		itemClassMap.put("REPORT.IPM.Note.IPNNRN",       ExchangeMessageAttribute.class);
		itemClassMap.put("IPM.Schedule.Meeting.Canceled",ExchangeMeetingCanceledAttribute.class);
		itemClassMap.put("IPM.Schedule.Meeting.Request", ExchangeMeetingRequestAttribute.class);
		itemClassMap.put("IPM.Schedule.Meeting.Resp.Neg",ExchangeMeetingResponseAttribute.class);
		itemClassMap.put("IPM.Schedule.Meeting.Resp.Pos",ExchangeMeetingResponseAttribute.class);
		itemClassMap.put("IPM.Schedule.Meeting.Resp.Tent",ExchangeMeetingResponseAttribute.class);

		// Lookups go through these read-only views.
		unmodifiableMessageClassMap = Collections.unmodifiableMap(messageClassMap);
		unmodifiableItemClassMap    = Collections.unmodifiableMap(itemClassMap);
		ITEM_CLASS_PREFIXES         = new String[]
		{
			"IPM.Note",
			"IPM.Appointment",
			"IPM.Contact",
			"IPM.DistList",
			"IPM.Task",
			"IPM.StickyNote",
			"IPM.Activity",
			"IPM.Post",
		};
		
		defaultAttributeComparator = new DefaultAttributeComparator();
		meetingRequestComparator   = new MeetingRequestComparator();
		messageComparator          = new MessageComparator();
		calendarComparator         = new CalendarComparator();
		contactComparator          = new ContactComparator();
		distListComparator         = new DistListComparator();
		taskComparator             = new TaskComparator();
		journalComparator          = new JournalComparator();
		noteComparator             = new NoteComparator();
		
		COMPARATOR                 = new ExchangeAttributeComparator();
	}

	public ExchangeAttribute()
	{
	}

	public ExchangeAttribute(String parentId,
							 String id,
							 ExchangeItemType itemType,
							 String name,
							 String displayName,
							 FileType fileType)
	{
		// Passes -1 as the marker for an unknown last-modified time, size and attribute flags.
		this(parentId,
			 id,
			 itemType,
			 name,
			 displayName,
			 fileType,
			 -1L,
			 -1L,
			 -1);
	}

	public ExchangeAttribute(String parentId,
							 String id,
							 ExchangeItemType itemType,
							 String name,
							 String displayName,
							 FileType fileType,
							 long lastModified,
							 long size,
							 int attrib)
	{
		this(parentId, id, itemType, name, displayName, fileType, lastModified, size, attrib, false, false);
	}

	public ExchangeAttribute(String parentId,
							 String id,
							 ExchangeItemType itemType,
							 String name,
							 String displayName,
							 FileType fileType,
							 long lastModified,
							 long size,
							 int attrib,
							 boolean hidden,
							 boolean wsSoap)
	{
		// The null ExtraAttributes and FileMetadata go straight to the FileAttribute constructor.
		this(parentId, id, itemType, name, displayName, fileType, lastModified, size, attrib, null, null, hidden, wsSoap);
	}

	public ExchangeAttribute(String parentId,
							 String id,
							 ExchangeItemType itemType,
							 String name,
							 String displayName,
							 FileType fileType,
							 long lastModified,
							 long size,
							 int attrib,
							 ExtraAttributes attrOps,
							 FileMetadata attrFilter,
							 boolean hidden,
							 boolean wsSoap)
	{
		// Sets the change keys, standard folder and counts to empty values. The folder and item
		// constructors overwrite them after this chain returns.
		super(name, fileType, lastModified, size, attrib, attrOps, attrFilter, hidden, wsSoap);

		this.parentId = parentId;
		this.id = id;
		this.itemType = itemType;
		this.itemClass = null;
		this.displayName = displayName;
		this.changeKey = null;
		this.parentChangeKey = null;
		this.standardFolder = null;
		this.referenceCount = 0;
		this.itemCount = 0;
	}

	public ExchangeAttribute(ExchangeAttribute other)
	{
		// Keeps the other attribute's name.
		this(other.name, other);
	}

	public ExchangeAttribute(String newName, ExchangeAttribute other)
	{
		// The copy is shallow: the item object is shared with the original, so changes made
		// through one copy's getItem show in the other.
		super(newName, other);

		this.parentId = other.parentId;
		this.id = other.id;
		this.displayName = other.displayName;
		this.itemType = other.itemType;
		this.itemClass = other.itemClass;
		this.changeKey = other.changeKey;
		this.parentChangeKey = other.parentChangeKey;
		this.standardFolder = other.standardFolder;
		this.referenceCount = other.referenceCount;
		this.itemCount = other.itemCount;
		this.hasAttachments = other.hasAttachments;

		this.sortKey = other.sortKey;
		
		this.itemClassName = other.itemClassName;
		this.itemJson      = other.itemJson;
		this.item          = other.item;
	}

	public ExchangeAttribute(ExchangeFolder folder) throws CloudException2
	{
		this(folder, false);
	}

	public ExchangeAttribute(ExchangeFolder folder, boolean standard) throws CloudException2
	{
		// FolderClass.parse turns the folder's class string into an enum, and an unrecognised
		// class becomes Unknown, which the next constructor rejects.
		this(folder, FolderClass.parse(folder.getFolderClass()), standard);
	}
	
	public ExchangeAttribute(ExchangeFolder folder, FolderClass folderClass, boolean standard) throws CloudException2
	{
		// Name, display name and item type are left null here and filled in below once the folder
		// class has been checked.
		this(folder.getParentFolderId().getId(),
			 folder.getFolderId().getId(),
			 null,
			 null,
			 null,
			 FileType.DIRECTORY,
			 folder.getLastModifiedTime() == null ? -1L : folder.getLastModifiedTime().getTime(),
			 -1L,
			 -1);

		// An unrecognised folder class stops construction with a CloudException2, while an
		// unrecognised item class is only logged.
		if (folderClass == FolderClass.Unknown)
		{
			String sErrMsg;
			sErrMsg = "[ExchangeAttribute.<init>] Folder class not support for " + folder.getDisplayName() + ", folder class: " + folder.getFolderClass();

			if (DEBUG)
				System.out.println(sErrMsg);

			throw new CloudException2(sErrMsg);
		}

		this.itemType = folderClass.getItemType();
		this.itemClass = null;

		// A standard folder takes its fixed name from ExchangeStandardFolder instead of the
		// display name the server reports.
		if (standard && folder.getStandardFolderType() != null && folder.getStandardFolderType() != MailboxFolderType.NONE)
		{
			this.standardFolder = ExchangeStandardFolder.fromName(folder.getStandardFolderType().name(), folderClass);

			// When fromName returns UNKNOWN, the name falls back to the escaped display name, but
			// standardFolder keeps the UNKNOWN value, which is not null, so isStandardFolder still
			// returns true.
			if (this.standardFolder != ExchangeStandardFolder.UNKNOWN)
			{
				this.name = this.standardFolder.getName();
				this.displayName = this.standardFolder.getName();
			}
			else
			{
				if (DEBUG)
				{
					String sErrorMsg;
					sErrorMsg = "[ExchangeAttribute.<init>] Standard folder of type: " + folder.getStandardFolderType().name() + " is not in list. Set \"name\" field to be the display name: " + folder.getDisplayName();
					System.out.println(sErrorMsg);
				}
				this.name = ExchangeNameEscaper.escape(folder.getDisplayName());
				this.displayName = folder.getDisplayName();
			}
		}
		else if (standard && folderClass == FolderClass.Post)
		{
			this.standardFolder = ExchangeStandardFolder.POST;
			this.name = this.standardFolder.getName();
			this.displayName = this.standardFolder.getName();
		}
		else
		{
			this.standardFolder = null;
			// The name is the escaped display name and displayName keeps the raw text, so the two
			// can differ.
			this.name = ExchangeNameEscaper.escape(folder.getDisplayName());
			this.displayName = folder.getDisplayName();
		}

		this.changeKey = folder.getFolderId().getChangeKey();
		this.parentChangeKey = folder.getParentFolderId().getChangeKey();
		this.referenceCount = folder.getReferenceCount();
		this.itemCount = folder.getItemCount();

		// Every folder sort key starts with "0;" followed by its name, for example "0;Inbox".
		sortKey = "0;" + this.name;
	}

	public ExchangeAttribute(ExchangeObjectAttribute item) throws UnsupportedEncodingException
	{
		// ExchangeObjectClass.parse maps the item's class string to an enum that supplies the item
		// type.
		this(item, ExchangeObjectClass.parse(item.getItemClass()));
	}

	protected ExchangeAttribute(ExchangeObjectAttribute item, ExchangeObjectClass itemClass) throws UnsupportedEncodingException
	{
		this(item.getParentFolderId().getId(),
			 item.getItemId().getId(),
			 null,
			 null,
			 item.getDisplayName(),
			 FileType.FILE,
			 item.getLastModifiedTime() == null ? -1L : item.getLastModifiedTime().getTime(),
			 item.getSize(),
			 -1);

		// Logs an unknown item class but still builds the attribute, taking the item type from the
		// Unknown constant.
		if (itemClass == ExchangeObjectClass.Unknown)
		{
			String sErrMsg;
			sErrMsg = "[ExchangeAttribute.<init>] Item class not support for " + item.getSubject() + ", folder class: " + item.getItemClass();

			if (DEBUG)
				System.out.println(sErrMsg);
		}

		// Percent-encodes the item id with UTF-8 so that it can serve as a file name.
		this.name = URLEncoder.encode(item.getItemId().getId(), "UTF8");
		this.itemType = itemClass.getItemType();
		this.itemClass = item.getItemClass();
		this.changeKey = item.getItemId().getChangeKey();
		this.parentChangeKey = item.getParentFolderId().getChangeKey();
		this.standardFolder = null;
		this.referenceCount = 0;
		this.itemCount = 0;

		this.hasAttachments = item.hasAttachments();

		sortKey = ExchangeSortKeyBuilder.build(item);

		// Records the runtime class so that getItem can rebuild the same subclass from JSON later.
		itemClassName = item.getClass().getName();

		// The item is kept in memory and serialized to JSON only when writeTo first needs it.
		this.item = item;
	}

	/**
	 * @see FileAttribute#copy()
	 */
	@Override
	public Object copy()
	{
		// The copy constructor's note on sharing the item applies here too.
		return new ExchangeAttribute(this);
	}

	@Override
	public String toString()
	{
		StringBuilder sb = new StringBuilder(super.toString());
		
		sb.append(", Display Name: \"").append(displayName).append('"');
		sb.append(", Size: ").append(size);
		// A modifiedTime of -1 prints as just before the 1970 epoch.
		sb.append(", Last updated: ").append(new Date(modifiedTime));

		// Items show their item class and standard folders show their folder constant; ordinary
		// folders add neither.
		if (type != FileType.DIRECTORY)
		{
			sb.append(", Item class: ").append(itemClass);
		}
		else if (standardFolder != null)
		{
			sb.append(", Standard folder: " + standardFolder.name());
		}

		return sb.toString();
	}

	/**
	 * @see FileAttribute#parseBytes(byte[], int, int)
	 */
	@Override
	public int parseBytes(byte[] abBuf, int iOffset, int iLimit)
	{
		// Fields are read in exactly the order writeTo writes them: id, parentId, itemType
		// ordinal, itemClass, displayName, changeKey, parentChangeKey, standardFolder ordinal,
		// referenceCount, itemCount, hasAttachments, sortKey, itemClassName, itemJson. Ints take 4
		// bytes and the boolean 1. Reordering or inserting a field breaks data already stored.
		int iCurOffset = super.parseBytes(abBuf, iOffset, iLimit);

		try
		{
			StringBuffer sbTmp = new StringBuffer(256); // temporary string buffer

			iCurOffset = StringUtil.readString(abBuf, iCurOffset, true, "UTF8", sbTmp);
			id = sbTmp.toString();
			sbTmp.setLength(0);

			iCurOffset = StringUtil.readString(abBuf, iCurOffset, true, "UTF8", sbTmp);
			parentId = sbTmp.toString();
			sbTmp.setLength(0);

			int iTmp = ByteUtil.readInt(abBuf, iCurOffset, true);
			iCurOffset += 4;
			// Enums are stored by ordinal, so reordering ExchangeItemType or
			// ExchangeStandardFolder constants changes the meaning of stored data.
			itemType = ExchangeItemType.fromOrdinal(iTmp);

			iCurOffset = StringUtil.readString(abBuf, iCurOffset, true, "UTF8", sbTmp);
			itemClass = sbTmp.toString();
			sbTmp.setLength(0);

			iCurOffset = StringUtil.readString(abBuf, iCurOffset, true, "UTF8", sbTmp);
			displayName = sbTmp.toString();
			sbTmp.setLength(0);

			iCurOffset = StringUtil.readString(abBuf, iCurOffset, true, "UTF8", sbTmp);
			changeKey = sbTmp.toString();
			sbTmp.setLength(0);

			iCurOffset = StringUtil.readString(abBuf, iCurOffset, true, "UTF8", sbTmp);
			parentChangeKey = sbTmp.toString();
			sbTmp.setLength(0);

			iTmp = ByteUtil.readInt(abBuf, iCurOffset, true);
			// The standard folder value is read the same way as the item type, from a 4-byte int.
			iCurOffset += 4;
			// -1 is the marker writeTo uses for a folder that is not a standard folder.
			standardFolder = iTmp == -1 ? null : ExchangeStandardFolder.fromOrdinal(iTmp);

			referenceCount = ByteUtil.readInt(abBuf, iCurOffset, true);
			iCurOffset += 4;

			itemCount = ByteUtil.readInt(abBuf, iCurOffset, true);
			iCurOffset += 4;

			hasAttachments = ByteUtil.readBoolean(abBuf, iCurOffset);
			iCurOffset++;

			iCurOffset = StringUtil.readString(abBuf, iCurOffset, true, "UTF8", sbTmp);
			sortKey = sbTmp.toString();
			sbTmp.setLength(0);

			iCurOffset = StringUtil.readString(abBuf, iCurOffset, true, "UTF8", sbTmp);
			itemClassName = sbTmp.toString();
			sbTmp.setLength(0);

			iCurOffset = StringUtil.readString(abBuf, iCurOffset, true, "UTF8", sbTmp);
			// For items this is the JSON that getItem parses later. item itself is not restored
			// here, so getItem has to rebuild it.
			itemJson = sbTmp.toString();
			sbTmp.setLength(0);
		}
		catch (UnsupportedEncodingException e)
		{
			throw new RuntimeException("[ExchangeAttribute.parseByte] Unexpected UnsupportedEncodingException", e);
		}

		// Returns the offset just past itemJson, where any following data begins.
		return iCurOffset;
	}

	/**
	 * @see FileAttribute#writeTo(DataWriter)
	 */
	@Override
	public  int writeTo(DataWriter oBuf)
	{
		// Writes the superclass fields first, in the order that parseBytes reads them back.
		super.writeTo(oBuf);

		oBuf.writeString(id);
		oBuf.writeString(parentId);
		oBuf.writeInt(itemType.ordinal());
		oBuf.writeString(itemClass);
		oBuf.writeString(displayName);
		oBuf.writeString(changeKey);
		oBuf.writeString(parentChangeKey);
		if (standardFolder == null)
		{
			oBuf.writeInt(-1);
		}
		else
		{
			oBuf.writeInt(standardFolder.ordinal());
		}
		oBuf.writeInt(referenceCount);
		oBuf.writeInt(itemCount);
		oBuf.writeBoolean(hasAttachments);
		oBuf.writeString(sortKey);
		// Items are turned into JSON only when no JSON is already held. Once itemJson is set it is
		// reused on every later write, until getItem clears it.
		if (type != FileType.DIRECTORY && itemJson == null && item != null)
			itemJson = ExchangeItemJson.toJson(item);
		oBuf.writeString(itemClassName);
		oBuf.writeString(itemJson);

		// Returns the writer's total size, not just the bytes this call added.
		return oBuf.getSize();
	}

	public ExchangeItemType getItemType()
	{
		return itemType;
	}

	public String getMessageClassName()
	{
		// Only folders have a message class; items return null.
		return type != FileType.DIRECTORY ? null : unmodifiableMessageClassMap.get(itemType);
	}

	@Override
	public String getId()
	{
		return id;
	}

	public String getParentId()
	{
		return parentId;
	}

	public String getItemClass()
	{
		// Folders always return null, even if itemClass holds a value.
		return type == FileType.DIRECTORY ? null : itemClass;
	}

	public String getDisplayName()
	{
		return displayName;
	}

	/** The subject of an item; null for a folder or an item not read. */
	public String getSubject()
	{
		ExchangeObjectAttribute item = getItem();
		return item == null ? null : item.getSubject();
	}

	/** Whether the item's record is of a class of its own (a message, a contact ...), which names its type. */
	public boolean hasCustomType()
	{
		return getItem() != null;
	}

	/** The class of the item's record. */
	public Class<? extends ExchangeObjectAttribute> getCustomType()
	{
		// Throws a NullPointerException when no item is held; call hasCustomType first.
		return getItem().getClass();
	}

	public synchronized void incrementReferenceCount()
	{
		referenceCount++;
	}

	public synchronized void decrementReferenceCount()
	{
		// Stops at zero, so extra decrements do nothing.
		if (referenceCount > 0)
			referenceCount--;
	}

	public int getItemCount()
	{
		return itemCount;
	}

	public synchronized void incrementItemCount()
	{
		itemCount++;
	}

	public synchronized void decrementItemCount()
	{
		if (itemCount > 0)
			itemCount--;
	}

	/** The sub-folders and items a folder holds. */
	public synchronized int getChildCount()
	{
		return referenceCount + itemCount;
	}

	/** The folder class ("IPF.Note" ...) of a folder of this item type; null when none fits. */
	public String getFolderClass()
	{
		// Returns the prefix of the first FolderClass constant, in declaration order, whose item
		// type matches and whose prefix is not null.
		for (FolderClass c : FolderClass.values())
			if (c.getItemType() == itemType && c.getPrefix() != null)
				return c.getPrefix();
		return null;
	}

	public boolean isStandardFolder()
	{
		return standardFolder != null;
	}

	public ExchangeStandardFolder getStandardFolder()
	{
		return standardFolder;
	}

	public FolderId getFolderId()
	{
		if (type != FileType.DIRECTORY)
			return null;

		// Adds the change key only when one is known.
		return changeKey != null ? new FolderId(id, changeKey) : new FolderId(id);
	}

	public ItemId getItemId()
	{
		// Only FILE attributes have an item id; folders and any other types return null.
		if (type != FileType.FILE)
			return null;

		return changeKey != null ? new ItemId(id, changeKey) : new ItemId(id);
	}

	/**
	 * Returns the cached object if there is one, otherwise parses itemJson. The class is chosen by
	 * itemClassName first, then by the exact item class, then by prefix. When no class is found it
	 * returns null and keeps the JSON, and a JSON parse failure is rethrown as a RuntimeException.
	 */
	public ExchangeObjectAttribute getItem()
	{
		if (type == FileType.DIRECTORY)
			return null;

		if (item != null)
			return item;

		if (itemJson == null)
			return null;

		Class<?> oClass = null;

		try
		{
			if (itemClassName != null)
				oClass = Class.forName(itemClassName);
			else if(DEBUG)
				System.out.println("[ExchangeAttribute.getItem] Missing the field \"sClassNameOfItem\"");
		}
		catch (ClassNotFoundException e1)
		{
			if(DEBUG)
			{
				String sErrMsg = "[ExchangeAttribute.getItem] Failed to get class name of item: " + itemClassName;
				System.out.println(sErrMsg);
				e1.printStackTrace();
			}
		}

		// Example: "IPM.Note.SharedHiddenMessage.1458020" has no exact entry, starts with
		// "IPM.Note", and so is parsed as an ExchangeMessageAttribute.
		if(oClass == null && itemClass != null)
		{
			oClass = unmodifiableItemClassMap.get(itemClass);
		
			// group by prefix if the "ItemClass" has an additional suffix (e.g. "IPM.Note.SharedHiddenMessage.1458020")
			if(oClass == null)
			{
				for(String sClassPrefix : ITEM_CLASS_PREFIXES)
				{
					if(itemClass.startsWith(sClassPrefix))
					{
						oClass = unmodifiableItemClassMap.get(sClassPrefix);
						
						break;
					}
				}
			}
			else if(DEBUG)
			{
				String sErrMsg = "[ExchangeAttribute.getItem] Failed to map class group by \"ItemClass\": " + this.itemClass;
				System.out.println(sErrMsg);
			}
		}

		if(oClass != null)
		{
			try
			{
				// From here on the item is held only as an object, so the next writeTo serializes
				// it again.
				item = ExchangeItemJson.fromJson(itemJson, oClass);
	
				// release memory since we have the object now
				itemJson = null;
			}
			catch (IOException e)
			{
				String sErrMsg = "Failed to parse JSON string: " + e.getMessage();
	
				if (DEBUG)
				{
					System.out.println("[ExchangeAttribute.getItem] " + sErrMsg);
					e.printStackTrace();
				}
	
				throw new RuntimeException("[ExchangeAttribute.getItem] " + sErrMsg, e);
			}
		}
		else if(DEBUG)
		{
			System.out.println("[ExchangeAttribute.getItem] Failed to map the correct class for ItemClass: " + itemClass);
			
			System.out.print("");
		}

		return item;
	}

	public String getSortKey()
	{
		return sortKey;
	}

	public String getItemClassName()
	{
		return itemClassName;
	}

	@Override
	public boolean equals(Object obj)
	{
		if (this == obj)
			return true;

		if (obj == null || !(obj instanceof ExchangeAttribute))
			return false;

		ExchangeAttribute oCmpObj = (ExchangeAttribute)obj;

		// A matching id alone makes two attributes equal, whatever their other fields hold.
		if (this.id.equals(oCmpObj.id))
			return true;

		if (this.type != oCmpObj.type)
			return false;

		if (this.type == FileType.DIRECTORY)
		{
			if (itemType != oCmpObj.itemType)
				return false;

			if (standardFolder != oCmpObj.standardFolder)
			{
				return false;
			}
			else if (standardFolder == null)
			{
				// Non-standard folders are told apart by display name; two folders with the same
				// standard folder constant count as equal.
				return this.displayName.equals(oCmpObj.displayName);
			}
			else
				return true;
		}
		else
		{
			// Items must first agree on type, item class, attachment flag and display name before
			// their contents are compared.
			if (itemType != oCmpObj.itemType
			 || !itemClass.equals(oCmpObj.itemClass)
			 || hasAttachments != oCmpObj.hasAttachments
			 || !displayName.equals(oCmpObj.displayName))
			{
				return false;
			}
			else
			{
				if (!this.itemClassName.equals(oCmpObj.getItemClassName()))
				{
					return false;
				}
				else
				{
					// Both items may be parsed here, so equals can throw the RuntimeException that
					// getItem raises on bad JSON.
					ExchangeObjectAttribute thisItem = getItem();
					ExchangeObjectAttribute thatItem = oCmpObj.getItem();
					boolean bSame;

					// The first pair of matching types in this chain picks the comparator, and a
					// pair of mixed or unlisted types falls through to the default comparator.
					if (thisItem instanceof ExchangeMeetingRequestAttribute && thatItem instanceof ExchangeMeetingRequestAttribute)
						bSame = meetingRequestComparator.isSame((ExchangeMeetingRequestAttribute) thisItem, (ExchangeMeetingRequestAttribute) thatItem);
					else if (thisItem instanceof ExchangeMessageAttribute && thatItem instanceof ExchangeMessageAttribute)
						bSame = messageComparator.isSame((ExchangeMessageAttribute) thisItem, (ExchangeMessageAttribute) thatItem);
					else if (thisItem instanceof ExchangeCalendarAttribute && thatItem instanceof ExchangeCalendarAttribute)
						bSame = calendarComparator.isSame((ExchangeCalendarAttribute) thisItem, (ExchangeCalendarAttribute) thatItem);
					else if (thisItem instanceof ExchangeContactAttribute && thatItem instanceof ExchangeContactAttribute)
						bSame = contactComparator.isSame((ExchangeContactAttribute) thisItem, (ExchangeContactAttribute) thatItem);
					else if (thisItem instanceof ExchangeDistListAttribute && thatItem instanceof ExchangeDistListAttribute)
						bSame = distListComparator.isSame((ExchangeDistListAttribute) thisItem, (ExchangeDistListAttribute) thatItem);
					else if (thisItem instanceof ExchangeTaskAttribute && thatItem instanceof ExchangeTaskAttribute)
						bSame = taskComparator.isSame((ExchangeTaskAttribute) thisItem, (ExchangeTaskAttribute) thatItem);
					else if (thisItem instanceof ExchangeJournalAttribute && thatItem instanceof ExchangeJournalAttribute)
						bSame = journalComparator.isSame((ExchangeJournalAttribute) thisItem, (ExchangeJournalAttribute) thatItem);
					else if (thisItem instanceof ExchangeNoteAttribute && thatItem instanceof ExchangeNoteAttribute)
						bSame = noteComparator.isSame((ExchangeNoteAttribute) thisItem, (ExchangeNoteAttribute) thatItem);
					else
						bSame = defaultAttributeComparator.isSame(thisItem, thatItem);

					return bSame;
				}
			}
		}
	}

}
