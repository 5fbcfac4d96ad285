/*
 * Gives every storage backend one abstract interface: createManager maps a config object to a
 * concrete manager, and the base class builds paths, opens layered streams and runs folder-level
 * transfers on top of a small set of abstract primitives. Mirror, upload and single-file
 * operations share one pattern: reset the controller, add a listener to activeTasks, submit
 * TransferFileTask or DeleteFileTask work to the shared concurrency manager, wait for the session
 * and the controller's follow-up tasks, raise the controller's recorded error, and remove the
 * listener in finally. Static helpers walk exception cause chains and escape or decode names.
 */
package com.ixdaria.restore;

import com.ixdaria.afc.io.DiskFullException;
import com.ixdaria.afc.util.ConcurrencyManager;
import com.ixdaria.afc.util.StringUtil;
import com.backblaze.b2.client.exceptions.B2Exception;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringWriter;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.TimeZone;
import java.util.regex.Pattern;
import java.util.zip.CRC32;

import javax.net.ssl.SSLException;
import javax.net.ssl.SSLHandshakeException;

import lombok.SneakyThrows;

import org.apache.http.ConnectionClosedException;
import org.apache.http.HttpStatus;
import org.apache.http.MalformedChunkCodingException;
import org.apache.http.NoHttpResponseException;
import org.apache.http.conn.ConnectTimeoutException;

import com.ixdaria.backup.CloudConfig;
import com.ixdaria.backup.CloudSettings;
import com.ixdaria.backup.GDriveConfig;
import com.ixdaria.backup.HttpStatusException;
import com.ixdaria.backup.LocalDiskConfig;
import com.ixdaria.cloud.CloudCache;

/**
 * Encompassing logic to provide a common interface to different
 * cloud service providers and the local disk.
 */
public abstract class CloudManager implements CloudConstants
{
	/**
	 * Read once when the class loads; null when the property is unset. The static block below
	 * turns it into retryCount only if it parses as a positive int.
	 */
	public static final String retryProperty = System.getProperty("com.ixdaria.afc.cloud.cloudManager.retry");
	public static final String upperSleepLimitProperty = System.getProperty("com.ixdaria.afc.cloud.cloudManager.upperSleepLimit");
	/**
	 * The fixed US locale keeps day and month names in English whatever the default locale is, and
	 * the static block right after sets the zone to GMT, so a time formats the same on every host.
	 */
	public static final SimpleDateFormat httpDateFormat = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z", Locale.US);
	static
	{
		httpDateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
	}

	/**
	 * True when the general debug switch or any of the numbered flags is on. It sits above the
	 * static blocks because static initializers run in source order, and those blocks read it to
	 * decide whether to print parse failures and the chosen values.
	 */
	static final boolean debugEnabled = DebugSettings.ENABLED || CloudManager.DEBUG_1 || CloudManager.DEBUG_2 || CloudManager.DEBUG_3 || CloudManager.DEBUG_4 || CloudManager.DEBUG_5 || CloudManager.DEBUG_6 ||
		CloudManager.DEBUG_7 || CloudManager.DEBUG_8 || CloudManager.DEBUG_9 || CloudManager.DEBUG_10 || CloudManager.DEBUG_11 || CloudManager.DEBUG_12 || CloudManager.DEBUG_13 || CloudManager.DEBUG_14 ||
		CloudManager.DEBUG_15 || CloudManager.DEBUG_16 || CloudManager.DEBUG_17 || CloudManager.DEBUG_18 || CloudManager.DEBUG_19 || CloudManager.DEBUG_20 || CloudManager.DEBUG_21 || CloudManager.DEBUG_22 ||
		CloudManager.DEBUG_23 || CloudManager.DEBUG_24;

	/**
	 * Resume-mode counterparts of the two properties above, read at class load and parsed by the
	 * third static block.
	 */
	private static final String resumeRetryProperty = System.getProperty("com.ixdaria.afc.cloud.cloudManager.resume.retry");
	private static final String resumeUpperSleepLimitProperty = System.getProperty("com.ixdaria.afc.cloud.cloudManager.resume.upperSleepLimit");
	private static final SimpleDateFormat emptyDateFormat = new SimpleDateFormat("");
	private static final byte[] dummyContent = new byte [] {0};
	
	/**
	 * Defaults that the next static block may replace; both stay at 10 unless the matching
	 * property parses to an integer above zero. They are public and non-final, so code elsewhere
	 * can still change them at run time.
	 */
	public static int retryCount = 10;
	public static int upperSleepLimit = 10;

	/**
	 * Each property is applied only when it parses and is positive: "5" sets retryCount to 5,
	 * while "0", "-2" or "abc" leave it at 10. A parse failure is swallowed, its stack trace
	 * printed only when debugEnabled is set.
	 */
	static
	{
		if (retryProperty != null)
		{
			try
			{
				int n = Integer.parseInt(retryProperty);

				if (n > 0)
				{
					retryCount = n;
				}
			}
			catch (NumberFormatException e)
			{
				if (debugEnabled)
				{
					e.printStackTrace();
				}
			}
		}

		if (debugEnabled)
		{
			System.out.println("[CloudManager] iRetry: " + retryCount );
		}

		if (upperSleepLimitProperty != null)
		{
			try
			{
				int n = Integer.parseInt(upperSleepLimitProperty);

				if (n > 0)
				{
					upperSleepLimit = n;
				}
			}
			catch (NumberFormatException e)
			{
				if (debugEnabled)
				{
					e.printStackTrace();
				}
			}
		}

		if (debugEnabled)
		{
			System.out.println("[CloudManager] iUpperSleepLimit: " + upperSleepLimit );
		}
	}

	// Variables exclusive for resume mode
	static int resumeRetryCount = 10;
	/**
	 * Separate variables read from separate properties, so setting the resume properties leaves
	 * retryCount and upperSleepLimit as they are.
	 */
	static int resumeUpperSleepLimit = 10;

	/**
	 * Same rules as the block above, applied to the resume properties: a value takes effect only
	 * if it parses as an int greater than zero, and a bad value is ignored apart from an optional
	 * stack trace.
	 */
	static
	{
		if (resumeRetryProperty != null)
		{
			try
			{
				int n = Integer.parseInt(resumeRetryProperty);

				if (n > 0)
				{
					resumeRetryCount = n;
				}
			}
			catch (NumberFormatException e)
			{
				if (debugEnabled)
				{
					e.printStackTrace();
				}
			}
		}

		if (debugEnabled)
		{
			System.out.println("[CloudManager] iResumeRetry: " + resumeRetryCount );
		}

		if (resumeUpperSleepLimitProperty != null)
		{
			try
			{
				int n = Integer.parseInt(resumeUpperSleepLimitProperty);

				if (n > 0)
				{
					resumeUpperSleepLimit = n;
				}
			}
			catch (NumberFormatException e)
			{
				if (debugEnabled)
				{
					e.printStackTrace();
				}
			}
		}

		if (debugEnabled)
		{
			System.out.println("[CloudManager] iResumeUpperSleepLimit: " + resumeUpperSleepLimit );
		}
	}

	/**
	 * Disk-full kinds for isDiskFullError and findDiskFullCause; findCause tests them with
	 * isInstance, so subclasses of these exceptions match as well.
	 */
	private static final Class[] diskFullExceptionClasses = new Class [] { DiskFullException.class, CloudFullException.class, QuotaExceededException.class };
	final static Class[] fileExceptionClasses = new Class [] { CloudFileException.class };
	/**
	 * HTTP 401, 403 and 409, in the Integer form that findHttpStatusCause compares against with
	 * equals.
	 */
	final static Integer[] httpStatusCodesNoRetry = new Integer[] { HttpStatus.SC_UNAUTHORIZED, HttpStatus.SC_FORBIDDEN, HttpStatus.SC_CONFLICT };

	/**
	 * Base folder for this manager: the temporary database file is created in it, and the lazily
	 * built local disk manager is rooted at it.
	 */
	protected final File rootDir;

	/**
	 * Built on first use by getLocalDiskManager and reused after that; shutdown shuts it down only
	 * if it was ever built.
	 */
	protected LocalDiskManager localDiskManager;
	/**
	 * Shared pool that transfer and delete tasks are submitted to; waitForTasks returns at once
	 * when it is null.
	 */
	protected ConcurrencyManager concurrencyManager;

	protected CloudLogger logger;
	/**
	 * Used only as a listener host: each mirror, upload and single-file call adds its own listener
	 * here before starting and removes it in a finally block, so a listener never outlives the
	 * call that added it.
	 */
	protected final CloudLogger activeTasks = new CloudLogger();

	/**
	 * May be null, as create passes none; hasCloudAccess then reports false.
	 */
	protected com.ixdaria.afc.io.CloudRegistry cloudRegistry;

	/**
	 * Null for local disk managers; for every other manager the constructor opens it at tempDbFile
	 * and shutdown closes it after waiting for pending tasks.
	 */
	protected TempStorage tempStorage;
	protected File tempDbFile;

	/**
	 * Tri-state cache for isCloudImmutable: null means not yet checked, and it is set once a check
	 * returns without an exception. Being volatile, a value written under the lock is visible to
	 * readers on other threads.
	 */
	protected volatile Boolean immutableCache = null;
	
	/**
	 * Set at most once through setRetentionControl; while it is null, recycle and isRecycled
	 * report false and purgeRecycled returns null.
	 */
	protected RetentionControl retentionControl;

	// Holds reads to a bandwidth limit; null: no limit
	protected BandwidthThrottle throttle;
	
	/**
	 * Transport failures for isNetworkError; a throwable counts as a network error when it, or one
	 * of the causes findCause inspects, is an instance of any of these.
	 */
	protected static final Class[] networkExceptionClasses = new Class[] {
		ConnectTimeoutException.class,
		ConnectionClosedException.class,
		MalformedChunkCodingException.class,
		NoHttpResponseException.class,
		SocketException.class,
		SocketTimeoutException.class,
		SSLException.class,
		SSLHandshakeException.class,
		UnknownHostException.class
	};

	/**
	 * LinkedHashMap keeps insertion order, and applyReverseMap tries the entries in that order and
	 * takes the first match, so reordering the puts below can change how names decode.
	 */
	protected final static LinkedHashMap escapeMap; 
	/**
	 * Applied forward by decodeAllPathParts to each path part after the provider-specific
	 * decoding.
	 */
	protected final static LinkedHashMap unescapeMap; 

	// Initialize maps for escaping and unescaping of filenames
	static
	{
		// Keys are autoboxed Character values, so applyMap must look them up with a char, boxed
		// the same way; a String key would never match.
		escapeMap = new LinkedHashMap();
		escapeMap.put('\u00b6', new String(new char[] {}));
		escapeMap.put('/', new String(new char[] {}));
		escapeMap.put('\\', new String(new char[] {}));
		escapeMap.put(':', new String(new char[] {}));
		escapeMap.put('*', new String(new char[] {}));
		escapeMap.put('?', new String(new char[] {}));
		escapeMap.put('"', new String(new char[] {}));
		escapeMap.put('<', new String(new char[] {}));
		escapeMap.put('>', new String(new char[] {}));
		escapeMap.put('|', new String(new char[] {}));

		unescapeMap = new LinkedHashMap();
		unescapeMap.put('/', "");
		unescapeMap.put('\\', "");
		unescapeMap.put(':', "");
		unescapeMap.put('*', "");
		unescapeMap.put('?', "");
		unescapeMap.put('"', "%22");
		unescapeMap.put('<', "");
		unescapeMap.put('>', "");
		unescapeMap.put('|', "");
	}

	/**
	 * Stores the shared collaborators, then prepares temporary storage. The instanceof test works
	 * inside the base constructor because the object's runtime class is already the subclass. A
	 * SQLException while opening temporary storage becomes a CloudInitException, so no non-local
	 * manager is ever returned without its storage.
	 */
	protected CloudManager(File dir, ConcurrencyManager concurrencyManager, CloudLogger logger, com.ixdaria.afc.io.CloudRegistry cloudRegistry)
	{
		this.rootDir = dir;
		this.concurrencyManager = concurrencyManager;
		this.logger = logger;
		this.cloudRegistry = cloudRegistry;

		// File name examples: a local disk manager gets "LocalDiskManager-sqlite.tmp", any other
		// manager "CloudManagersqlite.tmp", both inside dir.
		String sTempDbPrefix = (this instanceof LocalDiskManager ? "LocalDiskManager-" : "CloudManager");
		tempDbFile = new File(dir, sTempDbPrefix + "sqlite.tmp");
		if (this instanceof LocalDiskManager)
		{
			tempStorage = null;
		}
		else
		{
			try
			{
				tempStorage = TempStorageFactory.create(tempDbFile);
			}
			catch (SQLException e)
			{
				String message = "[CloudManager.init] Failed to initialize temporary storage at " + tempDbFile;
				throw new CloudInitException(message, e);
			}
		}
	}

	/**
	 * How a cloud source of the given kind and path is named in messages.
	 */
	public static String getSourceLabel(String sourceType, String path)
	{
		// Trace: type "T" with path a\b gives T "/a/b". A null type contributes nothing, and a
		// null or empty path leaves the type alone, so (null, null) yields an empty string.
		return (sourceType == null ? "" : sourceType) + (path == null || path.length() == 0 ? "" : " \"" + toCloudPath(sourceType, path) + "\"");
	}

	/**
	 * A path of a cloud source in the cloud's own form: "/" separators, from its root.
	 */
	public static String toCloudPath(String sourceType, String path)
	{
		// Backslashes become "/" and a leading "/" is added when absent, so dir\f becomes "/dir/f"
		// and "/x" stays as it is. sourceType plays no part, and path must not be null.
		String p = path.replace('\\', '/');
		return p.startsWith("/") ? p : "/" + p;
	}

	/**
	 * The create chain fills defaults step by step: no settings here, then a fresh concurrency
	 * manager, then access-error support and immutability checks on, move-list mode off and backup
	 * mode on, ending in createManager.
	 */
	public static CloudManager createWithDefaults(CloudConfig config, File rootDir, CloudLogger logger, com.ixdaria.afc.io.CloudRegistry cloudRegistry, EncodingProperties encodingProperties)
	{
		return createWithSettings(config, rootDir, logger, cloudRegistry, encodingProperties, null);
	}

	public static CloudManager createWithSettings(CloudConfig config, File rootDir, CloudLogger logger, com.ixdaria.afc.io.CloudRegistry cloudRegistry, EncodingProperties encodingProperties, CloudSettings settings)
	{
		return createWithConcurrency(config, rootDir, newConcurrencyManager(), logger, cloudRegistry, encodingProperties, settings);
	}
	
	public static CloudManager createWithFlag(CloudConfig config, File rootDir, CloudLogger logger, com.ixdaria.afc.io.CloudRegistry cloudRegistry, EncodingProperties encodingProperties, CloudSettings settings, boolean isBackup)
	{
		// Like createWithSettings but lets the caller choose isBackup; the other flags are fixed
		// as in the default chain.
		return createManager(config, rootDir, newConcurrencyManager(), logger, cloudRegistry, encodingProperties, settings, true, true, false, isBackup);
	}

	public static CloudManager createWithConcurrency(CloudConfig config, File rootDir, ConcurrencyManager concurrencyManager, CloudLogger logger, com.ixdaria.afc.io.CloudRegistry cloudRegistry, EncodingProperties encodingProperties, CloudSettings settings)
	{
		return createWithFlags(config, rootDir, concurrencyManager, logger, cloudRegistry, encodingProperties, settings, true, true, false);
	}

	public static CloudManager createWithFlags(CloudConfig config, File rootDir, ConcurrencyManager concurrencyManager, CloudLogger logger, com.ixdaria.afc.io.CloudRegistry cloudRegistry, EncodingProperties encodingProperties, CloudSettings settings, boolean bEnableAccessErrorSupport, boolean bEnableImmutable, boolean bIsForMoveList)
	{
		return createManager(config, rootDir, concurrencyManager, logger, cloudRegistry, encodingProperties, settings, bEnableAccessErrorSupport, bEnableImmutable, bIsForMoveList, true);
	}

