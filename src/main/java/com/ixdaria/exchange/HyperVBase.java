/*
 * Static helpers classify Hyper-V server version names, backslash-separated resource paths and
 * disk file names, and each instance keeps the state for one host. getResourceType turns a path
 * into a type string, which isVmType and isVmPath test against "VM_TYPE". addSharedVhd collects
 * shared .vhds disks into vhdSets, one VhdFile per path, merging the properties from repeated
 * calls. The OS checks read Settings and answer false if anything throws.
 */
package com.ixdaria.exchange;

import com.ixdaria.afc.util.PathUtil;
import com.ixdaria.afc.util.StringUtil;
import com.ixdaria.restore.PathEncoder;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;

public abstract class HyperVBase
  implements ResourceManager
{
  protected boolean loaded = false;

  protected HashMap vhdSets = new HashMap();

  /**
   * Each pair holds a short server name and its full product name. getFullServerName looks up a
   * short name here and returns the full one.
   */
  public static NamePair serverVersions[] = {
  /* 0 */ new NamePair("Microsoft Hyper-V Server", "Microsoft Hyper-V Server 2008"),
  /* 1 */ new NamePair("Microsoft Hyper-V Server R2", "Microsoft Hyper-V Server 2008 R2"),
  /* 2 */ new NamePair("Microsoft Hyper-V Server R2 (Failover Cluster)", "Microsoft Hyper-V Server 2008 R2 (Failover Cluster)"),
  /* 3 */ new NamePair("Microsoft Hyper-V Server 2012", "Microsoft Hyper-V Server 2012"),
  /* 4 */ new NamePair("Microsoft Hyper-V Server 2012 (Failover Cluster)", "Microsoft Hyper-V Server 2012 (Failover Cluster)"),
  /* 5 */ new NamePair("Microsoft Hyper-V Server 2012 R2", "Microsoft Hyper-V Server 2012 R2"),
  /* 6 */ new NamePair("Microsoft Hyper-V Server 2012 R2 (Failover Cluster)", "Microsoft Hyper-V Server 2012 R2 (Failover Cluster)"),
  /* 7 */ new NamePair("Microsoft Hyper-V Server 2016", "Microsoft Hyper-V Server 2016"),
  /* 8 */ new NamePair("Microsoft Hyper-V Server 2016 (Failover Cluster)", "Microsoft Hyper-V Server 2016 (Failover Cluster)") };

  public static final String DEBUG_PROPERTY = System.getProperty("com.ixdaria.afc.msvm.debug");

  /**
   * True only when the com.ixdaria.afc.msvm.debug system property is "true" in any case. An unset
   * property gives false, because equalsIgnoreCase(null) is false.
   */
  public static final boolean DEBUG_ENABLED = "true".equalsIgnoreCase(DEBUG_PROPERTY);

  protected boolean enabled = false;

  protected int count = 0;

  protected static boolean initialized = false;

  protected boolean dirty = false;

  protected HashMap cache = new HashMap(128);

  protected long timestamp = 0L;

  public HashMap itemMap = new HashMap();

  protected HashMap vmMap = new HashMap();

  protected HashMap registry = new HashMap();

  public HyperVItem rootItem = null;

  protected static String serverVersion;

  protected boolean closed = false;

  private String hostName;

  private String currentServerVersion;

  public HyperVBase(String hostName, String serverVersion)
  {
    this.hostName = hostName;
    this.currentServerVersion = serverVersion;
    // serverVersion is static, so constructing any instance overwrites the version seen by every
    // other instance; isCurrentFailoverCluster uses this instance's own version.
    HyperVBase.serverVersion = serverVersion;
  }

  public boolean isCurrentFailoverCluster()
  {
    return isFailoverCluster(currentServerVersion);
  }

  /**
   * True only for the four cluster names, entries 2, 4, 6 and 8 of serverVersions. A null or
   * unknown name gives false.
   */
  public static boolean isFailoverCluster(String serverName)
  {
    return "Microsoft Hyper-V Server R2 (Failover Cluster)".equals(serverName)
      || "Microsoft Hyper-V Server 2012 (Failover Cluster)".equals(serverName)
      || "Microsoft Hyper-V Server 2012 R2 (Failover Cluster)".equals(serverName)
      || "Microsoft Hyper-V Server 2016 (Failover Cluster)".equals(serverName);
  }

  /**
   * Picks a directory type by the suffix of the path, so Host1\VM1\Snapshots gives
   * "VM_SNAPSHOT_DIR_TYPE". A path matching none of the five suffixes gives an empty string, and
   * "Resource Types" is not caught by the "Resource" test.
   */
  private static String getDirType(String path)
  {
    String resourceType = "";
    if (path.endsWith("Snapshots"))
    {
      resourceType = "VM_SNAPSHOT_DIR_TYPE";
    }
    else if (path.endsWith("Virtual Machines"))
    {
      resourceType = "VM_DIR_TYPE";
    }
    else if (path.endsWith("Virtual Hard Disks"))
    {
      resourceType = "VIRTUAL_HARD_DISK_DIR_TYPE";
    }
    else if (path.endsWith("Resource"))
    {
      resourceType = "VM_RESOURCE_TYPE";
    }
    else if (path.endsWith("Resource Types"))
    {
      resourceType = "RESOURCE_TYPES_TYPE";
    }
    return resourceType;
  }

  public static boolean isVmPath(String path)
  {
    return HyperVBase.isVmType(path);
  }

  /**
   * Classifies a resource path by its number of nodes: one node is a server,
   * two a virtual machine and three a directory. Paths under "Shared VHD" have no type.
   */
  public static String getResourceType(String path)
  {
    // Splits on a single backslash, so Host1\VM1 gives two nodes and is a VM.
    String[] nodes = StringUtil.split(path, HyperVItem.SEPARATOR);
    String resourceType = "";

    if(nodes.length == -1)
    {
      nodes = StringUtil.split(path, "/");

      if(nodes.length == -1)
      {
        return resourceType;
      }
    }
    // Four or more nodes fall to the default case and leave the type empty.
    switch(nodes.length)
    {
      case 1:
        if(!"".equals(nodes[0]) && !nodes[0].equals("Shared VHD"))
        {
          resourceType = "SERVER_TYPE";
        }
        break;
      case 2:
        // Entries at the second level under "Shared VHD" get no type, so they are never reported
        // as VMs.
        if(nodes[0].equals("Shared VHD"))
        {
          return resourceType;
        }
        resourceType = "VM_TYPE";
        break;
      case 3:
        // Three nodes, for example Host1\VM1\Virtual Hard Disks, take their type from the suffix
        // via getDirType.
        resourceType = getDirType(path);
        break;
      default:
      ;
    }
    return resourceType;
  }

  public static boolean isVmType(String path)
  {
    return "VM_TYPE".equals(getResourceType(path));
  }

  public static boolean isVhdFile(String path)
  {
    return isVhd(path) || isAvhd(path);
  }

  /**
   * The match ignores case, so "DISK.VHDX" and "disk.vhd" both match, while "disk.vhds" and
   * "disk.avhd" do not.
   */
  public static boolean isVhd(String path)
  {
    return path.toUpperCase().endsWith(".vhd".toUpperCase())
      || path.toUpperCase().endsWith(".vhdx".toUpperCase());
  }

  public static boolean isAvhd(String path)
  {
    return path.toUpperCase().endsWith(".avhd".toUpperCase())
      || path.toUpperCase().endsWith(".avhdx".toUpperCase());
  }

  public static boolean isVhds(String path)
  {
    return path.toUpperCase().endsWith(".vhds".toUpperCase());
  }

  /**
   * Matches ignoring case anywhere in the trimmed name, so "My initial store 1" counts. A null or
   * blank name gives false.
   */
  public static boolean isStoreOrHostComponent(String name)
  {
    if ((name == null) || ("".equals(name = name.trim())))
    {
      return false;
    }
    return (name.toUpperCase().indexOf("Initial Store".toUpperCase()) > -1) || (name.toUpperCase().indexOf("Host Component".toUpperCase()) > -1);
  }

  /**
   * Returns the full product name paired with serverName in serverVersions, or an empty string
   * when no entry matches.
   */
  public static String getFullServerName(String serverName)
  {
    int index = NamePair.indexOf(serverVersions, serverName);

    if (index != -1)
    {
      return serverVersions[index].getValue();
    }

    return "";
  }

  /**
   * Check the current OS is Windows 7/Windows 2008 R2 or later
   * @return boolean
   */
  public static boolean isWindows7OrLater()
  {
    try
    {
      // Version 6.1 is the first accepted, so "6.3" passes and "6.0" fails. An osVersion that is
      // not a number throws inside the try and yields false.
      return (Settings.isWindows && (Float.parseFloat(Settings.osVersion) >= 6.1F) && (!Settings.isUnsupportedOs));
    }
    catch (Throwable ex)
    {
      return (false);
    }
  }

  /**
   * Check the current OS is Windows 7/Windows 2008 R2 or later but earlier than Windows 10/Windows Server 2016
   * @return boolean
   */
  public static boolean isWindows7To8()
  {
    try
    {
      // Accepts 6.1 up to but not including 10.0, so "6.3" passes and "10.0" fails.
      return (Settings.isWindows &&
              (Float.parseFloat(Settings.osVersion) >= 6.1F) &&
              (Float.parseFloat(Settings.osVersion) < 10.0F) &&
              (!Settings.isUnsupportedOs));
    }
    catch (Throwable ex)
    {
      return (false);
    }
  }

  /**
   * Records one property of a shared .vhds disk and ignores other paths and null. The map key is
   * upper-cased, so calls for the same path in any case share one VhdFile. The sizes are taken
   * only when that VhdFile is first created.
   */
  public void addSharedVhd(String vhdPath, long vhdLogicalSize, long vhdPhysicalSize, String key, String value)
    throws UnsupportedEncodingException
  {
    if ((vhdPath == null) || (!isVhds(vhdPath)))
    {
      return;
    }
    String encodedVhd = PathEncoder.encode(vhdPath.toUpperCase());
    String vhdPathNode = "Shared VHD" + File.separator + encodedVhd;
    String itemPath = vhdPathNode + File.separator + PathUtil.getFileName(vhdPath).toUpperCase();
    VhdFile vhdFile = (VhdFile)this.vhdSets.get(itemPath.toUpperCase());
    if (vhdFile == null)
    {
      vhdFile = new VhdFile(itemPath, vhdPath, vhdLogicalSize, vhdPhysicalSize);
    }
    vhdFile.addProperty(key, value);
    this.vhdSets.put(itemPath.toUpperCase(), vhdFile);
  }

  public HashMap getVhdSets()
  {
    return this.vhdSets;
  }

  /**
   * True for every name except the first three entries, including null and unknown names.
   */
  public static boolean isExtendedServer(String serverName)
  {
    return (!"Microsoft Hyper-V Server".equals(serverName)) && (!"Microsoft Hyper-V Server R2".equals(serverName))
      && (!"Microsoft Hyper-V Server R2 (Failover Cluster)".equals(serverName));
  }
}
