/*
 * Cache exception carrying only a category, code and severity.
 */
package com.ixdaria.restore;

public class CacheErrorException extends CacheException
{
    protected CacheErrorException(int category, long code, int severity)
    {
        super(category, code, severity);
    }
}
