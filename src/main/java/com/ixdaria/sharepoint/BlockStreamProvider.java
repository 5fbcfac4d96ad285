package com.ixdaria.sharepoint;

import java.util.List;

/**
 * What a multi-block entry's data are read with: the source, the blocks, the key they are
 * decrypted with, the folder they are put together in, and the download's options.
 */
public class BlockStreamProvider
{
    final FileSource2 source;

    final List<RestoreBlock> blocks;

    final String encryptionKey;

    final String tempPath;

    final boolean decrypt;

    final Object downloadOptions;

    final Object downloadSettings;

    final boolean verify;

    public BlockStreamProvider( FileSource2 source, List<RestoreBlock> blocks, String encryptionKey, String tempPath, boolean decrypt, Object downloadOptions,
            Object downloadSettings, boolean verify )
    {
        // The list is kept, not copied; getBlocks hands out this same list.
        this.source           = source;
        this.blocks           = blocks;
        this.encryptionKey    = encryptionKey;
        this.tempPath         = tempPath;
        this.decrypt          = decrypt;
        this.downloadOptions  = downloadOptions;
        this.downloadSettings = downloadSettings;
        this.verify           = verify;
    }

    public List<RestoreBlock> getBlocks()
    {
        return blocks;
    }

    public String getEncryptionKey()
    {
        // Without decrypt the key is withheld: callers get null and read the blocks as they are
        // stored.
        return decrypt ? encryptionKey : null;
    }

    public String getTempPath()
    {
        return tempPath;
    }
}
