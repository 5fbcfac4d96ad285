/*
 * Checks the equality checkers field by field. entry builds instances of a type from pairs of
 * getter names and values, and composite builds a CompositeEntry with one holder whose item is a
 * named ListItem. Each assertion changes one field and calls the checker method for the level that
 * compares it. Group entries are compared down to each member's detail.
 */
package com.ixdaria.backup;

import static com.ixdaria.support.Entries.entry;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * The rules of the equality checkers: each level of the chain (base, sub, param,
 * composite) adds its fields, and nested holders and members match by their own fields.
 */
class EqualityCheckerRulesTest
{
    private static CompositeEntry composite(String name, int kind, String itemName, int threads)
    {
        ItemHolder holder = entry(ItemHolder.class, "getItem", entry(ListItem.class, "getName", itemName), "getIndex", 1);
        return entry(CompositeEntry.class, "getName", name, "getKind", kind, "getThreadCount", threads,
            "getPrimaryHolders", List.of(holder));
    }

    @Test
    void compositeEntriesCheckEveryLevelOfTheChain()
    {
        CompositeEntryEqualityChecker checker = new CompositeEntryEqualityChecker();
        CompositeEntry entry = composite("job", 2, "a", 4);

        // Entries built from identical values compare equal; each later case changes one value.
        assertTrue(checker.deepEquals(entry, composite("job", 2, "a", 4)));
        assertFalse(checker.deepEquals(entry, composite("other", 2, "a", 4)));
        // A different kind must fail at the sub-entry level.
        assertFalse(checker.equalsSubEntry(entry, composite("job", 3, "a", 4)));
        // A different item name inside the holder must fail at the param level.
        assertFalse(checker.equalsParamEntry(entry, composite("job", 2, "b", 4)));
        assertFalse(checker.deepEquals(entry, composite("job", 2, "a", 8)));
        // The composite checker casts its arguments, so passing it group entries fails with
        // ClassCastException rather than returning false.
        assertThrows(ClassCastException.class,
            () -> checker.deepEquals(entry(GroupEntry.class), entry(GroupEntry.class)));
    }

    @Test
    void groupMembersMatchByTheirDetails()
    {
        GroupEntryEqualityChecker checker = new GroupEntryEqualityChecker();
        GroupEntry group = entry(GroupEntry.class, "getGroupName", "g", "getMembers",
            List.of(entry(GroupMember.class, "getName", "m", "getDetail", entry(MemberDetail.class, "getSize", 10L))));

        assertTrue(checker.deepEquals(group, entry(GroupEntry.class, "getGroupName", "g", "getMembers",
            List.of(entry(GroupMember.class, "getName", "m", "getDetail", entry(MemberDetail.class, "getSize", 10L))))));
        // The members match by name, but their details differ in size (10 against 11).
        assertFalse(checker.deepEquals(group, entry(GroupEntry.class, "getGroupName", "g", "getMembers",
            List.of(entry(GroupMember.class, "getName", "m", "getDetail", entry(MemberDetail.class, "getSize", 11L))))));
        // A member list that is empty does not match a list with one member.
        assertFalse(checker.deepEquals(group, entry(GroupEntry.class, "getGroupName", "g", "getMembers", List.of())));
    }
}