	@SneakyThrows
	public static CloudManager createManager(CloudConfig config, File rootDir, ConcurrencyManager concurrencyManager, CloudLogger logger, com.ixdaria.afc.io.CloudRegistry cloudRegistry, EncodingProperties encodingProperties, CloudSettings settings, boolean bEnableAccessErrorSupport, boolean bEnableImmutable, boolean bIsForMoveList, boolean isBackup)
	{
		if (config instanceof LocalDiskConfig)
		{
			// LOCAL_REGISTRY_ENABLED decides whether the local disk manager is handed the registry
			// at all.
			if (LOCAL_REGISTRY_ENABLED)
			{
				return new LocalDiskManager((LocalDiskConfig)config, rootDir, concurrencyManager, logger, cloudRegistry);
			}
			else
			{
				return new LocalDiskManager((LocalDiskConfig)config, rootDir, concurrencyManager, logger);
			}
		}
		else if (config instanceof GcsConfig)
		{
			return new GcsManager((GcsConfig)config, rootDir, concurrencyManager, logger, cloudRegistry, bEnableAccessErrorSupport, isBackup);
		}
		else if (config instanceof ObjectStoreConfig)
		{
			return new ObjectStoreManager((ObjectStoreConfig)config, rootDir, concurrencyManager, logger, cloudRegistry, bEnableAccessErrorSupport, bEnableImmutable, isBackup);
		}
		else if (config instanceof CtyunConfig)
		{
			return new CtyunManager((CtyunConfig)config, rootDir, concurrencyManager, logger, cloudRegistry, bEnableAccessErrorSupport, bEnableImmutable, isBackup);
		}
		else if (config instanceof CompatibleStoreConfig)
		{
			return new CompatibleStoreManager((CompatibleStoreConfig)config, rootDir, concurrencyManager, logger, cloudRegistry, bEnableAccessErrorSupport, bEnableImmutable, isBackup);
		}
		else if (config instanceof AliyunConfig)
		{
			return new AliyunManager((AliyunConfig)config, rootDir, concurrencyManager, logger, cloudRegistry, bEnableAccessErrorSupport, isBackup);
		}
		else if (config instanceof BlobStoreConfig)
		{
			return new BlobStoreManager((BlobStoreConfig)config, rootDir, concurrencyManager, logger, cloudRegistry, bEnableAccessErrorSupport, isBackup);
		}
		else if (config instanceof WasabiConfig)
		{
			return new WasabiManager((WasabiConfig)config, rootDir, concurrencyManager, logger, cloudRegistry, bEnableAccessErrorSupport, bEnableImmutable, isBackup);
		}
		else if (config instanceof CompatibleStoreAltConfig)
		{
			return new CompatibleStoreManager((CompatibleStoreAltConfig)config, rootDir, concurrencyManager, logger, cloudRegistry, bEnableAccessErrorSupport, bEnableImmutable, isBackup);
		}
		else if (config instanceof WebStoreConfig)
		{
			return new WebStoreManager((WebStoreConfig)config, rootDir, concurrencyManager, logger, cloudRegistry, isBackup);
		}
		else if (config instanceof GatewayStoreConfig)
		{
			return new GatewayStoreManager((GatewayStoreConfig)config, rootDir, concurrencyManager, logger, cloudRegistry, isBackup);
		}
		else if (config instanceof FileStoreConfig)
		{
			return new FileStoreManager((FileStoreConfig)config, rootDir, concurrencyManager, logger, cloudRegistry, isBackup);
		}
		else if (config instanceof DriveStoreConfig)
		{
			return new DriveStoreManager((DriveStoreConfig)config, rootDir, concurrencyManager, logger, cloudRegistry, bIsForMoveList, isBackup);
		}
		else if (config instanceof ContainerStoreConfig)
		{
			return new ContainerStoreManager((ContainerStoreConfig)config, rootDir, concurrencyManager, logger, cloudRegistry, bEnableAccessErrorSupport, isBackup);
		}
		else if (config instanceof GDriveConfig)
		{
			return new GDriveManager((GDriveConfig)config, rootDir, concurrencyManager, logger, cloudRegistry, bIsForMoveList, isBackup);
		}
		else if (config instanceof MailboxStoreConfig)
		{
			return new MailboxStoreManager((MailboxStoreConfig)config, rootDir, concurrencyManager, logger, cloudRegistry, isBackup);
		}
		else if (config instanceof SiteStoreConfig)
		{
			return new SiteStoreManager((SiteStoreConfig)config, rootDir, concurrencyManager, logger, cloudRegistry, isBackup);
		}
		else if (config instanceof RegionStoreConfig)
		{
			return new RegionStoreManager((RegionStoreConfig)config, rootDir, concurrencyManager, logger, cloudRegistry, bEnableAccessErrorSupport, isBackup);
		}
		else if (config instanceof TeamStoreConfig)
		{
			return new TeamStoreManager((TeamStoreConfig)config, rootDir, concurrencyManager, logger, cloudRegistry, isBackup);
		}
		else if (config instanceof ServerStoreConfig)
		{
			return new ServerStoreManager((ServerStoreConfig)config, rootDir, concurrencyManager, logger, cloudRegistry, settings, encodingProperties, isBackup);
		}
		else if (config instanceof RemoteStoreConfig)
		{
			return new RemoteStoreManager((RemoteStoreConfig)config, rootDir, concurrencyManager, logger, cloudRegistry, settings);
		}
		else if (config instanceof AccountStoreConfig)
		{
			return new AccountStoreManager((AccountStoreConfig)config, rootDir, concurrencyManager, logger, cloudRegistry, bIsForMoveList);
		}
		else if (config instanceof PersonalStoreConfig)
		{
			return new PersonalStoreManager((PersonalStoreConfig)config, rootDir, concurrencyManager, logger, cloudRegistry, isBackup);
		}
		else if (config instanceof Office365Config)
		{
			return new Office365Account((Office365Config)config, rootDir, concurrencyManager, logger, cloudRegistry, isBackup);
		}
		else if (config instanceof com.ixdaria.backup.FtpConfig || config instanceof com.ixdaria.backup.SftpConfig || config instanceof com.ixdaria.backup.S3Config
			|| config instanceof com.ixdaria.backup.SwiftConfig || config instanceof com.ixdaria.backup.OssConfig || config instanceof com.ixdaria.cloud.CloudDriveConfig)
		{
			// Several config types share one manager, which receives the config uncast and without
			// the access-error, immutability or backup flags.
			return new StorageServiceManager(config, rootDir, concurrencyManager, logger, cloudRegistry);
		}
		else
		{
			throw new UnsupportedCloudException(config);
		}
	}

	/**
	 * 008's form: the manager of the storage the access info names, its reads held to the throttle
	 * (null: no limit), a reading manager (read) made as for a restore. Its events go to its logger
	 * as with every manager here; the multicaster, class conversion, dialog manager and login
	 * checks of 008's managers have no counterpart in this copy.
	 */
	public static CloudManager create(AccessInfo auth, File rootDir, ConcurrencyManager concurrencyManager, EventMulticaster events, BandwidthThrottle throttle, Object classConversion, Object dialogManager,
			boolean bEnsureTopDirExistence, boolean bVerifyBucketLocation, boolean bEnableHTTPCompression, boolean read)
	{
		// Maps the access info's storage through createManager with no registry, encoding
		// properties or settings, a new logger, and isBackup set to the opposite of read. The
		// throttle is set after construction, so it governs openInput calls made from then on.
		CloudManager manager = createManager(auth.getStorage(), rootDir, concurrencyManager, new CloudLogger(), null, null, null, true, true, false, !read);
		manager.throttle = throttle;
		return manager;
	}

	public abstract TableIterator list(String sDir, boolean bIncludeFile, boolean bIncludeDir, boolean bRecursive, String sStartName, ListOption listOption);

	public abstract FileEntry2 getEntry(String sPath, String sName, FileSystemObjectType entryType, boolean bCheckModified, boolean bCheckSize) throws EntryLookupException;

	public static ConcurrencyManager newConcurrencyManager()
	{
		// Every call returns a new manager, so managers built by the factory methods that call
		// this share no tasks with one another.
		return new ConcurrencyManager(4);
	}
	
	public static String encodeCertificate(X509Certificate cert) throws CertificateEncodingException
	{
		// getEncoded gives the certificate's encoded bytes, turned into text by Base64Codec;
		// decodeCertificate reads that text back.
		return Base64Codec.encode(cert.getEncoded());
	}

	public static X509Certificate decodeCertificate(String sValue) throws CertificateException
	{
		CertificateFactory factory = CertificateFactory.getInstance("");

		// The text must be what encodeCertificate produced; the parsed certificate is then cast to
		// X509Certificate.
		byte[] rawData = Base64Codec.decode(sValue);

		return (X509Certificate)factory.generateCertificate(new ByteArrayInputStream(rawData));
	}

	/**
	 * Cases: both arguments null give null; a null or blank message becomes empty; with no
	 * throwable the message is returned alone. An HttpStatusException with a non-zero code gives,
	 * e.g., "Upload failed (HTTP code 404 Not Found: no such key)"; any other throwable gives
	 * "Upload failed, (IOException: reset)", or only the parenthesised part when the message is
	 * empty.
	 */
	protected static String formatErrorMessage(String sMessage, Throwable t)
	{
		if (sMessage == null && t == null)
		{
			return null;
		}

		if (sMessage == null || "".equals(sMessage.trim()))
		{
			sMessage = "";
		}

		if (t == null)
		{
			return sMessage;
		}

		if (t instanceof HttpStatusException)
		{
			HttpStatusException hse = (HttpStatusException)t;
			if (hse.getStatusCode() != 0)
			{
				return (!"".equals(sMessage) ? sMessage + " " : "") + "(HTTP code " + hse.getStatusCode() + " " + hse.getStatusText() + ": " + t.getMessage() + ")";
			}
		}

		return (!"".equals(sMessage) ? sMessage + ", " : "") + "(" + t.getClass().getSimpleName() + ": " + t.getMessage() + ")";
	}

	public abstract CloudConfig getConfig();

	public abstract Object writeSegment(Segment segment, int cloudBlockAlignmentInBytes, int cloudBufferSizeInBytes, int nSegmentRetryTimes, boolean bIsCompressed, byte[] bytes, int length, ProcessDataOption processDataOption, SegmentContext widn) throws IOException;

	/**
	 * Hook called after a segment write; the base version does nothing, and an override may throw
	 * CloudInterruptedException to stop the caller.
	 */
	public void afterSegment(ProcessDataOption processDataOpt, SegmentContext widn, int nLeftOffset) throws CloudInterruptedException
	{
		// Does nothing by default.
	}

	public TempStorage getTempStorage()
	{
		return tempStorage;
	}

	public File getTempDbFile()
	{
		return tempDbFile;
	}

	public ConcurrencyManager getConcurrencyManager()
	{
		return concurrencyManager;
	}

	public com.ixdaria.afc.io.CloudRegistry getCloudRegistry()
	{
		return cloudRegistry;
	}

	/**
	 * Built on the first call with a fresh LocalDiskConfig, this manager's rootDir, logger and
	 * registry, and its own concurrency manager, so its tasks are waited for separately from this
	 * manager's; later calls return the same instance.
	 */
	public LocalDiskManager getLocalDiskManager()
	{
		if (localDiskManager == null)
		{
			if (LOCAL_REGISTRY_ENABLED)
			{
				localDiskManager = new LocalDiskManager(new LocalDiskConfig(), rootDir, newConcurrencyManager(), logger, cloudRegistry);
			}
			else
			{
				localDiskManager = new LocalDiskManager(new LocalDiskConfig(), rootDir, newConcurrencyManager(), logger);
			}
		}

		return localDiskManager;
	}

	public CloudLogger getLogger()
	{
		return logger;
	}

	/**
	 * Order matters: pending tasks are waited for first, so work still running finishes before the
	 * temporary storage and the local disk manager are closed. Failures are logged, not thrown; an
	 * InterruptedException from the wait skips both closing steps, since they follow it in the
	 * same try block. Synchronized on this, like waitForTasks and isCloudImmutable.
	 */
	public synchronized void shutdown()
	{
		if (isDebug())
		{
			logger.debug("[CloudManager.shutdown] Start to shutdown CloudManager ...");
		}

		try
		{
			waitForTasks();

			if (tempStorage != null)
			{
				tempStorage.close();
			}

			if (localDiskManager != null)
			{
				localDiskManager.shutdown();
			}
		}
		catch (SQLException e)
		{
			String sInvalidTableErrorMsg = "[CloudManager.shutdown] Failed to close temporary table '" + tempDbFile + "' . Error=" + e.getMessage();
			logger.error(sInvalidTableErrorMsg);
		}
		catch (InterruptedException e)
		{
			String sErrorMsg = "[CloudManager.shutdown] Failed to wait for all tasks to be shut down. Error=" + e.getMessage();
			logger.error(sErrorMsg);
		}

		if (isDebug())
		{
			logger.debug("[CloudManager.shutdown] All tasks in ConcurrencyManager completed.");
		}
	}

	/**
	 * Synchronized on this, so it cannot overlap shutdown or another waitForTasks call on the same
	 * manager; with no concurrency manager there is nothing to wait for.
	 */
	public synchronized void waitForTasks() throws InterruptedException
	{
		if (concurrencyManager == null)
		{
			return;
		}

		concurrencyManager.waitForAll(this);
	}

	public String resolvePath(String sPath, String sSubPath)
	{
		// Trace: with root path "r", resolvePath("a", "b") normalizes "a" to "r/a" and then joins
		// "b", giving "r/a/b" when the separator is "/" and the FILE entry joinPath builds is not
		// compressed.
		return joinPath(normalizePath(sPath), sSubPath);
	}

	/**
	 * Puts a path under the configured root: with no root the path is returned unchanged, null
	 * included; with a root, a non-empty path is joined below it, and a null or empty path yields
	 * the root itself.
	 */
	public String normalizePath(String sPath)
	{
		String finalPath = null;
		String rootPath = getConfig().getRootPath();

		if ((rootPath == null) || (rootPath.length() == 0))
		{
			finalPath = sPath;
		}
		else if ((sPath != null) && (sPath.length() != 0))
		{
			finalPath = joinPath(rootPath, sPath);
		}
		else
		{
			finalPath = rootPath;
		}

		return finalPath;
	}

	public String joinPath(String parent, String child)
	{
		// Wraps the child in a FILE entry so plain names take the same entryPath and buildPath
		// route as listed entries; an override of buildPath or buildFileName changes both.
		return entryPath(parent, new FileEntry2(child, FileSystemObjectType.FILE));
	}

	public String entryPath(String parent, FileEntry2 entry)
	{
		// The entry's size, time and flags reach buildFileName, so a compressed entry's path
		// carries the formatted name, not the bare one.
		return buildPath(parent, entry.getName(), entry.getSize(), entry.getLastModified(), entry.isCompressed(), entry.isEncrypted());
	}

	protected String buildPath(String parent, String fileName, long fileSize, long lastModified, boolean isCompressed, boolean isEncrypted)
	{
		// Uses the manager's own separator; the overload below takes one explicitly.
		return buildPath(parent, fileName, fileSize, lastModified, isCompressed, isEncrypted, getPathSeparator());
	}

	protected String buildPath(String parent, String fileName, long fileSize, long lastModified, boolean isCompressed, boolean isEncrypted, String separator)
	{
		// Trailing "/" is trimmed from the parent before one separator is added, so "a/b/" plus
		// "c" gives "a/b/c". A three-character drive root such as C:\ gets no extra separator,
		// giving C:\x; a null or empty parent yields the file name alone.
		StringBuffer pathBuffer = new StringBuffer(1024);

		if ((parent != null) && (!"".equals(parent)))
		{
			pathBuffer.append(StringUtil.trimTrailing(parent, "/"));

			boolean isWindowsDir = parent.endsWith(":\\") && (parent.length() == 3);

			if (!isWindowsDir)
			{
				pathBuffer.append(separator);
			}
		}

		pathBuffer.append(buildFileName(fileName, fileSize, lastModified, isCompressed, isEncrypted));

		return pathBuffer.toString();
	}

	protected String buildFileName(String fileName, long fileSize, long lastModified, boolean isCompressed, boolean isEncrypted)
	{
		// Overridable name step between buildPath and the static formatFileName.
		return formatFileName(fileName, fileSize, lastModified, isCompressed, isEncrypted);
	}
	
	public static String formatFileName(String fileName, long fileSize, long lastModified, boolean isCompressed, boolean isEncrypted)
	{
		// An uncompressed name is returned unchanged. A compressed one gets the size and then the
		// time in lower-case hex, each after a dot, followed by a suffix chosen by isEncrypted:
		// "doc" with size 255 and time 4096 becomes "doc.ff.1000" plus that suffix. parseZipName
		// reads the two hex fields back.
		StringBuffer nameBuffer = new StringBuffer(1024);
		nameBuffer.append(fileName);
		if ( ! isCompressed)
		{
			return nameBuffer.toString();
		}
				
		nameBuffer.append(".");
		nameBuffer.append(Long.toHexString(fileSize));
		nameBuffer.append(".");
		nameBuffer.append(Long.toHexString(lastModified));

		if (isEncrypted)
		{
			nameBuffer.append("");
		}
		else
		{
			nameBuffer.append("");
		}

		return nameBuffer.toString();
	}

	public static TransferProgress newTransferSession()
	{
		return new TransferProgress();
	}

	public static TransferFileController newCancelFlag(String sTransferId)
	{
		return new TransferFileController(sTransferId);
	}

	public long mirrorUp(String srcDir, String destDir, boolean bSetModTimeAndSize, boolean bSetSourceFileName, boolean bConvertZipName, boolean bRecursive) throws CloudAccessException, InterruptedException
	{
		return mirrorUp(srcDir, destDir, bSetModTimeAndSize, bSetSourceFileName, bConvertZipName, bRecursive, false);
	}

	public long mirrorUp(String srcDir, String destDir, boolean bSetModTimeAndSize, boolean bSetSourceFileName, boolean bConvertZipName, boolean bRecursive, boolean bFilterOutUnauthorizedFiles) throws CloudAccessException, InterruptedException
	{
    	return mirrorUp(srcDir, destDir, bSetModTimeAndSize, bSetSourceFileName, bConvertZipName, bRecursive, null, bFilterOutUnauthorizedFiles);
	}

