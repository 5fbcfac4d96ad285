/*
 * A SegmentInfo built through the package-private constructor, so every field keeps its initial
 * value.
 */
package com.ixdaria.restore;

public class DefaultSegmentInfo extends SegmentInfo {
	public DefaultSegmentInfo() {
		super();
	}
}
