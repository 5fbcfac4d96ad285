/*
 * Runs the update agent process. The constructor loads settings and the service config, prepares
 * the ipc/xmlchannel folder and logging, and exits if a running marker file shows another live
 * instance. start opens an XML service channel named "aua" plus the version, whose messages reach
 * the poll and request methods below. It then runs the AutoUpdateHandler on its own thread and
 * blocks until that thread ends. Most replies read or change the handler's UpdateStatus; a
 * shutdown poll from an accepted channel stops the handler, which lets start return.
 * RunningUpdaterThread touches the running file about once a minute until shutdownRequested is
 * set, then empties the channel folder.
 */
package com.ixdaria.support;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Calendar;

import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;

public class AutoUpdateAgent implements AutoUpdateServiceListener
{
	/**
	 * Relative path, so log4j reads it from the process working directory.
	 */
	private static String loggerConfigFile = "logger.properties";
	
	/**
	 * The constructor, startUpdateService and requestShutdown each build this same path under the
	 * data directory, so a server and a shutdown client in another process meet in one folder.
	 */
	private static final String xmlChannelDir = "ipc" + File.separator + "xmlchannel";
	
	private AutoUpdateHandler handler;
	private AgentSettings settings;
	private ServiceConfig serviceConfig;
	private XmlServiceAdapter  serviceAdapter;
	private String configPath;
	private String version;
	private String agentTag;
	private boolean started = false;
	private long pollIntervalMillis = 10000L;
	private String statusMessage = "";
	private Logger logger;
	private Thread handlerThread;
	private File runningFile;
	private File dataDir;
	private File ipcDir;
	private Thread statusThread;
	/**
	 * Read by RunningUpdaterThread after each 3-second sleep; once true, that thread's loop ends
	 * and it clears the channel folder.
	 */
	boolean shutdownRequested = false;
	/**
	 * RunningUpdaterThread sleeps on this object, and stop calls wakeUp on it before raising
	 * shutdownRequested.
	 */
	Pause timer = new Pause();
	
	/**
	 * Registered as a JVM shutdown hook in start, and only when ResourceFlags.useShutdownHook is
	 * set; when run it calls stop.
	 */
	private final Thread shutdownDetector = new ShutdownDetectorThread(this, "[ShutdownDetector]");
	/**
	 * Created with the agent but started only in start, as a daemon thread.
	 */
	private final Thread runningUpdater = new RunningUpdaterThread(this, "[RunningUpdater]");
	
	/**
	 * Default Constructor
	 */
	public AutoUpdateAgent()
	{
	}
	
	/**
	 * Constructor
	 * load setting files
	 * @param cfg
	 */
	public AutoUpdateAgent(String cfg)
	{
		// Any failure in this block ends the process with System.exit(-1). logger stays null until
		// configureLogging runs, so the catch blocks fall back to standard output for errors
		// raised earlier.
		settings = new AgentSettings();
		try
		{
			File file = new File(cfg);
			configPath = file.getCanonicalPath();
			settings.load(configPath);
			
			try
			{
				// The object exists before load is called, so both catch blocks can restore the
				// default file and call load again on it; if that retry throws too, the outer
				// catch ends the process.
				serviceConfig = new ServiceConfig();
				serviceConfig.load();
			}
			catch (FileNotFoundException fnfe)
			{
				// Restore the default file
				ServiceConfig.restoreDefault();
				// Try again after recover
				serviceConfig.load();
			}
			catch (ServiceConfigException e)
			{
				// Restore the default file to overwrite the corrupted file
				ServiceConfig.restoreDefault();
				// Try again after recover
				serviceConfig.load();
			}
			
			// version feeds the log tag and the channel name "aua" plus version that
			// startUpdateService registers and pollShutdown checks.
			settings.loadVersionFile("version.txt");
			version = settings.getVersionInfo().getVersion();
			agentTag = "[AutoUpdateAgentServer][" + version + "]";
			
			dataDir = settings.getPathInfo().getDataDir();
			// Create ipc folder if not exist
			ipcDir = new File(dataDir, xmlChannelDir);
			if (!ipcDir.exists())
				ipcDir.mkdirs();
			// Init the running file
			runningFile = new File(ipcDir, "running");
			
			// Logging is configured only after the data directory is known, because the log folder
			// is created under it.
			configureLogging(settings);
			
			// May block: up to about two minutes when a running file already exists, otherwise 3.5
			// seconds; returning true ends the process here.
			if (isAnotherInstanceRunning())
			{
				System.out.println("Another server instance is running, now exit server startup procedure");
				System.exit(-1);
			}
			
			// The handler is built only after the instance check let startup continue.
			handler = new AutoUpdateHandler(settings, serviceConfig, logger);
			
			logger.debug("AutoUpdateAgent created @ " + Calendar.getInstance().getTime().toString());
		}
		catch (FileNotFoundException fnfe)
		{
			if (logger == null)
			{
				System.out.println("Setting file not found: " + fnfe.getMessage());
				System.out.println("Exit AutoUpdateAgent NOW");
			}
			else
			{
				logger.error("Setting file not found: " + fnfe.getMessage());
				logger.error("Exit AutoUpdateAgent NOW");
			}
			System.exit(-1);
		}
		catch (Exception e)
		{
			if (logger == null)
			{
				System.out.println("Failed to Initialize AutoUpdateAgent: " + e.getMessage());
				System.out.println("AutoUpdateAgent Service may be already engaged, or setting files corrupted");
				System.out.println("Please retry after 10 seconds");
				System.out.println("Exit AutoUpdateAgent NOW");
			}
			else
			{
				logger.debug(e.getMessage());
				logger.error("Failed to Initialize AutoUpdateAgent: " + e.getMessage());
				logger.error("AutoUpdateAgent Service may be already engaged, or setting files corrupted");
				logger.error("Please retry after 10 seconds");
				logger.error("Exit AutoUpdateAgent NOW");
			}
			System.exit(-1);
		}
	}

