/*
 * Abstract base for storage backends: a static factory picks the concrete manager from the runtime
 * type of the settings object, and the base class supplies path naming, stream wrapping, directory
 * mirroring and exception sorting on top of the abstract listing and entry primitives. Compressed
 * entries carry their original size and timestamp in hex inside the stored name, and the read and
 * write stream stacks are built in mirrored order. Bulk operations share one pattern: register a
 * task listener, walk a listing, submit FileTransferTask or DeleteFileTask work to the
 * ConcurrencyManager, wait on the MirrorContext, call finish, then raise MirrorFailedException if
 * the listener recorded an error. Class-level retry limits come from system properties read once
 * when the class loads.
 */
package com.ixdaria.restore;

import com.ixdaria.afc.io.BufferPools;
import com.ixdaria.afc.io.CompressOutputStream;
import com.ixdaria.afc.io.DecompressInputStream;
import com.ixdaria.afc.io.DecryptInputStream;
import com.ixdaria.afc.io.DiskFullException;
import com.ixdaria.afc.io.EncryptOutputStream;
import com.ixdaria.afc.io.Throttle;
import com.ixdaria.afc.util.ConcurrencyManager;
import com.ixdaria.afc.util.FileOps;
import com.ixdaria.afc.util.HashAlgorithm;
import com.ixdaria.afc.util.StringUtil;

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
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;
import java.util.TimeZone;
import java.util.regex.Pattern;
import java.util.zip.CRC32;

import javax.net.ssl.SSLException;
import javax.net.ssl.SSLHandshakeException;

import org.apache.http.ConnectionClosedException;
import org.apache.http.MalformedChunkCodingException;
import org.apache.http.NoHttpResponseException;
import org.apache.http.conn.ConnectTimeoutException;

public abstract class CloudManager implements CloudFileSystem
{
	/**
	 * Raw system property text, null when the property is unset; the static block turns it into
	 * retryCount only if it parses as a positive integer.
	 */
	public static final String retryProperty = System.getProperty("com.ixdaria.afc.cloud.cloudManager.retry");
	public static final String upperSleepLimitProperty = System.getProperty("com.ixdaria.afc.cloud.cloudManager.upperSleepLimit");

	/**
	 * Shared formatter for HTTP-style dates; the US locale keeps day and month names in English
	 * whatever the default locale, and the static block fixes its time zone to GMT before any use.
	 */
	public static final SimpleDateFormat dateFormat = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z", Locale.US);

	// Debug output is on when any of the cloud debug flags is set
	static final boolean debug = ConcatenatedSource.DEBUG || CloudManager.DEBUG_LOCAL_DISK || CloudManager.DEBUG_GCS || CloudManager.DEBUG_S3_BUCKET || CloudManager.DEBUG_CTYUN || CloudManager.DEBUG_STORAGE_ITEM || CloudManager.DEBUG_ALIYUN || CloudManager.DEBUG_STANDARD_BUCKET || CloudManager.DEBUG_WASABI || CloudManager.DEBUG_VAULT_STORAGE || CloudManager.DEBUG_BLOB_STORAGE || CloudManager.DEBUG_FILE_SHARE || CloudManager.DEBUG_DRIVE
			|| CloudManager.DEBUG_SYNC_FOLDER || CloudManager.DEBUG_OBJECT_BUCKET || CloudManager.DEBUG_GDRIVE || CloudManager.DEBUG_BACKUP_VAULT || CloudManager.DEBUG_RECOVERY_VAULT || CloudManager.DEBUG_HTTP_STORAGE || CloudManager.DEBUG_ARCHIVE_STORAGE || CloudManager.DEBUG_REDIRECT || CloudManager.DEBUG_TEAM_DRIVE || CloudManager.DEBUG_SETUP || CloudManager.DEBUG_SHARED_SPACE || CloudManager.DEBUG_REGIONAL_BUCKET;

	/**
	 * Same pattern as the public properties above, but these feed the resume limits, which stay
	 * package-private.
	 */
	private static final String resumeRetryProperty = System.getProperty("com.ixdaria.afc.cloud.cloudManager.resume.retry");
	private static final String resumeUpperSleepLimitProperty = System.getProperty("com.ixdaria.afc.cloud.cloudManager.resume.upperSleepLimit");

	/**
	 * Default of 10 for each limit; the static block overwrites a default only with a positive
	 * parsed value, so zero, negative or malformed property text leaves it at 10.
	 */
	public static int retryCount = 10;
	public static int upperSleepLimit = 10;
	static int resumeRetryCount = 10;
	static int resumeUpperSleepLimit = 10;

	/**
	 * Exception types that mark a failure as final; isNonRetryable and findNonRetryable search a
	 * cause chain for any of these.
	 */
	private static final Class[] abortExceptions = { DiskFullException.class, CloudNamedException.class, CloudErrorException.class };

	static final Class[] ignoredExceptions = { NonRetryableIOException.class };

	/**
	 * Network-level failures that isRetryableNetworkError treats as transient when any of them
	 * appears within the first ten links of a cause chain.
	 */
	protected static final Class[] retryExceptions = { ConnectTimeoutException.class, ConnectionClosedException.class, MalformedChunkCodingException.class, NoHttpResponseException.class, SocketException.class, SocketTimeoutException.class, SSLException.class, SSLHandshakeException.class, UnknownHostException.class };

	// Characters replaced in entry names
	protected static final LinkedHashMap nameEscapes;
	// Characters replaced in path segments
	protected static final LinkedHashMap pathEscapes;

	/**
	 * Runs once at class load: sets the date format zone, then reads four properties, then fills
	 * the escape maps, so any subclass or caller sees final limits.
	 */
	static
	{
		dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
		// One Integer is reused for all four parses; each value is assigned only after its own
		// successful parse, so an earlier result never leaks into a later limit.
		Integer r = null;

		if (retryProperty != null)
		{
			try
			{
				r = Integer.parseInt(retryProperty);
				// For example "-3" or "0" parse but fail the positive check and leave retryCount
				// at 10, while "abc" throws NumberFormatException, which is swallowed (printed
				// only in debug mode).
				if (r.intValue() > 0) retryCount = r;
			}
			catch (NumberFormatException nfe)
			{
				if (debug) nfe.printStackTrace();
			}
		}
		if (debug) System.out.println("[CloudManager] iRetry: " + retryCount);

		if (upperSleepLimitProperty != null)
		{
			try
			{
				r = Integer.parseInt(upperSleepLimitProperty);
				if (r.intValue() > 0) upperSleepLimit = r;
			}
			catch (NumberFormatException nfe)
			{
				if (debug) nfe.printStackTrace();
			}
		}
		if (debug) System.out.println("[CloudManager] iUpperSleepLimit: " + upperSleepLimit);

		if (resumeRetryProperty != null)
		{
			try
			{
				r = Integer.parseInt(resumeRetryProperty);
				if (r.intValue() > 0) resumeRetryCount = r;
			}
			catch (NumberFormatException nfe)
			{
				if (debug) nfe.printStackTrace();
			}
		}
		if (debug) System.out.println("[CloudManager] iResumeRetry: " + resumeRetryCount);

		if (resumeUpperSleepLimitProperty != null)
		{
			try
			{
				r = Integer.parseInt(resumeUpperSleepLimitProperty);
				if (r.intValue() > 0) resumeUpperSleepLimit = r;
			}
			catch (NumberFormatException nfe)
			{
				if (debug) nfe.printStackTrace();
			}
		}
		if (debug) System.out.println("[CloudManager] iResumeUpperSleepLimit: " + resumeUpperSleepLimit);

		// Keys are boxed Character values, which matters because replaceChars looks them up with
		// map.get(c) on a char, and that autoboxes to Character; String keys would never match.
		nameEscapes = new LinkedHashMap<>();
		nameEscapes.put('\u00b6', new String(new char[] {}));
		nameEscapes.put('/', new String(new char[] {}));
		nameEscapes.put('\\', new String(new char[] {}));
		nameEscapes.put(':', new String(new char[] {}));
		nameEscapes.put('*', new String(new char[] {}));
		nameEscapes.put('?', new String(new char[] {}));
		nameEscapes.put('"', new String(new char[] {}));
		nameEscapes.put('<', new String(new char[] {}));
		nameEscapes.put('>', new String(new char[] {}));
		nameEscapes.put('|', new String(new char[] {}));

		// Used by normalizePathForType after decoding: the double quote becomes its
		// percent-encoded form, so a segment a"b turns into a%22b.
		pathEscapes = new LinkedHashMap<>();
		pathEscapes.put('/', "");
		pathEscapes.put('\\', "");
		pathEscapes.put(':', "");
		pathEscapes.put('*', "");
		pathEscapes.put('?', "");
		pathEscapes.put('"', "%22");
		pathEscapes.put('<', "");
		pathEscapes.put('>', "");
		pathEscapes.put('|', "");
	}

	/**
	 * Each call builds a new ConcurrencyManager, so managers made through this overload do not
	 * share a task pool.
	 */
	public static CloudManager create(CloudSettings pSettings, File fRootDir, CloudLogger logger, Throttle settingThrottle, ClassConversion classConversion, DialogManager dialogManager)
	{
		return create(pSettings, fRootDir, createConcurrencyManager(), logger, settingThrottle, classConversion, dialogManager);
	}

	public static CloudManager createWithFlag(CloudSettings pSettings, File fRootDir, CloudLogger logger, Throttle settingThrottle, ClassConversion classConversion, DialogManager dialogManager, boolean bEnhanceNegativeRecommendedPartSize)
	{
		// Fixes HTTP compression and MD5 checking on and initial-segment persistence enabled; only
		// the part-size flag comes from the caller.
		return create(pSettings, fRootDir, createConcurrencyManager(), logger, settingThrottle, classConversion, dialogManager, true, true, false, bEnhanceNegativeRecommendedPartSize);
	}

	public static CloudManager create(CloudSettings pSettings, File fRootDir, ConcurrencyManager concurrencyManager, CloudLogger logger, Throttle throttle, ClassConversion classConversion, DialogManager dialogManager)
	{
		// Defaults the part-size flag to true through the next overload.
		return create(pSettings, fRootDir, concurrencyManager, logger, throttle, classConversion, dialogManager, true, true, false);
	}

	public static CloudManager create(CloudSettings pSettings, File fRootDir, ConcurrencyManager concurrencyManager, CloudLogger logger, Throttle throttle, ClassConversion classConversion, DialogManager dialogManager, boolean bEnableHTTPCompression, boolean bCheckContentMd5, boolean bCloudInitSegPersistDisabled)
	{
		return create(pSettings, fRootDir, concurrencyManager, logger, throttle, classConversion, dialogManager, bEnableHTTPCompression, bCheckContentMd5, bCloudInitSegPersistDisabled, true);
	}