	public long mirrorUp(String srcDir, String destDir, boolean bSetModTimeAndSize, boolean bSetSourceFileName, boolean bConvertZipName, boolean bRecursive, String restoreFolderAbsolutePath, boolean bFilterOutUnauthorizedFiles) throws CloudAccessException, InterruptedException
	{
    	// Builds a fresh progress object and a controller labelled with both folders, then runs
    	// the full overload.
    	return mirrorUp(newTransferSession(), newCancelFlag("MirrorUp from '" + srcDir + "" + destDir + "'"), srcDir, destDir, bSetModTimeAndSize, bSetSourceFileName, bConvertZipName, bRecursive, restoreFolderAbsolutePath, bFilterOutUnauthorizedFiles);
	}

	public long mirrorUp(TransferProgress session, String srcDir, String destDir, boolean bSetModTimeAndSize, boolean bSetSourceFileName, boolean bConvertZipName, boolean bRecursive) throws CloudAccessException, InterruptedException
	{
		return mirrorUp(session, srcDir, destDir, bSetModTimeAndSize, bSetSourceFileName, bConvertZipName, bRecursive, null);
	}

	public long mirrorUp(TransferProgress session, TransferFileController cancelFlag, String srcDir, String destDir, boolean bSetModTimeAndSize, boolean bSetSourceFileName, boolean bConvertZipName, boolean bRecursive) throws CloudAccessException, InterruptedException
	{
		return mirrorUp(session, cancelFlag, srcDir, destDir, bSetModTimeAndSize, bSetSourceFileName, bConvertZipName, bRecursive, null);
	}

	public long mirrorUp(TransferProgress session, String srcDir, String destDir, boolean bSetModTimeAndSize, boolean bSetSourceFileName, boolean bConvertZipName, boolean bRecursive, String restoreFolderAbsolutePath) throws CloudAccessException, InterruptedException
	{
    	return mirrorUp(session, newCancelFlag("MirrorUp from '" + srcDir + "" + destDir + "'"), srcDir, destDir, bSetModTimeAndSize, bSetSourceFileName, bConvertZipName, bRecursive, restoreFolderAbsolutePath, false);
	}
	
	public long mirrorUp(TransferProgress session, TransferFileController cancelFlag, String srcDir, String destDir, boolean bSetModTimeAndSize, boolean bSetSourceFileName, boolean bConvertZipName, boolean bRecursive, String restoreFolderAbsolutePath) throws CloudAccessException, InterruptedException
	{
    	return mirrorUp(session, cancelFlag, srcDir, destDir, bSetModTimeAndSize, bSetSourceFileName, bConvertZipName, bRecursive, restoreFolderAbsolutePath, false);
	}

	public long mirrorUp(TransferProgress session, TransferFileController cancelFlag, String srcDir, String destDir, boolean bSetModTimeAndSize, boolean bSetSourceFileName, boolean bConvertZipName, boolean bRecursive, String restoreFolderAbsolutePath, boolean bFilterOutUnauthorizedFiles) throws CloudAccessException, InterruptedException
	{
		// Local disk is the source and this manager the destination. The controller is reset
		// before use, and the listener added here is removed in finally whether or not the mirror
		// succeeds.
		TransferSession sessionIn = new TransferSession(getLocalDiskManager(), this, session);

		cancelFlag.reset();
		MirrorUpListener tl = new MirrorUpListener(this, cancelFlag);
		activeTasks.addListener(tl);

		try
		{
			mirrorDir(sessionIn, srcDir, false, false, destDir, bSetModTimeAndSize, bSetSourceFileName, restoreFolderAbsolutePath, true, cancelFlag, bConvertZipName, bRecursive, bFilterOutUnauthorizedFiles);

			// mirrorDir only submits tasks; these two waits let the submitted transfers and the
			// controller's follow-up tasks finish before the recorded error is checked, so a
			// failure in any task surfaces here as TransferFailedException.
			sessionIn.waitForCompletion(concurrencyManager);
			cancelFlag.runTasks(sessionIn, concurrencyManager);

			if (cancelFlag.error != null)
			{
				String sMessage = StackTraces.format("CloudManager.mirrorUp", "Failed to mirror directory. Reason = \"" + cancelFlag.error.cause.getMessage() + "\"");
				throw new TransferFailedException(sMessage, cancelFlag.error.cause);
			}
		}
		finally
		{
			activeTasks.removeListener(tl);
		}

		// Bytes the session counted, read after every task has finished.
		return sessionIn.getTransferredBytes();
	}

	public long mirrorDown(TransferProgress session, TransferFileController cancelFlag, String srcDir, boolean bListSource, boolean bListDest, String destDir, boolean bPreserveSourceAttributes, boolean bPreserveCreateTime) throws CloudAccessException, InterruptedException
	{
		return mirrorDown(session, cancelFlag, srcDir, bListSource, bListDest, destDir, bPreserveSourceAttributes, bPreserveCreateTime, null);
	}

	public long mirrorDown(TransferProgress session, TransferFileController cancelFlag, String srcDir, boolean bListSource, boolean bListDest, String destDir, boolean bPreserveSourceAttributes, boolean bPreserveCreateTime, String restoreFolderAbsolutePath) throws CloudAccessException, InterruptedException
	{
		return mirrorDown(session, cancelFlag, srcDir, bListSource, bListDest, destDir, bPreserveSourceAttributes, bPreserveCreateTime, restoreFolderAbsolutePath, false);
	}
	
	public long mirrorDown(TransferProgress session, TransferFileController cancelFlag, String srcDir, boolean bListSource, boolean bListDest, String destDir, boolean bPreserveSourceAttributes, boolean bPreserveCreateTime, String restoreFolderAbsolutePath, boolean bFilterOutUnauthorizedFiles) throws CloudAccessException, InterruptedException
	{
		return mirrorDown(session, cancelFlag, srcDir, bListSource, bListDest, destDir, bPreserveSourceAttributes, bPreserveCreateTime, restoreFolderAbsolutePath, bFilterOutUnauthorizedFiles, null);
	}

	public long mirrorDown(TransferProgress session, TransferFileController cancelFlag, String srcDir, boolean bListSource, boolean bListDest, String destDir, boolean bPreserveSourceAttributes, boolean bPreserveCreateTime, String restoreFolderAbsolutePath, boolean bFilterOutUnauthorizedFiles, ListOption listOption) throws CloudAccessException, InterruptedException
	{
		// The reverse of mirrorUp: this manager is the source and local disk the destination, with
		// the same reset, listen, wait and error steps.
		TransferSession sessionIn = new TransferSession(this, getLocalDiskManager(), session);
		cancelFlag.reset();
		MirrorDownListener listener = new MirrorDownListener(this, cancelFlag);
		activeTasks.addListener(listener);
		try
		{
			mirrorDir(sessionIn, srcDir, bListSource, bListDest, destDir, false, false, restoreFolderAbsolutePath, false, cancelFlag, bPreserveSourceAttributes, bPreserveCreateTime, bFilterOutUnauthorizedFiles, listOption);

			sessionIn.waitForCompletion(concurrencyManager);
			cancelFlag.runTasks(sessionIn, concurrencyManager);

			if (cancelFlag.error != null)
			{
				String sMessage = StackTraces.format("CloudManager.mirrorDown", "Failed to mirror directory. Reason = \"" + cancelFlag.error.cause.getMessage() + "\"");
				throw new TransferFailedException(sMessage, cancelFlag.error.cause);
			}
		}
		finally
		{
			activeTasks.removeListener(listener);
		}

		return sessionIn.getTransferredBytes();
	}

	public File getRootDir()
	{
		return rootDir;
	}

	private static FileEntry2 applyFlags(FileEntry2 entry, boolean bCompressed, boolean bEncrypted)
	{
		// Changes a copy so the entry from the listing keeps its own flags; each setter runs only
		// when the value differs.
		FileEntry2 clone = entry.copy();

		if (clone.isCompressed() != bCompressed)
		{
			clone.setCompressed(bCompressed);
		}

		if (clone.isEncrypted() != bEncrypted)
		{
			clone.setEncrypted(bEncrypted);
		}

		return clone;
	}

	private long transferFile(CloudManager cmSrc, String sSrcParent, FileEntry2 srcEntry, boolean bPreserveSourceAttributes, boolean bSetSourceFileName, CloudManager cmDest, String sDestParent, FileEntry2 destEntry, boolean bCreateDestPath, boolean bRecursive, String restoreFolderAbsolutePath, boolean bFilterOutUnauthorizedFiles, boolean bConvertZipName, TransferFileController cancelFlag) throws IOException
	{
		// Copies one file between two managers. The source path comes from cmSrc's entryPath, the
		// destination path from this manager's entryPath, and the output is opened through
		// openOutputFrom on cmDest.
		String sSrcName = srcEntry.getName();
		String sDestName = destEntry.getName();
		if (isDebug())
		{
			String msg = "[CloudManager.transfer] cmSrc=" + cmSrc + ", sSrcParent=" + sSrcParent + ", sSrcName=" + sSrcName + ", cmDest=" + cmDest + ", sDestParent=" + sDestParent + ", sDestName=" + sDestName;
			logger.debug(msg);
		}

		long bytesTransferred = 0;
		long startTime = System.currentTimeMillis();
		String sFullSrcPath = cmSrc.entryPath(sSrcParent, srcEntry);
		logger.setCurrentFile(sFullSrcPath);
		String sSrcRestoreFolderAbsolutePath = null;
		// Key selection: when bSetSourceFileName is set the source side uses
		// restoreFolderAbsolutePath, or the configured encryption key if that is null; bRecursive
		// does the same for the destination side; an unset flag leaves the value null.
		if (bSetSourceFileName)
		{
			if (restoreFolderAbsolutePath == null)
			{
				sSrcRestoreFolderAbsolutePath = getConfig().getEncryptionKey();
			}
			else
			{
				sSrcRestoreFolderAbsolutePath = restoreFolderAbsolutePath;
			}
		}
		String sDestRestoreFolderAbsolutePath = null;
		if (bRecursive)
		{
			if (restoreFolderAbsolutePath == null)
			{
				sDestRestoreFolderAbsolutePath = getConfig().getEncryptionKey();
			}
			else
			{
				sDestRestoreFolderAbsolutePath = restoreFolderAbsolutePath;
			}
		}
		String sFullDestPath = entryPath(sDestParent, destEntry);
		// A size-adjust task registered on the controller under the full source path, if any, is
		// attached when the input is opened.
		SizeAdjustTask sizeAdjustSubTask = (SizeAdjustTask) cancelFlag.get(sFullSrcPath);
		ChecksumTracker checksumTracker = null;

		IOException outExcept = null;

		// The input is opened before the output, and the nested finally blocks close the output
		// first and the input last; if opening the output throws, the input is still closed.
		InputStream in = cmSrc.openStream(sFullSrcPath, bPreserveSourceAttributes, bSetSourceFileName, false, sSrcRestoreFolderAbsolutePath, cancelFlag, sizeAdjustSubTask);
		try
		{
			OutputStream out = openOutputFrom(cmDest, sFullDestPath, bCreateDestPath, bRecursive, sDestRestoreFolderAbsolutePath, destEntry.getSize(), bFilterOutUnauthorizedFiles, true, true, bConvertZipName, checksumTracker);
			try
			{
				// Only a local-to-local copy has its output wrapped in a LoggingOutputStream.
				if ((cmSrc instanceof LocalDiskManager) && (cmDest instanceof LocalDiskManager))
				{
					out = new LoggingOutputStream(out, logger);
				}

				bytesTransferred = copyStream(in, out);
			}
			catch (IOException e)
			{
				outExcept = e;
				throw e;
			}
			finally
			{
				// On a failed copy to a StagedUploadManager, the staged data for this path is
				// removed before the stream is closed.
				if ((outExcept != null) && (cmDest instanceof StagedUploadManager))
				{
					((StagedUploadManager)cmDest).removeStaged(sFullDestPath);
				}

				out.close();
			}
		}
		finally
		{
			in.close();
		}

		if (isDebug())
		{
			// Rate in the debug line: bytes are integer-divided by 1024 before dividing by
			// seconds, e.g. 2,097,152 bytes in 2.0 s logs 2048 / 2.0 = 1024.
			double diffInSeconds = (System.currentTimeMillis() - startTime) / 1000D;
			String msg = "[CloudManager.transfer] cmSrc=" + cmSrc + ", sSrcParent=" + sSrcParent + ", sSrcName=" + sSrcName + ", cmDest=" + cmDest + ", sDestParent=" + sDestParent
					+ ", sDestName=" + sDestName + " " + bytesTransferred + " # of bytes transfer completed in " + diffInSeconds + " seconds."
					+ (bytesTransferred > 0 ? " (" + NumberFormat.getInstance().format((bytesTransferred / 1024) / diffInSeconds) + "" : "");
			logger.debug(msg);
		}

		return bytesTransferred;
	}

	/**
	 * Copies the input stream to the output stream without flushing.
	 */
	private long copyStream(InputStream in, OutputStream out) throws IOException
	{
		// The 256 KiB buffer is borrowed from BufferPool and returned in finally, even on failure.
		// Interruption is checked after each read and before its write, so a chunk read when the
		// logger reports interruption is dropped and CloudInterruptedException is thrown. Neither
		// stream is closed here; the callers own them.
		long bytesTransferred = 0;
		byte[] buffer = com.ixdaria.afc.io.buffer.BufferPool.acquire(256 * 1024);

		try
		{
			int n;

			while ((n = in.read(buffer)) != -1)
			{
				if (logger.isInterrupted())
				{
					throw new CloudInterruptedException("[CloudManager.transfer] has been interrupted");
				}

				out.write(buffer, 0, n);

				bytesTransferred += n;
			}
		}
		finally
		{
			com.ixdaria.afc.io.buffer.BufferPool.release(buffer);
		}

		return bytesTransferred;
	}

	public boolean hasCloudAccess()
	{
		// No registry means no access. A local disk manager also needs LOCAL_REGISTRY_ENABLED; any
		// other manager depends only on the registry's availability.
		if (cloudRegistry == null)
		{
			return false;
		}

		if (this instanceof LocalDiskManager)
		{
			return LOCAL_REGISTRY_ENABLED && cloudRegistry.isAvailable();
		}

		return cloudRegistry.isAvailable();
	}

	private void mirrorDir(TransferSession session, String srcDir, boolean bListSource, boolean bListDest, String destDir, boolean bPreserveSourceAttributes, boolean bSetSourceFileName, String restoreFolderAbsolutePath, boolean bCreateDestPath, TransferFileController cancelFlag, boolean bRecursive, boolean bNewerOnly, boolean bFilterOutUnauthorizedFiles) throws CloudAccessException
	{
		// Overload without a list option.
		mirrorDir(session, srcDir, bListSource, bListDest, destDir, bPreserveSourceAttributes, bSetSourceFileName, restoreFolderAbsolutePath, bCreateDestPath, cancelFlag, bRecursive, bNewerOnly, bFilterOutUnauthorizedFiles, null);
	}

