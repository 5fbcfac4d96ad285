package com.ixdaria.backup;

/**
 * A reference from one index entry to another: the set the entry is kept in, its job (existAfter),
 * its path and its file type code. A forward link names the entry holding the data; a reverse
 * link names an entry that links here. Its text is the four fields separated by tabs.
 */
public class LinkRef
{
	private final String inJob;

	private final String existAfter;

	private final String path;

	private final String type;

	public LinkRef(String inJob, String existAfter, String path, String type, boolean reverse)
	{
		this.inJob = inJob;
		this.existAfter = existAfter;
		this.path = path;
		this.type = type;
	}

	/**
	 * The reference a link text names; a text without its four fields is refused.
	 */
	public static LinkRef parse(String text) throws LinkParseException
	{
		if (text == null)
		{
			throw new LinkParseException("No link");
		}
		// The -1 limit keeps empty trailing fields, so "a\tb\tc\t" splits into four fields and its
		// empty fourth field is not dropped.
		String[] f = text.split("\t", -1);
		// The set (field 0) and the type (field 2) must not be empty. The job and the path may be
		// empty.
		if (f.length != 4 || f[0].length() == 0 || f[2].length() == 0)
		{
			throw new LinkParseException("Not a link: '" + text + "'");
		}
		// The text's order is set, job, type, path. This is the same order toString writes, so
		// parse(toString()) gives the same fields back.
		return new LinkRef(f[0], f[1], f[3], f[2], false);
	}

	public String getInJob()
	{
		return inJob;
	}

	public String getExistAfter()
	{
		return existAfter;
	}

	public String getPath()
	{
		return path;
	}

	public String getType()
	{
		return type;
	}

	public String toString()
	{
		return inJob + "\t" + existAfter + "\t" + type + "\t" + path;
	}
}
