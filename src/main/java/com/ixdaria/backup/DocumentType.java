package com.ixdaria.backup;

import java.util.Collections;
import java.util.EnumSet;
import java.util.Set;

/**
 * The kind of a backed-up item of a site: its code in the index, and the prefix that marks its
 * level in a backed-up path ("L:" a list, "S:" a site, "SC:" a site collection). A plain file
 * or folder of a file set has no prefix.
 */
public enum DocumentType
{
	FILE(0, ""), RAW_FOLDER(1, ""), DOCUMENT_LIBRARY(2, "L:"), PICTURE_LIBRARY(3, "L:"), ASSET_LIBRARY(4, "L:"), LIST(5, "L:"),
	SITE(6, "S:"), SITE_COLLECTION(7, "SC:"), MANAGED_METADATA(8, ""), EXTERNAL_CONTENT_TYPES(9, "");

	/**
	 * Unmodifiable, so callers of getLibraryTypes cannot change the shared set.
	 */
	private static final Set<DocumentType> LIBRARIES = Collections.unmodifiableSet(EnumSet.of(DOCUMENT_LIBRARY, PICTURE_LIBRARY, ASSET_LIBRARY));

	private final int code;
	private final String prefix;

	DocumentType(int code, String prefix)
	{
		this.code = code;
		this.prefix = prefix;
	}

	public int getCode()
	{
		return code;
	}

	public String getPrefix()
	{
		return prefix;
	}

	public static Set<DocumentType> getLibraryTypes()
	{
		return LIBRARIES;
	}

	/** The type of a code; an unknown code is a plain file. */
	public static DocumentType fromCode(int code)
	{
		// Codes are matched by value, so reordering the constants does not change a stored code's
		// meaning.
		for (DocumentType t : values())
		{
			if (t.code == code)
				return t;
		}
		return FILE;
	}

	public static DocumentType fromCode(String code)
	{
		try
		{
			// Null, blank or non-numeric text falls back to FILE, as does a number with no type.
			return fromCode(Integer.parseInt(code.trim()));
		}
		catch (RuntimeException e)
		{
			return FILE;
		}
	}
}