	/**
	 * Common Steps to clean up and shutdown system
	 */
	private void performShutdown()
	{
		// Order of steps: the service adapter is shut down first, then the handler is stopped, its
		// thread interrupted and joined, and only then is the handler cleaned up. Each step checks
		// for null, so the method also runs when start was never called, as in the upgrade and
		// downgrade paths of main.
		logger.info("AutoUpdateAgentServer shutdown sequence is started");
		// Sleep a little here to ensure response is sent before shutdown
		try
		{
			logger.debug("Sleep for 750 millisecond to reply request");
			Thread.sleep(750L);
			logger.debug("End of Sleep");
		}
		catch (InterruptedException ie)
		{
			logger.debug("Interrupted during sleep period for replying request");
		}
		
		if (serviceAdapter != null)
		{
			logger.debug("Shutdown AutoUpdateService");
			serviceAdapter.shutdown();
			logger.debug("AutoUpdateService adapter is down");
		}
		
		if (handler != null)
		{
			handler.stop();
		}
		if (handlerThread != null)
		{
			handlerThread.interrupt();
			try
			{
				if (handlerThread.isAlive())
				{
					logger.debug("Thread AutoUpdateHandler is still alive");
					
					// Bounded wait: if the handler does not react to the interrupt, shutdown goes
					// on after 1 second with its thread possibly still alive.
					handlerThread.join(1000L);
				}
			}
			catch (InterruptedException ie)
			{
				ie.printStackTrace();
			}
			logger.debug("Thread AutoUpdateHandler ended");
		}
		if (handler != null)
		{
			logger.debug("AutoUpdateHandler started to clean up");
			handler.cleanUp();
			logger.debug("AutoUpdateHandler finished clean up");
		}
		// Cleared so any later call to this method skips the handler steps.
		handler = null;
		
		// Perform Garbage Collection
		System.gc();
		
		logger.info("AutoUpdateAgentServer shutdown sequence ended, exit system now");
		logger.info("XXXXXXXXXXXXXXXXXXXXXXXXX END XXXXXXXXXXXXXXXXXXXXXXXXXX");
	}
	
	/**
	 * Configure Logging info
	 * @param cfg
	 */
	private void configureLogging(AgentSettings cfg)
	{
		// Creates data/log if missing. The system property is set before PropertyConfigurator
		// reads the file, so the properties file can refer to ${dir.log.agent}.
		File dataDir = cfg.getPathInfo().getDataDir();
		File logDir = new File(dataDir, "log");
		logDir.mkdirs();
		
		// Set to System Property for ease of reference
		System.setProperty("dir.log.agent", logDir.getAbsolutePath());
		
		PropertyConfigurator.configure(loggerConfigFile);
		logger = Logger.getLogger("AutoUpdateAgent");
	}

	/**
	 * Startup Service Adapter
	 */
	private void startUpdateService()
	{
		// The adapter gets this object as its listener, so incoming channel messages arrive at the
		// poll and request methods below; the service name is "aua" plus the version read in the
		// constructor.
		File dataDir = settings.getPathInfo().getDataDir();
		File ipcDir = new File(dataDir, xmlChannelDir);
		ipcDir.mkdirs();
		
		serviceAdapter = new XmlServiceAdapter("aua" + version, ipcDir);
		serviceAdapter.setListener(this);
		serviceAdapter.start();
		
		logger.debug("AutoUpdateService started");
	}
	