	/**
	 * Dispatches on the runtime class of pSettings; the first matching instanceof branch wins, so
	 * if one settings class extends another the more specific check must stay earlier. Each
	 * backend constructor receives only the flags it uses, and unmatched settings raise
	 * UnsupportedSettingsException.
	 */
	public static CloudManager create(CloudSettings pSettings, File fRootDir, ConcurrencyManager concurrencyManager, CloudLogger logger, Throttle throttle, ClassConversion classConversion, DialogManager dialogManager, boolean bEnableHTTPCompression, boolean bCheckContentMd5, boolean bCloudInitSegPersistDisabled,
			boolean bEnhanceNegativeRecommendedPartSize)
	{
		try
		{
			if (pSettings instanceof LocalDiskSettings)
			{
				// The local-disk manager receives the throttle only when local-disk throttling is
				// switched on; otherwise it is built without one.
				if (THROTTLE_LOCAL_DISK)
					return new EncryptedCloudManager((LocalDiskSettings) pSettings, fRootDir, concurrencyManager, logger, throttle);
				else
					return new EncryptedCloudManager((LocalDiskSettings) pSettings, fRootDir, concurrencyManager, logger);
			}
			else if (pSettings instanceof GcsSettings)
				return new GcsCloudManager((GcsSettings) pSettings, fRootDir, concurrencyManager, logger, throttle, bEnableHTTPCompression, bEnhanceNegativeRecommendedPartSize);

			else if (pSettings instanceof S3BucketSettings)
				return new S3Bucket((S3BucketSettings) pSettings, fRootDir, concurrencyManager, logger, throttle, bEnableHTTPCompression, bCheckContentMd5, bEnhanceNegativeRecommendedPartSize);

			else if (pSettings instanceof CtyunSettings)
			{
				return new CtyunCloudManager((CtyunSettings) pSettings, fRootDir, concurrencyManager, logger, throttle, bEnableHTTPCompression, bCheckContentMd5, bEnhanceNegativeRecommendedPartSize);
			}
			else if (pSettings instanceof StorageItemSettings)
			{
				return new BaseStorageItem((StorageItemSettings) pSettings, fRootDir, concurrencyManager, logger, throttle, bEnableHTTPCompression, bCheckContentMd5, bEnhanceNegativeRecommendedPartSize);
			}
			else if (pSettings instanceof AliyunSettings)
				return new AliyunCloudManager((AliyunSettings) pSettings, fRootDir, concurrencyManager, logger, throttle, bEnableHTTPCompression, bEnhanceNegativeRecommendedPartSize);

			else if (pSettings instanceof StandardBucketSettings)
				return new StandardBucketManager((StandardBucketSettings) pSettings, fRootDir, concurrencyManager, logger, throttle, bEnableHTTPCompression, bEnhanceNegativeRecommendedPartSize);

			else if (pSettings instanceof WasabiSettings)
				return new WasabiCloudManager((WasabiSettings) pSettings, fRootDir, concurrencyManager, logger, throttle, bEnableHTTPCompression, bCheckContentMd5, bEnhanceNegativeRecommendedPartSize);

			else if (pSettings instanceof VaultStorageSettings)
				return new BaseStorageItem((VaultStorageSettings) pSettings, fRootDir, concurrencyManager, logger, throttle, bEnableHTTPCompression, bCheckContentMd5, bEnhanceNegativeRecommendedPartSize);

			else if (pSettings instanceof BlobStorageSettings)
				return new BlobStorageManager((BlobStorageSettings) pSettings, fRootDir, concurrencyManager, logger, throttle, bEnhanceNegativeRecommendedPartSize);

			else if (pSettings instanceof FileShareSettings)
				return new FileShareManager((FileShareSettings) pSettings, fRootDir, concurrencyManager, logger, throttle, bEnhanceNegativeRecommendedPartSize);

			else if (pSettings instanceof DriveSettings)
				return new DriveManager((DriveSettings) pSettings, fRootDir, concurrencyManager, logger, throttle, bEnhanceNegativeRecommendedPartSize);

			else if (pSettings instanceof SyncFolderSettings)
				return new SyncFolderManager((SyncFolderSettings) pSettings, fRootDir, concurrencyManager, logger, throttle, bCloudInitSegPersistDisabled, bEnhanceNegativeRecommendedPartSize);

			else if (pSettings instanceof ObjectBucketSettings)
				return new ObjectBucketManager((ObjectBucketSettings) pSettings, fRootDir, concurrencyManager, logger, throttle, bEnableHTTPCompression, bEnhanceNegativeRecommendedPartSize);

			else if (pSettings instanceof GDriveSettings)
			{
				return new GDriveCloudManager((GDriveSettings) pSettings, fRootDir, concurrencyManager, logger, throttle, bCloudInitSegPersistDisabled, bEnhanceNegativeRecommendedPartSize);
			}

			else if (pSettings instanceof BackupVaultSettings)
				return new BackupVaultManager((BackupVaultSettings) pSettings, fRootDir, concurrencyManager, logger, throttle, bEnhanceNegativeRecommendedPartSize);

			else if (pSettings instanceof RecoveryVaultSettings)
				return new RecoveryVaultManager((RecoveryVaultSettings) pSettings, fRootDir, concurrencyManager, logger, throttle, bEnhanceNegativeRecommendedPartSize);

			else if (pSettings instanceof HttpStorageSettings)
				return new HttpStorageManager((HttpStorageSettings) pSettings, fRootDir, concurrencyManager, logger, throttle, bEnableHTTPCompression, bEnhanceNegativeRecommendedPartSize);

			else if (pSettings instanceof ArchiveStorageSettings)
				return new ArchiveStorageManager((ArchiveStorageSettings) pSettings, fRootDir, concurrencyManager, logger, throttle, bEnhanceNegativeRecommendedPartSize);

			else if (pSettings instanceof RedirectSettings)
				return new DirectSegmentSender((RedirectSettings) pSettings, fRootDir, concurrencyManager, logger, throttle, dialogManager, classConversion, bEnhanceNegativeRecommendedPartSize);

			else if (pSettings instanceof TeamDriveSettings)
				return new TeamDriveManager((TeamDriveSettings) pSettings, fRootDir, concurrencyManager, logger, throttle, dialogManager);

			else if (pSettings instanceof SetupSettings)
				return new SetupStorageManager((SetupSettings) pSettings, fRootDir, concurrencyManager, logger, throttle, bCloudInitSegPersistDisabled);

			else if (pSettings instanceof SharedSpaceSettings)
				return new SharedSpaceManager((SharedSpaceSettings) pSettings, fRootDir, concurrencyManager, logger, throttle, bEnhanceNegativeRecommendedPartSize);

			else if (pSettings instanceof RegionalBucketSettings)
				return new RegionalBucketManager((RegionalBucketSettings) pSettings, fRootDir, concurrencyManager, logger, throttle, bEnhanceNegativeRecommendedPartSize);
			else
				throw new UnsupportedSettingsException(pSettings);
		}
		catch (Throwable t)
		{
			// Rethrows the original exception unwrapped, so checked exceptions from the backend
			// constructors reach the caller even though this method declares none.
			throw sneakyThrow(t);
		}
	}

	public static ConcurrencyManager createConcurrencyManager()
	{
		return new ConcurrencyManager(4);
	}

	/**
	 * Returns the certificate's encoded form as Base64 text; decodeCertificate reverses it.
	 */
	public static String encodeCertificate(X509Certificate cert) throws CertificateEncodingException
	{
		return Base64Coder.encode(cert.getEncoded());
	}

	/**
	 * The Base64 text is decoded to raw bytes, which the certificate factory parses; parse
	 * failures surface as CertificateException.
	 */
	public static X509Certificate decodeCertificate(String s) throws CertificateException
	{
		CertificateFactory cf = CertificateFactory.getInstance("");
		byte[] acCert = Base64Coder.decode(s);

		return (X509Certificate) cf.generateCertificate(new ByteArrayInputStream(acCert));
	}

	/**
	 * Builds a one-line error text. Both arguments null give null; a blank prefix counts as none;
	 * a null throwable returns the prefix alone.
	 */
	protected static String formatError(String sPrefix, Throwable t)
	{
		if (sPrefix == null && t == null) return null;
		if (sPrefix == null || "".equals(sPrefix.trim())) sPrefix = "";
		if (t == null) return sPrefix;
		if (t instanceof ServiceException)
		{
			ServiceException se = (ServiceException) t;
			// Used only when a ServiceException carries a nonzero status: prefix "Upload", code
			// 503, status text "Service Unavailable", message "busy" gives "Upload (HTTP code 503
			// Service Unavailable: busy)".
			if (se.getStatusCode() != 0) return ((!"".equals(sPrefix)) ? sPrefix + " " : "") + "(HTTP code " + se.getStatusCode() + " " + se.getStatusText() + ": " + t.getMessage() + ")";
		}
		// Fallback form: prefix "Upload" and an IOException with message "closed" give "Upload,
		// (IOException: closed)"; with no prefix the comma is dropped.
		return ((!"".equals(sPrefix)) ? sPrefix + ", " : "") + "(" + t.getClass().getSimpleName() + ": " + t.getMessage() + ")";
	}

	/**
	 * The parameter named classConversion is the logger; it is kept in the field of the same name
	 * and returned by getLogger.
	 */
	protected CloudManager(File fRootDir, ConcurrencyManager concurrencyManager, CloudLogger classConversion, Throttle throttle)
	{
		this.rootDir = fRootDir;
		this.concurrencyManager = concurrencyManager;
		this.classConversion = classConversion;
		this.throttle = throttle;
		String sPrefix;
		// The instanceof test sees the runtime subclass even inside the base constructor, so the
		// local-disk manager gets its own temp file name and cannot collide with a cloud manager
		// sharing the same root directory.
		if (this instanceof EncryptedCloudManager)
			sPrefix = "LocalDiskManager-";
		else
			sPrefix = "CloudManager";
		tempFile = new File(fRootDir, sPrefix + "sqlite.tmp");
		// The local-disk manager keeps a null tempTable; getTempTable callers must allow for that,
		// and shutdown skips closing it.
		if (this instanceof EncryptedCloudManager)
		{
			tempTable = null;
		}
		else
		{
			try
			{
				// A failure to open the temporary table is fatal to construction and is rethrown
				// unchecked with the file path in the message.
				tempTable = TemporaryTables.open(tempFile);
			}
			catch (SQLException e)
			{
				String sMsg = "[CloudManager.init] Failed to initialize temporary storage at " + tempFile;
				throw new CloudRuntimeException(sMsg, e);
			}
		}
	}

	public abstract TableIterator listFiles(String rootPath, boolean bCheckVersionPath, boolean bIncludeVersions, boolean bExtendedAttributes, String posix, ListingListener listener);

	public abstract FileSystemObject findEntry(String sParentPath, String sEntryName, FileSystemObjectType entryType, boolean bExpectVersionEntry, boolean bExtendedAttributes);

	public abstract CloudSettings getSettings();

	/**
	 * Backends upload one segment of iSegmentSize bytes from the given buffer; the retry and
	 * resume counts come from the caller, typically the class-level limits above.
	 */
	public abstract SegmentResult transferSegment(SegmentInfo segmentObject, int iRetry, int iResumeRetry, int iSegmentSize, boolean bCalculateHash, byte[] bytes, int iPartNum, SegmentEncryptor segmentEncryptor, SegmentTelemetryReporter segmentTelemetryReporter) throws IOException;

	/**
	 * No-op hook in the base class; subclasses may override it to check a segment after its bytes
	 * are counted.
	 */
	public void validateSegment(SegmentEncryptor segmentEncryptor, SegmentTelemetryReporter segmentTelemetryReporter, int iByteCount) throws CloudInterruptedException
	{}

	public TemporaryTable getTempTable()
	{
		return tempTable;
	}

	public File getTempFile()
	{
		return tempFile;
	}

	public ConcurrencyManager getConcurrencyManager()
	{
		return concurrencyManager;
	}

	public Throttle getThrottle()
	{
		return throttle;
	}

	/**
	 * Root directory for temp files and for the lazily built local-disk manager.
	 */
	protected final File rootDir;
	/**
	 * Created on first call to getLocalDiskManager and shut down together with this manager.
	 */
	protected EncryptedCloudManager localDiskManager;
	protected ConcurrencyManager concurrencyManager;
	/**
	 * The logger, despite its name; it also carries the interrupt flag that copy and walk loops
	 * poll.
	 */
	protected CloudLogger classConversion;
	/**
	 * Registry for the per-operation listener that mirror, upload and download calls add for their
	 * duration and remove in a finally block.
	 */
	protected final CloudLogger taskListeners = new CloudLogger();
	protected Throttle throttle;
	/**
	 * Null when this is the local-disk manager.
	 */
	protected TemporaryTable tempTable;
	protected File tempFile;

	/**
	 * Builds the companion on first use with fresh LocalDiskSettings, this root directory and
	 * logger, and a new concurrency manager; later calls return the same instance, and mirror and
	 * upload operations use it as the local end.
	 */
	public EncryptedCloudManager getLocalDiskManager()
	{
		if (this.localDiskManager == null)
		{
			if (THROTTLE_LOCAL_DISK)
				this.localDiskManager = new EncryptedCloudManager(new LocalDiskSettings(), rootDir, createConcurrencyManager(), classConversion, throttle);
			else
				this.localDiskManager = new EncryptedCloudManager(new LocalDiskSettings(), rootDir, createConcurrencyManager(), classConversion);
		}
		return this.localDiskManager;
	}

	public CloudLogger getLogger()
	{
		return classConversion;
	}

	/**
	 * Synchronized with waitForTasks. Pending tasks are drained first, then the temp table and the
	 * companion local-disk manager are closed; errors are logged rather than thrown, and because
	 * the steps sit in one try an exception at one step skips the ones after it.
	 */
	public synchronized void shutdown()
	{
		if (this.isDebug()) classConversion.logDebug("[CloudManager.shutdown] Start to shutdown CloudManager ...");

		try
		{
			waitForTasks();
			if (tempTable != null) tempTable.close();

			if (localDiskManager != null) localDiskManager.shutdown();
		}
		catch (SQLException e)
		{
			String sMsg = "[CloudManager.shutdown] Failed to close temporary table '" + tempFile + "' . Error=" + e.getMessage();
			classConversion.logError(sMsg);
		}
		catch (InterruptedException e)
		{
			String sMsg = "[CloudManager.shutdown] Failed to wait for all tasks to be shut down. Error=" + e.getMessage();
			classConversion.logError(sMsg);
		}

		if (this.isDebug()) classConversion.logDebug("[CloudManager.shutdown] All tasks in ConcurrencyManager completed.");
	}

	/**
	 * A manager built without a ConcurrencyManager has nothing to wait for and returns at once.
	 */
	public synchronized void waitForTasks() throws InterruptedException
	{
		if (concurrencyManager == null) return;
		concurrencyManager.waitForAll(this);
	}

	public String joinRootPath(String path, String name)
	{
		return joinPath(toRootPath(path), name);
	}

