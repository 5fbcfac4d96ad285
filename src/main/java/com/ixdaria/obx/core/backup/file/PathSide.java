/*
 * Selects the path side passed to getFilePath; the progress listener uses TO_PATH.
 */
package com.ixdaria.obx.core.backup.file;

enum PathSide
{
	FROM_PATH,
	TO_PATH
}