	/**
	 * Verify if another instance is running
	 * @return true if another instance running, otherwise false
	 */
	private boolean isAnotherInstanceRunning()
	{
		// Two paths. An existing running file starts the slow watch below; otherwise the method
		// waits 3.5 seconds and, only if no file appeared meanwhile, clears the folder and creates
		// its own running file.
		if (runningFile.exists())
		{
			try
			{
				System.out.println("IPC Running file exist, use slow start");
				long modifyTime = runningFile.lastModified();
				// Loop runs while ++count stays at most 40, so count takes 0 through 40: 41 rounds
				// of 3 seconds, about 123 seconds in all.
				int count = 0;
				do
				{
					// Thread.sleep is static, so calling it through statusThread sleeps the
					// current thread even while that field is null.
					statusThread.sleep(3L * 1000L);
					// Any later timestamp counts. A live instance touches the file about every 60
					// seconds through RunningUpdaterThread, which falls inside the 123-second
					// window.
					if ((runningFile.lastModified() - modifyTime) > 0)
					{
						// Updated by another running instance
						return true;
					}
				} while ((++count) <= 40);
				// Timeout for waiting, running file not fresh
				if (runningFile.exists())
				{
					System.out.println("IPC Running file still exist, now try to verify the timestamp");
					
					// Check number with the last modify time again
					if ((runningFile.lastModified() - modifyTime) > (60L * 1000L))
					{
						// Running file was touched more than 60 seconds after the first check
						System.out.println("IPC Running file is expired, start server");
						return true;
					}
					else
					{
						System.out.println("IPC Running file is in use, stop current startup");
						return false;
					}
				}
				else
				{
					return false;
				}
			}
			catch (Exception e)
			{
				// Any exception while watching is answered as another instance running, which
				// makes the constructor exit.
				return true;
			}
		}
		// Otherwise wait for 3.5 seconds to double confirm
		try
		{
			Thread.currentThread().sleep(3500L);
		}
		catch (InterruptedException e)
		{
			// ignore
		}
		
		if (runningFile.exists())
		{
			// Case that other process starts running file when waiting
			return true;
		}
		else
		{
			// clear up ipc folder
			cleanIpcDirectory();
			// Stale channel files are removed first, then a fresh running file is created for the
			// updater thread to keep touching.
			createRunningFile();
		}
		
		return false;
	}
	
	/**
	 * Clean the IPC Folder
	 */
	final void cleanIpcDirectory()
	{
		// Remove all files in ipc folder
		if ((runningFile != null) && (runningFile.exists()))
		{
			// Only plain files directly inside the folder are removed; subfolders stay. Each
			// removed file is also registered for deletion at JVM exit.
			runningFile.delete();
		}
		// runningFile and ipcDir are set only by the constructor that takes a config path; on an
		// agent built with the default constructor both are null and nothing is removed.
		if ((ipcDir != null) && (ipcDir.exists()))
		{
			File[] files = ipcDir.listFiles();
			for (int i=0; i<files.length; i++)
			{
				if (files[i].isFile())
				{
					files[i].delete();
					files[i].deleteOnExit();
				}
			}
		}
	}
	
	/**
	 * create running file when needed
	 */
	final void createRunningFile()
	{
		// Does nothing if the file already exists or runningFile is null; creation errors are
		// swallowed, so callers cannot tell whether it worked.
		if ((runningFile != null) && (!runningFile.exists()))
		{
			try
			{
				runningFile.createNewFile();
			}
			catch (Exception ignore) {}
		}
	}
	
	/**
	 * touch running file to continue updating its timestamp
	 */
	final void touchRunningFile()
	{
		// Recreates the file first if it was removed, then stamps it with the current time; this
		// timestamp is what isAnotherInstanceRunning watches from a second process.
		createRunningFile();
		if ((runningFile != null) && runningFile.exists())
		{
			runningFile.setLastModified(System.currentTimeMillis());
		}
	}
	
	/**
	 * Start the Server
	 */
	public void start()
	{
		try
		{
			// Blocks the caller until the handler thread ends, normally after a shutdown poll
			// stops it; if startUpdateService throws, no handler thread is created.
			startUpdateService();
			
			handlerThread = new Thread(handler);
			handlerThread.setName("[AutoUpdateHandler]");
			handlerThread.start();
			
			logger.info("XXXXXXXXXXXXXXXXXXXXXXX START UP XXXXXXXXXXXXXXXXXXXXXXX");
			logger.info("AutoUpdateAgent Started, version: " + serviceConfig.getVersionInfo().getVersion());
			
			if (ResourceFlags.useShutdownHook)
			{
				// Register ShutdownHook when enabled
				Runtime.getRuntime().addShutdownHook(shutdownDetector);
			}
			
			// Start a thread to continue updating running file
			runningUpdater.setDaemon(true);
			// setDaemon must come before start, which otherwise throws
			// IllegalThreadStateException; as a daemon the updater does not keep the JVM alive on
			// its own.
			runningUpdater.start();

			// Join to maintain the monitor model
			handlerThread.join();
		}
		catch (ServiceAdapterException soe)
		{
			if (logger == null)
			{
				System.out.println("Failed to initialize Service Adapter: " + soe.getMessage());
				
				System.out.println("Exit AutoUpdateAgent NOW");
			}
			else
			{
				logger.error("Failed to initialize Service Adapter: " + soe.getMessage());
				
				logger.error("Exit AutoUpdateAgent NOW");
			}
			System.exit(-1);
		}
		catch (ServiceAlreadyRegisteredException soure)
		{
			if (logger == null)
			{
				System.out.println("Required Service is already registered and in use: " + soure.getMessage());
				
				System.out.println("Please check if another instance is still alive");
				
				System.out.println("Exit AutoUpdateAgent NOW");
			}
			else
			{
				logger.error("Required Service is already registered and in use: " + soure.getMessage());
				
				logger.error("Please check if another instance is still alive");
				
				logger.error("Exit AutoUpdateAgent NOW");
			}
			System.exit(-1);
		}
		catch (ServiceStartupException srhe)
		{
			if (logger == null)
			{
				System.out.println("Required Service cannot startup: " + srhe.getMessage());
				
				System.out.println("Please check and resolve conflict");
				
				System.out.println("Exit AutoUpdateAgent NOW");
			}
			else
			{
				logger.error("Required Service cannot startup: " + srhe.getMessage());
				
				logger.error("Please check and resolve conflict");
				
				logger.error("Exit AutoUpdateAgent NOW");
			}
			System.exit(-1);
		}
		catch (Exception e)
		{
			if (logger == null)
			{
				System.out.println("Failed run AutoUpdateAgent: " + e.getMessage());
				
				System.out.println("Exit AutoUpdateAgent NOW");
			}
			else
			{
				logger.error("Failed run AutoUpdateAgent: " + e.getMessage());
				
				logger.error("Exit AutoUpdateAgent NOW");
			}
			// Unlike the startup failures above, which exit with -1, any other exception exits
			// with status 0.
			System.exit(0);
		}	
	}

