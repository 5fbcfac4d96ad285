/*
 * Writes delimited text records to a wrapped Writer, one field per write call, putting the
 * separator between the fields of a record and the line end after each record. A field is quoted,
 * with its inner quote characters doubled, when it holds the quote, the separator or a line break,
 * or whenever alwaysQuote is set. I/O failures set hasError; writeSafely and writeEntry swallow
 * them, while the other write methods rethrow.
 */
package com.ixdaria.sharepoint;

import com.ixdaria.afc.util.StringUtil;
import java.io.IOException;
import java.io.Writer;

public class CsvWriter
{
	protected String lineEnd = "\n";
	protected char separator = ',';
	protected char quoteChar = '"';
	protected Writer writer;
	/**
	 * True until the first field of a record is written; it decides whether a separator goes
	 * before the field, and endLine sets it again.
	 */
	protected boolean newRecord = true;
	/**
	 * Always null, so the five-argument constructor falls back to the system line separator
	 * through setLineEnd.
	 */
	private static final String nullValue = null;
	protected boolean autoFlush = true;
	protected boolean alwaysQuote = false;
	protected boolean hasError = false;

	public CsvWriter(Writer writer)
	{
		this(writer, false, true);
	}

	public CsvWriter(Writer writer, boolean alwaysQuote, boolean autoFlush)
	{
		this(writer, '"', ',', alwaysQuote, autoFlush);
	}

	public CsvWriter(Writer writer, char quote, char separator, boolean alwaysQuote, boolean autoFlush)
	{
		this(writer, quote, separator, nullValue, alwaysQuote, autoFlush);
	}

	public CsvWriter(Writer writer, char quote, char separator, String lineEnd, boolean alwaysQuote, boolean autoFlush)
	{
		this.writer = writer;
		// The quote is set before the separator because each setter checks against the other's
		// current value; for example, quote ',' is rejected here while the separator is still the
		// default ','.
		setQuoteChar(quote);
		setSeparator(separator);
		setAlwaysQuote(alwaysQuote);
		setAutoFlush(autoFlush);
		setLineEnd(lineEnd);
	}

	public void setSeparator(char separator)
	{
		if (this.separator == separator)
			return;
		if ((separator == '\n') || (separator == '\r') || (separator == this.separator) || (separator == this.quoteChar))
		{
			throw new InvalidSeparatorException();
		}
		this.separator = separator;
	}

	public void setQuoteChar(char quote)
	{
		if (this.quoteChar == quote)
			return;
		if ((quote == '\n') || (quote == '\r') || (quote == this.separator) || (quote == this.quoteChar))
		{
			throw new InvalidQuoteException();
		}
		this.quoteChar = quote;
	}

	public void setLineEnd(String sLineEnd)
	{
		// A null line end means the system line separator; if that is not one of the three
		// accepted forms, a single newline is used instead of failing.
		boolean bDefault = sLineEnd == null;
		if (bDefault)
		{
			sLineEnd = System.getProperty("line.separator");
		}

		if (("\n".equals(sLineEnd)) || ("\r".equals(sLineEnd)) || ("\r\n".equals(sLineEnd)))
		{
			this.lineEnd = sLineEnd;
			return;
		}

		// Only an unsupported value that was passed in explicitly is an error.
		if (!bDefault)
		{
			throw new InvalidLineEndException();
		}
		this.lineEnd = "\n";
	}

	public void writeSafely(String strRec)
	{
		try
		{
			writeLine(strRec);
		}
		catch (IOException e)
		{
			this.hasError = true;
		}
	}

	public void writeLine(String s) throws IOException
	{
		try
		{
			write(s);
			endLine();
		}
		catch (IOException e)
		{
			this.hasError = true;
			throw e;
		}
	}

	public void endLine() throws IOException
	{
		try
		{
			this.writer.write(this.lineEnd);
			if (this.autoFlush)
			{
				flush();
			}
			this.newRecord = true;
		}
		catch (IOException e)
		{
			this.hasError = true;
			throw e;
		}
	}

	public void writeEntry(String strRec)
	{
		try
		{
			write(strRec);
		}
		catch (IOException e)
		{
			this.hasError = true;
		}
	}

	public void write(String s) throws IOException
	{
		try
		{
			if (s == null)
				s = "";

			boolean needQuote = false;
			if (this.alwaysQuote)
			{
				needQuote = true;
			}
			else
			{
				if (s.length() > 0)
				{
					for (int i = 0; i < s.length(); i++)
					{
						char sInsert = s.charAt(i);
						if ((sInsert == this.quoteChar) || (sInsert == this.separator) || (sInsert == '\n') || (sInsert == '\r'))
						{
							needQuote = true;
						}
					}
				}
				else if (this.newRecord)
				{
					// An empty first field is quoted, so a record holding only an empty value is
					// written as two quote characters rather than as a blank line.
					needQuote = true;
				}

			}

			if (this.newRecord)
			{
				this.newRecord = false;
			}
			else
			{
				// Every field after the first in a record is preceded by the separator.
				this.writer.write(this.separator);
			}
			if (needQuote)
			{
				this.writer.write(quote(s));
			}
			else
			{
				this.writer.write(s);
			}

			if (this.autoFlush)
			{
				flush();
			}

		}
		catch (IOException e)
		{
			this.hasError = true;
			throw e;
		}
	}

	private String quote(String s)
	{
		// Doubles each quote character before wrapping; with the default quote, a"b becomes
		// "a""b".
		s = StringUtil.replace(s, String.valueOf(this.quoteChar), new StringBuilder(String.valueOf(this.quoteChar)).append(this.quoteChar).toString());

		StringBuilder sb = new StringBuilder(s.length() + 2);
		sb.append(this.quoteChar).append(s).append(this.quoteChar);
		return sb.toString();
	}

	public void flush() throws IOException
	{
		this.writer.flush();
	}

	public void close() throws IOException
	{
		this.writer.close();
	}

	public void setAlwaysQuote(boolean alwaysQuote)
	{
		this.alwaysQuote = alwaysQuote;
	}

	public void setAutoFlush(boolean autoFlush)
	{
		this.autoFlush = autoFlush;
	}
}
