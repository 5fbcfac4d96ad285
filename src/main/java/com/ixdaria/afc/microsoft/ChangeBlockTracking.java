/*
 * Tracks which 1 MiB blocks of virtual disk files change between backups by driving a native
 * change-tracking library through a static handle, with a per-host cluster variant of each
 * operation. The backupLogger constructor loads the library, reads the log folder from the
 * registry, creates the handle and sorts the volume mappings that normalizePath uses. For each
 * backup, startBackupDisk moves the current log aside and registers a fresh one. completeBackup
 * then unregisters the moved log and, when tracking is used, merges its changes with earlier ones
 * into the disk's map table file. The handle and the library flag are static, so all instances
 * share them until destroyHandle.
 */
package com.ixdaria.afc.microsoft;

import com.ixdaria.afc.util.DateFormatUtil;
import com.ixdaria.afc.util.FileHelper;
import com.ixdaria.afc.util.RegistryReader;
import com.ixdaria.afc.util.StringUtil;
import com.ixdaria.backup.SystemInfo;
import com.ixdaria.backup.VmDiskRule;
import com.ixdaria.common.util.TextUtil;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

import javax.xml.bind.DatatypeConverter;

public class ChangeBlockTracking extends ChangeTrackingBase
{
	private static final String DEBUG_PROPERTY = System
			.getProperty("com.ixdaria.afc.microsoft.ChangeBlockTracking.debug");

	/**
	 * Both debug switches are read once, at class load; only the value true, in any letter case,
	 * turns them on.
	 */
	public static final boolean DEBUG = "true".equalsIgnoreCase(DEBUG_PROPERTY);

	private static final String TRACK_MAP_DEBUG_PROPERTY = System
			.getProperty("com.ixdaria.afc.microsoft.ChangeBlockTracking.TrackMapTable.debug");

	public static final boolean TRACK_MAP_DEBUG = "true"
			.equalsIgnoreCase(TRACK_MAP_DEBUG_PROPERTY);

	/**
	 * Stays null unless running on Windows with RegistryReader.supported; loadConfig reads from
	 * it, so the full constructor depends on it being set.
	 */
	protected static RegistryReader registry;

	public static final Comparator volumeComparator;

	private ArrayList pathMappings;

	private static final Comparator logComparator;

	/**
	 * Native handle shared by every instance; -1 means none has been created yet or it was
	 * destroyed.
	 */
	private static long cbtHandle;

	private static boolean dllLoaded;

	protected String configFilePath;

	protected String defaultLocation;

	private VmDiskRule backupLogger;

	static
	{
		// initiate registry if it is supported
		try
		{
			if ((SystemInfo.IS_WINDOWS)
					&& RegistryReader.supported)
			{
				registry = new RegistryReader();
			}
		}
		catch (Throwable t)
		{
			// A failure here is swallowed and printed only under DEBUG, so registry stays null.
			if (DEBUG)
			{
				t.printStackTrace();
			}
		}

		volumeComparator = new VolumeComparator();
		logComparator = new LogOrderComparator();
		cbtHandle = -1;
		dllLoaded = false;
	}

	private native long init(String path);

	private native void addVMDisk(long handle, String backupJob,
			String vmDiskPath, String logPath);

	private native void removeVMDiskWithLogFile(long handle, String backupJob,
			String logPath);

	private native void renameLogFile(long handle, String backupJob,
			String oldLogPath, String newLogPath);

	private native void updateLogFile(long handle);

	private native boolean isLogExist(long handle, String backupJob,
			String logPath);

	private native void destroy(long handle);

	private native void clusterAddVMDisk(String hostname, String backupJob,
			String vmDiskPath, String logPath);

	private native void clusterRemoveVMDiskWithLogFile(String hostname,
			String backupJob, String logPath);

	private native void clusterRenameLogFile(String hostname, String backupJob,
			String oldLogPath, String newLogPath);

	private native void clusterUpdateLogFile(String hostname);

	private native boolean clusterIsLogExist(String hostname, String backupJob,
			String logPath);

	@Override
	public native boolean clusterIsHostExist(String hostname);