	/**
	 * Shutdown the Server
	 */
	public void stop()
	{
		// Run by the shutdown hook. Raising shutdownRequested ends RunningUpdaterThread's loop,
		// which then clears the channel folder.
		timer.wakeUp();
		shutdownRequested = true;
		
		performShutdown();
	}
	
	/**
	 * Pass the target version to the handler, then shutdown
	 */
	public boolean upgradeTo(String targetVersion)
	{
		// The upgrade runs on the calling thread and its result is returned whatever shutdown
		// does; afterwards handler is null.
		boolean done = handler.upgradeTo(targetVersion);
		
		performShutdown();
		return done;
	}
	
	/**
	 * Pass the target version to the handler, then shutdown
	 */
	public boolean downgradeTo(String targetVersion)
	{
		// Same sequence as upgradeTo, using the handler's downgrade.
		boolean done = handler.downgradeTo(targetVersion);
		
		performShutdown();
		return done;
	}
	
	/**
	 * Shutdown AutoUpdateService and the running AutoupdateServer
	 * 
	 * @param cfg setting_file absolute path
	 */
	public boolean requestShutdown(String cfg)
	{
		// Acts as a client, normally in a separate process: it opens its own channel named "X"
		// plus the service name in the same folder, a name pollShutdown accepts, and asks the
		// server to shut down. Output goes to standard output, because this path never configures
		// logging.
		settings = new AgentSettings();
		boolean canShutdown = false;
		XmlServiceAdapter     client = null;
		try 
		{
			System.out.println("AutoUpdateAgent System sending SHUTDOWN command to AutoUpdateAgent Service");
			configPath = new File(cfg).getCanonicalPath();
			settings.load(cfg);
			settings.loadVersionFile("version.txt");
			version = settings.getVersionInfo().getVersion();
			File dataDir = settings.getPathInfo().getDataDir();
			File ipcDir = new File(dataDir, xmlChannelDir);
			ipcDir.mkdirs();
			
			String serviceName = "aua" + version;
			String clientName = "X" + serviceName;
			client = new XmlServiceAdapter(clientName, ipcDir);
			client.start();
			
			try
			{
				System.out.println("Polling AutoUpdateAgent Server if shutdown action is allowed");
				
				if (client.pollShutdown(serviceName))
				{
					System.out.println("AutoUpdateAgent Server replied shutdown sequence started, please wait 5 seconds for clean up");
				}
				else
				{
					System.out.println("Failed to start AutoUpdateAgent Server shutdown procedure");
				}
			}
			catch (ServiceUnavailableException shutdown)
			{
				// An unreachable service is reported as the server being down, not as a failure.
				System.out.println("AutoUpdateAgent Server is down");
			}
		}
		catch (Exception rme)
		{
			System.out.println("Failed to shutdown AutoUpdateAgent Server, reason:");
			rme.printStackTrace();
		}
		finally
		{
			if (client != null)
			{
				client.shutdown();
				cleanIpcDirectory();
				// Sleep for 4.5 seconds
				try
				{
					// Keeps this process alive while the server runs its shutdown, which pauses
					// 750 ms and waits up to 1 second for its handler thread.
					Thread.currentThread().sleep(4500L);
				}
				catch (InterruptedException ie)
				{
					// just ignore
				}
			}
		}
		
		cleanIpcDirectory();
		return canShutdown;
	}

	/**
	 * Remote Shutdown requested from Service
	 */
	@Override
	public ServiceMessage pollShutdown(String ch, ServiceMessage req)
	{
		// Only the channels "X" and "U" plus the service name are obeyed; any other sender gets a
		// false result. Stopping and interrupting the handler lets its thread end, so start
		// returns and main runs performShutdown, whose 750 ms pause gives this reply time to go
		// out.
		ServiceMessage resp = new ServiceMessage("poll", "shutdown");
		logger.debug("Incoming Poll for Shutdown, from " + ch);
		
		if ((ch.equals("X" + "aua" + version)) || (ch.equals("U" + "aua" + version)))
		{
			logger.debug("Reply Poll for Shutdown, shutdown is allowed since shutdown by service");
			
			resp.setHandled(true);
			resp.setResult(String.valueOf(true));
			resp.setMessage("Shutdown Action by service");
			handler.stop();
			handlerThread.interrupt();
			if (statusThread != null)
			{
				statusThread.interrupt();
			}
		}
		else
		{
			resp.setHandled(true);
			resp.setResult(String.valueOf(false));
			resp.setMessage("Not shutdown from service");
			
			logger.debug("It is not allowed for Shutdown, from " + ch);
		}
		
		return resp;
	}