	private void mirrorDir(TransferSession session, String srcDir, boolean bListSource, boolean bListDest, String destDir, boolean bPreserveSourceAttributes, boolean bSetSourceFileName, String restoreFolderAbsolutePath, boolean bCreateDestPath, TransferFileController cancelFlag, boolean bRecursive, boolean bNewerOnly, boolean bFilterOutUnauthorizedFiles, ListOption listOption) throws CloudAccessException
	{
		// Merge-walks two listings of one folder level and recurses into subfolders. Both listers
		// must yield names in ascending String.compareTo order, since the walk keeps one pending
		// entry per side and always consumes the side with the smaller name: a source-only name is
		// transferred, a destination-only name is deleted, and equal names are compared. When the
		// controller is a TransferFileAnalyser, each add, update and delete is recorded on it
		// instead of being carried out.
		String sDebugPrefix = "[CloudManager.mirrorDir] ";

		if (logger.isInterrupted())
		{
			throw new CloudInterruptedException("[CloudManager.mirrorDir] has been interrupted");
		}

		// A folder the session rejects is skipped along with all its contents.
		if (!session.shouldTransfer(srcDir, true))
		{
			return;
		}

		if (isDebug())
		{
			String msg = sDebugPrefix + MessageFormat.format(
					"Mirroring SrcPath={0} to DestPath={1}, bRecursive={2}",
					new Object[] { srcDir, destDir, bRecursive }
			);
			logger.debug(msg);
		}

		CloudManager mgrSrc = session.getSource();
		CloudManager mgrDest = session.getDestination();

		// The destination folder is created first, so listing it below works even for a new
		// folder.
		if ( ! mgrDest.exists(destDir))
		{
			mgrDest.makeDir(destDir);
		}

		FileEntry2 srcEntry = null;
		FileEntry2 destEntry = null;
		FileEntry2 lastMatchingEntry = null;
		int n = 0;

		// The destination listing runs to completion before the source lister is built; the outer
		// finally closes it.
		DirectoryLister destLister = new DirectoryLister(this, mgrDest, destDir, "dest-listcache-", bPreserveSourceAttributes, bSetSourceFileName);
		destLister.run();
		
		try
		{
			DirectoryLister srcLister = new DirectoryLister(this, mgrSrc, srcDir, "src-", bListSource, bListDest, listOption);

			try
			{
				srcLister.run();

				// Walk the name-ordered source and destination listings side by side
				while ((srcEntry != null) || srcLister.hasNext())
				{
					if (logger.isInterrupted())
					{
						throw new CloudInterruptedException(sDebugPrefix + "has been interrupted");
					}

					n++;
					// Progress is reported on every 4096th comparison: n & 0xFFF is zero at 4096,
					// 8192 and so on.
					if ((n & 0xFFF) == 0)
					{
						String sProgressMsg = "[CloudManager.mirrorDir] Compared " + n + " files in '" + srcDir + "'";
						logger.progress(sProgressMsg);
					}

					if (srcEntry == null)
					{
						srcEntry = srcLister.nextEntry();
					}

					String sSrcFileName = srcEntry.getName();
					String sFullSrcPath = mgrSrc.joinPath(srcDir, sSrcFileName);
					FileSystemObjectType srcFsoType = srcEntry.getType();

					// A source entry is skipped when it is a folder in a non-recursive walk, when
					// the controller rejects it, or when the session rejects its path; clearing
					// srcEntry makes the loop fetch the next one while the pending destination
					// entry stays.
					if ((!bRecursive && !srcEntry.getType().isFile())
							|| ((cancelFlag != null) && (!cancelFlag.accept(mgrSrc, srcDir, srcEntry, session)))
							|| (!session.shouldTransfer(sFullSrcPath, srcFsoType.isDirectory())))
					{
						if (isDebug())
						{
							String msg = "[CloudManager.mirrorDir] '" + sFullSrcPath + "' is skipped because it is not to mirror.";
							logger.debug(msg);
						}

						srcEntry = null;
						continue;
					}

					// The next destination entry is fetched only when none is pending; in a
					// non-recursive walk folders are dropped here, so they are never compared or
					// deleted.
					while ((destEntry == null) && destLister.hasNext())
					{
						if (logger.isInterrupted())
						{
							throw new CloudInterruptedException(sDebugPrefix + "has been interrupted");
						}

						destEntry = destLister.nextEntry();
						if (bRecursive || destEntry.getType().isFile())
						{
							break;
						}

						destEntry = null;
					}

					String sDestFsoName = (destEntry == null ? "" : destEntry.getName());

					// Source name lower, or destination exhausted: the name exists only in the
					// source. E.g. source "b" against destination "c": "b" is handled as new and
					// the pending "c" waits for the next source name.
					if (destEntry == null || (sSrcFileName.compareTo(sDestFsoName) < 0))
					{
						String sFullDestPath = mgrDest.joinPath(destDir, sSrcFileName);
						if (srcFsoType.isDirectory())
						{
							if (bRecursive)
							{
								mirrorDir(session, sFullSrcPath, bListSource, bListDest, sFullDestPath, bPreserveSourceAttributes, bSetSourceFileName, restoreFolderAbsolutePath, bCreateDestPath, cancelFlag, bRecursive, bNewerOnly, bFilterOutUnauthorizedFiles, listOption);
							}
						}
						else if (srcFsoType.isFile())
						{
							if (isDebug())
							{
								String msg = "[CloudManager.mirrorDir] Mirroring new file '" + sFullSrcPath + "" + sFullDestPath + "'";
								logger.debug(msg);
							}

							// The copy sent to the destination has its compressed flag set from
							// bPreserveSourceAttributes and its encrypted flag from
							// bSetSourceFileName, which shape the name formatFileName gives it.
							FileEntry2 clonedEntry = applyFlags(srcEntry, bPreserveSourceAttributes, bSetSourceFileName);

							if (cancelFlag instanceof TransferFileAnalyser)
							{
								TransferFileAnalyser analyser = (TransferFileAnalyser)cancelFlag;
								analyser.markAdded(destDir, clonedEntry);
							}
							else
							{
								TransferFileTask tft = new TransferFileTask(this, session, srcDir, srcEntry, bListSource, bListDest, destDir, clonedEntry, bPreserveSourceAttributes, bSetSourceFileName, restoreFolderAbsolutePath, bCreateDestPath, true, cancelFlag);
								concurrencyManager.submit(tft, tft.toString());
							}
						}
						else
						{
							String msg = sDebugPrefix + "Unsupported FileSystemObjectType, " + srcFsoType.name();
							throw new CloudAccessException(msg);
						}

						// Remembered for the newer-only deletion test below.
						lastMatchingEntry = srcEntry;
						srcEntry = null;
						continue;
					}

					// Source name higher: the destination entry has no source counterpart. E.g.
					// source "d" against destination "c": "c" is a candidate for deletion and "d"
					// stays pending.
					if (sSrcFileName.compareTo(sDestFsoName) > 0)
					{
						// With bNewerOnly, deletion goes ahead only when the last handled source
						// entry matches this destination entry, attributes included; without it
						// every destination-only entry is a candidate. isDeleteDisabled is checked
						// before each removal, and a disabled delete is only logged.
						if (!bNewerOnly || ((lastMatchingEntry != null) && lastMatchingEntry.matches(destEntry, true, true)))
						{
							String sFullDestPath = mgrDest.joinPath(destDir, sDestFsoName);
							FileSystemObjectType destFsoType = destEntry.getType();
							if (destFsoType.isFile())
							{
								if (isDeleteDisabled())
								{
									logger.info(sDebugPrefix + "Skip delete file='" + mgrDest.entryPath(destDir, destEntry) + "' since delete is disabled.");
								}
								else
								{
									if (isDebug())
									{
										String msg = sDebugPrefix + "Deleting file '" + sFullDestPath + "' because it no longer exists in source directory.";
										logger.debug(msg);
									}

									logger.info("Delete file='" + mgrDest.entryPath(destDir, destEntry) + "'");
									if (cancelFlag instanceof TransferFileAnalyser)
									{
										TransferFileAnalyser analyser = (TransferFileAnalyser)cancelFlag;
										analyser.markUpdated(destDir, destEntry);
									}
									else
									{
										mgrDest.deletePath(true, destDir, destEntry);
									}
								}
							}
							else if (bRecursive && destFsoType.isDirectory())
							{
								if (isDeleteDisabled())
								{
									logger.info(sDebugPrefix + "Skip delete directory='" + sFullDestPath + "' since delete is disabled.");
								}
								else
								{
									if (isDebug())
									{
										String msg = sDebugPrefix + "Deleting directory '" + sFullDestPath + "' because it no longer exists in source directory.";
										logger.debug(msg);
									}

									logger.info("Delete directory='" + sFullDestPath + "'");
									if (cancelFlag instanceof TransferFileAnalyser)
									{
										TransferFileAnalyser analyser = (TransferFileAnalyser)cancelFlag;
										analyser.onDeleted(sFullDestPath);
									}
									else
									{
										mgrDest.deleteTree(true, sFullDestPath);
									}
								}
							}
						}

						// The destination side advances; the same source entry is compared again
						// on the next pass.
						destEntry = null;
						continue;
					}

					String msg;
					// Names are equal from here on.
					String sFullDestPath = mgrDest.joinPath(destDir, sSrcFileName);
					FileSystemObjectType destFsoType = destEntry.getType();

					// Same name, different kind. A non-recursive walk cannot replace a destination
					// folder with a file, so it fails; otherwise the destination path is removed
					// as a tree, unless deletes are disabled, before the source side is handled
					// below.
					if (!srcFsoType.equals(destFsoType))
					{
						if (!bRecursive && (destFsoType.isDirectory()) && (srcFsoType.isFile()))
						{
							msg = sDebugPrefix + MessageFormat.format(
									"Unsupported non-recursive operation for SrcPath={0} SrcType={1} DestPath={2} DestType={3}",
									new Object[] { sFullSrcPath, srcFsoType.name(), sFullDestPath, destFsoType.name() });
							throw new CloudAccessException(msg);
						}
						else
						{
							if (isDeleteDisabled())
							{
								logger.info(sDebugPrefix + "Skip delete directory='" + sFullDestPath + "' since delete is disabled.");
							}
							else
							{
								logger.info("Delete directory='" + sFullDestPath + "'");

								if (cancelFlag instanceof TransferFileAnalyser)
								{
									TransferFileAnalyser analyser = (TransferFileAnalyser)cancelFlag;
									analyser.onDeleted(sFullDestPath);
								}
								else
								{
									mgrDest.deleteTree(true, sFullDestPath);
								}
							}
						}
					}

					if (srcFsoType.isDirectory())
					{
						if (bRecursive)
						{
							mirrorDir(session, sFullSrcPath, bListSource, bListDest, sFullDestPath, bPreserveSourceAttributes, bSetSourceFileName, restoreFolderAbsolutePath, bCreateDestPath, cancelFlag, bRecursive, bNewerOnly, bFilterOutUnauthorizedFiles, listOption);
						}
					}
					else if (srcFsoType.isFile())
					{
						// Attributes count in the comparison as soon as any listing or
						// preservation flag is on; the file is sent again when the entries differ
						// and, under bNewerOnly, only if the source time is strictly later.
						boolean bCompareAttributes = bListSource || bListDest || bPreserveSourceAttributes || bSetSourceFileName;
						boolean bSrcNewer = srcEntry.getLastModified() > destEntry.getLastModified();

						if ((!srcEntry.matches(destEntry, bCompareAttributes, bFilterOutUnauthorizedFiles)) && ((!bNewerOnly) || bSrcNewer))
						{
							if (isDebug())
							{
								String msg2 = sDebugPrefix + "Mirroring updated file '" + sFullSrcPath + "" + sFullDestPath + "'";
								logger.debug(msg2);
							}

							// When the destination entry is compressed, its stored name embeds the
							// old size and time (see formatFileName), so the changed file lands
							// under a new name; the old copy is removed first, as it also is
							// whenever bSetSourceFileName is set.
							if (destEntry.isCompressed() || bSetSourceFileName)
							{
								if (isDeleteDisabled())
								{
									logger.info(sDebugPrefix + "Skip delete file='" + mgrDest.entryPath(destDir, destEntry) + "' since delete is disabled.");
								}
								else
								{
									logger.info("Delete file='" + mgrDest.entryPath(destDir, destEntry) + "'");
									if (cancelFlag instanceof TransferFileAnalyser)
									{
										TransferFileAnalyser analyser = (TransferFileAnalyser)cancelFlag;
										analyser.markUpdated(destDir, destEntry);
									}
									else
									{
										mgrDest.deletePath(true, destDir, destEntry);
									}
								}
							}

							FileEntry2 clonedEntry = applyFlags(srcEntry, bPreserveSourceAttributes, bSetSourceFileName);

							if (cancelFlag instanceof TransferFileAnalyser)
							{
								TransferFileAnalyser analyser = (TransferFileAnalyser)cancelFlag;
								analyser.markAdded(destDir, clonedEntry);
							}
							else
							{
								TransferFileTask tft = new TransferFileTask(this, session, srcDir, srcEntry, bListSource, bListDest, destDir, clonedEntry, bPreserveSourceAttributes, bSetSourceFileName, restoreFolderAbsolutePath, bCreateDestPath, true, cancelFlag);
								concurrencyManager.submit(tft, tft.toString());
							}
						}
					}
					else
					{			
						// Reached only for a source kind that is neither folder nor file.
						msg = sDebugPrefix + "FileSystemObjectType mis-matched, src=" + srcFsoType.name() + ", dest=" + destFsoType.name();
						throw new CloudAccessException(msg);
					}

					// Both sides are consumed after a same-name match.
					destEntry = null;
					lastMatchingEntry = srcEntry;
					srcEntry = null;
				}
			}
			finally
			{
				srcLister.close();
			}

			// Source exhausted: every destination entry still pending or left in the listing has
			// no source counterpart and goes through the same deletion rules, with folders passed
			// over in a non-recursive walk.
			while ((destEntry != null) || destLister.hasNext())
			{
				if (logger.isInterrupted())
				{
					throw new CloudInterruptedException(sDebugPrefix + "has been interrupted");
				}

				if (destEntry == null)
				{
					destEntry = destLister.nextEntry();
					if ((!bRecursive) && (!destEntry.getType().isFile()))
					{
						destEntry = null;
						continue;
					}
				}

				if (!bNewerOnly || ((lastMatchingEntry != null) && lastMatchingEntry.matches(destEntry, true, true)))
				{
					String sFullDestPath = mgrDest.joinPath(destDir, destEntry.getName());

					if (isDebug())
					{
						String msg = sDebugPrefix + "Deleting '" + sFullDestPath + "' because it no longer exists in source directory.";
						logger.debug(msg);
					}

					if (destEntry.getType() == FileSystemObjectType.DIRECTORY)
					{
						if (bRecursive)
						{
							if (isDeleteDisabled())
							{
								logger.info(sDebugPrefix + "Skip delete directory='" + sFullDestPath + "' since delete is disabled.");
							}
							else
							{
								logger.info("Delete directory='" + sFullDestPath + "'");
								if (cancelFlag instanceof TransferFileAnalyser)
								{
									TransferFileAnalyser analyser = (TransferFileAnalyser)cancelFlag;
									analyser.onDeleted(sFullDestPath);
								}
								else
								{
									mgrDest.deleteTree(true, sFullDestPath);
								}
							}
						}
					}
					else
					{
						if (isDeleteDisabled())
						{
							logger.info(sDebugPrefix + "Skip delete file='" + mgrDest.entryPath(destDir, destEntry) + "' since delete is disabled.");
						}
						else
						{
							logger.info("Delete file='" + mgrDest.entryPath(destDir, destEntry) + "'");
							if (cancelFlag instanceof TransferFileAnalyser)
							{
								TransferFileAnalyser analyser = (TransferFileAnalyser)cancelFlag;
								analyser.markUpdated(destDir, destEntry);
							}
							else
							{
								mgrDest.deletePath(true, destDir, destEntry);
							}
						}
					}
				}

				destEntry = null;
			}
		}
		finally
		{
			// Runs even when the walk throws, so the destination listing is always released.
			destLister.close();
		}
	}

	public long uploadDir(TransferProgress session, String srcDir, String destDir, boolean bPreserveSourceAttributes, boolean bSetSourceFileName,
			String restoreFolderAbsolutePath, boolean bCreateDestPath, boolean bRecursive, boolean bFilterOutUnauthorizedFiles, long nModifiedSince) throws CloudAccessException, InterruptedException
	{
		// Adds a controller labelled with both folders and runs the full overload.
		return uploadDir(session, srcDir, destDir, bPreserveSourceAttributes, bSetSourceFileName, restoreFolderAbsolutePath, bCreateDestPath, newCancelFlag("Upload from '" + srcDir + "" + destDir + "'"), bRecursive, bFilterOutUnauthorizedFiles, nModifiedSince);
	}

	public long uploadDir(TransferProgress session, String srcDir, String destDir, boolean bPreserveSourceAttributes, boolean bSetSourceFileName,
			String restoreFolderAbsolutePath, boolean bCreateDestPath, TransferFileController cancelFlag, boolean bRecursive, boolean bFilterOutUnauthorizedFiles, long nModifiedSince) throws CloudAccessException, InterruptedException
	{
		// Same structure as mirrorUp (local source, reset controller, temporary listener, two
		// waits, error check), but the walk only adds files and never deletes anything at the
		// destination.
		TransferSession sessionIn = new TransferSession(getLocalDiskManager(), this, session);

		cancelFlag.reset();
		UploadDirListener listener = new UploadDirListener(this, cancelFlag);
		activeTasks.addListener(listener);

		try
		{
			uploadDirTree(sessionIn, srcDir, false, false, destDir, bPreserveSourceAttributes, bSetSourceFileName, restoreFolderAbsolutePath, bCreateDestPath, cancelFlag, bRecursive, bFilterOutUnauthorizedFiles, nModifiedSince);

			sessionIn.waitForCompletion(concurrencyManager);
			cancelFlag.runTasks(sessionIn, concurrencyManager);

			if (cancelFlag.error != null)
			{
				String sMessage = StackTraces.format("CloudManager.uploadDir", "Failed to upload directory. Reason = \"" + cancelFlag.error.cause.getMessage() + "\"");
				throw new TransferFailedException(sMessage, cancelFlag.error.cause);
			}
		}
		finally
		{
			activeTasks.removeListener(listener);
		}

		return sessionIn.getTransferredBytes();
	}

