package com.ixdaria.backup;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Array;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

/**
 * The rules of part 011's equality checkers: each level of the chain (base, sub, param,
 * composite) adds its fields, and nested holders and members match by their own fields.
 */
class EqualityCheckerRulesTest
{
    /** An entry of the given type whose getters answer from the name/value pairs (others: null, 0, false). */
    @SuppressWarnings("unchecked")
    private static <T> T entry(Class<T> type, Object... pairs)
    {
        Map<String, Object> values = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2)
        {
            values.put((String) pairs[i], pairs[i + 1]);
        }
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, (proxy, method, args) -> {
            switch (method.getName())
            {
                case "equals": return proxy == args[0];
                case "hashCode": return System.identityHashCode(proxy);
                case "toString": return type.getSimpleName() + values;
                default:
                    Object value = values.get(method.getName());
                    return value != null || !method.getReturnType().isPrimitive() ? value
                        : Array.get(Array.newInstance(method.getReturnType(), 1), 0);
            }
        });
    }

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

        assertTrue(checker.deepEquals(entry, composite("job", 2, "a", 4)));
        assertFalse(checker.deepEquals(entry, composite("other", 2, "a", 4)));
        assertFalse(checker.equalsSubEntry(entry, composite("job", 3, "a", 4)));
        assertFalse(checker.equalsParamEntry(entry, composite("job", 2, "b", 4)));
        assertFalse(checker.deepEquals(entry, composite("job", 2, "a", 8)));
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
        assertFalse(checker.deepEquals(group, entry(GroupEntry.class, "getGroupName", "g", "getMembers",
            List.of(entry(GroupMember.class, "getName", "m", "getDetail", entry(MemberDetail.class, "getSize", 11L))))));
        assertFalse(checker.deepEquals(group, entry(GroupEntry.class, "getGroupName", "g", "getMembers", List.of())));
    }
}