	/**
	 * Poll for whether the update is available for AutoUpdateAgent
	 */
	@Override
	public ServiceMessage pollUpdateAvailable(String ch, ServiceMessage req)
	{
		// Each poll reply has type "poll" and echoes the request name; boolean answers are sent as
		// the strings "true" or "false".
		ServiceMessage resp = new ServiceMessage("poll", req.getName());
		logger.debug("Incoming Poll for Update Available, from " + ch);
		resp.setHandled(true);
		
		UpdateStatus currentStatus = handler.getStatus();
		
		boolean isUpdated = false;
		try
		{
			isUpdated = currentStatus.isUpdateAvailable();
		}
		catch (Exception e)
		{
			logger.debug(e.getMessage());
			
			// A first failure is logged and the status is asked once more; if that retry throws as
			// well, the exception leaves this method.
			isUpdated = currentStatus.isUpdateAvailable();			
		}
		
		if (isUpdated)
		{
			logger.debug("Reply Poll for Update Available, Update is available");
			resp.setResult(String.valueOf(true));
		}
		else
		{
			logger.debug("Reply Poll for Update Available, Update is NOT available");
			resp.setResult(String.valueOf(false));
		}
		
		return resp;
	}

	/**
	 * Poll for whether the update is critical update for AutoUpdateAgent
	 */
	@Override
	public ServiceMessage pollCriticalUpdate(String ch, ServiceMessage req)
	{
		ServiceMessage resp = new ServiceMessage("poll", req.getName());
		logger.debug("Incoming Poll for Critical Update, from " + ch);
		resp.setHandled(true);
		
		// Each poll asks the handler for its status again rather than keeping a copy here.
		if (handler.getStatus().isCriticalUpdate())
		{
			logger.debug("Reply Poll for Critical Update, Update is critical");
			resp.setResult(String.valueOf(true));
		}
		else
		{
			logger.debug("Reply Poll for Critical Update, Update is NOT critical");
			resp.setResult(String.valueOf(false));
		}
		
		return resp;
	}

	/**
	 * Poll for whether the download is required for AutoUpdateAgent
	 */
	@Override
	public ServiceMessage pollDownloadRequired(String ch, ServiceMessage req)
	{
		ServiceMessage resp = new ServiceMessage("poll", req.getName());
		logger.debug("Incoming Poll for Download Available, from " + ch);
		resp.setHandled(true);
		
		if (handler.getStatus().isDownloadRequired())
		{
			logger.debug("Reply Poll for Download Required, Download is required");
			resp.setResult(String.valueOf(true));
		}
		else
		{
			logger.debug("Reply Poll for Download Required, Download is NOT Required");
			resp.setResult(String.valueOf(false));
		}
		
		return resp;
	}
	
	/**
	 * Poll for whether the installation is required for AutoUpdateAgent
	 */
	@Override
	public ServiceMessage pollInstallRequired(String ch, ServiceMessage req)
	{
		ServiceMessage resp = new ServiceMessage("poll", req.getName());
		logger.debug("Incoming Poll for Install Required, from " + ch);
		resp.setHandled(true);
		
		if (handler.getStatus().isInstallRequired())
		{
			logger.debug("Reply Poll for Install Required, Install is required");
			resp.setResult(String.valueOf(true));
		}
		else
		{
			logger.debug("Reply Poll for Install Required, Install NOT required");
			resp.setResult(String.valueOf(false));
		}
		
		return resp;
	}
	
	/**
	 * Poll for the original version of AutoUpdateAgent
	 */
	@Override
	public ServiceMessage pollOriginalVersion(String ch, ServiceMessage req)
	{
		ServiceMessage resp = new ServiceMessage("poll", req.getName());
		logger.debug("Incoming Poll for Original Version, from " + ch);
		resp.setHandled(true);
		// Answers with the version the status recorded as original, whereas pollCurrentVersion
		// reads the settings.
		String currentVersion = handler.getStatus().getOriginalVersionInfo().getVersionNo();
		logger.debug("Reply Poll for Original Version, version no: " + currentVersion);
		resp.setResult(currentVersion);
		
		return resp;
	}

	/**
	 * Poll for the current version of AutoUpdateAgent
	 */
	@Override
	public ServiceMessage pollCurrentVersion(String ch, ServiceMessage req)
	{
		ServiceMessage resp = new ServiceMessage("poll", req.getName());
		logger.debug("Incoming Poll for Current Version, from " + ch);
		resp.setHandled(true);
		// Read from AgentSettings, which pollConfigFileUpdated can reload, so this answer follows
		// config changes.
		String currentVersion = settings.getCurrentVersion();
		logger.debug("Reply Poll for Current Version, version no: " + currentVersion);
		resp.setResult(currentVersion);
		
		return resp;
	}

