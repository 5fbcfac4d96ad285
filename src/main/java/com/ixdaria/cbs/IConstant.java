package com.ixdaria.cbs;

/**
 * Constants of the web console. Its types stand beside it as IConstant$BackupSetType,
 * IConstant$Platform, IConstant$FileType ...
 */
public interface IConstant
{
}
