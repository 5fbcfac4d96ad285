/*
 * Holds what a restore works on: two lists of FileEntry selections, a list of Filter objects, the
 * connector and destination, and a working directory under which restore folders are laid out.
 * isIncluded decides per file by asking the filters first, then taking the longest matching entry
 * from each list through findClosest, which rests on isParentPath and isUnder. getBackupPaths
 * reduces the selections and filter roots to a list of outermost directories through
 * removeNestedPaths. Subclasses supply the set type, id, description and newInstance, which clone
 * and copyTo use to duplicate state. init must run before the synchronized list accessors, since
 * they lock on the list fields.
 */
package com.ixdaria.restore;

import com.ixdaria.afc.util.FileOps;
import com.ixdaria.afc.util.ListUtil;
import com.ixdaria.afc.util.StringUtil;
import com.ixdaria.obx.cxp.cloud.AbstractDestination;
import com.ixdaria.obx.cxp.cloud.BackupSet;
import com.ixdaria.obx.cxp.cloud.Filter;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public abstract class AbstractRestoreSet implements RestoreSetSource
{
    /**
     * Fallback directory that getWorkingDir uses when the working root cannot be created or
     * written.
     */
    public final static String TMP_DIR = System.getProperty("java.io.tmpdir");

    /**
     * Bound to this instance and used by getBackupSets and getExtraBackupSets to sort their lists
     * in place.
     */
    private Comparator sorter = new BackupSetComparator(this);

    /**
     * Set by init to the creation time in milliseconds as a string; it takes part in equals and is
     * carried over by copyTo.
     */
    protected String createTimestamp;
	protected ArrayList backupSets; // ArrayList<FileEntry>
	protected ArrayList extraBackupSets; // ArrayList<FileEntry>
	protected ArrayList filters; // ArrayList<Filter>
    protected CloudConnector connector;
	protected String destinationId;
	protected String workingRoot;
	/**
	 * Cached result of getWorkingDir; null means not yet resolved, and setWorkingRoot resets it to
	 * null.
	 */
	protected File cacheDir = null;
    protected String versionLabel = "Current"; 

	/**
	 * Must be called before any list accessor: each of them synchronizes on the current list
	 * object, and synchronizing on a null field throws NullPointerException.
	 */
	protected void init(CloudConnector connector, String destinationId, String workingRoot) {
		this.connector = connector;
		this.destinationId = destinationId;
		this.workingRoot = workingRoot;
		this.createTimestamp = Long.toString(System.currentTimeMillis());
		this.backupSets = new ArrayList();
		this.extraBackupSets = new ArrayList();
		this.filters = new ArrayList();
	}

	public String getDestinationId() {
		return destinationId;
	}
	
	/**
	 * The lock is taken on the list being replaced, not on the new one; the new list is stored as
	 * given.
	 */
	public void setBackupSets(ArrayList backupSets) {
		synchronized(this.backupSets) {
			this.backupSets = backupSets;
		}
	}
	
	/**
	 * Sorts the stored list in place and returns that same list object, so callers see the field
	 * itself; getRawBackupSets returns it without sorting.
	 */
	public ArrayList getBackupSets() {
		synchronized(this.backupSets) {
			Collections.sort(this.backupSets, sorter);
			return this.backupSets;
		}
	}

	public ArrayList getRawBackupSets() {
		synchronized(this.backupSets) {
			return this.backupSets;
		}
	}

	public void setExtraBackupSets(ArrayList extraBackupSets) {
		synchronized(this.extraBackupSets) {
			this.extraBackupSets = extraBackupSets;
		}
	}
	
	public ArrayList getExtraBackupSets() {
		synchronized(this.extraBackupSets) {
			Collections.sort(this.extraBackupSets, sorter);
			return this.extraBackupSets;
		}
	}

	public ArrayList getRawExtraBackupSets() {
		synchronized(this.extraBackupSets) {
			return this.extraBackupSets;
		}
	}

	/**
	 * Equal only when every field matches, with a null field equal only to null; the lists are
	 * compared through ListUtil.isEqual.
	 */
	public boolean equals(Object obj) {
		if(!(obj instanceof AbstractRestoreSet)) {
			return false;
		}

		AbstractRestoreSet lhs = this;
		AbstractRestoreSet rhs = (AbstractRestoreSet)obj;
		
		return (
				(lhs.connector == null ? rhs.connector == null : lhs.connector.equals(rhs.connector)) &&
				(StringUtil.isEqual(lhs.createTimestamp, rhs.createTimestamp)) &&
				(ListUtil.isEqual(lhs.backupSets, rhs.backupSets)) &&
				(ListUtil.isEqual(lhs.extraBackupSets, rhs.extraBackupSets)) &&
				(ListUtil.isEqual(lhs.filters, rhs.filters)) &&
				(StringUtil.isEqual(lhs.destinationId, rhs.destinationId)) &&
				(StringUtil.isEqual(lhs.workingRoot, rhs.workingRoot)) &&
				(lhs.cacheDir == null ? rhs.cacheDir == null : lhs.cacheDir.equals(rhs.cacheDir)) &&
				(StringUtil.isEqual(lhs.versionLabel, rhs.versionLabel))); 
	}

	/*
	 * @markup: Need to implement as follow:
	 *
	 * return new XXXRestoreSet();
	 *
	 */
	public abstract AbstractRestoreSet newInstance();

	/**
	 * With null, this returns a fresh object from newInstance and copies no state into it.
	 * Otherwise connector, timestamp, ids, working root, cached directory and label are assigned
	 * by reference, while the three lists are rebuilt as new lists filled through FileEntry.copy
	 * and Filter.clone.
	 */
	public AbstractRestoreSet copyTo(AbstractRestoreSet obj) {
		if(obj == null) {
			return this.newInstance();
		}

		obj.connector = this.connector;
		obj.createTimestamp = this.createTimestamp;
		obj.backupSets = copyBackupSets(this.backupSets);
		obj.extraBackupSets = copyBackupSets(this.extraBackupSets);
		obj.filters = copyFilters(this.filters);
		obj.destinationId = this.destinationId;
		obj.workingRoot = this.workingRoot;
		obj.cacheDir = this.cacheDir;
        obj.versionLabel = this.versionLabel;

		return obj;
	}

    // @markup: restore - common
    public ArrayList getBackupPaths() {
		// Collects the parent directory of each backup set entry, then the top directory of each
		// filter, and finally drops nested and duplicate paths. For example, entries /a/b/x.txt
		// and /a/y.txt on a non-Windows system give /a/b and /a, and removeNestedPaths leaves only
		// /a.
		ArrayList out = new ArrayList(128);

        Iterator itr = backupSets.iterator();
        while(itr.hasNext()) {
            String path = ((FileEntry)itr.next()).getPath();
            String parent = new File(path).getParent();

            // An entry with no parent directory is skipped for the FILE set type; for any other
            // type the method returns at once a list holding only the empty string, dropping
            // everything collected so far.
            if(parent == null) {
                if("FILE".equals(getSetType())) continue;

                out.clear();
                out.add("");
                return out;
            }
            
			// For these two set types, and on any non-Windows platform, the parent is kept as
			// written; only the remaining Windows case is canonicalized below.
			if (("Microsoft Exchange Server".equals(this.getSetType()) || "VMware Virtualization".equals(this.getSetType())) || !PlatformInfo.IS_WINDOWS) {
				out.add(parent);
				continue;
			}

            // On IOException the uncanonicalized parent is added instead.
            try {
                parent = new File(parent).getCanonicalPath();
            } catch(IOException ioe) {
                if(ErrorFormatter.DEBUG) {
                    System.out.println(ioe.getMessage() + " : " + parent);
                }
            }

            out.add(parent);
        }
        
        itr = filters.iterator();
        while(itr.hasNext()) {//List<Filter>.iterator
			String path = ((Filter)itr.next()).getTopDir();
        	
            // A trailing separator is dropped except on a root path, which has no parent file.
            if(new File(path).getParentFile() != null && path.endsWith(File.separator)) {
                path = path.substring(0, path.length()-1 );
            }
            // Skips a filter root that is the root itself or lies directly under it, such as /data
            // on Unix; the equality tests come first, so getParent is not reached for a bare / or
            // \\ path, where it would return null.
            if( (path.startsWith("\\\\") || path.startsWith("/")) && (("\\\\".equals(path) || "/".equals(path)) || (new File(path).getParent().equals("\\\\") || new File(path).getParent().equals("/") ))) {
				continue;
            }

			File f = new File(path);
			// Windows paths are canonicalized, falling back to the absolute path if that fails, so
			// removeNestedPaths compares normalized forms.
			if (PlatformInfo.IS_WINDOWS) {
				try {
					path = f.getCanonicalPath();
				} catch (Exception e) {
					path = f.getAbsolutePath();
				}
			}
            
            out.add(path);
        }
		
        removeNestedPaths(out);

        return out;
    }

    // @markup: restore - common
    public void removeNestedPaths(List al) {
		// Compares pairs and, on the first match, removes one entry and restarts from the
		// beginning through recursion, so each removal costs a fresh scan and the recursion depth
		// grows with the number of removals. Of two equal paths, the earlier one at index i is
		// removed.
		for (int i = 0; i < al.size(); i++) {
			for (int j = i + 1; j < al.size(); j++) {
                String src = (String)al.get(i);
                String dst = (String)al.get(j);

                File f1 = new File(src);
                File f2 = new File(dst);
                
                if( f1.equals(f2) ) {//remove if same path
                    al.remove(i);
                    removeNestedPaths(al);
					return;
                }
            
				// isParentPath(src, dst) holds when dst equals src or is one of its ancestors, so
				// the deeper src at i is removed; the next branch removes the deeper dst at j. A
				// pair whose two paths share the same parent directory is left in place.
				if (isParentPath(src, dst)) {
                	if(f2.getParentFile() != null && f1.getParentFile() != null && f1.getParentFile().equals(f2.getParentFile())) continue;

                    al.remove(i);
                    removeNestedPaths(al);
					return;
				} else if(isParentPath(dst, src)) {
                	if(f2.getParentFile() != null && f1.getParentFile() != null && f1.getParentFile().equals(f2.getParentFile())) continue;
                    
                    al.remove(j);
                    removeNestedPaths(al);
					return;
				}
			}
		}
    }

	/**
	 * True when some entry in al lies strictly below fe's path and that entry, or one reached
	 * through its getNext chain, matches fe by isSameBackupSet.
	 */
	protected boolean isCoveredBy(FileEntry fe, ArrayList al) {
        String fePath = getBackupPath(fe);

        Iterator itr = al.iterator();
        while(itr.hasNext()) {
            FileEntry ffe = (FileEntry)itr.next();
            String ffePath = getBackupPath(ffe);

            if(isParentPath(ffePath, fePath) && ffePath.length() > fePath.length()) {
                while(ffe != null) {
                    if(isSameBackupSet(ffe, fe)) {
                        return true;
                    }
                    ffe = ffe.getNext();
                }
            }
        }      

        return false;
    }

	public boolean isCovered(FileEntry fe) {
		return (isCoveredBy(fe, backupSets) || isCoveredBy(fe, extraBackupSets));
	}

	/**
	 * Path, version and type are compared with String-style equals, so on Windows paths differing
	 * only in case do not match here, unlike in isParentPath.
	 */
	public static boolean isSameBackupSet(FileEntry lhs, FileEntry rhs) {
		return lhs.getPath().equals(rhs.getPath()) && lhs.getVersion().equals(rhs.getVersion()) && lhs.getType().equals(rhs.getType()) && lhs.getSize() == rhs.getSize() && lhs.getModifiedTime() == rhs.getModifiedTime();
	}
    
    public boolean isIncluded(FileEntry fe) {
		// Filters decide first; only when Filter.getStatus returns neither INCLUDED nor EXCLUDED
		// do the two lists decide. A file under no backupSets entry is excluded, a file under a
		// backupSets entry but no extra entry is included, and with both the longer path wins,
		// ties going to the extra list.
		String fePath = getBackupPath(fe);

        // 0 = included, 1 = excluded by the filters
        int result = Filter.getStatus(filters, new File(fePath));

        if(result == Filter.INCLUDED) {
            return true;
        } else if(result == Filter.EXCLUDED) {
            return false;
        }

        FileEntry backupSet = findClosestBackupSet(fe);
        if(backupSet == null) {
            return false;
        }

        FileEntry unversionedBackupSet = findClosestExtraSet(fe);
        if(unversionedBackupSet == null) {
            return true;
        }

        // The more specific (longer) selection decides.
        String t1 = getBackupPath(backupSet);
        String t2 = getBackupPath(unversionedBackupSet);
		// With backup set /data and extra set /data/tmp, a file /data/tmp/x gives lengths 5 and 9
		// and is not included; a file /data/y finds no extra set and is included.
		return t1.length() > t2.length();
    }

    /**
     * Returns the entry in al whose path is longest among those equal to fe's path or an ancestor
     * of it, counting only entries whose version matches fe's or that cover all versions; among
     * equal lengths the first found is kept, because the test is strictly longer. Null fe or al
     * gives null.
     */
    protected FileEntry findClosest(FileEntry fe, ArrayList al) {
        if(fe == null || al == null) {
            return null;
        }

		String fePath = getBackupPath(fe);
        File feFile = new File(fePath);
        
        String selectedPath    = "";
        FileEntry selectedSet  = null;

        Iterator itr = al.iterator();
        while(itr.hasNext()) {
            FileEntry _fe = (FileEntry)itr.next();

            if(!_fe.isAllVersions() && !isSameVersion(fe.getVersion(), _fe.getVersion())) {//always compare e.g. ALL version
                continue;
            }

			String _fePath = getBackupPath(_fe);
            File _feFile   = new File(_fePath);

            // For /data/a/b.txt with entries /data and /data/a, /data is taken first (length 5)
            // and then replaced by /data/a (length 7). A non-equal entry that shares fe's parent
            // directory is skipped.
            if(isParentPath(fePath, _fePath) && selectedPath.length() < _fePath.length()) {
                if (feFile.equals(_feFile)) {
                	selectedPath = _fePath;
                    selectedSet = _fe;
                } else if(feFile.getParentFile() != null && _feFile.getParentFile() != null && feFile.getParentFile().equals(_feFile.getParentFile())) {
                	continue;
                } else{ 
					selectedPath = _fePath;
                    selectedSet = _fe;
                }
            }
        }

        return selectedSet;
    }

    public FileEntry findClosestBackupSet(FileEntry fe) {
        return findClosest(fe, this.backupSets);
    }

    protected FileEntry findClosestExtraSet(FileEntry fe) {
        return findClosest(fe, this.extraBackupSets);
    }

	/* @markup: restore - common
	 * Test if a path is under another path.
	 */
	private final boolean isParentPath(String parent, String child) {
		// By argument position: true when child equals parent or is one of its ancestors; a child
		// longer than parent cannot be, so it returns false early.
		if (parent == null || child == null || child.length() > parent.length()) {
			return false;
		}

		char[] pc = parent.toCharArray(), cc = child.toCharArray();
		int parentLength = parent.length(), childlength = child.length();

		// Checks that child is a character prefix of parent, matching ASCII letters
		// case-insensitively on Windows only; other characters must match exactly.
		for(int i=0;i<parentLength&&i<childlength;i++) {
			char pcc = pc[i];
			char ccc = cc[i];

			if (pcc != ccc) {
				if (PlatformInfo.IS_WINDOWS && ((pcc + 32 == ccc && 'A' <= pcc && pcc <= 'Z' && 'a' <= ccc && ccc <= 'z') || (ccc + 32 == pcc && 'A' <= ccc && ccc <= 'Z' && 'a' <= pcc && pcc <= 'z'))) {
					continue;
				}

				return false;
			}
		}

		// The prefix test alone would accept /data as covering /data2, so isUnder confirms on
		// whole path components: walking up from /data2 reaches only /, never /data.
		return isUnder(parent, child);
	}

	public abstract String getDescription();
	public abstract String getBackupSetId();

	public void setVersionLabel(String versionLabel) throws ChunkException {
        this.versionLabel = versionLabel;
    }
    
	public final String getVersionLabel() {
		return this.versionLabel;
	}

	public abstract String getSetType();

	public String toString() {
		return getDescription();
	}

	/* @markup: restore - common
	 * <parent>
	 * 	<child>
	 * 		<grandchild>
	 * 
	 * isUnder(<child>, <parent>) = true
	 * isUnder(<grandchild>, <parent>) = true
	 * isUnder(<grandchild>, <child>) = true
	 * isUnder(<child>, <child>) = true
	 */
	public boolean isUnder(String _parent, String _child) {
		// By argument position, as in isParentPath: true when _child equals _parent or is an
		// ancestor of it. Equal strings return at once; otherwise the walk starts at _parent's own
		// parent and climbs to the root comparing File objects.
		if(_parent.equals(_child)) {
			return true;
		} 

		File parent = new File(_parent);
		File child = new File(_child);
		
        File current = parent.getParentFile();
        while(current != null) {
            if(current.equals(child)) {
				return true;
            }
            current = current.getParentFile();
        }

		return false;
	}

    protected static ArrayList copyBackupSets(ArrayList from) {
        ArrayList out = new ArrayList();

        // Fills a new list with each entry's copy(); a null from throws on iteration.
        Iterator itr = from.iterator();
        while(itr.hasNext()) {
            out.add(((FileEntry)itr.next()).copy());
        }

        return out;
    }

    protected static ArrayList copyFilters(ArrayList from) {
        ArrayList out = new ArrayList();

        Iterator itr = from.iterator();
        while(itr.hasNext()) {
            out.add(((Filter)itr.next()).clone());
        }

        return out;
    }

	public String getWorkingRoot() {
		return this.workingRoot;
	}

	public void setWorkingRoot(String workingRoot) {
    	this.workingRoot = workingRoot;
		// Clearing the cache makes the next getWorkingDir check the new root again.
		this.cacheDir = null;
	}

	public File getWorkingDir() {
		// The first call makes sure the working root exists and is writable; any failure, an Error
		// included, falls back to the system temporary directory. Either result stays cached until
		// setWorkingRoot.
		if (cacheDir != null) {
			return cacheDir;
		}

		File workingRoot = new File(this.getWorkingRoot());
        try {
        	FileOps.ensureDir(workingRoot);
        	FileOps.checkWritable(workingRoot);
        	cacheDir = workingRoot; 
        } catch(Throwable t) {
        	if (ErrorFormatter.DEBUG) t.printStackTrace();
        	cacheDir = new File(TMP_DIR);
        }
        
        return cacheDir;
	}
    
	public String getRestoreType() {
		// Maps set types to the folder names used by getRestoreSetDir; any type not listed, null
		// included, gives RestoreFile.
		String setType = getSetType();
		if("Microsoft Exchange Mail".equals(setType) || "Microsoft Exchange Mail (MAPI)".equals(setType)) {
			return "RestoreMail";
		} else if("Microsoft Exchange Server".equals(setType) 
				|| "Microsoft SQL Server".equals(setType) 
				|| "MySQL".equals(setType)
				|| "MariaDB".equals(setType)) {
			return "RestoreDatabase";
		} else if("ShadowProtect Bare Metal".equals(setType)) {
            return "RestoreVolume";
        } else if("Cloud File".equals(setType)) {
            return "RestoreCloudFile";
        } else if("Office 365 Exchange Online".equals(setType)) {
            return "RestoreOffice365ExOnline";
        } else {
            return "RestoreFile";
        }
	}

	/*
	 *	<workingDir>
	 *		<RestoreSet>
	 *			<BackupSet ID>
	 *				<RestoreFile>
	 *				<RestoreMail>
	 *				<RestoreDatabase>
	 *				<RestoreVolume>
	 *				<RestoreCloudFile>
	 *				<RestoreOffice365ExOnline>
	 */
	public File getRestoreSetDir() {
		return new File(getRestoreSetRoot(), getRestoreType());
	}

	/*
	 *	<workingDir>
	 *		<RestoreSet>
	 *			<BackupSet ID>
	 *				<RestoreXXX>
	 *					<Archive>
	 */
	public File getArchiveDir() {
		return new File(getRestoreSetDir(), "Archive");
	}

	/*
	 *	<workingDir>
	 *		<RestoreSet>
	 *			<BackupSet ID>
	 */
	public File getRestoreSetRoot() {
		return getSubDir("RestoreSet");
	}

	/*
	 *	<workingDir>
	 *		<sub>
	 *			<BackupSet ID>
	 */
	public File getSubDir(String sub) {
        // The subfolder is resolved through resolveRestoreDir, which subclasses may override.
        return resolveRestoreDir(getWorkingDir(), sub);
    }

    public File getCloudCacheWorkingDir() {
        // Any failure, including the two exceptions thrown here for a missing backup set or
        // destination, lands in the catch and falls back to getRestoreSetDir.
        try {
            BackupSet set = getBackupSet2();
            if(set == null) {
                throw new RuntimeException("[AbstractRestoreSet.getCloudCacheWorkingDir] BackupSet cannot be null.");
            }
            
            AbstractDestination dst = set.getDestinationSettings().getDestination(destinationId);
            if(dst == null) {
                throw new RuntimeException("[AbstractRestoreSet.getCloudCacheWorkingDir] Cannot find the destination specified. ID: " + destinationId);
            }
            
            return new File(connector.getCacheWorkingPath(set, dst));
        } catch(Throwable t) {
            return getRestoreSetDir();
        }
    }

    protected File resolveRestoreDir(File workingDir, String sub) {
        File baseDir = new File(workingDir, sub);
        return new File(baseDir, getBackupSetId());
    }

    protected boolean isSameVersion(String srcVersion, String fVersion) {
        // Either side equal to ALL, or to the fixed epoch version string, matches any version;
        // otherwise both strings must be equal, and a null srcVersion then throws.
        if( "ALL".equals(srcVersion) || "ALL".equals(fVersion) ) {//always compare for ALL version
            return true;
        }else if( "1970-01-01-00-00-00".equals(srcVersion) || ("1970-01-01-00-00-00".equals(fVersion)) ) {
            return true;
        } else {
            return srcVersion.equals(fVersion);
        }
    }

    /**
     * Path hook used by isCoveredBy, isIncluded and findClosest; a subclass may override it to
     * compare on a different path.
     */
    protected String getBackupPath(FileEntry fe) {
        return fe.getPath();
    }

    public String getRestorePath(FileEntry fe) {
		// For links, junctions, mount points and shortcuts, a non-empty alternate location
		// replaces the entry's path; otherwise the path is returned as is.
		String path = fe.getPath();
    	if (fe.isSymbolicLink() || fe.isJunction() || fe.isMountPoint() || fe.isShortcut()) {
			String alternateLocation = fe.getAlternateLocation();
	        if (alternateLocation != null && !alternateLocation.isEmpty()) {
				path = alternateLocation;
	        }
	    }
    	return path;
    }

    public BackupSet getBackupSet2() {
        // Looks the set up by this object's id through the connector's user, so init must have set
        // the connector.
        return connector.getUser().getBackupSet(getBackupSetId());
    }

    public Object clone() {
        // newInstance supplies a fresh subclass object and copyTo fills it with this object's
        // state.
        return this.copyTo(this.newInstance());
    }
}
