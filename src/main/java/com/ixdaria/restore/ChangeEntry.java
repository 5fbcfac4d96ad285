/*
 * Holds one change log line as a timestamp, type, optional subtype and value, and formats it for
 * display.
 */
package com.ixdaria.restore;

public class ChangeEntry
{
	protected String timestamp;
	protected boolean is24Hour;

	protected String type;
	protected String subtype;
	protected String value;

	public ChangeEntry(String datetime, String type, String subtype, String value)
	{
		this.timestamp = datetime;
		// A timestamp ending in AM or PM is marked as 12-hour and any other as 24-hour; a null
		// datetime fails here.
		this.is24Hour = !(datetime.endsWith("AM") || datetime.endsWith("PM"));

		this.type = type;
		this.subtype = subtype;
		this.value = value;
	}

	public String getValue()
	{
		return this.value;
	}

	@Override
	public String toString()
	{
		// For example, 10:00, upd, an empty subtype and x give "[10:00] [upd] x", while a subtype
		// s gives "[10:00] [upd] [s] x".
		return new StringBuilder().append("[").append(this.timestamp).append("]")
			.append(" [").append(this.type).append("]")
			.append(" ").append((this.subtype != null && !"".equals(this.subtype)) ? "[" + this.subtype + "] " : "")
			.append(this.value)
			.toString();
	}
}
