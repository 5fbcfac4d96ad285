package com.ixdaria.restore;

/**
 * A message of a backup job kept as its code and text, to be put into the reader's language when
 * shown (e.g. code RETRY with the text "attempt,reason").
 */
public class LocaleMessage
{
	private final String code;

	private final String message;

	public LocaleMessage(String code, String message)
	{
		this.code = code;
		this.message = message;
	}

	public String getCode()
	{
		return code;
	}

	public String getMessage()
	{
		return message;
	}
}