	private void uploadDirTree(TransferSession session, String srcDir, boolean bCreateSource, boolean bCreateDest, String destDir, boolean bPreserveSourceAttributes, boolean bSetSourceFileName, String restoreFolderAbsolutePath, boolean bCreateDestPath, TransferFileController cancelFlag, boolean bRecursive, boolean bFilterOutUnauthorizedFiles, long nModifiedSince) throws CloudAccessException
	{
		String sDebugPrefix = "[CloudManager.uploadDir] ";

		if (logger.isInterrupted())
		{
			throw new CloudInterruptedException(sDebugPrefix + "has been interrupted");
		}

		if (!session.shouldTransfer(srcDir, true))
		{
			return;
		}

		if (isDebug())
		{
			String msg = sDebugPrefix + MessageFormat.format(
					"Uploading SrcPath={0} to DestPath={1}, bRecursive={2}",
					new Object[] { srcDir, destDir, bRecursive });
			logger.debug(msg);
		}

		CloudManager mgrSrc = session.getSource();
		CloudManager mgrDest = session.getDestination();

		// Every destination except a ServerStoreManager gets its folder created up front.
		if (!(mgrDest instanceof ServerStoreManager))
		{
			mgrDest.makeDir(destDir, false);
		}

		FileEntry2 srcEntry = null;

		// Only the source is listed; the destination is not compared against it, and nothing there
		// is deleted.
		DirectoryLister srcLister = new DirectoryLister(this, mgrSrc, srcDir, "src-", bCreateSource, bCreateDest);
		try
		{
			srcLister.run();

			while ((srcEntry != null) || srcLister.hasNext())
			{
				if (srcEntry == null)
				{
					srcEntry = srcLister.nextEntry();
				}

				String sSrcFileName = srcEntry.getName();
				String sFullSrcPath = mgrSrc.joinPath(srcDir, sSrcFileName);
				FileSystemObjectType srcFsoType = srcEntry.getType();

				if ((!bRecursive && !srcEntry.getType().isFile())
						|| ((cancelFlag != null) && (!cancelFlag.accept(mgrSrc, srcDir, srcEntry, session)))
						|| (!session.shouldTransfer(sFullSrcPath, srcFsoType.isDirectory())))
				{
					if (isDebug())
					{
						String msg = sDebugPrefix + "'" + sFullSrcPath + "' is skipped because it is not to mirror.";
						logger.debug(msg);
					}

					srcEntry = null;
					continue;
				}

				String sFullDestPath = mgrDest.joinPath(destDir, sSrcFileName);
				// A negative nModifiedSince uploads every file; otherwise only files modified
				// strictly after it are sent, so with 1000 a file stamped 1000 is skipped and one
				// stamped 1001 is sent.
				if (srcFsoType.isDirectory())
				{
					if (bRecursive)
					{
						uploadDirTree(session, sFullSrcPath, bCreateSource, bCreateDest, sFullDestPath, bPreserveSourceAttributes, bSetSourceFileName, restoreFolderAbsolutePath, bCreateDestPath, cancelFlag, bRecursive, bFilterOutUnauthorizedFiles, nModifiedSince);
					}
				}
				else if (srcFsoType.isFile() && ((nModifiedSince < 0) || (srcEntry.getLastModified() > nModifiedSince)))
				{
					FileEntry2 clonedEntry = applyFlags(srcEntry, bPreserveSourceAttributes, bSetSourceFileName);
					TransferFileTask tft = new TransferFileTask(this, session, srcDir, srcEntry, bCreateSource, bCreateDest, destDir, clonedEntry, bPreserveSourceAttributes, bSetSourceFileName, restoreFolderAbsolutePath, bCreateDestPath, bFilterOutUnauthorizedFiles, cancelFlag);
					concurrencyManager.submit(tft, tft.toString());
				}

				srcEntry = null;
			}
		}
		finally
		{
			srcLister.close();
		}
	}

	public long deleteTree(String sDir, String sName)
	{
		return deleteTree(false, sDir, sName);
	}

	public long deleteTree(boolean bStop, String sDir, String sName)
	{
		return deleteTree(bStop, sDir, sName, false);
	}

	public long deleteTree(String sDir, String sName, boolean addAll)
	{
		return deleteTree(false, sDir, sName, addAll);
	}

	public long deleteTree(boolean bStop, String sDir, String sName, boolean addAll)
	{
		// Folder and name are joined with joinPath, so the name passes through the same formatting
		// as other paths.
		return deleteTree(bStop, joinPath(sDir, sName), addAll);
	}

	public long deleteTree(String sPath)
	{
		return deleteTree(false, sPath);
	}

	public long deleteTree(boolean bStop, String sPath)
	{
		return deleteTree(bStop, sPath, false);
	}

	public long deleteTree(boolean bStop, String sPath, boolean addAll)
	{
		// Delegates with no exclusion patterns.
		return deleteTree(bStop, sPath, addAll, null);
	}

	/**
	 * @param aBlacklistPattern    exclude files matching these patterns from deleting
	 */
	@SneakyThrows
	public long deleteTree(boolean bStop, String sPath, boolean bIsLocalDisk, Pattern[] aBlacklistPattern)
	{
		// Deletes children before the folder itself. Subfolders are handled recursively, and each
		// recursive call waits for tasks before returning, so the exists check after it sees what
		// is really left. Files are deleted by DeleteFileTask jobs on the pool, and their listed
		// sizes are added when the task is submitted. The folder is removed only if no excluded
		// file or leftover subfolder was seen. @SneakyThrows lets the CloudAccessException thrown
		// below escape undeclared.
		if (isDebug())
		{
			String msg = "[CloudManager.deleteTree] " + sPath;
			logger.debug(msg);
		}
		
		// A path that does not exist deletes nothing and reports 0 bytes.
		if ( ! exists(sPath))
		{
			return 0;
		}

		// The listener is attached to the logger for the whole call and removed in finally; its
		// isCancelled state stops the walk between entries.
		DeleteTreeListener cancelFlag = new DeleteTreeListener();
		logger.addListener(cancelFlag);

		try
		{
			boolean bTargetDirEmpty = true;
			String sPathSeparator = getPathSeparator();
			long size = 0;
			String sPathName = com.ixdaria.afc.util.PathUtil.getParent(sPath);
			String sFileName = com.ixdaria.afc.util.PathUtil.getName(sPath);

			TableIterator lister = listDir(sPath);
			if (lister != null)
			{
				try
				{
					while (lister.hasNext())
					{
						if (cancelFlag.isCancelled())
						{
							throw new CloudInterruptedException("[CloudManager.deleteTree] has been interrupted");
						}

						FileEntry2 subEntry = (FileEntry2) lister.next();
						String sChildName = subEntry.getName();
						// The child path is built with the separator directly, not joinPath,
						// adding one only when sPath does not already end with it.
						String sSubPath = (sPath.endsWith(sPathSeparator) ? (sPath + sChildName) : (sPath + sPathSeparator + sChildName));					
						if (subEntry.getType() == FileSystemObjectType.DIRECTORY)
						{
							size += deleteTree(bStop, sSubPath, bIsLocalDisk, aBlacklistPattern);
							// Checking is there any file left in that folder after delete the sub folder and files there
							if (exists(sSubPath))
							{
								bTargetDirEmpty = false;	
							}
							//  The target folder will not be deleted here if it is not empty.
						}
						else
						{
							// An excluded file keeps the folder from being deleted. Patterns are
							// tested with matches() against the child name alone, so the whole
							// name must match: ".*\.log" keeps "a.log" but not "a.log.1".
							if (aBlacklistPattern != null)
							{
								Pattern patternMatched = null;
								for (Pattern pattern : aBlacklistPattern)
								{
									if (pattern.matcher(sChildName).matches())
									{
										patternMatched = pattern;
										break;
									}
								}
	
								if (patternMatched != null)
								{
									if (isDebug())
									{
										String msg = "[CloudManager.deleteTree] Exclude file: " + sSubPath;
										logger.debug(msg);
									}
	
									bTargetDirEmpty = false;
									continue;
								}
							}
							
							if (isDebug())
							{
								String msg = "[CloudManager.deleteTree] Run DeleteFileTask of " + sSubPath;
								logger.debug(msg);
							}
							
							concurrencyManager.submit(new DeleteFileTask(this, bStop, sPath, sChildName), sSubPath);
							
							size += subEntry.getSize();
						}
					}
				}
				finally
				{
					lister.close();
				}
			}
			
			// Delete the directory itself once nothing is left in it
			if (bTargetDirEmpty)
			{
				if (isDebug())
				{
					String msg = "[CloudManager.deleteTree] Run DeleteFileTask of " + (sPathName == null ? "" : sPathName) + (sPathName != null && !sPathName.equals("") ? (sPathSeparator + sFileName) : sFileName);
					logger.debug(msg);
				}
				
				// The folder is deleted through its parent and name, the same way files are
				// addressed.
				concurrencyManager.submit(new DeleteFileTask(this, bStop, sPathName, sFileName), sPath);	
			}

			// Waits for this call's file and folder deletions before the size is returned.
			waitForTasks();

			return size;
		}
		catch (InterruptedException e)
		{
			// An interrupted wait is reported as CloudAccessException.
			throw new CloudAccessException("[CloudManager.deleteTree] InterruptedException", e);
		}
		finally
		{
			logger.removeListener(cancelFlag);
		}
	}

	public InputStream openInput(String sFullPath, long nPosition) throws CloudAccessException
	{
		return openInput(com.ixdaria.afc.util.PathUtil.getParent(sFullPath), com.ixdaria.afc.util.PathUtil.getName(sFullPath), nPosition);
	}

	public InputStream openInput(String sPathName, String sFileName, long nPosition) throws CloudAccessException
	{
		InputStream in = getInputStream(sPathName, sFileName);
		// When a throttle is set the raw stream is wrapped so reads are held to its limit; with
		// none the stream is returned as is. Both openInput forms apply it, and openStream reads
		// through openInput, so transfers are throttled too.
		return throttle == null ? in : throttle.wrap(in);
	}

	public InputStream openInput(String sFullPath) throws CloudAccessException
	{
		String sPathName = com.ixdaria.afc.util.PathUtil.getParent(sFullPath);
		InputStream in = getInputStream(sPathName, com.ixdaria.afc.util.PathUtil.getName(sFullPath));
		return throttle == null ? in : throttle.wrap(in);
	}

	/**
	 * Builds the read pipeline from the inside out: the throttled raw stream, an optional
	 * size-aware buffer, the size-adjust wrapper, decryption and decoding chosen by the flags and
	 * the path's suffix, and the controller's listener outermost, so the listener sees the final
	 * plain bytes. An IOException while wrapping closes what was opened; every failure other than
	 * a CloudAccessException is rethrown as one that names the path.
	 */
	private InputStream openStream(String sFullPath, boolean bTryDecrypt, boolean bTryDecompress, boolean bIsInputAdjustSizeEnabled, String sRestoreFolderAbsolutePath, TransferFileController cancelFlag, SizeAdjustTask sizeAdjustSubTask) throws CloudAccessException
	{
		try
		{
			InputStream in = openInput(sFullPath);

			if (bIsInputAdjustSizeEnabled)
			{
				// The buffer size is taken from the size-aware stream.
				com.ixdaria.afc.io.SizeAwareInputStream bis = new com.ixdaria.afc.io.SizeAwareInputStream(in);
				in = new BufferedInputStream(bis, bis.getBufferSize());
			}

			try
			{
				if (sizeAdjustSubTask != null)
				{
					// The size-adjust wrapper writes to the task's control stream and is given the
					// task's expected size.
					DataOutputStream ctlStream = sizeAdjustSubTask.getControlStream();
					in = new SizeAdjustInputStream(in, ctlStream, sizeAdjustSubTask.getExpectedSize(), false);
				}

				if (bTryDecrypt)
				{
					// The decrypting stream is added only when both flags are set.
					if (bTryDecompress)
					{
						in = new com.ixdaria.afc.io.DecryptInputStream(in, sRestoreFolderAbsolutePath);
					}

					if ((sFullPath.endsWith("")) || (sFullPath.endsWith("")))
					{
						if (!SystemFlags.NO_DYNAMIC_DECODER)
						{
							in = (InputStream) Class.forName("").getConstructor(InputStream.class).newInstance(in);
						}
						else
						{
							// When SystemFlags.NO_DYNAMIC_DECODER is set, the
							// NoSuchElementException thrown here becomes a CloudAccessException in
							// the outer catch.
							throw new NoSuchElementException();
						}
					}
					else if ((sFullPath.endsWith("")) || (sFullPath.endsWith("")))
					{							
						in = new com.ixdaria.afc.io.DecompressInputStream(in);
					}
				}

				// Make sure that the input is wrapped by this listener "after" we have done decompressing and decrypting input
				if (cancelFlag != null && cancelFlag.listener != null)
				{
					in = cancelFlag.listener.wrap(in, sFullPath);
				}

				return in;
			}
			catch (IOException e)
			{
				in.close();
				throw e;
			}
		}
		catch (CloudAccessException cae)
		{
			throw cae;
		}
		catch (Throwable e)
		{
			String sMsg = "[CloudManager.getInputStream] Fail to open '" + sFullPath + "'. Error='" + e.getMessage() + "'";
			throw new CloudAccessException(sMsg, e);
		}
	}

	/**
	 * Throws if the file already exists while delete is disabled.
	 */
	public void checkDeleteAllowed(String sListFolderPath, String sPathName, String sFileName) throws CloudAccessException
	{
		// Throws only when deletes are disabled and the name is already a file; with deletes
		// allowed, or no existing file, it returns quietly.
		if (isDeleteDisabled() && isFile(sPathName, sFileName))
		{
			throw new DeleteNotAllowedException(sListFolderPath, sPathName, sFileName);
		}
	}

	public OutputStream openOutput(String sFullPath) throws CloudAccessException
	{
		// Overload chain: the full-path forms split into parent and name, and the base versions
		// drop totalSize, the temporary path and the truncation flag and end in getOutputStream,
		// so a subclass that needs them overrides the matching overload.
		return openOutput(sFullPath, 0L);
	}

	public OutputStream openOutput(String sFullPath, long totalSize) throws CloudAccessException
	{
		return openOutput(com.ixdaria.afc.util.PathUtil.getParent(sFullPath), com.ixdaria.afc.util.PathUtil.getName(sFullPath), totalSize);
	}

	public OutputStream openOutput(String sFullPath, long totalSize, long nStartOffset) throws CloudAccessException
	{
		return openOutput(com.ixdaria.afc.util.PathUtil.getParent(sFullPath), com.ixdaria.afc.util.PathUtil.getName(sFullPath), totalSize, nStartOffset);
	}

	public OutputStream openOutput(String sFullPath, long totalSize, String tempPathInParentFolder, long nStartOffset) throws CloudAccessException
	{
		return openOutput(com.ixdaria.afc.util.PathUtil.getParent(sFullPath), com.ixdaria.afc.util.PathUtil.getName(sFullPath), totalSize, tempPathInParentFolder, nStartOffset);
	}

	public OutputStream openOutput(String sPathName, String sFileName, boolean bPrepareForTruncatedInput) throws CloudAccessException
	{
		return getOutputStream(sPathName, sFileName);
	}

	public OutputStream openOutput(String sPathName, String sFileName, long totalSize, boolean bPrepareForTruncatedInput) throws CloudAccessException
	{
		return openOutput(sPathName, sFileName, totalSize);
	}

	public OutputStream openOutput(String sPathName, String sFileName, long totalSize) throws CloudAccessException 
	{
		return getOutputStream(sPathName, sFileName);
	}

	public boolean supportsStreamingUpload()
	{
		// Off by default; openOutputFrom and checkCloudImmutable check it to pick which openOutput
		// overload they call.
		return false;
	}

	public byte[] digest(byte[] buffer, int offset, int len)
	{
		// SHA-256 of the given slice of the buffer.
		return StringUtil.digest(buffer, offset, len, com.ixdaria.afc.util.DigestAlgorithm.SHA256);
	}

	public long crc32(byte[] buffer, int offset, int len)
	{
		// A new CRC32 per call, so calls never share state; the value is an unsigned 32-bit number
		// held in a long.
		CRC32 crc32 = new CRC32();
		crc32.update(buffer, offset, len);
		return crc32.getValue();
	}

	public OutputStream openOutput(String sPathName, String sFileName, long totalSize, String tempPathInParentFolder) throws CloudAccessException
	{
		return openOutput(sPathName, sFileName, totalSize);
	}

	public OutputStream openOutput(String sPathName, String sFileName, long totalSize, long nStartOffset) throws CloudAccessException
	{
		// Resuming mid-file is not supported in the base class: any positive offset throws, while
		// 0 or a negative value opens from the start.
		if(nStartOffset > 0L)
		{
			throw new CloudAccessException("Non-zero initial position is not supported");
		}
		
		return openOutput(sPathName, sFileName, totalSize);
	}

	public OutputStream openOutput(String sPathName, String sFileName, long totalSize, String tempPathInParentFolder, long nStartOffset) throws CloudAccessException
	{
		if(nStartOffset > 0L)
		{
			throw new CloudAccessException("Non-zero initial position is not supported");
		}
		
		return openOutput(sPathName, sFileName, totalSize, tempPathInParentFolder);
	}

	public OutputStream openOutput(String sFullPath, boolean isEncrypted, boolean isCompressed, String backupSourceFileName, boolean bAppendEncryptedFileExtension) throws CloudAccessException
	{
		return openOutput(sFullPath, isEncrypted, isCompressed, backupSourceFileName, bAppendEncryptedFileExtension, false, false, true, null);
	}

	public OutputStream openOutput(String sFullPath, boolean isEncrypted, boolean isCompressed, String backupSourceFileName, boolean bAppendEncryptedFileExtension, boolean bBlockBasedEncryptionForIncrementalBackup, boolean bPrepareForTruncatedInput, boolean bDeleteDestinationBeforeTransfer, ChecksumTracker checksumTracker) throws CloudAccessException
	{
		// Splits the path, opens the plain stream, then adds checksum, encryption and compression
		// layers through wrapOutput.
		return wrapOutput(openOutput(com.ixdaria.afc.util.PathUtil.getParent(sFullPath), com.ixdaria.afc.util.PathUtil.getName(sFullPath), bAppendEncryptedFileExtension), sFullPath, isEncrypted, isCompressed, backupSourceFileName, checksumTracker);
	}

