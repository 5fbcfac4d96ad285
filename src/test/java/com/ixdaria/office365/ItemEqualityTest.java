package com.ixdaria.office365;

import static org.junit.jupiter.api.Assertions.*;

import java.util.HashMap;
import java.util.List;

import org.junit.jupiter.api.Test;

class ItemEqualityTest
{
    /**
     * Every field but the hash and the version label is fixed. new String copies make an equal
     * result possible only through value comparison, never through shared instances.
     */
    private static FileItem file(String hash, String versionLabel)
    {
        FileItem f = new FileItem();
        f.setItemId("01ABC");
        f.setName("report.docx");
        f.setSize(1200);
        f.setFile(true);
        f.setQuickXorHash(new String(hash));
        f.setCreatedBy(new String("Ann@Contoso.test"));
        ListSubItem version = new ListSubItem();
        version.setLabel(new String(versionLabel));
        version.setSize(1200);
        f.setItemVersions(List.of(version));
        return f;
    }

    private static FolderItem folder(String name, FolderItem... children)
    {
        FolderItem f = new FolderItem();
        f.setItemId("id-" + name);
        f.setDisplayName(name);
        f.setChildFolders(List.of(children));
        return f;
    }

    @Test
    void nestedValuesTakePartInTheComparison()
    {
        FileItemEquality files = new FileItemEquality();
        // a new version in the version list is a change
        assertFalse(files.equalsItem(file("h1", "1.0"), file("h1", "2.0")));
        // a missing facet equals an empty one; the creator is compared ignoring case
        FileItem a = file("h1", "1.0"), b = file("h1", "1.0");
        a.setFileFacet(new HashMap<>());
        b.setCreatedBy("ann@contoso.test");
        assertTrue(files.equalsItem(a, b));
        // an item of another kind is never equal
        DriveItem folderCopy = new DriveItem();
        assertFalse(new DriveItemEquality().equalsItem((ModelItem) file("h1", "1.0"), folderCopy));

        // a renamed folder deep in the tree changes its ancestors
        FolderEquality folders = new FolderEquality();
        // Three levels deep: the two trees differ only in the innermost folder's name.
        assertTrue(folders.equalsItem(folder("Inbox", folder("A", folder("B"))), folder("Inbox", folder("A", folder("B")))));
        assertFalse(folders.equalsItem(folder("Inbox", folder("A", folder("B"))), folder("Inbox", folder("A", folder("C")))));

        // sub-items are compared member by member, in order
        CompositeItem x = new CompositeItem(), y = new CompositeItem();
        SubItem s1 = new SubItem(), s2 = new SubItem();
        s1.setName("k");
        s2.setName("k");
        s2.setValue("v");
        x.setSubItems(List.of(s1));
        y.setSubItems(List.of(s2));
        // s1 has no value while s2 has "v", so the composites differ.
        assertFalse(new ItemEquality().equalsItem(x, y));
        // List.of holds s1 itself, so setting its value here changes x without rebuilding the
        // list.
        s1.setValue("v");
        assertTrue(new ItemEquality().equalsItem(x, y));
    }

    @Test
    void textFieldsAreComparedByValue()
    {
        // the copy of a file read back from an earlier backup holds equal but distinct strings
        FileItem a = file("h1", "1.0"), b = file("h1", "1.0");
        // Distinct instances with equal text, as in a copy read back from storage.
        a.setDescription(new String("Q3 figures"));
        b.setDescription(new String("Q3 figures"));
        a.setParentReference(new String("drive-1/root"));
        b.setParentReference(new String("drive-1/root"));
        assertTrue(new FileItemEquality().equalsItem(a, b));
        b.setDescription("Q4 figures");
        assertFalse(new FileItemEquality().equalsItem(a, b));
    }
}