	/**
	 * Poll for whether downloading progress for AutoUpdateAgent
	 */
	@Override
	public ServiceMessage pollDownloadProgress(String ch, ServiceMessage req)
	{
		ServiceMessage resp = new ServiceMessage("poll", req.getName());
		logger.debug("Incoming Poll for Download Progress, from " + ch);
		resp.setHandled(true);
		
		if (handler.getStatus().isDownloading())
		{
			logger.debug("Reply Poll for Download Progress, Download is in Progress");
			resp.setResult(String.valueOf(true));
		}
		else
		{
			logger.debug("Reply Poll for Download Progress, Download is NOT in Progress");
			resp.setResult(String.valueOf(false));
		}
		
		return resp;
	}
	
	/**
	 * Poll for whether installing progress for AutoUpdateAgent
	 */
	@Override
	public ServiceMessage pollInstallProgress(String ch, ServiceMessage req)
	{
		ServiceMessage resp = new ServiceMessage("poll", req.getName());
		logger.debug("Incoming Poll for Install Progress, from " + ch);
		resp.setHandled(true);
		
		if (handler.getStatus().isInstalling())
		{
			logger.debug("Reply Poll for Install Progress, Install is in Progress");
			resp.setResult(String.valueOf(true));
		}
		else
		{
			logger.debug("Reply Poll for Install Progress, Install is NOT in Progress");
			resp.setResult(String.valueOf(false));
		}
		
		return resp;
	}
	
	/**
	 * Poll for whether the  download status for AutoUpdateAgent
	 */
	@Override
	public ServiceMessage pollDownloadResult(String ch, ServiceMessage req)
	{
		ServiceMessage resp = new ServiceMessage("poll", req.getName());
		logger.debug("Incoming Poll for Download Result, from " + ch);
		resp.setHandled(true);
		
		if (handler.getStatus().isLastDownloadSuccessful())
		{
			logger.debug("Reply Poll for Download Result, last Download is successful");
			resp.setResult(String.valueOf(true));
		}
		else
		{
			logger.debug("Reply Poll for Download Result, last Download is failed");
			resp.setResult(String.valueOf(false));
		}
		
		return resp;
	}
	
	/**
	 * Poll for whether the Install status for AutoUpdateAgent
	 */
	@Override
	public ServiceMessage pollInstallResult(String ch, ServiceMessage req)
	{
		ServiceMessage resp = new ServiceMessage("poll", req.getName());
		logger.debug("Incoming Poll for Install Result, from " + ch);
		resp.setHandled(true);
		
		UpdateStatus currentStatus = handler.getStatus();
		if (currentStatus.isLastInstallSuccessful())
		{
			logger.debug("Reply Poll for Install Result, last Install is successful");
			resp.setResult(String.valueOf(true));
		}
		else
		{
			logger.debug("Reply Poll for Install Result, last Install is failed");
			resp.setResult(String.valueOf(false));
			// Only a failed install carries the status's error message; a success reply has none.
			resp.setMessage(currentStatus.getInstallErrorMessage());
		}
		
		return resp;
	}
	
	/**
	 * Poll for acknow. for last update/install
	 */
	@Override
	public ServiceMessage pollMessageAcknowledgement(String ch, ServiceMessage req)
	{
		ServiceMessage resp = new ServiceMessage("poll", req.getName());
		logger.debug("Incoming Poll for Message Acknowledgement, from " + ch);
		resp.setHandled(true);
		
		UpdateStatus currentStatus = handler.getStatus();
		int count = 0;
		boolean isRemoved = false;
		
		// Retry up to 10 times until the message is removed
		do
		{
			// acknowledgeMessage is called at most 10 times: count becomes 1 to 10 after each
			// call, and the loop stops at 10 or on the first true. For example, success on the
			// third call stops with count 3.
			isRemoved = currentStatus.acknowledgeMessage();
		} while ((++count <= 9) && (!isRemoved));
		
		String msg;
		if (isRemoved)
			msg = "message has been removed";
		else
			msg = "message cannot be removed";
		
		logger.debug("Reply Poll for Message Acknowledgement, " + msg);
		resp.setResult(String.valueOf(isRemoved));
		
		return resp;
	}
	
	/**
	 * Poll telling that the config file was updated, read it in again
	 */
	@Override
	public ServiceMessage pollConfigFileUpdated(String ch, ServiceMessage req)
	{
		ServiceMessage resp = new ServiceMessage("poll", req.getName());
		logger.debug("Incoming Poll for Config File Updated, from " + ch);
		resp.setHandled(true);
		UpdateStatus currentStatus = handler.getStatus();
		
		String msg;
		boolean isRemoved = false;
		try
		{
			logger.debug("Read again the config file");
			// The handler thread is interrupted only after reload succeeds; if reload throws, the
			// thread is left alone and the reply is false. Here isRemoved means the reload
			// succeeded.
			settings.reload();
			
			if (handlerThread != null)
			{
				handlerThread.interrupt();
			}
			logger.debug("Read in config file successfully");
			isRemoved = true;
		}
		catch (Exception e)
		{
			logger.debug("Error occurs when read in config file, msg: " + e.getMessage());
		}
		
		if (isRemoved)
			msg = "config file read in successfully";
		else
			msg = "failed to read in config file";
		
		logger.debug("Reply Poll for Config File Updated, " + msg);
		resp.setResult(String.valueOf(isRemoved));
		
		return resp;
	}
	