	public OutputStream openOutput(String fullPath, boolean isEncrypted, boolean isCompressed, String backupSourceFileName, long totalSize, boolean bAppendEncryptedFileExtension, boolean bBlockBasedEncryptionForIncrementalBackup, boolean bPrepareForTruncatedInput, boolean bDeleteDestinationBeforeTransfer, ChecksumTracker checksumTracker) throws CloudAccessException
	{
		return wrapOutput(openOutput(com.ixdaria.afc.util.PathUtil.getParent(fullPath), com.ixdaria.afc.util.PathUtil.getName(fullPath), totalSize, bAppendEncryptedFileExtension), fullPath, isEncrypted, isCompressed, backupSourceFileName, checksumTracker);
	}

	public OutputStream openOutput(String sPathName, String sFileName, long totalSize, boolean bPrepareForTruncatedInput, long nStartOffset) throws CloudAccessException
	{
		return openOutput(sPathName, sFileName, totalSize);
	}

	protected OutputStream wrapOutput(OutputStream encryptionDecorated, String sFullPath, boolean isEncrypted, boolean isCompressed, String restoreFolderAbsolutePath, ChecksumTracker checksumTracker) throws CloudAccessException
	{
		// Layers from the inside out: the storage stream, the checksum tracker, the encrypting
		// stream (only when both flags are set) and, whenever isEncrypted is set, the compressing
		// stream outermost. Written bytes flow the other way, so the tracker sees exactly what is
		// stored. If building a layer fails, the stream is closed and the failure rethrown as an
		// IOException, which then becomes a CloudAccessException naming the path; a
		// CloudFullException keeps its own type.
		try
		{
			OutputStream out = encryptionDecorated;
			if (checksumTracker != null)
			{
				out = checksumTracker.wrap(out);
			}

			try
			{
				if (isEncrypted)
				{
					if (isCompressed)
					{
						out = new com.ixdaria.afc.io.EncryptOutputStream(out, restoreFolderAbsolutePath);
					}

					// Tells the compressing stream whether the path already has a compressed-file
					// suffix.
					boolean isCompressedFile = this.isCompressedFile(sFullPath);
					out = new com.ixdaria.afc.io.CompressOutputStream(out, isCompressedFile);
				}
			}
			catch (Throwable e)
			{
				out.close();
				
				throw new IOException(e.getMessage(), e);
			}

			return out;
		}
		catch (CloudFullException e)
		{
			throw e;
		}
		catch (IOException e)
		{
			String sMsg = "[CloudManager.getOutputStream] Fail to open '" + sFullPath + "'. Error='" + e.getMessage() + "'";
			throw new CloudAccessException(sMsg, e);
		}
	}

	protected OutputStream openOutputFrom(CloudManager cmDest, String sFullPath, boolean bTryEncrypt, boolean bTryCompress, String restoreFolderAbsolutePath, long totalSize, boolean bAppendEncryptedFileExtension, boolean bBlockBasedEncryptionForIncrementalBackup, boolean bPrepareForTruncatedInput, boolean bDeleteDestinationBeforeTransfer, ChecksumTracker checksumTracker) throws CloudAccessException
	{
		// totalSize reaches the destination only on the streaming path with neither encryption nor
		// compression; every other case uses the overload without a size.
		if (cmDest.supportsStreamingUpload())
		{
			if (!bTryEncrypt && !bTryCompress)
			{
				return cmDest.openOutput(sFullPath, false, false, restoreFolderAbsolutePath, totalSize, bAppendEncryptedFileExtension, bBlockBasedEncryptionForIncrementalBackup, bPrepareForTruncatedInput, bDeleteDestinationBeforeTransfer, checksumTracker);
			}
			else
			{
				return cmDest.openOutput(sFullPath, bTryEncrypt, bTryCompress, restoreFolderAbsolutePath, bAppendEncryptedFileExtension, bBlockBasedEncryptionForIncrementalBackup, bPrepareForTruncatedInput, bDeleteDestinationBeforeTransfer, checksumTracker);
			}
		}
		else
		{
			return cmDest.openOutput(sFullPath, bTryEncrypt, bTryCompress, restoreFolderAbsolutePath, bAppendEncryptedFileExtension, bBlockBasedEncryptionForIncrementalBackup, bPrepareForTruncatedInput, bDeleteDestinationBeforeTransfer, checksumTracker);
		}
	}

	protected final boolean existsEntry(String sPath, FileEntry2 entry) throws CloudAccessException
	{
		// Checks the formatted name, so a compressed entry is looked up under the name that
		// carries its size and time.
		return exists(entryPath(sPath, entry));
	}

	public boolean exists(String sFilePath) throws CloudAccessException
	{
		return exists(com.ixdaria.afc.util.PathUtil.getParent(sFilePath), com.ixdaria.afc.util.PathUtil.getName(sFilePath));
	}

	public boolean isFile(String sFilePath) throws CloudAccessException
	{
		return isFile(com.ixdaria.afc.util.PathUtil.getParent(sFilePath), com.ixdaria.afc.util.PathUtil.getName(sFilePath));
	}

	public boolean isDirectory(String sFilePath) throws CloudAccessException
	{
		return isDirectory(com.ixdaria.afc.util.PathUtil.getParent(sFilePath), com.ixdaria.afc.util.PathUtil.getName(sFilePath));
	}

	public final boolean renameTo(String sFromFullPath, String sToFullPath) throws CloudAccessException
	{
		// A source that does not exist fails at once. A file replaces whatever is at the target: a
		// file there is deleted, a folder removed as a tree, and the target checked again because
		// those deletes report failure by return value, not by throwing. A folder is moved child
		// by child: the target folder is made, each child renamed recursively, then the source
		// folder deleted; the result is true only if every child's rename returned true, and the
		// final delete's result does not change it.
		if (!exists(sFromFullPath))
		{
			String msg = "[CloudManager.renameTo] sFromFullPath='" + sFromFullPath + "' does not exist";
			throw new CloudAccessException(msg);
		}

		if (isFile(sFromFullPath))
		{
			if (exists(sToFullPath))
			{
				if (isFile(sToFullPath))
				{
					deletePath(true, sToFullPath);
				}
				else
				{
					deleteTree(true, sToFullPath);
				}

				if (exists(sToFullPath))
				{
					String msg = "[CloudManager.renameTo] sToFullPath='" + sToFullPath + "' should not exist";
					throw new CloudAccessException(msg);
				}
			}

			return rename(com.ixdaria.afc.util.PathUtil.getParent(sFromFullPath), com.ixdaria.afc.util.PathUtil.getName(sFromFullPath), com.ixdaria.afc.util.PathUtil.getParent(sToFullPath), com.ixdaria.afc.util.PathUtil.getName(sToFullPath));
		}
		else
		{
			makeDir(sToFullPath);

			boolean bRemoved = true;
			TableIterator lister = listDir(sFromFullPath);
			if (lister != null)
			{
				try
				{
					// Child paths are joined with the separator directly, so names are used
					// exactly as listed.
					String sPathSeparator = getPathSeparator();

					while (lister.hasNext())
					{
						String sSubFsoName = ((FileEntry2) lister.next()).getName();
						bRemoved &= renameTo(sFromFullPath + sPathSeparator + sSubFsoName, sToFullPath + sPathSeparator + sSubFsoName);
					}
				}
				finally
				{
					lister.close();
				}
			}
			deletePath(true, sFromFullPath);

			return bRemoved;
		}
	}

	public final boolean deletePath(String sFullPath)
	{
		return deletePath(false, sFullPath);
	}

	public final boolean deletePath(boolean bStop, String sFullPath)
	{
		// Forms without a hint pass FileSystemObjectType.UNKNOWN; all end in the abstract
		// four-argument deletePath.
		return deletePath(bStop, sFullPath, FileSystemObjectType.UNKNOWN);
	}

	public final boolean deletePath(String sPathName, String sFileName)
	{
		return deletePath(false, sPathName, sFileName);
	}

	public final boolean deletePath(boolean bStop, String sPathName, String sFileName)
	{
		return deletePath(bStop, sPathName, sFileName, FileSystemObjectType.UNKNOWN);
	}

	public final boolean deletePath(boolean bStop, String sPathName, FileEntry2 entry)
	{
		// Uses entryPath, so the formatted name of a compressed entry is the one deleted.
		return deletePath(bStop, entryPath(sPathName, entry));
	}

	public final boolean deletePath(boolean bStop, String sFullPath, FileSystemObjectType hintOfFileSystemObjectType)
	{
		return deletePath(bStop, com.ixdaria.afc.util.PathUtil.getParent(sFullPath), com.ixdaria.afc.util.PathUtil.getName(sFullPath), hintOfFileSystemObjectType);
	}

	/**
	 * @param hintOfFileSystemObjectType  the type of the entry if known, otherwise FileSystemObjectType.UNKNOWN
	 */
	public abstract boolean deletePath(boolean bStop, String sPathName, String sFileName, FileSystemObjectType hintOfFileSystemObjectType);

	public boolean checkPath(String checkType, boolean useConcurrency) throws com.ixdaria.afc.util.CheckFailedException, HttpStatusException, AccountCheckException, ServiceCheckException, CloudAccessException
	{
		// No task object; checkPathImpl receives null.
		return checkPath((Object) null, checkType, useConcurrency);
	}
	
	public boolean checkPath(Object taskObj, String checkType, boolean useConcurrency) throws com.ixdaria.afc.util.CheckFailedException, HttpStatusException, AccountCheckException, ServiceCheckException, CloudAccessException
	{
		return checkPathImpl(taskObj, checkType, useConcurrency);
	}
	
	protected abstract boolean checkPathImpl(Object taskObj, String checkType, boolean useConcurrency) throws com.ixdaria.afc.util.CheckFailedException, HttpStatusException, AccountCheckException, ServiceCheckException, CloudAccessException;

	public boolean makeDir(String sPathName, boolean bKeepExistingFiles) throws CloudAccessException
	{
		// The base form forwards to makeDir(sPathName) whatever bKeepExistingFiles is.
		return makeDir(sPathName);
	}

	public long getLastModified(String sFullPath) throws CloudAccessException
	{
		return getLastModified(com.ixdaria.afc.util.PathUtil.getParent(sFullPath), com.ixdaria.afc.util.PathUtil.getName(sFullPath));
	}

	protected final long getLastModified(String sPathName, FileEntry2 entry) throws CloudAccessException
	{
		long lastModified = entry.getLastModified();

		// -1 in the entry means the time is not known yet, so the storage is asked using the
		// entry's formatted path.
		if (lastModified == -1)
		{
			lastModified = getLastModified(entryPath(sPathName, entry));
		}

		return lastModified;
	}

	public boolean isDeleteSupported()
	{
		// False by default.
		return false;
	}

	public final void setModified(String sFullPath, long modTime) throws CloudAccessException
	{
		setModified(com.ixdaria.afc.util.PathUtil.getParent(sFullPath), com.ixdaria.afc.util.PathUtil.getName(sFullPath), modTime);
	}

	protected final void setEntryTime(String sPathName, FileEntry2 entry, long modTime) throws CloudAccessException
	{
		// The entry object is updated as well as the stored file, so code holding this entry sees
		// the new time.
		entry.setLastModified(modTime);
		setModified(entryPath(sPathName, entry), modTime);
	}

	public FileEntry2 getEntry(String sFullPath) throws CloudAccessException
	{
		String sPathName = com.ixdaria.afc.util.PathUtil.getParent(sFullPath);
		// A path with no parent is looked up as a name at the top level, with no type hint and
		// neither modification nor size checks.
		return getEntry(sPathName, sPathName != null ? com.ixdaria.afc.util.PathUtil.getName(sFullPath) : sFullPath, FileSystemObjectType.UNKNOWN, false, false);
	}

	/**
	 * 008's form of getEntry: what the destination tells of the entry at the path, null when there
	 * is none (this copy keeps no instance GUID).
	 */
	public CloudFileInfo getInfo(String sFullPath) throws CacheException
	{
		try
		{
			// Storage failures surface as CacheException; an entry that does not exist gives null,
			// not an exception.
			FileEntry2 entry = getEntry(sFullPath);
			return entry == null ? null : new CloudFileInfo(entry, null);
		}
		catch (CloudAccessException e)
		{
			throw new CacheException(e.getMessage(), e);
		}
	}

	public FileEntry2 findEntry(String sPathName, String sFileName) throws EntryLookupException
	{
		return getEntry(sPathName, sFileName, FileSystemObjectType.UNKNOWN, false, false);
	}

	protected boolean hasEntries(String sPath) throws CloudAccessException
	{
		return hasEntries(sPath, true);
	}

	protected boolean hasEntries(String sPath, boolean bIncludeDelete) throws CloudAccessException
	{
		// With retention active and recycled entries excluded, the listing is scanned until the
		// first entry that is not recycled; otherwise any entry counts. A null lister means no
		// entries, and the lister is closed in every case.
		TableIterator lister = listDir(sPath);
		if (lister != null)
		{
			try
			{
				if (!bIncludeDelete && retentionControl != null)
				{
					// Look for an entry that has not been recycled
					while (lister.hasNext())
					{
						FileEntry2 entry = (FileEntry2)lister.next();

						if (!isRecycled(sPath, entry.getName(), entry))
						{
							return true;
						}
					}

					return false;
				}

				return lister.hasNext();
			}
			finally
			{
				lister.close();
			}
		}

		return false;
	}

	/** The entries of a folder (listDir), for the callers that handle a storage error. */
	public TableIterator listFiles(String sDir) throws CloudException2
	{
		return listDir(sDir);
	}

	/** Deletes a path (deletePath); whether it was deleted. */
	public boolean delete(String sFullPath) throws CloudException2
	{
		return deletePath(sFullPath);
	}

	public TableIterator listDir(String sDir)
	{
		// Lists files and folders; the boolean overload's flag is passed in list's bRecursive
		// position.
		return listDir(sDir, false);
	}

	public TableIterator listDir(String sDir, boolean bSegmentVaultFile)
	{
		return list(sDir, true, true, bSegmentVaultFile, "", null);
	}

	private boolean isImmutableSupported()
	{
		CloudConfig config = getConfig();
		// Immutability is probed only for providers whose CloudProvider entry supports it; when
		// fromName returns null the answer is false.
		CloudProvider cp = CloudProvider.fromName(config != null ? config.getType() : null);

		return cp != null && cp.isImmutableSupported();
	}

	protected boolean checkCloudImmutable() throws CloudAccessException
	{
		// Probes the storage by writing a one-byte marker file under a check-immutable folder for
		// the current year and then trying to delete it. A delete that returns false, or fails
		// with an error isImmutableError accepts, means the storage is immutable; any other
		// failure propagates as CloudAccessException. An existing marker of the same name is not
		// written again.
		String sDebugPrefix = "[CloudManager.checkCloudImmutable] ";
		Calendar cal = Calendar.getInstance();

		String sYearDir = "check-immutable" + getPathSeparator() + cal.get(Calendar.YEAR);
		if (!ensureDir(sYearDir))
		{
			throw new CloudAccessException(sDebugPrefix + "Cannot ensure existence of " + sYearDir);
		}

		String sFileName = emptyDateFormat.format(cal.getTime()) + ".dummy";

		if (!isFile(sYearDir, sFileName))
		{
			OutputStream out = null;
			// The streaming branch passes the marker's length of 1 byte; the other branch uses the
			// overload without a size.
			if (supportsStreamingUpload())
			{
				out = openOutput(sYearDir, sFileName, dummyContent.length, false);
			}
			else
			{
				out = openOutput(sYearDir, sFileName, false);
			}

			try
			{
				try
				{
					out.write(dummyContent);
				}
				finally
				{
					out.close();
				}
			}
			catch (IOException e)
			{
				throw new CloudAccessException(sDebugPrefix + e.getMessage(), e);
			}
		}

		try
		{
			// A successful delete means the storage is not immutable, so the negated result is
			// returned.
			return !deletePath(true, sYearDir, sFileName);
		}
		catch (Throwable e)
		{
			if (isImmutableError(e))
			{
				return true;
			}
			else
			{
				if (e instanceof CloudAccessException)
				{
					throw (CloudAccessException)e;
				}
				else
				{
					throw new CloudAccessException(e);
				}
			}
		}
	}

	protected boolean isImmutableError(Throwable t)
	{
		// The base class recognises no error as an immutability error, so only a false delete
		// result counts.
		return false;
	}

	/**
	 * 
	 * @return whether cloud is immutable
	 * @throws CloudAccessException   if fail to check cloud immutability
	 */
	public synchronized boolean isCloudImmutable() throws CloudAccessException
	{
		// Computed once and cached; an exception leaves the cache null, so the next call probes
		// again.
		if (immutableCache == null)
		{
			immutableCache = isImmutableSupported() && checkCloudImmutable();
		}

		return immutableCache;
	}

	public boolean isDeleteDisabled()
	{
		CloudConfig config = getConfig();
		// Only retention configs can disable deletes; any other config allows them.
		return config instanceof RetentionConfig && !((RetentionConfig)config).isDeleteAllowed();
	}

	public RetentionControl getRetentionControl()
	{
		return retentionControl;
	}
	
	public void setRetentionControl(RetentionControl retentionControl)
	{
		// A second assignment fails, so the control cannot be swapped mid-run; assigning null
		// while unset leaves it unset.
		if (this.retentionControl != null)
		{
			throw new RuntimeException("[CloudManager] phyFileRetentionCtrl should only be set once");
		}
		
		this.retentionControl = retentionControl;
	}
	
