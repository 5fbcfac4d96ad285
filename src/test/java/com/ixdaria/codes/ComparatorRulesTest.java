/*
 * Checks the entry comparators of this package against entries made by the Entries helper, which
 * takes a class followed by alternating getter names and values. Each test builds two separate but
 * field-equal entries and expects a match. It then changes one thing at a time (a single field, a
 * nested value, or a list's order or length) and expects a mismatch.
 */
package com.ixdaria.codes;

import static com.ixdaria.support.Entries.entry;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * The rules of the comparators: distinct but field-equal entries match, nested values go
 * through their own field rules, lists match member by member in order, and each level of the
 * comparator chain adds its own fields.
 */
class ComparatorRulesTest
{
    /**
     * Builds a NestedItem whose stamp is itself a freshly built ItemStamp. Two calls with the same
     * name and level therefore give distinct objects that differ only in identity.
     */
    private static NestedItem command(String name, int level)
    {
        return entry(NestedItem.class, "getStamp", entry(ItemStamp.class, "getName", name), "getLevel", level);
    }

    /**
     * Fixes the selected paths and the single item stamp, so file entries built here differ only
     * in name, pre-commands and maximum file size. The stamp list is rebuilt on every call, so a
     * match also shows that list members are compared by their fields.
     */
    private static FileEntry file(String name, List<NestedItem> preCommands, long maxFileSize)
    {
        return entry(FileEntry.class, "getName", name, "getSelectedPaths", List.of("/data"),
            "getItemStamps", List.of(entry(ItemStamp.class, "getName", "s", "getKind", 2)),
            "getPreCommands", preCommands, "getMaxFileSize", maxFileSize);
    }

    @Test
    void fileEntriesMatchByFieldsAndNestedCommands()
    {
        FileComparator comparator = new FileComparator();
        FileEntry entry = file("daily", List.of(command("stop", 1), command("dump", 1)), 1024L);

        // A fresh entry with the same name, commands and size matches even though it shares no
        // objects with the first entry.
        assertTrue(comparator.equalsEntry(entry, file("daily", List.of(command("stop", 1), command("dump", 1)), 1024L)));
        assertFalse(comparator.equalsEntry(entry, file("weekly", List.of(command("stop", 1), command("dump", 1)), 1024L)));
        assertFalse(comparator.equalsEntry(entry, file("daily", List.of(command("stop", 1), command("dump", 1)), 2048L)));
        // Only the second command's level differs, 1 against 2, so nested commands are compared
        // field by field.
        assertFalse(comparator.equalsEntry(entry, file("daily", List.of(command("stop", 1), command("dump", 2)), 1024L)));
        // The same two commands in swapped order fail to match, and so does the one-command list
        // below: order and length both count.
        assertFalse(comparator.equalsEntry(entry, file("daily", List.of(command("dump", 1), command("stop", 1)), 1024L)));
        assertFalse(comparator.equalsEntry(entry, file("daily", List.of(command("stop", 1)), 1024L)));
        // Handing list entries to the file comparator ends in a cast error rather than a false
        // result.
        assertThrows(ClassCastException.class,
            () -> comparator.equalsEntry(entry(ListEntry.class), entry(ListEntry.class)));
    }

    @Test
    void listLinksAndRecordKeysUseTheirNestedRules()
    {
        ListComparator lists = new ListComparator();
        // Links match when their targets and nested items match; a nested item named a against one
        // named b breaks the match.
        assertTrue(lists.equalsEntry(
            entry(ListEntry.class, "getLinks", List.of(entry(LinkInfo.class, "getTarget", "t", "getNestedItem", command("a", 1)))),
            entry(ListEntry.class, "getLinks", List.of(entry(LinkInfo.class, "getTarget", "t", "getNestedItem", command("a", 1))))));
        assertFalse(lists.equalsEntry(
            entry(ListEntry.class, "getLinks", List.of(entry(LinkInfo.class, "getTarget", "t", "getNestedItem", command("a", 1)))),
            entry(ListEntry.class, "getLinks", List.of(entry(LinkInfo.class, "getTarget", "t", "getNestedItem", command("b", 1))))));

        RecordComparator records = new RecordComparator();
        KeyInfo key = entry(KeyInfo.class, "getName", "k", "getAlgorithm", "AES");
        KeyInfo sameKey = entry(KeyInfo.class, "getName", "k", "getAlgorithm", "AES");
        // Key chains made of separately built keys with equal name and algorithm still match.
        assertTrue(records.equalsEntry(
            entry(RecordEntry.class, "getConnectTimeout", Integer.valueOf(3000), "getKeyChain", List.of(key)),
            entry(RecordEntry.class, "getConnectTimeout", Integer.valueOf(3000), "getKeyChain", List.of(sameKey))));
        // A record with a timeout set does not match one with no timeout.
        assertFalse(records.equalsEntry(
            entry(RecordEntry.class, "getConnectTimeout", 3000),
            entry(RecordEntry.class)));
        // Keys that differ only in algorithm make the records differ.
        assertFalse(records.equalsEntry(
            entry(RecordEntry.class, "getKeyChain", List.of(key)),
            entry(RecordEntry.class, "getKeyChain", List.of(entry(KeyInfo.class, "getName", "k", "getAlgorithm", "DES")))));
    }

    @Test
    void countedEntriesCheckEveryLevelOfTheChain()
    {
        CountedComparator comparator = new CountedComparator();
        CountedEntry entry = entry(CountedEntry.class, "getName", "n", "getMatchCount", 3, "getMatches", List.of("x"));
        CountedEntry same = entry(CountedEntry.class, "getName", "n", "getMatchCount", 3, "getMatches", List.of("x"));

        assertTrue(comparator.equalsEntry(entry, same));
        // equalsEquatable agrees with equalsEntry on equal entries. Below, equalsEntry is shown to
        // reject a changed count and equalsEquatable a changed name.
        assertEquals(comparator.equalsEntry(entry, same), comparator.equalsEquatable(entry, same));
        assertFalse(comparator.equalsEntry(entry, entry(CountedEntry.class, "getName", "n", "getMatchCount", 4, "getMatches", List.of("x"))));
        assertFalse(comparator.equalsEquatable(entry, entry(CountedEntry.class, "getName", "m", "getMatchCount", 3, "getMatches", List.of("x"))));
    }
}
