/*
 * Office365File backed by a FileItem, supplying its type name, item-based ordering and equality,
 * and a display path that can name a message subject. Sorting two item files, whether through
 * COMPARATOR or compareTo, ends in compareItem, which defers to the items and puts entries without
 * an item last.
 */
package com.ixdaria.restore;

import com.ixdaria.afc.util.StringUtil;

import java.io.File;
import java.util.Comparator;
import java.util.Locale;

public class Office365ItemFile extends Office365File implements ItemEntry
{
	/**
	 * Shared ItemFileComparator, which weighs item types before falling back to compareItem.
	 */
	public static final Comparator COMPARATOR = new ItemFileComparator();

	public Office365ItemFile(String sDisplayName, FileItem oFileItem)
	{
		super(sDisplayName, oFileItem);
	}

	public void setDisplayName(String sDisplayName)
	{
		this.displayName = sDisplayName;
	}

	/** The item's path in the Microsoft 365 tree. */
	public String getItemPath()
	{
		return getPath();
	}

	public FileItem getItem()
	{
		return (FileItem) this.item;
	}

	@Override
	public String getTypeName()
	{
		FileItem oFileItem = getItem();

		// A labeled item type yields its label and any other type its enum name; with no type, a
		// directory reports the folder class and a file reports the item class.
		ItemType oItemType = oFileItem.getItemType();
		if(oItemType != null)
			return (oItemType instanceof LabeledItemType) ? ((LabeledItemType) oItemType).getLabel() : oItemType.name();

		return this.isDir() ? oFileItem.getFolderClass() : oFileItem.getItemClass();
	}

	@Override
	public boolean equals(Object oToCompare)
	{
		if(!(oToCompare instanceof Office365ItemFile))
			return false;

		if(!super.equals(oToCompare))
			return false;

		Office365ItemFile oMailboxFileToCompare = (Office365ItemFile) oToCompare;

		if(!StringUtil.isEqual(this.getItem().getUniqueId(), oMailboxFileToCompare.getItem().getUniqueId()))
			return false;

		return true;
	}

	@Override
	public int compareTo(File fToCompare)
	{
		// Against any other kind of File, the base ordering applies.
		if(!(fToCompare instanceof Office365ItemFile))
			return super.compareTo(fToCompare);

		return compareItem((Office365ItemFile) fToCompare);
	}

	public int compareItem(Office365ItemFile oMailboxFileToCompare)
	{
		FileItem oThisFileItem = this.getItem();
		FileItem oToCompareFileItem = (oMailboxFileToCompare == null) ? null : oMailboxFileToCompare.getItem();

		// A missing item sorts after a present one: this null with the other set gives 1, the
		// reverse gives -1, and both null give 0.
		if(oThisFileItem == null)
			return (oToCompareFileItem == null) ? 0 : 1;

		if(oToCompareFileItem == null)
			return -1;

		return oThisFileItem.compareItem(oToCompareFileItem);
	}

	/**
	 * Null or empty names come back unchanged, and an empty subject returns just the display-form
	 * path. Otherwise, for a path p/q with subject Hi, the result is p's parent path, a slash,
	 * then "(" plus the localized subject label, "=Hi, ID=" and the item id parsed from the path,
	 * then ")".
	 */
	public static String getDisplayPath(String sOriginalName, String sMsgSubject, Locale locale)
	{
		if(sOriginalName == null || "".equals(sOriginalName))
			return sOriginalName;

		sOriginalName = ItemPathUtil.toDisplayPath(sOriginalName);

		if(sMsgSubject == null || "".equals(sMsgSubject))
			return sOriginalName;

		ItemPath oFilePathParser = new ItemPath(sOriginalName);

		StringBuilder sbDisplayName = new StringBuilder();

		sbDisplayName.append(oFilePathParser.getParentPath()).append("/");
		sbDisplayName.append("(").append(Messages.INSTANCE.getMessage("SUBJECT", locale)).append("=").append(sMsgSubject).append(", ");
		sbDisplayName.append("ID=").append(oFilePathParser.getItemId()).append(")");

		return sbDisplayName.toString();
	}

	@Override
	public Office365Item getOfficeItem()
	{
		return getItem();
	}

	@Override
	public ItemNode getItemNode()
	{
		return getItem();
	}
}