	@Override
	public native boolean clusterDeleteLogFile(String hostname,
			String logFilePath);

	private native void loadVolumes();

	/**
	 * Builds only the mapping list; it loads no library and creates no handle, so native calls
	 * rely on the static handle having been created by another instance.
	 */
	public ChangeBlockTracking()
	{
		pathMappings = new ArrayList();
	}

	/**
	 * The order matters: the library must be loaded before any native call, loadConfig supplies
	 * the config path that createHandle passes to init, and the mappings are sorted before
	 * normalizePath reads them.
	 */
	public ChangeBlockTracking(VmDiskRule backupLogger) throws IOException
	{
		pathMappings = new ArrayList();

		loadLibrary();
		loadConfig();
		createHandle();
		loadVolumes();
		Collections.sort(pathMappings, volumeComparator);
		this.backupLogger = backupLogger;
	}

	/**
	 * Returns at once when the static flag shows the library already loaded. 32-bit systems are
	 * rejected with an IOException; a SecurityException is wrapped in an IOException, while an
	 * UnsatisfiedLinkError is rethrown unchanged.
	 */
	private synchronized void loadLibrary() throws IOException
	{
		if (dllLoaded)
		{
			return;
		}

		String errMsg = "";

		if (SystemInfo.IS_64_BIT)
		{
			String name = "ChangeBlockTracking";

			try
			{
				if ((SystemInfo.IS_WINDOWS))
				{
					if (ChangeBlockTracking.DEBUG)
					{
						System.out.println(DateFormatUtil.getCurrentTimestamp()
								+ " [ChangeBlockTracking.loadDLL] Loading "
								+ name + ".dll");
					}

					System.loadLibrary(name);
				}
			}
			catch (SecurityException e)
			{
				errMsg = e.getMessage();
				if (DEBUG)
				{
					System.out
							.println(DateFormatUtil.getCurrentTimestamp()
									+ " [ChangeBlockTracking.loadDLL][SecurityException] "
									+ errMsg);
					e.printStackTrace();
				}
				throw new IOException(errMsg, e);
			}
			catch (UnsatisfiedLinkError e)
			{
				errMsg = e.getMessage();
				if (DEBUG)
				{
					System.out
							.println(DateFormatUtil.getCurrentTimestamp()
									+ " [ChangeBlockTracking.loadDLL][UnsatisfiedLinkError] "
									+ errMsg);
					e.printStackTrace();
				}

				throw e;
			}

			dllLoaded = true;
			if (DEBUG)
			{
				System.out.println(DateFormatUtil.getCurrentTimestamp()
						+ " [ChangeBlockTracking.loadDLL] Loaded " + name
						+ ".dll successfully");
			}
		}
		else
		{
			errMsg = "CBT does not support on 32 bit OS";
			throw new IOException("CBT does not support on 32 bit OS");
		}
	}

	/**
	 * Reads the log folder from the CBTFilter service's DefaultLocation registry value, creates
	 * the folder if needed and points configFilePath at config.ini inside it.
	 */
	private void loadConfig()
	{
		if (DEBUG)
		{
			System.out
					.println(DateFormatUtil.getCurrentTimestamp()
							+ " [ChangeBlockTracking.initConfigFile] Load config from registry");
		}

		defaultLocation = registry
				.getRegistryString("HKEY_LOCAL_MACHINE\\SYSTEM\\CurrentControlSet\\services\\CBTFilter\\DefaultLocation");

		FileHelper.makeDirs(new File(
				defaultLocation));

		configFilePath = new File(defaultLocation, "config.ini")
				.getAbsolutePath();
	}

	@Override
	public String getDefaultLocation()
	{
		return defaultLocation;
	}

	/**
	 * Unregisters the log only when the tracker reports it registered for this normalized disk
	 * path, then optionally deletes the log file through removeLogFile.
	 */
	@Override
	public void removeDisk(String vmDiskPath, File log, boolean deleteLogFile)
	{
		String diskPath = normalizePath(vmDiskPath);
		if (isLogExist(cbtHandle, diskPath, log.getAbsolutePath()))
		{
			removeVMDiskWithLogFile(cbtHandle, diskPath, log.getAbsolutePath());
		}

		if (deleteLogFile)
		{
			removeLogFile(log, true);
		}
	}