	/**
	 * The product name comes from the request argument; any exception from the lookup is answered
	 * as false.
	 */
	@Override
	public ServiceMessage pollProductRegistered(String ch, ServiceMessage req)
	{
		ServiceMessage resp = new ServiceMessage("poll", req.getName());
		resp.setHandled(true);
		String productName = req.getArgument();
		
		UpdateStatus currentStatus = handler.getStatus();
		
		try
		{
			if (currentStatus.isProductRegistered(productName))
			{
				resp.setResult(String.valueOf(true));
			}
			else
			{
				resp.setResult(String.valueOf(false));
			}
		}
		catch (Exception e)
		{
			resp.setResult(String.valueOf(false));
		}
		
		return resp;
	}
	
	/**
	 * Copies the status flag into the reply; this and the following pause and pending polls write
	 * nothing to the log.
	 */
	@Override
	public ServiceMessage pollDownloadPaused(String ch, ServiceMessage req)
	{
		ServiceMessage resp = new ServiceMessage("poll", req.getName());
		resp.setHandled(true);
		
		UpdateStatus currentStatus = handler.getStatus();
		if (currentStatus.isDownloadPaused())
		{
			resp.setResult(String.valueOf(true));
		}
		else
		{
			resp.setResult(String.valueOf(false));
		}
		
		return resp;
	}

	@Override
	public ServiceMessage pollInstallPaused(String ch, ServiceMessage req)
	{
		ServiceMessage resp = new ServiceMessage("poll", req.getName());
		resp.setHandled(true);
		
		UpdateStatus currentStatus = handler.getStatus();
		if (currentStatus.isInstallPaused())
		{
			resp.setResult(String.valueOf(true));
		}
		else
		{
			resp.setResult(String.valueOf(false));
		}
		
		return resp;
	}
	
	/**
	 * Same pattern as pollProductRegistered: an exception from the lookup becomes false.
	 */
	@Override
	public ServiceMessage pollProductActive(String ch, ServiceMessage req)
	{
		ServiceMessage resp = new ServiceMessage("poll", req.getName());
		resp.setHandled(true);
		String productName = req.getArgument();
		
		UpdateStatus currentStatus = handler.getStatus();
		
		try
		{
			if (currentStatus.isProductActive(productName))
			{
				resp.setResult(String.valueOf(true));
			}
			else
			{
				resp.setResult(String.valueOf(false));
			}
		}
		catch (Exception e)
		{
			resp.setResult(String.valueOf(false));
		}
		
		return resp;
	}

	/**
	 * Mirrors pollDownloadPaused, with the pending flag.
	 */
	@Override
	public ServiceMessage pollDownloadPending(String ch, ServiceMessage req)
	{
		ServiceMessage resp = new ServiceMessage("poll", req.getName());
		resp.setHandled(true);
		
		if (handler.getStatus().isDownloadPending())
		{
			resp.setResult(String.valueOf(true));
		}
		else
		{
			resp.setResult(String.valueOf(false));
		}
		
		return resp;
	}
	
	@Override
	public ServiceMessage pollInstallPending(String ch, ServiceMessage req)
	{
		ServiceMessage resp = new ServiceMessage("poll", req.getName());
		resp.setHandled(true);
		
		if (handler.getStatus().isInstallPending())
		{
			resp.setResult(String.valueOf(true));
		}
		else
		{
			resp.setResult(String.valueOf(false));
		}
		
		return resp;
	}
	
	/**
	 * Request for manual start a download
	 */
	@Override
	public ServiceMessage requestManualDownload(String ch, ServiceMessage req)
	{
		// Request replies use type "do". The handler is woken with a reason text only when the
		// status accepts the new sequence; String.valueOf turns a null exception message into the
		// text "null".
		ServiceMessage resp = new ServiceMessage("do", req.getName());
		logger.debug("Incoming Request for Manual Download, from " + ch);
		resp.setHandled(true);
		
		try
		{
			if (handler.getStatus().startManualDownload())
			{
				logger.debug("Reply Poll for Manual Download, new sequence is started");
				handler.wakeUp("Manual Download sequence started");
				resp.setResult(String.valueOf(true));
			}
			else
			{
				logger.debug("Reply Poll for Manual Download, new sequence cannot be started");
				resp.setResult(String.valueOf(false));
				resp.setMessage("Unable to start Manual Download");
			}
		}
		catch (Exception e)
		{
			resp.setResult(String.valueOf(false));
			resp.setMessage(String.valueOf(e.getMessage()));
		}
		
		return resp;
	}
	