	protected boolean recycle(String sParent, String sName, FileEntry2 entry) throws CloudAccessException
	{
		// No retention control means nothing is recycled; any failure inside the control is
		// wrapped in CloudAccessException.
		if (retentionControl == null)
		{
			return false;
		}
		else
		{
			try
			{
				return retentionControl.recycle(sParent, sName, entry);
			}
			catch (Throwable e)
			{
				throw new CloudAccessException("[CloudManager.recycle] " + e.getMessage(), e);
			}
		}
	}

	public boolean isRecycled(String sParent, String sName, FileEntry2 entry) throws CloudAccessException
	{
		if (retentionControl == null)
		{
			return false;
		}
		else
		{
			try
			{
				return retentionControl.isRecycled(sParent, sName, entry);
			}
			catch (Throwable e)
			{
				throw new CloudAccessException("[CloudManager.isRecycled] " + e.getMessage(), e);
			}
		}
	}

	public PurgeResult purgeRecycled(boolean bTestMode) throws CloudAccessException
	{
        // Nothing is purged, and null returned, when there is no retention control or deletes are
        // disabled; bTestMode goes to the control unchanged.
        if (retentionControl == null || isDeleteDisabled())
        {
        	return null;
        }
        
        try
        {
        	return retentionControl.purgeExpired(bTestMode);
        }
        catch (Throwable e)
        {
            throw new CloudAccessException("[CloudManager.deleteOutOfRetentionPeriodRecycledFiles] " + e.getMessage(), e);
        }
	}

	/**
	 * Parses a name of the form {name}.{hex size}.{hex last modified}.{extension}.
	 */
	public FileEntry2 parseZipName(String sName) throws CloudAccessException
	{
		// On a Mac, .DS_Store is returned as a plain zero-size, zero-time entry without being
		// parsed.
		if (SystemFlags.IS_MAC && ".DS_Store".equals(sName))
		{
			return new FileEntry2(".DS_Store", FileSystemObjectType.FILE, 0, 0, -1, false, false);
		}

		FileSystemObjectType fsoType = FileSystemObjectType.FILE;
		boolean bIsEncrypted = sName.endsWith("") || sName.endsWith("");
		boolean bIsCompressed = bIsEncrypted || sName.endsWith("") || sName.endsWith("");

		if (! bIsCompressed)
		{
			String msg = "[CloudManager.parseZipName] sName '" + sName + "' is not zipped.";
			throw new CloudAccessException(msg);
		}

		// The last three dots split the name from the end, so dots inside the base name are kept.
		// For a name that passes the suffix check, e.g. "report.pdf.ff.1000.ext": the time field
		// "1000" is hex 4096, the size field "ff" is 255 and the name is "report.pdf". A field
		// that is not valid hex, or too few dots, throws CloudAccessException.
		int i1stLastDotIdx = sName.lastIndexOf(".");
		if(i1stLastDotIdx == -1)
		{
			String msg = "[CloudManager.parseZipName] sName '" + sName + "' is not in correct format. (iLastDotIdx==-1)";
			throw new CloudAccessException(msg);
		}

		int i2ndLastDotIdx = sName.lastIndexOf(".", i1stLastDotIdx - 1);
		if (i2ndLastDotIdx == -1)
		{
			String msg = "[CloudManager.parseZipName] sName '" + sName + "' is not in correct format. (i2ndLastDotIdx==-1)";
			throw new CloudAccessException(msg);
		}

		int i3rdLastDotIdx = sName.lastIndexOf(".", i2ndLastDotIdx - 1);
		if (i3rdLastDotIdx == -1)
		{
			String msg = "[CloudManager.parseZipName] sName '" + sName + "' is not in correct format. (i3rdLastDotIdx==-1)";
			throw new CloudAccessException(msg);
		}

		long nFileLastModifiedTime = 0l;
		String lastModified = sName.substring(i2ndLastDotIdx + 1, i1stLastDotIdx);
		try
		{
			nFileLastModifiedTime = Long.parseLong(lastModified, 16);
		}
		catch (NumberFormatException e1)
		{
			String msg = "[CloudManager.parseZipName] sName '" + sName + "' is not in correct format. (NumberFormatException for sLastModified=" + lastModified + ")";
			throw new CloudAccessException(msg);
		}

		long nFileSize;
		String fileSize = sName.substring(i3rdLastDotIdx + 1, i2ndLastDotIdx);
		try
		{
			nFileSize = Long.parseLong(fileSize, 16);
		}
		catch (NumberFormatException e1)
		{
			String msg = "[CloudManager.parseZipName] sName '" + sName + "' is not in correct format. (NumberFormatException for sFileSize=" + fileSize + ")";
			throw new CloudAccessException(msg);
		}

		String sTmpName = sName.substring(0, i3rdLastDotIdx);
		return new FileEntry2(sTmpName, fsoType, nFileLastModifiedTime, nFileSize, -1, bIsCompressed, bIsEncrypted);
	}

	protected boolean isCompressedFile(String sFullPath)
	{
		if ((sFullPath == null) || (sFullPath.length() == 0))
		{
			return false;
		}

		// Matching ignores case through US-locale lower-casing, so the result does not depend on
		// the default locale; null or empty paths are never compressed files.
		String sName = sFullPath.toLowerCase(Locale.US);

        for (String s: compressedSuffixes)
        {
           if (sName.endsWith(s))
           {
        	   return true;
           }
        }

        return false;
	}

	public void logDebug(String sClass, String message)
	{
		// Writes to standard output, not to the logger, and only when isDebug is true.
		if (isDebug())
		{
			System.out.println(StackTraces.formatDebug(sClass, message));
		}
	}

	public void logError(String sClass, String sMessage, Throwable t)
	{
		// In debug mode only: the formatted message goes through logDebug, then the stack trace is
		// printed when a throwable is given.
		if (isDebug())
		{
			logDebug(sClass, formatErrorMessage(sMessage, t));
			if (t == null)
			{
				return;
			}

			t.printStackTrace();
		}
	}

	protected abstract boolean isDebug();

	public abstract boolean isCloudEncrypted();

	protected final String getSimpleClassName()
	{
		return getClass().getSimpleName();
	}

	@Override
	public String toString()
	{
		// Configured type followed by the root path from normalizePath(""): e.g. type T with root
		// r prints "T(r)".
		return getConfig().getType() + "(" + normalizePath("") + ")";
	}

	public CloudCache getCache()
	{
		// No cache by default.
		return null;
	}

	/**
	 * Returns Long.MAX_VALUE unless a subclass knows a limit.
	 */
	public long getMaxFileSize() throws CloudAccessException
	{
		return Long.MAX_VALUE;
	}

	/**
	 *
	 * @return true if the path exists as a directory or was created,
	 * 		   false if the path is null or the directory cannot be made
	 * @throws CloudAccessException if the existing entry is not a directory
	 */
	public boolean ensureDir(String sPath) throws CloudAccessException
	{
		// Trace: null gives false, and an empty path true with no storage call. An existing path
		// must be a folder or it throws; an entry that getEntry cannot find is accepted as it is.
		// A path that does not exist gives makeDir's result.
		if (sPath == null)
		{
			return false;
		}
		else if ("".equals(sPath))
		{
			return true;
		}
		else
		{
			boolean ok = exists(sPath);

			if (ok)
			{
				FileEntry2 entry = getEntry(sPath);
				if (entry != null)
				{
					if (!entry.getType().isDirectory())
					{
						throw new CloudAccessException("[CloudManager.ensureDirExistence] The existing path is not a directory: " + sPath);
					}
				}
			}
			else
			{
				ok = makeDir(sPath);
			}

			return ok;
		}
	}

	public DirectoryLister createLister(CloudManager other, String sPathName, String sPrefix, boolean bRecursive, boolean bListContent, boolean bIncludeRoot)
	{
		return new DirectoryLister(this, other, sPathName, sPrefix, bRecursive, bListContent, null, bIncludeRoot);
	}

	public String getPathSeparator()
	{
		// Default separator; the path builders and deleteTree use it, so a manager with a
		// different separator overrides this.
		return "/";
	}

	public static void verifySegment(Segment segment) throws CloudAccessException
	{
		// A null segment is accepted. Otherwise the offset must be 0 or more and the length at
		// least 1: offset 0 with length 0 throws, offset -1 throws, offset 0 with length 1 passes.
		if (segment == null)
		{
			return;
		}

		String msg = "Verify segment information failed.";

		if (segment.getOffset() < 0)
		{
			msg += " Offset must not be less than zero. Actual offset=" + segment.getOffset();
			throw new CloudAccessException(msg);
		}

		if (segment.getLength() <= 0)
		{
			msg += " Length must be greater than zero. Actual length=" + segment.getLength();
			throw new CloudAccessException(msg);
		}
	}

	public static boolean isDiskFullError(Throwable t)
	{
		return hasCause(t, diskFullExceptionClasses);
	}

	public static Throwable findDiskFullCause(Throwable t)
	{
		return findCause(t, diskFullExceptionClasses);
	}

	public static boolean isNetworkError(Throwable t)
	{
		return hasCause(t, networkExceptionClasses);
	}

	public static boolean hasCause(Throwable t, Class clazz)
	{
		return hasCause(t, new Class[] { clazz });
	}

	public static boolean hasCause(Throwable t, Class[] clazzes)
	{
		return findCause(t, clazzes) != null;
	}

	/**
	 * @return the cause if a match is found, or null otherwise.
	 */
	public static Throwable findCause(Throwable t, Class clazz)
	{
		return findCause(t, new Class[] { clazz });
	}

	/**
	 * @return the cause if a match is found, or null otherwise.
	 */
	public static Throwable findCause(Throwable t, Class[] clazzes)
	{
		// Checks the throwable and then its causes, at most 10 in all, returning the first that is
		// an instance of any listed class, subclasses included. A throwable that is its own cause
		// ends the walk. E.g. an IOException wrapping a SocketTimeoutException matches
		// SocketTimeoutException on the second step; a match deeper than the tenth throwable is
		// not found.
		Throwable cause = t;

		for (int i = 0; (i < 10) && (cause != null); i++)
		{
			for (Class clazz : clazzes)			
			{
				if (clazz.isInstance(cause))
				{
					return cause;
				}
			}

			if (cause == cause.getCause())
			{
				break;
			}

			cause = cause.getCause();
		}

		return null;
	}

	public static Throwable findHttpStatusCause(Throwable t, Integer[] statusCodes)
	{
		// Same walk as findCause, matching on status codes: HttpStatusException and B2Exception
		// supply one, boxed to Integer and compared with equals; other throwables are passed over.
		// E.g. a wrapper around an HttpStatusException with 403 matches { 401, 403 } on the second
		// step.
		Throwable cause = t;

		for (int i = 0; (i < 10) && (cause != null); i++)
		{
			Integer codeInThrowable = null;

			if (cause instanceof HttpStatusException)
			{
				codeInThrowable = ((HttpStatusException)cause).getStatusCode();
			}
			else if (cause instanceof B2Exception)
			{
				codeInThrowable = ((B2Exception)cause).getStatus();
			}

			if (codeInThrowable != null)
			{
				for (Integer code : statusCodes)			
				{
					if (codeInThrowable.equals(code))
					{
						return cause;
					}
				}
			}

			if (cause == cause.getCause())
			{
				break;
			}

			cause = cause.getCause();
		}

		return null;
	}

	public static String escapeName(String sUnescapedName)
	{
		return applyMap(escapeMap, sUnescapedName);
	}

	public static String escapePath(String sUnescapedName)
	{
		// Null stays null. The path is split on "/", each part mapped with escapeMap and rejoined
		// with "/", so the separators themselves are never escaped.
		if (sUnescapedName == null)
		{
			return null;
		}
		
		String[] parts = StringUtil.split(sUnescapedName, "/");
		int nLength = parts.length;
		String[] newParts = new String[nLength];
		for (int inx = 0; inx < nLength; inx++)
		{
			newParts[inx] = applyMap(escapeMap, parts[inx]);
		}

		return StringUtil.join(newParts, "/");
	}

	protected static String applyMap(LinkedHashMap map, String sUnescapedName)
	{
		// Character by character: a char with a map entry is replaced by its value, any other is
		// copied; null input gives null.
		if (sUnescapedName == null)
		{
			return null;
		}

		StringWriter writer = new StringWriter();

		for (char curChar : sUnescapedName.toCharArray())
		{
			String escapeChar = (String)map.get(curChar); 
			if (escapeChar == null)
			{
				writer.write(curChar);
			}
			else
			{
				writer.write(escapeChar);
			}
		}

		return writer.toString();
	}

	public static String unescapeName(String sEscapedName)
	{
		// Reverses escapeName with applyReverseMap, which searches the text for the map's values.
		return applyReverseMap(escapeMap, sEscapedName);
	}

	public static String decodeByProvider(String cloudType, String sFullPath)
	{
		// Type names are compared with the CloudProvider constant names; a type that matches none,
		// or null, returns the path unchanged. Each branch decodes with that provider manager's
		// own rule.
		if(CloudProvider.Aliyun.name().equals(cloudType))
		{
			return AliyunManager.unescapeName(sFullPath);
		}
		else if(CloudProvider.CTYun.name().equals(cloudType))
		{
			return CtyunManager.unescapeName(sFullPath);
		}
		else if(CloudProvider.Wasabi.name().equals(cloudType))
		{
			return WasabiManager.unescapeName(sFullPath);
		}
		else if(CloudProvider.Exchange.name().equals(cloudType) || CloudProvider.ExchangeServer.name().equals(cloudType))
		{
			return ExchangeManager.decodeName(sFullPath);
		}
		else if(CloudProvider.GDrive.name().equals(cloudType))
		{
			return GDriveManager.unescapeName(sFullPath);
		}
		else if(CloudProvider.GCS.name().equals(cloudType))
		{
			return GcsManager.unescapeName(sFullPath);
		}
		
		return sFullPath;
	}

	protected static String applyReverseMap(LinkedHashMap<Character, String> escapedMap, String sEscapedName)
	{
		// Left to right: at each position the entries are tried in map order, and the first whose
		// value matches the text there writes its key and skips past the value; with no match the
		// character is copied.
		if (sEscapedName == null)
		{
			return null;
		}

		StringWriter writer = new StringWriter();
		char[] chars = sEscapedName.toCharArray();
		for (int i = 0; i < chars.length; i++)
		{
			boolean bMatch = false;
			for (Map.Entry<Character, String> entry : escapedMap.entrySet())
			{
				char curChar = entry.getKey();
				String escapeChar = entry.getValue();

				bMatch = true;
				for (int j = i, k = 0; (j < chars.length) && (k < escapeChar.length()); j++, k++)
				{
					if (chars[j] != escapeChar.charAt(k))
					{
						bMatch = false;
						break;
					}
				}

				if (bMatch)
				{
					writer.write(curChar);
					i += (escapeChar.length() - 1);
					break;
				}
			}

			if (!bMatch)
			{
				writer.write(chars[i]);
			}
		}

		return writer.toString();
	}

	public static String decodeAllPathParts(String cloudType, String sEscapedFullPathName)
	{
		// Null or empty input comes back unchanged. Each "/" part is decoded by provider first and
		// then passed through unescapeMap, in that order, before rejoining.
		if (sEscapedFullPathName == null || "".equals(sEscapedFullPathName))
			return sEscapedFullPathName;
		
		String[] pathParts = sEscapedFullPathName.split("/");

		for (int i = 0; i < pathParts.length; i++)
		{
			pathParts[i] = decodeByProvider(cloudType, pathParts[i]);
			pathParts[i] = applyMap(unescapeMap, pathParts[i]);
		}

		return StringUtil.join(pathParts, "/");
	}

	public static String getFileName(String name)
	{
		// Trailing slashes are ignored: "a/b/c/" gives "c" and "c" gives "c"; null and empty come
		// back as they are.
		if ((name == null) || ("".equals(name)))
		{
			return name;
		}

		String sNameToUse = StringUtil.trimTrailing(name, "/");
		int nLastSlashIdx = sNameToUse.lastIndexOf("/");

		return (nLastSlashIdx != -1 ? sNameToUse.substring(nLastSlashIdx + 1) : sNameToUse);
	}

	public static String getParentPath(String name)
	{
		if ((name == null) || ("".equals(name)))
		{
			return name;
		}

		// "a/b/c/" gives "a/b"; a name with no slash gives an empty parent; null and empty come
		// back as they are.
		String sPathToUse = StringUtil.trimTrailing(name, "/");
		int nLastSlashIdx = sPathToUse.lastIndexOf("/");

		return (nLastSlashIdx != -1 ? sPathToUse.substring(0, nLastSlashIdx) : "");
	}

	static void logTransfer(CloudLogger logger, String sPathPrefix, String sSrcPath, String sDestPathPrefix, String sDestPath)
	{
		// Nothing is logged without a logger or when both paths are null; each side is added only
		// if its path is given, with its prefix in brackets when present.
		if ((logger == null) || (sSrcPath == null && sDestPath == null))
		{
			return;
		}

		String msg = "Transfer file";
		if (sSrcPath != null)
		{
			msg += " from '";

			if (sPathPrefix != null)
			{
				msg += "[" + sPathPrefix + "] ";
			}

			msg += sSrcPath + "'";
		}

		if (sDestPath != null)
		{
			msg += "";

			if (sDestPathPrefix != null)
			{
				msg += "[" + sDestPathPrefix + "] ";
			}

			msg += sDestPath + "'";
		}

		logger.info(msg);
	}

