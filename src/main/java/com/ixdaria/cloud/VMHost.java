package com.ixdaria.cloud;

import com.ixdaria.afc.util.Idle;
import com.ixdaria.afc.util.StringUtil;
import com.ixdaria.backup.ProcessRunner;

import lombok.SneakyThrows;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;

/**
 * Virtual Machine Host to perform VM tasks
 *
 */
public abstract class VMHost implements VMHostSettings {

    /**
     * Read once at class load but not final, so it can be changed at runtime. When true,
     * removeSnapshot does nothing and hasBackupSnapshot always reports false.
     */
    public static boolean skipRemoveSnapshot = "true".equalsIgnoreCase(System.getProperty("com.ixdaria.afc.vmware.VMHost.SkipRemoveSnapshot"));
    protected final Object lock = new Object();

    protected VMHost(String host, String user, String password, String port, String sshPort, VMHostType type, VMLogger logger) {
        this.host = validateHost(host);
        this.user = user;
        this.password = password;
        this.sshPort = validateSshPort(sshPort);
        this.port = validatePort(port, type);
        this.type = type;
        this.logger = (logger != null) ? logger : new DefaultVMLogger();
    }

    /**
     * Factory method to create the VMHost instance
     *
     * @param host         server host or IP
     * @param username     logon username
     * @param password     logon password
     * @param port         server port
     * @param sshPort      server ssh port
     * @param type         VMHostType
     * @param logger       VMLogger
     * @return an instance of VMHost implementation
     */
    public static final VMHost create(String host, String username, String password, String port, String sshPort, VMHostType type, VMLogger logger) 
    		throws VMHostException {

    	// Checked before any instance exists. This passes for an empty host, but the constructor
    	// then rejects the empty host with VMHostConfigException.
    	if (!type.isLocalHost(host))
    		throw new VMHostNotInstalledException(type.getVersionString() + " is not installed locally");
    	
    	VMHost vmhost;
        // VM_ESX, VM_ESXI and any other unlisted type fall through to VMHostEsx.
        if (type == VMHostType.VM_SERVER1 || type == VMHostType.VM_PLAYER)
            vmhost = new VMHostVmServer1(host, username, password, port, sshPort, type, logger);
        else if (type == VMHostType.VM_WORKSTATION || type == VMHostType.VM_FUSION)
            vmhost = new VMHostFusion(host, username, password, port, sshPort, type, logger);
        else if (type == VMHostType.VM_SERVER2)
            vmhost = new VMHostVmServer2(host, username, password, port, sshPort, type, logger);
        else if (type == VMHostType.VM_WORKSTATION8)
            vmhost = new VMHostWorkstation8(host, username, password, port, sshPort, type, logger);
        else if (type == VMHostType.VM_VCENTER)
            vmhost = new VMHostVCenter(host, username, password, port, sshPort, type, logger);
        else if (type == VMHostType.VM_FUSION5)
            vmhost = new VMHostFusion5(host, username, password, port, sshPort, type, logger);
        else if (type == VMHostType.VM_ESX_V2 || type == VMHostType.VM_ESXI_V2)
            vmhost = new VMHostEsxV2(host, username, password, port, sshPort, type, logger);
        else if (type == VMHostType.VM_VCENTER_V2)
            vmhost = new VMHostVCenterV2(host, username, password, port, sshPort, type, logger);
        else
            vmhost = new VMHostEsx(host, username, password, port, sshPort, type, logger);

        // If connect or the API check fails, the instance is released before the error is
        // rethrown. An IOException from release is swallowed so the original failure surfaces.
        try {
            vmhost.connect();
            // apiVersion must be set by connect(). If it stays "", the type's include filter is
            // matched against an empty string.
            if (!vmhost.isApiVersionSupported())
                throw new VMHostVerifyException(vmhost.getProductVersion());
            return vmhost;
        } catch (VMHostException e) {
            try {
                vmhost.release();
            } catch (IOException e2) {
            }
            throw e;
        }
    }

