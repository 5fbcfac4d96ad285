package com.ixdaria.restore;

/**
 * No members of its own.
 */
class SegmentHelper {
}
