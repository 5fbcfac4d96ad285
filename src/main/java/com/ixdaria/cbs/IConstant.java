package com.ixdaria.cbs;

/**
 * Constants of the web console. Its types stand beside it as IConstant$BackupSetType,
 * IConstant$Platform, IConstant$FileType ...
 */
public interface IConstant
{
    /** The id an edit window is opened with to add a row (a new entry) rather than edit one. */
    String NEW_ROW_ID = "0";
}
