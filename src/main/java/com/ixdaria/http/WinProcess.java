package com.ixdaria.http;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import lombok.SneakyThrows;

/**
 * Process backed by native Windows handles; no stdin stream is offered.
 */
public class WinProcess extends Process
{
	/* WinUtil Instance
	 *******************
	 *
	 * The <code>winUtil</code> object manages a single instance of <code>WindowsUtil</code>.
	 *
	 */
	private static WindowsUtil winUtil = new WindowsUtil();

	private long handle;

	private ProcessStream errorStream;

	private ProcessStream inputStream;

	private long jobHandle;

	private long jobInfo;

	private volatile boolean released;

	/*
	 * Constructor
	 */
	public WinProcess()
	{

	}

	public OutputStream getOutputStream()
	{
		throw new RuntimeException("[WinProcess.getOutputStream] Not supported");
	}

	public InputStream getInputStream()
	{
		return this.inputStream.getStream();
	}

	public InputStream getErrorStream()
	{
		return this.errorStream.getStream();
	}

	@SneakyThrows
	public int waitFor()
	{
		try
		{
			// Wait for the process to finish.
			winUtil.a(this.handle);
		}
		catch (IOException e)
		{
			// Wraps the IOException as an InterruptedException to stay within Process.waitFor's
			// declared exceptions.
			InterruptedException ie = new InterruptedException("[WinProcess.waitFor] Unexpected IOException");
			ie.initCause(e);
			throw ie;
		}

		return exitValue();
	}

	public int exitValue()
	{
		return winUtil.b(this.handle);
	} // exitValue()

	public void destroy()
	{
		try
		{
			// Terminate the process.
			winUtil.c(this.handle);
		}
		catch (IOException e)
		{
			RuntimeException re = new RuntimeException("[WinProcess.destroy] Unexpected IOException");
			re.initCause(e);
			throw re;
		}
	}

	/* Release()
	 ***********
	 */
	public synchronized void release()
	{
		// Guards against a double close of handles, since both explicit calls and finalize reach
		// this method.
		if (this.released) return;

		// Streams are closed before the process handle they belong to.
		if (this.errorStream != null) this.errorStream.close();
		if (this.inputStream != null) this.inputStream.close();
		// Close the Windows API handle that was opened by the native function call.
		if (this.handle != 0L) winUtil.d(this.handle);
		// Release the job container.
		if ((this.jobInfo != 0L) && (this.jobHandle != 0L)) winUtil.a(this.jobHandle, this.jobInfo);
		this.released = true;
	} // release();

	/* finalize()
	 ************
	 */
	protected void finalize()
	{
		this.release();
	}
}
