/*
 * Keeps nodes in a ring where tail.next points back to head, so traversals stop on returning to
 * head rather than on null. add rejects names that contains already finds. remove unlinks by
 * equality, which compares names, and repairs head and tail. successorOf steps around the ring one
 * node at a time for callers that start from null.
 */
package com.ixdaria.restore;

/**
 * Circular singly linked list of uniquely named nodes.
 */
public class NameRing
{
    private RingNode head;
    private RingNode tail;

    /**
     * A null current or first restarts at head. Otherwise it returns null when the step would come
     * back to first, which ends one full lap; for ring A, B, C with first A, A gives B, B gives C
     * and C gives null.
     */
    public RingNode successorOf(RingNode current, RingNode first) {
        if (current == null || first == null) {
            return head;
        }
        RingNode next = current.next;
        if (next.equals(first)) {
            return null;
        }
        return next;
    }


    public boolean add(RingNode node) {
        if (node == null || contains(node.getName())) {
            return false;
        }
        if (head == null) {
            head = node;
        } else {
            tail.next = node;
        }
        tail = node;
        // Re-closing the ring after every append keeps tail.next equal to head.
        tail.next = head;
        return true;
    }

    /**
     * Removes the first node whose name equals node's name, searching from head.next and testing
     * head last, when current is tail. Nothing changes on an empty ring or when no node matches.
     */
    public void remove(RingNode node)
    {
        RingNode current = head;
        if (head == null) {
            return;
        }
        do {
            RingNode next = current.next;
            if (next.equals(node)) {
                // In a single-node ring the only node is the match, so the ring becomes empty.
                if (tail == head) {
                    head = null;
                    tail = null;
                } else {
                    current.next = next.next;
                    // Moving head or tail off the removed node keeps tail.next equal to head.
                    if (head == next) {
                        head = head.next;
                    }
                    if (tail == next) {
                        tail = current;
                    }
                }
                return;
            }
            current = next;
        } while (current != head);
    }

    /**
     * A null name returns false, because equals on a node name is false for null.
     */
    public boolean contains(String name)
    {
        RingNode current = head;
        if (head == null) {
            return false;
        }
        do {
            if (current.getName().equals(name)) {
                return true;
            }
            current = current.next;
        } while (current != head);
        return false;
    }
}
