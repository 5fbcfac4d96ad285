package com.ixdaria.exchange;

/**
 * Default options for RpsManager: disabled, with no alias.
 */
class RpsDefaultOptions extends BaseCacheEntry
{
    @Override
    public boolean isEnabled()
    {
        return false;
    }

    @Override
    public String getAlias()
    {
        return null;
    }
}