	/**
	 * Prefixes the backend's top directory from settings. With top "backup": path "docs" gives
	 * joinPath("backup", "docs"); null or empty path gives "backup"; with no top directory the
	 * path is returned unchanged, null included.
	 */
	public String toRootPath(String path)
	{
		String parent = getSettings().getTopDirectory();
		if (parent == null || parent.length() == 0)
			path = path;
		else if (path == null || path.length() == 0)
			path = parent;
		else
			path = joinPath(parent, path);
		return path;
	}

	/**
	 * Wraps name in a FILE entry so composePath adds the size and time suffix only if that entry
	 * reports itself compressed.
	 */
	public String joinPath(String dir, String name)
	{
		return getEntryPath(dir, new FileSystemObject(name, FileSystemObjectType.FILE));
	}

	public String getEntryPath(String dir, FileSystemObject e)
	{
		return composePath(dir, e.getName(), e.getSize(), e.getLastModified(), e.isCompressed(), e.isEncrypted());
	}

	/**
	 * Subclasses override this or buildFileName to change naming; the separator comes from
	 * getPathSeparator.
	 */
	protected String composePath(String dir, String name, long size, long timestamp, boolean bCompressed, boolean bEncrypted)
	{
		return composeEntryPath(dir, name, size, timestamp, bCompressed, bEncrypted, getPathSeparator());
	}

	/**
	 * Trailing "/" is removed from dir before exactly one separator is added, so "data/" and
	 * "data" both give "data/x". A null or empty dir yields the file name alone.
	 */
	protected String composeEntryPath(String dir, String name, long size, long timestamp, boolean bCompressed, boolean bEncrypted, String separator)
	{
		StringBuffer sb = new StringBuffer(1024);

		if (dir != null && !"".equals(dir))
		{
			sb.append(StringUtil.removeTrailing(dir, "/"));
			boolean bCloudArchiveSpecialAddedSeparator = false;
			// A three-character drive root such as "C:\" already ends in a separator, so none is
			// added and "C:\" with name "a" gives "C:\a".
			if (dir.endsWith(":\\") && dir.length() == 3)
			{
				bCloudArchiveSpecialAddedSeparator = true;
			}
			if (!bCloudArchiveSpecialAddedSeparator) sb.append(separator);
		}
		sb.append(buildFileName(name, size, timestamp, bCompressed, bEncrypted));
		return sb.toString();
	}

	protected String buildFileName(String name, long size, long timestamp, boolean bCompressed, boolean bEncrypted)
	{
		return formatFileName(name, size, timestamp, bCompressed, bEncrypted);
	}

	/**
	 * For compressed entries the original size and timestamp are appended in hex, then text chosen
	 * by the encryption flag: name "log", size 4096 and timestamp 255 give "log.1000.ff" plus that
	 * text. parseZipName reads these fields back.
	 */
	public static String formatFileName(String name, long size, long timestamp, boolean bCompressed, boolean bEncrypted)
	{
		StringBuffer sb = new StringBuffer(1024);
		sb.append(name);
		if (bCompressed)
		{
			sb.append(".");
			sb.append(Long.toHexString(size));
			sb.append(".");
			sb.append(Long.toHexString(timestamp));
			if (bEncrypted)
				sb.append("");
			else
				sb.append("");
		}
		return sb.toString();
	}

	public static PathFilter createPathFilter()
	{
		return new PathFilter();
	}

	public static TransferListener createTransferListener(String sDescription)
	{
		return new TransferListener(sDescription);
	}

	public long mirrorUp(String sSrcPath, String sDestPath, boolean bCompress, boolean bEncrypt, boolean bRecursive, boolean bUpdateOnly) throws CloudException
	{
		return mirrorUp(sSrcPath, sDestPath, bCompress, bEncrypt, bRecursive, bUpdateOnly, false);
	}

	public long mirrorUp(String sSrcPath, String sDestPath, boolean bCompress, boolean bEncrypt, boolean bRecursive, boolean bUpdateOnly, boolean bStrictCompare) throws CloudException
	{
		return mirrorUp(sSrcPath, sDestPath, bCompress, bEncrypt, bRecursive, bUpdateOnly, null, bStrictCompare);
	}

	public long mirrorUp(String sSrcPath, String sDestPath, boolean bCompress, boolean bEncrypt, boolean bRecursive, boolean bUpdateOnly, String sEncryptionKey, boolean bStrictCompare) throws CloudException
	{
		return mirrorUp(createPathFilter(), createTransferListener("MirrorUp from '" + sSrcPath + "" + sDestPath + "'"), sSrcPath, sDestPath, bCompress, bEncrypt, bRecursive, bUpdateOnly, sEncryptionKey, bStrictCompare);
	}

	public long mirrorUp(PathFilter filter, String sSrcPath, String sDestPath, boolean bCompress, boolean bEncrypt, boolean bRecursive, boolean bUpdateOnly) throws CloudException
	{
		return mirrorUp(filter, sSrcPath, sDestPath, bCompress, bEncrypt, bRecursive, bUpdateOnly, null);
	}

	public long mirrorUp(PathFilter filter, TransferListener listener, String sSrcPath, String sDestPath, boolean bCompress, boolean bEncrypt, boolean bRecursive, boolean bUpdateOnly) throws CloudException
	{
		return mirrorUp(filter, listener, sSrcPath, sDestPath, bCompress, bEncrypt, bRecursive, bUpdateOnly, null);
	}

	public long mirrorUp(PathFilter filter, String sSrcPath, String sDestPath, boolean bCompress, boolean bEncrypt, boolean bRecursive, boolean bUpdateOnly, String sEncryptionKey) throws CloudException
	{
		return mirrorUp(filter, createTransferListener("MirrorUp from '" + sSrcPath + "" + sDestPath + "'"), sSrcPath, sDestPath, bCompress, bEncrypt, bRecursive, bUpdateOnly, sEncryptionKey, false);
	}

	public long mirrorUp(PathFilter filter, TransferListener listener, String sSrcPath, String sDestPath, boolean bCompress, boolean bEncrypt, boolean bRecursive, boolean bUpdateOnly, String sEncryptionKey) throws CloudException
	{
		return mirrorUp(filter, listener, sSrcPath, sDestPath, bCompress, bEncrypt, bRecursive, bUpdateOnly, sEncryptionKey, false);
	}

	/**
	 * Local disk is the source and this manager the destination. The task listener is registered
	 * before any task is submitted and removed in finally even when the walk throws; the return
	 * value is the byte count the context gathered from completed transfers.
	 */
	public long mirrorUp(PathFilter filter, TransferListener listener, String sSrcPath, String sDestPath, boolean bCompress, boolean bEncrypt, boolean bRecursive, boolean bUpdateOnly, String sEncryptionKey, boolean bStrictCompare) throws CloudException
	{
		MirrorContext context = new MirrorContext(getLocalDiskManager(), this, filter);
		listener.reset();
		MirrorUpListener taskListener = new MirrorUpListener(this, listener);
		taskListeners.addListener(taskListener);
		try
		{
			mirrorDir(context, sSrcPath, false, false, sDestPath, bCompress, bEncrypt, sEncryptionKey, true, listener, bRecursive, bUpdateOnly, bStrictCompare);
			// mirrorDir only submits transfers; waiting here makes sure every task has finished
			// before finish and the error check run.
			context.waitForTasks(concurrencyManager);
			listener.finish(context, concurrencyManager);
			// Task failures do not stop the walk; the listener keeps the last one, and it is
			// raised here as MirrorFailedException with its exception as the cause.
			if (listener.lastError != null)
			{
				throw new MirrorFailedException(LogFormat.formatError("CloudManager.mirrorUp", "Failed to mirror directory. Reason = \"" + listener.lastError.exception.getMessage() + "\""), listener.lastError.exception);
			}
		}
		finally
		{
			taskListeners.removeListener(taskListener);
		}
		return context.getTransferredBytes();
	}

	public long mirrorDown(PathFilter filter, TransferListener listener, String sSrcPath, boolean bCompressed, boolean bEncrypted, String sDestPath, boolean bRecursive, boolean bUpdateOnly) throws CloudException
	{
		return mirrorDown(filter, listener, sSrcPath, bCompressed, bEncrypted, sDestPath, bRecursive, bUpdateOnly, null);
	}

	public long mirrorDown(PathFilter filter, TransferListener listener, String sSrcPath, boolean bCompressed, boolean bEncrypted, String sDestPath, boolean bRecursive, boolean bUpdateOnly, String sEncryptionKey) throws CloudException
	{
		return mirrorDown(filter, listener, sSrcPath, bCompressed, bEncrypted, sDestPath, bRecursive, bUpdateOnly, sEncryptionKey, false);
	}

	public long mirrorDown(PathFilter filter, TransferListener listener, String sSrcPath, boolean bCompressed, boolean bEncrypted, String sDestPath, boolean bRecursive, boolean bUpdateOnly, String sEncryptionKey, boolean bStrictCompare) throws CloudException
	{
		return mirrorDown(filter, listener, sSrcPath, bCompressed, bEncrypted, sDestPath, bRecursive, bUpdateOnly, sEncryptionKey, bStrictCompare, null);
	}

	public long mirrorDown(PathFilter filter, TransferListener listener, String sSrcPath, boolean bCompressed, boolean bEncrypted, String sDestPath, boolean bRecursive, boolean bUpdateOnly, String sEncryptionKey, boolean bStrictCompare, ListingListener listingListener) throws CloudException
	{
		// Mirror of mirrorUp with the ends swapped: this manager is the source and local disk the
		// destination, and the source flags describe how the remote data is stored.
		MirrorContext context = new MirrorContext(this, getLocalDiskManager(), filter);
		listener.reset();
		MirrorDownListener taskListener = new MirrorDownListener(this, listener);
		taskListeners.addListener(taskListener);
		try
		{
			mirrorDir(context, sSrcPath, bCompressed, bEncrypted, sDestPath, false, false, sEncryptionKey, false, listener, bRecursive, bUpdateOnly, bStrictCompare, listingListener);
			context.waitForTasks(concurrencyManager);
			listener.finish(context, concurrencyManager);
			if (listener.lastError != null)
			{
				throw new MirrorFailedException(LogFormat.formatError("CloudManager.mirrorDown", "Failed to mirror directory. Reason = \"" + listener.lastError.exception.getMessage() + "\""), listener.lastError.exception);
			}
		}
		finally
		{
			taskListeners.removeListener(taskListener);
		}
		return context.getTransferredBytes();
	}

	public File getRootDir()
	{
		return rootDir;
	}

	/**
	 * Copies the entry and changes the flags only when they differ, so the name built from the
	 * copy reflects how the destination will store it.
	 */
	private static FileSystemObject copyEntryWithFlags(FileSystemObject entry, boolean bCompressed, boolean bEncrypted)
	{
		FileSystemObject copy = (FileSystemObject) entry.copy();
		if (copy.isCompressed() != bCompressed) copy.setCompressed(bCompressed);
		if (copy.isEncrypted() != bEncrypted) copy.setEncrypted(bEncrypted);
		return copy;
	}

	/**
	 * Copies one entry between managers. Both ends use the explicit key when given, else this
	 * manager's settings key, and only when their encryption flag is set. The source path comes
	 * from cmSrc's naming and the destination path from this manager's naming.
	 */
	private long transfer(CloudManager cmSrc, String sSrcParent, FileSystemObject srcEntry, boolean bSrcCompressed, boolean bSrcEncrypted, CloudManager cmDest, String sDestParent, FileSystemObject destEntry, boolean bDestCompress, boolean bDestEncrypt, String sEncryptionKey, boolean bOverridePermission,
			boolean bOverrideLock, TransferListener listener) throws IOException
	{
		String sSrcName = srcEntry.getName();
		String sDestName = destEntry.getName();
		if (this.isDebug())
		{
			String sMsg = "[CloudManager.transfer] cmSrc=" + cmSrc + ", sSrcParent=" + sSrcParent + ", sSrcName=" + sSrcName + ", cmDest=" + cmDest + ", sDestParent=" + sDestParent + ", sDestName=" + sDestName;
			classConversion.logDebug(sMsg);
		}
		long lStartTime = System.currentTimeMillis();
		String sSrcFullPath = cmSrc.getEntryPath(sSrcParent, srcEntry);
		classConversion.setCurrentFile(sSrcFullPath);
		String sSrcKey = null;
		if (bSrcEncrypted)
		{
			if (sEncryptionKey == null)
				sSrcKey = getSettings().getEncryptionKey();
			else
				sSrcKey = sEncryptionKey;
		}
		String sDestKey = null;
		if (bDestEncrypt)
		{
			if (sEncryptionKey == null)
				sDestKey = getSettings().getEncryptionKey();
			else
				sDestKey = sEncryptionKey;
		}
		String sDestFullPath = getEntryPath(sDestParent, destEntry);
		StreamIO streamIO = listener.createStreamIO(sSrcFullPath);
		IOException ioError = null;
		// Opened before the try, so if opening the output fails the outer finally still closes
		// this stream.
		InputStream in = cmSrc.openInputStreamWrapped(sSrcFullPath, bSrcCompressed, bSrcEncrypted, sSrcKey, listener, streamIO);
		long lBytes;
		try
		{
			// The destination size is passed along, which lets a target that supports sized
			// streams open one of that size.
			OutputStream out = wrapOutputStreamFor(cmDest, sDestFullPath, bDestCompress, bDestEncrypt, sDestKey, destEntry.getSize(), bOverridePermission, true, true, bOverrideLock, null);
			try
			{
				// Only local-to-local copies get the logging wrapper around the output.
				if (cmSrc instanceof EncryptedCloudManager && cmDest instanceof EncryptedCloudManager)
				{
					out = new LoggingOutputStream(out, classConversion);
				}
				// When the copy throws, the error is stored so the inner finally can delete the
				// partial destination before closing the output.
				lBytes = copyStream(in, out);
			}
			catch (IOException e)
			{
				ioError = e;
				throw e;
			}
			finally
			{
				// Remove the partly written destination when the copy failed
				if (ioError != null && cmDest instanceof PartialUploadCleaner)
				{
					((PartialUploadCleaner) cmDest).deletePartial(sDestFullPath);
				}
				out.close();
			}
		}
		finally
		{
			in.close();
		}
		if (this.isDebug())
		{
			// Rate in debug output is kilobytes per second: 2,097,152 bytes over 2.0 seconds gives
			// 2048 / 2.0 = 1024.
			double dSeconds = (System.currentTimeMillis() - lStartTime) / 1000.0;
			String sMsg = "[CloudManager.transfer] cmSrc=" + cmSrc + ", sSrcParent=" + sSrcParent + ", sSrcName=" + sSrcName + ", cmDest=" + cmDest + ", sDestParent=" + sDestParent + ", sDestName=" + sDestName + " " + lBytes + " # of bytes transfer completed in " + dSeconds + " seconds."
					+ (lBytes > 0L ? " (" + NumberFormat.getInstance().format(lBytes / 1024L / dSeconds) + "" : "");
			classConversion.logDebug(sMsg);
		}
		return lBytes;
	}

