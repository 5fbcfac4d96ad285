package com.ixdaria.sharepoint;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.util.Date;

/** A client secret of an app registration: sent with its name and end, answered with its text. */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class PasswordCredential
{
	public String displayName;
	/**
	 * Written in UTC to whole seconds with a literal "Z"; milliseconds are dropped.
	 */
	@JsonFormat(shape = JsonFormat.Shape.STRING, pattern = "yyyy-MM-dd'T'HH:mm:ss'Z'", timezone = "UTC")
	public Date endDateTime;
	/**
	 * These two are not set on a request, so NON_NULL leaves them out of it.
	 */
	public String keyId;
	public String secretText;

	public void setDisplayName(String displayName)
	{
		this.displayName = displayName;
	}

	public void setEndDateTime(Date endDateTime)
	{
		this.endDateTime = endDateTime;
	}
}
