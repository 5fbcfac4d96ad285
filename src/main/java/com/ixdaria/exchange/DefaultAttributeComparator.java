package com.ixdaria.exchange;

import java.util.Objects;

/**
 * Tells whether two records of one mailbox item, from two backups, describe the same content: same
 * class, subject, size, modified time and attachments flag. Two missing items are the same.
 */
class DefaultAttributeComparator
{
    public boolean isSame(ExchangeObjectAttribute a, ExchangeObjectAttribute b)
    {
        // Equal only when both are null; one null and one not are different.
        if (a == null || b == null) return a == b;
        // Objects.equals treats two null subjects or times as equal.
        return Objects.equals(a.getItemClass(), b.getItemClass()) && Objects.equals(a.getSubject(), b.getSubject())
            && a.getSize() == b.getSize() && Objects.equals(a.getLastModifiedTime(), b.getLastModifiedTime())
            && a.hasAttachments() == b.hasAttachments();
    }
}
