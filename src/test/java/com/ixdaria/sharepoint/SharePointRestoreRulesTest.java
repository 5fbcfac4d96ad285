/*
 * Checks the two path rules a SharePoint restore relies on. PrefixRewriter swaps a source prefix
 * for a target prefix and leaves other paths, empty paths and null as given. PathDepthComparator,
 * reversed, orders item paths with the deepest first.
 */
package com.ixdaria.sharepoint;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.junit.jupiter.api.Test;

/** The path rules a SharePoint Online restore rests on: the target mapping and the write order. */
class SharePointRestoreRulesTest
{
    @Test
    void prefixRewriterMapsOnlyPathsUnderTheSourcePrefix()
    {
        PrefixRewriter r = new PrefixRewriter("/sites/a/Docs", "/sites/b/Docs", "/", "/");
        assertEquals("/sites/b/Docs/f.txt", r.rewrite("/sites/a/Docs/f.txt"));
        // A path outside the source prefix comes back unchanged.
        assertEquals("/sites/c/Docs/f.txt", r.rewrite("/sites/c/Docs/f.txt"));
        assertEquals("", r.rewrite(""));
        assertNull(r.rewrite(null));
        assertEquals("/sites/b/Docs", r.rewriteSource());

        PrefixRewriter same = new PrefixRewriter("/x", "/x", "/", "/");
        assertEquals("/x/y", same.rewrite("/x/y"));
        // A null target prefix leaves paths under the source as they were.
        PrefixRewriter noTarget = new PrefixRewriter("/x", null, "/", "/");
        assertEquals("/x/y", noTarget.rewrite("/x/y"));
    }

    @Test
    void itemWriterOrderPutsDeeperPathsFirst()
    {
        // SharePointItemWriter keeps its items in this map.
        Map<Object, Object> items = new TreeMap<>(Collections.reverseOrder(new PathDepthComparator()));
        for (String p : new String[] { "L/a", "L/a/b/c", "L/b", "L/a/b" })
        {
            items.put(p, p);
        }
        // Depths 4 and 3 come first, and of the two depth-2 paths the reversed order puts L/b
        // before L/a.
        assertEquals(List.of("L/a/b/c", "L/a/b", "L/b", "L/a"), new ArrayList<>(items.keySet()));
    }
}
