package com.ixdaria.sharepoint;

import java.util.Iterator;

import com.ixdaria.ani.util.CloseableIterator;

/**
 * One entry on the walk of a restore's job list (RestoreJobListUtil): the entry, how deep it lies
 * below the selected entry it was found from, whether it was selected itself, whether it is a
 * system entry, and whether it is still to be returned itself (pending) before its children,
 * which are listed when first asked for.
 */
public class ListNode
{
    final RestoreJobListUtil owner;

    final ListNode parent;

    final FileEntry entry;

    final int depth;

    final boolean selected;

    final boolean system;

    boolean pending;

    private Iterator children;

    public ListNode( RestoreJobListUtil owner, ListNode parent, FileEntry entry, int depth, boolean selected, boolean system )
    {
        // Pending by default, so the entry itself is returned before its children.
        this( owner, parent, entry, depth, selected, system, true );
    }

    public ListNode( RestoreJobListUtil owner, ListNode parent, FileEntry entry, int depth, boolean selected, boolean system, boolean pending )
    {
        this.owner    = owner;
        this.parent   = parent;
        this.entry    = entry;
        this.depth    = depth;
        this.selected = selected;
        this.system   = system;
        this.pending  = pending;
    }

    /**
     * Children are listed only on the first ask, from this entry's depth; after that the same
     * iterator is reused.
     */
    private Iterator children()
    {
        if ( children == null )
            children = owner.iterateChildren( entry, depth );
        return children;
    }

    /**
     * Asking lists the children if they are not listed yet.
     */
    public boolean hasNext()
    {
        return children().hasNext();
    }

    /**
     * The next child entry; null when there is none.
     */
    public FileEntry next()
    {
        // Null marks the end, so callers need not call hasNext first.
        return hasNext() ? ( FileEntry ) children().next() : null;
    }

    public void close()
    {
        // Only a closeable iterator is closed; once cleared, a later call lists the children anew.
        if ( children instanceof CloseableIterator )
            ( ( CloseableIterator ) children ).close();
        children = null;
    }
}