	/**
	 * Copies until end of stream using a pooled 256 KiB buffer and returns the byte count; it
	 * neither flushes nor closes either stream, which stays the caller's job.
	 */
	private long copyStream(InputStream in, OutputStream out) throws IOException
	{
		long lTotal = 0L;
		byte[] buffer = BufferPools.DEFAULT.borrow(262144);
		try
		{
			int iRead;
			while ((iRead = in.read(buffer)) != -1)
			{
				// Polled once per chunk, so an interrupt stops the copy within one buffer's worth
				// of data.
				if (classConversion.isInterrupted()) throw new CloudInterruptedException("[CloudManager.transfer] has been interrupted");
				out.write(buffer, 0, iRead);
				lTotal += iRead;
			}
		}
		finally
		{
			// Released in finally so a failed read or write cannot leak the pooled buffer.
			BufferPools.DEFAULT.release(buffer);
		}
		return lTotal;
	}

	/**
	 * The local-disk manager is throttled only when local-disk throttling is on and the throttle
	 * is enabled; other managers follow the throttle alone.
	 */
	public boolean isThrottled()
	{
		if (throttle == null) return false;
		if (this instanceof EncryptedCloudManager) return THROTTLE_LOCAL_DISK && throttle.isEnabled();
		return throttle.isEnabled();
	}

	private void mirrorDir(MirrorContext context, String sSrcPath, boolean bSrcCompressed, boolean bSrcEncrypted, String sDestPath, boolean bDestCompress, boolean bDestEncrypt, String sEncryptionKey, boolean bOverridePermission, TransferListener listener, boolean bRecursive, boolean bUpdateOnly,
			boolean bStrictCompare) throws CloudException
	{
		mirrorDir(context, sSrcPath, bSrcCompressed, bSrcEncrypted, sDestPath, bDestCompress, bDestEncrypt, sEncryptionKey, bOverridePermission, listener, bRecursive, bUpdateOnly, bStrictCompare, null);
	}

	// Walks the sorted source and destination listings side by side and copies or deletes entries
	private void mirrorDir(MirrorContext context, String sSrcPath, boolean bSrcCompressed, boolean bSrcEncrypted, String sDestPath, boolean bDestCompress, boolean bDestEncrypt, String sEncryptionKey, boolean bOverridePermission, TransferListener listener, boolean bRecursive, boolean bUpdateOnly,
			boolean bStrictCompare, ListingListener listingListener) throws CloudException
	{
		// The interrupt and filter checks run per directory, so a filtered-out directory is
		// skipped with its whole subtree.
		if (classConversion.isInterrupted()) throw new CloudInterruptedException("[CloudManager.mirrorDir] has been interrupted");
		if (!context.isIncluded(sSrcPath, true)) return;
		if (this.isDebug())
		{
			String sMsg = MessageFormat.format("[CloudManager.mirrorDir] Mirroring SrcPath={0} to DestPath={1}, bRecursive={2}", sSrcPath, sDestPath, Boolean.valueOf(bRecursive));
			classConversion.logDebug(sMsg);
		}
		CloudManager cmSrc = context.getSource();
		CloudManager cmDest = context.getDestination();
		// Created up front so the destination lister below has a directory to list.
		if (!cmDest.exists(sDestPath)) cmDest.mkdirs(sDestPath);

		int iCount = 0;
		FileSystemObject srcEntry = null;
		FileSystemObject destEntry = null;
		FileSystemObject lastSrcEntry = null;
		// The destination is listed first and fully run before the source, then both are read in
		// name order as a merge.
		ListFilesTask destLister = new ListFilesTask(this, cmDest, sDestPath, "dest-listcache-", bDestCompress, bDestEncrypt);
		destLister.run();
		try
		{
			ListFilesTask srcLister = new ListFilesTask(this, cmSrc, sSrcPath, "src-", bSrcCompressed, bSrcEncrypted, listingListener);
			try
			{
				srcLister.run();
				// srcEntry survives a round when only a destination entry was consumed, so the
				// loop must continue while it is non-null even after the lister is drained.
				while (srcEntry != null || srcLister.hasNext())
				{
					if (classConversion.isInterrupted()) throw new CloudInterruptedException("[CloudManager.mirrorDir] has been interrupted");
					iCount++;
					// Masking with 0xfff logs progress on every 4096th comparison.
					if ((iCount & 0xfff) == 0)
					{
						classConversion.logProgress("[CloudManager.mirrorDir] Compared " + iCount + " files in '" + sSrcPath + "'");
					}
					if (srcEntry == null) srcEntry = srcLister.nextEntry();
					String sSrcName = srcEntry.getName();
					String sSrcFullPath = cmSrc.joinPath(sSrcPath, sSrcName);
					FileSystemObjectType srcType = srcEntry.getType();
					// Skipped entries are dropped without touching destEntry: in non-recursive
					// mode only files count, the listener may veto, and the context filter gets
					// the full path.
					if (!bRecursive && !srcEntry.getType().isFile() || listener != null && !listener.accept(cmSrc, sSrcPath, srcEntry, context) || !context.isIncluded(sSrcFullPath, srcType.isDirectory()))
					{
						if (this.isDebug()) classConversion.logDebug("[CloudManager.mirrorDir] '" + sSrcFullPath + "' is skipped because it is not to mirror.");
						srcEntry = null;
						continue;
					}
					// Pulls one destination entry; break keeps it, while the update step runs only
					// when the loop continues, so in non-recursive mode directories are discarded
					// and the next entry is tried.
					for (; destEntry == null && destLister.hasNext(); destEntry = null)
					{
						if (classConversion.isInterrupted()) throw new CloudInterruptedException("[CloudManager.mirrorDir] has been interrupted");
						destEntry = destLister.nextEntry();
						if (bRecursive || destEntry.getType().isFile()) break;
					}
					String sDestName = destEntry == null ? "" : destEntry.getName();
					// Merge on names: with source [a, c] and destination [b, c], a < b copies a as
					// new, then c > b deletes b, and the kept c then meets destination c as a
					// pair.
					if (destEntry != null && sSrcName.compareTo(sDestName) >= 0)
					{
						// Source name greater means the destination entry has no source
						// counterpart. In update-only mode it is removed only if it isSameAs the
						// previous source entry; a MirrorActionHandler listener receives the
						// action instead of it being performed.
						if (sSrcName.compareTo(sDestName) > 0)
						{
							// Destination entry has no source counterpart
							if (!bUpdateOnly || lastSrcEntry != null && lastSrcEntry.isSameAs(destEntry, true, true))
							{
								String sDestFullPath = cmDest.joinPath(sDestPath, sDestName);
								FileSystemObjectType destType = destEntry.getType();
								if (destType.isFile())
								{
									if (this.isDebug()) classConversion.logDebug("[CloudManager.mirrorDir] Deleting file '" + sDestFullPath + "' because it no longer exists in source directory.");
									classConversion.logAction("Delete file='" + cmDest.getEntryPath(sDestPath, destEntry) + "'");
									if (listener instanceof MirrorActionHandler)
										((MirrorActionHandler) listener).onDeleteFile(sDestPath, destEntry);
									else
										cmDest.removeEntryOf(sDestPath, destEntry);
								}
								else if (bRecursive && destType.isDirectory())
								{
									if (this.isDebug()) classConversion.logDebug("[CloudManager.mirrorDir] Deleting directory '" + sDestFullPath + "' because it no longer exists in source directory.");
									classConversion.logAction("Delete directory='" + sDestFullPath + "'");
									if (listener instanceof MirrorActionHandler)
										((MirrorActionHandler) listener).onDeleteDirectory(sDestFullPath);
									else
										cmDest.deleteDir(sDestFullPath);
								}
							}
							// Only the destination side advances; the current source entry stays
							// for the next round.
							destEntry = null;
							continue;
						}
						String sDestFullPath = cmDest.joinPath(sDestPath, sSrcName);
						FileSystemObjectType destType = destEntry.getType();
						// Same name, different types: the destination is cleared with deleteDir
						// before the source is mirrored, except in non-recursive mode with a
						// destination directory against a source file, which is refused.
						if (!srcType.equals(destType))
						{
							if (!bRecursive && destType.isDirectory() && srcType.isFile())
							{
								String sMsg = MessageFormat.format("[CloudManager.mirrorDir] Unsupported non-recursive operation for SrcPath={0} SrcType={1} DestPath={2} DestType={3}", sSrcFullPath, srcType.name(), sDestFullPath, destType.name());
								throw new CloudException(sMsg);
							}
							classConversion.logAction("Delete directory='" + sDestFullPath + "'");
							if (listener instanceof MirrorActionHandler)
								((MirrorActionHandler) listener).onDeleteDirectory(sDestFullPath);
							else
								cmDest.deleteDir(sDestFullPath);
						}
						if (srcType.isDirectory())
						{
							if (bRecursive)
								mirrorDir(context, sSrcFullPath, bSrcCompressed, bSrcEncrypted, sDestFullPath, bDestCompress, bDestEncrypt, sEncryptionKey, bOverridePermission, listener, bRecursive, bUpdateOnly, bStrictCompare, listingListener);
						}
						else
						{
							if (!srcType.isFile())
							{
								throw new CloudException("[CloudManager.mirrorDir] FileSystemObjectType mis-matched, src=" + srcType.name() + ", dest=" + destType.name());
							}
							// When any side is compressed or encrypted, isSameAs is told so, since
							// stored size and time may differ from the plain data.
							boolean bFlagged = bSrcCompressed || bSrcEncrypted || bDestCompress || bDestEncrypt;
							boolean bSrcNewer = srcEntry.getLastModified() > destEntry.getLastModified();
							// A changed file is sent unless update-only is set and the source is
							// not strictly newer.
							if (!srcEntry.isSameAs(destEntry, bFlagged, bStrictCompare) && (!bUpdateOnly || bSrcNewer))
							{
								if (this.isDebug()) classConversion.logDebug("[CloudManager.mirrorDir] Mirroring updated file '" + sSrcFullPath + "" + sDestFullPath + "'");
								// Compressed destination names embed size and time, so the new
								// copy would get a different name; the old one is removed first so
								// it is not left behind.
								if (destEntry.isCompressed() || bDestEncrypt)
								{
									classConversion.logAction("Delete file='" + cmDest.getEntryPath(sDestPath, destEntry) + "'");
									if (listener instanceof MirrorActionHandler)
										((MirrorActionHandler) listener).onDeleteFile(sDestPath, destEntry);
									else
										cmDest.removeEntryOf(sDestPath, destEntry);
								}
								FileSystemObject destTarget = copyEntryWithFlags(srcEntry, bDestCompress, bDestEncrypt);
								if (listener instanceof MirrorActionHandler)
								{
									((MirrorActionHandler) listener).onTransferFile(sDestPath, destTarget);
								}
								else
								{
									FileTransferTask task = new FileTransferTask(this, context, sSrcPath, srcEntry, bSrcCompressed, bSrcEncrypted, sDestPath, destTarget, bDestCompress, bDestEncrypt, sEncryptionKey, bOverridePermission, true, listener);
									concurrencyManager.submit(task, task.toString());
								}
							}
						}
						// Both sides consumed; lastSrcEntry feeds the update-only deletion rule.
						destEntry = null;
						lastSrcEntry = srcEntry;
						srcEntry = null;
					}
					else
					{
						// Source entry has no destination counterpart
						String sDestFullPath = cmDest.joinPath(sDestPath, sSrcName);
						// Source entry sorts before the destination or the destination is
						// exhausted, so it is new there; directories are recursed only in
						// recursive mode.
						if (srcType.isDirectory())
						{
							if (bRecursive)
								mirrorDir(context, sSrcFullPath, bSrcCompressed, bSrcEncrypted, sDestFullPath, bDestCompress, bDestEncrypt, sEncryptionKey, bOverridePermission, listener, bRecursive, bUpdateOnly, bStrictCompare, listingListener);
						}
						else
						{
							if (!srcType.isFile())
							{
								throw new CloudException("[CloudManager.mirrorDir] Unsupported FileSystemObjectType, " + srcType.name());
							}
							if (this.isDebug()) classConversion.logDebug("[CloudManager.mirrorDir] Mirroring new file '" + sSrcFullPath + "" + sDestFullPath + "'");
							FileSystemObject destTarget = copyEntryWithFlags(srcEntry, bDestCompress, bDestEncrypt);
							if (listener instanceof MirrorActionHandler)
							{
								((MirrorActionHandler) listener).onTransferFile(sDestPath, destTarget);
							}
							else
							{
								FileTransferTask task = new FileTransferTask(this, context, sSrcPath, srcEntry, bSrcCompressed, bSrcEncrypted, sDestPath, destTarget, bDestCompress, bDestEncrypt, sEncryptionKey, bOverridePermission, true, listener);
								concurrencyManager.submit(task, task.toString());
							}
						}
						lastSrcEntry = srcEntry;
						srcEntry = null;
					}
				}
			}
			finally
			{
				srcLister.close();
			}
			// Remaining destination entries no longer exist in the source
			while (destEntry != null || destLister.hasNext())
			{
				if (classConversion.isInterrupted()) throw new CloudInterruptedException("[CloudManager.mirrorDir] has been interrupted");
				if (destEntry == null)
				{
					destEntry = destLister.nextEntry();
					if (!bRecursive && !destEntry.getType().isFile())
					{
						destEntry = null;
						continue;
					}
				}
				// Leftover destination entries face the same update-only rule as in the merge
				// loop.
				if (!bUpdateOnly || lastSrcEntry != null && lastSrcEntry.isSameAs(destEntry, true, true))
				{
					String sDestFullPath = cmDest.joinPath(sDestPath, destEntry.getName());
					if (this.isDebug()) classConversion.logDebug("[CloudManager.mirrorDir] Deleting '" + sDestFullPath + "' because it no longer exists in source directory.");
					// Leftover directories are removed only in recursive mode; anything not of
					// DIRECTORY type is removed as a file.
					if (destEntry.getType() == FileSystemObjectType.DIRECTORY)
					{
						if (bRecursive)
						{
							classConversion.logAction("Delete directory='" + sDestFullPath + "'");
							if (listener instanceof MirrorActionHandler)
								((MirrorActionHandler) listener).onDeleteDirectory(sDestFullPath);
							else
								cmDest.deleteDir(sDestFullPath);
						}
					}
					else
					{
						classConversion.logAction("Delete file='" + cmDest.getEntryPath(sDestPath, destEntry) + "'");
						if (listener instanceof MirrorActionHandler)
							((MirrorActionHandler) listener).onDeleteFile(sDestPath, destEntry);
						else
							cmDest.removeEntryOf(sDestPath, destEntry);
					}
				}
				destEntry = null;
			}
		}
		finally
		{
			// The destination lister closes last, after the source lister and the leftover loop,
			// whatever path the method takes out.
			destLister.close();
		}
	}