    /**
     * Removes the backup snapshot unless snapshot removal is skipped
     *
     * @param snapshot VMSnapshot to remove
     */
    public void removeSnapshot(VMSnapshot snapshot) throws VMHostException {
        if (skipRemoveSnapshot)
            return;
        updateSnapshot(snapshot, getSnapshotName());	// remove
    }

    /**
     * Gets the product version of this VMHost
     *
     * @return Product Version string
     */
    public String getProductVersion() {
        return productVersion;
    }

    /**
     * Gets the api version of this VMHost
     *
     * @return API Version string
     */
    public String getApiVersion() {
        return apiVersion;
    }

    /**
     * Gets the version of this VMHost (same as product version)
     *
     * @return Version string
     */
    public String getVersion() {
        return getProductVersion();
    }

    /**
     * Gets the host or IP of this VMHost
     *
     * @return Host or IP
     */
    public String getHost() {
        return host;
    }

    /**
     * Gets the username for this VMHost
     *
     * @return username
     */
    public String getUser() {
        return user;
    }

    /**
     * Gets the password for this VMHost
     *
     * @return password
     */
    public String getPassword() {
        return password;
    }

    /**
     * Gets the VMware communication port number
     *
     * @return port number
     */
    public String getPort() {
        return port;
    }

    /**
     * Gets the VMHostType for this VMHost
     *
     * @return VMHostType
     */
    public VMHostType getType() {
        return type;
    }

    /**
     * Checks if this VMHostType is installed
     *
     * @return true if installed, false otherwise
     */
    public boolean isAvailable() {
        return isInstalled();
    }

    /**
     * Checks if this VMHostType is installed
     *
     * @return true if installed, false otherwise
     */
    public boolean isInstalled() {
        return isInstalledType(getType());
    }

    /**
     * Checks if the VMHostType is installed
     *
     * @param type VMHostType
     * @return true if installed, false otherwise
     */
    public static boolean isInstalledType(VMHostType type) {
        return (type != null && type.isAvailable());
    }

    /**
     * Checks if the API version matches the filter of this VMHostType
     *
     * @return true if matched, false otherwise
     */
    private boolean isApiVersionSupported() {
        return getType().matchesFilter(apiVersion);
    }

    /**
     * Checks if the VMHostType is legacy type
     *
     * @param type VMHostType
     * @return true if legacy, false otherwise
     */
    public static boolean isLegacyType(VMHostType type) {
        return (type != null && type.isLegacyApi());
    }

    /**
     * Checks if the app version is a legacy type
     *
     * @param appversion VMHost private version from VMHostType
     * @return true if legacy, false otherwise
     */
    public static boolean isLegacyTypeName(final String appversion) {
        try {
            return (appversion != null && isLegacyType(VMHostType.fromAppVersion(appversion)));
        } catch (VMHostException e) {
            return false;
        }
    }

    /**
     * Checks if the app version is a workstation product
     *
     * @param appversion VMHost private version from VMHostType
     * @return true if workstation product, false otherwise
     */
    public static boolean isWorkstationName(final String appversion) {
        try {
        	VMHostType type = (appversion != null) ? VMHostType.fromAppVersion(appversion) : null;
            return (type != null && type.isDesktopProduct());
        } catch (VMHostException e) {
            return false;
        }
    }

    /**
     * The same fixed name is used to create, find and remove the backup snapshot. A snapshot made
     * under another name is not seen by hasBackupSnapshot or removeSnapshot.
     */
    public String getSnapshotName() {
    	return "__snapshot_for_backup__";
    }
    
    public String getSnapshotDescription() {
        // The timestamp makes each description differ, which lets findSnapshotPath tell an older
        // snapshot apart from a new one with the same name.
        return appendTimestamp("Snapshot taken for backup ");
    }
    
    public String appendTimestamp(String str) {
    	return str + timestampFormat.format(new Date());
    }

