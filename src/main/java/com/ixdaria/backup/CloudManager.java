/*
 * Provides the shared base for storage back ends. A factory picks a concrete manager from the
 * runtime type of its config. Path building joins names with a separator and can encode size and
 * modification time into compressed entry names, and streams are wrapped for compression and
 * encryption. Mirroring walks a source and a destination listing in step by name, then creates,
 * replaces or deletes entries and queues file copies on the shared concurrency manager. Callers
 * must wait on that manager before reading totals or errors. Retry and sleep limits are read from
 * system properties once, when the class loads.
 */
package com.ixdaria.backup;

import com.ixdaria.afc.io.BufferPool;
import com.ixdaria.afc.util.StringUtil;
import com.ixdaria.ani.fsutil.FolderIterator;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.text.MessageFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

public abstract class CloudManager
	implements CloudStorage
{
	/**
	 * True when CloudFolderIterator.debug or any listed flag is true. In this class it guards only
	 * the static initializer's printing; instance logging goes through isDebug() instead.
	 */
	final static boolean debug = CloudFolderIterator.debug || DEBUG_FLAG_1 || DEBUG_FLAG_2 || DEBUG_FLAG_3
			|| DEBUG_FLAG_4 || DEBUG_FLAG_5 || DEBUG_FLAG_6 || DEBUG_FLAG_7 || DEBUG_FLAG_8 || DEBUG_FLAG_9
			|| DEBUG_FLAG_10 || DEBUG_FLAG_11 || DEBUG_FLAG_12 || DEBUG_FLAG_13 || DEBUG_FLAG_14 || DEBUG_FLAG_15
			|| DEBUG_FLAG_16 || DEBUG_FLAG_17 || DEBUG_FLAG_18 || DEBUG_FLAG_19 || DEBUG_FLAG_20 || DEBUG_FLAG_21;

	/**
	 * The US locale keeps day and month names in English whatever the default locale is, and the
	 * static block fixes the zone to GMT. SimpleDateFormat is not thread-safe, so threads sharing
	 * this instance must synchronize around it.
	 */
	protected static final SimpleDateFormat HTTP_DATE_FORMAT = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z",
			Locale.US);

	/**
	 * Raw property text, read once at class load and null when the property is unset; the static
	 * block parses it into retryCount.
	 */
	public static final String retryProperty = System.getProperty("com.ixdaria.afc.cloud.cloudManager.retry");

	public static final String upperSleepLimitProperty = System.getProperty("com.ixdaria.afc.cloud.cloudManager.upperSleepLimit");

	/**
	 * Stays 5 unless retryProperty parses to a positive integer.
	 */
	public static int retryCount = 5;

	/**
	 * Stays 10 unless upperSleepLimitProperty parses to a positive integer.
	 */
	public static int upperSleepLimit = 10;

	static
	{
		// Set once here, before any formatting, so every formatted date is rendered in GMT rather
		// than the JVM's default zone.
		HTTP_DATE_FORMAT.setTimeZone(TimeZone.getTimeZone("GMT"));

		if (retryProperty != null)
		{
			try
			{
				// "3" gives retryCount 3. "0" or "-2" parse but fail the check, so 5 is kept.
				// "abc" throws NumberFormatException, which is caught below, and 5 is kept.
				int iRetryCount = Integer.parseInt(retryProperty);
				if (iRetryCount > 0)
				{
					retryCount = iRetryCount;
				}
			}
			catch (NumberFormatException nfe)
			{
				// A bad value is silent unless debug is on; the default simply stays in place.
				if (debug)
				{
					nfe.printStackTrace();
				}
			}
		}

		if (debug)
			System.out.println("[CloudManager] iRetry: " + retryCount);

		if (upperSleepLimitProperty != null)
		{
			try
			{
				// Same rule as the retry property: only a positive integer replaces the default of
				// 10, and anything else keeps it.
				int iLimit = Integer.parseInt(upperSleepLimitProperty);
				if (iLimit > 0)
				{
					upperSleepLimit = iLimit;
				}
			}
			catch (NumberFormatException nfe)
			{
				if (debug)
				{
					nfe.printStackTrace();
				}
			}
		}

		if (debug)
			System.out.println("[CloudManager] iUpperSleepLimit: " + upperSleepLimit);
	}

	/**
	 * Lists the children of a folder. listChildren calls it with both flags false.
	 */
	protected abstract FolderIterator listFolder(String sParentPath, boolean bFirstListChunkOnly, boolean bSameDirectory);

	/**
	 * Looks up a single child by name. getEntry calls it with EntryType.UNKNOWN and both flags
	 * false.
	 */
	protected abstract CloudEntry findEntry(String sParentFullPath, String sName, EntryType expecedFsoType, boolean bExistsOnly,
			boolean bSameDirectory);

	public abstract CloudConfig getConfig();

	/**
	 * Set once by the constructor. getFileManager uses it as the root when it builds the local
	 * disk manager.
	 */
	protected final File rootDir;

	/**
	 * Null until getFileManager first creates it, then reused for every later mirror call.
	 */
	protected LocalDiskManager fileManager;

	/**
	 * Runs the lister, mirror and delete tasks queued by mirrorDir and deleteTree. waitForTasks
	 * treats null as nothing to wait for.
	 */
	protected com.ixdaria.afc.util.ConcurrencyManager concurrencyManager;

	/**
	 * Used for logging, for adding and removing listeners, and as the source of the interruption
	 * flag checked during copies and mirrors.
	 */
	protected BackupSettings logger;

	/**
	 * May be null, in which case isEnabled returns false.
	 */
	protected CloudSettings settings;

	protected CloudManager(File baselineRoot, com.ixdaria.afc.util.ConcurrencyManager concurrencyManager, BackupSettings logger,
			CloudSettings settings)
	{
		this.rootDir = baselineRoot;
		this.concurrencyManager = concurrencyManager;
		this.logger = logger;
		this.settings = settings;
	}

	public CloudSettings getSettings()
	{
		return settings;
	}

	/**
	 * Lazily builds the local side of mirror operations over rootDir, with its own fresh
	 * concurrency manager from newConcurrencyManager. The settings are passed only when
	 * LOCAL_SETTINGS_ENABLED is true.
	 */
	protected LocalDiskManager getFileManager()
	{
		if (fileManager == null)
		{
			if (LOCAL_SETTINGS_ENABLED)
				fileManager = new LocalDiskManager(new LocalDiskConfig(), rootDir, newConcurrencyManager(), logger, settings);
			else
				fileManager = new LocalDiskManager(new LocalDiskConfig(), rootDir, newConcurrencyManager(), logger);
		}

		return fileManager;
	}

	/**
	 * Convenience overload: index profile null. It delegates through the chain, which then fills
	 * in a new concurrency manager and the default preference flags.
	 */
	public static CloudManager create(CloudConfig cloudConfig, File rootDir, BackupSettings logger, CloudSettings settings)
			throws CloudException
	{
		return create(cloudConfig, rootDir, logger, settings, null);
	}

	public static CloudManager create(CloudConfig cloudConfig, File rootDir, BackupSettings logger, CloudSettings settings,
			IndexProfile indexProfile) throws CloudException
	{
		// Creates a fresh concurrency manager for the new instance, so managers built this way do
		// not share task queues.
		return create(cloudConfig, rootDir, newConcurrencyManager(), logger, settings, indexProfile);
	}

	public static CloudManager create(CloudConfig cloudConfig, File rootDir, com.ixdaria.afc.util.ConcurrencyManager concurrencyManager, BackupSettings logger,
			CloudSettings settings, IndexProfile ip) throws CloudException
	{
		// Defaults are preferBasicContainer true, preferBasicObject true and preferModifyKey
		// false.
		return create(cloudConfig, rootDir, concurrencyManager, logger, settings, ip, true, true, false);
	}

	/**
	 * The instanceof tests run in the order written and the first match wins, so a config type
	 * that subclasses an earlier-tested type is handled by that earlier branch. Each branch
	 * forwards only the preference flags its constructor accepts. The index profile reaches only
	 * the service-log and replication managers.
	 */
	public static CloudManager create(CloudConfig cloudConfig, File rootDir, com.ixdaria.afc.util.ConcurrencyManager concurrencyManager, BackupSettings logger,
			CloudSettings settings, IndexProfile ip, boolean preferBasicContainer, boolean preferBasicObject, boolean preferModifyKey) throws CloudException
	{
		if (cloudConfig instanceof LocalDiskConfig)
		{
			if (LOCAL_SETTINGS_ENABLED)
				return new LocalDiskManager((LocalDiskConfig) cloudConfig, rootDir, concurrencyManager, logger, settings);

			return new LocalDiskManager((LocalDiskConfig) cloudConfig, rootDir, concurrencyManager, logger);
		}
		else if (cloudConfig instanceof HttpConfig)
			return new HttpManager((HttpConfig) cloudConfig, rootDir, concurrencyManager, logger, settings,
					preferBasicContainer);
		else if (cloudConfig instanceof S3Config)
			return new S3Manager((S3Config) cloudConfig, rootDir, concurrencyManager, logger, settings,
					preferBasicContainer, preferBasicObject);
		else if (cloudConfig instanceof SftpConfig)
			return new SftpManager((SftpConfig) cloudConfig, rootDir, concurrencyManager, logger, settings,
					preferBasicContainer);
		else if (cloudConfig instanceof WebDavConfig)
			return new WebDavManager((WebDavConfig) cloudConfig, rootDir, concurrencyManager, logger, settings,
					preferBasicContainer);
		else if (cloudConfig instanceof FtpConfig)
			return new FtpManager((FtpConfig) cloudConfig, rootDir, concurrencyManager, logger, settings,
					preferBasicContainer);
		else if (cloudConfig instanceof WebDavSslConfig)
			return new WebDavManager((WebDavSslConfig) cloudConfig, rootDir, concurrencyManager, logger, settings,
					preferBasicContainer);
		else if (cloudConfig instanceof OneDriveConfig)
			return new OneDriveManager((OneDriveConfig) cloudConfig, rootDir, concurrencyManager, logger, settings);
		else if (cloudConfig instanceof SkyDriveConfig)
			return new SkyDriveManager((SkyDriveConfig) cloudConfig, rootDir, concurrencyManager, logger, settings);
		else if (cloudConfig instanceof AzureConfig)
			return new AzureManager((AzureConfig) cloudConfig, rootDir, concurrencyManager, logger, settings);
		else if (cloudConfig instanceof DropboxConfig)
			return new DropboxManager((DropboxConfig) cloudConfig, rootDir, concurrencyManager, logger, settings,
					preferModifyKey);
		else if (cloudConfig instanceof BoxConfig)
			return new BoxManager((BoxConfig) cloudConfig, rootDir, concurrencyManager, logger, settings,
					preferBasicContainer);
		else if (cloudConfig instanceof GDriveConfig)
			return new GDriveManager((GDriveConfig) cloudConfig, rootDir, concurrencyManager, logger, settings,
					preferModifyKey);
		else if (cloudConfig instanceof OssConfig)
			return new OssManager((OssConfig) cloudConfig, rootDir, concurrencyManager, logger, settings);
		else if (cloudConfig instanceof B2Config)
			return new B2Manager((B2Config) cloudConfig, rootDir, concurrencyManager, logger, settings);
		else if (cloudConfig instanceof SwiftConfig)
			return new SwiftManager((SwiftConfig) cloudConfig, rootDir, concurrencyManager, logger, settings,
					preferBasicContainer);
		else if (cloudConfig instanceof OpenStackConfig)
			return new OpenStackManager((OpenStackConfig) cloudConfig, rootDir, concurrencyManager, logger, settings);
		else if (cloudConfig instanceof RackspaceConfig)
			return new RackspaceManager((RackspaceConfig) cloudConfig, rootDir, concurrencyManager, logger, settings);
		else if (cloudConfig instanceof ServiceLogConfig)
			return new ServiceLogSyncer((ServiceLogConfig) cloudConfig, rootDir, concurrencyManager, logger, settings,
					ip);
		else if (cloudConfig instanceof ReplicationServerDest)
			return new ResumableCloudManager((ReplicationServerDest) cloudConfig, rootDir, concurrencyManager, logger,
					settings, ip);
		else if (cloudConfig instanceof VaultConfig)
			return new VaultManager((VaultConfig) cloudConfig, rootDir, concurrencyManager, logger, settings,
					preferModifyKey);
		else if (cloudConfig instanceof HubicConfig)
			return new HubicManager((HubicConfig) cloudConfig, rootDir, concurrencyManager, logger, settings);
		else if (cloudConfig instanceof PCloudConfig)
			return new PCloudManager((PCloudConfig) cloudConfig, rootDir, concurrencyManager, logger, settings);
		else if (cloudConfig instanceof com.ixdaria.cloud.GcsConfig)
			return new GcsManager((com.ixdaria.cloud.GcsConfig) cloudConfig, rootDir, concurrencyManager, logger, settings);
		else if (cloudConfig instanceof com.ixdaria.cloud.CloudDriveConfig)
			return new CloudDriveManager((com.ixdaria.cloud.CloudDriveConfig) cloudConfig, rootDir, concurrencyManager, logger, settings);

		// Reached when no branch matches, including a null config, because instanceof is false for
		// null.
		throw new UnsupportedCloudException(cloudConfig);
	}

	public static com.ixdaria.afc.util.ConcurrencyManager newConcurrencyManager()
	{
		// Each call returns a new, unshared instance built with the argument 4.
		return new com.ixdaria.afc.util.ConcurrencyManager(4);
	}

	public static String encodeCertificate(X509Certificate c) throws CertificateEncodingException
	{
		// The certificate's DER bytes become Base64 text; decodeCertificate reverses this.
		return Base64Util.encode(c.getEncoded());
	}

	public static X509Certificate decodeCertificate(String sCertificate) throws CertificateException
	{
		// Decodes the Base64 text back to DER bytes and parses it as X.509. Malformed certificate
		// bytes surface as a CertificateException from generateCertificate.
		CertificateFactory cf = CertificateFactory.getInstance("X509");

		byte[] encodedCert = Base64Util.decode(sCertificate);

		return (X509Certificate) cf.generateCertificate(new ByteArrayInputStream(encodedCert));
	}

	public BackupSettings getLogger()
	{
		return logger;
	}

	/**
	 * Synchronized with waitForTasks on this instance. An interruption while waiting is logged as
	 * an error, and shutdown still returns normally.
	 */
	public synchronized void shutdown()
	{
		if (isDebug())
		{
			logger.logDebug("[" + "CloudManager" + ".shutdown] Start to shutdown CloudManager ...");
		}

		try
		{
			waitForTasks();
		}
		catch (InterruptedException ie)
		{
			String sError = "[" + "CloudManager" + ".shutdown]"
					+ " Failed to wait for all tasks to be shut down."
					+ " Error=" + ie.getMessage();

			logger.logError(sError);
		}

		if (isDebug())
		{
			logger.logDebug("[" + "CloudManager" + ".shutdown] All tasks in ConcurrencyManager completed.");
		}
	}

	public synchronized void waitForTasks() throws InterruptedException
	{
		// With no concurrency manager nothing was queued, so there is nothing to wait for.
		if (concurrencyManager == null)
		{
			return;
		}

		// Blocks until the concurrency manager reports completion for this manager; deleteTree and
		// the mirror methods rely on this to finish queued work.
		concurrencyManager.waitForCompletion(this);
	}

	/**
	 * With home "/backup", parent "docs" and name "a.txt", toAbsolutePath gives "/backup/docs" and
	 * joinPath then gives "/backup/docs/a.txt".
	 */
	public String resolvePath(String parentPath, String name)
	{
		String path = toAbsolutePath(parentPath);

		return joinPath(path, name);
	}

	public String toAbsolutePath(String path)
	{
		// An empty or null home leaves the path unchanged; an empty or null path yields the home
		// path itself.
		String homePath = getConfig().getHomePath();

		if (homePath == null || homePath.length() == 0)
			return path;

		if (path == null || path.length() == 0)
			return homePath;

		return joinPath(homePath, path);
	}

	public String joinPath(String parentPath, String name)
	{
		// Wraps the name as a FILE entry with compression and encryption off, so buildEntryPath
		// appends no size or time suffix.
		return buildEntryPath(parentPath, new CloudEntry(name, EntryType.FILE), false, false);
	}

	/**
	 * Trailing "/" characters are trimmed from the parent before the separator is added, so "a/b/"
	 * plus "c" gives "a/b/c". A null or empty parent yields the bare name.
	 */
	protected String buildEntryPath(String parentPath, CloudEntry entry, boolean bCompressed, boolean bEncrypted)
	{
		String name = entry.getName();

		StringBuffer buffer = new StringBuffer(1024);

		if (parentPath != null && !"".equals(parentPath))
		{
			buffer.append(StringUtil.trimTrailing(parentPath, "/"));

			// A bare drive root such as "C:\" (three characters) already ends in a separator, so
			// none is added and "C:\" plus "x" gives "C:\x".
			boolean driveRoot = parentPath.endsWith(":\\") && (parentPath.length() == 3);

			if (!driveRoot)
			{
				buffer.append(getPathSeparator());
			}
		}

		buffer.append(name);

		// Compressed names carry size and modification time as hex so parseEntry can recover them
		// without reading the data. Size 4096 and time 255 on "x.txt" give "x.txt.1000.ff.gz", or
		// ".cgz" when encrypted.
		if (bCompressed)
		{
			buffer.append(".");
			buffer.append(Long.toHexString(entry.getSize()));
			buffer.append(".");
			buffer.append(Long.toHexString(entry.getLastModified()));

			if (bEncrypted)
			{
				buffer.append(".cgz");
			}
			else
			{
				buffer.append(".gz");
			}
		}

		return buffer.toString();
	}

	/**
	 * Convenience overload that defaults bByBlock to false.
	 */
	public long mirrorUp(String sDestPath, String sSrcPath, boolean bRootSrcPathFilteredOnly, boolean bRecursive, boolean bDeleteDestIfMissing) throws CloudException, InterruptedException
	{
		return mirrorUp(sDestPath, sSrcPath, bRootSrcPathFilteredOnly, bRecursive, bDeleteDestIfMissing, false);
	}

	public long mirrorUp(String sDestPath, String sSrcPath, boolean bRootSrcPathFilteredOnly, boolean bRecursive, boolean bDeleteDestIfMissing, boolean bByBlock) throws CloudException, InterruptedException
	{
		// Builds a context with the local file manager first and this manager second, the reverse
		// of mirrorDown's order.
		return mirrorUp(new MirrorContext(getFileManager(), this), sDestPath, sSrcPath, bRootSrcPathFilteredOnly, bRecursive, bDeleteDestIfMissing, bByBlock);
	}

	public long mirrorUp(MirrorContext context, String sDestPath, String sSrcPath, boolean bRootSrcPathFilteredOnly, boolean bRecursive, boolean bDeleteDestIfMissing, boolean bByBlock) throws CloudException, InterruptedException
	{
		// Passes a null encryption key; transfers then fall back to this manager's configured key.
		return mirrorUp(context, sDestPath, sSrcPath, bRootSrcPathFilteredOnly, bRecursive, bDeleteDestIfMissing, bByBlock, null);
	}

	public long mirrorUp(MirrorContext context, String sDestPath, String sSrcPath, boolean bRootSrcPathFilteredOnly, boolean bRecursive, boolean bDeleteDestIfMissing, boolean bByBlock, String sEncryptKey) throws CloudException, InterruptedException
	{
		// The holder is filled through the watcher, which is registered as a logger listener
		// during the run.
		ErrorHolder errorHolder = new ErrorHolder();

		MirrorUpWatcher watcher = new MirrorUpWatcher(this, errorHolder);

		logger.addListener(watcher);

		try
		{
			// mirrorDir only queues copy tasks, so the totals and errors are not final when it
			// returns.
			mirrorDir(context, sDestPath, false, false, sSrcPath, bRootSrcPathFilteredOnly, bRecursive, sEncryptKey, true, bDeleteDestIfMissing, bByBlock);

			// Must finish before errorHolder and getTotalBytes are read; otherwise late task
			// failures or bytes would be missed.
			context.waitForCompletion(concurrencyManager);

			if (errorHolder.error != null)
			{
				// The first recorded failure is wrapped in a DestinationFileException, so a failed
				// file fails the whole mirror even though the other queued tasks ran.
				throw new DestinationFileException(Messages.getString("CloudManager.mirrorUp", "Failed to mirror directory. Reason = \"" + errorHolder.error.getMessage() + "\""), errorHolder.error);
			}

			return context.getTotalBytes();
		}
		finally
		{
			// The listener is removed on every exit path, including exceptions, so later
			// operations do not report into this holder.
			logger.removeListener(watcher);
		}

	}

	/**
	 * Convenience overload: bMirrorNewerFilesOnly defaults to false.
	 */
	public long mirrorDown(String sDestPath, boolean bRootDestPathFilteredOnly, boolean bDeleteSrcIfMissing, String sDncryptKey, boolean bByBlock) throws CloudException, InterruptedException
	{
		return mirrorDown(sDestPath, bRootDestPathFilteredOnly, bDeleteSrcIfMissing, sDncryptKey, bByBlock, false);
	}

	public long mirrorDown(String sDestPath, boolean bRootDestPathFilteredOnly, boolean bDeleteSrcIfMissing, String sDncryptKey, boolean bByBlock, boolean bMirrorNewerFilesOnly) throws CloudException, InterruptedException
	{
		// Passes a null DEK key to the full overload.
		return mirrorDown(sDestPath, bRootDestPathFilteredOnly, bDeleteSrcIfMissing, sDncryptKey, bByBlock, bMirrorNewerFilesOnly, null);
	}

	public long mirrorDown(String sDestPath, boolean bRootDestPathFilteredOnly, boolean bDeleteSrcIfMissing, String sDncryptKey, boolean bByBlock, boolean bMirrorNewerFilesOnly, String sDekKey) throws CloudException, InterruptedException
	{
		// This manager is given as the first argument here, opposite to mirrorUp, which puts the
		// local manager first.
		MirrorContext context = new MirrorContext(this, getFileManager());

		ErrorHolder errorHolder = new ErrorHolder();

		MirrorDownWatcher watcher = new MirrorDownWatcher(this, errorHolder);

		logger.addListener(watcher);

		try
		{
			mirrorDir(context, sDestPath, bRootDestPathFilteredOnly, bDeleteSrcIfMissing, sDncryptKey, false, false, sDekKey, false, bByBlock, bMirrorNewerFilesOnly);

			// As in mirrorUp, queued tasks must finish before the error and byte total are read.
			context.waitForCompletion(concurrencyManager);

			if (errorHolder.error != null)
			{
				throw new DestinationFileException(Messages.getString("CloudManager.mirrorDown", "Failed to mirror directory. Reason = \"" + errorHolder.error.getMessage() + "\""), errorHolder.error);
			}

			return context.getTotalBytes();
		}
		finally
		{
			logger.removeListener(watcher);
		}
	}

	public File getRootDir()
	{
		return rootDir;
	}

	/**
	 * Copies one entry between two managers. Both paths go through buildEntryPath, so compressed
	 * names carry the entry's size and time. Each encrypted side uses sAESKey when given,
	 * otherwise this manager's configured key. Returns the number of bytes read from the source
	 * stream, which for a compressed source is the decompressed count.
	 */
	long transferFile(CloudManager cmSrc, String sSrcParent, CloudEntry srcPath1, boolean bSrcCompressed,
			boolean bSrcEncrypted, CloudManager cmDest, String sDestParent, CloudEntry destPath2, boolean bDestCompress,
			boolean bDestEncrypted, String sAESKey, boolean bByBlock) throws IOException
	{
		String src = srcPath1.getName();

		String dest = destPath2.getName();

		if (isDebug())
		{
			String sMsg = "[" + "CloudManager" + ".transfer]" + " cmSrc=" + cmSrc + ", sSrcParent=" + sSrcParent + ", sSrcName="
					+ src + ", cmDest=" + cmDest + ", sDestParent=" + sDestParent + ", sDestName=" + dest;

			logger.logDebug(sMsg);
		}

		long t1 = System.currentTimeMillis();

		long bytes = 0L;

		// A compressed source is opened by its encoded name, for example "x.txt.1000.ff.gz", not
		// by its plain name.
		String sSrcPath = buildEntryPath(sSrcParent, srcPath1, bSrcCompressed, bSrcEncrypted);

		String sSrcAesKey = null;

		if (bSrcEncrypted)
		{
			if (sAESKey == null)
			{
				sSrcAesKey = getConfig().getEncryptionKey();
			}
			else
			{
				sSrcAesKey = sAESKey;
			}
		}

		// Opened before the destination, and closed last by the outer finally block.
		InputStream in = cmSrc.getInputStream(sSrcPath, bSrcCompressed, bSrcEncrypted, sSrcAesKey);

		try
		{
			String sDestPath = buildEntryPath(sDestParent, destPath2, bDestCompress, bDestEncrypted);

			String sDestAesKey = null;

			if (bDestEncrypted)
			{
				if (sAESKey == null)
				{
					sDestAesKey = getConfig().getEncryptionKey();
				}
				else
				{
					sDestAesKey = sAESKey;
				}
			}

			OutputStream out = cmDest.getOutputStream(sDestPath, bDestCompress, bDestEncrypted, sDestAesKey, bByBlock);

			try
			{
				// A pooled 262144-byte (256 KiB) buffer, returned to the pool in finally whatever
				// happens during the copy.
				byte[] buf = BufferPool.INSTANCE.allocate(262144);

				try
				{
					int read = -1;

					while ((read = in.read(buf)) != -1)
					{
						// Checked after each read and before its write, so an interruption
						// discards the chunk just read and ends the copy with an exception.
						if (logger.isInterrupted())
						{
							throw new InterruptedCloudException("[" + "CloudManager" + ".transfer]" + " has been interrupted");
						}

						out.write(buf, 0, read);

						bytes += read;
					}
				}
				finally
				{
					BufferPool.INSTANCE.release(buf);
				}

			}
			finally
			{
				// Closing the output finishes any compression and encryption wrappers before the
				// timestamp is set below.
				out.close();
			}

		}
		finally
		{
			in.close();
		}

		// A compressed destination already records the source time in its name, and setting a time
		// would not change that name.
		if (!bDestCompress)
		{
			// update last modified time only for uncompressed files
			cmDest.setEntryTimestamp(sDestParent, destPath2, srcPath1.getLastModified(), bDestCompress, bDestEncrypted);

		}

		if (isDebug())
		{
			long duration = System.currentTimeMillis() - t1;

			// For example, 2097152 bytes in 2000 ms gives 2.0 seconds and 2097152 / 1024 / 2.0,
			// which is 1024 kB/s.
			double seconds = duration / 1000.0;

			String sMsg = "[" + "CloudManager" + ".transfer]" + " cmSrc=" + cmSrc + ", sSrcParent=" + sSrcParent + ", sSrcName="
					+ src + ", cmDest=" + cmDest + ", sDestParent=" + sDestParent + ", sDestName=" + dest + " " + bytes
					+ " # of bytes transfer completed in " + seconds + " seconds."
					+ (bytes > 0 ? " (" + NumberFormat.getInstance().format(bytes / 1024 / seconds) + " kB/s)" : "");

			logger.logDebug(sMsg);
		}

		return bytes;
	}

	protected boolean isEnabled()
	{
		// Without settings the manager counts as disabled.
		if (settings == null)
		{
			return false;
		}
		
		// A local disk manager also needs the LOCAL_SETTINGS_ENABLED switch, in addition to its
		// settings.
		if(this instanceof LocalDiskManager) {
			return LOCAL_SETTINGS_ENABLED && settings.isEnabled();
		}

		return settings.isEnabled();
	}

	/**
	 * Merge-joins the source and destination listings of one directory. The pairing relies on both
	 * listers returning names in ascending String.compareTo order. srcPath1 and destPath2 hold the
	 * entry still pending from each side across loop passes, and null means fetch the next one.
	 * Files are copied by queued MirrorTasks; directories recurse when bRecursive is set.
	 */
	private void mirrorDir(
			MirrorContext context, 
			String sSrcDir,
			boolean bSrcCompressed,
			boolean bSrcEncrypted, 
			String sDestDir, 
			boolean bDestCompress, 
			boolean bDestEncrypt,
			String sEncryptKey, 
			boolean bByBlock, 
			boolean bRecursive, 
			boolean bMirrorNewerFilesOnly) 
					throws CloudException, InterruptedException
	{
		if (logger.isInterrupted())
		{
			throw new InterruptedCloudException("[" + "CloudManager" + ".mirrorDir]" + " has been interrupted");
		}

		// A directory excluded by the context's filter is left untouched on both sides, together
		// with everything below it.
		if (!context.shouldMirror(sSrcDir, true))
		{
			return;
		}

		if (isDebug())
		{
			String sMsg = "[" + "CloudManager" + ".mirrorDir]" + " Mirroring SrcPath={0} to DestPath={1}, bRecursive={2}";

			sMsg = MessageFormat.format(sMsg, sSrcDir, sDestDir, bRecursive);

			logger.logDebug(sMsg);
		}

		CloudManager srcManager = context.getSource();

		CloudManager destManager = context.getDestination();

		String sDestFname = com.ixdaria.afc.util.PathUtil.getParent(sDestDir);
		String sDestDname = com.ixdaria.afc.util.PathUtil.getName(sDestDir);

		// The destination directory is created first so queued copies into it have a parent to
		// write into.
		if (!destManager.entryExists(sDestFname, sDestDname))
		{
			destManager.mkdirs(sDestDir);
		}

		int i = 0;

		CloudEntry srcPath1 = null;
		CloudEntry destPath2 = null;

		// Both listers are run as tasks on the concurrency manager and consumed through hasNext
		// and nextEntry. The destination lister is started first.
		EntryLister destEntryLister = new EntryLister(destManager, sDestDir, "dest-listcache-", bDestCompress, bDestEncrypt);

		try
		{

			concurrencyManager.execute(destEntryLister, destEntryLister.toString());

			EntryLister srcEntryLister = new EntryLister(srcManager, sSrcDir, "src-", bSrcCompressed, bSrcEncrypted);
			
			try
			{
				concurrencyManager.execute(srcEntryLister, srcEntryLister.toString());

				while (srcPath1 != null || srcEntryLister.hasNext())
				{
					if (logger.isInterrupted())
					{
						throw new InterruptedCloudException("[" + "CloudManager" + ".mirrorDir]" + " has been interrupted");
					}

					i++;

					// Logs progress every 4096 entries, when the low 12 bits of the counter are
					// zero.
					if ((i & 0xFFF) == 0)
					{
						logger.logInfo("[" + "CloudManager" + ".mirrorDir]" + " Compared " + i + " files in '" + sSrcDir + "'");
					}

					if (srcPath1 == null)
					{
						srcPath1 = srcEntryLister.nextEntry();
					}

					String srcEntry = srcPath1.getName();

					String sSrcName = srcManager.joinPath(sSrcDir, srcEntry);
					
					EntryType srcEntryType = srcPath1.getType();

					// A filtered source entry is dropped. The held destination entry stays
					// pending, so it is compared with the next source name.
					if (!context.shouldMirror(sSrcName, srcEntryType.isDirectory()))
					{
						if (isDebug())
						{
							logger.logDebug("[" + "CloudManager" + ".mirrorDir]" + " '" + sSrcName + "' is skipped because it is not to mirror.");
						}

						srcPath1 = null;
						
						continue;
					}
					
					// Pulls the next destination entry only when none is pending, so an unmatched
					// one survives to later comparisons.
					if (destPath2 == null && destEntryLister.hasNext())
					{
						destPath2 = destEntryLister.nextEntry();
					}

					String destEntry = destPath2 == null ? "" : destPath2.getName();

					// Source name sorts first, or the destination is exhausted, so the entry is
					// new. Source "b" against destination "c" mirrors "b" and keeps "c" pending.
					if (destPath2 == null || srcEntry.compareTo(destEntry) < 0)
					{
						String sDestChildPath = destManager.joinPath(sDestDir, srcEntry);

						if (srcEntryType.isDirectory())
						{

							if (bRecursive)
							{
								// Recursion creates the missing child directory itself, through
								// the mkdirs step at its start.
								mirrorDir(context, sSrcName, bSrcCompressed, bSrcEncrypted, sDestChildPath, bDestCompress, bDestEncrypt, sEncryptKey, bByBlock, bRecursive, bMirrorNewerFilesOnly);
							}

						}
						else
						{
							if (srcEntryType.isFile())
							{

								if (isDebug())
								{
									logger.logDebug("[" + "CloudManager" + ".mirrorDir]" + " Mirroring new file '" + sSrcName + "' to '" + sDestChildPath + "'");
								}

								// srcPath1 is also passed as the destination entry, so the
								// destination name, and for compressed output its size and time
								// suffix, come from the source.
								MirrorTask task = new MirrorTask(
										this, 
										context, 
										sSrcDir, 
										srcPath1, 
										bSrcCompressed, 
										bSrcEncrypted, 
										sDestDir, 
										srcPath1, 
										bDestCompress, 
										bDestEncrypt, 
										sEncryptKey, 
										bByBlock);

								// The copy runs asynchronously; its bytes and failures are
								// collected by the context and watcher.
								concurrencyManager.execute(task, task.toString());
							}
							else
							{
								// An entry that is neither file nor directory aborts the whole
								// mirror.
								throw new CloudException("[" + "CloudManager" + ".mirrorDir]" + " Unsupported FileSystemObjectType, " + srcEntryType.name());
							}
						}

						srcPath1 = null;

					}
					else
					{
						int compareResult = srcEntry.compareTo(destEntry);

						// The destination name sorts first and has no source match. Source "d"
						// against destination "c" handles "c" here and keeps "d" pending for the
						// next pass.
						if (compareResult > 0)
						{
							// destination entry has no counterpart in the source
							if (!bMirrorNewerFilesOnly)
							{
								String sDestChildPath = destManager.joinPath(sDestDir, destEntry);

								EntryType destEntryType = destPath2.getType();

								// Directories are removed only when recursive; a non-recursive run
								// leaves extra destination directories in place.
								if (destEntryType.isFile())
								{
									if (isDebug())
									{
										String sMsg = "[" + "CloudManager" + ".mirrorDir]" + " Deleting file '" + sDestChildPath
												+ "' because it no longer exists in source directory.";

										logger.logDebug(sMsg);
									}

									destManager.deleteEntry(sDestDir, destPath2, bDestCompress, bDestEncrypt);
								}
								else if (bRecursive && destEntryType.isDirectory())
								{
									if (isDebug())
									{
										String sMsg = "[" + "CloudManager" + ".mirrorDir]" + " Deleting directory '" + sDestChildPath
												+ "' because it no longer exists in source directory.";

										logger.logDebug(sMsg);
									}

									destManager.deleteTree(sDestChildPath);
								}
							}

							destPath2 = null;

							continue;
						}

						// From here on, both names are equal.
						String sDestChildPath = destManager.joinPath(sDestDir, srcEntry);

						EntryType destEntryType = destPath2.getType();

						if (!srcEntryType.equals(destEntryType))
						{
							// A type clash is cleared by deleting the destination, except a
							// non-recursive run with a source file over a destination directory,
							// which throws. Source file "x" over destination directory "x" without
							// recursion ends in the exception below.
							if (bRecursive || !destEntryType.isDirectory() || !srcEntryType.isFile())
							{
								destManager.deleteTree(sDestChildPath);
							}
							else
							{
								String sMsg = "[" + "CloudManager" + ".mirrorDir]"
										+ " Unsupported non-recursive operation for SrcPath={0} SrcType={1} DestPath={2} DestType={3}";

								sMsg = MessageFormat.format(sMsg, sSrcName, srcEntryType.name(), sDestChildPath, destEntryType.name());

								throw new CloudException(sMsg);
							}
						}

						if (srcEntryType.isDirectory())
						{

							if (bRecursive)
							{
								mirrorDir(context, sSrcName, bSrcCompressed, bSrcEncrypted, sDestChildPath, bDestCompress, bDestEncrypt, sEncryptKey, bByBlock, bRecursive, bMirrorNewerFilesOnly);
							}

						}
						else
						{
							if (srcEntryType.isFile())
							{
								// The flag given to isSameAs is true when either side is
								// compressed or encrypted. With bMirrorNewerFilesOnly, a source
								// time of 100 against a destination time of 150 also skips the
								// copy.
								if (srcPath1.isSameAs(destPath2, bSrcCompressed || bSrcEncrypted || bDestCompress || bDestEncrypt)
										|| (bMirrorNewerFilesOnly && srcPath1.getLastModified() <= destPath2.getLastModified()))
								{
									srcPath1 = null;
									destPath2 = null;

									continue;
								}
								if (isDebug())
								{
									String sMsg = "[" + "CloudManager" + ".mirrorDir]" + " Mirroring updated file '" + sSrcName + "' to '" + sDestChildPath
											+ "'";

									logger.logDebug(sMsg);
								}
								// The new compressed name carries the new size and time, so it
								// would not overwrite the old name; the old entry is deleted
								// first.
								if (bDestCompress)
								{
									destManager.deleteEntry(sDestDir, destPath2, bDestCompress, bDestEncrypt);
								}

								MirrorTask task = new MirrorTask(
										this,
										context,
										sSrcDir,
										srcPath1,
										bSrcCompressed,
										bSrcEncrypted,
										sDestDir,
										srcPath1,
										bDestCompress,
										bDestEncrypt,
										sEncryptKey,
										bByBlock);
								concurrencyManager.execute(task, task.toString());
							}
							else
							{
								String sMsg = "[" + "CloudManager" + ".mirrorDir]" + " FileSystemObjectType mis-matched, src=" + srcEntryType.name()
										+ ", dest=" + destEntryType.name();

								throw new CloudException(sMsg);
							}
						}

						destPath2 = null;

						srcPath1 = null;

					}

				}

				// Runs only after the whole source listing is consumed. The entries the source
				// lister reports as stale are deleted through the source manager.
				for (CloudEntry srcPathX : srcEntryLister.getStaleEntries())
				{
					srcManager.deleteEntry(sSrcDir, srcPathX, bSrcCompressed, bSrcEncrypted);
				}

			}
			finally
			{
				// The source lister is closed even if the loop throws.
				srcEntryLister.close();
			}

			// Anything left in the destination listing sorts after every source name, so it has no
			// counterpart. It is deleted unless only newer files are mirrored.
			if (!bMirrorNewerFilesOnly)
			{
				while (destPath2 != null || destEntryLister.hasNext())
				{
					if (destPath2 == null)
					{
						destPath2 = destEntryLister.nextEntry();
					}

					String sName = destPath2.getName();

					sName = destManager.joinPath(sDestDir, sName);

					if (isDebug())
					{
						logger.logDebug("[" + "CloudManager" + ".mirrorDir]" + " Deleting '" + sName + "' because it no longer exists in source directory.");
					}

					// Leftover directories are removed only when recursive; leftover files are
					// always deleted in this pass.
					if (destPath2.getType() == EntryType.DIRECTORY)
					{
						if (bRecursive)
						{
							destManager.deleteTree(sName);
						}
					}
					else
					{
						destManager.deleteEntry(sDestDir, destPath2, bDestCompress, bDestEncrypt);
					}

					destPath2 = null;
				}
			}

			// Stale destination entries are deleted even in newer-files-only mode.
			for (CloudEntry destPathX : destEntryLister.getStaleEntries())
			{
				destManager.deleteEntry(sDestDir, destPathX, bDestCompress, bDestEncrypt);
			}

		}
		finally
		{
			// The destination lister is closed last, after the source lister, on every exit path.
			destEntryLister.close();
		}

	}

	/**
	 * Convenience overload with bSuppressError false.
	 */
	public long deleteTree(String sSrcPath, String sSrcName) throws CloudException
	{
		return deleteTree(sSrcPath, sSrcName, false);
	}

	public long deleteTree(String sSrcPath, String sSrcName, boolean bSuppressError) throws CloudException
	{
		// Joins parent and name with this manager's separator before deleting.
		return deleteTree(joinPath(sSrcPath, sSrcName), bSuppressError);
	}

	public long deleteTree(String sSrcEntry) throws CloudException
	{
		return deleteTree(sSrcEntry, false);
	}

	/**
	 * Deletes depth first: files are queued as DeleteFileTasks, and subdirectories recurse, each
	 * waiting for its own tasks. The entry itself is queued last, then this call waits. The
	 * returned byte count sums the listed file sizes at the time they are queued.
	 */
	public long deleteTree(String sSrcEntry, boolean bSuppressError) throws CloudException
	{
		if (isDebug())
		{
			logger.logDebug("[" + "CloudManager" + ".deleteTree]" + " " + sSrcEntry);
		}

		// The task is registered as a logger listener so its isInterrupted can stop the walk
		// between children.
		DeleteTreeTask task = new DeleteTreeTask();

		logger.addListener(task);

		try
		{
			long bytes = 0L;

			String sep = getPathSeparator();

			String sFname = com.ixdaria.afc.util.PathUtil.getParent(sSrcEntry);

			String sDname = com.ixdaria.afc.util.PathUtil.getName(sSrcEntry);

			// When the listing is null, only the entry itself is queued for deletion.
			FolderIterator folderIt = listChildren(sSrcEntry);

			if (folderIt != null)
			{
				try
				{
					while (folderIt.hasNext())
					{
						if (task.isInterrupted())
						{
							throw new InterruptedCloudException("[" + "CloudManager" + ".deleteTree]" + " has been interrupted");
						}

						CloudEntry entry = (CloudEntry) folderIt.next();

						String entryName = entry.getName();

						// Avoids a doubled separator: "a/" plus "b" gives "a/b", and "a" plus "b"
						// gives "a/b" too.
						String sChildEntry = sSrcEntry.endsWith(sep) ? sSrcEntry + entryName : sSrcEntry + sep + entryName;

						if (entry.getType() == EntryType.DIRECTORY)
						{
							bytes += deleteTree(sChildEntry, bSuppressError);
						}
						else
						{
							if (isDebug())
							{
								logger.logDebug("[" + "CloudManager" + ".deleteTree]" + " Run DeleteFileTask of " + sChildEntry);
							}

							DeleteFileTask deleteTask = new DeleteFileTask(this, this, sSrcEntry, entryName);

							concurrencyManager.execute(deleteTask, sChildEntry);

							bytes += entry.getSize();
						}

					}

				}
				finally
				{
					folderIt.close();
				}

			}

			if (isDebug())
			{
				String sMsg = "[" + "CloudManager" + ".deleteTree]" + " Run DeleteFileTask of " + (sFname == null ? "" : sFname)
						+ (((sFname == null) || (sFname.equals(""))) ? "" : sep) + sDname;

				logger.logDebug(sMsg);
			}

			// Queued only after the children's deletions are queued, and after subdirectories have
			// already waited for their contents.
			DeleteFileTask deleteTask = new DeleteFileTask(this, this, sFname, sDname);

			concurrencyManager.execute(deleteTask, sSrcEntry);

			// The nested calls' waits and this one block until the queued deletions complete
			// before the byte total is returned.
			waitForTasks();

			return bytes;

		}
		catch (InterruptedException ie)
		{
			// InterruptedException is not declared, so it is wrapped as a CloudException with the
			// original kept as its cause.
			throw new CloudException("[" + "CloudManager" + ".deleteTree]" + " InterruptedException", ie);
		}
		finally
		{
			logger.removeListener(task);
		}

	}

	public InputStream openStream(String sEntryPath) throws CloudException
	{
		// Splits the path into parent and name for the two-argument getInputStream.
		return getInputStream(com.ixdaria.afc.util.PathUtil.getParent(sEntryPath), com.ixdaria.afc.util.PathUtil.getName(sEntryPath));
	}

	/**
	 * Wraps the raw stream as decrypt then decompress, which reverses getOutputStream's compress
	 * then encrypt. Encryption is applied only together with compression, so an uncompressed entry
	 * comes back raw whatever bEncrypted says.
	 */
	public InputStream getInputStream(String sEntryPath, boolean bCompressed, boolean bEncrypted, String sAESKey) throws CloudException
	{
		try
		{
			InputStream in = openStream(sEntryPath);

			try
			{
				if (bCompressed)
				{
					if (bEncrypted)
					{
						in = new DecryptingInputStream(in, sAESKey);
					}

					in = new DecompressingInputStream(in);
				}

				return in;

			}
			catch (IOException ex)
			{
				// Closes the raw stream when wrapping fails so it does not stay open, then
				// rethrows to the outer catch, which wraps the error with the path.
				in.close();

				throw ex;
			}
		}
		catch (IOException ex)
		{
			String sMsg = "[" + "CloudManager" + ".getInputStream]" + " Fail to open '" + sEntryPath + "'. Error='" + ex.getMessage()
					+ "'";

			throw new CloudException(sMsg, ex);
		}

	}

	/**
	 * gets an OutputStream to write data into the entry.
	 *
	 * @param sEntryPath
	 *            path of the entry
	 * @param lSize
	 *            the number of bytes to write
	 * @return an OutputStream to write data into the entry.
	 */
	public OutputStream getOutputStream(String sEntryPath, long lSize) throws CloudException
	{
		return openOutputStream(com.ixdaria.afc.util.PathUtil.getParent(sEntryPath), com.ixdaria.afc.util.PathUtil.getName(sEntryPath), lSize);
	}

	/**
	 * gets an OutputStream to write data into the entry.
	 *
	 * @param sEntryPath
	 *            path of the entry
	 * @param lSize
	 *            the number of bytes to write
	 * @param sMd5
	 * 			  the md5 hash code
	 * @return an OutputStream to write data into the entry.
	 */
	public OutputStream getOutputStream(String sEntryPath, long lSize, String sMd5) throws CloudException
	{
		return openOutputStream(com.ixdaria.afc.util.PathUtil.getParent(sEntryPath), com.ixdaria.afc.util.PathUtil.getName(sEntryPath), lSize, sMd5);
	}

	/**
	 * Default ignores bByBlock and opens the stream with the two-argument getOutputStream.
	 */
	public OutputStream openOutputStream(String sParentPath, String sName, boolean bByBlock) throws CloudException
	{
		return getOutputStream(sParentPath, sName);
	}

	public OutputStream openOutputStream(String sParentPath, String sName, long lSize) throws CloudException
	{
		// The size hint is dropped, and the byBlock variant is called with false.
		return openOutputStream(sParentPath, sName, false);
	}
	
	public boolean supportsAppend()
	{
		// Default answer is false.
		return false;
	}

	public OutputStream openOutputStream(String sParentPath, String sName, long lSize, String sMd5) throws CloudException
	{
		// The MD5 value is dropped, and the size-only variant is called.
		return openOutputStream(sParentPath, sName, lSize);
	}

	/**
	 * Data written here is compressed, then encrypted, then passed to the raw stream, the order
	 * getInputStream undoes. A wrapping failure closes the raw stream and becomes an IOException,
	 * and then a CloudException with the path. A CloudAbortException passes through unwrapped.
	 */
	public OutputStream getOutputStream(String sEntryPath, boolean bCompressed, boolean bEncrypted, String sAESKey, boolean bByBlock) throws CloudException
	{
		try
		{
			OutputStream out = openOutputStream(com.ixdaria.afc.util.PathUtil.getParent(sEntryPath), com.ixdaria.afc.util.PathUtil.getName(sEntryPath), bByBlock);

			try
			{
				if (bCompressed)
				{
					if (bEncrypted)
					{
						out = new EncryptingOutputStream(out, sAESKey);
					}

	                // Uses the entry's extension to choose the flag passed to
	                // CompressingOutputStream.
	                boolean compressMaxVer = shouldCompress(sEntryPath);
	                
					out = new CompressingOutputStream(out, compressMaxVer);
				}

				return out;

			}
			catch (Throwable ex)
			{
				out.close();

				throw new IOException(ex.getMessage(), ex);
			}
		}
		catch (CloudAbortException ex)
		{
			throw ex;
		}
		catch (IOException ex)
		{
			String sMsg = "[" + "CloudManager" + ".getOutputStream]" + " Fail to open '" + sEntryPath + "'. Error='" + ex.getMessage()
					+ "'";

			throw new CloudException(sMsg, ex);
		}

	}

	public boolean exists(String entryPath) throws CloudException
	{
		// These three helpers split a full path into parent and name for the two-argument checks.
		return entryExists(com.ixdaria.afc.util.PathUtil.getParent(entryPath), com.ixdaria.afc.util.PathUtil.getName(entryPath));
	}

	public boolean isDirectory(String entryPath) throws CloudException
	{
		return isDirectoryEntry(com.ixdaria.afc.util.PathUtil.getParent(entryPath), com.ixdaria.afc.util.PathUtil.getName(entryPath));
	}

	public boolean isFile(String entryPath) throws CloudException
	{
		return isFileEntry(com.ixdaria.afc.util.PathUtil.getParent(entryPath), com.ixdaria.afc.util.PathUtil.getName(entryPath));
	}

	/**
	 * A file is moved after clearing any target. A directory is rebuilt at the target, its
	 * children renamed one by one, and the source then removed. The result is true only if every
	 * child's rename returns true.
	 */
	public final boolean renameTo(String sFromFullPath, String sToFullPath) throws CloudException
	{
		if (!exists(sFromFullPath))
		{
			throw new CloudException("[" + "CloudManager" + ".renameTo]" + " sFromFullPath='" + sFromFullPath + "' does not exist");
		}

		if (!isDirectory(sFromFullPath))
		{
			if (exists(sToFullPath))
			{
				// An existing target is removed first, by deleteFile for a file or deleteTree for
				// a directory.
				if (!isDirectory(sToFullPath))
				{
					deleteFile(sToFullPath);
				}
				else
				{
					deleteTree(sToFullPath);
				}

				// Confirms the removal actually took effect before moving onto that path.
				if (exists(sToFullPath))
				{
					throw new CloudException("[" + "CloudManager" + ".renameTo]" + " sToFullPath='" + sToFullPath + "' should not exist");
				}
			}

			return moveEntry(com.ixdaria.afc.util.PathUtil.getParent(sFromFullPath), com.ixdaria.afc.util.PathUtil.getName(sFromFullPath),
					com.ixdaria.afc.util.PathUtil.getParent(sToFullPath), com.ixdaria.afc.util.PathUtil.getName(sToFullPath));
		}
		else
		{
			mkdirs(sToFullPath);

			boolean fResult = true;

			FolderIterator folderIt = listChildren(sFromFullPath);

			if (folderIt != null)
			{
				try
				{
					String sep = getPathSeparator();

					while (folderIt.hasNext())
					{
						String sFilename = ((CloudEntry) folderIt.next()).getName();

						String sSrcFullPath = sFromFullPath + sep + sFilename;

						String sDestFullPath = sToFullPath + sep + sFilename;

						// The non-short-circuit & still attempts every remaining child after a
						// failed rename.
						fResult = fResult & renameTo(sSrcFullPath, sDestFullPath);

					}

				}
				finally
				{
					folderIt.close();
				}

			}

			// The source directory is removed after its children are moved; the result of that
			// delete does not affect the returned value.
			deleteFile(sFromFullPath);

			return fResult;
		}

	}

	public final boolean deleteFile(String fileName) throws CloudException
	{
		return deleteFile(com.ixdaria.afc.util.PathUtil.getParent(fileName), com.ixdaria.afc.util.PathUtil.getName(fileName));
	}

	protected final boolean deleteEntry(String sParentPath, CloudEntry entry, boolean bCompressed, boolean bEncrypted)
			throws CloudException
	{
		// Deletes by the encoded name, so a compressed entry is found under its ".size.time.gz"
		// form.
		return deleteFile(buildEntryPath(sParentPath, entry, bCompressed, bEncrypted));
	}

	public long getSize(String sEntryPath) throws CloudException
	{
		return sizeOf(com.ixdaria.afc.util.PathUtil.getParent(sEntryPath), com.ixdaria.afc.util.PathUtil.getName(sEntryPath));
	}

	protected final long getEntrySize(String sParentPath, CloudEntry entry, boolean bCompressed, boolean bEncrypted)
			throws CloudException
	{
		long size = entry.getSize();

		// A size of -1 means unknown, so the storage is asked using the full encoded path.
		if (size != -1)
		{
			return size;
		}
		else
		{
			return getSize(buildEntryPath(sParentPath, entry, bCompressed, bEncrypted));
		}

	}

	public final void setTimestamp(String sEntryPath, long lModTime) throws CloudException
	{
		setLastModified(com.ixdaria.afc.util.PathUtil.getParent(sEntryPath), com.ixdaria.afc.util.PathUtil.getName(sEntryPath), lModTime);
	}

	protected final void setEntryTimestamp(String sParentPath, CloudEntry entry, long lModTime, boolean bCompressed,
			boolean bEncrypted) throws CloudException
	{
		// Updates the in-memory entry first, then the stored time at the entry's path.
		entry.setLastModified(lModTime);

		setTimestamp(buildEntryPath(sParentPath, entry, bCompressed, bEncrypted), lModTime);
	}

	public CloudEntry getEntry(String entryPath)
	{
		// Splits the path and looks the child up with any type, not as an existence-only check.
		return findEntry(com.ixdaria.afc.util.PathUtil.getParent(entryPath), com.ixdaria.afc.util.PathUtil.getName(entryPath), EntryType.UNKNOWN, false,
				false);
	}

	public CloudEntry getEntry(String parentPath, String fname)
	{
		return findEntry(parentPath, fname, EntryType.UNKNOWN, false, false);
	}


	protected boolean hasChildren(String parentPath)
	{
		// True only if the listing yields at least one entry; a null listing gives false, and the
		// iterator is always closed.
		FolderIterator it = listChildren(parentPath);

		if (it != null)
		{
			try
			{
				return it.hasNext();

			}
			finally
			{
				it.close();
			}

		}
		else
		{
			return false;
		}

	}

	public FolderIterator listChildren(String parentPath)
	{
		// Both listing flags are passed as false.
		return listFolder(parentPath, false, false);
	}

	/**
	 * Reverses buildEntryPath's compressed suffix. "report.pdf.1000.ff.gz" gives name
	 * "report.pdf", size 4096 and time 255, with compressed true and encrypted false. Every parsed
	 * entry is marked compressed, and only a ".cgz" ending marks it encrypted.
	 */
	public CloudEntry parseEntry(String sEntName) throws CloudException
	{
		// On a Mac, a ".DS_Store" entry has no encoded suffix and would fail to parse, so it is
		// returned as a plain file entry.
		if (EnvUtil.IS_MAC && ".DS_Store".equals(sEntName))
		{
			return new CloudEntry(".DS_Store", EntryType.FILE, 0, 0, -1, false, false);
		}

		boolean compressed = true;

		EntryType fsoType = EntryType.FILE;

		boolean encrypted = sEntName.endsWith(".cgz");

		// <name>.<FileSize>.<LastModified>.gz or .cgz

		int iLastDotIdx = sEntName.lastIndexOf(".");

		if (iLastDotIdx == -1)
		{
			String sMsg = "[" + "CloudManager" + ".parseZipName]" + " " + "sName '" + sEntName
					+ "' is not in correct format. (iLastDotIdx==-1)";

			throw new CloudException(sMsg);
		}

		// Each search starts just before the dot already found. A dot at index 0 makes the start
		// index -1, which finds nothing, so the name is rejected.
		int i2ndLastDotIdx = sEntName.lastIndexOf(".", iLastDotIdx - 1);

		if (i2ndLastDotIdx == -1)
		{
			String sMsg = "[" + "CloudManager" + ".parseZipName]" + " " + "sName '" + sEntName
					+ "' is not in correct format. (i2ndLastDotIdx==-1)";

			throw new CloudException(sMsg);
		}

		int i3rdLastDotIdx = sEntName.lastIndexOf(".", i2ndLastDotIdx - 1);

		if (i3rdLastDotIdx == -1)
		{
			String sMsg = "[" + "CloudManager" + ".parseZipName]" + " " + "sName '" + sEntName
					+ "' is not in correct format. (i3rdLastDotIdx==-1)";

			throw new CloudException(sMsg);
		}

		String sLastModified = sEntName.substring(i2ndLastDotIdx + 1, iLastDotIdx);

		long lastModified = -1;

		try
		{
			// The segment between the last two dots is the hex modification time; non-hex text
			// fails here.
			lastModified = Long.parseLong(sLastModified, 16);
		}
		catch (NumberFormatException e)
		{
			String sMsg = "[" + "CloudManager" + ".parseZipName]" + " " + "sName '" + sEntName
					+ "' is not in correct format." + " (NumberFormatException for sLastModified=" + sLastModified
					+ ")";

			throw new CloudException(sMsg);
		}

		String sFileSize = sEntName.substring(i3rdLastDotIdx + 1, i2ndLastDotIdx);

		long fileSize = -1;

		try
		{
			// The segment before that is the hex size, so "1000" gives 4096.
			fileSize = Long.parseLong(sFileSize, 16);
		}
		catch (NumberFormatException e)
		{
			String sMsg = "[" + "CloudManager" + ".parseZipName]" + " " + "sName '" + sEntName
					+ "' is not in correct format." + " (NumberFormatException for sFileSize=" + sFileSize + ")";

			throw new CloudException(sMsg);
		}

		// Everything before the third-last dot is the name, so dots inside the name, as in
		// "report.pdf", are kept.
		String name = sEntName.substring(0, i3rdLastDotIdx);

		return new CloudEntry(name, fsoType, lastModified, fileSize, -1, compressed, encrypted);
	}

	/**
	 * Compares the lower-cased path against each listed extension; a null or empty path returns
	 * false. Lower-casing with Locale.US makes the match case-insensitive regardless of the
	 * default locale.
	 */
	protected boolean shouldCompress(String name)
	{
        if (name == null || name.length() == 0) {
            return false;
        }

        name = name.toLowerCase(Locale.US);

        for (String ext: MAX_COMPRESSION_EXTENSIONS) {
            if (name.endsWith(ext)) {
                return true;
            }
        }

        return false;
    }

	public String getPathSeparator()
	{
		// Default separator, used by buildEntryPath, deleteTree and renameTo when they join names.
		return "/";
	}

	/**
	 * Both null gives null, and a blank message becomes "". An HTTP error with a non-zero status,
	 * such as 404, gives "msg (HTTP code 404 Not Found: detail)". Any other cause gives "msg,
	 * (IOException: detail)", and with no message only the bracketed part remains.
	 */
	protected static String formatErrorMessage(String sErrorMsg, Throwable cause)
	{
		if (sErrorMsg == null && cause == null)
		{
			return null;
		}

		if (sErrorMsg == null || "".equals(sErrorMsg.trim()))
		{
			sErrorMsg = "";
		}

		if (cause == null)
		{
			return sErrorMsg;
		}

		if (cause instanceof HttpStatusException)
		{

			HttpStatusException hse = (HttpStatusException) cause;

			if (hse.getStatusCode() != 0)
			{
				return (!"".equals(sErrorMsg) ? sErrorMsg + " " : "") + "(HTTP code " + hse.getStatusCode() + " " + hse.getStatusText()
						+ ": " + cause.getMessage() + ")";
			}

		}

		return (!"".equals(sErrorMsg) ? sErrorMsg + ", " : "") + "(" + cause.getClass().getSimpleName() + ": "
				+ cause.getMessage() + ")";
	}

	public void printDebug(String className, String methodName)
	{
		if (isDebug())
		{
			// Printed to standard output, not through the logger.
			System.out.println(Messages.format(className, methodName));
		}

	}

	/**
	 * The methodName argument is used as the message text, so the formatted error string is passed
	 * to printDebug in its methodName position.
	 */
	public void debugLog(String className, String methodName, Throwable cause)
	{
		if (isDebug())
		{
			printDebug(className, formatErrorMessage(methodName, cause));

			if (cause != null)
			{
				cause.printStackTrace();
			}

		}

	}

	protected abstract boolean isDebug();

	protected final String getSimpleClassName()
	{
		return getClass().getSimpleName();
	}

	@Override
	public String toString()
	{
		// toAbsolutePath("") returns the home path, or "" when none is set, giving for example
		// "name(/data)".
		return getConfig().getName() + "(" + toAbsolutePath("") + ")";
	}

	public CloudFileIteratorFactory getCryptoConfig()
	{
		// Default is null.
		return null;
	}

	public long getQuota() throws CloudException
	{
		// Long.MAX_VALUE stands for no known limit.
		return Long.MAX_VALUE;
	}

	/**
	 * A null path gives false, and an empty path counts as existing. An existing non-directory
	 * throws; otherwise the result comes from exists or mkdirs.
	 */
	public boolean ensureDirExistence(String sParentPath) throws CloudException
	{
		if (sParentPath == null)
		{
			return false;
		}
		else if ("".equals(sParentPath))
		{
			return true;
		}

		boolean fExists = exists(sParentPath);

		if (fExists)
		{
			CloudEntry existingEntry = getEntry(sParentPath);

			// A null entry is accepted here, so an existing path whose entry cannot be fetched
			// still counts as a directory.
			if (existingEntry != null && !existingEntry.getType().isDirectory())
			{
				throw new CloudException("[" + "CloudManager" + ".ensureDirExistence]"
						+ " The existing path is not a directory: " + sParentPath);
			}

		}
		else
		{
			fExists = mkdirs(sParentPath);
		}

		return fExists;
	}

	/** The filter of an index step that takes every name. */
	public static FileFilter emptyFilter()
	{
		// The pattern ".*" matches any name, and each call returns a new instance.
		return new FileFilter(false, false, "", ".*");
	}

	/** The transfer of an index step, named by what it moves. */
	public static TransferController controllerFor(String dataType)
	{
		// Each call returns a new controller for the given data type.
		return new TransferController(false, false, dataType);
	}
}