	/**
	 * Same steps as removeDisk, but asks the tracker on the named host.
	 */
	@Override
	public void removeClusterDisk(String hostname, String vmDiskPath,
			File log, boolean deleteLogFile)
	{
		String diskPath = normalizePath(vmDiskPath);
		if (clusterIsLogExist(hostname, diskPath, log.getAbsolutePath()))
		{
			clusterRemoveVMDiskWithLogFile(hostname, diskPath,
					log.getAbsolutePath());
		}

		if (deleteLogFile)
		{
			removeLogFile(log, true);
		}
	}

	/**
	 * Rotates the disk's log for a new backup. When a log is already registered, its changes are
	 * kept by renaming it to the CbtDisk temporary path; otherwise a stale log file is deleted, or
	 * its missing folder is created. In every case the disk is then registered again with the
	 * original log path. Returns null when no log was registered, meaning there is nothing to
	 * merge; the handle from createHandle must exist.
	 */
	@Override
	public CbtDisk startBackupDisk(String vmDiskPath, File log,
			String backupDateStr) throws IOException
	{
		CbtDisk cbtDisk = null;
		File tmpFile = null;
		String diskPath = normalizePath(vmDiskPath);
		if (isLogExist(cbtHandle, diskPath, log.getAbsolutePath()))
		{
			if (TRACK_MAP_DEBUG)
			{
				backupLogger.logDebug("startBackupDisk, call CBTDisk, sBackupJob:\""
						+ backupDateStr + "\", sVMDiskPath:\"" + vmDiskPath
						+ "\", fLogFile.getAbsolutePath():\""
						+ log.getAbsolutePath() + "\"");
			}

			cbtDisk = new CbtDisk(this, vmDiskPath, log.getAbsolutePath());
			if (TRACK_MAP_DEBUG)
			{
				backupLogger.logDebug("startBackupDisk, call CBTDisk, VirtualHardDisk :\""
						+ cbtDisk.getDiskInfo().virtualHardDisk + "\"");
			}
			String logFileName = log.getName();
			File logParentDir = log.getParentFile();
			tmpFile = new File(cbtDisk.getTempLogPath());

			renameLogFile(cbtHandle, backupDateStr, log.getAbsolutePath(),
					tmpFile.getAbsolutePath());
		}
		else if (log.getParentFile().exists())
		{
			removeLogFile(log, true);
		}
		else
		{
			log.getParentFile().mkdirs();
		}

		addVMDisk(cbtHandle, backupDateStr, diskPath, log.getAbsolutePath());

		return cbtDisk;
	}

	/**
	 * Unregisters the temporary log. Without CBT the temporary file is deleted and nothing is
	 * merged; with CBT it is kept for mergeLogFile, which deletes it afterwards.
	 */
	@Override
	public void completeBackup(CbtDisk cbtDisk, boolean useCbt)
			throws IOException
	{
		removeDisk(cbtDisk.getVmDiskPath(), new File(cbtDisk.getTempLogPath()), !useCbt);

		if (useCbt)
		{
			mergeLogFile(cbtDisk, backupLogger);
		}
	}

	/**
	 * Cluster counterpart of startBackupDisk that talks to the tracker on hostname; unlike the
	 * local version, it unregisters the existing log before renaming it.
	 */
	@Override
	public CbtDisk startClusterBackupDisk(String hostname, String vmDiskPath,
			File log, String backupDateStr) throws IOException
	{
		CbtDisk cbtDisk = null;
		File tmpFile = null;
		String diskPath = normalizePath(vmDiskPath);
		if (clusterIsLogExist(hostname, diskPath, log.getAbsolutePath()))
		{
			cbtDisk = new CbtDisk(this, vmDiskPath, log.getAbsolutePath());
			String logFileName = log.getName();
			File logParentDir = log.getParentFile();
			tmpFile = new File(cbtDisk.getTempLogPath());

			removeClusterDisk(hostname, vmDiskPath, log, false);

			clusterRenameLogFile(hostname, backupDateStr, log.getAbsolutePath(),
					tmpFile.getAbsolutePath());
		}
		else if (log.getParentFile().exists())
		{
			removeLogFile(log, true);
		}
		else
		{
			log.getParentFile().mkdirs();
		}

		clusterAddVMDisk(hostname, backupDateStr, diskPath,
				log.getAbsolutePath());

		return cbtDisk;
	}