	public void writeStream(CloudManager destCloudManager, String sDestName, boolean bUsingCloudEncryption, boolean bUsingCloudCompression, String sRestoreFolderAbsolutePath, InputStream in, long totalSize) throws IOException
	{
		// Opens the destination through this manager's openOutputFrom and closes it when done; the
		// input stream belongs to the caller and stays open.
		OutputStream out = openOutputFrom(destCloudManager, sDestName, bUsingCloudEncryption, bUsingCloudCompression, sRestoreFolderAbsolutePath, totalSize, false, false, false, false, null);
		try
		{
			copyStream(in, out);
		}
		finally
		{
			out.close();
		}
	}

	/**
	 * Hook for subclasses; does nothing by default.
	 */
	public void checkSegments(String sSrcPathName, String sSrcFileName, String iNumOfSegments) throws CloudAccessException
	{
		return;
	}

	public void uploadFile(TransferProgress transferSession, String sSrcDir, FileEntry2 srcEntry, String sDestDir, FileEntry2 destEntry, boolean tryEncrypt, boolean tryCompress, String sRestoreFolderAbsolutePath, boolean bCreateDest, TransferFileController cancelFlag, boolean bConvertZipName) throws UploadException, TransferFailedException, InterruptedException
	{
		// Runs one TransferFileTask with the same listener, wait and error steps as uploadDir.
		// Checksums are recorded only after a successful transfer, since any exception above skips
		// recordChecksums.
		TransferSession sessionIn = new TransferSession(getLocalDiskManager(), this, transferSession);

		UploadFileListener listener = new UploadFileListener(this, cancelFlag);
		activeTasks.addListener(listener);

		try
		{
			TransferFileTask tft = new TransferFileTask(this, sessionIn, sSrcDir, srcEntry, false, false, sDestDir, destEntry, tryEncrypt, tryCompress, sRestoreFolderAbsolutePath, bCreateDest, bConvertZipName, cancelFlag);
			concurrencyManager.submit(tft, tft.toString());

			sessionIn.waitForCompletion(concurrencyManager);
			cancelFlag.runTasks(sessionIn, concurrencyManager);

			if (cancelFlag.error != null)
			{
				String sMessage = StackTraces.format("CloudManager.uploadDir", "Failed to upload directory. Reason = \"" + cancelFlag.error.cause.getMessage() + "\"");
				throw new TransferFailedException(sMessage, cancelFlag.error.cause);
			}
		}
		finally
		{
			activeTasks.removeListener(listener);
		}
		recordChecksums(sSrcDir, srcEntry, cancelFlag);
	}

	/**
	 * After an upload: the CRC32 of the local file for the controller's checksum helper, and its
	 * block checksums into the controller's checksum writer for that file (the base of the next delta).
	 */
	private void recordChecksums(String sSrcDir, FileEntry2 srcEntry, TransferFileController controller) throws TransferFailedException
	{
		// The source is read as a local file at sSrcDir plus the entry name; with neither a
		// checksum helper nor a checksum writer there is nothing to record. The whole file passes
		// once through a CheckedInputStream: without a writer the bytes are simply drained to feed
		// the CRC, with one a DeltaInputReader also writes block checksums of the writer's block
		// size to its stream. An IOException becomes TransferFailedException.
		File file = new File(sSrcDir, srcEntry.getName());
		com.ixdaria.backup.DeltaOptions writer = controller.getChecksumWriter(file.getPath());
		if (controller.getChecksumHelper() == null && writer == null)
		{
			return;
		}
		java.util.zip.CRC32 crc = new java.util.zip.CRC32();
		try (InputStream in = new java.util.zip.CheckedInputStream(new java.io.FileInputStream(file), crc))
		{
			byte[] buf = new byte[65536];
			if (writer == null)
			{
				while (in.read(buf) > 0)
				{
				}
			}
			else
			{
				com.ixdaria.backup.DeltaInputReader reader = new com.ixdaria.backup.DeltaInputReader(in, writer.getOutputStream(), writer.getBlockSize());
				while (reader.read(buf) > 0)
				{
				}
				reader.close();
			}
		}
		catch (IOException e)
		{
			throw new TransferFailedException("Failed to read the checksums of " + file, e);
		}
		if (controller.getChecksumHelper() != null)
		{
			// The CRC is stored under the transfer registry's key for this source file.
			controller.getChecksumHelper().setChecksum(getTransferRegistry().getKey(sSrcDir, srcEntry), crc);
		}
	}

	public TransferRegistry getTransferRegistry()
	{
		// A new registry per call, bound to this manager.
		return new TransferRegistry(this);
	}

	@SneakyThrows
	public void downloadSingleFile(String sSrcDir, FileEntry2 srcEntry, boolean backupSrcAttr, boolean backupSrcName, OutputStream destStream, String sDeccrypater, String sKeyID, DownloadListener downloadListener)
	{
		String sDebugPrefix = "[CloudManager.downloadSingleFile] ";

		if (isDebug())
		{
			String msg = sDebugPrefix + MessageFormat.format(
					"Download single file from SrcDir={0}, SrcName={1} ",
					new Object[] { sSrcDir, srcEntry.getName() });
			logger.debug(msg);
		}

		CloudManager mgrSrc = this;

		String srcEntryDir = mgrSrc.entryPath(sSrcDir, srcEntry);
		// Logged as a transfer from this manager's type to local, with sKeyID shown as the
		// destination path.
		logTransfer(logger, mgrSrc.getConfig().getType(), srcEntryDir, CloudProvider.Local.name(), sKeyID);

		InputStream in = openStream(mgrSrc, sSrcDir, srcEntry, backupSrcAttr, backupSrcName, sDeccrypater);

		if (downloadListener != null)
		{
			in = downloadListener.wrap(in, srcEntryDir);
		}

		// Copy from sInputStream to destStream
		IOException outExcept = null;
		try
		{
			copyStream(in, destStream);
		}
		catch (IOException e)
		{
			outExcept = e;
			throw e;
		}
		finally
		{
			// If closing the input fails, the copy's exception wins when there was one, otherwise
			// the close failure is thrown; a clean close after a failed copy lets the copy's
			// exception continue.
			try
			{
				in.close();
			}
			catch (IOException e)
			{
				if (outExcept != null)
				{
					throw outExcept;
				}
				else
				{
					throw e;
				}
			}
		}
		
		if (downloadListener != null)
		{
			downloadListener.onDownloaded(srcEntryDir, srcEntry);
		}		
	}

	public InputStream openStream(CloudManager srcCloudManager, String sSrcDir, FileEntry2 srcEntry, boolean backupSrcAttr, boolean backupSrcName, String sDeccrypater) throws CloudAccessException
	{
		return openStream(srcCloudManager, sSrcDir, srcEntry, backupSrcAttr, backupSrcName, false, sDeccrypater);
	}

	public InputStream openStream(CloudManager srcCloudManager, String sSrcDir, FileEntry2 srcEntry, boolean backupSrcAttr, boolean backupSrcName, boolean bNeedAdjustSize, String sDeccrypater) throws CloudAccessException
	{
		// The path is built by this manager's entryPath but opened on srcCloudManager, with no
		// controller and no size-adjust task.
		return srcCloudManager.openStream(entryPath(sSrcDir, srcEntry), backupSrcAttr, backupSrcName, bNeedAdjustSize, sDeccrypater, null, null);
	}

	public String encodeFilePath(String sPlainPath)
	{
		return encodePath(sPlainPath, true);
	}
	
	public String encodePath(String sPlainPath, boolean encode)
	{	
		// Empty parts are dropped and the rest rejoined with "/", each passed through
		// PathEncoder.encode or, when encode is false, PathDecoder.decode. A trailing slash is
		// kept but a leading one is not: "/a//b/" gives "a/b/" before the parts are transformed.
		// Null gives null.
		if (sPlainPath == null)
		{
			return null;
		}
		
		String sSep = "/";
		StringBuilder sb = new StringBuilder();
		int iCount = 0;
		
		for (String part: sPlainPath.split(sSep))
		{
			if (!part.equals(""))
			{
				if (iCount > 0)
				{
					sb.append(sSep);
				}
				
				if (encode)
				{
					sb.append(PathEncoder.encode(part));
				}
				else
				{
					sb.append(PathDecoder.decode(part));
				}
				
				iCount++;
			}
		}
		
		if (sPlainPath.endsWith(sSep))
		{
			sb.append(sSep);
		}
		
		return sb.toString();
	}
	

	/**
	 * The primitives each storage implements; the path helpers, transfers, renames and deletes
	 * above are built on them, mostly through the full-path forms that split paths with PathUtil.
	 */
	public abstract InputStream getInputStream(String sPathName, String sFileName) throws CloudAccessException;

	public abstract OutputStream getOutputStream(String sPathName, String sFileName) throws CloudAccessException;

	public abstract boolean exists(String sPathName, String sFileName) throws CloudAccessException;

	public abstract boolean isFile(String sPathName, String sFileName) throws CloudAccessException;

	public abstract boolean isDirectory(String sPathName, String sFileName) throws CloudAccessException;

	public abstract boolean makeDir(String sPath) throws CloudAccessException;

	public abstract long getLastModified(String sPathName, String sFileName) throws CloudAccessException;

	public abstract void setModified(String sPathName, String sFileName, long modTime) throws CloudAccessException;

	public abstract boolean rename(String sFromPathName, String sFromFileName, String sToPathName, String sToFileName) throws CloudAccessException;

	public boolean exists(String sPathName, FileEntry2 entry) throws CloudAccessException
	{
		return existsEntry(sPathName, entry);
	}

	public boolean delete(boolean bStop, String sPathName, FileEntry2 entry)
	{
		return deletePath(bStop, sPathName, entry);
	}

	public boolean delete(boolean bStop, String sPathName, String sFileName, FileSystemObjectType hintOfFileSystemObjectType)
	{
		return deletePath(bStop, sPathName, sFileName, hintOfFileSystemObjectType);
	}

	public String getAbsolutePath(String sPathName, FileEntry2 entry)
	{
		return entryPath(sPathName, entry);
	}

	public CloudConfig getStorage()
	{
		return getConfig();
	}

	public void setLastModified(String sPathName, FileEntry2 entry, long modTime) throws CloudAccessException
	{
		setEntryTime(sPathName, entry, modTime);
	}

	/**
	 * The entry a download is written to before it is renamed to the destination's name.
	 */
	static FileEntry2 createDownloadEntry(FileEntry2 dest, boolean bPreserveSourceAttributes, boolean bSetSourceFileName)
	{
		return dest.copy();
	}

	/**
	 * A failure that another attempt cannot mend (the disk or storage is full).
	 */
	public static boolean isFatal(Throwable t)
	{
		// Only disk-full causes count as fatal.
		return isDiskFullError(t);
	}

	/**
	 * Transfers one file for a TransferFileTask, on the task's manager; returns the bytes copied.
	 */
	static long transferFile(CloudManager context, CloudManager cmSrc, String sSrcParent, FileEntry2 srcEntry, boolean bFilterOutUnauthorizedFiles, boolean bConvertZipName,
		CloudManager cmDest, String sDestParent, FileEntry2 destEntry, boolean bPreserveSourceAttributes, boolean bSetSourceFileName, String restoreFolderAbsolutePath,
		boolean bCreateDestPath, boolean bRecursive, TransferFileController cancelFlag) throws IOException
	{
		// Runs on context, so context's logger handles interruption checks and debug output and
		// its config supplies the fallback key; the arguments are reordered for the instance
		// method.
		return context.transferFile(cmSrc, sSrcParent, srcEntry, bPreserveSourceAttributes, bSetSourceFileName, cmDest, sDestParent, destEntry, bCreateDestPath, bRecursive,
			restoreFolderAbsolutePath, bFilterOutUnauthorizedFiles, bConvertZipName, cancelFlag);
	}

	/**
	 * The name a transfer shows for a file: inside a digest folder, under that folder's name.
	 */
	public static String formatFileName(String fileName, boolean bOsHiddenFolder, boolean bDigestFolder, boolean bInDigestFolder, String sDigestFolderName)
	{
		// E.g. "f" inside digest folder "d" shows as "d/f"; outside one, or with no folder name,
		// it stays "f".
		return (bInDigestFolder && sDigestFolderName != null) ? sDigestFolderName + "/" + fileName : fileName;
	}

	/**
	 * Uploads the files of a local folder that the filter accepts into a destination folder (with
	 * recursive, its subfolders too), compressed as asked and encrypted with the destination's key.
	 */
	public void uploadFolder(java.io.FileFilter filter, TransferFileController controller, String localDir, String destDir, boolean setModTimeAndSize, boolean setSourceFileName, boolean recursive, boolean compress) throws IOException, InterruptedException
	{
		// Defaults the key to the configured encryption key.
		uploadFolder(filter, controller, localDir, destDir, setModTimeAndSize, setSourceFileName, recursive, compress, getConfig().getEncryptionKey());
	}

	/** As uploadFolder, the files encrypted with the given key (none when empty). */
	public void uploadFolder(java.io.FileFilter filter, TransferFileController controller, String localDir, String destDir, boolean setModTimeAndSize, boolean setSourceFileName, boolean recursive, boolean compress, String key) throws IOException, InterruptedException
	{
		// listFiles returns null for a folder that cannot be read, which uploads nothing. The
		// filter is applied at every level, folders included, so a rejected folder's subtree is
		// skipped. Each accepted file goes through its own uploadFile call, which waits for that
		// transfer before the next starts; the destination entry carries the compress flag, and
		// encryption whenever the key is non-empty.
		File[] files = new File(localDir).listFiles(filter);
		for (int i = 0; files != null && i < files.length; i++)
		{
			File file = files[i];
			if (file.isDirectory())
			{
				if (recursive)
				{
					uploadFolder(filter, controller, file.getPath(), joinPath(destDir, file.getName()), setModTimeAndSize, setSourceFileName, true, compress, key);
				}
				continue;
			}
			FileEntry2 source = new FileEntry2(file.getName(), FileSystemObjectType.FILE, file.lastModified(), file.length(), 0L, false, false);
			boolean encrypt = key != null && !key.isEmpty();
			uploadFile(newTransferSession(), localDir, source, destDir, new FileEntry2(file.getName(), FileSystemObjectType.FILE, file.lastModified(), file.length(), 0L, compress, encrypt),
				false, false, key, compress, controller, encrypt);
		}
	}

	/** Brings a destination folder up to date with a local one (a mirror upload). */
	public long syncFolder(String localDir, String destDir, boolean setModTimeAndSize, boolean setSourceFileName, boolean convertZipName, boolean recursive) throws CloudAccessException, InterruptedException
	{
		// A fresh progress object and a controller labelled with the local folder.
		return mirrorUp(newTransferSession(), newCancelFlag("sync " + localDir), localDir, destDir, setModTimeAndSize, setSourceFileName, convertZipName, recursive);
	}

	/** Downloads one file into the stream; the CRC32 of its bytes goes to the checksum helper, when given. */
	public void download(CloudManager source, String dir, FileEntry2 entry, boolean compressed, boolean encrypted, OutputStream out, String key, com.ixdaria.obx.core.backup.file.ChecksumHelper checksumHelper)
	{
		// The CRC covers the bytes written to out, after whatever decoding openStream applied; the
		// checksum key comes from this manager's registry even though source does the reading.
		java.util.zip.CRC32 crc = new java.util.zip.CRC32();
		source.downloadSingleFile(dir, entry, compressed, encrypted, new java.util.zip.CheckedOutputStream(out, crc), key, null, null);
		if (checksumHelper != null)
		{
			checksumHelper.setChecksum(getTransferRegistry().getKey(dir, entry), crc);
		}
	}

	/**
	 * Downloads the given files of a destination folder into a local folder, each under its own
	 * name; a file that fails is put in errors (name, cause) and the others go on.
	 */
	public void downloadFiles(TransferProgress session, String dir, java.util.List files, boolean compressed, boolean encrypted, String localDir, boolean preserveAttributes, boolean preserveCreateTime, String key, boolean overwrite, TransferFileController controller, boolean usePool, java.util.Map errors)
	{
		// Files that exist are skipped unless overwrite is set. A failed download deletes the
		// partial file, records name and cause in errors and moves on. The time is set after
		// try-with-resources has closed the stream, so the final write cannot change it, and only
		// then is the file queued on the controller.
		new File(localDir).mkdirs();
		for (Object o : files)
		{
			FileEntry2 entry = (FileEntry2) o;
			File file = new File(localDir, entry.getName());
			if (file.exists() && !overwrite)
			{
				continue;
			}
			try (OutputStream out = new java.io.FileOutputStream(file))
			{
				downloadSingleFile(dir, entry, compressed, encrypted, out, key, null, null);
			}
			catch (Throwable e)
			{
				file.delete();
				errors.put(entry.getName(), e);
				continue;
			}
			file.setLastModified(entry.getLastModified());
			controller.enqueue(this, localDir, null, new FileEntry2(entry));
		}
	}

	/** Removes what a failed write left at a path. */
	public void cleanUp(String path)
	{
		// Uses deletePath's form with bStop false.
		deletePath(path);
	}
}