    /**
     * Takes backup snapshot.
     *
     * @param snapshot VMSnapshot to take snapshot
     */
    public void takeBackupSnapshot(VMSnapshot snapshot)
            throws VMHostException {
        // includeMemory is static and mutable and defaults to false. Quiesce is on unless
        // SkipQuiesce is set to "true".
        createSnapshot(snapshot, getSnapshotName(), getSnapshotDescription(), includeMemory, quiesceEnabled);
    }

    public static boolean includeMemory = false;
    public static final boolean quiesceEnabled = !"true".equalsIgnoreCase(System.getProperty("com.ixdaria.afc.vmware.VMHost.SkipQuiesce"));

    /**
     * Checks if backup snapshot exists
     *
     * @param snapshot VMSnapshot to check for snapshot
     * @return true if snapshot exists, false otherwise
     */
    public boolean hasBackupSnapshot(VMSnapshot snapshot) {
        // Reports false whenever skipRemoveSnapshot is set, even if the snapshot exists.
        if (!skipRemoveSnapshot && snapshotExists(snapshot, getSnapshotName()))
            return true;
        return false;
    }

    /**
     * Runs the command in the given directory and returns the first output line starting with "VMware"
     *
     * @param command    the command string array
     * @param workingDir the working directory
     * @return the matched output line, or empty string if none
     */
    protected String getVMwareVersion(String[] command, String workingDir) throws IOException, InterruptedException {
        String version = "";
        // Output lines are cast to String. The prefix test is case-sensitive and the first
        // matching line wins.
        for (Object obj : ProcessRunner.execute(command, null, new File(workingDir)).getOutput()) {
            String line = (String) obj;
            if (line.startsWith("VMware")) {
                version = line;
                break;
            }
        }
        return version;
    }

    /**
     * Implementations append VMSnapshot instances to the given empty list. Any other element type
     * fails the casts in reloadSnapshots.
     */
    protected abstract void loadSnapshots(ArrayList list);

    private ArrayList snapshots = null;

    /**
     * Loads the snapshots if not yet loaded, or always when reload is set
     *
     * @param reload true to discard the loaded snapshots
     */
    private synchronized void reloadSnapshots(boolean reload) {
        // The list is loaded lazily and kept until a reload is requested.
        if (reload)
            snapshots = null;
        if (snapshots != null)
            return;

        snapshots = new ArrayList();
        loadSnapshots(snapshots);
        for (Object obj : snapshots) {
            VMSnapshot snapshot = (VMSnapshot) obj;
            try {
                // A snapshot whose load fails stays in the list; the error is printed only in
                // debug mode.
                snapshot.load();
            } catch (VMHostException e) {
                if (isDebug())
                    e.printStackTrace();
            }
        }
    }

    /**
     * Finds a snapshot by name
     *
     * @param name snapshot name
     * @return VMSnapshot if found, null otherwise
     */
    public VMSnapshot getSnapshot(String name) {
        synchronized (snapshotLock) {
            // Uses the cached list without reloading, so it can be stale. Entries with a null name
            // are skipped and the first match wins.
            reloadSnapshots(false);
            Iterator iter = snapshots.iterator();
            while (iter.hasNext()) {
                VMSnapshot snapshot = (VMSnapshot) iter.next();
                String snapshotName = snapshot.getName();
                if (snapshotName != null && snapshotName.equals(name))
                    return snapshot;
            }
        }
        return null;
    }

    /**
     * Gets snapshots
     *
     * @return Collection of VMSnapshot
     */
    public Collection getSnapshots() {
        synchronized (snapshotLock) {
            // Always reloads the list. It returns the cached list itself; a later reload assigns a
            // new list instead of altering this one.
            reloadSnapshots(true);
            return snapshots;
        }
    }

    /**
     * Gets snapshot path separator
     * Default is file path separator
     *
     * @return path separator
     */
    public String getSnapshotSeparator(VMSnapshot snapshot) {
        return getFileSeparator();
    }

    /**
     * Gets file path separator.
     *
     * @return path separator
     */
    public String getFileSeparator() {
        return File.separator;
    }