	/**
	 * Unregisters the temporary log on the host. It then pulls the temporary log, the truncate log
	 * and the map table from the host's administrative share to the same local paths, deleting
	 * each remote copy, and merges when CBT is used.
	 */
	@Override
	public void completeClusterBackup(String hostname, CbtDisk cbtDisk,
			boolean useCbt) throws IOException
	{
		String tmpLocalPath = cbtDisk.getTempLogPath();
		removeClusterDisk(hostname, cbtDisk.getVmDiskPath(), new File(tmpLocalPath),
				false);

		// Turns a local path into a UNC path on the host by replacing the colon with $; for
		// example, host node2 and C:\cbt\a.log give \\node2\C$\cbt\a.log.
		File tmpUncPath = new File("\\\\" + hostname + "\\"
				+ tmpLocalPath.replace(":", "$"));
		if (FileHelper.exists(tmpUncPath))
		{
			FileHelper.copyPath(tmpUncPath.getAbsolutePath(), tmpLocalPath);
			FileHelper.delete(tmpUncPath);
		}

		File clusterMappingUncFile = new File("\\\\" + hostname + "\\"
				+ cbtDisk.getTruncateLogPath().replace(":", "$"));
		if (FileHelper.exists(clusterMappingUncFile))
		{
			FileHelper.copyPath(clusterMappingUncFile.getAbsolutePath(), cbtDisk
					.getTruncateLogPath());
			FileHelper.delete(clusterMappingUncFile);
		}

		File mappingUncFile = new File("\\\\" + hostname + "\\"
				+ cbtDisk.getMapTablePath().replace(":", "$"));
		if (FileHelper.exists(mappingUncFile))
		{
			FileHelper.copyPath(mappingUncFile.getAbsolutePath(), cbtDisk.getMapTablePath());
			FileHelper.delete(mappingUncFile);
		}

		if (useCbt)
		{
			mergeLogFile(cbtDisk, backupLogger);
		}
	}

	/**
	 * Creates the shared handle only if none exists; a result of -1 from init signals failure.
	 */
	private void createHandle() throws IOException
	{
		if (cbtHandle == -1)
		{
			cbtHandle = init(configFilePath);
			if (cbtHandle == -1)
			{
				throw new IOException("Fail to create CBT");
			}
		}
	}

	/**
	 * Because the handle is static, destroying it affects every instance; resetting it to -1 lets
	 * createHandle make a new one.
	 */
	@Override
	public void destroyHandle()
	{
		if (cbtHandle != -1)
		{
			destroy(cbtHandle);
			cbtHandle = -1;
		}
	}

	/**
	 * Uses the first mapping, in sorted order, whose mount point is a case-insensitive prefix of
	 * the path, and swaps that prefix for the volume path. UNC paths, paths with no matching mount
	 * point and matches with an empty volume path are returned unchanged. Example: mount point
	 * C:\Mnt\ and volume path X: turn c:\mnt\vm\d.vhdx into X:\vm\d.vhdx, since the
	 * seven-character prefix is cut and a backslash is appended to X:.
	 */
	public String normalizePath(String vmDiskPath)
	{
		if (vmDiskPath.startsWith("\\\\"))
		{
			return vmDiskPath;
		}

		for (int i = 0; i < pathMappings.size(); i++)
		{
			PathMapping pathItem = (PathMapping) pathMappings.get(i);
			String tmp = pathItem.getMountPoint();
			if ((tmp != null)
					&& (!"".equals(tmp))
					&& (vmDiskPath.toUpperCase().startsWith(tmp.toUpperCase())))
			{
				tmp = pathItem.getVolumePath();
				if ((tmp == null) || ("".equals(tmp)))
				{
					if (MSVMManager.debugEnabled)
					{
						System.out
								.println(" [ChangeBlockTracking.normalizePath] return ='"
										+ vmDiskPath + "'");
					}

					return vmDiskPath;
				}

				if (!tmp.endsWith("\\"))
				{
					tmp = tmp + "\\";
				}

				String relPath = vmDiskPath
						.substring((pathItem.getMountPoint()).length());
				if (MSVMManager.debugEnabled)
				{
					System.out.println(" [ChangeBlockTracking.normalizePath] return ='"
							+ tmp + relPath + "'");
				}

				return tmp + relPath;
			}
		}

		return vmDiskPath;
	}

