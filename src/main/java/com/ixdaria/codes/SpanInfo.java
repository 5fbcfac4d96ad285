package com.ixdaria.codes;

import java.util.List;

/**
 * A labelled span of a given offset and length, split into segments.
 */
public interface SpanInfo {
	/**
	 * Offset and length are long, so a span may pass 2 GB.
	 */
	public long getOffset();

	public String getLabel();

	public long getLength();

	public List<String> getSegments();

	public boolean isClosed();

	public List<String> getMarkers();
}
