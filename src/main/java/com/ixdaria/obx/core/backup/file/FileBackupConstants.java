/*
 * Declares no members and holds no constants.
 */
package com.ixdaria.obx.core.backup.file;

public class FileBackupConstants
{
}