	@Override
	public void flushLogFile()
	{
		updateLogFile(cbtHandle);
	}

	@Override
	public void flushClusterLogFile(String hostname)
	{
		clusterUpdateLogFile(hostname);
	}

	@Override
	public void handleClusterEvent(String event)
	{
	}

	/**
	 * Merges the finished backup's changes into the disk's map table. The first non-blank line of
	 * the temporary log must have three comma-separated fields, and the first must equal
	 * getDefaultBackupJob or a LogChainException is thrown. The second field names the backup job;
	 * it is parsed as a timestamp, and its millisecond value tags the bitmap files. If it cannot
	 * be parsed, the method returns early, but the finally block still deletes both working logs.
	 */
	protected void mergeLogFile(CbtDisk cbtDisk, VmDiskRule backupLogger)
			throws IOException
	{
		File fTmpFile = new File(cbtDisk.getTruncateLogPath());
		File fTempFile = new File(cbtDisk.getTempLogPath());

		String sCurrentBackupJob = "";

		try
		{
			BufferedReader logReader = new BufferedReader(
					new InputStreamReader(new FileInputStream(fTempFile),
							getLogCharset()));
			try
			{
				String line = "";
				long lLogBackupJob;

				while ((line = logReader.readLine()) != null)
				{
					line = line.trim();
					if ("".equals(line))
					{
						continue;
					}

					String[] contents = TextUtil.split(line,
							",");
					if (contents.length != 3)
					{
						throw new IOException("Log file corrupted");
					}

					lLogBackupJob = Long.parseLong(contents[0]);
					long lBackupJob = getDefaultBackupJob();
					if (lLogBackupJob != lBackupJob)
					{
						throw new LogChainException(lBackupJob,
								lLogBackupJob);
					}

					// the real log
					sCurrentBackupJob = contents[1];

					break;
				}
			}
			finally
			{
				logReader.close();
			}

			Date dt = DateFormatUtil
					.parse(sCurrentBackupJob, "yyyy-MM-dd-HH-mm-ss");
			if (dt == null)
			{
				return;
			}

			long currentBackupJob = dt.getTime();

			// One bit per MiB of disk, rounded up: a disk of 10 MiB plus one byte needs 11 bits.
			long diskLen = new File(
					cbtDisk.getVmDiskPath()).length();
			long totalBlocks = diskLen / 1024 / 1024;
			if ((diskLen % (1024 * 1024)) > 0)
			{
				totalBlocks += 1;
			}
			BitSet bitSet = new BitSet((int) totalBlocks);
			File fMapTableFile = new File(cbtDisk.getMapTablePath());
			// Earlier maps are ORed in only if their stored id matches currentBackupJob; a
			// mismatch or read error is logged rather than thrown.
			if (FileHelper.exists(fMapTableFile))
			{
				backupLogger.logMessage("Loading "
						+ fMapTableFile.getAbsolutePath());
				try
				{
					readLogFile(fMapTableFile, bitSet, currentBackupJob);
				}
				catch (IOException e)
				{
					backupLogger.logMessage(e.getMessage());
				}
			}

			if (FileHelper.exists(fTmpFile))
			{
				backupLogger.logMessage("Loading " + fTmpFile.getAbsolutePath());
				try
				{
					readLogFile(fTmpFile, bitSet, currentBackupJob);
				}
				catch (IOException e)
				{
					backupLogger.logMessage(e.getMessage());
				}
			}

			// The combined bitmap is written to the truncate file and the old map table is deleted
			// before the temporary log's own changes are added.
			writeLogFile(fTmpFile, bitSet, currentBackupJob, backupLogger);
			FileHelper.delete(fMapTableFile);
			if (FileHelper.exists(fTempFile))
			{
				backupLogger.logMessage("Loading " + fTempFile.getAbsolutePath());
				loadChangesFromBackup(cbtDisk, bitSet, sCurrentBackupJob,
						backupLogger);
			}

			backupLogger.logMessage("Write " + fMapTableFile.getAbsolutePath());
			writeLogFile(fTmpFile, bitSet, currentBackupJob, backupLogger);
			// The final bitmap is written again and copied to the map table path, so the map table
			// ends up holding every merged change.
			FileHelper.copyFile(fTmpFile, fMapTableFile);
		}
		finally
		{
			FileHelper.delete(fTmpFile);
			FileHelper.delete(fTempFile);
		}
	}