    /**
     * Normalize path.
     * Replace '\' with '/'
     *
     * @return normalized back-slash '\' to forward-slash '/' path
     */
    public String normalizePath(String wpath) {
        return StringUtil.replace(wpath, "\\", "/");
    }

    /**
     * Finds the path of the snapshot with the given name and a different description
     *
     * @param name         snapshot name
     * @param description  snapshot description not to match
     * @return path of snapshot if exists, null otherwise
     */
    public String findSnapshotPath(String name, String description) {
        // Returns null for a null argument without loading snapshots.
        if (name == null || description == null)
            return null;

        synchronized (snapshotLock) {
            reloadSnapshots(false);
            Iterator iter = snapshots.iterator();
            while (iter.hasNext()) {
                VMSnapshot snapshot = (VMSnapshot)iter.next();
                // Finds the first snapshot with this name whose description differs. A null
                // description on the snapshot counts as different.
                if (name.equals(snapshot.getName())
                		&& !description.equals(snapshot.getDescription()))
                    return snapshot.getPath();
            }
        }
        return null;
    }

    public abstract void restoreSnapshot(VMSnapshot snapshot);

    /**
     * Formats a name, returned unchanged by default
     *
     * @param name name to format
     * @return formatted name
     */
    public String formatName(String name) {
        return name;
    }

    public void initialize() {
    }

    
	protected abstract String getLogPrefix();

	public boolean isDebug() {
		// Warn-level logging alone is enough to turn on debug output.
		return (logger.isWarnEnabled() || debugFlag);
	}
	
	public void logMessage(String msg) {
		logMessageWithTag(null, msg);
	}
	
	public void logMessageWithTag(String tag, String msg) {
	    msg = DefaultVMLogger.formatMessage(getLogPrefix(), tag, msg);
		logger.logInfo(msg);
	}

	@SneakyThrows
	private String validateHost(String host) {
		if (host == null || "".equals(host))
			throw new VMHostConfigException("Invalid VMware VMHost");
		return host;
	}

	@SneakyThrows
	private String validatePort(String port, VMHostType type) {
		// A blank or null port maps to defaultPorts by ordinal, so that array must follow
		// VMHostType declaration order.
		if (port == null || "".equals(port.trim()))
			return defaultPorts[type.ordinal()];
		
		// validate if port is an integer
		try {
			// Only checks that the port parses and returns the original string. " 443" fails
			// because parseInt does not trim, while "-1" and "70000" are accepted.
			Integer.parseInt(port);
            return port;
		} catch (NumberFormatException e) {
		    throw new VMHostException("Invalid VMware Port '" + port + "'");
		}
	}

	@SneakyThrows
	private int validateSshPort(String port) {
		if (port == null || "".equals(port.trim()))
			return 22;
		
		// validate if port is an integer
		try {
			return Integer.valueOf(port).intValue();
		} catch (NumberFormatException e) {
		    throw new VMHostException("Invalid VMware SSH Port '" + port + "'");
		}
	}

	public RetryPolicy getRetryPolicy() {
		// Created on first use and reused afterwards, so later changes to the retries system
		// property have no effect on this host.
		if (retryPolicy == null)
			retryPolicy = new RetryPolicy(this);
		return retryPolicy;
	}

	public VMLogger getLogger() {
		return logger;
	}

	public void release() throws IOException {
	}

	protected abstract InputStream createInputStream(VMPath vmpath);

