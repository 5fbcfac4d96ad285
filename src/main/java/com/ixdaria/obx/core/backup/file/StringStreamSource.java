/*
 * Serves one fixed string as content: each read returns a new UTF-8 stream of the whole string,
 * whatever path is asked for, and openStreamAt ignores the offset.
 */
package com.ixdaria.obx.core.backup.file;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.apache.commons.io.IOUtils;

class StringStreamSource implements ContentSource
{
    final String content;

    StringStreamSource(GoogleWorkspaceBackup pOwner, String str)
    {
        content = str;
    }

    @Override
    public InputStream openStreamAt(String pConfigPath, long index)
    {
        return readContent(pConfigPath);
    }

    @Override
    public InputStream readContent(String pConfigPath)
    {
        return IOUtils.toInputStream(content, StandardCharsets.UTF_8);
    }
}