	/**
	 * Request for manual start an installation
	 */
	@Override
	public ServiceMessage requestManualInstall(String ch, ServiceMessage req)
	{
		ServiceMessage resp = new ServiceMessage("do", req.getName());
		logger.debug("Incoming Request for Manual Install, from " + ch);
		resp.setHandled(true);
		
		try
		{
			if (handler.getStatus().startManualInstall())
			{
				logger.debug("Reply Poll for Manual Install, new sequence is started");
				handler.wakeUp("Manual Install sequence started");
				resp.setResult(String.valueOf(true));
			}
			else
			{
				logger.debug("Reply Poll for Manual Install, new sequence cannot be started");
				resp.setResult(String.valueOf(false));
				resp.setMessage("Unable to start Manual Install");
			}
		}
		catch (Exception e)
		{
			logger.debug("Reply Poll for Manual Install, failed to start due to exception: " + e);
			resp.setResult(String.valueOf(false));
			resp.setMessage(String.valueOf(e.getMessage()));
		}
		
		return resp;
	}
	
	/**
	 * Request for manual upgrade to the given version
	 */
	@Override
	public ServiceMessage requestManualUpgrade(String ch, ServiceMessage req)
	{
		// Unlike manual download and install, a successful start here is not followed by
		// handler.wakeUp, and nothing is logged.
		ServiceMessage resp = new ServiceMessage("do", req.getName());
		resp.setHandled(true);
		
		try
		{
			String toVersion = req.getArgument();
			if (handler.getStatus().startManualUpgrade(toVersion))
			{
				resp.setResult(String.valueOf(true));
			}
			else
			{
				resp.setResult(String.valueOf(false));
				resp.setMessage("Unable to start Manual Upgrade to version " + toVersion);
			}
		}
		catch (Exception e)
		{
			resp.setResult(String.valueOf(false));
			resp.setMessage(String.valueOf(e.getMessage()));
		}
		
		return resp;
	}
	
	/**
	 * Request for manual downgrade to the given version
	 */
	@Override
	public ServiceMessage requestManualDowngrade(String ch, ServiceMessage req)
	{
		// Same shape as requestManualUpgrade, calling startManualDowngrade.
		ServiceMessage resp = new ServiceMessage("do", req.getName());
		resp.setHandled(true);
		
		try
		{
			String toVersion = req.getArgument();
			if (handler.getStatus().startManualDowngrade(toVersion))
			{
				resp.setResult(String.valueOf(true));
			}
			else
			{
				resp.setResult(String.valueOf(false));
				resp.setMessage("Unable to start Manual Downgrade to version " + toVersion);
			}
		}
		catch (Exception e)
		{
			resp.setResult(String.valueOf(false));
			resp.setMessage(String.valueOf(e.getMessage()));
		}
		
		return resp;
	}
	
	/**
	 * Runs the agent as its usage text says: CONFIG update serves until shut down; upgrade V and
	 * downgrade V take the installation to version V and end (exit 1 when not done); shutdown stops
	 * the running agent.
	 */
	public static void main(String[] args)
	{
		// printUsage always exits with status 1, so args[1] is read only when at least two
		// arguments exist.
		if (args.length < 2)
			printUsage();
		String op = args[1];
		if (op.equals("update"))
		{
			AutoUpdateAgent agent = new AutoUpdateAgent(args[0]);
			agent.start();
			// The handler ended on a shutdown poll: the reply still in the channel gets its time in
			// performShutdown, then the running-file updater clears the channel folder.
			agent.performShutdown();
			// Raising the flag after performShutdown ends the updater's loop at its next 3-second
			// wake-up; the 5-second join covers that wait and its final folder cleanup before
			// System.exit.
			agent.shutdownRequested = true;
			try
			{
				agent.runningUpdater.join(5000L);
			}
			catch (InterruptedException ignore) {}
		}
		else if ((op.equals("upgrade") || op.equals("downgrade")) && args.length > 2)
		{
			// The constructor's instance check still runs, so this waits or exits while a server
			// is live; start is never called here, so no channel or handler thread exists.
			AutoUpdateAgent agent = new AutoUpdateAgent(args[0]);
			boolean done;
			if (op.equals("upgrade"))
				done = agent.upgradeTo(args[2]);
			else
				done = agent.downgradeTo(args[2]);
			// performShutdown leaves the channel folder and running file in place, so they are
			// cleared here before exiting.
			agent.cleanIpcDirectory();
			if (!done)
				System.exit(1);
		}
		else if (op.equals("shutdown"))
			new AutoUpdateAgent().requestShutdown(args[0]);
		else
			printUsage();
		// Reached after update, a successful upgrade or downgrade, and shutdown; the final else
		// exits inside printUsage.
		System.exit(0);
	}

	/**
	 * print out usage
	 */
	public static void printUsage()
	{
		// Prints the usage text and always ends the process with status 1.
		System.out.println("Usage:");
		System.out.println("java -cp YOUR_PATH auas CONFIG_XML_PATH SUPPORTED_ARGUMENTS");
		System.out.println("Supported arguments: (VersionNo format: x.x.x.x)");
		System.out.println("1) update");
		System.out.println("2) upgrade VersionNo");
		System.out.println("3) downgrade VersionNo");
		System.out.println("4) shutdown");
		
		System.out.println("For Example");
		System.out.println("java -cp $AUA_CLASSPATH auas $APP_HOME/aua/config.xml update");
		System.exit(1);
	}

}
