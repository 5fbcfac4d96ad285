/*
 * WriteTask starts at PENDING and moves to COMPLETED, after which addWaiter refuses new waiters.
 */
package com.ixdaria.restore;

public enum TaskState
{
    PENDING, IN_PROGRESS, COMPLETED, COMPLETED_WITH_WARNING;
}
