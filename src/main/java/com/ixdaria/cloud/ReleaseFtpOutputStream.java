package com.ixdaria.cloud;

import java.io.OutputStream;

import org.apache.commons.net.ftp.FTPClient;

class ReleaseFtpOutputStream extends CloseHookOutputStream
{
	// A filter stream that sits in front of an FTP upload stream. When the
	// stream is closed it completes the pending FTP command and releases
	// the FTP client back to the manager.
	public ReleaseFtpOutputStream(FtpManager manager, FTPClient ftpClient, OutputStream out)
	{
		super(out);
		this.manager = manager;
		this.ftpClient = ftpClient;
	}
	
	// Performs the close actions only once.
	@Override
	public synchronized void close()
	{
		String prefix = "[FtpManager.ReleaseFtpOutputStream.close] ";
		
		try
		{
			// A second close does nothing, because closed is set in the finally block below.
			if (closed) return;
			
			try
			{
				try
				{
					// The data stream has to be closed first; only then will the server send the
					// transfer reply that completePendingCommand waits for.
					super.close();
				}
				finally
				{
					//Verify if completePendingCommand OK after closing ftp output stream.
					boolean status = ftpClient.completePendingCommand();
					
					// Any exception thrown by super.close() still propagates after this block. The
					// outer finally still releases the client.
					if(!status)
						manager.handleCommandFailure(prefix, ftpClient);
				}
			}
			finally
			{
				closed = true;
				// The client is released on every path, including failure, so it goes back to the
				// manager only once.
				manager.releaseFtpClient(ftpClient);
			}
		}
		catch (Throwable t)
		{
			throw sneakyThrow(t);
		}
	}

	// rethrows a checked exception without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
	{
		throw (T) thrown;
	}
	
	final FtpManager manager;
	private volatile boolean closed = false;
	private FTPClient ftpClient;
}