	/**
	 * Reads the change map from the temporary log file and marks the changed
	 * blocks when the log belongs to the given backup job.
	 */
	protected void loadChangesFromMapTable(CbtDisk cbtDisk, BitSet bitSet,
			String sBackupJob, VmDiskRule backupLogger) throws IOException
	{
		File fTempFile = new File(cbtDisk.getTempLogPath());
		FileInputStream reader = new FileInputStream(fTempFile);
		try
		{
			String line = "";
			String sLogBackupJob = "";

			int mapData = 0x7f;

			int BlockSize = 128;

			int headerSize = 52;

			if (TRACK_MAP_DEBUG)
			{
				backupLogger.logDebug("mapTableLoadChanges, fTempFile len:"
						+ fTempFile.length() + ", reader len:"
						+ reader.available() + ", Before BitSet:"
						+ bitSet.cardinality() + ", BitSet Len:"
						+ bitSet.length());
			}

			// The bytes after the 52-byte header must be a multiple of 128, or nothing is marked;
			// for example, 308 available bytes leave 256, which passes.
			if ((reader.available() - headerSize) % BlockSize != 0)
			{
				return;
			}

			// The first 48 header bytes hold text at two bytes per character; keeping every
			// even-indexed byte yields 24 characters. Four more bytes are then skipped, and the
			// rest is the map, one byte per block.
			byte[] mapAry = new byte[reader.available() - (headerSize)];
			byte[] lineAry = new byte[headerSize - 4];
			byte[] lineDecode = new byte[lineAry.length / 2];

			// read header and backup job info
			reader.read(lineAry, 0, (headerSize - 4));

			// skip offset 4Bytes of bitmap array
			reader.skip(4);

			// read bitmap array
			reader.read(mapAry);

			for (int i = 0; i < lineDecode.length; i++)
			{
				lineDecode[i] = lineAry[i * 2];
			}

			line = new String(lineDecode);

			{
				String[] contents = StringUtil.split(line, ",");
				// If the header does not split into three fields, sLogBackupJob stays empty, and
				// blocks are marked only when sBackupJob is empty too.
				if (contents.length == 3)
				{
					// log time stamp
					long lLogBackupJob = Long.parseLong(contents[0]);

					long lBackupJob = getDefaultBackupJob();
					if (lLogBackupJob != lBackupJob)
					{
						throw new LogChainException(lBackupJob,
								lLogBackupJob);
					}

					// the real log
					sLogBackupJob = contents[1];

					if (TRACK_MAP_DEBUG)
					{
						backupLogger.logDebug("mapTableLoadChanges, sThisBackupJob:"
								+ sLogBackupJob + ", sBackupJob:" + sBackupJob);
					}
				}
			}

			StringBuffer sbBlockSet = new StringBuffer();
			int Iblockchange = 0;
			if (sLogBackupJob.equalsIgnoreCase(sBackupJob))
			{
				for (int i = 0; i < mapAry.length; i++)
				{
					// A map byte of 0x31 marks block i as changed; other values leave the bit
					// untouched, so bits that are already set stay set.
					if (mapAry[i] == 0x31)
					{
						sbBlockSet.append(i + "(" + "0x" + Integer.toHexString(i)
								+ "), ");
						bitSet.set(i);
						Iblockchange = Iblockchange + 1;
					}
				}

				if (TRACK_MAP_DEBUG)
				{
					backupLogger.logDebug("mapTableLoadChanges, BlockChange:"
							+ Iblockchange + ", BitSet Update:"
							+ bitSet.cardinality() + ", BlockSet:\n"
							+ sbBlockSet.toString() + "\n");
				}
			}
		}
		finally
		{
			reader.close();
		}
	}