	protected long uploadDir(PathFilter filter, String sSrcPath, String sDestPath, boolean bCompress, boolean bEncrypt, String sEncryptionKey, boolean bOverridePermission, boolean bRecursive, boolean bOverrideLock, long lModifiedSince) throws CloudException
	{
		return uploadDir(filter, sSrcPath, sDestPath, bCompress, bEncrypt, sEncryptionKey, bOverridePermission, createTransferListener("Upload from '" + sSrcPath + "" + sDestPath + "'"), bRecursive, bOverrideLock, lModifiedSince);
	}

	/**
	 * Like mirrorUp but one-way: nothing is deleted or compared at the destination, and files are
	 * filtered only by lModifiedSince.
	 */
	public long uploadDir(PathFilter filter, String sSrcPath, String sDestPath, boolean bCompress, boolean bEncrypt, String sEncryptionKey, boolean bOverridePermission, TransferListener listener, boolean bRecursive, boolean bOverrideLock, long lModifiedSince) throws CloudException
	{
		MirrorContext context = new MirrorContext(getLocalDiskManager(), this, filter);
		listener.reset();
		UploadDirListener taskListener = new UploadDirListener(this, listener);
		taskListeners.addListener(taskListener);
		try
		{
			uploadDir(context, sSrcPath, false, false, sDestPath, bCompress, bEncrypt, sEncryptionKey, bOverridePermission, listener, bRecursive, bOverrideLock, lModifiedSince);
			context.waitForTasks(concurrencyManager);
			listener.finish(context, concurrencyManager);
			if (listener.lastError != null)
			{
				throw new MirrorFailedException(LogFormat.formatError("CloudManager.uploadDir", "Failed to upload directory. Reason = \"" + listener.lastError.exception.getMessage() + "\""), listener.lastError.exception);
			}
		}
		finally
		{
			taskListeners.removeListener(taskListener);
		}
		return context.getTransferredBytes();
	}

	private void uploadDir(MirrorContext context, String sSrcPath, boolean bSrcCompressed, boolean bSrcEncrypted, String sDestPath, boolean bDestCompress, boolean bDestEncrypt, String sEncryptionKey, boolean bOverridePermission, TransferListener listener, boolean bRecursive, boolean bOverrideLock,
			long lModifiedSince) throws CloudException
	{
		if (classConversion.isInterrupted()) throw new CloudInterruptedException("[CloudManager.uploadDir] has been interrupted");
		if (!context.isIncluded(sSrcPath, true)) return;
		if (this.isDebug())
		{
			String sMsg = MessageFormat.format("[CloudManager.uploadDir] Uploading SrcPath={0} to DestPath={1}, bRecursive={2}", sSrcPath, sDestPath, Boolean.valueOf(bRecursive));
			classConversion.logDebug(sMsg);
		}
		CloudManager cmSrc = context.getSource();
		CloudManager cmDest = context.getDestination();
		// Segment senders have no directories to create; other targets get the directory made
		// before files are sent.
		if (!(cmDest instanceof DirectSegmentSender)) cmDest.mkdirs(sDestPath, false);

		FileSystemObject srcEntry = null;
		ListFilesTask srcLister = new ListFilesTask(this, cmSrc, sSrcPath, "src-", bSrcCompressed, bSrcEncrypted);
		try
		{
			srcLister.run();
			while (srcEntry != null || srcLister.hasNext())
			{
				if (srcEntry == null) srcEntry = srcLister.nextEntry();
				String sSrcName = srcEntry.getName();
				String sSrcFullPath = cmSrc.joinPath(sSrcPath, sSrcName);
				FileSystemObjectType srcType = srcEntry.getType();
				if (!bRecursive && !srcEntry.getType().isFile() || listener != null && !listener.accept(cmSrc, sSrcPath, srcEntry, context) || !context.isIncluded(sSrcFullPath, srcType.isDirectory()))
				{
					if (this.isDebug()) classConversion.logDebug("[CloudManager.uploadDir] '" + sSrcFullPath + "' is skipped because it is not to mirror.");
					srcEntry = null;
					continue;
				}
				String sDestFullPath = cmDest.joinPath(sDestPath, sSrcName);
				if (srcType.isDirectory())
				{
					if (bRecursive)
						uploadDir(context, sSrcFullPath, bSrcCompressed, bSrcEncrypted, sDestFullPath, bDestCompress, bDestEncrypt, sEncryptionKey, bOverridePermission, listener, bRecursive, bOverrideLock, lModifiedSince);
				}
				else if (srcType.isFile() && (lModifiedSince < 0L || srcEntry.getLastModified() > lModifiedSince))
				{
					// Reached when lModifiedSince is negative (send all) or the file is strictly
					// newer: with lModifiedSince 1000, a file stamped 1000 is skipped and one
					// stamped 1001 is sent.
					FileSystemObject destTarget = copyEntryWithFlags(srcEntry, bDestCompress, bDestEncrypt);
					FileTransferTask task = new FileTransferTask(this, context, sSrcPath, srcEntry, bSrcCompressed, bSrcEncrypted, sDestPath, destTarget, bDestCompress, bDestEncrypt, sEncryptionKey, bOverridePermission, bOverrideLock, listener);
					concurrencyManager.submit(task, task.toString());
				}
				srcEntry = null;
			}
		}
		finally
		{
			srcLister.close();
		}
	}

	public long deleteTree(String sParentPath, String sName)
	{
		return deleteTree(sParentPath, sName, false);
	}

	public long deleteTree(String sParentPath, String sName, boolean bForce)
	{
		return deleteTree(joinPath(sParentPath, sName), bForce);
	}

	public long deleteDir(String fullPath)
	{
		return deleteTree(fullPath, false);
	}

	public long deleteTree(String fullPath, boolean bForce)
	{
		return deleteTree(fullPath, bForce, null);
	}

	/**
	 * Returns 0 when the path does not exist, otherwise the listed size of every file handed to a
	 * delete task. Checked exceptions escape unwrapped through sneakyThrow, except
	 * InterruptedException, which becomes CloudException.
	 */
	public long deleteTree(String fullPath, boolean bForce, Pattern[] excludePatterns)
	{
		try
		{
			if (this.isDebug()) classConversion.logDebug("[CloudManager.deleteTree] " + fullPath);
			if (!exists(fullPath)) return 0L;
			// Registered on the logger for the whole walk and removed in finally, so only
			// interrupts raised during this call are seen.
			InterruptMonitor monitor = new InterruptMonitor();
			classConversion.addListener(monitor);
			try
			{
				boolean bDeleteSelf = true;
				String separator = getPathSeparator();
				long lTotalSize = 0L;
				String sParent = FileOps.getParent(fullPath);
				String sName = FileOps.getName(fullPath);
				TableIterator it = listChildren(fullPath);
				if (it != null)
				{
					try
					{
						while (it.hasNext())
						{
							if (monitor.isInterrupted()) throw new CloudInterruptedException("[CloudManager.deleteTree] has been interrupted");
							FileSystemObject child = (FileSystemObject) it.next();
							String sChildName = child.getName();
							String sChildPath = fullPath.endsWith(separator) ? fullPath + sChildName : fullPath + separator + sChildName;
							if (child.getType() == FileSystemObjectType.DIRECTORY)
							{
								// The recursive call waits for its own tasks before returning, so
								// the exists check right after sees the real result; a child kept
								// alive by an excluded file stops this directory from being
								// deleted.
								lTotalSize += deleteTree(sChildPath, bForce, excludePatterns);
								if (exists(sChildPath)) bDeleteSelf = false;
								continue;
							}
							if (excludePatterns != null)
							{
								Pattern matched = null;
								for (Pattern pattern : excludePatterns)
								{
									// Patterns must match the whole child name, not the path; a
									// matching file is kept and marks its parent as not deletable.
									if (pattern.matcher(sChildName).matches())
									{
										matched = pattern;
										break;
									}
								}
								if (matched != null)
								{
									if (this.isDebug()) classConversion.logDebug("[CloudManager.deleteTree] Exclude file: " + sChildPath);
									bDeleteSelf = false;
									continue;
								}
							}
							if (this.isDebug()) classConversion.logDebug("[CloudManager.deleteTree] Run DeleteFileTask of " + sChildPath);
							DeleteFileTask task = new DeleteFileTask(this, fullPath, sChildName);
							concurrencyManager.submit(task, sChildPath);
							// Counted on submission, so the total reflects files queued for
							// deletion, not confirmed deletes.
							lTotalSize += child.getSize();
						}
					}
					finally
					{
						it.close();
					}
				}
				if (bDeleteSelf)
				{
					if (this.isDebug())
					{
						classConversion.logDebug("[CloudManager.deleteTree] Run DeleteFileTask of " + (sParent == null ? "" : sParent) + (sParent != null && !sParent.equals("") ? separator + sName : sName));
					}
					// The directory itself is queued only when nothing inside was kept;
					// waitForTasks below then waits for it and the file deletes.
					DeleteFileTask task = new DeleteFileTask(this, sParent, sName);
					concurrencyManager.submit(task, fullPath);
				}
				waitForTasks();
				return lTotalSize;
			}
			catch (InterruptedException e)
			{
				throw new CloudException("[CloudManager.deleteTree] InterruptedException", e);
			}
			finally
			{
				classConversion.removeListener(monitor);
			}
		}
		catch (Throwable t)
		{
			throw sneakyThrow(t);
		}
	}