	/**
	 * Opens an input stream of the file, retrying on failure
	 *
	 * @param vmpath file path
	 * @return the input stream
	 */
	public InputStream openInputStream(VMPath vmpath) throws IOException {
		// Existence is checked once, outside the retry loop, so a missing file fails immediately
		// with FileNotFoundException.
		checkFileExists(vmpath);
		int times = 0;
		while (true) {
			try {
				// Any Throwable is retried, Errors included. With 10 retries there are up to 10
				// attempts and 9 sleeps of 2, 4, 8, 16, 32, 60, 60, 60 and 60 seconds, about 302
				// seconds in total.
				return createInputStream(vmpath);
			} catch (Throwable e) {
				RetryPolicy policy = getRetryPolicy();
				times++;
				long retryAfterMs = policy.getRetryAfterMs(e, times, "get input stream for \"" + vmpath.getPath() + "\"");
				if (retryAfterMs < 0L) {
					// IOExceptions are rethrown unchanged; anything else is wrapped in
					// VMHostIOException with the cause kept.
					if (e instanceof IOException)
						throw (IOException) e;
					throw new VMHostIOException("Fail to get input stream for \"" + vmpath.getPath() + "\"", e);
				}
				if (retryAfterMs > 0L)
					new Idle().sleep(retryAfterMs);
			}
		}
	}

	protected abstract OutputStream createOutputStream(VMPath vmpath, long length) throws IOException;
	
	/**
	 * Opens an output stream of the file, retrying on failure
	 *
	 * @param vmpath file path
	 * @param length file length
	 * @return the output stream
	 */
	public OutputStream openOutputStream(VMPath vmpath, long length) throws IOException {
		// Unlike openInputStream, no existence check runs before the loop.
		int times = 0;
		while (true) {
			try {
				// Retries with the same policy and delays as openInputStream.
				return createOutputStream(vmpath, length);
			} catch (Throwable e) {
				RetryPolicy policy = getRetryPolicy();
				times++;
				long retryAfterMs = policy.getRetryAfterMs(e, times, "get output stream for \"" + vmpath.getPath() + "\"");
				if (retryAfterMs < 0L) {
					if (e instanceof IOException)
						throw (IOException) e;
					throw new VMHostIOException("Fail to get output stream for \"" + vmpath.getPath() + "\"", e);
				}
				if (retryAfterMs > 0L)
					new Idle().sleep(retryAfterMs);
			}
		}
	}

	protected void checkFileExists(VMPath vmpath) throws VMHostIOException, FileNotFoundException {
		try {
			// A VMHostException from exists() is wrapped so callers deal only with IOExceptions.
			if (!exists(vmpath))
				throw new FileNotFoundException("File \"" + vmpath.getPath() + "\" does not exist");
		} catch (VMHostException e) {
			throw new VMHostIOException("Fail to open input stream \"" + vmpath.getPath() + "\"", e);
		}
	}
	
	public abstract long getLastModified(VMPath vmpath);

	public abstract boolean exists(VMPath vmpath) throws VMHostException;

	public abstract boolean snapshotExists(VMSnapshot snapshot, String snapshotName);

	public abstract String getFullPath(VMPath vmpath);

	public abstract String getFileName(VMPath filepath);
	
	protected abstract void connect() throws VMHostException;

	/**
	 * Guards the cached snapshot list together with the monitor taken in reloadSnapshots.
	 */
	private final Object snapshotLock = new Object();

	public abstract void renameTo(VMPath vmpath, String newname);

	public abstract long getFileSize(VMPath vmpath);

	public abstract boolean isSnapshotValid(VMSnapshot snapshot) throws VMHostException;

	public abstract void revertSnapshot(VMSnapshot snapshot) throws VMHostException;

	public abstract void commitSnapshot(VMSnapshot snapshot) throws VMHostException;

	public abstract void setLastModified(VMPath vmpath, long mtime);

	public abstract void delete(VMPath vmpath) throws VMHostException;

	public abstract void updateSnapshot(VMSnapshot snapshot, String name) throws VMHostException;

	public abstract void createSnapshot(VMSnapshot snapshot, String name, String description, boolean hasMemory, boolean quiesceOn) throws VMHostException;

	/**
	 * Both versions stay "" until connect() sets them.
	 */
	protected String productVersion = "";
	protected String apiVersion = "";
	protected String host;
	protected String user;
	protected String password;
	protected String port;
	protected int    sshPort;
	protected VMHostType type;
	protected RetryPolicy retryPolicy = null;
	protected VMLogger logger;
	
}
