package com.ixdaria.restore;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * An output stream of log text (a tool's output): each line written to it, without its line end,
 * is handed to the listeners attached to it; closing it hands on a last unended line.
 */
public class LogOutputStream extends OutputStream
{
	private final Charset charset;

	/**
	 * Copy-on-write, so a listener may be added while a line is being handed on.
	 */
	private final List<LogListener> listeners = new CopyOnWriteArrayList<>();

	private final ByteArrayOutputStream line = new ByteArrayOutputStream();

	public LogOutputStream(Charset charset)
	{
		this.charset = charset;
	}

	void addListener(LogListener listener)
	{
		listeners.add(listener);
	}

	@Override
	public synchronized void write(int b)
	{
		// Only \n ends a line; flushLine strips a trailing \r, so \r\n lines come out the same.
		if (b == '\n')
		{
			flushLine();
		}
		else
		{
			// Bytes are gathered and decoded per line, so a multi-byte character split across
			// writes still decodes whole.
			line.write(b);
		}
	}

	@Override
	public synchronized void close()
	{
		// An empty unended line is not handed on. The stream still accepts writes after close.
		if (line.size() > 0)
		{
			flushLine();
		}
	}

	private void flushLine()
	{
		String text = line.toString(charset);
		line.reset();
		if (text.endsWith("\r"))
		{
			text = text.substring(0, text.length() - 1);
		}
		for (LogListener l : listeners)
		{
			l.logMessage(text);
		}
	}
}