	/**
	 * Splits the path into parent and name and defers to the two-argument form.
	 */
	public InputStream openInputStream(String fullPath, long position) throws CloudException
	{
		String sParentPath = FileOps.getParent(fullPath);
		String sName = FileOps.getName(fullPath);
		return openInputStreamAt(sParentPath, sName, position);
	}

	public InputStream openInputStreamAt(String sParentPath, String sName, long position) throws CloudException
	{
		return getInputStream(sParentPath, sName);
	}

	public InputStream openInputStreamOf(String fullPath) throws CloudException
	{
		return getInputStream(FileOps.getParent(fullPath), FileOps.getName(fullPath));
	}

	// Opens the stream and applies decryption and decompression as requested
	private InputStream openInputStreamWrapped(String fullPath, boolean bCompressRequested, boolean bEncryptRequested, String sEncryptionKey, TransferListener progressListener, StreamIO streamIO) throws CloudException
	{
		try
		{
			// Layers are added from the raw stream outward: tee of the stored bytes, decryption,
			// decompression, then the progress hook outermost.
			InputStream dataIS = openInputStreamOf(fullPath);
			try
			{
				// The tee receives the bytes exactly as stored, before decryption or
				// decompression.
				if (streamIO != null)
				{
					final DataOutputStream out = streamIO.getOutput();
					dataIS = new TeeInputStream(dataIS, out, streamIO.getMode(), false);
				}

				// Decryption is applied only together with the compression flag; an encrypted flag
				// alone opens the stream unchanged.
				if (bCompressRequested)
				{
					// Decryption sits inside decompression, the reverse of wrapOutputStream, where
					// compression is layered over encryption.
					if (bEncryptRequested) dataIS = new DecryptInputStream(dataIS, sEncryptionKey);
					if (!fullPath.endsWith("") && !fullPath.endsWith(""))
					{
						if (fullPath.endsWith("") || fullPath.endsWith("")) dataIS = new DecompressInputStream(dataIS);
					}
					else
					{
						// This decompressor is unavailable on restricted platforms; the exception
						// falls to the Throwable catch below and reaches the caller as
						// CloudException.
						if (PlatformInfo.IS_RESTRICTED_PLATFORM) throw new NoSuchElementException();

						// The decompressor class here depends on the path's ending and is loaded
						// by reflection, then built with the stream as its only argument.
						dataIS = (InputStream) Class.forName("").getConstructor(InputStream.class).newInstance(dataIS);
					}
				}

				if (progressListener != null && progressListener.inputHook != null)
				{
					dataIS = progressListener.inputHook.wrap(dataIS, fullPath);
				}
				return dataIS;
			}
			catch (IOException e)
			{
				// A failure while layering closes the raw stream, so the connection is not held
				// open.
				dataIS.close();
				throw e;
			}
		}
		catch (CloudException e)
		{
			throw e;
		}
		catch (Throwable e)
		{
			// CloudException passes through as is; anything else is wrapped with the path in the
			// message.
			String sMsg = "[CloudManager.getInputStream] Fail to open '" + fullPath + "'. Error='" + e.getMessage() + "'";
			throw new CloudException(sMsg, e);
		}
	}

	public OutputStream openOutputStream(String fullPath) throws CloudException
	{
		return openOutputStreamAt(fullPath, 0L);
	}

	public OutputStream openOutputStreamAt(String fullPath, long offset) throws CloudException
	{
		String sParentPath = FileOps.getParent(fullPath);
		String sName = FileOps.getName(fullPath);
		return openOutputStreamAt(sParentPath, sName, offset);
	}

	public OutputStream openOutputStreamRange(String fullPath, long offset, long length) throws CloudException
	{
		String sParentPath = FileOps.getParent(fullPath);
		String sName = FileOps.getName(fullPath);
		return openOutputStreamRange(sParentPath, sName, offset, length);
	}

	public OutputStream openOutputStreamFrom(String fullPath, long iFrom, String sExtension, long partsize) throws CloudException
	{
		String sParentPath = FileOps.getParent(fullPath);
		String sName = FileOps.getName(fullPath);
		return openOutputStreamFrom(sParentPath, sName, iFrom, sExtension, partsize);
	}

	public OutputStream openOutputStreamOf(String sParentPath, String sName, boolean overridePermission) throws CloudException
	{
		return getOutputStream(sParentPath, sName);
	}

	public OutputStream openOutputStreamOf(String sParentPath, String sName, long offset, boolean overridePermission) throws CloudException
	{
		return openOutputStreamAt(sParentPath, sName, offset);
	}

	public OutputStream openOutputStreamAt(String sParentPath, String sName, long offset) throws CloudException
	{
		return getOutputStream(sParentPath, sName);
	}

	// Only the local disk manager supports this
	public boolean supportsSizedOutputStream()
	{
		return false;
	}

	/** Returns the SHA-256 digest of the data read from bytes[] from offset position for read length. */
	public byte[] digest(byte[] aiData, int startPosition, int endPosition)
	{
		return StringUtil.digest(aiData, startPosition, endPosition, HashAlgorithm.SHA256);
	}

	/** Returns the CRC32 checksum of the data read from bytes[] from offset position for read length. */
	public long crc32(byte[] aiData, int startPosition, int endPosition)
	{
		CRC32 crc32 = new CRC32();
		crc32.update(aiData, startPosition, endPosition);
		return crc32.getValue();
	}

	public OutputStream openOutputStreamFrom(String sParentPath, String sName, long iFrom, String sExtension) throws CloudException
	{
		return openOutputStreamAt(sParentPath, sName, iFrom);
	}

	public OutputStream openOutputStreamRange(String sParentPath, String sName, long offset, long length) throws CloudException
	{
		// In this base implementation only a length of zero or less is accepted; a positive length
		// raises CloudException.
		if (length > 0)
		{
			throw new CloudException("Non-zero initial position is not supported");
		}
		return openOutputStreamAt(sParentPath, sName, offset);
	}

	public OutputStream openOutputStreamFrom(String sParentPath, String sName, long iFrom, String sExtension, long length) throws CloudException
	{
		// Same rule as openOutputStreamRange; length here is the last parameter.
		if (length > 0)
		{
			throw new CloudException("Non-zero initial position is not supported");
		}
		return openOutputStreamFrom(sParentPath, sName, iFrom, sExtension);
	}

	public OutputStream openOutputStream(String fullPath, boolean bCompress, boolean bEncrypt, String sEncryptionKey, boolean overridePermission) throws CloudException
	{
		return openOutputStream(fullPath, bCompress, bEncrypt, sEncryptionKey, overridePermission, false, false, true, null);
	}

	public OutputStream openOutputStream(String fullPath, boolean bCompress, boolean bEncrypt, String sEncryptionKey, boolean overridePermission, boolean bSetModificationTime, boolean bMkdir, boolean bZipRemote, OutputStreamMonitor monitor) throws CloudException
	{
		String sParentPath = FileOps.getParent(fullPath);
		String sName = FileOps.getName(fullPath);
		// The raw stream is opened first and then layered by wrapOutputStream; the timestamp,
		// mkdir and zip flags are not used in this base version.
		OutputStream dataOS = openOutputStreamOf(sParentPath, sName, overridePermission);
		return wrapOutputStream(dataOS, fullPath, bCompress, bEncrypt, sEncryptionKey, monitor);
	}

	public OutputStream openOutputStream(String fullPath, boolean bCompress, boolean bEncrypt, String sEncryptionKey, long maxSize, boolean overridePermission, boolean bSetModificationTime, boolean bOverrideLock, boolean bZipRemote, OutputStreamMonitor monitor) throws CloudException
	{
		String sParentPath = FileOps.getParent(fullPath);
		String sName = FileOps.getName(fullPath);
		OutputStream dataOS = openOutputStreamOf(sParentPath, sName, maxSize, overridePermission);
		return wrapOutputStream(dataOS, fullPath, bCompress, bEncrypt, sEncryptionKey, monitor);
	}

	public OutputStream openOutputStreamOf(String sParentPath, String sName, long offset, boolean overridePermission, long length) throws CloudException
	{
		return openOutputStreamAt(sParentPath, sName, offset);
	}

	/**
	 * Layers from the raw stream outward: monitor, encryption, compression. The monitor sees the
	 * bytes as stored, after compression and encryption, and writing through the returned stream
	 * compresses before it encrypts.
	 */
	protected OutputStream wrapOutputStream(OutputStream dataOS, String fullPath, boolean bCompress, boolean bEncrypt, String sEncryptionKey, OutputStreamMonitor monitor) throws CloudException
	{
		try
		{
			// Placed innermost on purpose so it counts stored bytes rather than the caller's plain
			// bytes.
			if (monitor != null) dataOS = monitor.wrap(dataOS);
			try
			{
				if (bCompress)
				{
					// Encryption is applied only together with compression, matching the read path
					// in openInputStreamWrapped.
					if (bEncrypt) dataOS = new EncryptOutputStream(dataOS, sEncryptionKey);
					boolean isCompressFilename = isCompressed(fullPath);
					// Tells the compressor whether the path already carries one of the compressed
					// extensions.
					dataOS = new CompressOutputStream(dataOS, isCompressFilename);
				}
				return dataOS;
			}
			catch (Throwable e)
			{
				// On a failure the partly built stack is closed and the error becomes IOException,
				// which the outer catch turns into CloudException with the path.
				dataOS.close();
				throw new IOException(e.getMessage(), e);
			}
		}
		catch (CloudNamedException cpiE)
		{
			throw cpiE;
		}
		catch (IOException e)
		{
			String sMsg = "[CloudManager.getOutputStream] Fail to open '" + fullPath + "'. Error='" + e.getMessage() + "'";
			throw new CloudException(sMsg, e);
		}
	}

	protected OutputStream wrapOutputStreamFor(CloudManager cloudTgt, String tgtFullPath, boolean bCompress, boolean bEncrypt, String sEncryptionKey, long tgtModTime, boolean overridePermission, boolean bSetModificationTime, boolean bMkdir, boolean bOverrideLock, OutputStreamMonitor monitor)
			throws CloudException
	{
		// A target that supports sized streams, with no compression or encryption requested, gets
		// the sized overload, and the value passed as tgtModTime fills its maxSize slot; all other
		// cases use the unsized overload.
		if (cloudTgt.supportsSizedOutputStream())
		{
			if (!bCompress && !bEncrypt)
			{
				return cloudTgt.openOutputStream(tgtFullPath, false, false, sEncryptionKey, tgtModTime, overridePermission, bSetModificationTime, bMkdir, bOverrideLock, monitor);
			}
			return cloudTgt.openOutputStream(tgtFullPath, bCompress, bEncrypt, sEncryptionKey, overridePermission, bSetModificationTime, bMkdir, bOverrideLock, monitor);
		}
		else
		{
			return cloudTgt.openOutputStream(tgtFullPath, bCompress, bEncrypt, sEncryptionKey, overridePermission, bSetModificationTime, bMkdir, bOverrideLock, monitor);
		}
	}

	protected final boolean exists(String parentPath, FileSystemObject e) throws CloudIOException, CloudAuthException
	{
		return exists(getEntryPath(parentPath, e));
	}

	public boolean exists(String fullPath) throws CloudIOException, CloudAuthException
	{
		String sParentPath = FileOps.getParent(fullPath);
		String sName = FileOps.getName(fullPath);
		return exists(sParentPath, sName);
	}

	public boolean isDirectory(String fullName) throws CloudException
	{
		String sParentPath = FileOps.getParent(fullName);
		String sName = FileOps.getName(fullName);
		return isDirectory(sParentPath, sName);
	}

	public boolean isFileEntry(String fullName) throws CloudException
	{
		String sParentPath = FileOps.getParent(fullName);
		String sName = FileOps.getName(fullName);
		return isFileEntry(sParentPath, sName);
	}

	/**
	 * Files are renamed directly after clearing any existing target; directories are rebuilt by
	 * renaming each child recursively and then removing the source directory.
	 */
	public final boolean renameTo(String sFromFullPath, String sToFullPath) throws CloudException
	{
		if (!exists(sFromFullPath)) throw new CloudException("[CloudManager.renameTo] sFromFullPath='" + sFromFullPath + "' does not exist");

		if (isFileEntry(sFromFullPath))
		{
			if (exists(sToFullPath))
			{
				if (isFileEntry(sToFullPath))
					removeEntry(sToFullPath);
				else
					deleteDir(sToFullPath);
				// Confirms the target is really gone before renaming, so the rename never meets an
				// existing entry.
				if (exists(sToFullPath)) throw new CloudException("[CloudManager.renameTo] sToFullPath='" + sToFullPath + "' should not exist");
			}

			String sFromParentPath = FileOps.getParent(sFromFullPath);
			String sFromName = FileOps.getName(sFromFullPath);
			String sToParentPath = FileOps.getParent(sToFullPath);
			String sToName = FileOps.getName(sToFullPath);

			return rename(sFromParentPath, sFromName, sToParentPath, sToName);
		}

		// Directory branch: the target directory is created first so child renames have a parent.
		mkdirs(sToFullPath);

		boolean result = true;
		TableIterator it = listChildren(sFromFullPath);
		if (it != null)
		{
			try
			{
				String separator = getPathSeparator();
				while (it.hasNext())
				{
					FileSystemObject child = (FileSystemObject) it.next();
					String name = child.getName();
					// The non-short-circuit & still renames every child after one fails; the
					// result is false if any child failed.
					result = (result & renameTo(sFromFullPath + separator + name, sToFullPath + separator + name));
				}
			}
			finally
			{
				it.close();
			}
		}
		// Runs even when some child renames failed.
		removeEntry(sFromFullPath);
		return result;
	}

