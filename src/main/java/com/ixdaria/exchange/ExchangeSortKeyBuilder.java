package com.ixdaria.exchange;

/**
 * The sort key of an item record: after every folder ("0;" keys), items ordered by modified time,
 * then id.
 */
final class ExchangeSortKeyBuilder
{
    private ExchangeSortKeyBuilder()
    {
    }

    static String build(ExchangeObjectAttribute item)
    {
        long time = item.getLastModifiedTime() == null ? 0L : item.getLastModifiedTime().getTime();
        // Padding to 19 digits makes string order follow time order; a missing time sorts as 0,
        // first.
        return "1;" + String.format("%019d", time) + ";" + (item.getItemId() == null ? "" : item.getItemId().getId());
    }
}
