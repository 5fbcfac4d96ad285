package com.ixdaria.exchange;

/**
 * The replication manager's side of its service: the log and temporary folder of the
 * destination config names.
 */
public class RpsFileCache extends FileCache
{
    private final RpsConfig config;

    public RpsFileCache(AbstractFileManager owner, RpsConfig config)
    {
        super(owner);
        this.config = config;
    }

    @Override
    public void log(String sTag, String sMsg)
    {
        // Each message is prefixed with the destination id, e.g. "[d1] ...", so different
        // destinations can be told apart.
        super.log(sTag, "[" + config.getId() + "] " + sMsg);
    }
}