	public final boolean removeEntry(String fullPath)
	{
		String sParentPath = FileOps.getParent(fullPath);
		String sName = FileOps.getName(fullPath);
		return remove(sParentPath, sName);
	}

	public final boolean removeEntryOf(String parentPath, FileSystemObject e)
	{
		return removeEntry(getEntryPath(parentPath, e));
	}

	public boolean removeEntry(String fullPath, FileSystemObjectType entryType)
	{
		return removeEntry(fullPath);
	}

	public boolean mkdirs(String fullPath, boolean ssl) throws CloudException
	{
		return mkdirs(fullPath);
	}

	public long sizeOf(String fullPath) throws CloudException
	{
		String sParentPath = FileOps.getParent(fullPath);
		String sName = FileOps.getName(fullPath);
		return sizeOf(sParentPath, sName);
	}

	protected final long sizeOfEntry(String parentPath, FileSystemObject e) throws CloudException
	{
		long size = e.getLastModified();
		if (size != -1L) return size;
		return sizeOf(getEntryPath(parentPath, e));
	}

	public boolean isTimestampSupported()
	{
		return false;
	}

	public final void setTimestamp(String fullPath, long timestamp) throws CloudException
	{
		setTimestamp(FileOps.getParent(fullPath), FileOps.getName(fullPath), timestamp);
	}

	protected final void setTimestampOf(String parentPath, FileSystemObject e, long timestamp) throws CloudException
	{
		// The entry is updated first, so getEntryPath builds the name from the new timestamp; for
		// compressed entries, whose names embed it, that is the name after the change.
		e.setLastModified(timestamp);
		setTimestamp(getEntryPath(parentPath, e), timestamp);
	}

	public FileSystemObject getInfo(String path) throws CloudLookupException
	{
		String parentPath = FileOps.getParent(path);
		// A path with no parent is looked up as a name in the root.
		String name = (parentPath != null) ? FileOps.getName(path) : path;
		return findEntry(parentPath, name, FileSystemObjectType.UNKNOWN, false, false);
	}

	public FileSystemObject getInfoIn(String dir, String name)
	{
		return findEntry(dir, name, FileSystemObjectType.UNKNOWN, false, false);
	}

	/**
	 * Reads at most one element and always closes the iterator; a null iterator counts as no
	 * children.
	 */
	protected boolean hasChildren(String path)
	{
		TableIterator it = listChildren(path);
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
		return false;
	}

	public TableIterator listChildren(String path)
	{
		return listChildrenOpt(path, false);
	}

	public TableIterator listChildrenOpt(String path, boolean bCollectDirTrees)
	{
		return listFiles(path, false, false, bCollectDirTrees, "", null);
	}

	// Parsing utilities
	// -----------------------------------------

	public FileSystemObject parseZipName(String sName) throws CloudException
	{
		// On macOS the Finder metadata file is returned as a plain uncompressed entry instead of
		// failing the name check below.
		if (PlatformInfo.IS_MAC && ".DS_Store".equals(sName))
		{
			return new FileSystemObject(".DS_Store", FileSystemObjectType.FILE, 0, 0, -1, false, false);
		}

		FileSystemObjectType entryType = FileSystemObjectType.FILE;

		boolean bEncryptedZip = sName.endsWith("") || sName.endsWith("");
		boolean bZipped = bEncryptedZip || sName.endsWith("") || sName.endsWith("");

		if (!bZipped) throw new CloudException("[CloudManager.parseZipName] sName '" + sName + "' is not zipped.");

		// Reads the fields formatFileName wrote, from the right: for "data.1f.64.X" the last three
		// dots give lastModified 0x64 = 100, size 0x1f = 31 and entry name "data". Each missing
		// dot and each non-hex field raises CloudException.
		int iLastDotIdx = sName.lastIndexOf(".");
		if (iLastDotIdx == -1) throw new CloudException("[CloudManager.parseZipName] sName '" + sName + "' is not in correct format. (iLastDotIdx==-1)");
		int i2ndLastDotIdx = sName.lastIndexOf(".", iLastDotIdx - 1);
		if (i2ndLastDotIdx == -1) throw new CloudException("[CloudManager.parseZipName] sName '" + sName + "' is not in correct format. (i2ndLastDotIdx==-1)");
		int i3rdLastDotIdx = sName.lastIndexOf(".", i2ndLastDotIdx - 1);
		if (i3rdLastDotIdx == -1) throw new CloudException("[CloudManager.parseZipName] sName '" + sName + "' is not in correct format. (i3rdLastDotIdx==-1)");

		long iLastModified;
		String sLastModified = sName.substring(i2ndLastDotIdx + 1, iLastDotIdx);
		try
		{
			iLastModified = Long.parseLong(sLastModified, 16);
		}
		catch (java.lang.NumberFormatException nfe)
		{
			throw new CloudException("[CloudManager.parseZipName] sName '" + sName + "' is not in correct format. (NumberFormatException for sLastModified=" + sLastModified + ")");
		}

		long iOriginalSize;
		String sOriginalSize = sName.substring(i3rdLastDotIdx + 1, i2ndLastDotIdx);
		try
		{
			iOriginalSize = Long.parseLong(sOriginalSize, 16);
		}
		catch (java.lang.NumberFormatException nfe)
		{
			throw new CloudException("[CloudManager.parseZipName] sName '" + sName + "' is not in correct format. (NumberFormatException for sFileSize=" + sOriginalSize + ")");
		}

		// Everything before the third-last dot is the name, so dots inside the original name are
		// kept.
		String sEntryName = sName.substring(0, i3rdLastDotIdx);

		return new FileSystemObject(sEntryName, entryType, iLastModified, iOriginalSize, -1, bZipped, bEncryptedZip);
	}

	/**
	 * Case-insensitive match of the path's ending against each entry of COMPRESSED_EXTENSIONS;
	 * null or empty paths are never compressed.
	 */
	protected boolean isCompressed(String fullEntryPath)
	{
		if (fullEntryPath == null || fullEntryPath.length() == 0) return false;
		fullEntryPath = fullEntryPath.toLowerCase(Locale.US);

		String[] rules = COMPRESSED_EXTENSIONS;
		for (String s : rules)
		{
			if (fullEntryPath.endsWith(s))
				return true;
		}
		return false;
	}

	public void logDebug(String sPrefixString, String sDebugMsg)
	{
		// Writes straight to standard output, not to the logger.
		if (this.isDebug()) System.out.println(LogFormat.formatDebug(sPrefixString, sDebugMsg));
	}

	public void logDebugError(String sPrefixString, String sDebugMsg, Throwable exception)
	{
		if (this.isDebug())
		{
			// The message goes through formatError, so a ServiceException adds its HTTP status to
			// the line.
			logDebug(sPrefixString, formatError(sDebugMsg, exception));
			if (exception != null) exception.printStackTrace();
		}
	}

	/**
	 * Subclasses choose which debug flag governs them; all debug logging in this class checks it.
	 */
	protected abstract boolean isDebug();

	public abstract boolean isReady();

	protected final String getClassName()
	{
		return getClass().getSimpleName();
	}

	@Override
	public String toString()
	{
		// The root part is the top directory from settings, or the empty path when none is set.
		return getSettings().getDisplayName() + "(" + toRootPath("") + ")";
	}

	// Checkpoint interfaces
	// -----------------------------------------

	public Checkpoint getCheckpoint()
	{
		// Base managers keep no checkpoint.
		return null;
	}

	// Transmission interfaces
	// -----------------------------------------

	public long getMaxFileSize() throws CloudException
	{
		// No size limit in the base class; backends with a per-object cap override this.
		return Long.MAX_VALUE;
	}

	/**
	 * Null gives false, the empty path counts as the existing root and gives true. An existing
	 * non-directory raises CloudException; a missing path is created and mkdirs decides the
	 * result.
	 */
	public boolean ensureDirExistence(String sLogicalPath) throws CloudException
	{
		if (sLogicalPath == null) return false;
		if ("".equals(sLogicalPath)) return true;
		boolean result = exists(sLogicalPath);
		if (result)
		{
			FileSystemObject info = getInfo(sLogicalPath);
			if (info != null)
			{
				if (!info.getType().isDirectory()) throw new CloudException("[CloudManager.ensureDirExistence] The existing path is not a directory: " + sLogicalPath);
			}
		}
		else
		{
			result = mkdirs(sLogicalPath);
		}
		return result;
	}

	public ListFilesTask newListFilesTask(CloudManager srcCM, String sSrcDirPath, String sPrefix, boolean bRecursive, boolean bOverrideCache, boolean bVerticalCollaboration)
	{
		return new ListFilesTask(this, srcCM, sSrcDirPath, sPrefix, bRecursive, bOverrideCache);
	}

	public String getPathSeparator()
	{
		return "/";
	}

	/**
	 * A null segment passes. Otherwise offset must be 0 or more and length at least 1: offset 0
	 * with length 0 fails, offset -1 fails.
	 */
	public static void verifySegment(SegmentInfo segInfo) throws CloudException
	{
		if (segInfo == null) return;
		String sMsg = "Verify segment information failed.";
		if (segInfo.getOffset() < 0)
		{
			sMsg += " Offset must not be less than zero. Actual offset=" + segInfo.getOffset();
			throw new CloudException(sMsg);
		}
		if (segInfo.getLength() <= 0)
		{
			sMsg += " Length must be greater than zero. Actual length=" + segInfo.getLength();
			throw new CloudException(sMsg);
		}
	}

	public static boolean isNonRetryable(Throwable t)
	{
		// True when DiskFullException, CloudNamedException or CloudErrorException, or a subclass,
		// occurs within the first ten links of the cause chain.
		return hasCauseOf(t, abortExceptions);
	}

	public static Throwable findNonRetryable(Throwable t)
	{
		return findCause(t, abortExceptions);
	}

	public static boolean isRetryableNetworkError(Throwable t)
	{
		// For example, an IOException caused by SocketTimeoutException returns true, found at
		// depth one.
		return hasCauseOf(t, retryExceptions);
	}

	public static boolean hasCause(Throwable t, Class acCause)
	{
		return CloudManager.hasCauseOf(t, new Class[] { acCause });
	}

	public static boolean hasCauseOf(Throwable t, Class[] aacCause)
	{
		return findCause(t, aacCause) != null;
	}

	// Searches at most 10 levels of the cause chain
	public static Throwable findCause(Throwable t, Class[] aacCause)
	{
		// Each link is tested against every class in order, and the first link that is an instance
		// of any of them is returned.
		Throwable cause = t;
		int i = 0;
		while (i < 10 && cause != null)
		{
			for (Class cCause : aacCause)
			{
				if (cCause.isInstance(cause))
				{
					return cause;
				}
			}

			// Stops on a self-referencing cause; the ten-link cap in the loop guard bounds longer
			// cycles.
			if (cause == cause.getCause()) break;

			cause = cause.getCause();
			i++;
		}

		return null;
	}

	/**
	 * Character by character through nameEscapes; the whole name is treated as one segment,
	 * including any "/".
	 */
	public static String encodeName(String sName)
	{
		return replaceChars(nameEscapes, sName);
	}

	/**
	 * Splits on "/", escapes each segment with the name map and rejoins with "/".
	 */
	public static String encodePath(String sPath)
	{
		if (sPath == null) return null;
		String[] segments = StringUtil.split(sPath, "/");
		int length = segments.length;
		String[] encoded = new String[length];
		for (int i = 0; i < length; i++)
		{
			encoded[i] = replaceChars(nameEscapes, segments[i]);
		}
		return StringUtil.join((Object[]) encoded, "/");
	}

	/**
	 * Each character is looked up as a boxed Character; unmapped characters are copied as they
	 * are, mapped ones are replaced by their text. Null input gives null.
	 */
	protected static String replaceChars(LinkedHashMap map, String s)
	{
		if (s == null) return null;
		StringWriter writer = new StringWriter();
		for (char c : s.toCharArray())
		{
			String sReplacement = (String) map.get(c);
			if (sReplacement == null)
				writer.write(c);
			else
				writer.write(sReplacement);
		}
		return writer.toString();
	}

	public static String decodeName(String sName)
	{
		return restoreChars(nameEscapes, sName);
	}

