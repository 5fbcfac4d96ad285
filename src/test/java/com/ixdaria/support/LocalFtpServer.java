/*
 * Starts an in-process FTP server on the loopback address and stops it on close. The constructor
 * builds everything through FtpServerFactory: an optional wrapper around the stock command
 * factory, one listener named "default" on a system-chosen port, and a single user rooted at the
 * given folder. The server is started inside the constructor, so the public port is known as soon
 * as construction returns.
 */
package com.ixdaria.support;

import java.io.File;
import java.util.List;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.command.CommandFactory;
import org.apache.ftpserver.command.CommandFactoryFactory;
import org.apache.ftpserver.ftplet.FtpException;
import org.apache.ftpserver.ftplet.UserManager;
import org.apache.ftpserver.impl.DefaultFtpServer;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;

/** An in-JVM FTP server (Apache MINA FtpServer) on 127.0.0.1, user "backup"/"secret" at the given home. */
public final class LocalFtpServer implements AutoCloseable
{
	private final FtpServer server;
	public final int port;

	public LocalFtpServer(File home) throws FtpException
	{
		this(home, false);
	}

	/** With withoutMlst, the server answers MLST as a command it does not have (as Debian's vsftpd does). */
	public LocalFtpServer(File home, boolean withoutMlst) throws FtpException
	{
		FtpServerFactory serverFactory = new FtpServerFactory();
		if (withoutMlst)
		{
			CommandFactory commands = new CommandFactoryFactory().createCommandFactory();
			// Returning null for MLST makes the server treat that command as unknown, while every
			// other name still goes to the stock factory built just above.
			serverFactory.setCommandFactory(name -> "MLST".equalsIgnoreCase(name) ? null : commands.getCommand(name));
		}
		ListenerFactory listenerFactory = new ListenerFactory();
		listenerFactory.setServerAddress("127.0.0.1");
		listenerFactory.setPort(0);
		serverFactory.addListener("default", listenerFactory.createListener());
		UserManager users = new PropertiesUserManagerFactory().createUserManager();
		BaseUser user = new BaseUser();
		user.setName("backup");
		user.setPassword("secret");
		user.setHomeDirectory(home.getPath());
		// WritePermission is the only authority given, which lets the user write under the home
		// folder.
		user.setAuthorities(List.of(new WritePermission()));
		users.save(user);
		serverFactory.setUserManager(users);
		server = serverFactory.createServer();
		server.start();
		// The cast is needed because the FtpServer interface exposes no listeners; the listener's
		// port is read only after start() has bound it, since port 0 above only asked for any free
		// port.
		port = ((DefaultFtpServer) server).getListener("default").getPort();
	}

	@Override
	public void close()
	{
		server.stop();
	}
}
