package com.ixdaria.outlook;

/**
 * The area an entry belongs to (mail, calendar, contacts, tasks ...); the folder-kind enums of
 * the managers implement it.
 */
public interface ItemCategory
{
}
