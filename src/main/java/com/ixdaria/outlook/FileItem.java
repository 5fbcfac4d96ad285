package com.ixdaria.outlook;

import java.time.Instant;
import java.util.Date;
import java.util.List;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A To Do task as the Graph API gives it: id, title, last modified time and, when expanded, its
 * attachments.
 */
public class FileItem
{
	@JsonProperty("id")
	private String id;

	@JsonProperty("title")
	private String title;

	/**
	 * Kept as the text Graph sends; only getModifiedDate parses it.
	 */
	@JsonProperty("lastModifiedDateTime")
	private String lastModifiedDateTime;

	@JsonProperty("attachments")
	private List<FileBlock> attachments;

	public String getId()
	{
		return id;
	}

	public FileItem withId(String id)
	{
		this.id = id;
		return this;
	}

	public String getTitle()
	{
		return title;
	}

	/** The last modified time; null when the task has none. */
	public Date getModifiedDate()
	{
		// Null or "" gives null. A value without a trailing Z gets one, so Instant.parse reads it
		// as UTC. Text it cannot read throws DateTimeParseException.
		return lastModifiedDateTime == null || lastModifiedDateTime.isEmpty() ? null : Date.from(Instant.parse(lastModifiedDateTime.endsWith("Z") ? lastModifiedDateTime : lastModifiedDateTime + "Z"));
	}

	public List<FileBlock> getBlocks()
	{
		return attachments;
	}
}