	/**
	 * Only the listed producer types get backend-specific decoding; any other type, or null,
	 * returns the path unchanged.
	 */
	public static String decodePathForType(String producerType, String originalPath)
	{
		if (CloudType.Aliyun.name().equals(producerType))
		{
			return AliyunCloudManager.decodeName(originalPath);
		}
		if (CloudType.CTYun.name().equals(producerType))
		{
			return CtyunCloudManager.decodeName(originalPath);
		}
		if (CloudType.Wasabi.name().equals(producerType))
		{
			return WasabiCloudManager.decodeName(originalPath);
		}
		if (CloudType.Exchange.name().equals(producerType) || CloudType.ExchangeServer.name().equals(producerType))
		{
			return ExchangeCloudManager.decodeName(originalPath);
		}
		if (CloudType.GDrive.name().equals(producerType))
		{
			return GDriveCloudManager.decodeName(originalPath);
		}
		if (CloudType.GCS.name().equals(producerType))
		{
			return GcsCloudManager.decodeName(originalPath);
		}
		return originalPath;
	}

	// Reverses replaceChars by matching the replacement texts
	protected static String restoreChars(LinkedHashMap map, String s)
	{
		if (s == null) return null;
		StringWriter writer = new StringWriter();
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++)
		{
			boolean bReplaced = false;
			// Entries are tried in insertion order of the LinkedHashMap, and the first whose text
			// matches at position i wins.
			for (Map.Entry entry : (Set<Map.Entry>) map.entrySet())
			{
				boolean bMatched = true;
				char cOriginal = (Character) entry.getKey();
				String sEscape = (String) entry.getValue();
				int j = 0;
				// Compares the escape text with the input starting at i, stopping at the first
				// mismatching character.
				for (int k = i; k < chars.length && j < sEscape.length(); k++, j++)
				{
					if (chars[k] != sEscape.charAt(j))
					{
						bMatched = false;
						break;
					}
				}
				if (bMatched)
				{
					writer.write(cOriginal);
					// Skips past the matched text: with the quote mapped to "%22", input "a%22b"
					// meets the match at i = 1, writes the quote and moves i to 3, so the next
					// character read is "b".
					i += sEscape.length() - 1;
					bReplaced = true;
					break;
				}
			}
			if (!bReplaced) writer.write(chars[i]);
		}
		return writer.toString();
	}

	public static String normalizePathForType(String producerType, String sPath)
	{
		if (sPath != null && !"".equals(sPath))
		{
			// String.split drops trailing empty strings, so "a/b/" comes back as "a/b"; each
			// segment is decoded for the producer, then escaped with pathEscapes.
			String[] segments = sPath.split("/");
			for (int i = 0; i < segments.length; i++)
			{
				String sDecoded = decodePathForType(producerType, segments[i]);
				segments[i] = replaceChars(pathEscapes, sDecoded);
			}
			return StringUtil.join((Object[]) segments, "/");
		}
		return sPath;
	}

	/**
	 * Trailing slashes are removed first: "a/b/c/" gives "c", and "c" alone gives "c".
	 */
	public static String getBaseName(String sPath)
	{
		if (sPath != null && !"".equals(sPath))
		{
			String sTrimmed = StringUtil.removeTrailing(sPath, "/");
			int iLastIdx = sTrimmed.lastIndexOf("/");
			return iLastIdx != -1 ? sTrimmed.substring(iLastIdx + 1) : sTrimmed;
		}
		return sPath;
	}

	/**
	 * "a/b/c/" gives "a/b"; a path with no slash gives the empty string; null or empty input is
	 * returned as is.
	 */
	public static String getParentName(String sPath)
	{
		if (sPath != null && !"".equals(sPath))
		{
			String sTrimmed = StringUtil.removeTrailing(sPath, "/");
			int iLastIdx = sTrimmed.lastIndexOf("/");
			return iLastIdx != -1 ? sTrimmed.substring(0, iLastIdx) : "";
		}
		return sPath;
	}

	/**
	 * Reads the source entry with decoding applied and copies it into the caller's stream, which
	 * is left open.
	 */
	public void transferIndex(CloudManager cmSrc, String sSrcDir, FileSystemObject srcEntry, boolean bCompressed, boolean bEncrypted, OutputStream out, String sEncryptionKey) throws IOException
	{
		if (this.isDebug())
		{
			String sMsg = MessageFormat.format("[CloudManager.transferIndex] Get index from SrcDir={0}, SrcName={1} ", sSrcDir, srcEntry.getName());
			classConversion.logDebug(sMsg);
		}
		// The entry path is built with this manager's naming while the stream is opened on cmSrc.
		InputStream in = cmSrc.openInputStreamWrapped(getEntryPath(sSrcDir, srcEntry), bCompressed, bEncrypted, sEncryptionKey, null, null);
		try
		{
			copyStream(in, out);
		}
		finally
		{
			in.close();
		}
	}

	/**
	 * Closes the output it opens but leaves the input open for the caller.
	 */
	public void writeStream(CloudManager cmDest, String fullPath, boolean bCompress, boolean bEncrypt, String sEncryptionKey, InputStream in, long lSize) throws IOException
	{
		OutputStream out = wrapOutputStreamFor(cmDest, fullPath, bCompress, bEncrypt, sEncryptionKey, lSize, false, false, false, false, null);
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
	 * Works from a caller-supplied list instead of a listing, sends only file entries, and never
	 * deletes. Checked exceptions escape through sneakyThrow.
	 */
	public void downloadDir(PathFilter filter, String sSrcPath, List entries, boolean bSrcCompressed, boolean bSrcEncrypted, String sDestPath, boolean bDestCompress, boolean bDestEncrypt, String sEncryptionKey, boolean bOverridePermission, TransferListener listener, boolean bSkipIfOlder, Map errors)
	{
		try
		{
			if (classConversion.isInterrupted()) throw new CloudInterruptedException("[CloudManager.downloadDir] has been interrupted");
			MirrorContext context = new MirrorContext(this, getLocalDiskManager(), filter);
			CloudManager cmSrc = context.getSource();
			CloudManager cmDest = context.getDestination();
			// Segment senders have no directories, so no directory is created for them.
			if (!(cmDest instanceof DirectSegmentSender) && !cmDest.exists(sDestPath)) cmDest.mkdirs(sDestPath);
			listener.reset();
			DownloadDirListener taskListener = new DownloadDirListener(this, listener, errors);
			taskListeners.addListener(taskListener);
			try
			{
				for (FileSystemObject srcEntry : (List<FileSystemObject>) entries)
				{
					String sSrcName = srcEntry.getName();
					String sSrcFullPath = cmSrc.joinPath(sSrcPath, sSrcName);
					FileSystemObjectType srcType = srcEntry.getType();
					if (srcEntry.getType().isFile() && (listener == null || listener.accept(cmSrc, sSrcPath, srcEntry, context)) && context.isIncluded(sSrcFullPath, srcType.isDirectory()))
					{
						cmDest.joinPath(sDestPath, sSrcName);
						if (srcType.isDirectory()) return;
						if (srcType.isFile())
						{
							FileSystemObject destTarget = copyEntryWithFlags(srcEntry, bDestCompress, bDestEncrypt);
							FileSystemObject existing = cmDest.getInfo(cmDest.getEntryPath(sDestPath, destTarget));
							// An existing destination is kept when it is newer and bSkipIfOlder is
							// set, or when timestamp and size both match; for example, same time
							// and same size skip the file even if bSkipIfOlder is false.
							if (existing != null && (bSkipIfOlder && existing.getLastModified() > destTarget.getLastModified() || existing.getLastModified() == destTarget.getLastModified() && existing.getSize() == destTarget.getSize()))
							{
								continue;
							}
							FileTransferTask task = new FileTransferTask(this, context, sSrcPath, srcEntry, bSrcCompressed, bSrcEncrypted, sDestPath, destTarget, bDestCompress, bDestEncrypt, sEncryptionKey, bOverridePermission, true, listener);
							concurrencyManager.submit(task, task.toString());
						}
					}
					else if (this.isDebug())
					{
						classConversion.logDebug("[CloudManager.downloadDir] '" + sSrcFullPath + "' is skipped because it is not to mirror.");
					}
				}
				context.waitForTasks(concurrencyManager);
				listener.finish(context, concurrencyManager);
				// With an errors map supplied, a recorded failure is not thrown here; the map is
				// handed to the task listener instead.
				if (errors == null && listener.lastError != null)
				{
					throw new MirrorFailedException(LogFormat.formatError("CloudManager.downloadDir", "Failed to download directory. Reason = \"" + listener.lastError.exception.getMessage() + "\""), listener.lastError.exception);
				}
			}
			finally
			{
				taskListeners.removeListener(taskListener);
			}
		}
		catch (Throwable t)
		{
			throw sneakyThrow(t);
		}
	}

	/**
	 * No-op in the base class.
	 */
	public void setAttribute(String sPath, String sName, String sValue) throws CloudException
	{}

	/**
	 * Sends one entry from local disk through the same task and listener path as uploadDir,
	 * waiting for it before returning; the source is read without decompression or decryption.
	 */
	public void uploadFile(PathFilter filter, String sSrcParent, FileSystemObject srcEntry, String sDestParent, FileSystemObject destEntry, boolean bDestCompress, boolean bDestEncrypt, String sEncryptionKey, boolean bOverridePermission, TransferListener listener, boolean bOverrideLock)
	{
		try
		{
			MirrorContext context = new MirrorContext(getLocalDiskManager(), this, filter);
			UploadFileListener taskListener = new UploadFileListener(this, listener);
			taskListeners.addListener(taskListener);
			try
			{
				FileTransferTask task = new FileTransferTask(this, context, sSrcParent, srcEntry, false, false, sDestParent, destEntry, bDestCompress, bDestEncrypt, sEncryptionKey, bOverridePermission, bOverrideLock, listener);
				concurrencyManager.submit(task, task.toString());
				context.waitForTasks(concurrencyManager);
				listener.finish(context, concurrencyManager);
				if (listener.lastError != null)
				{
					throw new MirrorFailedException(LogFormat.formatError("CloudManager.uploadDir", "Failed to upload directory. Reason = \"" + listener.lastError.exception.getMessage() + "\""), listener.lastError.exception);
				}
			}
			finally
			{
				taskListeners.removeListener(taskListener);
			}
		}
		catch (Throwable t)
		{
			throw sneakyThrow(t);
		}
	}

	public void transferTo(CloudManager cmSrc, String sSrcParent, FileSystemObject srcEntry, boolean bCompressed, boolean bEncrypted, OutputStream out, String sEncryptionKey, TransferHook hook) throws IOException
	{
		// The entry is opened on cmSrc with decoding applied, but its path comes from this
		// manager's naming.
		InputStream in = openEntryInputStream(cmSrc, sSrcParent, srcEntry, bCompressed, bEncrypted, sEncryptionKey);
		String sSrcFullPath = cmSrc.getEntryPath(sSrcParent, srcEntry);
		// The hook wraps the decoded stream, so it sees plain bytes.
		if (hook != null) in = hook.wrap(in, sSrcFullPath);
		try
		{
			copyStream(in, out);
		}
		finally
		{
			in.close();
		}
		// Reached only after a full copy; a failed copy throws before the hook hears of
		// completion, and out is never closed here.
		if (hook != null) hook.onCompleted(sSrcFullPath, srcEntry);
	}

	/**
	 * Opens on cmSrc with no tee and no progress hook.
	 */
	public InputStream openEntryInputStream(CloudManager cmSrc, String sSrcParent, FileSystemObject srcEntry, boolean bCompressed, boolean bEncrypted, String sEncryptionKey) throws CloudException
	{
		return cmSrc.openInputStreamWrapped(getEntryPath(sSrcParent, srcEntry), bCompressed, bEncrypted, sEncryptionKey, null, null);
	}

	public String escapePath(String sPath)
	{
		return escapePath(sPath, true);
	}

	// Escapes every non-empty path segment and drops empty ones
	public String escapePath(String sPath, boolean bEscapeForUrl)
	{
		// Empty segments are dropped and a trailing slash is kept: "//a//b/" gives "a/b/", and a
		// leading slash is lost, so "/a" gives "a".
		if (sPath == null) return null;
		String separator = "/";
		StringBuilder sb = new StringBuilder();
		int iCount = 0;
		for (String segment : sPath.split(separator))
		{
			if (!segment.equals(""))
			{
				if (iCount > 0) sb.append(separator);
				// Two escapers: one for URL use, the other when bEscapeForUrl is false.
				if (bEscapeForUrl)
					sb.append(PathEscaper.escape(segment));
				else
					sb.append(ComponentEscaper.escape(segment));
				iCount++;
			}
		}
		if (sPath.endsWith(separator)) sb.append(separator);
		return sb.toString();
	}

	// Rethrows a checked exception without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
	{
		// Generic erasure makes this cast unchecked, so any Throwable, checked ones included, is
		// thrown as is; the RuntimeException return type only lets callers write "throw
		// sneakyThrow(t)", and the method never returns.
		throw (T) thrown;
	}

}
