package com.ixdaria.event;

/**
 * A log event with its level ("INFO", "WARN", "ERROR" ...).
 */
public class LevelEvent extends JobEvent
{
	/**
	 * The level is kept as given; nothing here checks it against a fixed set of names.
	 */
	private final String level;

	public LevelEvent(EventSource source, String level, Object value)
	{
		super(source, value);
		this.level = level;
	}

	public String getLevel()
	{
		return level;
	}
}
