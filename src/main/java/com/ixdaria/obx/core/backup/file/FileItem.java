package com.ixdaria.obx.core.backup.file;

/**
 * An item of a backup listing known by its name; the name comparators order such items by the
 * length of their names (a parent path before its children, or the reverse).
 */
public interface FileItem
{
	String getName();
}