	/**
	 * Hook for subclasses; by default it reads changes in the temporary log's map table format.
	 */
	protected void loadChangesFromBackup(CbtDisk cbtDisk, BitSet bitSet,
			String sBackupJob, VmDiskRule backupLogger) throws IOException
	{
		loadChangesFromMapTable(cbtDisk, bitSet, sBackupJob, backupLogger);
	}

	/**
	 * Overwrites the file with an 8-byte backup job id, a 4-byte length and the BitSetEncoder
	 * bytes, the layout that readLogFile expects.
	 */
	private static void writeLogFile(File fTmpFile, BitSet bitSet,
			long lBackupJob, VmDiskRule backupLogger) throws IOException
	{
		DataOutputStream out = new DataOutputStream(new FileOutputStream(
				fTmpFile, false));
		try
		{
			if (DEBUG)
			{
				System.out.println("[outputFile] fTruncateFile:" + fTmpFile);

				System.out.println("[outputFile] lLogBackupJob:" + lBackupJob);
			}

			out.writeLong(lBackupJob);
			byte[] abBitSet = BitSetEncoder.encode(bitSet);

			if (DEBUG)
			{
				System.out.println("[outputFile] abBitSet.length:"
						+ abBitSet.length);
			}

			out.writeInt(abBitSet.length);

			out.write(abBitSet);

			if (ChangeBlockTracking.TRACK_MAP_DEBUG)
			{
				backupLogger.logDebug("outputFile, os size: " + out.size()
						+ ", lBackupJob: " + lBackupJob + ", abBitSet.length: "
						+ abBitSet.length);

				backupLogger.logDebug("outputFile, BitSet Update:"
						+ bitSet.cardinality() + ", bitSet:\n" + bitSet);
				backupLogger.logDebug("outputFile abBitSet:\n"
						+ DatatypeConverter.printHexBinary(abBitSet) + "\n");
			}
		}
		finally
		{
			out.close();
		}
	}

	/**
	 * Reads a file written by writeLogFile and ORs its set bits into bitSet, leaving existing bits
	 * set. Throws IOException when the stored id differs from lLogBackupJob, before any bit
	 * changes.
	 */
	public static void readLogFile(File fTruncateFile, BitSet bitSet,
			long lLogBackupJob) throws IOException
	{
		DataInputStream in = new DataInputStream(new FileInputStream(
				fTruncateFile));

		try
		{
			// read backup id of the truncate file
			long truncateFileId = in.readLong();

			if (DEBUG)
			{
				System.out
						.println("[Load truncate log] lLogBackupJob:" + truncateFileId);
			}

			if (lLogBackupJob != truncateFileId)
			{
				throw new IOException("CBT log file chain is broken");
			}

			// read size of the bit set
			int iBitSetSize = in.readInt();

			if (DEBUG)
			{
				System.out
						.println("[Load truncate log] iBitSetSize:" + iBitSetSize);
			}

			byte[] abBitSet = new byte[iBitSetSize];
			in.read(abBitSet);
			BitSet tmp = BitSetDecoder.decode(abBitSet);

			for (int i = tmp.nextSetBit(0); i >= 0; i = tmp
					.nextSetBit(i + 1))
			{
				if (DEBUG)
				{
					System.out.println("[Load truncate log] Block no:" + i);
				}

				bitSet.set(i);
			}
		}
		finally
		{
			in.close();
		}
	}

	/**
	 * Charset that mergeLogFile uses to read the temporary log text; subclasses may override it.
	 */
	protected String getLogCharset()
	{
		return "UTF-16LE";
	}

	/**
	 * Value that the first field of a log header must equal, checked by mergeLogFile and
	 * loadChangesFromMapTable; subclasses may override it.
	 */
	protected long getDefaultBackupJob()
	{
		return -3;
	}

}
