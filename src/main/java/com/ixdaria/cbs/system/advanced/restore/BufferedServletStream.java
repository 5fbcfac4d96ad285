package com.ixdaria.cbs.system.advanced.restore;

import com.ixdaria.afc.io.BufferedOutput;

import jakarta.servlet.ServletOutputStream;

import java.io.IOException;

/**
 * Buffered servlet output stream
 */
class BufferedServletStream extends BufferedOutput
{
	public BufferedServletStream(ServletOutputStream out, int bufferSize)
	{
		super(out, bufferSize);
	}
	
	public void writeText(String text) throws IOException
	{
		// These methods bypass the BufferedOutput buffer, so each flushes the buffered body bytes
		// first, else the headers come out ahead of them.
		if (!(out instanceof ServletOutputStream))
		{
			return;
		}
		
		flush();
		((ServletOutputStream)out).print(text);
	}
	
	public void writeNewLine() throws IOException
	{
		if (!(out instanceof ServletOutputStream))
		{
			return;
		}
		
		flush();
		((ServletOutputStream)out).println();
	}

	public void writeLine(String text) throws IOException
	{
		if (!(out instanceof ServletOutputStream))
		{
			return;
		}
		
		flush();
		((ServletOutputStream)out).println(text);
	}

}
