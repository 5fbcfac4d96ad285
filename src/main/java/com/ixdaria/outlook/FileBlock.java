package com.ixdaria.outlook;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * An attachment of an item (task, message, event) as the Graph API lists it: id, name, content
 * type and size in bytes.
 */
public class FileBlock
{
	@JsonProperty("id")
	private String id;

	@JsonProperty("name")
	private String name;

	@JsonProperty("contentType")
	private String contentType;

	/**
	 * Bytes as Graph reports them; 0 when the answer omits size.
	 */
	@JsonProperty("size")
	private long size;

	public long getSize()
	{
		return size;
	}
}
