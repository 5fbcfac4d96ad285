package com.ixdaria.restore;

/**
 * The kind of an Office 365 item (a user, a mail, a contact ...); the kinds are enum constants, so
 * name() and ordinal() are theirs, and ordinal() gives their sort order.
 */
public interface ItemType
{
	String name();

	/**
	 * Constants of two different enums can share an ordinal, so the order holds within one enum
	 * only.
	 */
	int ordinal();
}
